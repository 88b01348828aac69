/*
 * Runs the launch screen that decides, from locally stored licence data, whether the user may
 * enter MainActivity. After runtime permissions it prepares the database and data folder,
 * registers for push messages, waits five seconds, then branches on the "user_details" preferences
 * and a last-update record in the database. Depending on that state it registers a new user,
 * re-checks the licence on the server, reports the release, offers the help download, or shows
 * expiry and purchase dialogs. Network work runs in inner AsyncTasks whose onPostExecute methods
 * open the next dialog or step. They share preference, editor, pDialog, year, price and the static
 * Constants flags, so initialization() must run before any of them.
 */
package com.melnonex.satellite;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.ccavenueActivity.WebViewActivity;
import com.melnonex.satellite.ccavenueUtils.ServiceUtility;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.ConnectionDetector;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class SplashActivity extends Activity {
	
	// Request codes for requestPermissions. onRequestPermissionsResult acts only on code 0, which
	// is the code the combined five-permission request in checkAndGetReadContactsPermission uses.
	private static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 1;
	private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 2;
	private static final int MY_PERMISSIONS_REQUEST_READ_EXTENRAL_STORAGE = 3;
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 4;
	
	// Data folder at Constants.TOMPA_LOCATION, set in initialization. showDisclaimer checks
	// whether it exists to choose between creating it and migrating data already stored on the
	// device.
	File file;
	// Shared by getUserBasicUserDetails and the no-internet dialogs. The field holds whichever of
	// them was built last, so the details form's inner Proceed handler can dismiss the outer form.
	View view;
	MaterialDialog dialog;
	// One spinner used by every network task. It is only created in initialization, so no task may
	// be executed before that has run.
	ProgressDialog pDialog;
	// Set true only when the splash timer itself starts ReleaseNumberEntry. That task's
	// onPostExecute then continues to the licence check. Runs started from showDisclaimer or
	// checkLicense leave it false and go on through the help dialog instead.
	boolean isReleaseUpdate=false;
	
	//License
	String email,mobileNumber,aMobileNumber,name;
	// Horizontal progress dialog fed by DownloadHelpFile with whole percentages from 0 to 100.
	ProgressDialog pDialogForHelpDownload;
	// Order number for the payment screen, redrawn from ServiceUtility.randInt with bounds 0 and
	// 9999999 on each callCcavenue call.
	Integer randomNum;
	
	// The "user_details" preference file and its single Editor. Puts through one Editor stay
	// pending until a commit or apply on it. Values stored without a commit (for example in the
	// details form or LicensingRequest) are written by whichever later commit runs first, such as
	// the one in showDisclaimer.
	SharedPreferences preference;
	SharedPreferences.Editor editor;

	// Plan chosen in showPlans, defaulting to one year at 0.0. showBuyingDetails uses it to
	// compute the new validity, and callCcavenue sends price as the amount.
	private int year=1;
	private float price=0.0f;
	
	// Formats the current device date as yyyy-MM-dd. Callers parse this string back with the same
	// pattern, so comparisons with valid_till_date happen at whole-day precision with the time of
	// day dropped.
	public static String getTodaysDate() {
		String dateFormat = "yyyy-MM-dd";
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		return df.format(c.getTime());
	}
	// Today plus 15 days in yyyy-MM-dd, the demo expiry sent at registration and stored
	// afterwards. Calendar rolls over month ends, so on the 20th of a 30-day month it gives the
	// 5th of the next month.
	public static String getValidTillDate() {
		String dateFormat = "yyyy-MM-dd";
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 15);
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		return df.format(c.getTime());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Started without waiting. The splash timer later reads whatever last_sptr value is stored
		// at the moment it fires.
		new GetMarketLastSptr().execute();

		//Check SDK Version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From API 23 the dangerous permissions must be granted at run time before
			// splashProcess may start. Older releases grant them at install, so the splash begins
			// at once.
			checkAndGetPermission();
		} else {
			//Start The Process
			splashProcess();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					splashProcess();
				} else {
					Toast.makeText(this, R.string.soory_no_permission, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
	}
	private void checkAndGetPermission() {
		// Delegates to the contacts check, which asks for all five permissions in one request.
		checkAndGetReadContactsPermission();
	}
	private void checkAndGetWriteExternalStoragePermission() {
		// Fires only when either storage permission is missing and the system reports that no
		// rationale is due. It then asks for both permissions together under code 4. When both are
		// already granted it does nothing.
		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			// Should we show an explanation?
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
			}
		}
	}
	private void checkAndGetReadExternalStoragePermission() {
		// Requests only READ_EXTERNAL_STORAGE under code 3, and only when it is missing and no
		// rationale is due.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {

			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_READ_EXTENRAL_STORAGE);
			}
		}
	}
	private void checkAndGetReadPhoneStatePermission() {
		// Requests only READ_PHONE_STATE under code 2, and only when it is missing and no
		// rationale is due.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_PHONE_STATE)) {

			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
		}
	}
	private void checkAndGetGetAccountPermission() {
		// Requests only GET_ACCOUNTS under code 1, and only when it is missing and no rationale is
		// due.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
				!= PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.GET_ACCOUNTS)) {
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.GET_ACCOUNTS},
						MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);
			}
		}
	}
	private void checkAndGetReadContactsPermission() {
		// When READ_CONTACTS is already held, the splash starts without re-checking the other four
		// permissions. When it is missing and no rationale is due, all five are requested under
		// code 0 and flow resumes in onRequestPermissionsResult. When a rationale is due, neither
		// a request nor splashProcess happens here.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
			}
		} else {
			splashProcess();
		}
	}

	private void showMarketSptrDialog() {
		final WebView webView=new WebView(this);
		// Shown only when the server-supplied last_sptr differs from "0", which is also the
		// default when nothing was stored. The dialog cannot be cancelled. Buy Now opens the plan
		// list, Exit closes the activity, and License Info opens LicenseActivity while leaving
		// this screen underneath.
		if(!Utils.getSharedPreference(this).getString("last_sptr", "0").equalsIgnoreCase("0")) {

			final AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(Utils.getSharedPreference(this).getString("last_sptr_message","0"));
			builder.setTitle("Alert");
			builder.setPositiveButton("Buy Now",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					showPlans();
				}
			});
			builder.setNegativeButton("Exit",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					finish();
				}
			});
			builder.setNeutralButton("License Info",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					startActivity(new Intent(SplashActivity.this,LicenseActivity.class));
				}
			});
			builder.show();
		}
	}

	private void splashProcess(){
		// Must come first because it creates preference, editor, pDialog and file, all of which
		// the delayed block below uses.
		initialization();
		gcmRegistrar();

		File directoryTOMPA=new File(Constants.TOMPA_LOCATION);
		// mkdir creates only the last path element, so the folder appears only if its parent
		// already exists.
		if(!directoryTOMPA.exists()){
			directoryTOMPA.mkdir();
		}

		// The no-argument Handler binds to the calling thread's looper, here the main thread. The
		// decision therefore runs on the UI thread 5000 ms later and may show dialogs directly.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				//Check For Is Expired
				String valid_date = preference.getString("valid_till_date", "");
				String toda1 = getTodaysDate();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				Date date = null;
				try {
					date = df.parse(valid_date);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				try {
					Date todays = df.parse(toda1);
					if (date != null && date.before(todays)) {
						Constants.isExpired = true;
					} else {
						Constants.isExpired = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// An expired licence combined with a server-set last_sptr replaces the whole
				// normal flow with the purchase dialog.
				if (Constants.isExpired && !Utils.getSharedPreference(SplashActivity.this).getString("last_sptr", "0").equalsIgnoreCase("0")) {
					showMarketSptrDialog();
				} else {
					// first_time defaults to true, so a fresh install takes the registration
					// branch. It is set false by the details form or by a successful checkLicense.
					if (preference.getBoolean("first_time", true)) {
						if (!new ConnectionDetector(SplashActivity.this).isConnectingToInternet()) {
							showInternetNotAvailableDialog();
						} else {
							// With no is_agreed key the server is asked whether this device is
							// already registered. A stored false re-shows the disclaimer.
							if (!preference.contains("is_agreed"))
								new checkLicense().execute();
							else {
								if (!preference.getBoolean("is_agreed", true))
									showDisclaimer();
							}
						}
					} else {
						// When DBHandler.isFirstLastUpdateDate returns true, a record dated today
						// is written to last_update_date, giving the day difference below a
						// starting point.
						if(new DBHandler(SplashActivity.this).isFirstLastUpdateDate()){
							ContentValues contentValues=new ContentValues();
							contentValues.put("date",getTodaysDate());
							new DBHandler(SplashActivity.this).createRecord(contentValues,"last_update_date");
						}
						long diffDays = new DBHandler(SplashActivity.this).getDifferenceLastUpdateDate();
						Log.d("diffDays", "run: " + diffDays);
						// After 15 or more days without an update, for example diffDays 15 rather
						// than 14, the licence is re-checked online. A new today record is written
						// right after the task is started, without waiting for its result. When
						// offline, the user can only close the app and retry.
						if (diffDays >= 15) {
							if (new ConnectionDetector(SplashActivity.this).isConnectingToInternet()) {
								new checkLicense().execute();
								ContentValues contentValues=new ContentValues();
								contentValues.put("date",getTodaysDate());
								new DBHandler(SplashActivity.this).createRecord(contentValues,"last_update_date");
							} else {
								showCompulsoryUpdateDialog();
							}
						} else {
							// is_agreed defaults to true on this branch because first launch has
							// already passed.
							if (preference.getBoolean("is_agreed", true)) {
								// is_help_needed defaults to true. Users who have not yet been
								// through UpdateGcmForOldUser or the help prompt first send their
								// push id, which leads on to the help dialog.
								if (preference.getBoolean("is_help_needed", true)) {
									if (new ConnectionDetector(SplashActivity.this).isConnectingToInternet()) {
										new UpdateGcmForOldUser().execute();
									} else {
										showInternetNotAvailableDialogForHelpDOwnload();
									}
								} else {
									// A release_no below 73 means the server has not yet
									// acknowledged this release. ReleaseNumberEntry stores 73 only
									// on a "done" reply, so an offline or failed attempt is
									// repeated on the next launch.
									if (preference.getInt("release_no", 0) < 73) {
										if (new ConnectionDetector(SplashActivity.this).isConnectingToInternet()) {
											isReleaseUpdate = true;
											new ReleaseNumberEntry().execute();
										} else {
											showInternetNotAvailableDialogForReleaseNoUpdateDOwnload();
										}
									} else {
										checkLicenseAndStartTOMPA();
									}
								}
							} else {
								showDisclaimer();
							}
						}
					}
				}
			}
		}, 5000);
	}

	private void showCompulsoryUpdateDialog() {
		// The only button closes the activity, so the user must relaunch while online for the
		// 15-day check to pass.
		final MaterialDialog dialog=new MaterialDialog(this);
		dialog.setTitle("Important!");
		dialog.setMessage("App is not updated since long time. There may be a new features and updates available, you need\nto connect internet for a while to check this ! Connect to internet and restart the app.");
		dialog.setPositiveButton("Ok", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		dialog.show();
	}

	private void showInternetNotAvailableDialogForReleaseNoUpdateDOwnload() {
		// Connect dismisses the dialog and opens Wi-Fi settings. Cancel closes the activity.
		final MaterialDialog dialog=new MaterialDialog(SplashActivity.this);
		dialog.setTitle("Please Note !");
		dialog.setMessage("You have started new release for the first time.\nPlease turn on internet for a moment to update your license details.\nThis is necessary for us to serve you better.");
		dialog.setPositiveButton("Connect", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		dialog.setNegativeButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				SplashActivity.this.finish();
			}
		});
		dialog.show();
	}

	private void showInternetNotAvailableDialogForHelpDOwnload() {
		// Same choices as the release dialog, shown when the push-id update for older users needs
		// a connection.
		final MaterialDialog dialog=new MaterialDialog(SplashActivity.this);
		dialog.setMessage("We have introduced many new things with this release of TOM-PA.\u201d\n\n" +
				"It seems that new release is started for the first time.\n Internet is required for a while to enable new mechanism of\nHelp, Notifications, Improved Backup and other important features.");
		dialog.setPositiveButton("Connect", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		dialog.setNegativeButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				SplashActivity.this.finish();
			}
		});
		dialog.show();
	}

	private void checkLicenseAndStartTOMPA() {
		// A ParseException, for instance from an empty or malformed valid_till_date, skips every
		// licence dialog and opens MainActivity with the default financial-year range.
		try {
			checkLicenseActivation();

		} catch (ParseException e) {
			e.printStackTrace();
			initialDateRange();
			startActivity(new Intent(SplashActivity.this,MainActivity.class));
			finish();
		}
	}

	private void gcmRegistrar() {
		// checkDevice and checkManifest throw when the device or manifest lacks push support. Any
		// exception is logged and shown in a toast, and the splash carries on without a
		// registration. register completes asynchronously, so the id logged right afterwards can
		// still be empty.
		try{
			GCMRegistrar.checkDevice(SplashActivity.this);
			GCMRegistrar.checkManifest(SplashActivity.this);
			GCMRegistrar.register(SplashActivity.this,"YOUR_GCM_SENDER_ID");
			Log.d("gcmId",GCMRegistrar.getRegistrationId(SplashActivity.this));
		}catch(Exception e){
			e.printStackTrace();
			Log.d("errorGCM", "error");
			Toast.makeText(SplashActivity.this,e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	// Chooses between four outcomes: expiring today, expired while still active, active, and
	// expired with either a one-time extension or limited mode. isExpired is reset to false first
	// and each branch sets its final value. Each path either opens MainActivity and finishes, or
	// leaves a dialog on screen.
	private void checkLicenseActivation() throws ParseException{
		String valid_date=preference.getString("valid_till_date", "");
		Log.d("digitalIndia", valid_date);
		String toda = getTodaysDate();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		Date date=df.parse(valid_date);
		Date todays=df.parse(toda);
		
		Constants.isExpired=false;
		
		// On the expiry day itself the user is asked once about buying. Both buttons put
		// is_interested false and enter MainActivity. Only Yes also reports the interest to the
		// server. The put is not committed here, so it persists only if a later commit on editor
		// runs.
		if(date.equals(todays) && preference.getBoolean("is_interested", true)){
			Log.d("SkipedBC", "checkLicenseActivation: 1");
			final MaterialDialog intrestedDialog=new MaterialDialog(SplashActivity.this);
			intrestedDialog.setMessage("Your demo will expire within 24 hours. \nAre you interested to buy this product?");
			intrestedDialog.setPositiveButton("Yes", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new IsInterested().execute();
					Constants.isExpired=false;
					initialDateRange();
					intrestedDialog.dismiss();
					editor.putBoolean("is_interested", false);
					startActivity(new Intent(SplashActivity.this,MainActivity.class));
					finish();
				}
			});
			intrestedDialog.setNegativeButton("No", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Constants.isExpired=false;
					initialDateRange();
					intrestedDialog.dismiss();
					editor.putBoolean("is_interested", false);
					startActivity(new Intent(SplashActivity.this,MainActivity.class));
					finish();
				}
			});
			intrestedDialog.show();
		}
		else if(date.before(todays) && preference.getString("user_lic_status", "active").equalsIgnoreCase("active")){
			final AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("Alert!");
			builder.setMessage("Your license is expired.You can renew it for one more year to get services and upgrades.");
			builder.setNegativeButton("Renew Now", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					showPlans();
					editor.putBoolean(Constants.IS_RENEW, true).apply();
					editor.putString("lic_type", "expired");
					editor.commit();
					dialogInterface.dismiss();
					Constants.isExpired = true;
				}
			});
			builder.setNeutralButton("Not now", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					startActivity(new Intent(SplashActivity.this,MainActivity.class));
					finish();
					editor.putString("lic_type", "expired");
					editor.commit();
					editor.putBoolean(Constants.IS_RENEW, false).apply();
					Constants.isExpired = true;
				}
			});
			builder.create().show();
		}
		else {
			// Active means the date has not passed and lic_type is not "expired". A licence valid
			// until tomorrow with lic_type "Demo" enters directly. A future date with lic_type
			// "expired" still takes the expired branch.
			if (!date.before(todays) && !preference.getString("lic_type", "Demo").equalsIgnoreCase("expired")) {
				//Active
				Log.d("SkipedBC", "checkLicenseActivation: 1");
				editor.putBoolean(Constants.IS_RENEW, false).apply();
				Constants.isExpired = false;
				initialDateRange();
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			} else {
				//Expired
				Log.d("SkipedBC", "checkLicenseActivation: 1");
				// The three-day extension is offered only while the is_extension_needed key is
				// absent and the database holds no companies, and it needs a connection. Ok writes
				// that key, so the offer never repeats.
				if (!preference.contains("is_extension_needed") && (new DBHandler(SplashActivity.this).getNumberOfCompinies() <= 0)) {
					if (new ConnectionDetector(SplashActivity.this).isConnectingToInternet()) {

						final MaterialDialog dialog = new MaterialDialog(SplashActivity.this);
						dialog.setTitle("Alert!!");
						dialog.setMessage("Your License is expired. However it seems that you were not able to \nuse and experience the product, so an extension for 3 days will be provided to\nlet you have a full demo of the App.\n");
						dialog.setPositiveButton("Ok", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								// The server and the local value each compute today plus three
								// days separately. For example, both get the 13th when the user
								// presses Ok on the 10th.
								new UpdateExpiryDate().execute();
								Calendar calendar = Calendar.getInstance();
								calendar.add(Calendar.DATE, 3);
								editor.putBoolean("is_extension_needed", false);
								editor.putString("lic_type", "Demo");
								editor.putString("valid_till_date", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
								editor.commit();
								Constants.isExpired = false;
								initialDateRange();
								startActivity(new Intent(SplashActivity.this, MainActivity.class));
								finish();
							}
						});
						dialog.setNegativeButton("Cancel", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								editor.putString("lic_type", "expired");
								// Cancel keeps the expired state but still lets the user into
								// MainActivity in limited mode.
								editor.commit();
								Constants.isExpired = true;
								initialDateRange();
								startActivity(new Intent(SplashActivity.this, MainActivity.class));
								finish();
							}
						});
						dialog.show();
					} else {
						Log.d("SkipedBC", "checkLicenseActivation: 1");
						final MaterialDialog dialog = new MaterialDialog(SplashActivity.this);
						dialog.setTitle("No Internet Connection");
						dialog.setMessage("You may need to connect for a while to complete this operation!");
						// Yes opens Wi-Fi settings and leaves this dialog open. No closes the
						// activity.
						dialog.setPositiveButton("Yes", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
							}
						});
						dialog.setNegativeButton("No", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						});
						dialog.show();
					}
				} else {
					// Reached once the extension has been used or a company exists. Buy Now opens
					// the plans and stays here. Not Now stores lic_type "expired" and enters in
					// limited mode.
					Log.d("SkipedBC", "checkLicenseActivation: 1");
					final MaterialDialog dialog = new MaterialDialog(this);
					dialog.setTitle("Alert!!");
					dialog.setMessage("Your license has crossed 15 days \nand will become a Limited License.\n" +
							"However, it will still ALLOW all your Voucher and Master operations.\n" +
							"Only a few reports operations will become limited.\n" +
							"For any support you may call us on\n09000000000.");
					dialog.setPositiveButton("Buy Now", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showPlans();
							Constants.isExpired = true;
						}
					});
					dialog.setNegativeButton("Not Now", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							editor.putString("lic_type", "expired");
							editor.commit();
							Constants.isExpired = true;
							initialDateRange();
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							finish();
						}
					});
					dialog.show();
				}
			}
		}
	}

	private void showPlans() {
		// Row 0 selects 1 year for 500 and row 1 selects 3 years for 1000. Any other index would
		// keep the previous values. year is also stored through Utils.getSharedPreference before
		// the confirmation opens.
		final ListView listView=new ListView(this);
		final MaterialDialog dialog=new MaterialDialog(this);
		listView.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,new String[]{"(a) Rs. 500.00 - 1 year validity","(b) Rs. 1,000.00 - 3 year validity [save 33%]"}));
		dialog.setContentView(listView);
		dialog.setTitle("Select a Purchase Plan.");
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				switch (i) {
					case 0:
						year=1;
						price=500;
						break;
					case 1:
						year=3;
						price=1000;
						break;
				}
				Utils.getSharedPreference(SplashActivity.this).edit().putInt("year", year).apply();
				showBuyingDetails();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showBuyingDetails() {
		// Builds the confirmation message. When the stored valid_till_date is still in the future,
		// the plan extends from it; for example, 100 days left plus a 3-year plan ends 3 years
		// after that date. Otherwise it counts from now. If the date cannot be parsed, no year is
		// added and today is shown.
		MaterialDialog dialog=new MaterialDialog(this);
		dialog.setTitle("Important!");
		Calendar calendar=Calendar.getInstance();
		SharedPreferences sharedPreferences=Utils.getSharedPreference(this);
		try {
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
			Date valid_till=simpleDateFormat.parse(sharedPreferences.getString("valid_till_date",""));
			if(valid_till.after(new Date(System.currentTimeMillis()))){
				calendar.setTime(valid_till);
				calendar.add(Calendar.YEAR, year);
			}else{
				calendar.add(Calendar.YEAR, year);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy");
		String validity=dateFormat.format(calendar.getTime());
		// price is a float, so 500 is shown as "500.0".
		dialog.setMessage("You are about to make a purchase.\nItem     :  TOM-Pa.\nPrice    :  Rs. "
				+price+"\nValidity :  "+year+" Year [till "+validity+"]");
		dialog.setPositiveButton("Proceed", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Proceed opens the payment screen without dismissing this dialog or finishing the
				// splash.
				callCcavenue();
			}
		});
		dialog.show();
	}

	private void initialization() {
		// Order matters. The dialogs and preferences exist before any task or timer uses them, and
		// the database is prepared before initialDateRange and the later DBHandler queries.
		pDialog=new ProgressDialog(this);
		pDialogForHelpDownload=new ProgressDialog(SplashActivity.this);
		pDialogForHelpDownload.setMessage("Downloading File please wait...");
		pDialogForHelpDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		preference=getSharedPreferences("user_details", MODE_PRIVATE);
		editor=preference.edit();
		dbCopy();
		file=new File(Constants.TOMPA_LOCATION);
		initialDateRange();
	}
	private void dbCopy() {
		// Runs DBHandler.checkDB and then opens and closes a writable handle once, so the database
		// is ready before the delayed checks query it.
		new DBHandler(SplashActivity.this).checkDB(SplashActivity.this);
        new DBHandler(SplashActivity.this).getWritableDatabase().close();
	}
	@SuppressLint("NewApi")
	protected void getUserBasicUserDetails(){
		// Form for a new user's name and mobile number. Each rule marks its field separately, and
		// the confirmation opens only when all pass: a non-empty name and a number of at least 10
		// characters. "12345" is flagged as invalid. Cancel ends the whole process, not just the
		// activity.
		view=LayoutInflater.from(SplashActivity.this).inflate(R.layout.getmono, null,false);
    	final EditText edtMobileNumber=(EditText)view.findViewById(R.id.edtMobileNumberMono);
    	final EditText edtName=(EditText)view.findViewById(R.id.edtNameMono);
    	dialog=new MaterialDialog(SplashActivity.this);
    	dialog.setTitle("Please enter details");
    	dialog.setContentView(view);
    	dialog.setPositiveButton("Ok", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(edtMobileNumber.getText().toString().isEmpty()){
					edtMobileNumber.setError("Please enter mobile number");
				}
				if(edtMobileNumber.getText().toString().length()<10){
					edtMobileNumber.setError("Please enter valid mobile number");
				}
				if(edtName.getText().toString().isEmpty()){
					edtName.setError("Please enter Name");
				}
				if(!edtMobileNumber.getText().toString().isEmpty() && !edtName.getText().toString().isEmpty() && edtMobileNumber.getText().toString().length()>=10){
					final MaterialDialog editDialog=new MaterialDialog(SplashActivity.this);
					editDialog.setMessage("Yor are about to register for a 15 day demo of this app.Would you like to proceed with given details or Edit.");
					// The buttons are swapped on purpose in meaning: the positive "Edit" only
					// closes this confirmation and returns to the still-open form, while the
					// negative "Proceed" registers.
					editDialog.setPositiveButton("Edit", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							editDialog.dismiss();
						}
					});
					editDialog.setNegativeButton("Proceed", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Stores the demo profile through editor without committing. The
							// values are written by the commit in showDisclaimer after
							// LicensingRequest's dialog. number_of_compenies starts at 2 for a
							// demo.
							name = edtName.getText().toString();
							editor.putString("name",name);
							mobileNumber = edtMobileNumber.getText().toString();
							TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							// getLine1Number can be null or empty when the SIM does not report a
							// number. Whatever it gives is sent to the server as a_mobile_number.
							aMobileNumber = telMgr.getLine1Number();
							editor.putString("mobile_number", mobileNumber);
							TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
							editor.putString("imei", "" + Utility.getDeviceId(SplashActivity.this));
							editor.putString("lic_type", "Demo");
							editor.putBoolean("first_time", false);
							editor.putInt("number_of_compenies", 2);
							editor.putString("gmail", Utils.getEmail(SplashActivity.this));
							new LicensingRequest().execute();
							dialog.dismiss();
						}
					});
					editDialog.show();
				}

			}
		});
    	dialog.setNegativeButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				System.exit(0);
			}
		});
    	dialog.show();
    }
	
	protected void showDisclaimer() {
		// Agreement is committed immediately, which also flushes any earlier pending puts on
		// editor.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("Disclaimer Agreement");
		builder.setView(getLayoutInflater().inflate(R.layout.eula, null, false));
		builder.setPositiveButton("I Agree", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				editor.putBoolean("is_agreed", true);
				editor.commit();

				// A missing data folder marks a fresh install, so the folder is created. An
				// existing one means data from an earlier version is present, so companies and
				// vouchers are migrated and the release is reported before the help prompt.
				if (!file.exists())
					file.mkdir();
				else{
					migrateCompanyTable();
					new ReleaseNumberEntry().execute();
				}

				showHelpFileDialogForExitingCustomer();
			}

		});
		builder.setNegativeButton("Not Agree", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Refusal stores false and ends the process, so the next launch shows the
				// disclaimer again.
				editor.putBoolean("is_agreed", false);
				editor.commit();
				dialogInterface.dismiss();
				System.exit(0);
			}

		});
		builder.show();
	}

	protected void initialDateRange(){
		// Sets the financial year from April 1 to March 31 of the following year. Calendar months
		// are zero-based, so 3 is April and 2 is March. In any month of year Y the range is
		// Y-04-01 to (Y+1)-03-31, because it uses the calendar year, not the financial year
		// containing today. The dd/MM/yyyy text is converted to yyyy-MM-dd by Utils.formatDate.
		Calendar calendar=Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), 3, 1);
		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
		Constants.dateRangeStart=Utils.formatDate(df.format(calendar.getTime()),"dd/MM/yyyy","yyyy-MM-dd");
		calendar.set(calendar.get(Calendar.YEAR)+1, 2, 31);
		Constants.dateRangeFinish=Utils.formatDate(df.format(calendar.getTime()),"dd/MM/yyyy","yyyy-MM-dd");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showInternetNotAvailableDialogForHelp(){
		// Yes opens Wi-Fi settings and keeps this dialog open. No closes the activity.
		dialog=new MaterialDialog(SplashActivity.this);
		dialog.setTitle("No Internet Connection");
		dialog.setMessage("Please Start internet to download help file.");
		dialog.setPositiveButton("Yes", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		dialog.setNegativeButton("No", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		dialog.show();
	}

	protected void showInternetNotAvailableDialog(){
		// Shown on first launch without a connection, because the server must be asked whether the
		// device is registered.
		dialog=new MaterialDialog(SplashActivity.this);
		dialog.setTitle("No Internet Connection");
		dialog.setMessage("Please Start internet just to verify your license");
		dialog.setPositiveButton("Yes", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		dialog.setNegativeButton("No", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		dialog.show();
	}
	
	protected void migrateReceiptVoucherData(String file,String companyName){
		// Copies every row of the legacy receipt table vchr1 by column position: 1 date, 2 credit,
		// 3 debit, 4 amount, 5 narration. Column 0 is not read. Flag 0 is
		// SQLiteDatabase.OPEN_READWRITE. An empty table inserts nothing because the loop is
		// bounded by getCount.
		SQLiteDatabase databaseVoucher=SQLiteDatabase.openDatabase(file, null, 0);
		Cursor cursorVoucher=databaseVoucher.rawQuery("select * from vchr1", null);
		cursorVoucher.moveToFirst();
		
		for(int i=0;i<cursorVoucher.getCount();i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("r_date", cursorVoucher.getString(1));
			contentValues.put("cr_to", cursorVoucher.getString(2));
			contentValues.put("dr_by", cursorVoucher.getString(3));
			contentValues.put("amount", cursorVoucher.getString(4));
			contentValues.put("narration", cursorVoucher.getString(5));
			contentValues.put("company_name",companyName);
			new DBHandler(SplashActivity.this).migrateReceipt(contentValues);
			cursorVoucher.moveToNext();
		}
		
		databaseVoucher.close();
	}
	
	protected void migrateCompanyTable(){
		// Reads the legacy company table t1 from the tompa/comp file on external storage and does
		// nothing if that file is absent. Each company row is written with
		// DBHandler.createBackupCompany, and its date columns 6 and 7 are converted from
		// dd/MM/yyyy to yyyy-MM-dd. Then any per-company voucher files are imported.
		File fileMain=new File(Environment.getExternalStorageDirectory()+"/tompa/comp");
		if(fileMain.exists()){
			SQLiteDatabase database=SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory()+"/tompa/comp", null, 0);
			Cursor cursor=database.rawQuery("select * from t1", null);
			
			cursor.moveToFirst();
			
			for(int i=0;i<cursor.getCount();i++){
				ContentValues contentValues=new ContentValues();
				// The folder name comes from the "cnm" column looked up by name, while the stored
				// company name uses column 1 by position.
				String companyName=cursor.getString(cursor.getColumnIndex("cnm"));
				contentValues.put("copany_name", cursor.getString(1));
				contentValues.put("address", cursor.getString(2));
				contentValues.put("contac_no", cursor.getString(3));
				contentValues.put("security", cursor.getInt(4));
				String username="";
				// Column 5 is copied into "password" only when the security flag in column 4 is 1.
				// Otherwise an empty string is stored.
				if(cursor.getInt(4)==1){
					username=cursor.getString(5);
				}
				contentValues.put("password", username);
				contentValues.put("fin_year_from",Utils.formatDate(cursor.getString(6),"dd/MM/yyyy","yyyy-MM-dd"));
				contentValues.put("books_beginning_from",Utils.formatDate(cursor.getString(7),"dd/MM/yyyy","yyyy-MM-dd"));
				
				new DBHandler(SplashActivity.this).createBackupCompany(contentValues);
				
				File fileLedg=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/ledg");
				File fileLedgDat=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/ledg.dat");
				
				// Each data kind may sit under a bare name or with a .dat suffix. The bare file
				// wins when both exist. Ledgers also receive the books-beginning date of column 7
				// as their opening date.
				if(fileLedg.exists() || fileLedgDat.exists()){
					String ledgerName="";
					if(fileLedg.exists()){
						ledgerName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/ledg";
					}
					else{
						ledgerName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/ledg.dat";
					}
					
					migrateLedgerData(ledgerName,companyName,Utils.formatDate(cursor.getString(7),"dd/MM/yyyy","yyyy-MM-dd"));
				}
				
				File fileRcpt=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/rcpt");
				File fileRcptDat=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/rcpt.dat");
				
				if(fileRcpt.exists() || fileRcptDat.exists()){
					String rcptFileLocation="";
					Log.d("fileError", Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/rcpt");
					if(fileRcpt.exists()){
						rcptFileLocation=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/rcpt";
					}
					else{
						rcptFileLocation=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/rcpt.dat";
					}
					
					migrateReceiptVoucherData(rcptFileLocation, companyName);
				}
				
				File filePmnt=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/pmnt");
				File filePmntDat=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/pmnt.dat");
				
				if(filePmnt.exists() || filePmntDat.exists()){
					String pmntFileLocation="";
					if(filePmnt.exists()){
						pmntFileLocation=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/pmnt";
					}
					else{
						pmntFileLocation=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/pmnt.dat";
					}
					
					migratePaymentVoucherData(pmntFileLocation, companyName);
				}
				
				File fileJV=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/jv");
				File fileJVDat= new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/jv.dat");
				
				if(fileJV.exists() || fileJVDat.exists()){
					String jvName="";
					if(fileJV.exists()){
						jvName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/jv";
					}
					else{
						jvName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/jv.dat";
					}
					
					migrateJournalVoucherData(jvName, companyName);
				}
				
				File fileCont=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/cont");
				File fileContDat=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/cont.dat");
				
				if(fileCont.exists() || fileContDat.exists()){
					String contName="";
					if(fileCont.exists()){
						contName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/cont";
					}
					else{
						contName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/cont.dat";
					}
					migrateContraVoucherData(contName, companyName);
				}
				
				File fileSale=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/sale");
				File fileSaleDat=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/sale.dat");
				
				if(fileSale.exists() || fileSaleDat.exists()){
					String saleName="";
					if(fileSale.exists()){
						saleName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/sale";
					}
					else{
						saleName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/sale.dat";
					}
					
					migrateSalesVoucherData(saleName, companyName);
				}
				
				File filePur=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/pur");
				File filePurDat=new File(Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/pur.dat");
				
				if(filePur.exists() || filePurDat.exists()){
					String purName="";
					if(filePur.exists()){
						purName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/pur";
					}
					else{
						purName=Environment.getExternalStorageDirectory()+"/tompa/"+companyName+"/pur.dat";
					}
					
					migratePurchaseVoucherData(purName, companyName);
				}
				
				cursor.moveToNext();
			}
			// Only this outer cursor is closed explicitly. Each helper closes its own database
			// after its loop.
			cursor.close();
			database.close();
		}
	}
	
	private void migratePurchaseVoucherData(String file,String companyName){
		// Maps legacy purchase columns: 1 date, 2 party, 4 to 7 the two deductions, 8 to 13
		// account, amount and two taxes, 14 grand total, 16 narration. Columns 3 and 15 are not
		// read.
		SQLiteDatabase database=SQLiteDatabase.openDatabase(file, null, 0);
		
		Cursor cursor=database.rawQuery("select * from vchr1", null);
		cursor.moveToFirst();
		
		for(int i=0;i<cursor.getCount();i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("date", cursor.getString(1));
			contentValues.put("party", cursor.getString(2));
			contentValues.put("purchase_ac", cursor.getString(8));
			contentValues.put("purchase_amount", cursor.getString(9));
			contentValues.put("tax1_name", cursor.getString(10));
			contentValues.put("tax1_amount", cursor.getString(11));
			contentValues.put("tax2_name", cursor.getString(12));
			contentValues.put("tax2_amount", cursor.getString(13));
			contentValues.put("less1_name", cursor.getString(4));
			contentValues.put("less1_amount", cursor.getString(5));
			contentValues.put("less2_name", cursor.getString(6));
			contentValues.put("less2_amount", cursor.getString(7));
			contentValues.put("grand_total", cursor.getString(14));
			contentValues.put("narration", cursor.getString(16));
			contentValues.put("company_name", companyName);
			// is_negative comes from the grand total, so "-250.00" gives true. A non-numeric total
			// throws NumberFormatException, which nothing here catches.
			contentValues.put("is_negative",Float.parseFloat(cursor.getString(14))<0f);
			new DBHandler(SplashActivity.this).migratePurchaseVoucher(contentValues);
			cursor.moveToNext();
		}
		
		database.close();
	}
	
	private void migrateSalesVoucherData(String file,String companyName){
		// Same column layout as purchases, stored as a sales account and amount.
		SQLiteDatabase database=SQLiteDatabase.openDatabase(file, null, 0);
		
		Cursor cursor=database.rawQuery("select * from vchr1", null);
		cursor.moveToFirst();
		
		for(int i=0;i<cursor.getCount();i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("date", cursor.getString(1));
			contentValues.put("party", cursor.getString(2));
			contentValues.put("sales_ac", cursor.getString(8));
			contentValues.put("sales_amount", cursor.getString(9));
			contentValues.put("tax1_name", cursor.getString(10));
			contentValues.put("tax1_amount", cursor.getString(11));
			contentValues.put("tax2_name", cursor.getString(12));
			contentValues.put("tax2_amount", cursor.getString(13));
			contentValues.put("less1_name", cursor.getString(4));
			contentValues.put("less1_amount", cursor.getString(5));
			contentValues.put("less2_name", cursor.getString(6));
			contentValues.put("less2_amount", cursor.getString(7));
			contentValues.put("grand_total", cursor.getString(14));
			contentValues.put("narration", cursor.getString(16));
			contentValues.put("company_name", companyName);
			// A non-numeric total in column 14 throws here as well.
			contentValues.put("is_negative",Float.parseFloat(cursor.getString(14))<0f);
			new DBHandler(SplashActivity.this).migrateSalesVoucher(contentValues);
			cursor.moveToNext();
		}
		
		database.close();
	}
	
	private void migrateContraVoucherData(String file,String companyName){
		// Contra rows get v_no 0, with column 2 as cr_to and column 3 as dr_by, the same order as
		// receipts.
		SQLiteDatabase database=SQLiteDatabase.openDatabase(file, null, 0);
		
		Cursor cursor=database.rawQuery("select * from vchr1", null);
		cursor.moveToFirst();
		
		for(int i=0;i<cursor.getCount();i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("v_no", 0);
			contentValues.put("date", cursor.getString(1));
			contentValues.put("cr_to", cursor.getString(2));
			contentValues.put("dr_by", cursor.getString(3));
			contentValues.put("amount", cursor.getString(4));
			contentValues.put("narration", cursor.getString(5));
			contentValues.put("company_name",companyName);
			new DBHandler(SplashActivity.this).migrateContra(contentValues);
			cursor.moveToNext();
		}
		
		database.close();
	}
	
	private void migrateJournalVoucherData(String file,String companyName){
		// Journal rows read column 2 as dr_by and column 3 as cr_by, the opposite order of
		// receipts and payments.
		SQLiteDatabase database=SQLiteDatabase.openDatabase(file, null, 0);
		
		Cursor cursor=database.rawQuery("select * from vchr1", null);
		cursor.moveToFirst();
		
		for(int i=0;i<cursor.getCount();i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("v_no", 0);
			contentValues.put("date", cursor.getString(1));
			contentValues.put("dr_by", cursor.getString(2));
			contentValues.put("cr_by", cursor.getString(3));
			contentValues.put("amount", cursor.getString(4));
			contentValues.put("narration", cursor.getString(5));
			contentValues.put("company_name",companyName);
			new DBHandler(SplashActivity.this).migrateJournal(contentValues);
			cursor.moveToNext();
		}
		
		database.close();
	}
	
	@SuppressLint("NewApi")
	private void migrateLedgerData(String file,String companyName,String beginningDate){
		SQLiteDatabase database=SQLiteDatabase.openDatabase(file, null, 0);
		
		Cursor cursor=database.rawQuery("select * from t1", null);
		cursor.moveToFirst();
		
		for(int i=0;i<cursor.getCount();i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("name", cursor.getString(1));
			contentValues.put("under_group", cursor.getString(2));
			contentValues.put("amount", cursor.getString(3).isEmpty()?"0":cursor.getString(3));
			contentValues.put("type", cursor.getString(4).equalsIgnoreCase("Dr.")?1:0);
			contentValues.put("company_name",companyName);
			contentValues.put("isOpeningStock", 2);
			contentValues.put("opening_date",beginningDate);
			contentValues.put("closing_date","");
			contentValues.put("opening_amount", cursor.getString(3).isEmpty()?"0":cursor.getString(3));
			contentValues.put("closing_amount", 0);
			contentValues.put("opening_type", cursor.getString(4).equalsIgnoreCase("Dr.")?1:0);
			contentValues.put("closing_type", 1);
			new DBHandler(SplashActivity.this).migrateLedger(contentValues);
			cursor.moveToNext();
		}
		
		database.close();
	}
	
	private void migratePaymentVoucherData(String file,String companyName){
		// Payment rows take dr_by from column 3 and cr_by from column 2, each with v_no 0.
		SQLiteDatabase database=SQLiteDatabase.openDatabase(file, null, 0);
		
		Cursor cursor=database.rawQuery("select * from vchr1", null);
		cursor.moveToFirst();
		
		for(int i=0;i<cursor.getCount();i++){
			ContentValues contentValues=new ContentValues();
			contentValues.put("date", cursor.getString(1));
			contentValues.put("v_no", 0);
			contentValues.put("dr_by", cursor.getString(3));
			contentValues.put("cr_by", cursor.getString(2));
			contentValues.put("amount", cursor.getString(4));
			contentValues.put("narration", cursor.getString(5));
			contentValues.put("company_name",companyName);
			new DBHandler(SplashActivity.this).migratePayment(contentValues);
			cursor.moveToNext();
		}
		
		database.close();
	}
	public void callCcavenue() {

		randomNum = ServiceUtility.randInt(0, 9999999);
		Intent intent = new Intent(SplashActivity.this,WebViewActivity.class);
		intent.putExtra("access_code", "YOUR_ACCESS_CODE");
		intent.putExtra("merchant_id", "YOUR_MERCHANT_ID");
		intent.putExtra("order_id", "" + randomNum);
		intent.putExtra("currency", "INR");
		intent.putExtra("amount", "" + price);
		intent.putExtra("redirect_url", "https://www.licence-server.example/PHP/ccavResponseHandler.php");
		intent.putExtra("cancel_url", "https://www.licence-server.example/PHP/ccavResponseHandler.php");
		intent.putExtra("rsa_key_url", "https://www.licence-server.example/PHP/GetRSA.php");
		startActivity(intent);
	}

	private void showHelpFileDialogForExitingCustomer() {
		// The flag is committed before the dialog appears, so existing users are asked only once
		// even if they quit now.
		editor.putBoolean("is_help_needed", false);
		editor.commit();
		final MaterialDialog dialog=new MaterialDialog(SplashActivity.this);
		dialog.setMessage("We have introduced help for TOM-PA.Do you want to download it NOW?");
		dialog.setPositiveButton("Yes", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Yes starts the download without dismissing this dialog. The download's
				// onPostExecute continues to the licence check.
				new DownloadHelpFile().execute("https://licence-server.example/T2Mp/Tom-Pa%20Help.pdf");
			}
		});
		dialog.setNegativeButton("Later", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Later runs the company migration and then the licence check directly. A
				// ParseException still enters MainActivity.
				migrateCompanyTable();
				editor.commit();

				initialDateRange();
				try {
					checkLicenseActivation();
				} catch (ParseException e) {
					e.printStackTrace();
					startActivity(new Intent(SplashActivity.this,MainActivity.class));
					finish();
				}
			}
		});
		dialog.show();
	}

	private void showHelpFileAvailableDIalog() {
		// Same prompt for users reaching it through UpdateGcmForOldUser. Later goes straight to
		// the licence check because no migration is due on that path.
		final MaterialDialog dialog=new MaterialDialog(SplashActivity.this);
		dialog.setMessage("We have introduced help for TOM-PA.Do you want to download it?");
		dialog.setPositiveButton("Yes", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				new DownloadHelpFile().execute("https://licence-server.example/T2Mp/Tom-Pa%20Help.pdf");
			}
		});
		dialog.setNegativeButton("Later", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				checkLicenseAndStartTOMPA();
			}
		});
		dialog.show();
	}
//**************Asyntask**************************************
	public class LicensingRequest extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... voids) {
			String reg_result="";
			TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost("https://www.licence-server.example/t2MP/reg1.php");
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("imei", Utility.getDeviceId(SplashActivity.this)));
			list.add(new BasicNameValuePair("name", name));
			list.add(new BasicNameValuePair("mobile_number", mobileNumber));
			list.add(new BasicNameValuePair("a_mobile_number", aMobileNumber));
			list.add(new BasicNameValuePair("email", Utils.getEmail(SplashActivity.this)));
			list.add(new BasicNameValuePair("expdate", getValidTillDate()));
			list.add(new BasicNameValuePair("gcm",GCMRegistrar.getRegistrationId(SplashActivity.this)));
			try {
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> handler=new BasicResponseHandler();
				reg_result=client.execute(post, handler);
				Log.d("TAG",reg_result);
			} catch (Exception e) {
				reg_result=e.getMessage();
			}
			return reg_result;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			final MaterialDialog dialog=new MaterialDialog(SplashActivity.this);
			dialog.setTitle("Congratulations!");
			dialog.setMessage("Your mobile is registered for demo,you can use it till "
					+Utils.formatDate(getValidTillDate(),"yyyy-MM-dd","dd/MM/yyyy"));
			dialog.setPositiveButton("Ok", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					editor.putString("activation_date", getTodaysDate());
					editor.putString("valid_till_date", getValidTillDate());
					dialog.dismiss();
					showDisclaimer();
				}
			});
			dialog.show();

		}
	}
///////////Async Task Renew
	public class checkLicense extends AsyncTask<Void, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please wait...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... voids) {
			String result;TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost("https://www.licence-server.example/t2MP/lic1.php");
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("imei", Utility.getDeviceId(SplashActivity.this)));
			list.add(new BasicNameValuePair("gcm", GCMRegistrar.getRegistrationId(SplashActivity.this)));
			try {
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> handler=new BasicResponseHandler();
				result=client.execute(post, handler);
				Log.d("TAG",result);
			} catch (Exception e) {
				result=e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// The literal reply "no records found" means an unknown device, so the details form
			// opens. Any other reply is parsed as {"data":[{...}]}, using only the first element's
			// cname, mobno, gmid, no_company, typ, actidate and expdate.
			if(s.equalsIgnoreCase("no records found")) {
				getUserBasicUserDetails();
			}else{
				JSONObject objectMain = null;
				try {
					// A device already known to the server is treated as having accepted the
					// disclaimer, so is_agreed is set and showDisclaimer is skipped.
					editor.putBoolean("is_agreed", true);
					objectMain = new JSONObject(s);
					JSONArray array = objectMain.getJSONArray("data");
					JSONObject object=array.getJSONObject(0);
					Log.d("typ", object.getString("typ").equalsIgnoreCase("y")+"");
					name=object.getString("cname");
					editor.putString("name",name);
					mobileNumber = object.getString("mobno");
					TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					aMobileNumber = telMgr.getLine1Number();
					editor.putString("mobile_number", mobileNumber);
					TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					editor.putString("imei", "" + Utility.getDeviceId(SplashActivity.this));
					editor.putBoolean("first_time", false);
					editor.putInt("number_of_compenies",2);
					editor.putString("gmail", object.getString("gmid"));
					// An empty no_company keeps the default limit of 2, and a number such as "5"
					// replaces it. typ "y" in any letter case marks a paid, active licence, and
					// anything else keeps a demo.
					if(!object.getString("no_company").isEmpty()) {
						editor.putInt("number_of_compenies",Integer.parseInt(object.getString("no_company")));
					}
					if(object.getString("typ").equalsIgnoreCase("y")){

						editor.putString("lic_type", "active");
						editor.putString("user_lic_status","active");
					}
					else {
						editor.putString("lic_type", "Demo");
					}

						editor.putString("activation_date",object.getString("actidate"));
						editor.putString("valid_till_date",object.getString("expdate"));
					editor.commit();
				} catch (JSONException e) {
					// Release entry and help dialog still follow below
				}finally {
					// Runs after both a parse success and a JSONException. Puts made before a
					// failure remain pending on editor until a later commit.
					new ReleaseNumberEntry().execute();
					showHelpFileDialogForExitingCustomer();
				}
			}
			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class UpdateGcmForOldUser extends AsyncTask<Void,Void,Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please wait");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			String gcm="";
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost("https://www.licence-server.example/t2MP/old_user_gcm.php");
			List<NameValuePair> list=new ArrayList<>();
			list.add(new BasicNameValuePair("imei",preference.getString("imei","")));
			list.add(new BasicNameValuePair("gcm",GCMRegistrar.getRegistrationId(SplashActivity.this)));

			try{
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> handler=new BasicResponseHandler();
				gcm=client.execute(post,handler);
				Log.d("TAG",gcm);
			}
			catch (Exception e){
				gcm=e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			editor.putBoolean("is_help_needed",false);
			editor.commit();
			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			showHelpFileAvailableDIalog();
		}
	}

	public class ReleaseNumberEntry extends AsyncTask<Void,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the message is set and the spinner is not shown. onPostExecute still dismisses
			// whatever pDialog shows at that time.
			pDialog.setMessage("Please wait");
		}

		@Override
		protected String doInBackground(Void... voids) {
			String result="";
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost("https://licence-server.example/t2MP/release.php");
			List<NameValuePair> list=new ArrayList<>();
			list.add(new BasicNameValuePair("imei",preference.getString("imei","")));
			list.add(new BasicNameValuePair("release_no", "73"));
			String[] compayNames=new DBHandler(SplashActivity.this).getCompanyNames();
			for(int i=0;i<compayNames.length;i++){
				if(i==0){
					list.add(new BasicNameValuePair("comp1",""+new DBHandler(SplashActivity.this).getTotalVouchersInCompany(compayNames[i])));
				}
				else{
					list.add(new BasicNameValuePair("comp2",""+new DBHandler(SplashActivity.this).getTotalVouchersInCompany(compayNames[i])));
				}
			}

			list.add(new BasicNameValuePair("release_no", "73"));

			try{
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> handler=new BasicResponseHandler();
				result=client.execute(post,handler);
				Log.d("TAG",result);
			}
			catch(Exception e){
				result=e.getMessage();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Only the exact reply "done", in any letter case, records the release locally. Any
			// other reply leaves release_no below 73, so the report repeats next launch.
			if(s.equalsIgnoreCase("done")){
				editor.putInt("release_no",73);
				editor.commit();
			}
			try {
				pDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Continues to the licence check only for the run started by the splash timer. Other
			// callers already have their own next step.
			if (isReleaseUpdate) checkLicenseAndStartTOMPA();
		}
	}

	public class IsInterested extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please Wait...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String interested;
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("https://www.licence-server.example/t2MP/updlic.php");
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("imei", preference.getString("imei", "")));
			try {
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> handler = new BasicResponseHandler();
				interested = client.execute(post, handler);
				Log.d("TAG", interested);
			} catch (Exception e) {
				e.printStackTrace();
				interested = e.getMessage();
			}
			return interested;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (pDialog.isShowing())
				try {
					pDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			Log.d("echo", s);
		}
	}

	public class UpdateExpiryDate extends AsyncTask<Void,Void,Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please Wait");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			String result="";

			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost("https://www.licence-server.example/t2MP/expiry.php");
			List<NameValuePair> list=new ArrayList<>();
			list.add(new BasicNameValuePair("imei",preference.getString("imei","")));
			Calendar calendar=Calendar.getInstance();
			calendar.add(Calendar.DATE, 3);
			list.add(new BasicNameValuePair("exp_date",new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime())));
			try{
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> handler=new BasicResponseHandler();
				result=client.execute(post,handler);
				Log.d("TAG",result);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	public class DownloadHelpFile extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialogForHelpDownload.show();
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Progress arrives as text and is parsed back to an int before it is given to the
			// dialog.
			pDialogForHelpDownload.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// Used for the percentage below. A 512000-byte file reports 50 after 256000 bytes
				// because total*100 is computed as a long before dividing.
				int lenghtOfFile = connection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),8192);

				// Output stream
				OutputStream output = new FileOutputStream(Constants.TOMPA_LOCATION +"/Tom-Pa Help.pdf");

				byte data[] = new byte[1024];
				long total = 0;

				// read returns -1 at end of stream. Each chunk's byte count is added to the total
				// and exactly that many bytes are written.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress(""+(int)((total*100)/lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
				return "error";
			}
			return Constants.TOMPA_LOCATION +"/Tom-Pa Help.pdf";
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			// The user learns the outcome only from a toast. Success or failure, the flow always
			// continues to the licence check.
			pDialogForHelpDownload.dismiss();
			if (file_url.equalsIgnoreCase("error"))
				Toast.makeText(SplashActivity.this,"Problem while downloading help file.Please try again.", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(SplashActivity.this, "File location: "+ file_url, Toast.LENGTH_LONG).show();
			checkLicenseAndStartTOMPA();
		}
	}
	public class GetMarketLastSptr extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... voids) {
			String result="";
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost("https://licence-server.example/t2MP/market_sptr.php");
			List<NameValuePair> list=new ArrayList<>();
			list.add(new BasicNameValuePair("imei",Utils.getSharedPreference(SplashActivity.this).getString("imei","")));

			try {
				post.setEntity(new UrlEncodedFormEntity(list));
				ResponseHandler<String> handler=new BasicResponseHandler();
				result=client.execute(post,handler);
			} catch (Exception e) {
				e.printStackTrace();
				result="error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				// "error" or a reply without all four keys throws here, leaving the previously
				// stored values in place. Keys read before a missing one are still saved, because
				// each is applied separately.
				JSONObject jsonObject=new JSONObject(s);
				Utils.getSharedPreference(SplashActivity.this).edit().putString("market",jsonObject.getString("market")).apply();
				Utils.getSharedPreference(SplashActivity.this).edit().putString("market_msg",jsonObject.getString("market_msg")).apply();
				Utils.getSharedPreference(SplashActivity.this).edit().putString("last_sptr",jsonObject.getString("last_sptr")).apply();
				Utils.getSharedPreference(SplashActivity.this).edit().putString("last_sptr_message",jsonObject.getString("last_sptr_message")).apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
