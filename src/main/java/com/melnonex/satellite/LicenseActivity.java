/*
 * Shows the device's license details, kept in the user_details shared preferences, and refreshes
 * them from a server. On start, UpdateIMEI posts the stored mobile number and IMEI, and its
 * completion starts checkLicense, which posts the device id and push registration id, writes the
 * returned name, contacts, license type, dates and company count into preferences, then calls
 * setData to fill the views. The shared ProgressDialog is shown by UpdateIMEI and closed only by
 * checkLicense, so that chain must run in this order. The update button runs
 * LicenseRenewalRequest, which rereads the dates, compares the expiry with today to set lic_type
 * and Constants.isExpired, and redraws.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.ccavenueActivity.WebViewActivity;
import com.melnonex.satellite.ccavenueUtils.ServiceUtility;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseActivity extends Activity implements View.OnClickListener {
    TextView tvType, tvValidTill, tvIMEI, tvMobileNo, tvEmail, tvName, tvActivationDatem, tvNumberOfCompany;
    Button btnUpdateLicense, btnAddOns;

    ImageView btnSendMail;
    ProgressDialog pDialog;

    SharedPreferences preference;
    SharedPreferences.Editor editor;
    float perCompanyPrice;
    /**
     * Set from the add-on spinner as position plus one; callCcavenue multiplies it by 150 for the
     * amount, e.g. position 2 gives 3 companies and an amount of 450.
     */
    int numberOfCompany;
    /**
     * Order number, assigned and saved as order_no in onCreate only when the stored lic_type is
     * active.
     */
    Integer randomNum;

    /**
     * Returns today's date in the device's default time zone as yyyy-MM-dd, the same pattern the
     * server dates are read with, so LicenseRenewalRequest can parse both with one format.
     */
    public static String getTodaysDate() {

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String dateoftoday=dateFormat.format(c.getTime());
        return dateoftoday;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licinfo);

        // Order matters: views are found first, then preferences and the editor are created, and
        // only then are listeners bound and preferences read below.
        this.setWidgetReference();
        this.initialization();
        this.bindWidgetEvent();

        // Any stored type other than active, compared without case and including the Demo default
        // when nothing is stored, hides the add-ons button; an active license instead gets a new
        // random order number, saved at once with commit.
        if (!preference.getString("lic_type", "Demo").equalsIgnoreCase("active")) {
            btnAddOns.setVisibility(View.GONE);
        }else{
            randomNum = Integer.valueOf(ServiceUtility.randInt(0,9999999));
            editor.putInt("order_no",randomNum);
            editor.commit();
        }

        // Starts the refresh chain; the views are filled only when checkLicense finishes and calls
        // setData.
        new UpdateIMEI().execute();
        btnSendMail.setVisibility(View.GONE);
    }

    private void bindWidgetEvent() {
        btnUpdateLicense.setOnClickListener(this);
        btnAddOns.setOnClickListener(this);
        btnSendMail.setOnClickListener(this);
    }

    private void initialization() {
        pDialog = new ProgressDialog(LicenseActivity.this);
        pDialog.setMessage("Please Wait!!");
        preference = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        editor = preference.edit();

        perCompanyPrice = 150;
    }

    /**
     * Fills every view from preferences; it runs after each server response, so it shows what was
     * just written. A default_lic_type of t, in any case, marks a demo, which also gets the
     * 100-voucher note.
     */
    private void setData() {
        Log.d("digitalIndia", preference.getString("lic_type","expired"));
        if(preference.getString("default_lic_type","expired").equalsIgnoreCase("t")){
            tvType.setText("Demo");
        }else{
            tvType.setText("Active Subscription");
        }
        // Stored dates are yyyy-MM-dd and are shown as dd/MM/yyyy.
        tvActivationDatem.setText(Utils.formatDate(preference.getString("activation_date", ""),"yyyy-MM-dd","dd/MM/yyyy"));
        tvValidTill.setText("Till "+Utils.formatDate(preference.getString("valid_till_date", ""),"yyyy-MM-dd","dd/MM/yyyy"));

        // An expired type or the Constants.isArtificialGTR flag replaces the "Till" text with a
        // red "Expired on" label built from the same stored date.
        if(preference.getString("lic_type", "expired").equalsIgnoreCase("expired") || Constants.isArtificialGTR) {
            tvValidTill.setTextColor(Color.RED);
            Log.d("dateError", "setData: "+preference.getString("valid_till_date", ""));
            tvValidTill.setText("Expired on "+Utils.formatDate(preference.getString("valid_till_date", ""),"yyyy-MM-dd","dd/MM/yyyy"));
        }

        if(preference.getString("default_lic_type","expired").equalsIgnoreCase("t"))
            tvValidTill.append("\n(Or 100 vouchers)");
        tvIMEI.setText(preference.getString("imei", ""));
        tvMobileNo.setText(preference.getString("mobile_number", ""));
        tvEmail.setText(preference.getString("gmail", ""));
        tvName.setText(preference.getString("name", ""));

        // Two companies is both the fallback when the key is missing and the included amount, so
        // any other count is labelled as having add-ons, e.g. 4 shows "4 (Default + Added)"; the
        // key spelling must stay identical to the writes in both tasks.
        if(preference.getInt("number_of_compenies", 2) == 2)
            tvNumberOfCompany.setText(preference.getInt("number_of_compenies", 2)+" (Default)");
        else
            tvNumberOfCompany.setText(preference.getInt("number_of_compenies", 2)+" (Default + Added)");

    }

    /**
     * Restarts the app with the given intent: the flags start a fresh task and clear the old one,
     * and an intent with an explicit component is also marked as a launcher main entry. The
     * activity finishes and the process is killed right after startActivity, so nothing after this
     * call runs.
     */
    public static void restartApplicationWithIntent(@NonNull Activity activity, @NonNull Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (intent.getComponent() != null) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        activity.finish();
        activity.startActivity(intent);
        killCurrentProcess();
    }
    private static void killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // System.exit runs only if the process is still alive after killProcess.
        System.exit(10);
    }

    private void setWidgetReference() {
        tvNumberOfCompany = (TextView) findViewById(R.id.tvNumberOFCompany);
        btnAddOns = (Button) findViewById(R.id.btnAddOn);

        tvType = (TextView) findViewById(R.id.tvLicenceType);
        tvActivationDatem = (TextView) findViewById(R.id.tvACtivationDate);
        tvValidTill = (TextView) findViewById(R.id.tvValidTill);
        tvIMEI = (TextView) findViewById(R.id.tvIMEINo);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNumber);
        tvEmail = (TextView) findViewById(R.id.tvEmailId);
        tvName = (TextView) findViewById(R.id.tvName);
        btnUpdateLicense = (Button) findViewById(R.id.btnUpdateLicense);
        btnSendMail = (ImageView) findViewById(R.id.btnSendMail);
    }

    @Override
    public void onClick(View view) {
        // Each check compares the clicked view by identity with a stored field, so this one
        // listener serves all three controls.
        if (view == btnUpdateLicense) {
            new LicenseActivity.LicenseRenewalRequest().execute();
        }

        if (view == btnAddOns) {
            showPurchaseDialog();
        }

        if (view == btnSendMail) {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setMessage("Do you want to send license details to Tom-Pa 4.5 Support Desk ?");
            dialog.setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendDeviceInformation();
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("No", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private void sendDeviceInformation() {
        // Subject and body are built from the texts the views show now, so they reflect the last
        // setData call.
        String subject = "License details sent by - "+tvMobileNo.getText().toString()+ " for TOMPA 9";
        String body = "";

        body = "Current IMEI - " + tvIMEI.getText().toString() + "\n"
                + "Activation Date - " + tvActivationDatem.getText().toString() + "\n"
                + "Validity - " + tvValidTill.getText().toString() + "\n"
                + "Mobile Number - " + tvMobileNo.getText().toString();

        // Appends one block per company with its name, voucher count, IMEI and expiry; the map key
        // copany_name must match the spelling the DBHandler rows use, and a new DBHandler is made
        // for every count lookup.
        ArrayList<HashMap<String, String>> companyList = new DBHandler(this).getCompanies();

        for(int i=0;i<companyList.size();i++){
            body += ("\n"+"Company Name: "+companyList.get(i).get("copany_name")+
                    "\n"+"Vouchers : "+new DBHandler(this).getTotalVouchersInCompany(companyList.get(i).get("copany_name"))+
                    "\n"+"Company IMEI: "+companyList.get(i).get("imei")+
                    "\n"+"Company Expiry Date: "+companyList.get(i).get("expiry_date"));
        }

        // ACTION_SEND with plain text lets the user choose the mail app; the support address goes
        // in EXTRA_EMAIL.
        Intent mailIntent = new Intent(Intent.ACTION_SEND,Uri.parse("mailto:"));
        mailIntent.setType("text/plain");
        mailIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
        mailIntent.putExtra(Intent.EXTRA_TEXT,body);
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@service.example"});
        startActivity(mailIntent);
    }

    private void showPurchaseDialog(){

        final MaterialDialog dialog = new MaterialDialog(this);
        final String message = "By default you can maintain 2 companies at a time, but optionally you can add more. For each additional company you need to\n" +
                "Pay Rs. 150.00 extra. Contact us if interested to maintain more companies.";
        dialog.setMessage(message);
        dialog.setPositiveButton("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Ok both closes the notice and starts a call through Utils.dialNumber.
                Utils.dialNumber("05550100000",LicenseActivity.this);
            }
        });

        dialog.show();

    }

    /**
     * Lets the user choose how many extra companies to buy; each spinner selection saves
     * numberOfCompany at once, and Continue sets is_company and opens the payment page for that
     * count.
     */
    private void showAddonDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.add_on_dialog, null);
        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle("Add On Purchase");
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions start at zero, so one is added; the value is committed to
                // preferences on every change.
                numberOfCompany = i + 1;
                editor.putInt("numberOfCompany", numberOfCompany);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                editor.putBoolean("is_company", true);
                editor.commit();
                callCcavenue();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the payment WebViewActivity with randomNum as the order id and an INR amount of
     * numberOfCompany times 150; the response and cancel pages share one handler.
     */
    public void callCcavenue() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("access_code", "YOUR_ACCESS_CODE");
        intent.putExtra("merchant_id", "YOUR_MERCHANT_ID");
        intent.putExtra("order_id", randomNum+"");
        intent.putExtra("currency", "INR");
        intent.putExtra("amount", (numberOfCompany*150)+"");
        intent.putExtra("redirect_url", "https://www.service.example/PHP/ccavenue_test/ccavResponseHandler.php");
        intent.putExtra("cancel_url", "https://www.service.example/PHP/ccavenue_test/ccavResponseHandler.php");
        intent.putExtra("rsa_key_url", "https://www.service.example/PHP/ccavenue_test/GetRSA.php");
        startActivity(intent);
    }

    /**
     * Posts the device id to the license endpoint off the main thread and applies the returned
     * dates and type; the progress dialog stays up for the whole request.
     */
    public class LicenseRenewalRequest extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://www.service.example/t2MP/lic1.php");
            List<BasicNameValuePair> pair = new ArrayList<>();
            pair.add(new BasicNameValuePair("imei", Utility.getDeviceId(LicenseActivity.this)));
            try {
                post.setEntity(new UrlEncodedFormEntity(pair));
                String responseServer = client.execute(post, new BasicResponseHandler());
                Log.d("TAG", responseServer);
                return responseServer;
            } catch (Exception e) {
                // On failure the exception message is returned in place of the body and goes
                // through the same JSON parsing in onPostExecute.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Only the first element of the data array is read.
                JSONObject data = (new JSONObject(s)).getJSONArray("data").getJSONObject(0);
                editor.putString("activation_date", data.getString("actidate"));
                editor.putString("valid_till_date", data.getString("expdate"));

                // The editor is not applied yet, so compare against the received expiry date
                String maximumVailidity = data.getString("expdate");
                String currentDate = LicenseActivity.getTodaysDate();
                SimpleDateFormat date= new SimpleDateFormat("yyyy-MM-dd");
                // Expired only when the expiry date is strictly before today, so an expiry equal
                // to today still counts as valid; a valid license of type t is stored as Demo
                // rather than active.
                if(date.parse(maximumVailidity).before(date.parse(currentDate))){
                    Constants.isExpired = true;
                    editor.putString("lic_type", "expired");
                }
                else{
                    Constants.isExpired = false;
                    editor.putString("lic_type", "active");
                    if(data.getString("typ").equalsIgnoreCase("t")){
                        editor.putString("lic_type", "Demo");
                    }
                }

                // An empty no_company string leaves the stored company count unchanged.
                if (!data.getString("no_company").equalsIgnoreCase("")) {
                    int numberofCompany = data.getInt("no_company");
                    editor.putInt("number_of_compenies", numberofCompany);
                }
                // apply writes to disk in the background, but the in-memory preferences change at
                // once, so setData right after sees the new values.
                editor.apply();
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Also reached after both caught exceptions, since they are handled inside the try.
            pDialog.dismiss();

        }
    }

    /**
     * Posts the stored mobile number and IMEI to the server; whatever comes back, even the error
     * string, its completion starts checkLicense, which closes the progress dialog shown here.
     */
    @SuppressLint("StaticFieldLeak")
    public class UpdateIMEI extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            SharedPreferences sharedPreference = Utils.getSharedPreference(LicenseActivity.this);
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://www.service.example/t2MP/update_imei.php");
            List<BasicNameValuePair> pair = new ArrayList<>();
            pair.add(new BasicNameValuePair("mobile_number", sharedPreference.getString("mobile_number", "")));
            pair.add(new BasicNameValuePair("imei", sharedPreference.getString("imei", "")));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(pair));
                String responseString = httpClient.execute(httpPost, new BasicResponseHandler());
                return responseString;
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new LicenseActivity.checkLicense().execute();
        }
    }

    /**
     * Fetches the full license record for this device and rewrites the stored profile in
     * preferences.
     */
    public class checkLicense extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://www.service.example/t2MP/lic1.php");
            List<BasicNameValuePair> pair = new ArrayList<>();
            pair.add(new BasicNameValuePair("imei", Utility.getDeviceId(LicenseActivity.this)));
			// Sends the push registration id along with the device id.
			pair.add(new BasicNameValuePair("gcm", GCMRegistrar.getRegistrationId(LicenseActivity.this)));
            try {
                post.setEntity(new UrlEncodedFormEntity(pair));
                String responseServer = client.execute(post, new BasicResponseHandler());
                Log.d("TAG", responseServer);
                return responseServer;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                // Every put in this block is saved only by the commit at its end; if parsing
                // throws first, nothing is committed here.
                editor.putBoolean("is_agreed", true);

                JSONObject data = (new JSONObject(s)).getJSONArray("data").getJSONObject(0);
                Log.d("typ", data.getString("typ").equalsIgnoreCase("y") + "");
                String name = data.getString("cname");
                editor.putString("name", name);

                String mobileNumber = data.getString("mobno");

                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                editor.putString("mobile_number", mobileNumber);
                editor.putString("imei", Utility.getDeviceId(LicenseActivity.this) + "");
                editor.putBoolean("first_time", false);
                // The count is 2 unless no_company is non-empty; a non-numeric value throws and
                // skips the commit.
                editor.putInt("number_of_compenies", 2);
                editor.putString("gmail", data.getString("gmid"));

                if (!data.getString("no_company").isEmpty()) {
                    editor.putInt("number_of_compenies", Integer.parseInt(data.getString("no_company")));
                }

                // Type y means active and also sets user_lic_status; any other type is stored as
                // Demo.
                if (data.getString("typ").equalsIgnoreCase("y")) {
                    editor.putString("lic_type", "active");
                    editor.putString("user_lic_status", "active");
                } else {
                    editor.putString("lic_type", "Demo");
                }

                editor.putString("activation_date", data.getString("actidate"));
                editor.putString("valid_till_date", data.getString("expdate"));


                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Closes the dialog shown by UpdateIMEI and refreshes the views even when parsing
                // fails, showing whatever the preferences held before.
                pDialog.dismiss();
                setData();
            }
        }
    }
}
