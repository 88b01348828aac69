/*
 * Shows every purchase voucher from the database as a register list with a credit total, and
 * exports the same register as an Excel sheet or a PDF that can be opened or attached to an email.
 * onCreate looks up the views, loads vouchers into the shared data list, builds the adapter and
 * computes totals, and onResume reloads the list and totals whenever the screen returns or a
 * voucher is deleted. Both export routines read back the text of the list's row views rather than
 * the raw maps, so exports mirror what the screen shows, plus the period and total labels. The
 * action-bar menu and the popup on the options icon offer the same export and mail actions through
 * separate handlers. When the "add_edit" preference allows it and Constants.isExpired is false,
 * tapping a row opens it for editing and long-pressing offers deletion.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import me.drakeet.materialdialog.MaterialDialog;
import com.melnonex.satellite.adapters.PurchaseRegisterAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jxl.Cell;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * This Activity is used to show Purchase Register Report to user
 */
public class PurchaseRegister extends Activity {

    /**
     * Bound to the lstSalesRegister view of the layout; both export routines read rows back from
     * it by position.
     */
    ListView lstPurchaseRegister;
    /**
     * One map per purchase voucher, in the order the adapter receives them; row clicks, deletion
     * and totals index into it, and onResume replaces it with a fresh query.
     */
    ArrayList<HashMap<String, String>> data;
    PurchaseRegisterAdapter adapter;
    ImageView ivOptionsMenuPurchaseRegister;
    /**
     * Set by generatePdf to the file it writes; the menu handlers read it right after that call to
     * open or attach the report, so it only means something after generatePdf has run.
     */
    File pdfFile;
    SimpleDateFormat sdf;
    TextView tvReportName;
    /**
     * Running sums filled by calculateTotalCreditDebit with +=, so they must be zeroed before each
     * recalculation; nothing ever adds to totalDebit.
     */
    float totalCredit, totalDebit;
    TextView tvCreditTotal, tvDebitTotal, tvCompanyName, tvPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_register);

        // Views must be looked up first because every later step reads or writes them.
        setWidgetReference();
        bindWidgetEvent();
        // Loads data before createAdapters hands it to the adapter, and setAdapter in turn needs
        // that adapter to exist.
        initialization();
        createAdapters();
        setAdapter();
        // onResume also runs after onCreate in the activity lifecycle and reloads data and totals
        // again, which is why it zeroes the sums before recalculating.
        calculateTotalCreditDebit();
    }

    /**
     * Writes the register to a new .xls file in the company folder and returns that file, or
     * null when writing failed.
     */
    @SuppressWarnings("rawtypes")
    private File generateExcel() {
        // Exports go into a folder named after the company under Constants.TOMPA_LOCATION; mkdir
        // creates only that last folder level.
        File file = new File(Constants.TOMPA_LOCATION + "/"
                + Constants.companyName);
        if (!file.isDirectory())
            file.mkdir();

        // The millisecond timestamp in the name gives each export its own file instead of
        // overwriting the previous sheet.
        File excelFile = new File(file, "Purchase Register"
                + System.currentTimeMillis() + ".xls");
        WorkbookSettings ws = new WorkbookSettings();
        ws.setLocale(new Locale("en", "EN"));

        // Declared outside the try so the catch block can hand whatever workbook was created to
        // Utils.closeAfterError.
        WritableWorkbook wb = null;
        try {
            /*
             * Initialize required variables.
			 */
            int row = 0;

            /*
             * Creating Workbook and Sheet
			 */
            wb = Workbook.createWorkbook(excelFile, ws);
            // Row layout traced with the address off and two vouchers: company name row 0, title
            // row 1, period row 2, column headers row 3, vouchers rows 4 and 5, totals row 6; with
            // the address on, everything from the title down moves one row lower.
            WritableSheet sheet = wb.createSheet("Sheet 1", 0);
            /*
			 * Resources to initialize before writing
			 */
            // Cell.
            Cell cell = null;
            // Title rows are merged across columns 0 to 5 so they span all six data columns.
            sheet.mergeCells(0, row, 5, row);
            // Adding company name
            cell = new Label(0, row, Constants.companyName);
            // The Label already holds its row number, so advancing row before addCell does not
            // move the cell; the same pattern repeats below.
            row++;
            sheet.addCell((Label) cell);

			/*
             * Add company address if enabled
			 */
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // The "add_show" preference, off by default, decides whether an address row is
            // inserted, which shifts every later row down by one.
            boolean show = pref.getBoolean("add_show", false);
            if (show) {
                sheet.mergeCells(0, row, 5, row);
                cell = new Label(0, row, "Company Address: "
                        + new DBHandler(this).getCompanyAddress());
                row++;
                sheet.addCell((Label) cell);
            }
            /*
             * Adding document header.
			 */
            // Adding report name
            sheet.mergeCells(0, row, 5, row);
            cell = new Label(0, row, "Purchase Register");
            row++;
            sheet.addCell((Label) cell);
            // Adding period
            sheet.mergeCells(0, row, 5, row);
            // The period text comes from the on-screen label built in initialization, so the sheet
            // and the screen show the same range.
            cell = new Label(0, row, tvPeriod.getText().toString());
            row++;
            sheet.addCell((Label) cell);
			/*
			 * Adding column headers.
			 */
            cell = new Label(0, row, "Date");
            sheet.addCell((Label) cell);
            cell = new Label(1, row, "Particulars");
            sheet.addCell((Label) cell);
            cell = new Label(2, row, "Voucher Type");
            sheet.addCell((Label) cell);
            cell = new Label(3, row, "Voucher No");
            sheet.addCell((Label) cell);
            cell = new Label(4, row, "Debit");
            sheet.addCell((Label) cell);
            cell = new Label(5, row, "Credit");
            // Advancing here, after the sixth header, starts voucher data on the next row; the
            // header order must match the column indexes used in the loop below.
            row++;
            sheet.addCell((Label) cell);

			/*
			 * Loop through list items
			 */
            View v;
            // row advances together with i, so voucher i lands one row below the headers plus i,
            // and the loop leaves row pointing at the totals line.
            for (int i = 0; i < data.size(); i++, row++) {
                // Each row's view is fetched by position and its TextViews read, so the cell text
                // is whatever the adapter displays for that voucher.
                v = Utils.getViewByPosition(i, lstPurchaseRegister);

                TextView tvDate = (TextView) v
                        .findViewById(R.id.tvDateSalesRegister);
                TextView tvParticulars = (TextView) v
                        .findViewById(R.id.tvParticularsSalesRegister);
                TextView tvDebit = (TextView) v
                        .findViewById(R.id.tvDebitSalesRegister);
                TextView tvVoucherType = (TextView) v
                        .findViewById(R.id.tvVoucherTypeSalesRegister);
                TextView tvVoucherNo = (TextView) v
                        .findViewById(R.id.tvVoucherNoSalesRegister);
                TextView tvCredit = (TextView) v
                        .findViewById(R.id.tvCreditSalesRegister);

                cell = new Label(0, row, tvDate.getText().toString());
                sheet.addCell((Label) cell);

                cell = new Label(1, row, tvParticulars.getText().toString());
                sheet.addCell((Label) cell);

                cell = new Label(2, row, tvVoucherType.getText().toString());
                sheet.addCell((Label) cell);

                cell = new Label(3, row, tvVoucherNo.getText().toString());
                sheet.addCell((Label) cell);

                // Leading whitespace is stripped so a padded amount still counts as present and
                // reaches the number conversion without the padding.
                String strDebit = tvDebit.getText().toString()
                        .replaceAll("^\\s+", "");
                String strCredit = tvCredit.getText().toString()
                        .replaceAll("^\\s+", "");
                // A non-empty amount is turned back into a plain number through
                // Utils.formatMoneyToAmount and written as a numeric cell, so the spreadsheet can
                // calculate with it; an empty amount stays a blank text cell.
                if (!strDebit.isEmpty())
                    cell = new jxl.write.Number(4, row,
                            Double.parseDouble(Utils.formatMoneyToAmount(strDebit)));
                else
                    cell = new Label(4, row, strDebit);
                sheet.addCell((WritableCell) cell);

                if (!strCredit.isEmpty())
                    cell = new jxl.write.Number(5, row,
                            Double.parseDouble(Utils.formatMoneyToAmount(strCredit)));
                else
                    cell = new Label(5, row, strCredit);
                sheet.addCell((WritableCell) cell);
            }
            // Totals row: columns 0 to 3 are merged and left without text, and the debit and
            // credit totals go under their columns by the same number-or-blank rule as the voucher
            // rows.
            sheet.mergeCells(0, row, 3, row);
            String strDebit = tvDebitTotal.getText().toString()
                    .replaceAll("^\\s+", "");
            String strCredit = tvCreditTotal.getText().toString()
                    .replaceAll("^\\s+", "");
            if (!strDebit.isEmpty())
                cell = new jxl.write.Number(4, row,
                        Double.parseDouble(Utils.formatMoneyToAmount(strDebit)));
            else
                cell = new Label(4, row, strDebit);
            sheet.addCell((WritableCell) cell);
            if (!strCredit.isEmpty())
                cell = new jxl.write.Number(5, row,
                        Double.parseDouble(Utils.formatMoneyToAmount(strCredit)));
            else
                cell = new Label(5, row, strCredit);
            sheet.addCell((WritableCell) cell);
            // write() must come before close(); the file only holds the finished sheet once both
            // have run.
            wb.write();
            wb.close();
            Toast.makeText(this, "Excel sheet generated successfully",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure, including an amount that will not parse, ends in this message, and no
            // file is returned.
            Utils.closeAfterError(wb);
            Toast.makeText(this, "Error while creating excel sheet",
                    Toast.LENGTH_LONG).show();
            return null;
        }
        // Reached only on success; the mail actions treat a null result as nothing to send.
        return excelFile;
    }

    /**
     * Initialization of widgets event
     */
    private void bindWidgetEvent() {
        // The options icon opens a popup built from the same menu resource as the action bar, and
        // its handler mirrors onOptionsItemSelected except for how the PDF is opened.
        ivOptionsMenuPurchaseRegister
                .setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(PurchaseRegister.this, v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.day_book_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.exportAsExcel:
                                        // generateExcel shows its own success or error toast, so
                                        // its return value is not needed here.
                                        generateExcel();
                                        return true;
                                    case R.id.exportAsPdfMenu:
                                        try {
                                            // generatePdf sets pdfFile, which openPdf then
                                            // receives; if generation throws, openPdf is skipped
                                            // and only the error toast shows.
                                            generatePdf();
                                            Utils.openPdf(pdfFile, PurchaseRegister.this);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(PurchaseRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                        } catch (DocumentException e) {
                                            e.printStackTrace();
                                            Toast.makeText(PurchaseRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                        }
                                        return true;
                                    case R.id.mailExcel:
                                        File excelFile = generateExcel();
                                        // generateExcel has already shown the error toast, so a
                                        // null result just ends the action without starting a
                                        // mail.
                                        if (excelFile == null)
                                            return true;
                                        // FileProvider turns the file into a content URI for the
                                        // receiving app; the authority string must match a
                                        // provider declared for the app and the file must lie
                                        // under one of its configured paths, or getUriForFile
                                        // throws IllegalArgumentException.
                                        Uri uriExcel = FileProvider.getUriForFile(PurchaseRegister.this, "com.melnonex.satellite.provider", excelFile);
                                        Intent intentmail = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                        intentmail.setType("text/plain");
                                        // The send intent carries the workbook as EXTRA_STREAM
                                        // with a fixed subject and an empty body.
                                        intentmail.putExtra(
                                                android.content.Intent.EXTRA_SUBJECT,
                                                "Excel Report");
                                        intentmail.putExtra(
                                                android.content.Intent.EXTRA_TEXT, "");
                                        intentmail.putExtra(Intent.EXTRA_STREAM,
                                                uriExcel);
                                        intentmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intentmail);
                                        return true;
                                    case R.id.mailPdf:
                                        try {
                                            // Returning on failure keeps a failed or partly
                                            // written PDF from being attached to the mail.
                                            generatePdf();
                                        } catch (IOException | DocumentException e) {
                                            e.printStackTrace();
                                            Toast.makeText(PurchaseRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                            return true;
                                        }
                                        Uri uriPdf = FileProvider.getUriForFile(PurchaseRegister.this, "com.melnonex.satellite.provider", pdfFile);
                                        Intent mailintent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                        mailintent.setType("text/plain");
                                        mailintent.putExtra(
                                                android.content.Intent.EXTRA_SUBJECT,
                                                "PDF Report");
                                        mailintent.putExtra(
                                                android.content.Intent.EXTRA_TEXT, "");
                                        mailintent.putExtra(Intent.EXTRA_STREAM,
                                                uriPdf);
                                        mailintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(mailintent);
                                        return true;
                                }
                                return false;
                            }
                        });
                        popup.show();
                    }
                });

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(PurchaseRegister.this);
        // "add_edit" defaults to true; together with Constants.isExpired it decides whether rows
        // get click and long-click handlers at all, so without them the register is read-only.
        boolean editable = pref.getBoolean("add_edit", true);

        if (editable && !Constants.isExpired) {
            lstPurchaseRegister
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The clicked voucher's map goes to EditPurchaseVoucher under
                            // "edit_key"; position indexes data directly, so the adapter must list
                            // rows in data's order.
                            Intent intent = new Intent(PurchaseRegister.this,
                                    EditPurchaseVoucher.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("edit_key",
                                    data.get(position));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

            lstPurchaseRegister
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, final int position, long id) {
                            // Long-press opens a dialog whose only option is "Delete", so the
                            // index of the chosen option is never checked.
                            final ListView listView2 = new ListView(PurchaseRegister.this);
                            final MaterialDialog alert = new MaterialDialog(PurchaseRegister.this);
                            String[] str = {"Delete"};
                            listView2.setAdapter(new ArrayAdapter<String>(
                                    PurchaseRegister.this,
                                    android.R.layout.simple_list_item_1, str));
                            alert.setContentView(listView2);
                            listView2
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent,
                                                                View view, int which, long id) {
                                            // p_id is read from the long-pressed row when the
                                            // option is chosen; a missing or non-numeric value
                                            // makes Integer.valueOf throw NumberFormatException.
                                            final int v_id = Integer.valueOf(data
                                                    .get(position).get(
                                                            "p_id"));
                                            final MaterialDialog confirm = new MaterialDialog(
                                                    PurchaseRegister.this);
                                            confirm.setMessage("Are you sure to delete selected voucher?");
                                            confirm.setPositiveButton(
                                                    "Yes",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Deletes the voucher with that id, passing the
                                                            // "purchase_voucher" name to DBHandler.
                                                            new DBHandler(
                                                                    PurchaseRegister.this)
                                                                    .deleteVoucherFromName(
                                                                            v_id,
                                                                            "purchase_voucher");
                                                            Toast.makeText(
                                                                    PurchaseRegister.this,
                                                                    "Voucher Deleted Successfully",
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                            alert.dismiss();
                                                            confirm.dismiss();
                                                            // onResume is called directly to reload data from
                                                            // the database, refresh the adapter and recompute
                                                            // totals, so the deleted row and its amount
                                                            // disappear.
                                                            onResume();
                                                        }
                                                    });
                                            confirm.setNegativeButton(
                                                    "No",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // No closes both dialogs without touching the
                                                            // database.
                                                            confirm.dismiss();
                                                            alert.dismiss();
                                                        }
                                                    });
                                            confirm.show();
                                        }
                                    });
                            alert.show();
                            return true;
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.day_book_menu, menu);
        return true;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the same four menu ids as the popup menu; any other id falls through to the
        // superclass.
        switch (id) {
            case R.id.exportAsExcel:
                generateExcel();
                return true;
            case R.id.exportAsPdfMenu:
                try {
                    generatePdf();
                    // Unlike the popup path, the PDF is opened here through a chooser of viewer
                    // apps; FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content
                    // URI, and NO_HISTORY keeps the viewer out of the back stack.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent intent2 = Intent.createChooser(intent, "Open File");
                    // The inner catch tells "no app can show PDFs" apart from a failure to build
                    // the file, which the outer catches handle.
                    try {
                        startActivity(intent2);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "Please install pdf reader to read pdf", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PurchaseRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(PurchaseRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.mailExcel:
                File excelFile = generateExcel();
                if (excelFile == null)
                    return true;
                Intent intentmail = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                intentmail.setType("text/plain");
                intentmail.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        "Excel Report");
                intentmail.putExtra(
                        android.content.Intent.EXTRA_TEXT, "");
                intentmail.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", excelFile));
                intentmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentmail);
                return true;
            case R.id.mailPdf:
                try {
                    generatePdf();
                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(PurchaseRegister.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                    return true;
                }
                Intent mailintent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                mailintent.setType("text/plain");
                mailintent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        "PDF Report");
                mailintent.putExtra(
                        android.content.Intent.EXTRA_TEXT, "");
                mailintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melnonex.satellite.provider", pdfFile));
                mailintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mailintent);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the register as an A4 PDF to a fixed file name in the company folder, replacing any
     * earlier one, and stores it in pdfFile; IOException and DocumentException propagate so each
     * caller shows its own toast.
     */
    private void generatePdf() throws IOException, DocumentException {
        File file = new File(Constants.TOMPA_LOCATION + "/"
                + Constants.companyName);
        if (!file.exists())
            file.mkdir();
        // pdfFile is assigned before writing, so after a failure it still points at this path.
        pdfFile = new File(file, "Purchase Register.pdf");

        OutputStream output;
        // Both branches open the same stream; FileOutputStream truncates an existing file, so the
        // new report fully replaces the old one.
        if (pdfFile.exists())
            output = new FileOutputStream(pdfFile);
        else {
            pdfFile.createNewFile();
            output = new FileOutputStream(pdfFile);
        }

        // The finally block closes the stream even when iText throws partway through the document.
        try {
            // All fonts for pdf
            Font company = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
            Font heading = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD);
            Font total = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC);
            Font normal = new Font(Font.FontFamily.TIMES_ROMAN, 12);
            Font period = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.ITALIC);

            Document document = new Document(PageSize.A4);
            // Six columns: iText fills cells left to right and starts a new row after every sixth,
            // so each voucher must add exactly six cells.
            PdfPTable table = new PdfPTable(6);

            // The writer must be bound to the document before open() for any content to reach the
            // output stream.
            PdfWriter.getInstance(document, output);
            document.open();

            Paragraph p = new Paragraph(Constants.companyName, company);
            p.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p);

    		/*
             * Add company address if enabled
    		 */
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(this);
            boolean show = pref.getBoolean("add_show", false);
            // Same "add_show" rule as the Excel export; the address paragraph uses the default
            // font rather than one of those defined above.
            if (show) {
                p = new Paragraph("Address: "
                        + new DBHandler(this).getCompanyAddress());
                p.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(p);
            }

            p = new Paragraph("Purchase Register", heading);
            p.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p);

            p = new Paragraph(tvPeriod.getText().toString(), period);
            p.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p);

            table.setSpacingBefore(20);
            table.setSpacingAfter(20);
            table.setWidthPercentage(100);
            // Relative widths: Particulars gets 1.1 of 6.1 parts, about 18 percent of the page
            // width, and each other column about 16.4 percent.
            table.setWidths(new float[]{1, 1.1f, 1, 1, 1, 1});

            PdfPCell cell = new PdfPCell(new Phrase("Date", heading));
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Particulars", heading));
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Voucher Type", heading));
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Voucher No", heading));
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Debit", heading));
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("Credit", heading));
            table.addCell(cell);

            View v;
            for (int i = 0; i < data.size(); i++) {

                // Amounts are copied as displayed text here, with none of the number conversion
                // the Excel export applies.
                v = Utils.getViewByPosition(i, lstPurchaseRegister);
                TextView tvCreditValue = (TextView) v
                        .findViewById(R.id.tvCreditSalesRegister);
                TextView tvDateValue = (TextView) v
                        .findViewById(R.id.tvDateSalesRegister);
                TextView tvDebitValue = (TextView) v
                        .findViewById(R.id.tvDebitSalesRegister);
                TextView tvParticularsValue = (TextView) v
                        .findViewById(R.id.tvParticularsSalesRegister);
                TextView tvVoucherNoValue = (TextView) v
                        .findViewById(R.id.tvVoucherNoSalesRegister);
                TextView tvVoucherTypeValue = (TextView) v
                        .findViewById(R.id.tvVoucherTypeSalesRegister);

                cell = new PdfPCell(new Phrase(tvDateValue.getText().toString(),
                        normal));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(tvParticularsValue.getText()
                        .toString(), normal));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(tvVoucherTypeValue.getText()
                        .toString(), normal));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(tvVoucherNoValue.getText()
                        .toString(), normal));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(tvDebitValue.getText().toString(),
                        normal));
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(tvCreditValue.getText().toString(),
                        normal));
                table.addCell(cell);
            }

            // An empty cell spanning four columns plus the two total cells make up a full six-cell
            // row; a shorter final row would be left incomplete and iText would not render it.
            cell = new PdfPCell(new Phrase("", total));
            cell.setColspan(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(tvDebitTotal.getText().toString(),
                    total));
            table.addCell(cell);

            cell = new PdfPCell(
                    new Phrase(tvCreditTotal.getText().toString(), total));
            table.addCell(cell);

            document.add(table);
            // close() finishes the PDF structure; the stream itself is closed in the finally
            // block.
            document.close();
        } finally {
            output.close();
        }
    }

    /**
     * Adds each voucher's "grand_total" onto totalCredit, for example grand totals "100.50" and
     * "49.50" give 150.0, which Utils.formatMoney renders into the credit total; the debit total
     * is always shown as 0.00. A missing or non-numeric grand_total makes Float.parseFloat throw,
     * and because the sum is added onto the current value, callers zero it first.
     */
    private void calculateTotalCreditDebit() {
        for (HashMap<String, String> h : data) {
            totalCredit += Float.parseFloat(h.get("grand_total"));
        }
        tvDebitTotal.setText("0.00");
        tvCreditTotal.setText(Utils.formatMoney(totalCredit));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout's title label is set to "Purchase Register" on each resume.
        tvReportName.setText("Purchase Register");
        // Reloads vouchers each time the screen is shown, so changes saved in EditPurchaseVoucher
        // appear on return.
        data = new DBHandler(this).getAllPurchaseVouchers();
        // The adapter gets the new list, and data itself is replaced too, so click positions,
        // deletion and exports all index the same rows.
        adapter.updateAdapter(data);
        // Zeroed because calculateTotalCreditDebit adds onto the current sums; without this each
        // resume would count every voucher again.
        totalDebit = 0;
        totalCredit = 0;
        calculateTotalCreditDebit();
    }

    private void setAdapter() {
        lstPurchaseRegister.setAdapter(adapter);
    }

    @SuppressLint("SimpleDateFormat")
    private void initialization() {
        // First load of vouchers; onCreate calls this before createAdapters, which needs data to
        // exist.
        data = new DBHandler(this).getAllPurchaseVouchers();
        totalDebit = 0;
        totalCredit = 0;
        tvCompanyName.setText(Constants.companyName);
        // The period label becomes "Curr. Period " plus the start date, then " to " plus the end
        // date, each converted from yyyy-MM-dd to dd/MM/yyyy; both exports copy this text.
        tvPeriod.setText("Curr. Period "
                + Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
        tvPeriod.setText(tvPeriod.getText().toString()
                + " to "
                + Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    private void createAdapters() {
        adapter = new PurchaseRegisterAdapter(data, this);
    }

    /**
     * Initialization of widgets reference
     */
    private void setWidgetReference() {
        // These ids belong to the sales register layout set in onCreate, so every field here
        // refers to a widget of that layout.
        ivOptionsMenuPurchaseRegister = (ImageView) findViewById(R.id.ivOptionsMenuSalesRegister);
        tvReportName = (TextView) findViewById(R.id.tvReportNameSalesPurchase);
        tvCreditTotal = (TextView) findViewById(R.id.tvTotalCreditSalesRegister);
        tvDebitTotal = (TextView) findViewById(R.id.tvTotalDebitSalesRegister);
        lstPurchaseRegister = (ListView) findViewById(R.id.lstSalesRegister);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameSalesRegister);
        tvPeriod = (TextView) findViewById(R.id.tvPeriodSalesRegister);
    }
}
