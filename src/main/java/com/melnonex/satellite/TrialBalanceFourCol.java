/*
 * Shows a four-column trial balance (opening balance, debit, credit and closing balance per
 * ledger) in a ListView, and exports it as a PDF or Excel file that can be opened or attached to a
 * send intent. Each onResume rebuilds everything in a fixed order: it resets the totals and the
 * row list, sums every account-master ledger voucher by voucher into a row map and an opening
 * amount, and appends extra rows from the closing-TB query. It then turns the summed opening
 * amounts into a "difference in opening balance" footer and sets the adapter and the debit and
 * credit totals. The exporters do not recompute any figures; they copy the text now shown in the
 * list rows, the footer and the total views, so they rely on onResume having run. generatePdf
 * leaves its output in the pdfFile field, which the menu handlers read right after the call.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.melnonex.satellite.adapters.TrialBalanceFourColAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class TrialBalanceFourCol extends Activity {
    ListView lstTrialBalance;
    /**
     * tvParticualrs, tvOpeningBalance, tvClosingBalance, tvCredit and tvDebit belong to the
     * inflated footer row; the others are looked up in the activity layout.
     */
    TextView tvCompanyName, tvPeriod, tvOpeningBalance, tvParticualrs, tvClosingBalance, tvCredit, tvDebit, tvTotalCredit, tvTotalDebit, tvDifferenceOpeningBal;
    /**
     * Footer row, inflated once in setWidgetReference and attached to the list again on each
     * resume.
     */
    View view;
    TrialBalanceFourColAdapter adapter;
    /**
     * Opening balance of each row, in completeLedgerDetails order, positive for debit and negative
     * for credit; their sum is the footer difference.
     */
    ArrayList<Float> amounts;
    /**
     * finalTotalCredit and finalTotalDebit are zeroed in initialization, added to while ledgers
     * are summed, and then recomputed from the row maps in setTotalCreditDebit; totalDebitTemp and
     * totalCreditTemp hold the amount of the single voucher entry being summed.
     */
    float totalOpeningBalance, total, finalTotalCredit, finalTotalDebit, totalDebitTemp, totalCreditTemp;
    ImageView ivOptionsMenuTrialFourCol;
    /**
     * Row maps handed to the adapter, keyed by the constants below: first one per account-master
     * ledger, then one per closing-TB record. The list is replaced on each resume, so rows never
     * pile up.
     */
    ArrayList<HashMap<String, String>> completeLedgerDetails;
    HashMap<String, String> selectedCompanyDetails;
    /**
     * Keys of each row map. All values are strings, and TOTAL_DEBIT and TOTAL_CREDIT must parse as
     * floats for setTotalCreditDebit.
     */
    final static public String PARTICULARS = "particular";
    final static public String TYPE = "type";
    final static public String TOTAL_DEBIT = "totalDebit";
    final static public String TOTAL_CREDIT = "totalCredit";
    final static public String TOTAL_CLOSING_BAL = "closingBalance";
    final static public String OPENING_BAL = "openingBal";
    /**
     * allLedgers keeps the account-master rows of the last load and bounds both export loops;
     * allLEdgerDetails holds the voucher entries of the ledger summed last.
     */
    ArrayList<HashMap<String, String>> allLEdgerDetails, allLedgers;
    /**
     * Set by generatePdf; the callers read it only after that call returns without an exception.
     */
    File pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setWidgetReference must run before bindWidgetReference, because it assigns the views the
        // listeners attach to. Figures are loaded in onResume instead, so they are rebuilt when
        // the user comes back from LedgerReport.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trbalrepo);
        setWidgetReference();
        bindWidgetReference();
    }

    private File generateExcel() {
        // The output folder is named after the current company. mkdir creates only the last path
        // element, so TOMPA_LOCATION itself has to exist for the folder to be made.
        File file = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);

        if (!file.isDirectory())
            file.mkdir();

        // The timestamp in the name gives each export its own file, so earlier exports are kept.
        File f1 = new File(file, "Trial Balance Four Col " + System.currentTimeMillis() + ".xls");

        WorkbookSettings wbs = new WorkbookSettings();
        wbs.setLocale(new Locale("en", "EN"));

        WritableWorkbook w = null;
        try {
            w = Workbook.createWorkbook(f1, wbs);
            WritableSheet ws = w.createSheet("Sheet 1", 0);


            // Merging columns 0 to 4 makes each title line span the five-column table.
            ws.mergeCells(0, 0, 4, 0);
            ws.addCell(new Label(0, 0, Constants.companyName));

            // The row index moves past each title line. With the address shown the column header
            // lands on row 4; without it, on row 3.
            int row = 1;

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // The address line appears only when the add_show preference is on (off by default).
            if (sharedPreferences.getBoolean("add_show", false)) {
                ws.mergeCells(0, row, 4, row);
                ws.addCell(new Label(0, row, "Company Address: " + new DBHandler(this).getCompanyAddress()));
                row += 1;
            }
            ws.mergeCells(0, row, 4, row);
            ws.addCell(new Label(0, row, "Trial Balance"));
            row += 1;
            ws.mergeCells(0, row, 4, row);
            ws.addCell(new Label(0, row, tvPeriod.getText().toString()));
            row += 1;
            ws.addCell(new Label(0, row, "Particulars"));
            ws.addCell(new Label(1, row, "Opening Balance"));
            ws.addCell(new Label(2, row, "Debit"));
            ws.addCell(new Label(3, row, "Credit"));
            ws.addCell(new Label(4, row, "Closing Balance"));
            row += 1;

            // Only the first allLedgers.size() list positions are written, which are the rows
            // built from the account master. Cell text is copied from each row view, so the sheet
            // matches what the list displays.
            for (int i = 0; i < allLedgers.size(); i++) {

                View view = Utils.getViewByPosition(i, lstTrialBalance);

                TextView tvParticular = (TextView) view.findViewById(R.id.tvParticularsFourColAdapter),
                        tvOpeningBal = (TextView) view.findViewById(R.id.tvOpeningBalanceFourColAdapter),
                        tvClosingBal = (TextView) view.findViewById(R.id.tvClosingBalanceFourColAdapter),
                        tvCredit = (TextView) view.findViewById(R.id.tvCreditFourColAdapter),
                        tvDebit = (TextView) view.findViewById(R.id.tvDebitFourColAdapter);

                ws.addCell(new Label(0, row, tvParticular.getText().toString()));
                ws.addCell(new Label(1, row, tvOpeningBal.getText().toString()));
                ws.addCell(new Label(2, row, tvDebit.getText().toString()));
                ws.addCell(new Label(3, row, tvCredit.getText().toString()));
                ws.addCell(new Label(4, row, tvClosingBal.getText().toString()));
                row++;
            }

            // Footer row: the label and the difference in opening balance, with the three figure
            // columns left blank.
            ws.addCell(new Label(0, row, tvParticualrs.getText().toString()));
            ws.addCell(new Label(1, row, tvOpeningBalance.getText().toString()));
            ws.addCell(new Label(2, row, ""));
            ws.addCell(new Label(3, row, ""));
            ws.addCell(new Label(4, row, ""));
            row += 1;

            // Totals row: columns 0 and 1 are merged and left empty, the debit total goes under
            // Debit and the credit total under Credit.
            ws.mergeCells(0, row, 1, row);
            ws.addCell(new Label(2, row, tvTotalDebit.getText().toString()));
            ws.addCell(new Label(3, row, tvTotalCredit.getText().toString()));
            ws.addCell(new Label(4, row, ""));

            // write must come before close; until write runs the file holds no usable workbook.
            w.write();
            w.close();
        }
        catch (Exception e) {
            // Any failure shows a toast, closes the workbook and returns null, so no caller gets a
            // file that was never written or is incomplete.
            Utils.closeAfterError(w);
            Toast.makeText(TrialBalanceFourCol.this, "Error while creating excel sheet", Toast.LENGTH_LONG).show();
            return null;
        }
        return f1;
    }

    @Override
    protected void onResume() {
        super.onResume();

        new DBHandler(this).close();
        initialization();
        calculateAmount();
        createADapters();
        calculateDifferenceInOpeningBalance();
        setAdapter();
        setTotalCreditDebit();
    }

    private void bindWidgetReference() {
        // The overflow icon's popup offers the same four actions as the options menu, but opens
        // the PDF through Utils.openPdf.
        ivOptionsMenuTrialFourCol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(TrialBalanceFourCol.this, v);
                popupMenu.inflate(R.menu.day_book_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.exportAsPdfMenu:
                                try {
                                    // generatePdf sets pdfFile, so openPdf has to follow it; an
                                    // exception from generatePdf skips the open.
                                    generatePdf();
                                    Utils.openPdf(pdfFile, TrialBalanceFourCol.this);
                                } catch (IOException | DocumentException e) {
                                    e.printStackTrace();
                                    Toast.makeText(TrialBalanceFourCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                }
                                return true;

                            case R.id.mailPdf:
                                try {
                                    generatePdf();
                                } catch (IOException | DocumentException e) {
                                    e.printStackTrace();
                                    Toast.makeText(TrialBalanceFourCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                    // Returning here keeps the send intent from attaching a file
                                    // that was not fully written.
                                    return true;
                                }
                                // FileProvider serves only files under the paths configured for
                                // this authority and throws otherwise.
                                Uri uri = FileProvider.getUriForFile(TrialBalanceFourCol.this, "com.melnonex.satellite.provider", pdfFile);

                                // The report travels as a content URI in EXTRA_STREAM, and
                                // FLAG_ACTIVITY_NEW_TASK starts the receiving app in its own task.
                                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));

                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);

                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                return true;

                            case R.id.exportAsExcel:
                                // The result is ignored; on failure generateExcel has already
                                // shown its own toast.
                                generateExcel();
                                return true;

                            case R.id.mailExcel:
                                // generateExcel returns null after a failed write, and nothing is
                                // mailed then.
                                File excelFile = generateExcel();
                                if (excelFile == null)
                                    return true;
                                Uri uri1 = FileProvider.getUriForFile(TrialBalanceFourCol.this, "com.melnonex.satellite.provider", excelFile);
                                Intent i = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
                                i.putExtra(Intent.EXTRA_TEXT, "");
                                i.putExtra(Intent.EXTRA_STREAM, uri1);

                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                return true;

                            default:
                                return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });

        // Rows open the ledger report only when Constants.isExpired is false and the add_edit
        // preference is on (on by default). This is decided once, in onCreate, so a changed
        // preference takes effect from the next creation.
        if (!Constants.isExpired && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("add_edit", true))
        {
            lstTrialBalance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // The footer row has no ledger behind it
                    if (position < completeLedgerDetails.size()) {
                        Intent intent = new Intent(TrialBalanceFourCol.this, LedgerReport.class);
                        // A row's PARTICULARS value is the ledger name. List positions match
                        // completeLedgerDetails because the adapter is built from that list.
                        intent.putExtra("ledger_name", completeLedgerDetails.get(position).get(PARTICULARS));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu reuses the day book menu, so its item ids are the ones both handlers
        // switch on.
        getMenuInflater().inflate(R.menu.day_book_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.exportAsPdfMenu:
                try {
                    generatePdf();

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI, and
                    // FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack.
                    intent.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // A chooser is shown every time. With no PDF viewer installed, startActivity
                    // throws ActivityNotFoundException, which is caught just below.
                    Intent chooser = Intent.createChooser(intent, "Open File");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(TrialBalanceFourCol.this, "Please install pdf reader to read pdf", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(TrialBalanceFourCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(TrialBalanceFourCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                }

                return true;

            case R.id.mailPdf:
                try {
                    generatePdf();
                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(TrialBalanceFourCol.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                    return true;
                }
                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));

                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "PDF Report");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;

            case R.id.exportAsExcel:
                generateExcel();
                return true;

            case R.id.mailExcel:
                File excelFile = generateExcel();
                if (excelFile == null)
                    return true;
                Intent i = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Excel Report");
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", excelFile));

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;

            default:
                // Items that are not in the day book menu go to the platform handler.
                return super.onOptionsItemSelected(item);
        }
    }

    private void generatePdf() throws IOException, DocumentException {
        // Uses the same company folder as the Excel export and creates it if absent.
        File file = new File(Constants.TOMPA_LOCATION + "/" + Constants.companyName);

        if (!file.exists())
            file.mkdir();

        // The file name is fixed, so each export overwrites the last one; FileOutputStream
        // truncates an existing file.
        pdfFile = new File(file, "Trial Balance Four Col.pdf");

        OutputStream outputStream;

        // FileOutputStream creates a missing file itself, so both branches end the same way. A
        // missing folder makes it throw FileNotFoundException, an IOException that the callers
        // report.
        if (pdfFile.exists()) {
            outputStream = new FileOutputStream(pdfFile);
        }
        else {
            pdfFile.createNewFile();
            outputStream = new FileOutputStream(pdfFile);
        }

        try {
            Font boldFont18 = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD),
                    boldFont13 = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD),
                    italicFont12 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC),
                    regularFont12 = new Font(Font.FontFamily.TIMES_ROMAN, 12),
                    italicFont13 = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.ITALIC);

            Document document;
            document = new Document(PageSize.A4);

            // Five columns. Cells fill the rows left to right, so every row below has to add
            // exactly five cells.
            PdfPTable pdfPTable = new PdfPTable(5);

            // The writer is attached before document.open, so the opened document streams its
            // pages into outputStream.
            PdfWriter.getInstance(document, outputStream);
            document.open();

            Paragraph paragraph = new Paragraph(Constants.companyName, boldFont18);
            paragraph.setAlignment(Element.ALIGN_CENTER);

            document.add(paragraph);

            // The address line depends on the add_edit preference, which defaults to off here.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("add_edit", false))
            {
                paragraph = new Paragraph("Address: " + new DBHandler(this).getCompanyAddress());
                paragraph.setAlignment(Element.ALIGN_CENTER);

                document.add(paragraph);
            }

            paragraph = new Paragraph("Trial Balance", boldFont13);
            paragraph.setAlignment(Element.ALIGN_CENTER);

            document.add(paragraph);

            paragraph = new Paragraph(tvPeriod.getText().toString(), italicFont13);
            paragraph.setAlignment(Element.ALIGN_CENTER);

            document.add(paragraph);

            pdfPTable.setSpacingBefore(20);
            pdfPTable.setSpacingAfter(20);
            pdfPTable.setWidthPercentage(100);
            // Equal relative widths give each of the five columns a fifth of the page width.
            pdfPTable.setWidths(new float[]{1, 1, 1, 1, 1});

            Phrase phrase = new Phrase("Particulars", boldFont13);
            pdfPTable.addCell(phrase);
            phrase = new Phrase("Opening Balance", boldFont13);
            pdfPTable.addCell(phrase);
            phrase = new Phrase("Debit", boldFont13);
            pdfPTable.addCell(phrase);
            phrase = new Phrase("Credit", boldFont13);
            pdfPTable.addCell(phrase);
            phrase = new Phrase("Closing Balance", boldFont13);
            pdfPTable.addCell(phrase);

            // Same row range and source as the Excel loop: the text shown in the first
            // allLedgers.size() row views.
            for (int i = 0; i < allLedgers.size(); i++) {

                View view = Utils.getViewByPosition(i, lstTrialBalance);

                TextView tvParticular = (TextView) view.findViewById(R.id.tvParticularsFourColAdapter),
                        tvOpeningBal = (TextView) view.findViewById(R.id.tvOpeningBalanceFourColAdapter),
                        tvClosingBal = (TextView) view.findViewById(R.id.tvClosingBalanceFourColAdapter),
                        tvCredit = (TextView) view.findViewById(R.id.tvCreditFourColAdapter),
                        tvDebit = (TextView) view.findViewById(R.id.tvDebitFourColAdapter);

                pdfPTable.addCell(new Phrase(tvParticular.getText().toString(), regularFont12));
                pdfPTable.addCell(new Phrase(tvOpeningBal.getText().toString(), regularFont12));
                pdfPTable.addCell(new Phrase(tvDebit.getText().toString(), regularFont12));
                pdfPTable.addCell(new Phrase(tvCredit.getText().toString(), regularFont12));
                pdfPTable.addCell(new Phrase(tvClosingBal.getText().toString(), regularFont12));
            }

            pdfPTable.addCell(new Phrase(tvParticualrs.getText().toString(), regularFont12));
            pdfPTable.addCell(new Phrase(tvOpeningBalance.getText().toString(), regularFont12));
            pdfPTable.addCell(new Phrase("", regularFont12));
            pdfPTable.addCell(new Phrase("", regularFont12));
            pdfPTable.addCell(new Phrase("", regularFont12));

            // One cell spanning two columns plus three more cells give the totals row its five
            // columns, which puts the debit total under Debit.
            PdfPCell pdfPCell = new PdfPCell(new Phrase("", italicFont12));
            pdfPCell.setColspan(2);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.addCell(new Phrase(tvTotalDebit.getText().toString(), italicFont12));
            pdfPTable.addCell(new Phrase(tvTotalCredit.getText().toString(), italicFont12));
            pdfPTable.addCell(new Phrase("", italicFont12));

            // document.close finishes the PDF. The finally block closes the stream even when
            // building fails, and the exception still reaches the caller.
            document.add(pdfPTable);
            document.close();
        } finally {
            outputStream.close();
        }
    }

    /**
     * Sums amounts, which holds one opening balance per row, and shows the net as an unsigned
     * figure with its side. For 500, -300 and -250 the sum is -50 and the cell reads 50.0Cr; a sum
     * of zero, including an empty list, reads 0.0Dr.
     */
    private void calculateDifferenceInOpeningBalance() {
        float totalOpeningBal = 0f;
        for (int i = 0; i < amounts.size(); i++)
            totalOpeningBal += amounts.get(i);

        if (totalOpeningBal < 0) {
            tvOpeningBalance.setText(Math.abs(totalOpeningBal) + "Cr");
        }
        else
            tvOpeningBalance.setText(totalOpeningBal + "Dr");

        tvParticualrs.setText("Diff. in opening balance");
        // view was inflated in setWidgetReference; its text views are the footer cells
        // tvParticualrs and tvOpeningBalance. The footer of an earlier resume is taken off first.
        lstTrialBalance.removeFooterView(view);
        // Clearing the adapter means the footer is added while no adapter is set, and setAdapter
        // in onResume comes after it; older ListView versions require this order for
        // addFooterView.
        lstTrialBalance.setAdapter(null);
        lstTrialBalance.addFooterView(view);
    }

    private void setAdapter() {
        // Must run after calculateDifferenceInOpeningBalance, which leaves the list with no
        // adapter while it swaps the footer.
        lstTrialBalance.setAdapter(adapter);
    }

    /**
     * Appends one row per closing-TB record after the per-ledger rows, with zero debit and credit.
     * These rows add nothing to the totals, but their opening amounts join the footer sum.
     * amountOpen must parse as a float, or onResume throws. The adapter is created here, over the
     * finished list.
     */
    private void createADapters() {
        // This local list shadows the allLedgers field, which keeps the account-master rows for
        // the exporters.
        ArrayList<HashMap<String, String>> allLedgers = new DBHandler(this).getClosingTB4Col();

        for (int i = 0; i < allLedgers.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(PARTICULARS, "" + allLedgers.get(i).get("particulars"));
            hashMap.put(OPENING_BAL, "" + allLedgers.get(i).get("amountOpen"));
            hashMap.put(TYPE, "1");
            hashMap.put(TOTAL_DEBIT, "" + 0);
            hashMap.put(TOTAL_CREDIT, "" + 0);
            hashMap.put(TOTAL_CLOSING_BAL, allLedgers.get(i).get("amountClose"));

            completeLedgerDetails.add(hashMap);

            amounts.add(Float.valueOf(allLedgers.get(i).get("amountOpen")));
        }
        adapter = new TrialBalanceFourColAdapter(completeLedgerDetails, this);
    }

    /**
     * Recomputes both totals from the row maps, replacing any sum built up during loading. Each
     * value counts as its absolute value, so row credits of 100 and -50 total 150.
     */
    private void setTotalCreditDebit() {
        finalTotalDebit = 0.00f;
        finalTotalCredit = 0.00f;

        for (int i = 0; i < completeLedgerDetails.size(); i++) {
            finalTotalCredit = finalTotalCredit + Math.abs(Float.valueOf(completeLedgerDetails.get(i).get(TOTAL_CREDIT)));
            finalTotalDebit += Math.abs(Float.valueOf(completeLedgerDetails.get(i).get(TOTAL_DEBIT)));
        }
        tvTotalCredit.setText("" + Utils.formatMoney(Math.abs(finalTotalCredit)));
        tvTotalDebit.setText("" + Utils.formatMoney(Math.abs(finalTotalDebit)));
        Log.d("tag123", "" + finalTotalCredit);
    }

    private void calculateAmount() {
        // One account-master row per ledger. Each is summed by name, in order, so the first rows
        // of completeLedgerDetails follow this list.
        allLedgers = new DBHandler(this).getFourCOlAccountMaster();
        Log.d("tag", "" + allLedgers.size());
        // A fresh list, so opening amounts from an earlier resume are not summed again.
        amounts = new ArrayList<>();

        for (int i = 0; i < allLedgers.size(); i++)
            calculateByLedger(allLedgers.get(i).get("name"), i);

        Log.d("tag", "" + amounts.size());
    }

    /**
     * Loads the voucher entries posted to one ledger, looked up by name, and passes them to
     * calculateClosingBalance.
     */
    private void calculateByLedger(String ledgername, int position) {
        allLEdgerDetails = new DBHandler(this).getAllLedgerDetailsByName(ledgername);
        calculateClosingBalance(allLEdgerDetails, ledgername, position);
    }

    @SuppressLint({"UseValueOf", "NewApi"})
    private void calculateClosingBalance(ArrayList<HashMap<String, String>> ledgerDescription, String ledgerName, int position) {
        HashMap<String, String> adapterHashMap = new HashMap<>();
        // selectedLedgerDetails has to supply type and amount for this name, or the equals and
        // isEmpty calls below throw NullPointerException.
        selectedCompanyDetails = new DBHandler(this).selectedLedgerDetails(ledgerName);

        float total1 = 0;
        float cTotal1 = 0;
        float dTotal1 = 0;

        total = 0;
        // Type "1" opening amounts are debits, others credits
        if (selectedCompanyDetails.get("type").equals("1")) {
            // An empty amount leaves that side at zero; any other text must parse as a float.
            if (!selectedCompanyDetails.get("amount").isEmpty()) {

                dTotal1 = 0 + Float.valueOf(selectedCompanyDetails.get("amount"));
            }
        }
        else {
            if (!selectedCompanyDetails.get("amount").isEmpty()) {
                cTotal1 = 0 + Float.valueOf(selectedCompanyDetails.get("amount"));
            }
        }

        Log.d("totalCredit", "" + cTotal1 + " " + ledgerName + " " + dTotal1);

        // For each entry, vtype picks the column that holds its amount. An isCreditIsDebit of
        // credit, in any case, adds the amount to the credit side, and any other value adds it to
        // debit. An entry with a vtype not listed here adds nothing.
        for (int i = 0; i < ledgerDescription.size(); i++) {
            // Reset for each entry, so each holds only the current entry's amount when it is added
            // to the running sums below.
            totalDebitTemp = 0;
            totalCreditTemp = 0;

            // Receipt, payment, journal and contra vouchers all read the plain amount column.
            if (ledgerDescription.get(i).get("vtype").equals("receipt_vouchers")) {
                if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                    totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("amount"));
                else
                    totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("amount"));

            }
            if (ledgerDescription.get(i).get("vtype").equals("payment_voucher")) {
                if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                    totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("amount"));
                else
                    totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("amount"));

            }
            if (ledgerDescription.get(i).get("vtype").equals("journal_voucher")) {
                if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                    totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("amount"));
                else
                    totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("amount"));

            }
            if (ledgerDescription.get(i).get("vtype").equals("contra_voucher")) {
                if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                    totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("amount"));
                else
                    totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("amount"));

            }
            // For sales vouchers, the sales field picks the column: party reads grand_total,
            // sales_ac reads sales_amount, and the tax and less names read their matching amount
            // columns.
            if (ledgerDescription.get(i).get("vtype").equals("sales_voucher")) {
                if (ledgerDescription.get(i).get("sales").equals("party")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("grand_total"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("grand_total"));

                }
                if (ledgerDescription.get(i).get("sales").equals("sales_ac")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("sales_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("sales_amount"));

                }
                if (ledgerDescription.get(i).get("sales").equals("tax1_name")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("tax1_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("tax1_amount"));

                }
                if (ledgerDescription.get(i).get("sales").equals("tax2_name")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("tax2_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("tax2_amount"));

                }
                if (ledgerDescription.get(i).get("sales").equals("less1_name")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("less1_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("less1_amount"));

                }
                if (ledgerDescription.get(i).get("sales").equals("less2_name")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("less2_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("less2_amount"));

                }
            }

            // Purchase vouchers follow the same scheme, using the purchase field and
            // purchase_amount.
            if (ledgerDescription.get(i).get("vtype").equals("purchase_voucher")) {
                if (ledgerDescription.get(i).get("purchase").equals("party")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("grand_total"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("grand_total"));

                }
                if (ledgerDescription.get(i).get("purchase").equals("purchase_ac")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("purchase_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("purchase_amount"));

                }
                if (ledgerDescription.get(i).get("purchase").equals("tax1_name")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("tax1_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("tax1_amount"));

                }
                if (ledgerDescription.get(i).get("purchase").equals("tax2_name")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("tax2_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("tax2_amount"));

                }
                if (ledgerDescription.get(i).get("purchase").equals("less1_name")) {
                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("less1_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("less1_amount"));

                }
                if (ledgerDescription.get(i).get("purchase").equals("less2_name")) {

                    if (ledgerDescription.get(i).get("isCreditIsDebit").equalsIgnoreCase("credit"))
                        totalCreditTemp = totalCreditTemp + Float.valueOf(ledgerDescription.get(i).get("less2_amount"));
                    else
                        totalDebitTemp = totalDebitTemp + Float.valueOf(ledgerDescription.get(i).get("less2_amount"));
                }
            }
            cTotal1 = cTotal1 + totalCreditTemp;
            dTotal1 = dTotal1 + totalDebitTemp;
            // total adds the running balance after every entry; it does not go into the row map.
            total = total + (dTotal1 - cTotal1);
        }

        // These running totals are overwritten by setTotalCreditDebit once every row is built.
        finalTotalCredit = finalTotalCredit + cTotal1;
        finalTotalDebit = finalTotalDebit + dTotal1;
        // Net debit minus credit; it appears only in the log line below.
        total1 = dTotal1 - cTotal1;
        // Opening balance from LedgerReport, where a negative value is read as credit by the
        // footer; adding it here keeps amounts in step with the rows.
        amounts.add(new LedgerReport().getOpeningBalance(ledgerName, this));
        adapterHashMap.put(PARTICULARS, "" + ledgerName);
        adapterHashMap.put(OPENING_BAL, "" + new LedgerReport().getOpeningBalance(ledgerName, this));
        // TYPE is 0 for a negative (credit) opening balance and 1 otherwise.
        adapterHashMap.put(TYPE, new LedgerReport().getOpeningBalance(ledgerName, this) < 0f ? 0 + "" : 1 + "");
        // The ledger's opening balance is taken off the side that its opening type selects, so
        // when it equals the amount seeded above, the column holds only voucher movement. Example:
        // an opening debit of 500 and vouchers of debit 200 and credit 100 give dTotal1 700 and
        // cTotal1 100, so the row shows debit 200 and credit 100.
        if(new DBHandler(this).openingBalanceTypeByLedgerName(ledgerName) == 1)
        {
            adapterHashMap.put(TOTAL_DEBIT, "" + (dTotal1 - new DBHandler(TrialBalanceFourCol.this).openingBalanceLedgerWise(ledgerName)));
            adapterHashMap.put(TOTAL_CREDIT, "" + cTotal1);
        }
        else
        {
            adapterHashMap.put(TOTAL_DEBIT, "" + dTotal1);
            adapterHashMap.put(TOTAL_CREDIT, "" + (cTotal1 - new DBHandler(TrialBalanceFourCol.this).openingBalanceLedgerWise(ledgerName)));
        }
        // The closing balance comes from LedgerReport, not from the sums above.
        adapterHashMap.put(TOTAL_CLOSING_BAL, "" + new LedgerReport().getClosingBalance(ledgerName, this));

        Log.d("ledgerName", total1 + " " + ledgerName);
        // Rows are appended in call order, so after initialization each row's index equals its
        // position.
        completeLedgerDetails.add(adapterHashMap);
    }

    @SuppressLint("SimpleDateFormat")
    private void initialization() {
        // Runs first in onResume: it zeroes the totals and replaces the row list, so a repeat
        // resume starts with no rows.
        finalTotalDebit = 0.00f;
        finalTotalCredit = 0.00f;

        completeLedgerDetails = new ArrayList<HashMap<String, String>>();
        tvCompanyName.setText(Constants.companyName);
        // The period text is built in two steps from the global date range, converting yyyy-MM-dd
        // to dd/MM/yyyy; both exports copy this text as their period line.
        tvPeriod.setText("Curr. Period " + Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
        tvPeriod.setText(tvPeriod.getText().toString() + " to " + Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    @SuppressLint("InflateParams")
    private void setWidgetReference() {
        ivOptionsMenuTrialFourCol = (ImageView) findViewById(R.id.ivOptionsMenuTrialFourCol);
        // The footer uses the regular row layout with no parent, so its cells carry the same ids
        // as the list rows, and the exporters look up those same ids in each row view.
        view = LayoutInflater.from(TrialBalanceFourCol.this).inflate(R.layout.trbal_list_row_layout_even, null, false);
        tvParticualrs = (TextView) view.findViewById(R.id.tvParticularsFourColAdapter);
        tvOpeningBalance = (TextView) view.findViewById(R.id.tvOpeningBalanceFourColAdapter);
        tvClosingBalance = (TextView) view.findViewById(R.id.tvClosingBalanceFourColAdapter);
        tvCredit = (TextView) view.findViewById(R.id.tvCreditFourColAdapter);
        tvDebit = (TextView) view.findViewById(R.id.tvDebitFourColAdapter);
        lstTrialBalance = (ListView) findViewById(R.id.lstFourCol);

        // These views come from the activity layout and are filled in initialization and
        // setTotalCreditDebit.
        tvCompanyName = (TextView) findViewById(R.id.tvCOmpanyNameFourCol);
        tvPeriod = (TextView) findViewById(R.id.tvPeriodFourCol);
        tvTotalCredit = (TextView) findViewById(R.id.tvTotalCreditFourCol);
        tvTotalDebit = (TextView) findViewById(R.id.tvTotalDebitFourCol);
    }
}
