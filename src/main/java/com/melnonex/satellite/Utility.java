/*
 * Runs a utility screen that manages locally stored companies. Its buttons open the edit, backup,
 * mail, split and settings screens, delete a company, or restore a company from a per-company
 * SQLite backup file. A restore reads the backup's first company row and asks for the stored
 * password when security is 1. For a company not yet present, it copies that row into the main
 * store through DBHandler. An AsyncTask then clears the company's old rows, copies each table row
 * by row, and stamps restored companies with a placeholder imei and the saved expiry date.
 * Emergency backup mails a full database file, and emergency restore hands a picked file to
 * DBHandler.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.quarinia.filepicker.FilePickerActivity;
import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that is its own click listener for all nine buttons; onClick compares the clicked view
 * with each stored reference, so only the matching branch does anything.
 */
public class Utility extends Activity implements View.OnClickListener {

    /**
     * Filled by setWidgetReference and wired by bindWidgetEvent, in that order, during onCreate;
     * onClick relies on these exact references to tell the buttons apart.
     */
    private Button btnCompanyEdit, btnBackUp, btnRestore, btnDelete, btnSettings, btnBackupAndMail, btnSplitCompany, btnEmergencyRestore, btnEmergencyBackup;
    /**
     * One progress dialog shared by RestoreTask and RestoreFromSelectedTask; it uses the
     * horizontal style so that the values 0 to 6 published during a restore show as a bar against
     * a maximum of 6.
     */
    private ProgressDialog pDialog;
    /**
     * Indexed by the value a restore publishes: entry 0 is shown while ledgers are copied and
     * entry 6 while purchase vouchers are copied. The seven entries follow the table order in both
     * doInBackground methods, so adding a table means adding a message at the matching index.
     */
    private String[] restoreMessages = {"Restoring Ledgers", "Restoring Receipt Vouchers", "Restoring Payment Vouchers",
            "Restoring Journal Vouchers", "Restoring Contra Vouchers", "Restoring Sales Vouchers", "Restoring Purchase Vouchers"};
    /**
     * Handle to whichever backup database is open at the moment; the restore dialogs,
     * onActivityResult and the background work of both tasks reassign it, and each of them closes
     * it when finished.
     */
    SQLiteDatabase db;
    /**
     * Request code for the general file picker; onActivityResult opens the first returned entry as
     * a company backup database.
     */
    private static final int REQUEST_PICK_DIRECTORY = 777;
    /**
     * Request code for the picker opened before an emergency restore; onActivityResult passes its
     * first picked file to DBHandler.emeregencyRestore.
     */
    private static final int REQUEST_PICK_EMERGENCY_RESTORE = 1;
    String migrationCompanyDBPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility);
        // Created here, before any button can start a restore task that shows it.
        pDialog = new ProgressDialog(this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // References must be set before bindWidgetEvent attaches listeners to them.
        setWidgetReference();
        bindWidgetEvent();


    }

    private void bindWidgetEvent() {
        btnEmergencyRestore.setOnClickListener(this);
        btnCompanyEdit.setOnClickListener(this);
        btnBackUp.setOnClickListener(this);
        btnBackupAndMail.setOnClickListener(this);
        btnRestore.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnSplitCompany.setOnClickListener(this);
        btnEmergencyBackup.setOnClickListener(this);
    }

    private void setWidgetReference() {
        btnEmergencyRestore = (Button) findViewById(R.id.btnEmergencyRestore);
        btnEmergencyBackup = (Button) findViewById(R.id.btnEmergencyBackup);
        btnSplitCompany = (Button) findViewById(R.id.btnSplitCompany);
        btnCompanyEdit = (Button) findViewById(R.id.btnCompanyEditUtility);
        btnBackUp = (Button) findViewById(R.id.btnBackupUtility);
        btnBackupAndMail = (Button) findViewById(R.id.btnBackupAndMail);
        btnRestore = (Button) findViewById(R.id.btnRestoreUtility);
        btnDelete = (Button) findViewById(R.id.btnDeleteUtility);
        btnSettings = (Button) findViewById(R.id.btnSettingsUtility);
    }

    @Override
    public void onClick(View v) {

        // The branches are separate ifs rather than else-ifs; because the buttons are distinct
        // views, a click still reaches only one of them.
        if (v == btnEmergencyRestore) {
            showEmeregencyRestoreDialog();
        }

        // The try covers only building and showing the dialog; the Ok handler inside it runs
        // later, on its own click, outside this try.
        if (v == btnEmergencyBackup) {
            try {
                showEmeregencyDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == btnSplitCompany) {

            // Compares the company count with the limit stored under "number_of_compenies" in the
            // "user_details" preferences, which defaults to 2. For example, with 1 company and no
            // stored limit, 1 < 2 lets the split screen open; with 2 companies the limit toast
            // appears. The inner check then turns away the zero-company case.
            if (new DBHandler(this).getNumberOfCompinies() < getSharedPreferences("user_details", MODE_PRIVATE).getInt("number_of_compenies", 2)) {
                if (new DBHandler(this).getNumberOfCompinies() <= 0) {

                    Toast.makeText(this, "No company created yet", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(new Intent(this, SplitCompanyActivity.class));
                }
            } else {

                // Reads the limit again so that the message shows the same value that blocked the
                // action.
                Toast.makeText(this, "Only " + getSharedPreferences("user_details", MODE_PRIVATE).getInt("number_of_compenies", 2) + " companies are allowed.To restore any company please delete any existing company", Toast.LENGTH_SHORT).show();
            }


        }

        if (v == btnCompanyEdit) {

            // The edit, backup and backup-and-mail screens each need at least one company, so each
            // branch checks the company list first and shows a toast instead of opening an empty
            // screen.
            if (new DBHandler(this).getCompanies().isEmpty()) {
                Toast.makeText(this, "No companies created yet!", Toast.LENGTH_LONG).show();
            } else {

                startActivity(new Intent(this, SelectCompanyToEdit.class));

            }

        }

        if (v == btnBackUp) {

            if (new DBHandler(this).getCompanies().isEmpty()) {
                Toast.makeText(this, "No companies created yet!", Toast.LENGTH_LONG).show();
            } else {

                startActivity(new Intent(this, SelectCompanyToBackup.class));
            }

        }
        if (v == btnBackupAndMail) {
            if (new DBHandler(this).getCompanies().isEmpty()) {
                Toast.makeText(this, "No companies created yet!", Toast.LENGTH_LONG).show();
            } else {

                startActivity(new Intent(this, BackUpAndmail.class));
            }
        }


        if (v == btnRestore) {


            // Uses the same company limit as split company, because restoring a company that isn't
            // present yet adds one to the count.
            if (new DBHandler(this).getNumberOfCompinies() < getSharedPreferences("user_details", MODE_PRIVATE).getInt("number_of_compenies", 2)) {
                // The list holds each backup folder found under Constants.TOMPA_LOCATION, plus a
                // final "Browse..." entry, so the dialog always has at least that one row even
                // when no backups exist.
                final ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, listAllTheBackedUpCompany());
                ListView listView = new ListView(this);
                listView.setAdapter(companyAdapter);
                final MaterialDialog dialog = new MaterialDialog(this);
                dialog.setContentView(listView);
                dialog.setTitle("Available Companies");
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View mView, final int position, long id) {

                        // "Browse..." is matched by its text, so a backup folder with exactly that
                        // name would open the picker instead of being restored.
                        if (companyAdapter.getItem(position).equals("Browse...")) {
                            openFilePicker();
                        } else {


                            // A listed name N maps to the file TOMPA_LOCATION/N/N, the same layout
                            // listAllTheBackedUpCompany checks for; for example, "Acme" opens
                            // ".../Acme/Acme". Only the first row of its company table is read.
                            db = SQLiteDatabase.openDatabase(Constants.TOMPA_LOCATION + "/" + companyAdapter.getItem(position) + "/" + companyAdapter.getItem(position), null, SQLiteDatabase.OPEN_READWRITE);

                            final Cursor companySecurity = db.rawQuery("select * from company", null);
                            companySecurity.moveToFirst();
                            // A security value of 1 marks a password-protected backup; only then
                            // are the title and stored password read, and both stay null
                            // otherwise.
                            final int security = companySecurity.getInt(companySecurity.getColumnIndex("security"));
                            final String companyTitle = security == 1 ? companySecurity.getString(companySecurity.getColumnIndex("copany_name")) : null;
                            final String companyPassword = security == 1 ? companySecurity.getString(companySecurity.getColumnIndex("password")) : null;
                            // Cursor and database are closed before any dialog is shown, so
                            // nothing stays open while the user types the password.
                            companySecurity.close();
                            db.close();

                            if (security == 1) {

                                final EditText edt = new EditText(Utility.this);
                                edt.setHint("Password");
                                edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                AlertDialog.Builder builder = new AlertDialog.Builder(Utility.this);
                                builder.setView(edt);
                                builder.setTitle("Password");
                                builder.setMessage("Please enter password for " + companyTitle);
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface, int i) {

                                        // The typed text must equal the stored password exactly;
                                        // on a mismatch nothing else runs and the builder's button
                                        // just closes the dialog.
                                        if (edt.getText().toString().equals(companyPassword)) {

                                            // If a company with this name already exists, a
                                            // confirmation is shown first, because RestoreTask
                                            // will replace that company's rows.
                                            if (new DBHandler(Utility.this).isCompanyAlereadyCreated(companyAdapter.getItem(position))) {


                                                final MaterialDialog dialog = new MaterialDialog(Utility.this);
                                                dialog.setTitle("Warning!!");
                                                dialog.setMessage("Company Already exists,Your data will be overwrite \n do you want to continue?");
                                                dialog.setPositiveButton("Yes", new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        String companyName = companyAdapter.getItem(position);

                                                        // Ledgers are cleared here before the task starts;
                                                        // RestoreTask then clears every table for this name
                                                        // again in the background.
                                                        new DBHandler(Utility.this).deleteAllLedgersByName(companyName);

                                                        dialog.dismiss();
                                                        dialogInterface.dismiss();
                                                        // The task takes the folder name rather than a path
                                                        // and builds TOMPA_LOCATION/name/name itself.
                                                        new RestoreTask().execute(companyAdapter.getItem(position));

                                                    }
                                                });
                                                dialog.setNegativeButton("No", new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        dialog.dismiss();
                                                        dialogInterface.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else {


                                                // For a company not yet present, the backup's first
                                                // company row, minus its id columns, is added
                                                // through createBackupCompany before RestoreTask
                                                // runs. This needs at least one row in the backup's
                                                // company table, because only row 0 is used.
                                                if (new File(Constants.TOMPA_LOCATION + "/" + companyAdapter.getItem(position) + "/" + companyAdapter.getItem(position)).exists()) {

                                                    db = SQLiteDatabase.openDatabase(Constants.TOMPA_LOCATION + "/" + companyAdapter.getItem(position) + "/" + companyAdapter.getItem(position), null, SQLiteDatabase.OPEN_READWRITE);
                                                    ArrayList<HashMap<String, String>> compnies = getData("select * from company", db);


                                                    ContentValues values = getContentValues(compnies.get(0));

                                                    new DBHandler(Utility.this).createBackupCompany(values);
                                                    // Closed before the task starts, because the task
                                                    // reopens the same file into the shared db field.
                                                    if (db != null) {
                                                        if (db.isOpen()) {
                                                            db.close();
                                                        }
                                                    }
                                                    new RestoreTask().execute(companyAdapter.getItem(position));


                                                } else {
                                                    // The file was present when the list was built but
                                                    // may be gone by now; in that case the user only
                                                    // sees this toast.
                                                    Toast.makeText(Utility.this, "Sorry,we are unable to restore " + companyAdapter.getItem(position) + " data.", Toast.LENGTH_LONG).show();
                                                }

                                                // This closes the password dialog; the company list
                                                // behind it stays open in this branch.
                                                dialogInterface.dismiss();

                                            }

                                        }
                                    }
                                });
                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });
                                builder.show();

                            } else {

                                // Same flow as the protected case, without the password prompt;
                                // here the list dialog is dismissed together with the warning.
                                if (new DBHandler(Utility.this).isCompanyAlereadyCreated(companyAdapter.getItem(position))) {
                                    final MaterialDialog warningDialog = new MaterialDialog(Utility.this);
                                    warningDialog.setTitle("Warning!!");
                                    warningDialog.setMessage("Company Already exists,Your data will be overwrite \n do you want to continue?");
                                    warningDialog.setPositiveButton("Yes", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            String companyName = companyAdapter.getItem(position);

                                            new DBHandler(Utility.this).deleteAllLedgersByName(companyName);
                                            warningDialog.dismiss();
                                            dialog.dismiss();
                                            new RestoreTask().execute(companyAdapter.getItem(position));

                                        }
                                    });
                                    warningDialog.setNegativeButton("No", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            warningDialog.dismiss();
                                            dialog.dismiss();
                                        }
                                    });
                                    warningDialog.show();
                                } else {
                                    if (new File(Constants.TOMPA_LOCATION + "/" + companyAdapter.getItem(position) + "/" + companyAdapter.getItem(position)).exists()) {

                                        db = SQLiteDatabase.openDatabase(Constants.TOMPA_LOCATION + "/" + companyAdapter.getItem(position) + "/" + companyAdapter.getItem(position), null, SQLiteDatabase.OPEN_READWRITE);
                                        ArrayList<HashMap<String, String>> compnies = getData("select * from company", db);

                                        ContentValues values = getContentValues(compnies.get(0));

                                        new DBHandler(Utility.this).createBackupCompany(values);

                                        if (db != null) {
                                            if (db.isOpen()) {
                                                db.close();
                                            }
                                        }
                                        new RestoreTask().execute(companyAdapter.getItem(position));
                                    } else {
                                        Toast.makeText(Utility.this, "Sorry,we are unable to restore " + companyAdapter.getItem(position) + " data.", Toast.LENGTH_LONG).show();
                                    }

                                    // Closes the company list whether the restore started or the
                                    // file was missing.
                                    dialog.dismiss();

                                }


                            }


                        }

                    }
                });

                // The dialog only lists the companies; all restore work starts from the item click
                // handler above.
                dialog.show();

            } else {

                Toast.makeText(this, "Only " + getSharedPreferences("user_details", MODE_PRIVATE).getInt("number_of_compenies", 2) + " companies are allowed.To restore any company please delete any existing company", Toast.LENGTH_SHORT).show();
            }
        }


        // Deletion works on companies in the main store, not on backup folders, so the list comes
        // from DBHandler.getAllCompanies.
        if (btnDelete == v) {

            ListView listView = new ListView(this);
            final ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, new DBHandler(this).getAllCompanies());
            listView.setAdapter(companyAdapter);
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle("Select Company");
            dialog.setContentView(listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View mView, final int position, long id) {

                    final MaterialDialog warningDialog = new MaterialDialog(Utility.this);
                    warningDialog.setTitle("Warning");
                    warningDialog.setMessage("Are you sure to delete \n" + companyAdapter.getItem(position) + "?");
                    warningDialog.setPositiveButton("Yes", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String companyName = companyAdapter.getItem(position);

                            // Removes the company row and then its ledgers and each voucher table
                            // by company name. Each call builds its own DBHandler, and if one call
                            // throws, the deletes after it don't run.
                            new DBHandler(Utility.this).deleteCompanyByName(companyName);
                            new DBHandler(Utility.this).deleteAllContraVouchersByName(companyName);
                            new DBHandler(Utility.this).deleteAllJournalVouchersByName(companyName);
                            new DBHandler(Utility.this).deleteAllLedgersByName(companyName);
                            new DBHandler(Utility.this).deleteAllPaymentVouchersByName(companyName);
                            new DBHandler(Utility.this).deleteAllPurchaseVouchersByName(companyName);
                            new DBHandler(Utility.this).deleteAllReceiptVouchersByName(companyName);
                            new DBHandler(Utility.this).deleteAllSalesVouchersByName(companyName);
                            Toast.makeText(Utility.this, "Company Deleted Successfully", Toast.LENGTH_SHORT).show();

                            warningDialog.dismiss();

                            // Removing the name from the adapter refreshes the open list; once the
                            // last company is gone, the list dialog closes itself.
                            companyAdapter.remove(companyName);

                            if (companyAdapter.isEmpty()) {
                                dialog.dismiss();
                            }


                        }
                    });
                    warningDialog.setNegativeButton("No", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            warningDialog.dismiss();


                        }
                    });
                    warningDialog.show();


                }
            });

            dialog.show();

        }

        // Settings opens with no check on the company count.
        if (btnSettings == v) {

            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Shows a spinner, then after 3000 ms on the current thread's looper asks DBHandler for
     * masters with errors, shows showErrorDialog when there is at least one, and dismisses the
     * spinner in both cases.
     */
    private void showVerifyDialog() {


        final ProgressDialog verifyProgressDialog = new ProgressDialog(this);
        verifyProgressDialog.setMessage("Please Wait while we are checking....");
        verifyProgressDialog.show();
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (new DBHandler(Utility.this).getAllMastersWithError().size() > 0) {
                    showErrorDialog();
                }
                verifyProgressDialog.dismiss();
            }
        }, 3000);


    }

    /**
     * Plain notice with one button that only closes it; it doesn't name the affected ledgers.
     */
    private void showErrorDialog() {
        final MaterialDialog materialDialog = new MaterialDialog(Utility.this);
        materialDialog.setMessage("Found some ledgers with special/invalid characters, correct them");
        materialDialog.setPositiveButton("Ok", new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                materialDialog.dismiss();


            }
        });
        materialDialog.show();
    }

    /**
     * Confirmation step only: Yes opens the file picker, and the restore itself happens later in
     * onActivityResult when a file comes back.
     */
    private void showEmeregencyRestoreDialog() {
        final MaterialDialog materialDialog = new MaterialDialog(Utility.this);
        materialDialog.setMessage("You are about to restore all company data from last Emergency Backup taken. Sure to proceed ?");
        materialDialog.setPositiveButton("Yes", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openFilePickerForEmergencyRestore();
                materialDialog.dismiss();

            }
        });
        materialDialog.setNegativeButton("No", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                materialDialog.dismiss();
            }
        });
        materialDialog.show();

    }

    /**
     * Explains the emergency backup; on Ok it asks DBHandler for a full backup file and opens a
     * send intent with that file attached.
     */
    private void showEmeregencyDialog() {
        final MaterialDialog materialDialog = new MaterialDialog(Utility.this);
        materialDialog
                .setMessage("This will backup of data currently available for ALL COMPANY and ask you to be mailed for safety. Please give your own trusted mail id so that all the company remains safe in that mail for future usage.");
        materialDialog.setPositiveButton("Ok", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Gives the backup file's path; a null or empty result means no file is available
                // and leads to the toast below.
                String emergencyBackupFileName = new DBHandler(Utility.this).getDatabaseBackedUp();

                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Backup");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // Pre-fills the recipient with the single address returned by Utils.getEmail.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        Utils.getEmail(Utility.this)
                });

                // The intent is started only when a path came back; otherwise no mail app opens.
                if (!(emergencyBackupFileName == null || emergencyBackupFileName.isEmpty())) {

                    File emergencyBackupFile = new File(emergencyBackupFileName);

                    // The authority is the package name plus ".provider", which must match the
                    // FileProvider declared for this app, and the file must lie in a directory
                    // that provider exposes; otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(
                            Utility.this,
                            getApplicationContext()
                                    .getPackageName() + ".provider", emergencyBackupFile);
                    // The content URI goes in EXTRA_STREAM, so the receiving app gets the backup
                    // as an attachment instead of a raw file path.
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(Utility.this, "Sorry.Unable to backup.", Toast.LENGTH_SHORT).show();
                }


                // The explanation dialog closes whether the send intent started or the toast was
                // shown.
                materialDialog.dismiss();

            }
        });
        materialDialog.show();


    }

    /**
     * Passes the "only_files" extra to the picker; the chosen file comes back in onActivityResult
     * under REQUEST_PICK_EMERGENCY_RESTORE.
     */
    private void openFilePickerForEmergencyRestore() {
        Intent mIntent = new Intent(this, FilePickerActivity.class);
        mIntent.putExtra("only_files", true);
        startActivityForResult(mIntent, REQUEST_PICK_EMERGENCY_RESTORE);

    }

    /**
     * Opens the picker without extras; the result comes back under REQUEST_PICK_DIRECTORY, and its
     * first entry is opened as a SQLite database.
     */
    private void openFilePicker() {

        Intent mIntent = new Intent(this, FilePickerActivity.class);

        startActivityForResult(mIntent, REQUEST_PICK_DIRECTORY);
    }


    /**
     * Restores one company from a backup file at any path chosen with the picker, whereas
     * RestoreTask takes a folder name under TOMPA_LOCATION. Progress, result handling and the
     * final stamp are the same as in RestoreTask.
     */
    public class RestoreFromSelectedTask extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Restoring Ledgers");
            // A maximum of 6 matches the highest index published, so the bar is full while
            // purchase vouchers, the last table, are copied.
            pDialog.setMax(6);
            pDialog.show();
            // Clears the "is_extension_needed" flag with commit, which writes synchronously on the
            // UI thread before the background work starts.
            getSharedPreferences("user_details", MODE_PRIVATE).edit().putBoolean("is_extension_needed", false).commit();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] both picks the message and sets the bar, so every published value must
            // stay within 0 to 6, the bounds of restoreMessages.
            pDialog.setMessage(restoreMessages[values[0]]);
            pDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            // The company name is the file's last path segment; for example, "/backups/Acme" gives
            // "Acme". The deletes below only reach rows stored under that exact name.
            String companyName = new File(params[0]).getName();
            // Clears the company's contra, journal, ledger, payment, purchase, receipt and sales
            // rows before copying, so a repeated restore doesn't add the backup's rows on top of
            // the old ones.
            new DBHandler(Utility.this).deleteAllContraVouchersByName(companyName);
            new DBHandler(Utility.this).deleteAllJournalVouchersByName(companyName);
            new DBHandler(Utility.this).deleteAllLedgersByName(companyName);
            new DBHandler(Utility.this).deleteAllPaymentVouchersByName(companyName);
            new DBHandler(Utility.this).deleteAllPurchaseVouchersByName(companyName);
            new DBHandler(Utility.this).deleteAllReceiptVouchersByName(companyName);
            new DBHandler(Utility.this).deleteAllSalesVouchersByName(companyName);


            try {
                // A missing file returns "error" without copying anything, but the deletes above
                // have already run by then.
                if (new File(params[0]).exists()) {
                    db = SQLiteDatabase.openDatabase(params[0], null, SQLiteDatabase.OPEN_READWRITE);
                    //for Getting Master
                    ArrayList<HashMap<String, String>> master = getData("select * from account_master", db);

                    // Each publishProgress announces the table copied next: 0 for account_master
                    // ledgers, then 1 receipts, 2 payments, 3 journals, 4 contra, 5 sales and 6
                    // purchases, matching restoreMessages.
                    publishProgress(0);
                    for (int i = 0; i < master.size(); i++) {
                        // Each row goes through getContentValues, which drops the id columns, and
                        // is inserted through the DBHandler migrate method for its table.
                        new DBHandler(Utility.this).migrateLedger(getContentValues(master.get(i)));
                    }
                    publishProgress(1);

                    ArrayList<HashMap<String, String>> receiptVoucher = getData("select * from receipt_vouchers", db);
                    for (int i = 0; i < receiptVoucher.size(); i++) {
                        new DBHandler(Utility.this).migrateReceipt(getContentValues(receiptVoucher.get(i)));
                    }
                    publishProgress(2);
                    ArrayList<HashMap<String, String>> paymentVoucher = getData("select * from payment_voucher", db);
                    for (int i = 0; i < paymentVoucher.size(); i++) {
                        new DBHandler(Utility.this).migratePayment(getContentValues(paymentVoucher.get(i)));
                    }
                    publishProgress(3);
                    ArrayList<HashMap<String, String>> journalVoucher = getData("select * from journal_voucher", db);
                    for (int i = 0; i < journalVoucher.size(); i++) {
                        new DBHandler(Utility.this).migrateJournal(getContentValues(journalVoucher.get(i)));
                    }
                    publishProgress(4);
                    ArrayList<HashMap<String, String>> contraVoucher = getData("select * from contra_voucher", db);
                    for (int i = 0; i < contraVoucher.size(); i++) {
                        new DBHandler(Utility.this).migrateContra(getContentValues(contraVoucher.get(i)));
                    }
                    publishProgress(5);
                    ArrayList<HashMap<String, String>> salesVoucher = getData("select * from sales_voucher", db);
                    for (int i = 0; i < salesVoucher.size(); i++) {
                        new DBHandler(Utility.this).migrateSalesVoucher(getContentValues(salesVoucher.get(i)));
                    }
                    publishProgress(6);
                    ArrayList<HashMap<String, String>> purchaseVoucher = getData("select * from purchase_voucher", db);
                    for (int i = 0; i < purchaseVoucher.size(); i++) {
                        new DBHandler(Utility.this).migratePurchaseVoucher(getContentValues(purchaseVoucher.get(i)));
                    }

                    if (db != null) {
                        if (db.isOpen()) {
                            db.close();
                        }
                    }
                    // Reaching here means every table was read and copied with no exception;
                    // onPostExecute then runs the delayed stamp.
                    return "success";
                } else {
                    return "error";
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (db != null) {
                    if (db.isOpen()) {
                        db.close();
                    }
                }
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the literal "error", in any case, counts as failure; every other result runs
            // the delayed stamp.
            if (result.equalsIgnoreCase("error")) {
                Toast.makeText(Utility.this, "Sorry,We are unable to restore your data.", Toast.LENGTH_LONG).show();
                pDialog.dismiss();

            } else {

                // The dialog stays up 2000 ms longer, then all restored companies get imei
                // "old-imei" and expiry_date from the "valid_till_date" preference, or an empty
                // string when unset; only then does the dialog close.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ContentValues values = new ContentValues();
                        values.put("imei", "old-imei");
                        values.put("expiry_date", Utils.getSharedPreference(Utility.this).getString("valid_till_date", ""));
                        new DBHandler(Utility.this).updateImeiForRestoredCompanies(values);
                        pDialog.dismiss();
                    }
                }, 2000);


            }
        }

    }

    /**
     * Restores a company chosen from listAllTheBackedUpCompany; params[0] is the folder name N,
     * and the backup file is TOMPA_LOCATION/N/N.
     */
    public class RestoreTask extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Restoring Ledgers");
            pDialog.setMax(6);
            pDialog.show();
            // Same synchronous flag reset as in RestoreFromSelectedTask, before the background
            // work starts.
            getSharedPreferences("user_details", MODE_PRIVATE).edit().putBoolean("is_extension_needed", false).commit();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pDialog.setMessage(restoreMessages[values[0]]);
            pDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... params) {

            // Unlike RestoreFromSelectedTask, this also clears the account masters stored under
            // the name, before the voucher and ledger tables.
            new DBHandler(Utility.this).deleteAllAccountMastersByName(params[0]);
            new DBHandler(Utility.this).deleteAllContraVouchersByName(params[0]);
            new DBHandler(Utility.this).deleteAllJournalVouchersByName(params[0]);
            new DBHandler(Utility.this).deleteAllLedgersByName(params[0]);
            new DBHandler(Utility.this).deleteAllPaymentVouchersByName(params[0]);
            new DBHandler(Utility.this).deleteAllPurchaseVouchersByName(params[0]);
            new DBHandler(Utility.this).deleteAllReceiptVouchersByName(params[0]);
            new DBHandler(Utility.this).deleteAllSalesVouchersByName(params[0]);


            try {
                // A missing file returns "error" after the deletes above have already removed the
                // company's rows.
                if (new File(Constants.TOMPA_LOCATION + "/" + params[0] + "/" + params[0]).exists()) {
                    db = SQLiteDatabase.openDatabase(Constants.TOMPA_LOCATION + "/" + params[0] + "/" + params[0], null, SQLiteDatabase.OPEN_READWRITE);
                    //for Getting Master
                    ArrayList<HashMap<String, String>> master = getData("select * from account_master", db);

                    // Same progress sequence as RestoreFromSelectedTask: the published index names
                    // the table being copied next.
                    publishProgress(0);
                    for (int i = 0; i < master.size(); i++) {
                        new DBHandler(Utility.this).migrateLedger(getContentValues(master.get(i)));
                    }
                    publishProgress(1);

                    ArrayList<HashMap<String, String>> receiptVoucher = getData("select * from receipt_vouchers", db);
                    for (int i = 0; i < receiptVoucher.size(); i++) {
                        new DBHandler(Utility.this).migrateReceipt(getContentValues(receiptVoucher.get(i)));
                    }
                    publishProgress(2);
                    ArrayList<HashMap<String, String>> paymentVoucher = getData("select * from payment_voucher", db);
                    for (int i = 0; i < paymentVoucher.size(); i++) {
                        new DBHandler(Utility.this).migratePayment(getContentValues(paymentVoucher.get(i)));
                    }
                    publishProgress(3);
                    ArrayList<HashMap<String, String>> journalVoucher = getData("select * from journal_voucher", db);
                    for (int i = 0; i < journalVoucher.size(); i++) {
                        new DBHandler(Utility.this).migrateJournal(getContentValues(journalVoucher.get(i)));
                    }
                    publishProgress(4);
                    ArrayList<HashMap<String, String>> contraVoucher = getData("select * from contra_voucher", db);
                    for (int i = 0; i < contraVoucher.size(); i++) {
                        new DBHandler(Utility.this).migrateContra(getContentValues(contraVoucher.get(i)));
                    }
                    publishProgress(5);
                    ArrayList<HashMap<String, String>> salesVoucher = getData("select * from sales_voucher", db);
                    for (int i = 0; i < salesVoucher.size(); i++) {
                        new DBHandler(Utility.this).migrateSalesVoucher(getContentValues(salesVoucher.get(i)));
                    }
                    publishProgress(6);
                    ArrayList<HashMap<String, String>> purchaseVoucher = getData("select * from purchase_voucher", db);
                    for (int i = 0; i < purchaseVoucher.size(); i++) {
                        new DBHandler(Utility.this).migratePurchaseVoucher(getContentValues(purchaseVoucher.get(i)));
                    }

                    if (db != null) {
                        if (db.isOpen()) {
                            db.close();
                        }
                    }
                    return "success";
                } else {
                    return "error";
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (db != null) {
                    if (db.isOpen()) {
                        db.close();
                    }
                }
                return "error";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed restore shows the toast and closes the dialog right away, with no stamp.
            if (result.equalsIgnoreCase("error")) {
                Toast.makeText(Utility.this, "Sorry,We are unable to restore your data.", Toast.LENGTH_LONG).show();
                pDialog.dismiss();

            } else {


                // After 2000 ms, restored companies are stamped with "old-imei" and the stored
                // "valid_till_date", then the dialog closes.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ContentValues values = new ContentValues();
                        values.put("imei", "old-imei");
                        values.put("expiry_date", Utils.getSharedPreference(Utility.this).getString("valid_till_date", ""));
                        new DBHandler(Utility.this).updateImeiForRestoredCompanies(values);
                        pDialog.dismiss();
                    }
                }, 2000);

            }
        }

    }

    /**
     * Copies one row map into ContentValues, minus the columns ledger_id, c_id, r_id, p_id, j_id
     * and s_id, so the inserted rows don't carry the backup's ids. For example, {ledger_id=5,
     * ledger_name=Cash} becomes {ledger_name=Cash}. Each value stays a String, and null values are
     * kept.
     */
    private ContentValues getContentValues(HashMap<String, String> details) {

        ContentValues values = new ContentValues();


        for (String key : details.keySet()) {

            if (!(key.equals("ledger_id") || key.equals("c_id") || key.equals("r_id") || key.equals("p_id") || key.equals("c_id") || key.equals("j_id") || key.equals("s_id") || key.equals("p_id"))) {
                values.put(key, details.get(key));
            }


        }

        return values;
    }

    /**
     * Reads every row of a query into a list of maps from column name to text value; getString
     * turns numbers into text and gives null for SQL NULL. The cursor is closed here, but the
     * database is left for the caller to close.
     */
    public ArrayList<HashMap<String, String>> getData(String sql, SQLiteDatabase db) {


        ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // The loop runs getCount times, so an empty result returns an empty list even though
        // moveToFirst failed.
        for (int i = 0; i < cursor.getCount(); i++) {
            HashMap<String, String> details = new HashMap<String, String>();
            for (int j = 0; j < cursor.getColumnCount(); j++) {

                // Columns are read by position, and each column name becomes a key; two result
                // columns with the same name keep only the later value.
                details.put(cursor.getColumnName(j), cursor.getString(j));
            }
            values.add(details);
            cursor.moveToNext();
        }
        cursor.close();

        return values;
    }

    /**
     * Collects the names of folders under TOMPA_LOCATION that hold a regular file with the
     * folder's own name, such as "Acme/Acme". Other folders and loose files are skipped, and
     * "Browse..." is always appended last.
     */
    private ArrayList<String> listAllTheBackedUpCompany() {

        ArrayList<String> list = new ArrayList<String>();
        File mFile = new File(Constants.TOMPA_LOCATION);
        if (mFile.exists()) {
            File[] fList = mFile.listFiles();
            Log.d("list", "" + fList.length);
            for (int i = 0; i < fList.length; i++) {
                Log.d("list", fList[i].getName());
                if (fList[i].isDirectory() && new File(fList[i], fList[i].getName()).isFile()) {
                    list.add(fList[i].getName());
                }
            }
        }


        // Added even when the backup directory is missing, so the restore dialog always offers the
        // picker.
        list.add("Browse...");
        return list;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled picker, are ignored for both request
        // codes.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_PICK_EMERGENCY_RESTORE) {

                // The picker returns a serialized List of File under "file_path"; only the first
                // file is used, and an empty list does nothing.
                List<File> list = (List<File>) data.getSerializableExtra("file_path");

                if (!list.isEmpty()) {
                    File file = list.get(0);
                    // The whole emergency restore runs inside DBHandler with the picked path; this
                    // screen shows no progress or result for it.
                    new DBHandler(Utility.this).emeregencyRestore(Utility.this, file.getPath());

                }
            } else {

                try {
                    if (requestCode == REQUEST_PICK_DIRECTORY) {

                        if (data.hasExtra("file_path")) {

                            // The first picked entry is treated as a company backup database for
                            // the rest of this branch and its dialogs.
                            final List<File> files = (List<File>) data.getSerializableExtra("file_path");


                            db = SQLiteDatabase.openDatabase(files.get(0).getPath(), null, SQLiteDatabase.OPEN_READWRITE);

                            final Cursor companySecurity = db.rawQuery("select * from company", null);
                            companySecurity.moveToFirst();
                            // Same security check as the list restore, but the company title is
                            // read whatever the security value is, because the existence check
                            // below uses it.
                            final int security = companySecurity.getInt(companySecurity.getColumnIndex("security"));
                            final String companyTitle = companySecurity.getString(companySecurity.getColumnIndex("copany_name"));
                            final String companyPassword = security == 1 ? companySecurity.getString(companySecurity.getColumnIndex("password")) : null;
                            companySecurity.close();
                            db.close();

                            if (security == 1) {

                                final EditText edt = new EditText(this);
                                edt.setHint("Password");
                                edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setView(edt);
                                builder.setTitle("Password");
                                builder.setMessage("Please enter password for " + companyTitle);
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface, int i) {

                                        if (edt.getText().toString().equals(companyPassword)) {

                                            // Existence is checked with the title stored in the
                                            // backup, while the ledger delete and the task use the
                                            // picked file's name.
                                            if (new DBHandler(Utility.this).isCompanyAlereadyCreated(companyTitle)) {
                                                final MaterialDialog dialog = new MaterialDialog(Utility.this);
                                                dialog.setTitle("Warning!!");
                                                dialog.setMessage("Company Already exists,Your data will be overwrite. \n do you want to continue?");
                                                dialog.setPositiveButton("Yes", new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        String companyName = files.get(0).getName();

                                                        new DBHandler(Utility.this).deleteAllLedgersByName(companyName);
                                                        dialog.dismiss();
                                                        // The task gets the full path and takes the company
                                                        // name from its last segment.
                                                        new RestoreFromSelectedTask().execute(files.get(0).getPath());


                                                    }
                                                });
                                                dialog.setNegativeButton("No", new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();


                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                // New company: copies the backup's first company row
                                                // into the main store, closes the file, then starts
                                                // the task, which reopens it.
                                                db = SQLiteDatabase.openDatabase(files.get(0).getPath(), null, SQLiteDatabase.OPEN_READWRITE);

                                                ArrayList<HashMap<String, String>> masterDetails = getData("select * from company", db);

                                                ContentValues values = getContentValues(masterDetails.get(0));

                                                new DBHandler(Utility.this).createBackupCompany(values);
                                                if (db != null) {
                                                    if (db.isOpen()) {
                                                        db.close();
                                                    }
                                                }
                                                new RestoreFromSelectedTask().execute(files.get(0).getPath());
                                            }

                                        } else {
                                            // A wrong password only shows this toast; the
                                            // builder's button has already closed the dialog.
                                            Toast.makeText(Utility.this, "Sorry you are not authenticated", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });
                                builder.show();

                            } else {


                                // Unprotected backup: same existence check and the same two paths,
                                // without a password prompt.
                                if (new DBHandler(this).isCompanyAlereadyCreated(companyTitle)) {
                                    final MaterialDialog dialog = new MaterialDialog(this);
                                    dialog.setTitle("Warning!!");
                                    dialog.setMessage("Company Already exists,Your data will be overwrite. \n do you want to continue?");
                                    dialog.setPositiveButton("Yes", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            String companyName = files.get(0).getName();

                                            new DBHandler(Utility.this).deleteAllLedgersByName(companyName);
                                            dialog.dismiss();
                                            new RestoreFromSelectedTask().execute(files.get(0).getPath());


                                        }
                                    });
                                    dialog.setNegativeButton("No", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();


                                        }
                                    });
                                    dialog.show();
                                } else {
                                    db = SQLiteDatabase.openDatabase(files.get(0).getPath(), null, SQLiteDatabase.OPEN_READWRITE);

                                    ArrayList<HashMap<String, String>> myCompnies = getData("select * from company", db);

                                    ContentValues values = getContentValues(myCompnies.get(0));

                                    new DBHandler(Utility.this).createBackupCompany(values);
                                    if (db != null) {
                                        if (db.isOpen()) {
                                            db.close();
                                        }
                                    }
                                    new RestoreFromSelectedTask().execute(files.get(0).getPath());
                                }


                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(Utility.this, "Sorry,We are unable to restore your data", Toast.LENGTH_LONG).show();
                }
            }

        }

    }


    /**
     * Returns the TelephonyManager device id when it is non-null, and otherwise
     * Settings.Secure.ANDROID_ID. Any exception from the telephony call, such as a
     * SecurityException when READ_PHONE_STATE isn't granted, also falls back to ANDROID_ID. It is
     * static and works with any Context.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {

            // getDeviceId is called twice, once for the null check and once for the value.
            if (telephonyManager.getDeviceId() != null) {

                deviceId = telephonyManager.getDeviceId();

            } else {

                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

            }
        } catch (Exception e) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

}
