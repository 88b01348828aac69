// Stand-in for GCMRegistrar of the GCM client library, which is not served: the push service is
// not rebuilt. Nothing registers, so the registration id stays "".
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String... senderIds) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
