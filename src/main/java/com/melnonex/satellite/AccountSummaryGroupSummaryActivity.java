/*
 * Shows the closing balances of the ledgers under one group as a two-column debit/credit list with
 * totals, and exports that list as Excel or PDF, either to open or to attach to a mail. onCreate
 * reads the group name from the launching intent and saves the global date range. onResume
 * rebuilds the list on every call: one closing balance per ledger, zero balances dropped unless a
 * preference keeps them, then negative balances summed as credit and the rest as debit. The date
 * range lives in static Constants fields shared with other screens; the range dialog overwrites
 * them and reruns onResume, and onDestroy puts back the values saved at creation. Both exports
 * read text from the list's row views and from the total views, and a second set of private
 * methods can also turn raw voucher rows from the database into signed closing balances.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.TrialBalanceTwoColAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Activity for one account group's summary; every calculation goes through the instance fields
 * below, so the methods are meant to run on the main thread in the order the lifecycle and the
 * listeners call them.
 */
public class AccountSummaryGroupSummaryActivity extends Activity {
    ImageView ivPeriod, ivOptionsMenuTrialBalTwoCol;
    /**
     * tvParticulars, tvDebit and tvCredit are bound to a detached inflated row in
     * setWidgetReference, while the two total views, the company name and the period view belong
     * to the screen layout.
     */
    TextView tvTotalDebit, tvTotalCredit, tvCompanyName, tvPeriod, tvParticulars, tvDebit, tvCredit, tVrepnm;
    View view;
    ListView lstTwoCol;
    SimpleDateFormat sdf;
    HashMap<String, String> selectedCompanyDetails;
    /**
     * Voucher rows for the ledger being processed, filled by calculateByLedger just before its
     * closing balance is computed.
     */
    ArrayList<HashMap<String, String>> allLEdgerDetails;
    /**
     * Ledger names in list order; index i of this list and index i of amounts describe the same
     * ledger, and createAdapters keeps that pairing when it removes entries.
     */
    ArrayList<String> allLedgers;
    /**
     * Working debit and credit accumulators shared by setOpeningData and both closing-balance
     * methods, so their value depends on which of those ran last.
     */
    float totalCredit, totalDebit, position;
    float total;
    /**
     * Set by generatePdf and read afterwards by the menu handlers that open or mail the PDF, so it
     * is only meaningful after a successful generatePdf call.
     */
    File pdfFile;
    /**
     * Signed closing balance per ledger, positive for debit and negative for credit, as
     * calculateTotalCreditDebit reads it.
     */
    ArrayList<Float> amounts;
    TrialBalanceTwoColAdapter adapter;
    /**
     * Sums of the credit and debit columns, recomputed from amounts on each refresh.
     */
    float finalTotalDebit, finalTotalCredit;
    /**
     * Group name from the launching intent; despite the field name it is passed to the
     * group-summary ledger query and shown in the title.
     */
    String ledgerName;
    /**
     * Start and finish of the global range as they were when this screen was created, kept so
     * onDestroy can restore them.
     */
    String tempStartDate;
    String tempEndDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setWidgetReference looks up views in it.
        setContentView(R.layout.trbalrepo2);

        Intent myIntent = getIntent();
        // getExtras() is dereferenced directly, so the activity must be started with an intent
        // that carries extras, otherwise this throws NullPointerException.
        ledgerName = myIntent.getExtras().getString("group_name");

        // Views are looked up first because bindWidgetEvent attaches listeners to them.
        setWidgetReference();
        bindWidgetEvent();

        // Captured before the user can change the range, since the date dialog writes straight
        // into the shared Constants fields.
        tempStartDate = Constants.dateRangeStart;
        tempEndDate = Constants.dateRangeFinish;

        // The title combines a fixed prefix with the group name, for example a group named Sundry
        // Debtors gives "Group Summary for Sundry Debtors".
        tVrepnm.setText("Group Summary for " + ledgerName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the range saved in onCreate so other screens do not inherit a range picked only
        // for this report.
        Constants.dateRangeStart = tempStartDate;
        Constants.dateRangeFinish = tempEndDate;
    }

    /**
     * Lets the user pick a new start and finish date; on OK it stores them in Constants as
     * yyyy-MM-dd, updates the period label and recomputes the list by calling onResume.
     */
    public void showDateRangeDialog() {
        // Captured once when the dialog opens, so both pickers start on today's date whatever is
        // already typed in the fields.
        final Calendar newCalendar = Calendar.getInstance();

        View view = LayoutInflater.from(this).inflate(R.layout.dtrng, null, false);
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setContentView(view);
        dialog.setTitle("Select Date Range");
        // The two fields are only filled by the pickers' callbacks, in dd/MM/yyyy form.
        final EditText edtStartDate = (EditText) view.findViewById(R.id.edtFinyrfrDatePicker);
        final EditText edtFinishDate = (EditText) view.findViewById(R.id.edtFinyrtoDatePicker);

        // Local format that shadows the sdf field; both pickers write with it so the OK handler
        // can convert from dd/MM/yyyy.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        // The start picker may not go earlier than the books' beginning date.
        edtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(AccountSummaryGroupSummaryActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // DatePicker months are zero-based, the same as Calendar, so monthOfYear
                        // can be passed to set unchanged.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        edtStartDate.setText(sdf.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The database returns the beginning date as yyyy-MM-dd; its millisecond value
                    // becomes the picker's lower bound.
                    Date minDate = format.parse(new DBHandler(AccountSummaryGroupSummaryActivity.this).getBooksBeginingDate());
                    datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                    datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                } catch (ParseException e) {
                    // If the stored date cannot be parsed, the picker is still shown, only without
                    // a lower bound.
                    e.printStackTrace();
                }
                datePickerDialog.show();
            }
        });

        // The finish picker may not go earlier than the chosen start date.
        edtFinishDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DatePickerDialog datePickerDialog = new DatePickerDialog(AccountSummaryGroupSummaryActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        edtFinishDate.setText(sdf.format(newDate.getTime()));

                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    // An empty start field makes this parse throw, which the catch absorbs; the
                    // check below then shows a toast instead of the picker.
                    Date minDate = format.parse(edtStartDate.getText().toString());
                    datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                    datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A finish date can only be picked after a start date has been set.
                if (!edtStartDate.getText().toString().isEmpty()) {
                    datePickerDialog.show();
                } else {
                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Please select starting date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // OK only acts when both dates are set and in order; in any other case the dialog stays
        // open.
        dialog.setPositiveButton("Ok", new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // With either field empty the click does nothing, and no message is shown.
                if (!edtStartDate.getText().toString().isEmpty() && !edtFinishDate.getText().toString().isEmpty()) {
                    // The helper is given both fields and returns true when the finish date lies
                    // before the start; the handler then returns, leaving the dialog open.
                    if (Utils.isFinishBeforeStart(AccountSummaryGroupSummaryActivity.this, edtStartDate, edtFinishDate)) {
                        return;
                    }
                    // Stored as yyyy-MM-dd because initialization and setOpeningData read the
                    // shared range in that form.
                    Constants.dateRangeStart = Utils.formatDate(edtStartDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd");
                    Constants.dateRangeFinish = Utils.formatDate(edtFinishDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd");

                    // The first call writes the prefix and the start date and the second appends "
                    // to " and the finish date, both shown back in dd/MM/yyyy.
                    tvPeriod.setText("Curr. Period " + Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
                    tvPeriod.setText(tvPeriod.getText().toString() + " to " + Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy"));

                    // Calling onResume directly recomputes every balance and total for the range
                    // just stored.
                    onResume();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the whole report on each call, whether it comes from the lifecycle or from the date
     * dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh amounts list, so repeated calls do not pile up balances from earlier
        // runs.
        initialization();

        // A new list each time; zero-balance entries removed by an earlier run come back here.
        allLedgers = new DBHandler(this).getGroupSummaryLedgers(ledgerName);

        for (int i = 0; i < allLedgers.size(); i++) {
            LedgerReport ledgerReport = new LedgerReport();
            // A LedgerReport instance is created only to compute one ledger's closing balance,
            // with this activity passed in as the context.
            float total = ledgerReport.getClosingBalance(allLedgers.get(i), this);
            // Appending in loop order keeps amounts index-aligned with allLedgers.
            amounts.add(total);
        }

        // Zero balances are filtered before the totals are taken and before the adapter is set, so
        // the list and its totals are built from the same entries.
        createAdapters();
        calculateTotalCreditDebit();
        setAdapters();
    }

    /**
     * Writes the list as it is shown on screen to a new .xls file in the company folder. The
     * timestamp in the file name means every export makes a new file. If the write fails, null is
     * returned.
     */
    private File generateExcel() {

        // The company's folder is a single directory named after the company under the base
        // location.
        File rootDir = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);
        if (!rootDir.isDirectory()) {
            // mkdir creates only the last level; if the base folder is absent, creating the
            // workbook fails and the catch below returns null.
            rootDir.mkdir();
        }

        // The millisecond timestamp in the name keeps one export from overwriting another, for
        // example a name ending "1700000000000.xls".
        final File dbFile = new File(rootDir, "Trial Balance Two Col "
                + System.currentTimeMillis() + ".xls");
        WorkbookSettings opt = new WorkbookSettings();
        // Locale passed to the jxl workbook settings for this file.
        opt.setLocale(new Locale("en", "EN"));

        WritableWorkbook wkbk = null;
        try {
            wkbk = Workbook.createWorkbook(dbFile, opt);
            WritableSheet sheet = wkbk.createSheet("Sheet 1", 0);

            // Row 0 always holds the company name; sheetRowNumber tracks the last row used so each
            // later block is written below it.
            int sheetRowNumber = 1;
            // Merges columns 0 to 5 of row 0 so the company name spans the top of the sheet.
            sheet.mergeCells(0, 0, 5, 0);
            sheet.addCell(new Label(0, 0, Constants.companyName));

            // With the address preference on, row 1 holds the address and every later row moves
            // down by one.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("add_show", false)) {
                sheet.mergeCells(0, 1, 5, 1);
                sheet.addCell(new Label(0, 1, "Company Address: " + new DBHandler(this).getCompanyAddress()));
                sheetRowNumber = 2;
            }

            // Without the address, the title goes on row 1, the period on row 2, the headers on
            // row 3 and the first ledger on row 4; with the address each of these is one row
            // lower.
            sheet.mergeCells(0, sheetRowNumber, 3, sheetRowNumber);
            sheet.addCell(new Label(0, sheetRowNumber, "Trial Balance"));
            // Pre-increment moves to the next row before merging and writing, which is the pattern
            // every later row uses.
            sheet.mergeCells(0, ++sheetRowNumber, 3, sheetRowNumber);
            sheet.addCell(new Label(0, sheetRowNumber, tvPeriod.getText()
                    .toString()));
            // Column 0 holds particulars, column 1 debit and column 2 credit, the same order as
            // the PDF table.
            sheet.addCell(new Label(0, ++sheetRowNumber, "Particulars"));
            sheet.addCell(new Label(1, sheetRowNumber, "Debit"));
            sheet.addCell(new Label(2, sheetRowNumber, "Credit"));

            for (int i = 0; i < allLedgers.size(); i++) {
                // The row is read back from the list's views; when the helper returns null for a
                // position, that ledger is left out of the sheet.
                View v = Utils.getViewByPosition(i, lstTwoCol);

                if (v != null) {
                    TextView tvParticulars = (TextView) v.findViewById(R.id.tvParticularsTBCA);
                    TextView tvCredit = (TextView) v.findViewById(R.id.tvCredit);
                    TextView tvDebit = (TextView) v.findViewById(R.id.tvDebit);
                    // Leading whitespace is stripped from the displayed text before it is checked
                    // for emptiness and converted.
                    String debitNo = tvDebit.getText().toString().replaceAll("^\\s+", "");
                    String creditNo = tvCredit.getText().toString().replaceAll("^\\s+", "");

                    // Each ledger row written advances sheetRowNumber by one, so rows for skipped
                    // positions leave no gap.
                    sheet.addCell(new Label(0, ++sheetRowNumber, tvParticulars.getText().toString()));

                    // Non-empty amounts become numeric cells after the helper turns the displayed
                    // money text back into a number; empty ones are written as empty labels so the
                    // cell still exists.
                    if (!debitNo.isEmpty()) {
                        sheet.addCell(new Number(1, sheetRowNumber, Double.parseDouble(Utils.formatMoneyToAmount(debitNo))));
                    } else {
                        sheet.addCell(new Label(1, sheetRowNumber, debitNo));
                    }

                    if (!creditNo.isEmpty()) {
                        sheet.addCell(new Number(2, sheetRowNumber, Double.parseDouble(Utils.formatMoneyToAmount(creditNo))));
                    } else {
                        sheet.addCell(new Label(2, sheetRowNumber, creditNo));
                    }
                }
            }

            // These three values come from the detached row built in setWidgetReference, not from
            // any row of the list.
            String grossProfit = tvDebit.getText().toString().replaceAll("^\\s+", "");
            String grossLoss = tvCredit.getText().toString().replaceAll("^\\s+", "");

            // This extra row sits directly below the last ledger row.
            sheet.addCell(new Label(0, ++sheetRowNumber, tvParticulars.getText().toString()));

            if (!grossProfit.isEmpty()) {
                sheet.addCell(new Number(1, sheetRowNumber, Double.parseDouble(Utils.formatMoneyToAmount(grossProfit))));
            } else {
                sheet.addCell(new Label(1, sheetRowNumber, grossProfit));
            }

            if (!grossLoss.isEmpty()) {
                sheet.addCell(new Number(2, sheetRowNumber, Double.parseDouble(Utils.formatMoneyToAmount(grossLoss))));
            } else {
                sheet.addCell(new Label(2, sheetRowNumber, grossLoss));
            }

            // The totals are read from the screen's total views, which calculateTotalCreditDebit
            // filled.
            String total_credit = tvTotalCredit.getText().toString().replaceAll("^\\s+", "");
            String total_debit = tvTotalDebit.getText().toString().replaceAll("^\\s+", "");

            // Credit goes in column 2 and debit in column 1, matching the header row, even though
            // credit is written first.
            sheet.addCell(new Label(0, ++sheetRowNumber, "Total"));
            if (!total_credit.isEmpty()) {
                sheet.addCell(new Number(2, sheetRowNumber, Double.parseDouble(Utils.formatMoneyToAmount(total_credit))));
            } else {
                sheet.addCell(new Label(2, sheetRowNumber, total_credit));
            }

            if (!total_debit.isEmpty()) {
                sheet.addCell(new Number(1, sheetRowNumber, Double.parseDouble(Utils.formatMoneyToAmount(total_debit))));
            } else {
                sheet.addCell(new Label(1, sheetRowNumber, total_debit));
            }


            // The workbook is written to the file only at this point; close then releases it.
            wkbk.write();
            wkbk.close();
            Toast.makeText(this, "Excel sheet successfully generated", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            // The helper receives the workbook, which is still null if creating it was the step
            // that failed.
            Utils.closeAfterError(wkbk);
            Toast.makeText(this, "Error while creating excel sheet", Toast.LENGTH_LONG).show();
            return null;
        }

        // Only reached after write and close have both succeeded.
        return dbFile;
    }

    /**
     * Connects the period icon, the popup options icon and, when permitted, taps on list rows.
     */
    private void bindWidgetEvent() {
        ivPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateRangeDialog();
            }
        });

        // The popup offers the same actions as the options menu but handles opening the PDF
        // differently.
        ivOptionsMenuTrialBalTwoCol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(AccountSummaryGroupSummaryActivity.this, v);
                // Inflates the same menu resource that onCreateOptionsMenu uses, so both menus
                // share item ids.
                popupMenu.inflate(R.menu.day_book_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.exportAsExcel:
                                // The returned file is ignored here; generateExcel shows its own
                                // success or error toast.
                                generateExcel();
                                return true;
                            case R.id.exportAsPdfMenu:
                                try {
                                    generatePdf();
                                    // generatePdf sets pdfFile, so the opener is reached only when
                                    // generation did not throw.
                                    Utils.openPdf(pdfFile, AccountSummaryGroupSummaryActivity.this);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            case R.id.mailExcel:
                                String emailSub = "Excel Report";
                                String emailText = "";
                                // generateExcel returns null after its error toast, and nothing
                                // is mailed then.
                                File attachment2 = generateExcel();
                                if (attachment2 == null) {
                                    return true;
                                }

                                // A send intent carrying subject, empty body text and the file as
                                // a stream extra.
                                Intent intent2 = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                intent2.setType("text/plain");
                                intent2.putExtra(Intent.EXTRA_SUBJECT, emailSub);
                                intent2.putExtra(Intent.EXTRA_TEXT, emailText);
                                // The file is shared through a FileProvider content URI under the
                                // app's provider authority rather than as a raw file path.
                                intent2.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AccountSummaryGroupSummaryActivity.this, "com.melnonex.satellite.provider", attachment2));
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent2);
                                return true;

                            case R.id.mailPdf:
                                try {
                                    // The mail is sent only if generatePdf did not throw.
                                    generatePdf();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                    return true;
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                String emailSub1 = "PDF Report";
                                String emailText1 = "";

                                // Built the same way as the Excel mail, but with the PDF file that
                                // generatePdf just wrote.
                                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, emailSub1);
                                intent.putExtra(Intent.EXTRA_TEXT, emailText1);
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AccountSummaryGroupSummaryActivity.this, "com.melnonex.satellite.provider", pdfFile));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });

        // Row taps open a ledger only when the add_edit preference is on (it defaults to true) and
        // Constants.isExpired is false; otherwise no listener is attached.
        if (PreferenceManager.getDefaultSharedPreferences(
                this).getBoolean("add_edit", true)
                && !Constants.isExpired) {
            lstTwoCol.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(AccountSummaryGroupSummaryActivity.this, LedgerReport.class);
                    // allLedgers is the list handed to the adapter after zero balances were
                    // removed from it, so position indexes the same list the rows come from.
                    intent.putExtra("ledger_name", allLedgers.get(position));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Same menu resource as the popup, so onOptionsItemSelected handles the same ids.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.day_book_menu, menu);
        return true;
    }

    /**
     * Handles the options-menu copies of the popup actions; ids not matched fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.exportAsExcel:
                generateExcel();
                return true;
            case R.id.exportAsPdfMenu:
                try {
                    // pdfFile is assigned inside generatePdf, so the viewer intent below can only
                    // be built after it returns normally.
                    generatePdf();
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The content URI and the read-permission grant below let an outside viewer
                    // open the file.
                    intent.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile), "application/pdf");
                    // NO_HISTORY keeps the viewer out of the back stack, and the read grant
                    // applies to the URI set above.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A chooser is shown instead of picking a default app; startActivity throws
                    // ActivityNotFoundException when no app can handle the intent.
                    Intent intent1 = Intent.createChooser(intent, "Open File");
                    try {
                        startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        // No PDF viewer is installed
                        Toast.makeText(this, "Please install pdf reader to read pdf", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.mailExcel:
                String emailSub = "Excel Report";
                String emailText = "";
                // A null return means the sheet could not be written and the error toast has been
                // shown, so nothing is mailed.
                File attachment2 = generateExcel();
                if (attachment2 == null) {
                    return true;
                }

                Intent intent2 = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                intent2.setType("text/plain");
                intent2.putExtra(Intent.EXTRA_SUBJECT, emailSub);
                intent2.putExtra(Intent.EXTRA_TEXT, emailText);
                intent2.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AccountSummaryGroupSummaryActivity.this, "com.melnonex.satellite.provider", attachment2));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                return true;

            case R.id.mailPdf:
                try {
                    // The early returns in the catch blocks keep the mail from being sent with a
                    // PDF that was not written.
                    generatePdf();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                    return true;
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(AccountSummaryGroupSummaryActivity.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                    return true;
                }
                String emailSub1 = "PDF Report";
                String emailText1 = "";

                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSub1);
                intent.putExtra(Intent.EXTRA_TEXT, emailText1);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AccountSummaryGroupSummaryActivity.this, "com.melnonex.satellite.provider", pdfFile));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                return true;
        }

        // Items not handled above are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the same rows as generateExcel into a three-column A4 PDF table and stores the
     * resulting file in pdfFile; IO and iText failures are thrown to the caller.
     */
    private void generatePdf() throws IOException, DocumentException {
        // Same company folder as the Excel export; as there, mkdir creates only the last directory
        // level.
        File file = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);
        if (!file.exists()) {
            file.mkdir();
        }
        // The fixed name means each PDF export replaces the previous file in the folder.
        pdfFile = new File(file, "Trial Balance Two Col" + ".pdf");
        OutputStream output = null;
        // Both branches end up with a fresh stream; opening a FileOutputStream on an existing file
        // truncates it.
        if (pdfFile.exists()) {
            output = new FileOutputStream(pdfFile);
        } else {
            pdfFile.createNewFile();
            output = new FileOutputStream(pdfFile);
        }
        // The finally block closes the stream even when building the document fails.
        try {
            Font headingFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
            Font heading2Font = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD);
            Font boldFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC);
            Font normalFont = new Font(Font.FontFamily.TIMES_ROMAN, 12);
            Font italicFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.ITALIC);

            // PdfWriter must be attached to the document before open, and content may only be
            // added after open.
            Document doc = new Document(PageSize.A4);
            // The table is filled row by row, three cells per row, in the order cells are added.
            PdfPTable table = new PdfPTable(3);
            PdfWriter.getInstance(doc, output);
            doc.open();

            Paragraph heading = new Paragraph(Constants.companyName, headingFont);
            heading.setAlignment(Paragraph.ALIGN_CENTER);
            doc.add(heading);

            // The address paragraph depends on the same add_show preference as the Excel export.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("add_show", false)) {
                Paragraph address = new Paragraph("Address: " + new DBHandler(this).getCompanyAddress());
                address.setAlignment(Paragraph.ALIGN_CENTER);
                doc.add(address);
            }

            Paragraph tradingAC = new Paragraph("Trial Balance", heading2Font);
            tradingAC.setAlignment(Paragraph.ALIGN_CENTER);
            doc.add(tradingAC);

            Paragraph period = new Paragraph(tvPeriod.getText().toString(), italicFont);
            period.setAlignment(Paragraph.ALIGN_CENTER);
            doc.add(period);

            // Twenty points of space above and below the table, which spans the full page width.
            table.setSpacingBefore(20);
            table.setSpacingAfter(20);
            table.setWidthPercentage(100f);
            // Equal relative widths give each of the three columns a third of the table.
            table.setWidths(new float[]{1f, 1f, 1f});

            Phrase particulars = new Phrase("Particulars", heading2Font);
            Phrase debit = new Phrase("Debit", heading2Font);
            Phrase credit = new Phrase("Credit", heading2Font);

            // The header cells form the first table row, in the order particulars, debit, credit.
            table.addCell(particulars);
            table.addCell(debit);
            table.addCell(credit);

            for (int i = 0; i < allLedgers.size(); i++) {

                // As in the Excel export, positions whose view comes back null add no row to the
                // table.
                View v = Utils.getViewByPosition(i, lstTwoCol);

                if (v != null) {
                    TextView tvParticulars = (TextView) v.findViewById(R.id.tvParticularsTBCA);
                    TextView tvCredit = (TextView) v.findViewById(R.id.tvCredit);
                    TextView tvDebit = (TextView) v.findViewById(R.id.tvDebit);
                    // The texts are copied as displayed, without the leading-space trimming that
                    // the Excel export applies.
                    Phrase ledgerSerialNumberPhrase = new Phrase(tvParticulars.getText().toString(), normalFont);
                    Phrase ledgerParticularsPhrase = new Phrase(tvDebit.getText().toString(), normalFont);
                    Phrase ledgerTotalPhrase = new Phrase(tvCredit.getText().toString(), normalFont);

                    table.addCell(ledgerSerialNumberPhrase);
                    table.addCell(ledgerParticularsPhrase);
                    table.addCell(ledgerTotalPhrase);
                }
            }

            // Summary row taken from the detached row views, placed after the ledger rows.
            Phrase grossProfitPhrase = new Phrase(tvParticulars.getText().toString(), normalFont);
            Phrase grossProfitAmtPhrase = new Phrase(tvDebit.getText().toString(), normalFont);
            Phrase grossLossAmtPhrase = new Phrase(tvCredit.getText().toString(), normalFont);

            table.addCell(grossProfitPhrase);
            table.addCell(grossProfitAmtPhrase);
            table.addCell(grossLossAmtPhrase);

            // The totals row has an empty first cell and the two totals in the debit and credit
            // columns.
            Phrase totalText = new Phrase("", boldFont);
            Phrase totalDebitAmtPhrase = new Phrase(tvTotalDebit.getText().toString(), boldFont);
            Phrase totalCreditAmtPhrase = new Phrase(tvTotalCredit.getText().toString(), boldFont);

            table.addCell(totalText);
            table.addCell(totalDebitAmtPhrase);
            table.addCell(totalCreditAmtPhrase);

            // The table becomes part of the document only here, before the document is closed.
            doc.add(table);
            doc.close();
        } finally {
            // Closing the stream after doc.close leaves the complete PDF on disk.
            output.close();
        }
    }

    /**
     * Loads the ledger's own record and sets the totalDebit and totalCredit fields to its opening
     * position for the current range.
     */
    @SuppressLint("NewApi")
    private void setOpeningData(String ledgerName) {
        DBHandler dbHandler = new DBHandler(this);
        // The returned map is read through its type and amount keys, both of which must be
        // present.
        selectedCompanyDetails = dbHandler.selectedLedgerDetails(ledgerName);
        // Both accumulators start from zero so values left from an earlier ledger do not leak in.
        totalCredit = 0;
        totalDebit = 0;
        // Compares the two dates as yyyy-MM-dd strings; when the range starts on the books' first
        // day, the stored opening amount is used unchanged.
        if (Constants.dateRangeStart.equals(new DBHandler(this).getBooksBeginingDate())) {
            // Type "1" counts the amount as debit; any other type counts it as credit.
            if (selectedCompanyDetails.get("type").equals("1")) {
                // An empty amount string adds nothing instead of making parseFloat throw.
                if (!selectedCompanyDetails.get("amount").isEmpty()) {
                    totalDebit += Float.parseFloat(selectedCompanyDetails.get("amount"));
                }
            } else {
                if (!selectedCompanyDetails.get("amount").isEmpty()) {
                    totalCredit += Float.parseFloat(selectedCompanyDetails.get("amount"));
                }
            }
        } else {
            try {
                // For a range that starts later, the ledger's rows for the period are summed
                // instead; a ParseException from that query is only printed, leaving the
                // accumulators at zero.
                calculateClosingBalanceForPeriodicReport(dbHandler.getAllLedgerDetailsByNameForPeriod(ledgerName));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the signed balances into the two column totals and shows them formatted.
     */
    private void calculateTotalCreditDebit() {
        finalTotalCredit = 0;
        finalTotalDebit = 0;
        for (int i = 0; i < amounts.size(); i++) {
            // Negative balances go to credit as absolute values and all others, zero included, go
            // to debit; for example 120, -45 and 0 give debit 120 and credit 45.
            if (amounts.get(i) < 0) {
                finalTotalCredit += Math.abs(amounts.get(i));
            } else {
                finalTotalDebit += Math.abs(amounts.get(i));
            }
        }
        // The formatted totals are what both exports later read back from these views.
        tvTotalCredit.setText(Utils.formatMoney(finalTotalCredit));
        tvTotalDebit.setText(Utils.formatMoney(finalTotalDebit));
    }

    /**
     * Resets per-refresh state and shows the company name and the current period.
     */
    @SuppressLint("SimpleDateFormat")
    private void initialization() {
        // A new list each call; onResume appends to it right after this returns.
        amounts = new ArrayList<Float>();
        tvCompanyName.setText(Constants.companyName);
        // The range is held as yyyy-MM-dd in Constants and shown as dd/MM/yyyy, first the start
        // and then " to " and the finish.
        tvPeriod.setText("Curr. Period " + Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
        tvPeriod.setText(tvPeriod.getText().toString() + " to " + Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    /**
     * Swapping the adapter makes the list show the newly computed rows.
     */
    private void setAdapters() {
        lstTwoCol.setAdapter(adapter);
    }

    /**
     * Removes zero balances unless the zero_balance preference is on, then builds the adapter over
     * the two parallel lists.
     */
    private void createAdapters() {


        // The preference defaults to false, so zero balances are hidden by default.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("zero_balance", false)) {
            for (int j = 0; j < allLedgers.size(); j++) {
                if (amounts.get(j) == 0) {
                    // Removing the same index from both lists keeps them aligned, and j--
                    // re-checks the index the next element moved into; for example amounts 0, 0, 5
                    // lose both zeros and leave 5.
                    allLedgers.remove(j);
                    amounts.remove(j);
                    j--;
                }
            }
        }

        // The adapter is given the two lists after the removals above.
        adapter = new TrialBalanceTwoColAdapter(
                allLedgers, amounts, this);
    }

    /**
     * Computes a balance for every ledger returned by the account-master query, appending one
     * entry to amounts per ledger in order.
     */
    private void calculateAmount() {
        allLedgers = new DBHandler(this).getTwoColAccountMaster();

        // Each call appends to amounts, so the caller must have reset amounts first for its
        // indexes to match allLedgers.
        for (int j = 0; j < allLedgers.size(); j++) {
            calculateByLedger(allLedgers.get(j));
        }
    }

    /**
     * Runs the three steps for one ledger: load its voucher rows, set its opening figures, then
     * compute and append its closing balance.
     */
    private void calculateByLedger(String ledger) {
        DBHandler dbHandler = new DBHandler(this);

        allLEdgerDetails = dbHandler.getAllLedgerDetailsByName(ledger);

        // Must run before calculateClosingBalance, which reads the selectedCompanyDetails map that
        // this call loads.
        setOpeningData(ledger);

        calculateClosingBalance(allLEdgerDetails, ledger);
    }

    /**
     * Appends one signed closing balance for a ledger: from its opening record alone when it has
     * no voucher rows, otherwise from the rows plus its opening balance.
     */
    @SuppressLint("UseValueOf")
    private void calculateClosingBalance(
            ArrayList<HashMap<String, String>> list, String ledger) {

        // A ledger with no voucher rows takes its opening amount directly, positive for type "1"
        // and negated for any other type.
        if (list.isEmpty()) {
            if (selectedCompanyDetails.get("type").equals("1")) {
                // new Float throws NumberFormatException on an empty amount, since this branch
                // does not check for emptiness.
                amounts.add(new Float(selectedCompanyDetails.get("amount")));
            } else {
                amounts.add(new Float(selectedCompanyDetails.get("amount")) * -1);
            }
        } else {
            // Local total that hides the field of the same name and collects debit minus credit
            // across all rows.
            float total = 0;

            for (int i = 0; i < list.size(); i++) {

                // The fields are zeroed at the top of each row, so each pass adds only that row's
                // own debit minus credit to total.
                totalDebit = 0;
                totalCredit = 0;

                // Receipt, payment, journal and contra rows carry their value in amount;
                // isCreditIsDebit is compared ignoring case, and any value other than credit
                // counts as debit.
                if (list.get(i).get("vtype").equals("receipt_vouchers")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        totalCredit += Float.parseFloat(list.get(i).get("amount"));
                    } else {

                        totalDebit += Float.parseFloat(list.get(i).get("amount"));
                    }
                }

                if (list.get(i).get("vtype").equals("payment_voucher")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        totalCredit += Float.parseFloat(list.get(i).get("amount"));
                    } else {
                        totalDebit += Float.parseFloat(list.get(i).get("amount"));
                    }
                }

                if (list.get(i).get("vtype").equals("journal_voucher")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        totalCredit += Float.parseFloat(list.get(i).get("amount"));
                    } else {
                        totalDebit += Float.parseFloat(list.get(i).get("amount"));
                    }
                }
                if (list.get(i).get("vtype").equals("contra_voucher")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        totalCredit += Float.parseFloat(list.get(i).get("amount"));
                    } else {
                        totalDebit += Float.parseFloat(list.get(i).get("amount"));
                    }
                }

                // For sales rows the sales key names the part of the voucher this ledger holds,
                // which selects the amount key: grand_total for the party, sales_amount for the
                // sales account, and the tax and less amounts for the other parts.
                if (list.get(i).get("vtype").equals("sales_voucher")) {
                    // Every sales_voucher row must carry a sales key, otherwise this equals call
                    // throws NullPointerException.
                    if (list.get(i).get("sales").equals("party")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("grand_total"));
                        } else {

                            totalDebit += Float.parseFloat(list.get(i).get("grand_total"));
                        }
                    }
                    if (list.get(i).get("sales").equals("sales_ac")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("sales_amount"));
                        } else {
                            totalDebit += Float.parseFloat(list.get(i).get("sales_amount"));
                        }
                    }
                    if (list.get(i).get("sales").equals("tax1_name")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("tax1_amount"));
                        } else {
                            totalDebit += Float.parseFloat(list.get(i).get("tax1_amount"));
                        }
                    }
                    if (list.get(i).get("sales").equals("tax2_name")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("tax2_amount"));
                        } else {
                            totalDebit += Float.parseFloat(list.get(i).get("tax2_amount"));
                        }
                    }
                    if (list.get(i).get("sales").equals("less1_name")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("less1_amount"));
                        } else {
                            totalCredit += Float.parseFloat(list.get(i).get("less1_amount"));
                        }
                    }
                    if (list.get(i).get("sales").equals("less2_name")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("less2_amount"));
                        } else {
                            totalCredit += Float.parseFloat(list.get(i).get("less2_amount"));
                        }
                    }

                }
                // Purchase rows follow the same pattern through the purchase key, with
                // purchase_amount for the purchase account.
                if (list.get(i).get("vtype").equals("purchase_voucher")) {
                    if (list.get(i).get("purchase").equals("party")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("grand_total"));
                        } else {
                            totalDebit += Float.parseFloat(list.get(i).get("grand_total"));
                        }
                    }
                    if (list.get(i).get("purchase").equals("purchase_ac")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            // new Float on a string gives the same value as Float.parseFloat and
                            // throws the same exception on bad text.
                            totalCredit += new Float(list.get(i).get("purchase_amount"));
                        } else {
                            totalDebit += new Float(list.get(i).get("purchase_amount"));
                        }
                    }
                    if (list.get(i).get("purchase").equals("tax1_name")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("tax1_amount"));
                        } else {
                            totalDebit += Float.parseFloat(list.get(i).get("tax1_amount"));
                        }
                    }
                    if (list.get(i).get("purchase").equals("tax2_name")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("tax2_amount"));
                        } else {
                            totalDebit += Float.parseFloat(list.get(i).get("tax2_amount"));
                        }
                    }
                    if (list.get(i).get("purchase").equals("less1_name")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("less1_amount"));
                        } else {
                            totalDebit += Float.parseFloat(list.get(i).get("less1_amount"));
                        }
                    }
                    if (list.get(i).get("purchase").equals("less2_name")) {
                        if (list.get(i).get("isCreditIsDebit")
                                .equalsIgnoreCase("credit")) {
                            totalCredit += Float.parseFloat(list.get(i).get("less2_amount"));
                        } else {
                            totalDebit += Float.parseFloat(list.get(i).get("less2_amount"));
                        }
                    }
                }
                // A row whose vtype matches none of the cases leaves both fields at zero and adds
                // nothing.
                total += (totalDebit - totalCredit);
            }

            // The opening balance type and amount are fetched after the loop and combined with the
            // movement in total.
            int openingBalType = new DBHandler(this)
                    .openingBalanceTypeByLedgerName(ledger);

            // Type 1 adds the opening balance and any other type subtracts it; for example a
            // movement of 200 with an opening balance of 1000 gives 1200 for type 1 and -800
            // otherwise.
            float closingBalance = (openingBalType == 1) ? total + new DBHandler(this).openingBalanceLedgerWise(ledger) : total - new DBHandler(this).openingBalanceLedgerWise(ledger);
            // The sign is what calculateTotalCreditDebit uses: positive is shown as debit and
            // negative as credit.
            amounts.add(closingBalance);
        }
    }

    /**
     * Binds all views the activity uses; onCreate calls it before bindWidgetEvent.
     */
    @SuppressLint({"InflateParams", "CutPasteId"})
    private void setWidgetReference() {

        tVrepnm = (TextView) findViewById(R.id.tVrepnm);
        // The layout is shared with TrialBalanceTwoCol, which has no period icon.
        ivPeriod = (ImageView) findViewById(R.id.ivPeriodTrialBalTwoCol);
        ivPeriod.setVisibility(View.VISIBLE);
        ivOptionsMenuTrialBalTwoCol = (ImageView) findViewById(R.id.ivOptionsMenuTrialBalTwoCol);
        // Summary row views live in a detached inflated row, not in the screen layout
        view = LayoutInflater.from(this).inflate(
                R.layout.tplacc2_list_row_layout_even, null, false);

        // These three lookups search the detached row, so they stay separate from any row the list
        // creates.
        tvParticulars = (TextView) view.findViewById(R.id.tvParticularsTBCA);
        tvCredit = (TextView) view.findViewById(R.id.tvCredit);
        tvDebit = (TextView) view.findViewById(R.id.tvDebit);
        // The total views come from the screen layout and receive the sums from
        // calculateTotalCreditDebit.
        tvTotalCredit = (TextView) findViewById(R.id.tvTotalCredit);
        tvTotalDebit = (TextView) findViewById(R.id.tvTotalDebit);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameTrialBalTwoCol);

        tvPeriod = (TextView) findViewById(R.id.tvPeriodTrialBalTwoCol);
        // The list whose row views both exports read back one position at a time.
        lstTwoCol = (ListView) findViewById(R.id.lstTwoColumnTrialBalance);
    }

    /**
     * Adds the opening amount and one period's voucher rows into totalDebit and totalCredit, then
     * nets them so only one side is non-zero.
     */
    private void calculateClosingBalanceForPeriodicReport(
            ArrayList<HashMap<String, String>> list) {
        // The opening amount is added first, on the side set by type, skipping an empty amount as
        // setOpeningData does.
        if (selectedCompanyDetails.get("type").equals("1")) {
            if (!selectedCompanyDetails.get("amount").isEmpty()) {
                totalDebit += Float.parseFloat(selectedCompanyDetails.get("amount"));
            }
        } else {
            if (!selectedCompanyDetails.get("amount").isEmpty()) {
                // The credit side adds the absolute value, so an opening amount stored with a
                // minus sign still raises credit.
                totalCredit += Float.parseFloat(String.valueOf(Math.abs(new Float(selectedCompanyDetails.get("amount")))));
            }
        }
        // Unlike calculateClosingBalance, the accumulators are not reset per row, so every row
        // adds onto the opening figures.
        for (int i = 0; i < list.size(); i++) {
            // Same key rules as in calculateClosingBalance: isCreditIsDebit compared ignoring
            // case, with every value other than credit counted as debit.
            if (list.get(i).get("vtype").equals("receipt_vouchers")) {
                if (list.get(i).get("isCreditIsDebit")
                        .equalsIgnoreCase("credit")) {
                    totalCredit += Float.parseFloat(list.get(i).get("amount"));
                    float amount = Float.parseFloat(list.get(i).get("amount"));
                } else {
                    float amount = Float.parseFloat(list.get(i).get("amount"));
                    totalDebit += Float.parseFloat(list.get(i).get("amount"));
                }
            }
            if (list.get(i).get("vtype").equals("payment_voucher")) {
                if (list.get(i).get("isCreditIsDebit")
                        .equalsIgnoreCase("credit")) {
                    float amount = Float.parseFloat(list.get(i).get("amount"));
                    totalCredit += Float.parseFloat(list.get(i).get("amount"));
                } else {
                    float amount = Float.parseFloat(list.get(i).get("amount"));
                    totalDebit += Float.parseFloat(list.get(i).get("amount"));
                }
            }

            if (list.get(i).get("vtype").equals("journal_voucher")) {
                if (list.get(i).get("isCreditIsDebit")
                        .equalsIgnoreCase("credit")) {
                    float amount = Float.parseFloat(list.get(i).get("amount"));
                    totalCredit += Float.parseFloat(list.get(i).get("amount"));
                } else {
                    float amount = Float.parseFloat(list.get(i).get("amount"));
                    totalDebit += Float.parseFloat(list.get(i).get("amount"));
                }
            }
            if (list.get(i).get("vtype").equals("contra_voucher")) {
                if (list.get(i).get("isCreditIsDebit")
                        .equalsIgnoreCase("credit")) {
                    float amount = Float.parseFloat(list.get(i).get("amount"));
                    totalCredit += Float.parseFloat(list.get(i).get("amount"));
                } else {
                    float amount = Float.parseFloat(list.get(i).get("amount"));
                    totalDebit += Float.parseFloat(list.get(i).get("amount"));
                }
            }
            // Sales rows pick their amount key through the sales key, which must be present on
            // every sales_voucher row.
            if (list.get(i).get("vtype").equals("sales_voucher")) {
                if (list.get(i).get("sales").equals("party")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("grand_total"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("grand_total"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("grand_total"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("grand_total"));
                    }
                }
                if (list.get(i).get("sales").equals("sales_ac")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("sales_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("sales_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("sales_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("sales_amount"));
                    }
                }
                if (list.get(i).get("sales").equals("tax1_name")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("tax1_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("tax1_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("tax1_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("tax1_amount"));
                    }
                }
                if (list.get(i).get("sales").equals("tax2_name")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("tax2_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("tax2_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("tax2_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("tax2_amount"));
                    }
                }
                if (list.get(i).get("sales").equals("less1_name")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("less1_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("less1_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("less1_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("less1_amount"));
                    }
                }
                if (list.get(i).get("sales").equals("less2_name")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("less2_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("less2_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("less2_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("less2_amount"));
                    }
                }

            }

            // Purchase rows pick their amount key through the purchase key in the same way.
            if (list.get(i).get("vtype").equals("purchase_voucher")) {
                if (list.get(i).get("purchase").equals("party")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("grand_total"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("grand_total"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("grand_total"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("grand_total"));
                    }
                }
                if (list.get(i).get("purchase").equals("purchase_ac")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("purchase_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("purchase_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("purchase_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("purchase_amount"));
                    }
                }
                if (list.get(i).get("purchase").equals("tax1_name")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("tax1_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("tax1_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("tax1_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("tax1_amount"));
                    }
                }
                if (list.get(i).get("purchase").equals("tax2_name")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("tax2_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("tax2_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("tax2_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("tax2_amount"));
                    }
                }
                if (list.get(i).get("purchase").equals("less1_name")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("less1_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("less1_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("less1_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("less1_amount"));
                    }
                }
                if (list.get(i).get("purchase").equals("less2_name")) {
                    if (list.get(i).get("isCreditIsDebit")
                            .equalsIgnoreCase("credit")) {
                        float amount = Float.parseFloat(list.get(i)
                                .get("less2_amount"));
                        totalCredit += Float.parseFloat(list.get(i)
                                .get("less2_amount"));
                    } else {
                        float amount = Float.parseFloat(list.get(i)
                                .get("less2_amount"));
                        totalDebit += Float.parseFloat(list.get(i)
                                .get("less2_amount"));
                    }
                }
            }
        }
        // Nets the two sides; for example debit 500 and credit 800 give net -300, leaving
        // totalCredit 300 and totalDebit 0.
        float net = totalDebit - totalCredit;
        // A net of exactly zero takes the else branch and leaves both sides at zero.
        if (net < 0) {
            totalCredit = Math.abs(net);
            totalDebit = 0;
        } else {
            totalDebit = net;
            totalCredit = 0;
        }
    }
}
