/*
 * Backs up one company's accounting data and hands the result to a mail app. The list shows one
 * button per company; a tap recreates a folder named after the company under
 * Constants.TOMPA_LOCATION and copies the bundled "tompa" database asset into it as a file with
 * the same name. It then runs BackUpTask, which opens that copy, inserts the company row and the
 * rows of seven further tables fetched through DBHandler, and advances the shared ProgressDialog.
 * When the task finishes, it starts a send intent with the file attached through FileProvider.
 * copyDataBase must finish before the task opens the file, so it runs first, on the UI thread.
 */
package com.melnonex.satellite.adapters;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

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

public class BackupAndMailAdapter extends BaseAdapter
{
    /**
     * Used to inflate rows, build DBHandler instances, show toasts and the dialog, and start the
     * mail activity.
     */
    Context mContext;
    /**
     * Each map is read by the keys "copany_name" and "c_id"; the key spelling must match the maps
     * the caller builds.
     */
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    /**
     * Shared by backupData and BackUpTask; each opens it on the company copy and closes it at the
     * end.
     */
    private SQLiteDatabase db;
    /**
     * Reassigned on every tap to the folder of the company that was tapped.
     */
    private File file;

    /**
     * Created once and reused by every backup run, so only one run should show it at a time.
     */
    private ProgressDialog pDialog;

    //Indexed by the progress value published while each table is backed up
    private String[] backupMessages = new String[]{"Backing Up Ledgers","Backing Up Receipt Vouchers","Backing Up Payment Vouchers","Backing Up Contra Vouchers","Backing Up Journal Vouchers","Backing Up Sales Vouchers","Backing Up Purchase Vouchers"};

    /**
     * Creates the backup root folder if it is missing. File.mkdir creates only the last path
     * level, so the parent of TOMPA_LOCATION must already exist.
     */
    public BackupAndMailAdapter(Context context, ArrayList<HashMap<String, String>> list)
    {
        mContext = context;
        data = list;
        inflater = LayoutInflater.from(context);

        File fol = new File(Constants.TOMPA_LOCATION);
        if (!fol.exists())
        {
            fol.mkdir();
        }

        pDialog = new ProgressDialog(mContext);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress values run from 0 to 6 across the seven messages, so the last table, purchase
        // vouchers, fills the bar.
        pDialog.setMax(6);
    }

    /**
     * One row per company map.
     */
    @Override
    public int getCount()
    {
        return data.size();
    }

    /**
     * getView reads data by position itself and does not go through this method.
     */
    @Override
    public Object getItem(int pos)
    {
        return null;
    }

    @Override
    public long getItemId(int pos)
    {
        return 0;
    }

    /**
     * Recycled rows keep their Holder in the view tag. The click listener is set again on every
     * call because a recycled button now stands for a different position.
     */
    @Override
    public View getView(final int position, View row, ViewGroup parent)
    {
        Holder list = null;

        if (row == null)
        {
            row = inflater.inflate(R.layout.complist_row_layout_even, parent, false);
            list = new Holder();
            list.btnCompany = (Button) row.findViewById(R.id.btnCompanyName);

            row.setTag(list);
        } else
        {
            list = (Holder) row.getTag();
        }

        list.btnCompany.setText(data.get(position).get("copany_name"));
        list.btnCompany.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The company name is used both as the folder name and, inside it, as the database
                // file name. For "Acme" the copy is TOMPA_LOCATION/Acme/Acme, and onPostExecute
                // rebuilds the same path to attach it.
                file = new File(Constants.TOMPA_LOCATION + "/" + data.get(position).get("copany_name"));

                //If file exists, delete and the create again. To remove previous rubbish.
                if (file.exists())
                {
                    file.delete();
                    file.mkdir();
                } else
                {
                    file.mkdir();
                }

                // If the asset copy throws, the task is never started and only the toast is shown.
                try
                {
                    //Copy empty DB file to the backup folder
                    copyDataBase(mContext, Constants.TOMPA_LOCATION + "/" + data.get(position).get("copany_name") + "/", data.get(position).get("copany_name"));

                    // AsyncTask takes String parameters: [0] is the folder with a trailing slash,
                    // [1] is the company name used as the file name and passed to DBHandler, and
                    // [2] is the position as text.
                    new BackUpTask().execute(new String[]{Constants.TOMPA_LOCATION + "/" + data.get(position).get("copany_name") + "/", data.get(position).get("copany_name"), "" + position});
                } catch (IOException e)
                {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Sorry,We are unable to back up your data.", Toast.LENGTH_LONG).show();
                }
            }
        });

        return row;
    }

    /**
     * Performs the same table-by-table copy as BackUpTask.doInBackground, but on the calling
     * thread, with no progress updates and with a success toast at the end.
     */
    protected void backupData(String dbPath, String dbfile, int position)
    {
        // Paired with Utils.resetThreadPolicy near the end, after all inserts are done.
        Utils.setPermissiveThreadPolicy();

        db = SQLiteDatabase.openDatabase(dbPath + dbfile, null, SQLiteDatabase.OPEN_READWRITE);

        //Fetching company details from main DB
        ArrayList<HashMap<String, String>> list = new DBHandler(mContext).getCompanyDetailsById(Integer.valueOf(data.get(position).get("c_id")));

        // The map keys become column names, so they must match the columns of the copied
        // database's tables.
        db.insert("company", null, getContentValues(list.get(0)));

        //Backing up account master details
        ArrayList<HashMap<String, String>> listAccoutMaster = new DBHandler(mContext).backupAccountMaster(dbfile);
        Log.d("tag", "abcd " + listAccoutMaster.size());

        for (int i = 0; i < listAccoutMaster.size(); ++i)
        {
            Log.d("tag", "abcd");
            db.insert("account_master", null, getContentValues(listAccoutMaster.get(i)));
        }

        //Backing up Receipt Vouchers
        ArrayList<HashMap<String, String>> listReceiptVouchers = new DBHandler(mContext).backupReceiptVouchers(dbfile);

        for (int i = 0; i < listReceiptVouchers.size(); ++i)
        {
            Log.d("tag", "receipt " + listReceiptVouchers.get(i).get("r_id"));
            db.insert("receipt_vouchers", null, getContentValues(listReceiptVouchers.get(i)));
        }

        //Backing up Payment Vouchers
        ArrayList<HashMap<String, String>> listPaymentVouchers = new DBHandler(mContext).backupPaymentVouchers(dbfile);

        for (int i = 0; i < listPaymentVouchers.size(); ++i)
        {
            Log.d("tag", "payment " + listPaymentVouchers.get(i).get("p_id"));
            db.insert("payment_voucher", null, getContentValues(listPaymentVouchers.get(i)));
        }

        //Backing up Contra Vouchers
        ArrayList<HashMap<String, String>> listContraVouchers = new DBHandler(mContext).backupContraVouchers(dbfile);

        for (int i = 0; i < listContraVouchers.size(); ++i)
        {
            Log.d("tag", "Contra " + listContraVouchers.get(i).get("c_id"));
            db.insert("contra_voucher", null, getContentValues(listContraVouchers.get(i)));
        }

        //Backing up Journal Vouchers
        ArrayList<HashMap<String, String>> listJournalVouchers = new DBHandler(mContext).backupJournalVouchers(dbfile);

        for (int i = 0; i < listJournalVouchers.size(); ++i)
        {
            Log.d("tag", "Journal " + listJournalVouchers.get(i).get("j_id"));
            db.insert("journal_voucher", null, getContentValues(listJournalVouchers.get(i)));
        }

        //Backing up Sales Vouchers
        ArrayList<HashMap<String, String>> listSalesVouchers = new DBHandler(mContext).backupSalesVouchers(dbfile);

        for (int i = 0; i < listSalesVouchers.size(); ++i)
        {
            Log.d("tag", "Sales " + listSalesVouchers.get(i).get("s_id"));
            db.insert("sales_voucher", null, getContentValues(listSalesVouchers.get(i)));
        }

        //Backing up Purchase Vouchers
        ArrayList<HashMap<String, String>> listPurchaseVouchers = new DBHandler(mContext).backupPurchaseVouchers(dbfile);

        for (int i = 0; i < listPurchaseVouchers.size(); ++i)
        {
            Log.d("tag", "purchase " + listPurchaseVouchers.get(i).get("p_id"));
            db.insert("purchase_voucher", null, getContentValues(listPurchaseVouchers.get(i)));
        }

        Toast.makeText(mContext, "Data backed up successfully", Toast.LENGTH_SHORT).show();

        Utils.resetThreadPolicy();
        db.close();
    }

    /**
     * Caches the row's button so findViewById runs only when a row is first inflated.
     */
    class Holder
    {
        Button btnCompany;
    }

    /**
     * Takes the folder path, file name and position as String parameters, reports progress as an
     * index into backupMessages, and returns the position as text.
     */
    public class BackUpTask extends AsyncTask<String, Integer, String>
    {

        /**
         * Shows the dialog with the first message before any background work starts.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            pDialog.setMessage(backupMessages[0]);
            pDialog.show();
        }

        /**
         * values[0] indexes both the message and the bar. For example, 3 shows "Backing Up Contra
         * Vouchers" at 3 of 6.
         */
        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);

            pDialog.setMessage(backupMessages[values[0]]);
            pDialog.setProgress(values[0]);

        }

        /**
         * Opens the copy made by copyDataBase, then for each table fetches its rows from the main
         * database, publishes the step number and inserts the rows. SQLiteDatabase.insert returns
         * -1 on a failed row rather than throwing, so one bad row does not stop the run.
         */
        @Override
        protected String doInBackground(String... params)
        {
            Utils.setPermissiveThreadPolicy();

            // Turns the position back into an int so the row's c_id can be read from data.
            int position = Integer.valueOf(params[2]);

            db = SQLiteDatabase.openDatabase(params[0] + params[1], null, SQLiteDatabase.OPEN_READWRITE);

            //Fetching company details from main DB
            ArrayList<HashMap<String, String>> list = new DBHandler(mContext).getCompanyDetailsById(Integer.valueOf(data.get(position).get("c_id")));

            db.insert("company", null, getContentValues(list.get(0)));

            //Backing up account master details
            ArrayList<HashMap<String, String>> listAccoutMaster = new DBHandler(mContext).backupAccountMaster(params[1]);
            Log.d("tag", "abcd " + listAccoutMaster.size());
            // Published after the rows are fetched and before they are inserted, so the message
            // names the table being written.
            publishProgress(0);

            for (int i = 0; i < listAccoutMaster.size(); ++i)
            {
                Log.d("tag", "abcd");
                db.insert("account_master", null, getContentValues(listAccoutMaster.get(i)));
            }

            //Backing up Receipt Vouchers
            ArrayList<HashMap<String, String>> listReceiptVouchers = new DBHandler(mContext).backupReceiptVouchers(params[1]);
            publishProgress(1);

            for (int i = 0; i < listReceiptVouchers.size(); ++i)
            {
                Log.d("tag", "receipt " + listReceiptVouchers.get(i).get("r_id"));
                db.insert("receipt_vouchers", null, getContentValues(listReceiptVouchers.get(i)));
            }

            //Backing up Payment Vouchers
            ArrayList<HashMap<String, String>> listPaymentVouchers = new DBHandler(mContext).backupPaymentVouchers(params[1]);
            publishProgress(2);

            for (int i = 0; i < listPaymentVouchers.size(); ++i)
            {
                Log.d("tag", "payment " + listPaymentVouchers.get(i).get("p_id"));
                db.insert("payment_voucher", null, getContentValues(listPaymentVouchers.get(i)));
            }

            //Backing up Contra Vouchers
            ArrayList<HashMap<String, String>> listContraVouchers = new DBHandler(mContext).backupContraVouchers(params[1]);
            publishProgress(3);

            for (int i = 0; i < listContraVouchers.size(); ++i)
            {
                Log.d("tag", "Contra " + listContraVouchers.get(i).get("c_id"));
                db.insert("contra_voucher", null, getContentValues(listContraVouchers.get(i)));
            }

            //Backing up Journal Vouchers
            ArrayList<HashMap<String, String>> listJournalVouchers = new DBHandler(mContext).backupJournalVouchers(params[1]);
            publishProgress(4);

            for (int i = 0; i < listJournalVouchers.size(); ++i)
            {
                Log.d("tag", "Journal " + listJournalVouchers.get(i).get("j_id"));
                db.insert("journal_voucher", null, getContentValues(listJournalVouchers.get(i)));
            }

            //Backing up Sales Vouchers
            ArrayList<HashMap<String, String>> listSalesVouchers = new DBHandler(mContext).backupSalesVouchers(params[1]);
            publishProgress(5);

            for (int i = 0; i < listSalesVouchers.size(); ++i)
            {
                Log.d("tag", "Sales " + listSalesVouchers.get(i).get("s_id"));
                db.insert("sales_voucher", null, getContentValues(listSalesVouchers.get(i)));
            }

            //Backing up Purchase Vouchers
            ArrayList<HashMap<String, String>> listPurchaseVouchers = new DBHandler(mContext).backupPurchaseVouchers(params[1]);
            publishProgress(6);

            for (int i = 0; i < listPurchaseVouchers.size(); ++i)
            {
                Log.d("tag", "purchase " + listPurchaseVouchers.get(i).get("p_id"));
                db.insert("purchase_voucher", null, getContentValues(listPurchaseVouchers.get(i)));
            }

            // The database is closed before returning, so the file is complete by the time
            // onPostExecute attaches it.
            Utils.resetThreadPolicy();
            db.close();
            // The position goes back as text so the delayed runnable can look up the company name
            // again.
            return position+"";
        }

        /**
         * Runs on the UI thread. The else branch waits 2000 ms, then dismisses the dialog and
         * opens the mail client.
         */
        @Override
        protected void onPostExecute(final String result)
        {
            super.onPostExecute(result);

            if (result.equalsIgnoreCase("error"))
            {
                Toast.makeText(mContext,"Sorry,We are unable to restore your data.",Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }else
            {
                //Dismiss the dialog and open the mail client after a delay
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pDialog.dismiss();

                        // Recovers the list position from the string that doInBackground returned.
                        int position = Integer.valueOf(result);

                        // ACTION_SEND with type text/plain lets the user pick a sending app. The
                        // recipient comes from Utils.getEmail and the subject carries the company
                        // name.
                        Intent intent = new Intent("android.intent.action.SEND", Uri.parse("mailto:"));
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.SUBJECT", "Backup of " + data.get(position).get("copany_name"));
                        intent.putExtra("android.intent.extra.TEXT", "");
                        intent.putExtra("android.intent.extra.EMAIL", new String[]{Utils.getEmail(mContext)});
                        File file = new File(Constants.TOMPA_LOCATION + "/" + data.get(position).get("copany_name") + "/" + data.get(position).get("copany_name"));
                        // The authority is the package name plus ".provider", which must match a
                        // FileProvider declared for the app, or getUriForFile throws.
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file));
                        // Needed because mContext may not be an Activity, and starting an activity
                        // from another kind of context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }, 2000);
            }

        }
    }

    /**
     * Copies every entry as a string value, so SQLite column affinity decides how each value is
     * stored. An empty map gives empty ContentValues.
     */
    private ContentValues getContentValues(HashMap<String, String> map)
    {
        ContentValues cv = new ContentValues();

        for (String str : map.keySet())
        {
            cv.put(str, map.get(str));
        }

        return cv;
    }

    /**
     * Streams the "tompa" asset into dbPath + dbfile, replacing any existing file. The nested
     * finally blocks close both streams even when a read or write fails, and the IOException still
     * reaches the click handler.
     */
    public void copyDataBase(Context context, String dbPath, String dbfile) throws IOException
    {
        //Open the bundled db asset as the input stream
        InputStream myInput = context.getAssets().open("tompa");
        try
        {
            // Path of the db file to create
            String outFileName = dbPath + dbfile;

            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            try
            {
                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream. A 2500-byte asset is written as chunks
                // of 1024, 1024 and 452 bytes.
                while ((length = myInput.read(buffer)) > 0)
                {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } finally
            {
                myOutput.close();
            }
        } finally
        {
            myInput.close();
        }

        System.out.println("coppppppppppyyyyyyyyyy");
    }
}
