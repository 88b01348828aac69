/*
 * Lists companies as buttons and, when one is tapped, backs that company's records up into a fresh
 * copy of a bundled SQLite template. A tap creates a folder named after the company under
 * Constants.TOMPA_LOCATION. If the "custom_backup" preference is on, a directory picker is
 * launched, and onActivityResult continues the job in the picked directory after a confirmation
 * dialog. Either way copyDataBase first writes the asset "tompa" to <folder>/<company name>.
 * BackUpTask then opens that file and inserts the company row, then the ledger and voucher rows
 * read through DBHandler, while the shared ProgressDialog tracks the steps. The db, file and
 * selectedPosition fields carry state between the tap, the picker result and the task.
 */
package com.melnonex.satellite.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.quarinia.filepicker.FilePickerActivity;
import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.R;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BackupCompanyAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	/**
	 * Single progress dialog reused by every BackUpTask run; its bar runs from 0 to 6, one step
	 * per table group published in doInBackground.
	 */
	ProgressDialog pDialog;
	File tompaFolder;
	/**
	 * Handle on the backup copy being filled, set by BackUpTask or backupData and closed at the
	 * end of each; it points at whichever backup opened it last.
	 */
	SQLiteDatabase db;
	/**
	 * Request code checked in onActivityResult to recognise the directory picker's result.
	 */
	public static final int REQUEST_PICK_DIRECTORY = 111;
	/**
	 * Backup folder of the company last chosen, written on tap and again from the picker result so
	 * the dialog's OK handler can create it.
	 */
	File file;
	/**
	 * Row index saved on tap; onActivityResult reads it because the picker result carries no
	 * position.
	 */
	int selectedPosition;
	/**
	 * Texts shown by the progress dialog, indexed by the value passed to publishProgress, which
	 * ranges from 0 to 6.
	 */
	String[] backupMessages={"Backing Up Ledgers","Backing Up Receipt Vouchers","Backing Up Payment Vouchers","Backing Up Journal Vouchers","Backing Up Contra Vouchers","Backing Up Sales Vouchers","Backing Up Purchase Vouchers"};

	/**
	 * Creates the backup root folder if it is absent; mkdir makes only the last path level, so the
	 * parent of Constants.TOMPA_LOCATION must already exist.
	 */
	public BackupCompanyAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		mContext = context;
		this.data = data;
		inflater = LayoutInflater.from(mContext);

		tompaFolder = new File(Constants.TOMPA_LOCATION);

		if (!tompaFolder.exists()) {

			tompaFolder.mkdir();
		}
		
		pDialog=new ProgressDialog(mContext);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Max 6 equals the last publishProgress value, so the bar is full once the purchase
		// voucher step starts.
		pDialog.setMax(6);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder viewholder;

		// Inflates and looks up the button only for new rows; recycled rows reuse the Holder
		// stored as the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.complist_row_layout_even, parent, false);
			viewholder = new Holder();

			viewholder.btnCompany = (Button) convertView
					.findViewById(R.id.btnCompanyName);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Holder) convertView.getTag();
		}
		viewholder.btnCompany.setText(data.get(position).get("copany_name"));
		// The listener is set on every bind, so a recycled row always acts on its current position
		// rather than the one it was first inflated for.
		viewholder.btnCompany.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectedPosition = position;
				// Example: for company "Demo" the folder is TOMPA_LOCATION/Demo and the database
				// file becomes TOMPA_LOCATION/Demo/Demo.
				file = new File(Constants.TOMPA_LOCATION + "/"
						+ data.get(position).get("copany_name"));
				if (file.exists()) {
					file.delete();
					file.mkdir();

				} else {
					file.mkdir();
				}
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				// Defaults to false, so backups go straight to the default folder; when true, the
				// picker opens and the work resumes in onActivityResult.
				boolean b = preferences.getBoolean("custom_backup", false);
				if (b) {
					openFileDirectory(file);

				} else {

					try {
						// The template must be copied before the task starts, since the task opens
						// the file with OPEN_READWRITE only, which does not create a missing
						// database.
						copyDataBase(mContext, Constants.TOMPA_LOCATION + "/"
								+ data.get(position).get("copany_name") + "/",
								data.get(position).get("copany_name"));

						// Arguments are the folder path ending in "/", the company name (also the
						// database file name) and the row position as a string, parsed back in
						// doInBackground.
						new BackUpTask()
								.execute(Constants.TOMPA_LOCATION
										+ "/"
										+ data.get(position).get("copany_name")
										+ "/", data.get(position).get(
										"copany_name"), position + "");

					} catch (IOException e) {
						e.printStackTrace();

						Toast.makeText(mContext,
								"Sorry,We are unable to backup this company",
								Toast.LENGTH_LONG).show();
					}
				}

			}
		});

		return convertView;
	}
	
	/**
	 * Fills the copied template off the UI thread, while onPreExecute, onProgressUpdate and
	 * onPostExecute run on the UI thread and drive pDialog.
	 */
	public class BackUpTask extends AsyncTask<String, Integer,String>{

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			
			pDialog.setMessage(backupMessages[0]);
			pDialog.show();
			}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// values[0] indexes both the message array and the bar, so it has to stay between 0
			// and 6.
			pDialog.setMessage(backupMessages[values[0]]);
			pDialog.setProgress(values[0]);
		}
		
		@Override
		protected String doInBackground(String... params) {
			Utils.setPermissiveThreadPolicy();
			String str = "success";
			
			int position=Integer.valueOf(params[2]);
			
			// Opens the file written by copyDataBase at folder path plus company name.
			db = SQLiteDatabase.openDatabase(params[0] + params[1], null,
					SQLiteDatabase.OPEN_READWRITE);

			// This local DBHandler hides the db field, which is why the writes below go through
			// BackupCompanyAdapter.this.db.
			DBHandler db = new DBHandler(mContext);
			// Source row looked up by the c_id of the chosen company; only the first result is
			// copied, so an empty result throws here.
			ArrayList<HashMap<String, String>> list = db.getCompanyDetailsById(Integer.valueOf(data
					.get(position).get("c_id")));
			
			BackupCompanyAdapter.this.db.insert("company", null,
					getContentValues(list.get(0)));

			ArrayList<HashMap<String, String>> listAccountMaster = new DBHandler(
					mContext).backupAccountMaster(params[1]);
			Log.d("tag", "abcd " + listAccountMaster.size());
			
			// Each publishProgress is sent after the next table's source rows are read and before
			// they are inserted, in the order account_master, receipt, payment, contra, journal,
			// sales, purchase.
			publishProgress(0);
			for (int i = 0; i < listAccountMaster.size(); i++) {
				Log.d("tag", "abcd");
				// Each map becomes one row with its keys as column names; SQLiteDatabase.insert
				// returns -1 for a row it cannot write instead of throwing, so the loop carries
				// on.
				BackupCompanyAdapter.this.db.insert("account_master", null,
						getContentValues(listAccountMaster.get(i)));
			}

			ArrayList<HashMap<String, String>> listReceiptVouchers = new DBHandler(
					mContext).backupReceiptVouchers(params[1]);
			
			publishProgress(1);
			for (int i = 0; i < listReceiptVouchers.size(); i++) {
				Log.d("tag", "receipt " + listReceiptVouchers.get(i).get("r_id"));
				BackupCompanyAdapter.this.db.insert("receipt_vouchers", null,
						getContentValues(listReceiptVouchers.get(i)));
			}

			ArrayList<HashMap<String, String>> listPaymentVouchers = new DBHandler(
					mContext).backupPaymentVouchers(params[1]);
			
			publishProgress(2);
			for (int i = 0; i < listPaymentVouchers.size(); i++) {
				Log.d("tag", "payment " + listPaymentVouchers.get(i).get("p_id"));
				BackupCompanyAdapter.this.db.insert("payment_voucher", null,
						getContentValues(listPaymentVouchers.get(i)));
			}

			ArrayList<HashMap<String, String>> listContraVouchers = new DBHandler(
					mContext).backupContraVouchers(params[1]);
			
			publishProgress(3);
			for (int i = 0; i < listContraVouchers.size(); i++) {
				Log.d("tag", "Contra " + listContraVouchers.get(i).get("c_id"));
				BackupCompanyAdapter.this.db.insert("contra_voucher", null,
						getContentValues(listContraVouchers.get(i)));
			}

			ArrayList<HashMap<String, String>> listJournalVouchers = new DBHandler(
					mContext).backupJournalVouchers(params[1]);
			
			publishProgress(4);
			for (int i = 0; i < listJournalVouchers.size(); i++) {
				Log.d("tag", "Journal " + listJournalVouchers.get(i).get("j_id"));
				BackupCompanyAdapter.this.db.insert("journal_voucher", null,
						getContentValues(listJournalVouchers.get(i)));
			}

			ArrayList<HashMap<String, String>> listSalesVouchers = new DBHandler(
					mContext).backupSalesVouchers(params[1]);
			
			publishProgress(5);
			for (int i = 0; i < listSalesVouchers.size(); i++) {
				Log.d("tag", "Sales " + listSalesVouchers.get(i).get("s_id"));
				BackupCompanyAdapter.this.db.insert("sales_voucher", null,
						getContentValues(listSalesVouchers.get(i)));
			}

			ArrayList<HashMap<String, String>> listPurchaseVouchers = new DBHandler(
					mContext).backupPurchaseVouchers(params[1]);
			
			publishProgress(6);
			for (int i = 0; i < listPurchaseVouchers.size(); i++) {
				Log.d("tag", "purchase "
						+ listPurchaseVouchers.get(i).get("p_id"));
				BackupCompanyAdapter.this.db.insert("purchase_voucher", null,
						getContentValues(listPurchaseVouchers.get(i)));
			}
			Utils.resetThreadPolicy();
			// Closes the handle opened at the top of this method.
			BackupCompanyAdapter.this.db.close();
			
			
			return str;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.equalsIgnoreCase("error")) {
				Toast.makeText(mContext, "Sorry,We are unable to restore your data.", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			} else {

				// onPostExecute runs on the UI thread, so this Handler posts to it; the 2-second
				// delay keeps the last message visible before the dialog closes.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						pDialog.dismiss();
					}
				};
				handler.postDelayed(runnable, 2000);

			}
			
		}
		
	}

	class Holder {
		Button btnCompany;
	}

	/**
	 * Runs only if the hosting Activity passes its own results on, since this adapter is not an
	 * Activity. It reads the first entry of the picker's "file_path" list as the chosen directory
	 * and, once OK is pressed, repeats the tap's copy-then-task sequence under <picked
	 * dir>/<company name>.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
	    Log.d("MyAdapter", "onActivityResult");
	    
	    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_DIRECTORY) 
	    {
	        // get the picked directory
	        try {
	        	if (intent.hasExtra("file_path")) {
					final List files = (List) intent.getSerializableExtra("file_path");

                  // Example: picked directory "/sdcard/Backups" and company "Demo" give
                  // /sdcard/Backups/Demo, and the database goes to /sdcard/Backups/Demo/Demo.
                  file=new File(files.get(0)+"/"+data.get(selectedPosition).get("copany_name"));
					
					
					final MaterialDialog materialDialog=new MaterialDialog(mContext);
					materialDialog.setTitle("Caution !");
					materialDialog.setMessage("Backup of your data for this company will be stored in the new location as under : "+file.getPath()+"/"+data.get(selectedPosition).get("copany_name")+"\n \n"
							+ " You will need to remember this in order to restore this data in future.");
					materialDialog.setPositiveButton("ok", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							
							// The folder is created only when OK is pressed.
							if(file.exists()){
								file.delete();
								file.mkdir();
							}else{
								file.mkdir();
							}
							
							try {
								copyDataBase(mContext, files.get(0)+"/"+data.get(selectedPosition).get("copany_name")+"/", data.get(selectedPosition).get("copany_name"));
								new BackUpTask().execute(files.get(0)+"/"+data.get(selectedPosition).get("copany_name")+"/", data.get(selectedPosition).get("copany_name"),selectedPosition+"");
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(mContext,
										"Sorry,We are unable to backup this company",
										Toast.LENGTH_LONG).show();
							}
							
							materialDialog.dismiss();
						}
					});
					materialDialog.show();
				}

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	    }
	}
	
	/**
	 * Requires mContext to be an Activity because the picker is started for a result; any other
	 * Context throws ClassCastException. The folder is passed as the picker's starting path with
	 * the "only_directories" flag set.
	 */
	private void openFileDirectory(File dir) 
	{
	    Intent intent = new Intent(mContext, FilePickerActivity.class);
	    intent.putExtra("file_path", dir.getPath());
	    intent.putExtra("only_directories", true);
	    ((Activity) mContext).startActivityForResult(intent, REQUEST_PICK_DIRECTORY);
	}
	
	/**
	 * Performs the same inserts as BackUpTask.doInBackground on the calling thread, with no
	 * progress updates, and ends with a success toast; the template file must already exist at
	 * path + companyName.
	 */
	protected void backupData(String path,String companyName,int position) {
		Utils.setPermissiveThreadPolicy();
		 db = SQLiteDatabase.openDatabase(path + companyName,
				null, SQLiteDatabase.OPEN_READWRITE);

		
		DBHandler db = new DBHandler(mContext);
		ArrayList<HashMap<String, String>> list = db.getCompanyDetailsById(Integer.valueOf(data
				.get(position).get("c_id")));
		
		this.db.insert("company", null,
				getContentValues(list.get(0)));

		ArrayList<HashMap<String, String>> listAccountMaster = new DBHandler(
				mContext).backupAccountMaster(companyName);
		Log.d("tag", "abcd " + listAccountMaster.size());
		for (int i = 0; i < listAccountMaster.size(); i++) {
			Log.d("tag", "abcd");
			this.db.insert("account_master", null,
					getContentValues(listAccountMaster.get(i)));
		}

		ArrayList<HashMap<String, String>> listReceiptVouchers = new DBHandler(
				mContext).backupReceiptVouchers(companyName);
		for (int i = 0; i < listReceiptVouchers.size(); i++) {
			Log.d("tag", "receipt " + listReceiptVouchers.get(i).get("r_id"));
			this.db.insert("receipt_vouchers", null,
					getContentValues(listReceiptVouchers.get(i)));
		}

		ArrayList<HashMap<String, String>> listPaymentVouchers = new DBHandler(
				mContext).backupPaymentVouchers(companyName);
		for (int i = 0; i < listPaymentVouchers.size(); i++) {
			Log.d("tag", "payment " + listPaymentVouchers.get(i).get("p_id"));
			this.db.insert("payment_voucher", null,
					getContentValues(listPaymentVouchers.get(i)));
		}

		ArrayList<HashMap<String, String>> listContraVouchers = new DBHandler(
				mContext).backupContraVouchers(companyName);
		for (int i = 0; i < listContraVouchers.size(); i++) {
			Log.d("tag", "Contra " + listContraVouchers.get(i).get("c_id"));
			this.db.insert("contra_voucher", null,
					getContentValues(listContraVouchers.get(i)));
		}

		ArrayList<HashMap<String, String>> listJournalVouchers = new DBHandler(
				mContext).backupJournalVouchers(companyName);
		for (int i = 0; i < listJournalVouchers.size(); i++) {
			Log.d("tag", "Journal " + listJournalVouchers.get(i).get("j_id"));
			this.db.insert("journal_voucher", null,
					getContentValues(listJournalVouchers.get(i)));
		}

		ArrayList<HashMap<String, String>> listSalesVouchers = new DBHandler(
				mContext).backupSalesVouchers(companyName);
		for (int i = 0; i < listSalesVouchers.size(); i++) {
			Log.d("tag", "Sales " + listSalesVouchers.get(i).get("s_id"));
			this.db.insert("sales_voucher", null,
					getContentValues(listSalesVouchers.get(i)));
		}

		ArrayList<HashMap<String, String>> listPurchaseVouchers = new DBHandler(
				mContext).backupPurchaseVouchers(companyName);
		for (int i = 0; i < listPurchaseVouchers.size(); i++) {
			Log.d("tag", "purchase "
					+ listPurchaseVouchers.get(i).get("p_id"));
			this.db.insert("purchase_voucher", null,
					getContentValues(listPurchaseVouchers.get(i)));
		}
		Toast.makeText(mContext, "Data backed up successfully", Toast.LENGTH_SHORT).show();
		Utils.resetThreadPolicy();
		this.db.close();
	}
	

	/**
	 * Copies every entry as a string value keyed by column name, so the map's keys must match the
	 * target table's columns.
	 */
	private ContentValues getContentValues(HashMap<String, String> data) {
		ContentValues values = new ContentValues();

		Set<String> keys = data.keySet();

		Iterator<String> it = keys.iterator();

		while (it.hasNext()) {
			String key = it.next();
			String value = data.get(key);
			values.put(key, value);
		}
		return values;
	}

	/**
	 * Overwrites path + databaseName with the bundled asset "tompa", 1 KB at a time; path must end
	 * with a separator and its folder must exist, or FileOutputStream throws
	 * FileNotFoundException, an IOException the callers catch.
	 */
	public void copyDataBase(Context context, String path, String databaseName)
			throws IOException {
		// Open the bundled template db as the input stream
		InputStream myInput = context.getAssets().open("tompa");

		// Path to the db to be created
		String outFileName = path + databaseName;

		// Open the empty db as the output stream
		try {
			OutputStream myOutput = new FileOutputStream(outFileName);
			try {
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop; a short final chunk is
				// written with its real length.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			} finally {
				// Close the streams, also when a write fails
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
		System.out.println("coppppppppppyyyyyyyyyy");
		

	}
	

}
