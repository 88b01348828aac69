package com.melnonex.satellite.utils;

import android.os.Environment;

public class Constants {

    /** The company that is open. */
    public static String companyName;

    /** The reporting period, as yyyy-MM-dd. */
    public static String dateRangeStart;
    public static String dateRangeFinish;

    /** The app's folder on external storage, with no trailing '/'. */
    public static final String TOMPA_LOCATION = Environment.getExternalStorageDirectory() + "/tompa";

    /** Key into the "user_details" preferences. */
    public static final String IS_RENEW = "is_renew";

    public static boolean isExpired;
    public static boolean isArtificialGTR;
    public static boolean isSPTR;
    public static boolean is100VCH;
    public static boolean is200VCH;
    public static boolean is500VCH;
}
