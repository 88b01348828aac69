package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.ccavenueActivity.WebViewActivity;
import com.melnonex.satellite.ccavenueUtils.ServiceUtility;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.ConnectionDetector;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves as the click listener for all eight menu buttons that bindWidgetEvent
 * wires up.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    protected static final String ITEM_SKU = "com.satellite.purchased";
    Button btnSelectCompany,btnCreateCompany,btnHelpAndSupport,btnLicenceInfo,btnQuit,btnUtility,btnGSTReadiness,btnBuyNow;
    /**
     * Holds the company rows that onResume reloads from DBHandler.getCompanies. The backup tasks
     * look rows up by position through the "copany_name" and "c_id" keys, so onResume must have
     * filled this list before a backup starts, and its order must match the indices 0 to
     * getNumberOfCompinies()-1.
     */
    ArrayList<HashMap<String, String>> data;
    /**
     * This one progress dialog is shared by PayMentFailure, PayAttempt, UpdateCOmpany,
     * ActivateLicense and both backup tasks. The backup tasks switch it to STYLE_HORIZONTAL, and
     * that style stays for every later use.
     */
    ProgressDialog pDialog;
    SharedPreferences preferences;
    /**
     * Several methods and tasks stage edits on this single editor, and each apply or commit
     * flushes everything staged so far, whoever staged it.
     */
    SharedPreferences.Editor editor;
    int allowedCompanies;
    String  name, email, mobileNumber,aMobileNumber;
    /**
     * Set only when the licence is not "active". It is saved as "order_no" so that ActivateLicense
     * can send it once the payment result returns, and callCcavenue sends it as the order id.
     */
    Integer randomNum;
    /**
     * Starts from the cached "gtr" preference in onCreate; GetGTR overwrites it once the server
     * answers.
     */
    boolean isGTR=false;
    /**
     * Set to true in checkForDemoEnd whenever some stored company device id differs from the
     * current one.
     */
    boolean backDisable=false;
    /**
     * Filled by IsOldUser and cached as the "is_old_user" preference.
     */
    private boolean isOldUser=false;
    String currentDate;
    /**
     * The purchase term in years and its price. showPlans sets them from the chosen list row;
     * before any choice they stay at 1 and 0.
     */
    private  int year= 1;
    private float price=0;
    /**
     * Formats the current local date with the same yyyy-MM-dd pattern that LicenseRenewalRequest
     * uses to parse it back, so the parsed value is midnight at the start of today.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTodaysDate() {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(c.getTime());
    }


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xgateway);
        pDialog = new ProgressDialog(MainActivity.this);
        preferences = getSharedPreferences("user_details", MODE_PRIVATE);
        editor=preferences.edit();
        // The "transStatus" extra is present only when this activity is opened with a payment
        // outcome. Only the exact text "Transaction Successful!" counts as success; any other
        // value is shown in a toast and reported through PayMentFailure.
        if (getIntent().hasExtra("transStatus")) {
            if (getIntent().getExtras().getString("transStatus").equals("Transaction Successful!")) {
                // "is_company" marks a purchase of extra companies. The flag is removed and
                // applied before UpdateCOmpany starts, so a later launch carrying the same extra
                // takes the licence path instead.
                if (preferences.contains("is_company")) {
                    editor.remove("is_company");
                    editor.apply();
                    new UpdateCOmpany().execute();
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date activationDate = new Date(System.currentTimeMillis());
                    Calendar c = Calendar.getInstance();
                    editor.apply();
                    Constants.isExpired=false;
                    try {
                        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                        // An empty or malformed stored expiry makes parse throw ParseException,
                        // and the catch then skips every step below, including the licence
                        // preference edits and the DBHandler update.
                        Date expireDate = dfs.parse(preferences.getString("valid_till_date", ""));
                        // A renewal made before expiry is extended from the current expiry date
                        // and posted to one endpoint; an expired licence is extended from today
                        // and posted to the other. For example, with year 3 and an expiry still in
                        // the future, the new expiry is that expiry plus three years.
                        if (expireDate.after(new Date(System.currentTimeMillis()))) {
                            new ActivateLicense().execute("https://licence-server.example/t2MP/upd_exp_1.php");
                            c.setTime(expireDate);
                        } else {
                            new ActivateLicense().execute("https://www.licence-server.example/t2MP/upd1_1.php");
                        }
                        // Reads the term that showPlans saved in preferences, because the year
                        // field of this instance may not hold the chosen plan.
                        c.add(Calendar.YEAR, 1*Utils.getSharedPreference(MainActivity.this).getInt("year",1));
                        // These four edits are only staged. Reads through preferences, including
                        // the lic_type check below, still see the old values until a later apply
                        // or commit on this editor, such as the apply after storing order_no,
                        // flushes them.
                        editor.putString("lic_type", "active");
                        editor.putString("activation_date", df.format(activationDate));
                        editor.putString("valid_till_date", df.format(c.getTime()));
                        editor.putString("user_lic_status", "active");
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        ContentValues values = new ContentValues();
                        // Stamps the company rows with the value from Utility.getDeviceId and the
                        // newly computed expiry.
                        values.put("imei", Utility.getDeviceId(MainActivity.this));
                        values.put("expiry_date", df.format(c.getTime()));
                        new DBHandler(MainActivity.this).updateImei(values);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(MainActivity.this, getIntent().getExtras().getString("transStatus"), Toast.LENGTH_LONG).show();
                new PayMentFailure().execute();
            }
        }

        // When the server has never supplied a company limit, the limit defaults to 2.
        allowedCompanies = preferences.getInt("number_of_compenies", 2);
        setWidgetReference();
        bindWidgetEvent();
        // The Buy Now button is hidden only when lic_type is "active" in any letter case. A
        // missing value reads as "Demo", so the button stays visible and a fresh order number is
        // drawn.
        if (preferences.getString("lic_type", "Demo").equalsIgnoreCase("active")) {
            btnBuyNow.setVisibility(View.GONE);
        } else {
            // A new order number is drawn on every create while the licence is not active. It is
            // applied to preferences so that a later instance receiving the payment result can
            // send the same number.
            randomNum = ServiceUtility.randInt(0, 9999999);
            editor.putInt("order_no", randomNum);
            editor.apply();
        }

        // These cached flags from an earlier run stay in use until GetGTR and SpecialTreatment
        // return.
        isGTR=Utils.getSharedPreference(this).getBoolean("gtr",false);
        isSPTR=Utils.getSharedPreference(this).getBoolean("sptr",false);
        // GetGTR calls treatment in onPostExecute on both its success and its JSON-failure paths,
        // so treatment runs once per create, after this round trip.
        new GetGTR().execute();
        // The old-user lookup runs only until its answer has been cached once.
        if (!Utils.getSharedPreference(MainActivity.this).contains("is_old_user")){
            new IsOldUser().execute();
        }

        doProcessAfterActivityLoaded();

    }

    /**
     * Starts four independent network tasks and updates the local company rows. Their completion
     * order is not fixed, and UpdateIMEI calls this method again once its post finishes.
     */
    private void doProcessAfterActivityLoaded() {
        new LicenseRenewalRequest().execute();
        new UpdateUsage().execute();
        new UpdateBasicUsage().execute();
        new GetReleaseMessage().execute();
        checkAndUpdateTheCompany();
    }

    /**
     * Writes the current device id and the stored expiry into the company rows through
     * updateImeiForOldCompanies. It runs on create and on every resume, so rows written in between
     * are stamped too.
     */
    private void checkAndUpdateTheCompany() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        ContentValues values = new ContentValues();
        values.put("imei", Utility.getDeviceId(MainActivity.this));
        values.put("expiry_date", preferences.getString("valid_till_date", ""));
        new DBHandler(this).updateImeiForOldCompanies(values);
    }




    /**
     * Checks each company's voucher count against three cumulative thresholds; for example, a
     * company with 250 vouchers sets is100VCH and is200VCH but not is500VCH. These static flags
     * are only ever set to true here, and only the last branch of treatment clears them. The
     * dialog appears when any company has reached 100 vouchers.
     */
    private void checkAndShowDialog() {
        Log.d("expired", "treatment: "+preferences.getString("lic_type","expired")+" 1");
        String[] compinyNames=new DBHandler(this).getCompanyNames();
        int num=0;
        for (String name:compinyNames){

            // Each threshold check calls getTotalVouchersInCompany again through a new DBHandler,
            // which means three counts per company.
            if(new DBHandler(MainActivity.this).getTotalVouchersInCompany(name)>=100){
                Constants.is100VCH=true;
                num=1;

            }
            if(new DBHandler(MainActivity.this).getTotalVouchersInCompany(name)>=200){
                num=1;
                Constants.is200VCH=true;

            }
            if(new DBHandler(MainActivity.this).getTotalVouchersInCompany(name)>=500){
                Constants.is500VCH=true;
                num=1;

            }

        }
        // Once any company reaches 500 vouchers, the Utility button stays disabled for the life of
        // this activity.
        if (Constants.is500VCH){
            btnUtility.setEnabled(false);
        }
        if (num==1) {
            showDialogAndTakeAction("You are using a LIMITED LICENSE !",
                    "To be benefited with FULL LICENSE\n"
                            + "and continuous service support,\n" + "you may buy it online or call us on\n" + "01234567890.\n");
        }
    }

    /**
     * Buy Now here skips showPlans, so PayAttempt and the payment screen use whatever the year and
     * price fields hold at that moment, which is 1 and 0 unless a plan was picked earlier in this
     * instance.
     */
    private void showDialogAndTakeAction(String title,String msg){
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton("Buy Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PayAttempt().execute();
            }
        });
        builder.setNeutralButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Call Us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.dialNumber("01234567890",MainActivity.this);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        checkAndUpdateTheCompany();
        // The company list is reloaded on every resume, so the backup tasks index the current set
        // of companies.
        data=new DBHandler(MainActivity.this).getCompanies();
        // Constants.isExpired is static, so this sees the value left by the last
        // LicenseRenewalRequest in this process, or the false set by a successful payment in
        // onCreate.
        if (Constants.isExpired) {
            try {
                checkForDemoEnd();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (Utils.getSharedPreference(MainActivity.this).getString("lic_type", "expired").equalsIgnoreCase("demo")) {
            String[] compinyNames = new DBHandler(MainActivity.this).getCompanyNames();
            float numberOfVouchers = 0;
            for (String name : compinyNames) {
                numberOfVouchers += new DBHandler(MainActivity.this).getTotalVouchersInCompany(name);
            }
            if (numberOfVouchers > 100) {
                Constants.isArtificialGTR = true;
                showDemoEndedDialog();
                new GTRUpdate().execute();
                return;
            }
           // If any stored company device id differs from the current one, the first such stored
           // id becomes oldImei, and the user is offered a device change from that id to the
           // current one.
           boolean imeiInValid= isInvalidImei();
            if (imeiInValid){
                ArrayList<String> companyImei= new DBHandler(this).getAllCompanyIMEI();
                TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                String enteredImei=Utility.getDeviceId(MainActivity.this)+"";
                String oldImei="";
                for (int i=0;i<companyImei.size();i++){
                    if (!enteredImei.equalsIgnoreCase(companyImei.get(i))){
                        oldImei=companyImei.get(i);
                        break;
                    }
                }
                askImeiChange(oldImei,enteredImei);
            }
        }
    }



    private void showDemoEndedDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Dear User, your demo limit is expired, you may buy full version or use it now as a demo with limited features.");
        builder.setTitle("Alert");
        builder.setPositiveButton("Buy Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPlans();
                dialog.dismiss();
            }
        });
        // The Change Device button is added only when isInvalidImei finds a mismatch at the moment
        // the dialog is built.
        if (isInvalidImei()){
            builder.setNeutralButton("Change Device", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<String> companyImei= new DBHandler(MainActivity.this).getAllCompanyIMEI();
                    TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                    String enteredImei=Utility.getDeviceId(MainActivity.this)+"";
                    String oldImei="";
                    for (int i=0;i<companyImei.size();i++){
                        if (!enteredImei.equalsIgnoreCase(companyImei.get(i))){
                            oldImei=companyImei.get(i);
                            break;
                        }
                    }
                    askImeiChange(oldImei,enteredImei);
                    dialog.dismiss();
                }
            });
        }
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns true as soon as any stored company device id differs, ignoring case, from the
     * current one, and false for an empty list. For example, ["A","A"] with current "A" gives
     * false, while ["A","B"] gives true. When getSystemService returns null, the loop never
     * reports a mismatch.
     */
    private boolean isInvalidImei() {
        ArrayList<String> companyImei= new DBHandler(this).getAllCompanyIMEI();
        TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        if (companyImei.isEmpty()){
            return false;
        }
        for (int i=0;i<companyImei.size();i++){
            // The appended "" turns a null device id into the text "null" before the comparison.
            if (telephonyManager!=null && !companyImei.get(i).equalsIgnoreCase(Utility.getDeviceId(MainActivity.this)+"")){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only while Constants.isExpired is true. Throws ParseException for an empty or malformed
     * stored expiry, and onResume catches it.
     */
    private void checkForDemoEnd() throws ParseException {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        Date expireDate = dfs.parse(Utils.getSharedPreference(MainActivity.this).getString("valid_till_date", ""));
        Date date=new Date();
        // The division is integer division, done before abs, so partial days are dropped: 15.9
        // days becomes 15. Because of abs, an expiry 20 days in the past and one 20 days ahead
        // both give 20.
        float days=Math.abs((expireDate.getTime()-date.getTime())/86400000);

        String[] compinyNames=new DBHandler(MainActivity.this).getCompanyNames();
        boolean isGTRUser=isGTR;
        // Collects the voucher count of every company. With no companies the list is empty and
        // Collections.max throws NoSuchElementException.
        ArrayList<Integer> array= new ArrayList();
        for (int i=0;i<compinyNames.length;i++){
            array.add(new DBHandler(MainActivity.this).getTotalVouchersInCompany(compinyNames[i]));
        }
        // This is the largest count of any single company, not the total across companies.
        int totalVouchers=Collections.max(array);
        boolean inv= isInvalidImei();
        // A matching device goes through the threshold dialog of checkAndShowDialog. A mismatch
        // goes through the tiered dialogs below, and the maximum count is then reported through
        // updateLSP.
        if (!inv){
            checkAndShowDialog();

        } else {
            backDisable=true;
            // Tiers: 500 or more gives a blocking dialog with buy, backup-and-exit and
            // licence-info choices; 201 to 499 also sets isArtificialGTR; 101 to 199 applies only
            // when days is above 15. Everything else, including exactly 100 or exactly 200, falls
            // to the last message. For example, a maximum of 200 fails both ">200" and "<200".
            if (Collections.max(array)>=500){
                backDisable=true;
                AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Your demo limit has expired. Support desk number: +91-1234567890/0000-0000000.\n10 AM to 8 PM on business working days.");
                builder.setPositiveButton("Buy now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPlans();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Back up & Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path returned by getDatabaseBackedUp is not used here;
                        // showSendFileDialog calls the method again after the per-company backup
                        // to get the file to attach.
                        new DBHandler(MainActivity.this).getDatabaseBackedUp();
                        new BackupWithExitDialog().execute();
                    }
                });
                builder.setNeutralButton("License Info", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this,LicenseActivity.class));
                    }
                });
                builder.create().show();

            } else {
                if (Collections.max(array)>200 && Collections.max(array)<500){
                    Constants.isArtificialGTR=true;
                    AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("You are running an expired demo, some features may be disabled.Support desk number: +91-1234567890/0000-0000000.\n10 AM to 8 PM on business working days.");
                    builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else if (Collections.max(array)>100 && Collections.max(array)<200 && days>15){
                    AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("You are running an expired demo, some features may be disabled.Support desk number: +91-1234567890/0000-0000000.\n10 AM to 8 PM on business working days.");
                    builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                } else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("You are running an expired demo, we recommend to use full version to get support and upgrades. Support desk number: +91-1234567890/0000-0000000.\n10 AM to 8 PM on business working days.");
                    builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

            }

            updateLSP(Collections.max(array));

        }
    }

    /**
     * Asks the server to move the licence from the old device id to the current one.
     * BasicResponseHandler throws for any status of 300 or above, which leaves text null, so only
     * a successful reply refreshes the licence and rewrites the company rows with the current id;
     * any failure just shows the toast.
     */
    private class ChangeDevice extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        String oldImei,currentImei;

        public ChangeDevice(String oldi,String currentI) {
            this.oldImei = oldi;
            this.currentImei=currentI;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String text = null;

            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://licence-server.example/t2MP/change_device.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("old_imei", oldImei));
            data.add(new BasicNameValuePair("new_imei", currentImei));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                text = client.execute(httpPost, new BasicResponseHandler());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result!=null){
                new LicenseRenewalRequest().execute();
                DBHandler db = new DBHandler(MainActivity.this);
                TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                ContentValues values = new ContentValues();
                values.put("imei", Utility.getDeviceId(MainActivity.this));
                db.updateImei(values);
            } else {
                Toast.makeText(MainActivity.this, "No, internet conenction. Please switch on the internet and try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * An empty oldImei, meaning no differing id was found, shows nothing. Otherwise the change
     * needs two confirmations, this dialog and askForFinalConfirmation, before ChangeDevice runs.
     */
    private void askImeiChange(final String oldImei,final String currentImei) {
        if (!oldImei.isEmpty()){
            final MaterialDialog dialog = new MaterialDialog(MainActivity.this);
            dialog.setTitle("Alert");
            dialog.setMessage("You have changed the device … if u want to continue using your\n" +
                    "Data on this as a new device then choose ‘change device’ else ‘Not now’");
            dialog.setPositiveButton("Change Device", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askForFinalConfirmation(oldImei,currentImei);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("Not now", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    private void askForFinalConfirmation(final String oldImei, final String currentImei) {
        final MaterialDialog dialog = new MaterialDialog(MainActivity.this);
        dialog.setTitle("Alert");
        dialog.setMessage("This will change your registered device and you will not be able to use this app on the old device any more !");
        dialog.setPositiveButton("Confirm", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangeDevice(oldImei, currentImei).execute();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the largest per-company voucher count found in checkForDemoEnd.
     */
    private void updateLSP(int maxVouchers) {
            new LSP(maxVouchers).execute();
    }


    /**
     * Fire-and-forget report of the largest voucher count for the current device. Any failure
     * comes back as the exception message, and onPostExecute ignores it either way.
     */
    private class LSP extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        int maxVouchers=0;

        public LSP(int maxVOuchers) {
            this.maxVouchers=maxVOuchers;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://licence-server.example/t2MP/newlsp.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            data.add(new BasicNameValuePair("imei", Utility.getDeviceId(MainActivity.this) + ""));
            data.add(new BasicNameValuePair("newlsp", maxVouchers + ""));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                return response;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    public void backupAndExit(int i) {
        // Each company gets its own folder under TOMPA_LOCATION, named after the company.
        // File.delete removes only an empty directory, so when the folder already holds an earlier
        // backup both calls return false, and the copy below overwrites the file of the same name.
        File file = new File(Constants.TOMPA_LOCATION + "/" + data.get(i).get("copany_name"));
        if (file.exists()) {
            file.delete();
            file.mkdir();
        } else
            file.mkdir();
        try {
            // The order matters: the template database must be copied into place before backupData
            // opens it read-write and inserts the rows.
            copyDataBase(MainActivity.this, Constants.TOMPA_LOCATION + "/" + data.get(i).get("copany_name") + "/", data.get(i).get("copany_name"));
            backupData(Constants.TOMPA_LOCATION + "/" + data.get(i).get("copany_name") + "/", data.get(i).get("copany_name"), i);
        } catch (IOException e) {
            // Runs inside the backup tasks' doInBackground, so the toast is shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "Sorry,We are unable to backup this company", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /*
     * Binding widget handler
     */

    private void bindWidgetEvent() {
        btnSelectCompany.setOnClickListener(this);
        btnCreateCompany.setOnClickListener(this);
        btnUtility.setOnClickListener(this);
        btnHelpAndSupport.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        btnLicenceInfo.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);
        btnGSTReadiness.setOnClickListener(this);
    }

    /*
     * Setting reference of all widget's
     */
    private void setWidgetReference() {
        // The GST readiness button comes from the view with id btnGSTGallery.
        btnUtility=(Button)findViewById(R.id.btnUtility);
        btnSelectCompany = (Button) findViewById(R.id.btnSelectCompany);
        btnCreateCompany = (Button) findViewById(R.id.btnCreateCompany);
        btnHelpAndSupport = (Button) findViewById(R.id.btnHelpAndSupport);
        btnLicenceInfo = (Button) findViewById(R.id.btnLicenceInfo);
        btnQuit = (Button) findViewById(R.id.btnQuit);
        btnBuyNow = (Button) findViewById(R.id.btnBuyNow);
        btnGSTReadiness=(Button)findViewById(R.id.btnGSTGallery);
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs on view identity; only one can match a given view.
        if (v==btnGSTReadiness){
            startActivity(new Intent(MainActivity.this,GSTRedinessActivity.class));
        }
        if (v == btnCreateCompany) {
            // Creation is allowed while the number of existing companies is below the stored
            // limit, which defaults to 2. For example, a limit of 3 with 2 companies allows one
            // more.
            if (new DBHandler(MainActivity.this).getNumberOfCompinies()<getSharedPreferences(
                    "user_details", MODE_PRIVATE).getInt("number_of_compenies",2))
                startActivity(new Intent(MainActivity.this, CreateCompany.class));
            else
                Toast.makeText(this, "Only two companies are allowed. In order to create more companies please delete any of the companies", Toast.LENGTH_SHORT).show();
        }
        if (v == btnSelectCompany) {

            // Selection needs at least one company row; otherwise the user is pointed to create or
            // restore.
            if (new DBHandler(this).getCompanies().isEmpty())
                Toast.makeText(MainActivity.this, "No Company found,Create new company or if you have previous backup then you may restore it.", Toast.LENGTH_LONG).show();
            else
                startActivity(new Intent(MainActivity.this, SelectCompany.class));
        }
        if (v == btnUtility)
            startActivity(new Intent(MainActivity.this, com.melnonex.satellite.Utility.class));
        if (v == btnHelpAndSupport)
            startActivity(new Intent(MainActivity.this, HelpAndSupportActivity.class));
        if (v == btnQuit) {
            exitDialog();
        }
        if (v == btnLicenceInfo) {
                startActivity(new Intent(MainActivity.this, LicenseActivity.class));
        }
        if (v == btnBuyNow) {
                showPlans();
        }
    }

    /**
     * Shows the summary of the selected plan before the purchase
     */
    private void showBuyingDetails() {
        // Previews the new expiry the same way onCreate computes it after payment: the stored
        // expiry plus the chosen years when that expiry is still ahead, otherwise today plus the
        // years. If the stored date fails to parse, the catch leaves c at today with no years
        // added. Proceed only starts the payment step; this dialog is not dismissed by it.
        final MaterialDialog dialog=new MaterialDialog(MainActivity.this);
        dialog.setTitle("Important!");
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
            Date expireDate = dfs.parse(preferences.getString("valid_till_date", ""));
            if (expireDate.after(new Date(System.currentTimeMillis()))) {
                c.setTime(expireDate);
                c.add(Calendar.YEAR, year);
            } else {
                c.add(Calendar.YEAR, year);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
        String dateStr = sdf.format(c.getTime());
        dialog.setMessage("You are about to make a purchase.\n" +
                "Item     :  TOM-Pa.\n" +
                "Price    :  Rs. "+price+"\n" +
                "Validity :  "+year+" Year [till "+dateStr+"]");
        dialog.setPositiveButton("Proceed", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePaymentAttempt();
            }
        }) ;
        dialog.show();
    }

    /**
     * Payment is recorded and started only when ConnectionDetector reports a connection; otherwise
     * the user is sent toward the Wi-Fi settings.
     */
    private void updatePaymentAttempt() {
        ConnectionDetector connectionDetector=new ConnectionDetector(MainActivity.this);
        if (connectionDetector.isConnectingToInternet()) {
            new PayAttempt().execute();
        }else {
            showInternetNotAvailableDialog();
        }
    }

    private void showInternetNotAvailableDialog() {
        final MaterialDialog dialog=new MaterialDialog(MainActivity.this);
        dialog.setMessage("Please start internet to purchase license.");
        dialog.setPositiveButton("Yes", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        dialog.setNegativeButton("No", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // With any company present, leaving goes through the backup prompt of exitDialog; with
        // none, the activity just finishes.
        if(new DBHandler(MainActivity.this).getNumberOfCompinies()>0){
            exitDialog();
        } else {
            finish();
        }

    }

    /**
     * Copies the asset "tompa" byte for byte into directory + db_name, so directory must end with
     * a separator, as backupAndExit ensures. It reads 1024-byte chunks until read returns 0 or -1,
     * and the nested finally blocks close both streams even when a read or write throws.
     */
    public void copyDataBase(Context context, String directory,
                             String db_name) throws IOException {
        InputStream ios = context.getAssets().open("tompa");
        try {
            String outFileName = directory + db_name;
            OutputStream mios = new FileOutputStream(outFileName);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = ios.read(buffer)) > 0) {
                    mios.write(buffer, 0, length);
                }
                mios.flush();
            } finally {
                mios.close();
            }
        } finally {
            ios.close();
        }
        System.out.println("coppppppppppyyyyyyyyyy");
    }

    protected void backupData(String filePath, String companyName, int i) {
        // The thread policy is relaxed for the whole copy and restored before the database is
        // closed.
        Utils.setPermissiveThreadPolicy();
        String databaseName = filePath + companyName;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseName, null, SQLiteDatabase.OPEN_READWRITE);
        // This line still reads the field data, so c_id comes from company row i. The company
        // record is inserted first, taking the first row DBHandler returns for that id.
        db.insert("company", null, getContentValues(new DBHandler(this).getCompanyDetailsById(Integer.valueOf(data.get(i).get("c_id"))).get(0)));
        // From here on, the local data hides the field of the same name within this method.
        ArrayList<HashMap<String, String>> data = new DBHandler(this).backupAccountMaster(companyName);
        Log.d("tag", "abcd " + data.size());
        for (int j = 0; j < data.size(); j++) {
            Log.d("tag", "abcd");
            // Each map's keys become column names, so they must match the columns of the template
            // tables. SQLiteDatabase.insert logs a failing row and returns -1 instead of throwing,
            // so the loop carries on.
            db.insert("account_master", null, getContentValues(data.get(j)));
        }
        ArrayList<HashMap<String, String>> data1 = new DBHandler(this).backupReceiptVouchers(companyName);
        for (int j = 0; j < data1.size(); j++) {
            Log.d("tag", "receipt " + data1.get(j).get("r_id"));
            db.insert("receipt_vouchers", null, getContentValues(data1.get(j)));
        }
        ArrayList<HashMap<String, String>> data2 = new DBHandler(this).backupPaymentVouchers(companyName);
        for (int j = 0; j < data2.size(); j++) {
            Log.d("tag", "payment " + data2.get(j).get("p_id"));
            db.insert("payment_voucher", null, getContentValues(data2.get(j)));
        }
        ArrayList<HashMap<String, String>> data3 = new DBHandler(this).backupContraVouchers(companyName);
        for (int j = 0; j < data3.size(); j++) {
            Log.d("tag", "Contra " + data3.get(j).get("c_id"));
            db.insert("contra_voucher", null, getContentValues(data3.get(j)));
        }
        ArrayList<HashMap<String, String>> data4 = new DBHandler(this).backupJournalVouchers(companyName);
        for (int j = 0; j < data4.size(); j++) {
            Log.d("tag", "Journal " + data4.get(j).get("j_id"));
            db.insert("journal_voucher", null, getContentValues(data4.get(j)));
        }
        ArrayList<HashMap<String, String>> data5 = new DBHandler(this).backupSalesVouchers(companyName);
        for (int j = 0; j < data5.size(); j++) {
            Log.d("tag", "Sales " + data5.get(j).get("s_id"));
            db.insert("sales_voucher", null, getContentValues(data5.get(j)));
        }
        ArrayList<HashMap<String, String>> data6 = new DBHandler(this).backupPurchaseVouchers(companyName);
        for (int j = 0; j < data6.size(); j++) {
            Log.d("tag", "purchase " + data6.get(j).get("p_id"));
            db.insert("purchase_voucher", null, getContentValues(data6.get(j)));
        }
        Utils.resetThreadPolicy();
        db.close();
    }

    /**
     * Copies every entry as a string value; for example, {"r_id":"7"} becomes one column r_id
     * holding "7". An empty map gives empty ContentValues.
     */
    private ContentValues getContentValues(HashMap<String, String> data) {
        ContentValues contentValues = new ContentValues();
        for (String key : data.keySet()) {
            contentValues.put(key, data.get(key));
        }
        return contentValues;
    }

    public void exitDialog(){
        // The backup prompt appears unless the licence is expired and a 200 or 500 voucher flag is
        // set; in that case only the plain exit dialog is shown. For example, an active licence
        // always gets the backup prompt.
        if((!Constants.is200VCH && !Constants.is500VCH) || !Constants.isExpired){
            AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Alert");
            builder.setMessage("Dear User,\n"+
                    "Tom-Pa always stores your COMPANY DATA on YOUR DEVICE MEMORY ONLY, so it is highly recommended that you take backup of your data regularly.\n\n" +
                    "APP WILL NOW BACKUP data FOR ALL COMPANIES.");
            builder.setPositiveButton("Backup & Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no companies loaded there is nothing to back up, so the activity
                    // finishes right away. Otherwise the shared backup file is prepared first and
                    // the per-company task runs after it.
                    if(data.isEmpty())
                        finish();
                    else{
                        new DBHandler(MainActivity.this).getDatabaseBackedUp();
                        new BackupDialog().execute();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // System.exit ends the whole process, so the static flags on Constants start
                    // fresh on the next launch.
                    System.exit(0);
                }
            });
            builder.create().show();
        } else {
            final MaterialDialog dialog=new MaterialDialog(MainActivity.this);
            dialog.setMessage("You are about to Exit !");
            dialog.setPositiveButton("Cancel", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }) ;
            dialog.setNegativeButton("Exit", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }) ;
            dialog.show();
        }
        // This second dialog is built in addition to whichever exit dialog was shown above. It
        // appears only while neither "never" nor "is_old_user" is true, and either Download Now or
        // Never stops it for good.
        if(!Utils.getSharedPreference(MainActivity.this).getBoolean("never",false)) {
            if (!Utils.getSharedPreference(MainActivity.this).getBoolean("is_old_user",false)){
                AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this);
                builder2.setTitle("Alert");
                builder2.setMessage("Dear User,\n" +
                        "If you need INVENTORY & BILLING features then you may download TOM-PA 9.\n");
                builder2.setNegativeButton("Download Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.openTompa9(MainActivity.this);
                        Utils.getSharedPreference(MainActivity.this).edit().putBoolean("never",true).apply();
                        dialog.dismiss();
                    }
                });
                builder2.setNeutralButton("Not Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder2.setPositiveButton("Never", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.getSharedPreference(MainActivity.this).edit().putBoolean("never", true).apply();
                    }
                });
                builder2.create().show();
            }
        }
    }


    /**
     * Offers two fixed plans: row 0 sets 1 year at 500 and row 1 sets 3 years at 1000. The year is
     * also saved in preferences because the payment-result path in onCreate and ActivateLicense
     * read it from there, not from this field.
     */
    private void  showPlans() {
        ArrayList<String> plans = new ArrayList<>();
        plans.add("(a) Rs. 500.00 - 1 year validity");
        plans.add("(b) Rs. 1,000.00 - 3 year validity [save 33%]");
        ListView listView=new ListView(MainActivity.this);
        final MaterialDialog dialog=new MaterialDialog(MainActivity.this);
        listView.setAdapter(new ArrayAdapter<>(MainActivity.this,android.R.layout.simple_list_item_1,plans));
        dialog.setContentView(listView);
        dialog.setTitle("Select a Purchase Plan.");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        year=1;
                        price=500;
                        break;
                    case 1:
                        year=3;
                        price=1000;
                        break;
                }
                Utils.getSharedPreference(MainActivity.this).edit().putInt("year",year).apply();
                showBuyingDetails();
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Starts the payment web view with the current order number and price. The amount is the
     * float's text form, so a price of 500 is sent as "500.0", and a null randomNum is sent as
     * "null".
     */
    public  void callCcavenue() {
        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
        intent.putExtra("access_code", "YOUR_ACCESS_CODE");
        intent.putExtra("merchant_id", "YOUR_MERCHANT_ID");
        intent.putExtra("order_id", randomNum + "");
        intent.putExtra("currency", "INR");
        intent.putExtra("amount", price + "");
        intent.putExtra("redirect_url", "https://www.licence-server.example/PHP/ccavResponseHandler.php");
        intent.putExtra("cancel_url", "https://www.licence-server.example/PHP/ccavResponseHandler.php");
        intent.putExtra("rsa_key_url", "https://www.licence-server.example/PHP/GetRSA.php");
        startActivity(intent);
    }


    /**
     * Takes the first element of the "data" array; its "sptr" value counts as true only when it
     * equals "1", ignoring case. It stores that result in preferences and in Constants.isSPTR and,
     * when true, fetches and shows the message. Malformed JSON throws, and SpecialTreatment then
     * falls back to the cached flag.
     */
    private  void parseJson( String result) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(result);

        JSONArray jsonArray = jsonObject.getJSONArray("data");

        Utils.getSharedPreference(MainActivity.this).edit().putBoolean("sptr","1".equalsIgnoreCase(jsonArray.getJSONObject(0).getString("sptr"))).apply();
        Constants.isSPTR="1".equalsIgnoreCase(jsonArray.getJSONObject(0).getString("sptr"))?true:false;
        if ("1".equalsIgnoreCase(jsonArray.getJSONObject(0).getString("sptr"))) {
            new GetSPTRMsg().execute();
        }

    }

    /*
     * Creating email content and send it to support
     */
    private void mailUs() {
        Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        // Intent.setType clears the mailto data given to the constructor, so apps are matched on
        // the text/plain type alone.
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_SUBJECT, "Tally On Mobile Support ");
        email.putExtra(Intent.EXTRA_TEXT, "");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@licence-server.example"});
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(email);
    }

    /**
     * Loaded from the "sptr" preference in onCreate; SpecialTreatment uses it when the server
     * reply cannot be parsed.
     */
    static boolean isSPTR;

    /**
     * Shows a dialog that cannot be cancelled, with the cached "sptr_msg" text, which is empty if
     * never fetched. Exit finishes the activity, and the other two buttons open plans or licence
     * info.
     */
    private void stopDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(false);
        builder.setMessage(Utils.getSharedPreference(MainActivity.this).getString("sptr_msg", ""));
        builder.setPositiveButton("Buy Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPlans();
            }
        });
        builder.setNeutralButton("Licence Info", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MainActivity.this, LicenseActivity.class));
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();

    }

    /**
     * Looks up the stored mobile number once. Any reply other than "no records found", in any
     * letter case, is stored as an old user, which suppresses the download prompt in exitDialog.
     */
    class IsOldUser extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://licence-server.example/t2MP/get_tompa_price.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("mobile_number",MainActivity.this.getSharedPreferences(
                    "user_details", MODE_PRIVATE).getString("mobile_number", "")));


            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                return response;
            } catch (Exception e) {
                return e.getMessage();

            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            isOldUser=!result.equalsIgnoreCase("no records found");
            Utils.getSharedPreference(MainActivity.this).edit().putBoolean("is_old_user",isOldUser).apply();
        }
    }
    /**
     * Fetches the message for the dialog with a GET. On failure the dialog still appears with the
     * last cached message; on success the reply body is cached first.
     */
    public class GetSPTRMsg extends AsyncTask<Void, Void, String> {

        public GetSPTRMsg() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpPost = new HttpGet("https://www.licence-server.example/t2MP/sptmsg.php");
            try {
                String response = client.execute(httpPost, new BasicResponseHandler());
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("error")){
                stopDialog();
            } else {
                Utils.getSharedPreference(MainActivity.this).edit().putString("sptr_msg", result).apply();
                stopDialog();
            }
        }
    }

    /**
     * Sends the "imei" preference, not Utility.getDeviceId, and reads the "gtr" field of data[0].
     * A failed request returns "error", which is not JSON, so the catch leaves isGTR and the
     * cached preference unchanged; treatment runs on both paths.
     */
    public class GetGTR extends AsyncTask<Void, Void, String> {
        public GetGTR() {
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/gtr.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();

            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                isGTR="1".equalsIgnoreCase(jsonArray.getJSONObject(0).getString("gtr"));
                Utils.getSharedPreference(MainActivity.this).edit().putBoolean("gtr", isGTR).apply();
                treatment();
            } catch (JSONException e) {
                e.printStackTrace();
                treatment();
            }
        }
    }

    /**
     * Reports a failed payment for the stored "imei" while the shared progress dialog is shown.
     * The reply is only logged, and exceptions are swallowed.
     */
    public class PayMentFailure extends AsyncTask<Void, Void, Void> {

        public PayMentFailure() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Please wait");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/pay_unsuccess.php");
            List<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                Log.d("TAG", "" + response);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void list) {
            super.onPostExecute(list);
            pDialog.dismiss();

        }
    }

    /**
     * Records the payment attempt, then opens the payment screen in onPostExecute whatever the
     * post returned, since exceptions are swallowed in doInBackground.
     */
    public class PayAttempt extends AsyncTask<Void, Void, Void> {

        public PayAttempt() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Please wait");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/pay_attempt.php");
            List<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                Log.d("TAG", "" + response);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void list) {
            super.onPostExecute(list);
            pDialog.dismiss();
            callCcavenue();
        }
    }

    /**
     * Reports the current device id after the demo voucher limit has been passed in onResume; the
     * reply is discarded.
     */
    private class GTRUpdate extends AsyncTask<Void, Void, String> {

        public GTRUpdate() {
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://licence-server.example/t2MP/gtr_update.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();

            TelephonyManager telephonyManager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            data.add(new BasicNameValuePair("imei", Utility.getDeviceId(MainActivity.this)));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                return client.execute(httpPost, new BasicResponseHandler());
            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Posts the stored "imei" and hands the reply to parseJson. A failed request returns "error",
     * which fails to parse, so the flag falls back to the isSPTR cached in onCreate and the
     * message is fetched if that flag is true.
     */
    public class SpecialTreatment extends AsyncTask<Void, Void, String> {

        public SpecialTreatment() {
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/sptr.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                Log.d("TAG", "" + response);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String list) {
            super.onPostExecute(list);
            try {
                parseJson(list);
            } catch (JSONException e) {
                Constants.isSPTR=isSPTR;
                if (isSPTR)
                    new GetSPTRMsg().execute();
            }
        }
    }

    /**
     * Posts the stored "imei" as a usage ping; the reply or "error" is only logged.
     */
    public class UpdateUsage extends AsyncTask<Void, Void, String> {
        public UpdateUsage() {
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/usage_update.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                return client.execute(httpPost, new BasicResponseHandler());

            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("errorResponse", "onPostExecute: "+result);

        }
    }

    /**
     * Sends the stored mobile number and "imei", then reruns doProcessAfterActivityLoaded whatever
     * the reply was.
     */
    @SuppressLint("StaticFieldLeak")
    public class UpdateIMEI extends AsyncTask<Void, Void, String> {
        public UpdateIMEI() {
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/update_imei.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("mobile_number", preferences.getString("mobile_number","")));
            data.add(new BasicNameValuePair("imei", preferences.getString("imei","")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                return client.execute(httpPost, new BasicResponseHandler());

            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            doProcessAfterActivityLoaded();

        }
    }

    /**
     * A second usage ping to its own endpoint, with the same "imei" field and log-only handling as
     * UpdateUsage.
     */
    public class UpdateBasicUsage extends AsyncTask<Void, Void, String> {
        public UpdateBasicUsage() {
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/basic_usage_update.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                return client.execute(httpPost, new BasicResponseHandler());

            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("errorResponse", "onPostExecute: "+result);

        }
    }


    /**
     * Sends the voucher count of each company along with release number 73, the same number
     * showUpdateDialog checks. The first company goes as comp1 and every later one as comp2; for
     * example, counts 120 and 30 give comp1=120 and comp2=30. The shared dialog's message is set
     * but the dialog is not shown.
     */
    public class UpdateCompanyVouchers extends AsyncTask<Void, Void, String> {
        public UpdateCompanyVouchers() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Please wait");
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://licence-server.example/t2MP/update_vouchers.php");
            List<NameValuePair> data = new ArrayList<>();
            // This local preferences hides the activity field but reads the same "user_details"
            // file.
            SharedPreferences preferences = getSharedPreferences("user_details", MODE_PRIVATE);
            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            data.add(new BasicNameValuePair("release_no", "73"));
            String[] companies = new DBHandler(MainActivity.this).getCompanyNames();
            for (int i = 0; i < companies.length; i++) {
                if (i == 0) {
                    data.add(new BasicNameValuePair("comp1", new DBHandler(MainActivity.this).getTotalVouchersInCompany(companies[i]) + ""));
                } else {
                    data.add(new BasicNameValuePair("comp2", new DBHandler(MainActivity.this).getTotalVouchersInCompany(companies[i]) + ""));

                }
            }
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                Log.d("TAG", "" + response);
                return response;
            } catch (Exception e) {
                return e.getMessage();

            }
        }

        @Override
        protected void onPostExecute(String list) {
            super.onPostExecute(list);

        }
    }

    /* Update company in License DB */
    public class UpdateCOmpany extends AsyncTask<Void, Void, String> {

        public UpdateCOmpany() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Please wait...");
            pDialog.show();

        }

        /**
         * Sends the "numberOfCompany" preference (default 2), a different key from the
         * "number_of_compenies" limit. The reply body must be a bare integer such as "3", which
         * becomes the new limit and is written with commit, synchronously.
         */
        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/upd_addon.php");
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            data.add(new BasicNameValuePair("no_company", preferences.getInt("numberOfCompany", 2) + ""));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                Log.d("TAG", "" + response);
                return response;
            } catch (Exception e) {
                return e.getMessage();

            }
        }

        @Override
        protected void onPostExecute(String list) {
            super.onPostExecute(list);
            pDialog.dismiss();
            Toast.makeText(MainActivity.this, "Now you can use " + list + " companies.", Toast.LENGTH_LONG).show();
            editor.putInt("number_of_compenies", Integer.valueOf(list));
            editor.commit();
        }
    }
    public class ActivateLicense extends AsyncTask<String, Void, String> {

        public ActivateLicense() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Please wait...");
            pDialog.show();
        }

        /**
         * The endpoint comes from the first execute argument, so onCreate chooses the renewal or
         * new-activation URL. The body carries the stored "imei", the saved "order_no" (0 if
         * absent) and the chosen year.
         */
        @Override
        protected String doInBackground(String... mParams) {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(mParams[0]);
            List<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("imei", preferences.getString("imei", "")));
            data.add(new BasicNameValuePair("order_cc", +preferences.getInt("order_no", 0) + ""));
            data.add(new BasicNameValuePair("year", +Utils.getSharedPreference(MainActivity.this).getInt("year",1) + ""));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                Log.d("TAG", "" + response);
                return response;
            } catch (Exception e) {
                return e.getMessage();

            }
        }

        @Override

        protected void onPostExecute(String list) {
            super.onPostExecute(list);
            pDialog.dismiss();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            final MaterialDialog dialog = new MaterialDialog(MainActivity.this);
            dialog.setTitle("Congratulations :)");
            // The expiry shown is whatever valid_till_date preferences hold when this runs,
            // converted from yyyy-MM-dd to dd/MM/yyyy by Utils.formatDate.
            dialog.setMessage("Your subscription is activated \nSuccessfully\n" +
                    "Till   : " + Utils.formatDate(preferences.getString("valid_till_date", ""), "yyyy-MM-dd", "dd/MM/yyyy")+"\n\n" +
                    "It is sure that you liked the product.\n" +
                    "Please spend a minute to rate it\n" +
                    "and give your review.\n");
            dialog.setPositiveButton("Rate it", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.rateThisApp(MainActivity.this);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("Later", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /* Backing up the company data*/
    public class BackupDialog extends AsyncTask<Void, Integer, Void> {

        public BackupDialog() {
        }

        /**
         * Needs at least one company in data, because the initial message reads row 0; exitDialog
         * finishes early for an empty list. The bar's maximum is the company count, and mkdir
         * creates only the last level of TOMPA_LOCATION.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMessage("Backing up " + data.get(0).get("copany_name"));
            pDialog.setMax(new DBHandler(MainActivity.this).getNumberOfCompinies());
            File file = new File(Constants.TOMPA_LOCATION);
            if (!file.exists()) {
                file.mkdir();
            }
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // progress[0] counts finished companies starting from 1, so index progress[0] - 1
            // names the company just backed up; for example, after i = 0 it publishes 1 and shows
            // row 0.
            pDialog.setMessage("Backing Up " + data.get(progress[0] - 1).get("copany_name"));
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The loop bound re-reads the company count from DBHandler on every pass, and it must
            // not exceed the size of data.
            for (int i = 0; i < new DBHandler(MainActivity.this).getNumberOfCompinies(); i++) {
                backupAndExit(i);
                publishProgress(i + 1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void list) {
            super.onPostExecute(list);
            // The Handler is created on the main thread here, so after a 2000 ms pause the dialog
            // closes and the send prompt appears on that thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                    showSendFileDialog();
                }
            }, 2000);
        }
    }

    /**
     * The path returned by getDatabaseBackedUp is shared as a content URI whose authority is the
     * package name plus ".provider", so a FileProvider with that authority must be declared. The
     * mail target is Utils.getEmail, and the activity finishes as soon as the mail app starts.
     */
    private void showSendFileDialog() {
        final MaterialDialog materialDialog=new MaterialDialog(MainActivity.this);
        materialDialog.setMessage("It is better to send this backup on your own mail.\n" +
                "Please give your trusted mail id so that all your data remains secured in your own custody and can be used in future to be restored if required.");
        materialDialog.setPositiveButton("Send", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file=new DBHandler(MainActivity.this).getDatabaseBackedUp();
                Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_SUBJECT, "Backup");
                email.putExtra(Intent.EXTRA_TEXT, "");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{Utils.getEmail(MainActivity.this)});
                File picture = new File(file);
                Uri uri = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName()  + ".provider", picture);
                email.putExtra(Intent.EXTRA_STREAM, uri);
                email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(email);
                finish();
                materialDialog.dismiss();
            }
        });
        materialDialog.setNegativeButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    /**
     * Does the same work as BackupDialog but is started from the 500-voucher blocking dialog in
     * checkForDemoEnd; it ends in the same send-file prompt.
     */
    public class BackupWithExitDialog extends AsyncTask<Void, Integer, Void> {

        public BackupWithExitDialog() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMessage("Backing up " + data.get(0).get("copany_name"));
            pDialog.setMax(new DBHandler(MainActivity.this).getNumberOfCompinies());
            File file = new File(Constants.TOMPA_LOCATION);
            if (!file.exists()) {
                file.mkdir();
            }
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            pDialog.setMessage("Backing Up " + data.get(progress[0] - 1).get("copany_name"));
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < new DBHandler(MainActivity.this).getNumberOfCompinies(); i++) {
                backupAndExit(i);
                publishProgress(i + 1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void list) {
            super.onPostExecute(list);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                    showSendFileDialog();
                }
            }, 2000);
        }
    }

    /**
     * The optional update prompt shows the cached release message. Update Now opens the market:
     * details page for this package and finishes the activity.
     */
    private void showNotComplusoryDialog() {
        String newMessage=Utils.getSharedPreference(MainActivity.this).getString("latest_version_message","");
        final MaterialDialog materialDialog=new MaterialDialog(MainActivity.this);
        materialDialog.setMessage(newMessage);
        materialDialog.setPositiveButton("Update Now", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
                materialDialog.dismiss();
                finish();
                materialDialog.dismiss();
            }
        });
        materialDialog.setNegativeButton("Not Now", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }
    /**
     * Compares the built-in release number 73 with the cached latest one. When they differ, a
     * release date before now gives the compulsory dialog, and otherwise the optional one. A
     * release date parsed with yyyy-MM-dd is midnight, so a release dated today already counts as
     * before now. An empty last_date throws ParseException to the caller.
     */
    private void showUpdateDialog() throws ParseException {
        Date date=new Date(System.currentTimeMillis());
        SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
        if (73!= Integer.parseInt(Utils.getSharedPreference(MainActivity.this).getString("latest_version","0"))) {
            if (sf.parse(Utils.getSharedPreference(MainActivity.this).getString("last_date","")).before(date)) {
                showCompulsoryDialog();
            } else {
                showNotComplusoryDialog();
            }
        }
    }

    /**
     * Unlike the optional prompt, this one offers only the update button.
     */
    private void showCompulsoryDialog() {
        String newMessage=Utils.getSharedPreference(MainActivity.this).getString("latest_version_message","");
        final MaterialDialog materialDialog=new MaterialDialog(MainActivity.this);
        materialDialog.setMessage(newMessage);
        materialDialog.setPositiveButton("Update Now", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
                materialDialog.dismiss();
                finish();
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }
    /**
     * Fetches the latest release number, message and date with a GET and caches them as strings
     * before checking. If the reply is "error" or any read fails, the check still runs on whatever
     * values were cached earlier.
     */
    public class GetReleaseMessage extends AsyncTask<Void, Void, String> {

        public GetReleaseMessage() {
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpPost = new HttpGet("https://licence-server.example/t2MP/release_api.php");

            try {
                String response = client.execute(httpPost, new BasicResponseHandler());
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject=new JSONObject(result);
                Utils.getSharedPreference(MainActivity.this).edit().putString("latest_version",jsonObject.getString("release_no")).apply();
                Utils.getSharedPreference(MainActivity.this).edit().putString("latest_version_message",jsonObject.getString("release_message")).apply();
                Utils.getSharedPreference(MainActivity.this).edit().putString("last_date",jsonObject.getString("release_date")).apply();
                showUpdateDialog();
            }catch (Exception e)
            {
                e.printStackTrace();
                try {
                    showUpdateDialog();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public class LicenseRenewalRequest extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sends the current device id from Utility.getDeviceId. A failure returns the exception
         * message, which then fails JSON parsing in onPostExecute, so nothing is updated.
         */
        @Override
        protected String doInBackground(Void... params) {
            HttpClient client = new DefaultHttpClient();
            TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            HttpPost httpPost = new HttpPost("https://www.licence-server.example/t2MP/lic1.php");
            List<NameValuePair> data = new ArrayList();
            data.add(new BasicNameValuePair("imei", Utility.getDeviceId(MainActivity.this)));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                String response = client.execute(httpPost, new BasicResponseHandler());
                return response;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String list) {
            super.onPostExecute(list);
            try {
                JSONObject jsonObject = new JSONObject(list);
                JSONArray jsonArray=jsonObject.getJSONArray("data");
                JSONObject  object = jsonArray.getJSONObject(0);
                editor.putString("activation_date", object.getString("actidate"));
                editor.putString("valid_till_date",object.getString("expdate"));
                // This reads valid_till_date through preferences, which see only applied values,
                // not the expdate staged on the editor two lines above.
                String expDate=Utils.getSharedPreference(MainActivity.this).getString("valid_till_date","");
                String todaysDate= getTodaysDate();
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                Date expireDate = dfs.parse(expDate);
                Date todaysDat = dfs.parse(todaysDate);
                editor.putString("default_lic_type",object.getString("typ"));
                editor.putString("gmail",object.getString("gmid"));

                // Expired only when the expiry is strictly before today's midnight, so an expiry
                // dated today still counts as active. A non-expired type "t", in any case, is
                // stored as "Demo" instead of "active".
                if (expireDate.before(todaysDat)){
                    Constants.isExpired=true;
                    editor.putString("lic_type", "expired");
                }
                else {
                    Constants.isExpired=false;
                    editor.putString("lic_type", "active");
                    if (object.getString("typ").equalsIgnoreCase("t")){
                        editor.putString("lic_type", "Demo");
                    }
                }

                // An empty no_company leaves the stored company limit as it is; any other value
                // must parse as an integer.
                if (!object.getString("no_company").equalsIgnoreCase("")){
                    int compNo = object.getInt("no_company");
                    editor.putInt("number_of_compenies",compNo);
                }
                // This single apply flushes every edit staged on the shared editor, including any
                // left pending elsewhere.
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Branches on the stored lic_type, which counts as "expired" when missing. Expired reports
     * voucher counts, shows the threshold dialog only when the cached gtr flag is set, and checks
     * the flag through SpecialTreatment. Demo and extended only report counts. Any other type,
     * such as "active", clears all three static voucher flags.
     */
    public void treatment(){
        if (preferences.getString("lic_type", "expired").equalsIgnoreCase("expired")) {
            new UpdateCompanyVouchers().execute();
            if (Utils.getSharedPreference(MainActivity.this).getBoolean("gtr",false)){
                checkAndShowDialog();
            }
            new SpecialTreatment().execute();
        } else if (preferences.getString("lic_type","expired").equalsIgnoreCase("demo")){
            new UpdateCompanyVouchers().execute();
        } else if(preferences.getString("lic_type", "expired").equalsIgnoreCase("extended")) {
            new UpdateCompanyVouchers().execute();
        } else {
            Constants.is500VCH=false;
            Constants.is200VCH=false;
            Constants.is100VCH=false;
        }
    }
}
