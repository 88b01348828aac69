/*
 * Shows the day-book entries of the current company in a list and lets the user open a voucher for
 * editing, delete it, filter the list, pick a new period, toggle narration display, and export the
 * entries as a spreadsheet, a PDF or an XML import envelope, optionally handing the spreadsheet or
 * PDF to a mail app. The field data holds the full list loaded from DBHandler; each search builds
 * a separate list in temp and gives only that to the adapter, while onResume and the period dialog
 * reload data and replace whatever was shown. The spreadsheet export, the PDF export and the
 * amount search read their text back from the list's row views through Utils.getViewByPosition,
 * whereas the XML export and the other searches work from database rows and map keys. The period
 * lives in the shared Constants.dateRangeStart and dateRangeFinish: onCreate saves their values,
 * the period dialog overwrites them, and onDestroy puts the saved values back.
 */
package com.melnonex.satellite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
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
import com.melnonex.satellite.adapters.DayBookAdapter;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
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
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.io.FileUtils;

public class DayBook extends Activity {
    /**
     * The row views of this list are read back by generateExcel, generatePdf and searchByAmount,
     * so those two exports and that search work on the text the adapter put on screen rather than
     * on raw map values.
     */
    ListView lstDayBook;
    TextView tvCompanyName;
    TextView tvPeriod;
    SimpleDateFormat sdf;
    /**
     * The full set of rows returned by getDayBookEntries, each a map keyed by column name plus a
     * vtype entry naming the voucher kind. Taps, deletes, the narration toggle and every search
     * index into this list; onResume and the period dialog replace it, and searches never modify
     * it.
     */
    ArrayList<HashMap<String, String>> data;
    /**
     * Receives either data or a search result through updateAdapter; whichever list was passed
     * last is what the screen shows.
     */
    DayBookAdapter adapter;
    ImageView ivOptionsMenuDaybook;
    ImageView ivSearchDaybook;
    /**
     * Set on each generatePdf call and read straight after it by the open and mail actions, which
     * therefore must run generatePdf first.
     */
    File pdfFile;
    /**
     * Opened in generatePdf and closed in that method's finally block; no other method uses it.
     */
    OutputStream os;
    /**
     * The private "user_details" store, read only for lic_type in the XML export branch. The
     * add_show and add_edit settings used elsewhere in this class come from the default shared
     * preferences, a separate store.
     */
    SharedPreferences preferences;
    /**
     * Result of the latest search, rebuilt from data on every search and then handed to the
     * adapter.
     */
    ArrayList<HashMap<String, String>> temp;
    /**
     * The narration menu item from the last toggle, or null until the toggle has been used. Its
     * title records the current narration state for onResume and for each freshly built popup
     * menu.
     */
    MenuItem item;
    /**
     * Together with tempStartDate, holds the global period as it was when the activity was
     * created, so onDestroy can write both back and a period chosen on this screen does not
     * outlast it.
     */
    private String tempEndDate;
    private String tempStartDate;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xdbook);

        // Widget fields are looked up first because the period label, the company name, the
        // listeners and the adapter binding below all dereference them.
        setWidgetReference();

        // The period label is built in two calls, the second appending to the text set by the
        // first, giving "Curr. Period <start> to <finish>" with both ends converted from the
        // stored yyyy-MM-dd form to dd/MM/yyyy.
        tvPeriod.setText("Curr. Period " + Utils.formatDate(Constants.dateRangeStart,"yyyy-MM-dd","dd/MM/yyyy"));
        tvPeriod.setText(tvPeriod.getText() + " to " + Utils.formatDate(Constants.dateRangeFinish,"yyyy-MM-dd","dd/MM/yyyy"));

        // Assigned before the popup can be used, because the XML action reads lic_type from this
        // store.
        preferences = getSharedPreferences("user_details",MODE_PRIVATE);

        // Listeners registered here read data and adapter only when they fire, and by then
        // createAdapters below has filled both.
        bindWidgetReference();

        // First load of the entries; onResume follows onCreate in the activity lifecycle and loads
        // them once more before the screen is shown.
        createAdapters();

        // Captured after the period label is drawn and before any dialog on this screen can change
        // the globals.
        tempStartDate = Constants.dateRangeStart;
        tempEndDate = Constants.dateRangeFinish;

        tvCompanyName.setText(Constants.companyName);

        // Binding happens last, once the adapter exists and the header views carry their text.
        lstDayBook.setAdapter(adapter);
    }

    /**
     * Writes the list as shown on screen into a new .xls file and returns that File. The name
     * carries System.currentTimeMillis, so every call creates a separate file instead of replacing
     * the last one. Any exception during writing is caught, logged and reported with a toast, the
     * workbook is closed and null is returned, so mailExcel sends nothing.
     */
    @SuppressWarnings("deprecation")
    private File generateExcel() {
        // The export folder is TOMPA_LOCATION plus the company name. mkdir creates only this last
        // level, so the parent must already exist; if the folder cannot be made, createWorkbook
        // below throws, the catch shows the error toast and the method returns null.
        File folder = new File(Constants.TOMPA_LOCATION+"/"+ Constants.companyName);
        if (!folder.isDirectory()){
            //noinspection ResultOfMethodCallIgnored
            folder.mkdir();
        }
        // The millisecond suffix gives each export its own name, "DayBook" followed by the current
        // millisecond count and ".xls", so old exports accumulate in the folder.
        File file = new File(folder,"DayBook"+System.currentTimeMillis()+".xls");

        WorkbookSettings wbSettings = new WorkbookSettings();

        // The workbook locale is set explicitly to language "en", country "EN", so it does not
        // follow the device locale.
        wbSettings.setLocale(new Locale("en", "EN"));

        // Declared outside the try and left null until createWorkbook succeeds, so the catch can
        // hand Utils.closeAfterError whatever exists, including null when creation itself failed.
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Sheet 1", 0);
            // mergeCells takes column and row of the first and last cell, so this joins columns 0
            // to 5 of row 0 for the company name; the Narration column at index 6 lies outside
            // every merged title row.
            sheet.mergeCells(0,0,5,0);
            sheet.addCell(new Label(0,0,Constants.companyName));
            // Next free row. Without the address setting, rows 0 to 3 hold the company name, "Day
            // Book", the period and the column headers, and entries start at row 4; with the
            // address shown every later row moves down by one.
            int nextPosition = 1;
            // This local copy of the default preferences shadows the field of the same name, which
            // points at the separate "user_details" store.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (preferences.getBoolean("add_show", false)){
                sheet.mergeCells(0,nextPosition,5,nextPosition);
                // A DBHandler is created only to fetch the address text, and only when add_show is
                // set.
                sheet.addCell(new Label(0,nextPosition,"Company Address: "+new DBHandler(this).getCompanyAddress()));
                nextPosition++;
            }

            sheet.mergeCells(0,nextPosition,5,nextPosition);
            // The post-increment writes the label on the current row before advancing, so each
            // title line takes exactly one row.
            sheet.addCell(new Label(0,nextPosition++,"Day Book"));
            sheet.mergeCells(0,nextPosition,5,nextPosition);
            sheet.addCell(new Label(0,nextPosition++,tvPeriod.getText().toString()));


            // Only this first header cell advances the row counter; the other six use
            // nextPosition-1 so all seven headings land on the same row.
            sheet.addCell(new Label(0,nextPosition++,"Date"));
            sheet.addCell(new Label(1,nextPosition-1,"Particulars"));
            sheet.addCell(new Label(2,nextPosition-1,"Voucher Type"));
            sheet.addCell(new Label(3,nextPosition-1,"Voucher No"));
            sheet.addCell(new Label(4,nextPosition-1,"Debit"));
            sheet.addCell(new Label(5,nextPosition-1,"Credit"));
            sheet.addCell(new Label(6,nextPosition-1,"Narration"));


            // Sheet row i is filled from the row view at list position i and from data.get(i),
            // pairing them by index; the loop count comes from data while most of the text comes
            // from the views.
            for (int i = 0; i < data.size(); i++) {
                View v =Utils.getViewByPosition(i,lstDayBook);

                TextView tvCreditAmount = (TextView) v.findViewById(R.id.tvCreditAmountDayBook);
                TextView tvDate = (TextView) v.findViewById(R.id.tvDateDayBook);
                TextView tvDebitAmount = (TextView) v.findViewById(R.id.tvDebitAmountDayBook);
                TextView tvParticulars = (TextView) v.findViewById(R.id.tvParticularsDayBook);
                TextView tvVno = (TextView) v.findViewById(R.id.tvVNODayBook);
                TextView tvVType = (TextView) v.findViewById(R.id.tvVTypeDayBook);

                sheet.addCell(new Label(0,nextPosition,tvDate.getText().toString()));
                sheet.addCell(new Label(1,nextPosition,tvParticulars.getText().toString()));
                sheet.addCell(new Label(2,nextPosition,tvVType.getText().toString()));
                sheet.addCell(new Label(3,nextPosition,tvVno.getText().toString()));
                // Only leading whitespace is removed, through the ^\s+ pattern; for example "
                // 450.00" becomes "450.00" while trailing spaces stay.
                String debit = tvDebitAmount.getText().toString().replaceAll("^\\s+","");
                String credit = tvCreditAmount.getText().toString().replaceAll("^\\s+","");
                // A non-empty amount becomes a numeric cell from the text
                // Utils.formatMoneyToAmount returns; text that Double.parseDouble rejects throws
                // NumberFormatException, which lands in the catch below and makes the method
                // return null. An empty amount is written as an empty label, so the cell stays
                // blank instead of showing zero.
                if (!debit.isEmpty()) {
                    sheet.addCell(new jxl.write.Number(4, nextPosition, Double.parseDouble(Utils.formatMoneyToAmount(debit))));
                }else{
                    sheet.addCell(new Label(4, nextPosition, debit));
                }
                if (!credit.isEmpty()) {
                    sheet.addCell(new jxl.write.Number(5, nextPosition, Double.parseDouble(Utils.formatMoneyToAmount(credit))));
                }else{
                    sheet.addCell(new Label(5, nextPosition, credit));
                }
                // The narration is taken from the row map, not the view, so it is exported even
                // while narration display is off. This cell advances the counter once and the next
                // statement once more, so entries sit on every second row: 4, 6, 8 and so on when
                // no address is shown.
                sheet.addCell(new Label(6,nextPosition++,data.get(i).get("narration")));
                // leave an empty row after each entry
                nextPosition++;
            }
            // write stores the cells in the file and close finishes it; this pair runs only on the
            // success path, while the failure path closes through Utils.closeAfterError instead.
            workbook.write();
            workbook.close();
            Toast.makeText(this, "Excel sheet successfully generated", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // Exception is caught broadly, so a failure in creation, in adding any cell or in
            // parsing any amount ends here with the same toast.
            e.printStackTrace();
            Utils.closeAfterError(workbook);
            Toast.makeText(this, "Error while creating excel sheet", Toast.LENGTH_LONG).show();
            return null;
        }
        return file;
    }

    /**
     * Inflates the same menu resource the popup in bindWidgetReference uses; returning true lets
     * the action-bar menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.day_book_ledger_menu, menu);
        return true;
    }


    /**
     * Builds one XML import envelope for the receipt, payment, journal, contra, sales and purchase
     * vouchers read from the database, writes it to daybook.xml in the company folder and reports
     * the outcome in a dialog. It works from database rows, not from the list, so an active search
     * has no effect on it. Receipt and payment rows are selected by company name alone, while the
     * other four groups come from DBHandler getAll methods. Groups are appended to one String in
     * that fixed order, and a RuntimeException while building, such as a non-numeric amount or a
     * missing map key, leaves the method before any write or dialog.
     */
    @SuppressWarnings("deprecation")
    private void generateXML() {
        // Same folder as the other exports; exists() accepts any file at that path, and mkdir
        // makes only the last level.
        File file = new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
        if (!file.exists()){
            //noinspection ResultOfMethodCallIgnored
            file.mkdir();
        }
        // A fixed name, so each export replaces the previous daybook.xml.
        File file1 = new File(file, "daybook.xml");
        // The result and any IOException are ignored apart from the stack trace; the write at the
        // end is what decides the success message.
        try {
            //noinspection ResultOfMethodCallIgnored
            file1.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Date,source ledger,destination ledger,amount =  receipt vouchers

        String data = " <ENVELOPE>\n" +
                " <HEADER>\n" +
                "  <TALLYREQUEST>Import Data</TALLYREQUEST>\n" +
                " </HEADER>\n" +
                " <BODY>\n" +
                "  <IMPORTDATA>\n" +
                "   <REQUESTDESC>\n" +
                "    <REPORTNAME>All Masters</REPORTNAME>\n" +
                "    <STATICVARIABLES>\n" +
                "     <SVCURRENTCOMPANY>" + Constants.companyName.replace("&", "&amp;") + "</SVCURRENTCOMPANY>\n" +
                "    </STATICVARIABLES>\n" +
                "   </REQUESTDESC>\n" +
                "   <REQUESTDATA>\n";

        // quotes in the company name are doubled so the SQL literal stays intact
        String companyName = String.valueOf(Constants.companyName).replace("'", "''");

        // Rows come back as maps keyed by column name; this group reads r_date, narration, r_id,
        // cr_to, dr_by and amount. An empty result adds no receipt messages and the method carries
        // on with payments.
        ArrayList<HashMap<String, String>> rVouchers = new DBHandler(this).getData("Select * from receipt_vouchers where company_name = '"+companyName+"'");
        // Receipt vouchers list cr_to first, as party, with the stored amount, and dr_by second
        // with the amount negated in plain decimal form. Worked: amount "1200" gives 1200 on cr_to
        // and -1200 on dr_by. A null or non-numeric amount makes BigDecimal throw
        // NumberFormatException, and nothing in this method catches it.
        for (int i = 0; i < rVouchers.size(); i++) {
            //receipt vouchers

            data += "<TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                    "     <VOUCHER VCHTYPE=\"Receipt\" ACTION=\"Create\" OBJVIEW=\"Accounting Voucher View\">";

            // The audit-id list holds the same constant in every voucher of every group.
            data+="<OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "       <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "      </OLDAUDITENTRYIDS.LIST>\n";


            // Stored dates in yyyy-MM-dd form are rewritten by Utils.formatDate as yyyyMMdd, the
            // same digits without hyphens; EFFECTIVEDATE below repeats the same conversion.
            data+="<DATE>"+Utils.formatDate(rVouchers.get(i).get("r_date"),"yyyy-MM-dd","yyyyMMdd")+"</DATE>\n";

            data+="<NARRATION>"+rVouchers.get(i).get("narration")+"</NARRATION>\n";

            data+="<VOUCHERTYPENAME>Receipt</VOUCHERTYPENAME>";

            // Receipts carry their own r_id as voucher number and sales carry s_id, while
            // payments, journals, contras and purchases write a fixed literal number in every
            // message.
            data+="<VOUCHERNUMBER>"+rVouchers.get(i).get("r_id")+"</VOUCHERNUMBER>";

            // "&" is turned into "&amp;" so a ledger name such as "A & B" becomes "A &amp; B" and
            // the XML stays well-formed. Both ledger names in this receipt block get the same
            // treatment.
            data+="<PARTYLEDGERNAME>"+rVouchers.get(i).get("cr_to").replace("&","&amp;")+"</PARTYLEDGERNAME>";

            // From here until the entry lists, the header fields are fixed literals except
            // EFFECTIVEDATE, which copies the converted voucher date.
            data+= "<CSTFORMISSUETYPE/>\n" +
                    "      <CSTFORMRECVTYPE/>\n" +
                    "      <FBTPAYMENTTYPE>Default</FBTPAYMENTTYPE>\n" +
                    "      <PERSISTEDVIEW>Accounting Voucher View</PERSISTEDVIEW>\n" +
                    "      <VCHGSTCLASS/>\n" +
                    "      <DIFFACTUALQTY>No</DIFFACTUALQTY>\n" +
                    "      <AUDITED>No</AUDITED>\n" +
                    "      <FORJOBCOSTING>No</FORJOBCOSTING>\n" +
                    "      <ISOPTIONAL>No</ISOPTIONAL>\n" +
                    "      <EFFECTIVEDATE>"+Utils.formatDate(rVouchers.get(i).get("r_date"),"yyyy-MM-dd","yyyyMMdd")+"</EFFECTIVEDATE>";

            // In receipts, payments, journals and contras HASCASHFLOW is Yes and ISINVOICE is No;
            // the sales and purchase groups reverse both flags.
            data += "<ISFORJOBWORKIN>No</ISFORJOBWORKIN>\n" +
                    "      <ALLOWCONSUMPTION>No</ALLOWCONSUMPTION>\n" +
                    "      <USEFORINTEREST>No</USEFORINTEREST>\n" +
                    "      <USEFORGAINLOSS>No</USEFORGAINLOSS>\n" +
                    "      <USEFORGODOWNTRANSFER>No</USEFORGODOWNTRANSFER>\n" +
                    "      <USEFORCOMPOUND>No</USEFORCOMPOUND>\n" +
                    "      <EXCISEOPENING>No</EXCISEOPENING>\n" +
                    "      <USEFORFINALPRODUCTION>No</USEFORFINALPRODUCTION>\n" +
                    "      <ISCANCELLED>No</ISCANCELLED>\n" +
                    "      <HASCASHFLOW>Yes</HASCASHFLOW>\n" +
                    "      <ISPOSTDATED>No</ISPOSTDATED>\n" +
                    "      <USETRACKINGNUMBER>No</USETRACKINGNUMBER>\n" +
                    "      <ISINVOICE>No</ISINVOICE>\n" +
                    "      <MFGJOURNAL>No</MFGJOURNAL>\n" +
                    "      <HASDISCOUNTS>No</HASDISCOUNTS>\n" +
                    "      <ASPAYSLIP>No</ASPAYSLIP>\n" +
                    "      <ISCOSTCENTRE>No</ISCOSTCENTRE>\n" +
                    "      <ISSTXNONREALIZEDVCH>No</ISSTXNONREALIZEDVCH>\n" +
                    "      <ISEXCISEMANUFACTURERON>No</ISEXCISEMANUFACTURERON>\n" +
                    "      <ISBLANKCHEQUE>No</ISBLANKCHEQUE>\n" +
                    "      <ISVOID>No</ISVOID>\n" +
                    "      <ISONHOLD>No</ISONHOLD>\n" +
                    "      <ISDELETED>No</ISDELETED>\n" +
                    "      <ASORIGINAL>No</ASORIGINAL>\n" +
                    "      <VCHISFROMSYNC>No</VCHISFROMSYNC>\n" +
                    "      <OLDAUDITENTRIES.LIST>" +
                    "      </OLDAUDITENTRIES.LIST>\n" +
                    "      <ACCOUNTAUDITENTRIES.LIST>" +
                    "      </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "      <AUDITENTRIES.LIST>" +
                    "      </AUDITENTRIES.LIST>\n" +
                    "      <INVOICEDELNOTES.LIST>" +
                    "      </INVOICEDELNOTES.LIST>\n" +
                    "      <INVOICEORDERLIST.LIST>" +
                    "      </INVOICEORDERLIST.LIST>\n" +
                    "      <INVOICEINDENTLIST.LIST>" +
                    "      </INVOICEINDENTLIST.LIST>\n" +
                    "      <ATTENDANCEENTRIES.LIST>" +
                    "      </ATTENDANCEENTRIES.LIST>\n" +
                    "      <ORIGINVOICEDETAILS.LIST>" +
                    "      </ORIGINVOICEDETAILS.LIST>\n" +
                    "      <INVOICEEXPORTLIST.LIST>" +
                    "      </INVOICEEXPORTLIST.LIST>\n" +
                    "      <ALLLEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+rVouchers.get(i).get("cr_to").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+rVouchers.get(i).get("amount")+"</AMOUNT>\n" +
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </ALLLEDGERENTRIES.LIST>\n" +
                    "      <ALLLEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+rVouchers.get(i).get("dr_by").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+new BigDecimal(rVouchers.get(i).get("amount").trim()).negate().toPlainString()+"</AMOUNT>\n" +
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </ALLLEDGERENTRIES.LIST>\n" +
                    "      <PAYROLLMODEOFPAYMENT.LIST>" +
                    "      </PAYROLLMODEOFPAYMENT.LIST>\n" +
                    "      <ATTDRECORDS.LIST>" +
                    "      </ATTDRECORDS.LIST>\n" +
                    "     </VOUCHER>\n" +
                    "    </TALLYMESSAGE>";
        }

        //payment vouchers

        ArrayList<HashMap<String, String>> pVouchers = new DBHandler(this).getData("Select * from payment_voucher where company_name = '"+companyName+"'");
        // Payment vouchers list dr_by first, as party, marked deemed positive with the amount
        // negated, and cr_by second with the stored amount. Worked: amount "750" gives -750 for
        // dr_by and 750 for cr_by.
        for (int i = 0; i < pVouchers.size(); i++) {
            // Each payment becomes one message built in a single expression, with a fixed voucher
            // number and fixed ALTERID in every row; unlike receipts, no NARRATION element is
            // written. Rows need date, dr_by, cr_by and amount, and dr_by and cr_by must be
            // non-null for replace.
            data += "<TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                    "     <VOUCHER VCHTYPE=\"Payment\" ACTION=\"Create\" OBJVIEW=\"Accounting Voucher View\">\n" +
                    "      <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "       <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "      </OLDAUDITENTRYIDS.LIST>\n" +
                    "      <DATE>"+Utils.formatDate(pVouchers.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</DATE>\n" +
                    "      <VOUCHERTYPENAME>Payment</VOUCHERTYPENAME>\n" +
                    "      <VOUCHERNUMBER>1</VOUCHERNUMBER>\n" +
                    "      <PARTYLEDGERNAME>"+pVouchers.get(i).get("dr_by").replace("&","&amp;")+"</PARTYLEDGERNAME>\n" +
                    "      <CSTFORMISSUETYPE/>\n" +
                    "      <CSTFORMRECVTYPE/>\n" +
                    "      <FBTPAYMENTTYPE>Default</FBTPAYMENTTYPE>\n" +
                    "      <PERSISTEDVIEW>Accounting Voucher View</PERSISTEDVIEW>\n" +
                    "      <VCHGSTCLASS/>\n" +
                    "      <DIFFACTUALQTY>No</DIFFACTUALQTY>\n" +
                    "      <AUDITED>No</AUDITED>\n" +
                    "      <FORJOBCOSTING>No</FORJOBCOSTING>\n" +
                    "      <ISOPTIONAL>No</ISOPTIONAL>\n" +
                    "      <EFFECTIVEDATE>"+Utils.formatDate(pVouchers.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</EFFECTIVEDATE>\n" +
                    "      <ISFORJOBWORKIN>No</ISFORJOBWORKIN>\n" +
                    "      <ALLOWCONSUMPTION>No</ALLOWCONSUMPTION>\n" +
                    "      <USEFORINTEREST>No</USEFORINTEREST>\n" +
                    "      <USEFORGAINLOSS>No</USEFORGAINLOSS>\n" +
                    "      <USEFORGODOWNTRANSFER>No</USEFORGODOWNTRANSFER>\n" +
                    "      <USEFORCOMPOUND>No</USEFORCOMPOUND>\n" +
                    "      <ALTERID> 392</ALTERID>\n" +
                    "      <EXCISEOPENING>No</EXCISEOPENING>\n" +
                    "      <USEFORFINALPRODUCTION>No</USEFORFINALPRODUCTION>\n" +
                    "      <ISCANCELLED>No</ISCANCELLED>\n" +
                    "      <HASCASHFLOW>Yes</HASCASHFLOW>\n" +
                    "      <ISPOSTDATED>No</ISPOSTDATED>\n" +
                    "      <USETRACKINGNUMBER>No</USETRACKINGNUMBER>\n" +
                    "      <ISINVOICE>No</ISINVOICE>\n" +
                    "      <MFGJOURNAL>No</MFGJOURNAL>\n" +
                    "      <HASDISCOUNTS>No</HASDISCOUNTS>\n" +
                    "      <ASPAYSLIP>No</ASPAYSLIP>\n" +
                    "      <ISCOSTCENTRE>No</ISCOSTCENTRE>\n" +
                    "      <ISSTXNONREALIZEDVCH>No</ISSTXNONREALIZEDVCH>\n" +
                    "      <ISEXCISEMANUFACTURERON>No</ISEXCISEMANUFACTURERON>\n" +
                    "      <ISBLANKCHEQUE>No</ISBLANKCHEQUE>\n" +
                    "      <ISVOID>No</ISVOID>\n" +
                    "      <ISONHOLD>No</ISONHOLD>\n" +
                    "      <ISDELETED>No</ISDELETED>\n" +
                    "      <ASORIGINAL>No</ASORIGINAL>\n" +
                    "      <VCHISFROMSYNC>No</VCHISFROMSYNC>\n" +
                    "      <OLDAUDITENTRIES.LIST>" +
                    "      </OLDAUDITENTRIES.LIST>\n" +
                    "      <ACCOUNTAUDITENTRIES.LIST>" +
                    "      </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "      <AUDITENTRIES.LIST>" +
                    "      </AUDITENTRIES.LIST>\n" +
                    "      <INVOICEDELNOTES.LIST>" +
                    "      </INVOICEDELNOTES.LIST>\n" +
                    "      <INVOICEORDERLIST.LIST>" +
                    "      </INVOICEORDERLIST.LIST>\n" +
                    "      <INVOICEINDENTLIST.LIST>" +
                    "      </INVOICEINDENTLIST.LIST>\n" +
                    "      <ATTENDANCEENTRIES.LIST>" +
                    "      </ATTENDANCEENTRIES.LIST>\n" +
                    "      <ORIGINVOICEDETAILS.LIST>" +
                    "      </ORIGINVOICEDETAILS.LIST>\n" +
                    "      <INVOICEEXPORTLIST.LIST>" +
                    "      </INVOICEEXPORTLIST.LIST>\n" +
                    "      <ALLLEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+pVouchers.get(i).get("dr_by").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+new BigDecimal(pVouchers.get(i).get("amount").trim()).negate().toPlainString()+"</AMOUNT>\n"+
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </ALLLEDGERENTRIES.LIST>\n" +
                    "      <ALLLEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+pVouchers.get(i).get("cr_by").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+pVouchers.get(i).get("amount")+"</AMOUNT>\n"+
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </ALLLEDGERENTRIES.LIST>\n" +
                    "      <PAYROLLMODEOFPAYMENT.LIST>" +
                    "      </PAYROLLMODEOFPAYMENT.LIST>\n" +
                    "      <ATTDRECORDS.LIST>" +
                    "      </ATTDRECORDS.LIST>\n" +
                    "     </VOUCHER>\n" +
                    "    </TALLYMESSAGE>";
        }

        //Journal Vouchers

        ArrayList<HashMap<String, String>> jVouchers = new DBHandler(this).getAllJournalVouchers();
        // Journal rows come from getAllJournalVouchers and use the same keys as payments: date,
        // dr_by, cr_by and amount. dr_by is listed first, as party, deemed positive with the
        // amount negated, then cr_by with the amount as stored; an amount of "500" gives -500 then
        // 500.
        for (int i = 0; i < jVouchers.size(); i++) {
            // VOUCHERNUMBER, ALTERID, MASTERID and VOUCHERKEY are fixed literals here, so every
            // journal message carries identical values for them; only the date, ledger names and
            // amounts vary.
            data += "<TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                    "     <VOUCHER VCHTYPE=\"Journal\" ACTION=\"Create\" OBJVIEW=\"Accounting Voucher View\">\n" +
                    "      <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "       <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "      </OLDAUDITENTRYIDS.LIST>\n" +
                    "      <DATE>"+Utils.formatDate(jVouchers.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</DATE>\n" +
                    "      <VOUCHERTYPENAME>Journal</VOUCHERTYPENAME>\n" +
                    "      <VOUCHERNUMBER>2</VOUCHERNUMBER>\n" +
                    "      <PARTYLEDGERNAME>"+jVouchers.get(i).get("dr_by").replace("&","&amp;")+"</PARTYLEDGERNAME>\n" +
                    "      <CSTFORMISSUETYPE/>\n" +
                    "      <CSTFORMRECVTYPE/>\n" +
                    "      <FBTPAYMENTTYPE>Default</FBTPAYMENTTYPE>\n" +
                    "      <PERSISTEDVIEW>Accounting Voucher View</PERSISTEDVIEW>\n" +
                    "      <VCHGSTCLASS/>\n" +
                    "      <DIFFACTUALQTY>No</DIFFACTUALQTY>\n" +
                    "      <AUDITED>No</AUDITED>\n" +
                    "      <FORJOBCOSTING>No</FORJOBCOSTING>\n" +
                    "      <ISOPTIONAL>No</ISOPTIONAL>\n" +
                    "      <EFFECTIVEDATE>"+Utils.formatDate(jVouchers.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</EFFECTIVEDATE>\n" +
                    "      <ISFORJOBWORKIN>No</ISFORJOBWORKIN>\n" +
                    "      <ALLOWCONSUMPTION>No</ALLOWCONSUMPTION>\n" +
                    "      <USEFORINTEREST>No</USEFORINTEREST>\n" +
                    "      <USEFORGAINLOSS>No</USEFORGAINLOSS>\n" +
                    "      <USEFORGODOWNTRANSFER>No</USEFORGODOWNTRANSFER>\n" +
                    "      <USEFORCOMPOUND>No</USEFORCOMPOUND>\n" +
                    "      <ALTERID> 34</ALTERID>\n" +
                    "      <EXCISEOPENING>No</EXCISEOPENING>\n" +
                    "      <USEFORFINALPRODUCTION>No</USEFORFINALPRODUCTION>\n" +
                    "      <ISCANCELLED>No</ISCANCELLED>\n" +
                    "      <HASCASHFLOW>Yes</HASCASHFLOW>\n" +
                    "      <ISPOSTDATED>No</ISPOSTDATED>\n" +
                    "      <USETRACKINGNUMBER>No</USETRACKINGNUMBER>\n" +
                    "      <ISINVOICE>No</ISINVOICE>\n" +
                    "      <MFGJOURNAL>No</MFGJOURNAL>\n" +
                    "      <HASDISCOUNTS>No</HASDISCOUNTS>\n" +
                    "      <ASPAYSLIP>No</ASPAYSLIP>\n" +
                    "      <ISCOSTCENTRE>No</ISCOSTCENTRE>\n" +
                    "      <ISSTXNONREALIZEDVCH>No</ISSTXNONREALIZEDVCH>\n" +
                    "      <ISEXCISEMANUFACTURERON>No</ISEXCISEMANUFACTURERON>\n" +
                    "      <ISBLANKCHEQUE>No</ISBLANKCHEQUE>\n" +
                    "      <ISVOID>No</ISVOID>\n" +
                    "      <ISONHOLD>No</ISONHOLD>\n" +
                    "      <ISDELETED>No</ISDELETED>\n" +
                    "      <ASORIGINAL>No</ASORIGINAL>\n" +
                    "      <VCHISFROMSYNC>No</VCHISFROMSYNC>\n" +
                    "      <MASTERID> 18</MASTERID>\n" +
                    "      <VOUCHERKEY>181419418583112</VOUCHERKEY>\n" +
                    "      <OLDAUDITENTRIES.LIST>" +
                    "      </OLDAUDITENTRIES.LIST>\n" +
                    "      <ACCOUNTAUDITENTRIES.LIST>" +
                    "      </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "      <AUDITENTRIES.LIST>" +
                    "      </AUDITENTRIES.LIST>\n" +
                    "      <INVOICEDELNOTES.LIST>" +
                    "      </INVOICEDELNOTES.LIST>\n" +
                    "      <INVOICEORDERLIST.LIST>" +
                    "      </INVOICEORDERLIST.LIST>\n" +
                    "      <INVOICEINDENTLIST.LIST>" +
                    "      </INVOICEINDENTLIST.LIST>\n" +
                    "      <ATTENDANCEENTRIES.LIST>" +
                    "      </ATTENDANCEENTRIES.LIST>\n" +
                    "      <ORIGINVOICEDETAILS.LIST>" +
                    "      </ORIGINVOICEDETAILS.LIST>\n" +
                    "      <INVOICEEXPORTLIST.LIST>" +
                    "      </INVOICEEXPORTLIST.LIST>\n" +
                    "      <ALLLEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+jVouchers.get(i).get("dr_by").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+new BigDecimal(jVouchers.get(i).get("amount").trim()).negate().toPlainString()+"</AMOUNT>\n" +
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </ALLLEDGERENTRIES.LIST>\n" +
                    "      <ALLLEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+jVouchers.get(i).get("cr_by").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+jVouchers.get(i).get("amount")+"</AMOUNT>\n"+
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </ALLLEDGERENTRIES.LIST>\n" +
                    "      <PAYROLLMODEOFPAYMENT.LIST>" +
                    "      </PAYROLLMODEOFPAYMENT.LIST>\n" +
                    "      <ATTDRECORDS.LIST>" +
                    "      </ATTDRECORDS.LIST>\n" +
                    "     </VOUCHER>\n" +
                    "    </TALLYMESSAGE>";
        }

        //Contra Vouchers

        ArrayList<HashMap<String, String>> cVouchers = new DBHandler(this).getAllContraVouchers();
        // Contra rows from getAllContraVouchers name cr_to as party and list it first, not deemed
        // positive, with the stored amount, then dr_by deemed positive with the amount negated; an
        // amount of "300" gives 300 then -300. This follows the receipt order, the reverse of
        // payments and journals.
        for (int i = 0; i < cVouchers.size(); i++) {
            // The voucher number is a fixed literal for every contra message; only the date, the
            // two ledger names and the amounts change between rows.
            data += "<TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                    "     <VOUCHER VCHTYPE=\"Contra\" ACTION=\"Create\" OBJVIEW=\"Accounting Voucher View\">\n" +
                    "      <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "       <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "      </OLDAUDITENTRYIDS.LIST>\n" +
                    "      <DATE>"+Utils.formatDate(cVouchers.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</DATE>\n" +
                    "      <VOUCHERTYPENAME>Contra</VOUCHERTYPENAME>\n" +
                    "      <VOUCHERNUMBER>1</VOUCHERNUMBER>\n" +
                    "      <PARTYLEDGERNAME>"+cVouchers.get(i).get("cr_to").replace("&","&amp;")+"</PARTYLEDGERNAME>\n" +
                    "      <CSTFORMISSUETYPE/>\n" +
                    "      <CSTFORMRECVTYPE/>\n" +
                    "      <FBTPAYMENTTYPE>Default</FBTPAYMENTTYPE>\n" +
                    "      <PERSISTEDVIEW>Accounting Voucher View</PERSISTEDVIEW>\n" +
                    "      <VCHGSTCLASS/>\n" +
                    "      <DIFFACTUALQTY>No</DIFFACTUALQTY>\n" +
                    "      <AUDITED>No</AUDITED>\n" +
                    "      <FORJOBCOSTING>No</FORJOBCOSTING>\n" +
                    "      <ISOPTIONAL>No</ISOPTIONAL>\n" +
                    "      <EFFECTIVEDATE>"+Utils.formatDate(cVouchers.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</EFFECTIVEDATE>\n" +
                    "      <ISFORJOBWORKIN>No</ISFORJOBWORKIN>\n" +
                    "      <ALLOWCONSUMPTION>No</ALLOWCONSUMPTION>\n" +
                    "      <USEFORINTEREST>No</USEFORINTEREST>\n" +
                    "      <USEFORGAINLOSS>No</USEFORGAINLOSS>\n" +
                    "      <USEFORGODOWNTRANSFER>No</USEFORGODOWNTRANSFER>\n" +
                    "      <USEFORCOMPOUND>No</USEFORCOMPOUND>\n" +
                    "      <EXCISEOPENING>No</EXCISEOPENING>\n" +
                    "      <USEFORFINALPRODUCTION>No</USEFORFINALPRODUCTION>\n" +
                    "      <ISCANCELLED>No</ISCANCELLED>\n" +
                    "      <HASCASHFLOW>Yes</HASCASHFLOW>\n" +
                    "      <ISPOSTDATED>No</ISPOSTDATED>\n" +
                    "      <USETRACKINGNUMBER>No</USETRACKINGNUMBER>\n" +
                    "      <ISINVOICE>No</ISINVOICE>\n" +
                    "      <MFGJOURNAL>No</MFGJOURNAL>\n" +
                    "      <HASDISCOUNTS>No</HASDISCOUNTS>\n" +
                    "      <ASPAYSLIP>No</ASPAYSLIP>\n" +
                    "      <ISCOSTCENTRE>No</ISCOSTCENTRE>\n" +
                    "      <ISSTXNONREALIZEDVCH>No</ISSTXNONREALIZEDVCH>\n" +
                    "      <ISEXCISEMANUFACTURERON>No</ISEXCISEMANUFACTURERON>\n" +
                    "      <ISBLANKCHEQUE>No</ISBLANKCHEQUE>\n" +
                    "      <ISVOID>No</ISVOID>\n" +
                    "      <ISONHOLD>No</ISONHOLD>\n" +
                    "      <ISDELETED>No</ISDELETED>\n" +
                    "      <ASORIGINAL>No</ASORIGINAL>\n" +
                    "      <VCHISFROMSYNC>No</VCHISFROMSYNC>\n" +
                    "      <OLDAUDITENTRIES.LIST>" +
                    "      </OLDAUDITENTRIES.LIST>\n" +
                    "      <ACCOUNTAUDITENTRIES.LIST>" +
                    "      </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "      <AUDITENTRIES.LIST>" +
                    "      </AUDITENTRIES.LIST>\n" +
                    "      <INVOICEDELNOTES.LIST>" +
                    "      </INVOICEDELNOTES.LIST>\n" +
                    "      <INVOICEORDERLIST.LIST>" +
                    "      </INVOICEORDERLIST.LIST>\n" +
                    "      <INVOICEINDENTLIST.LIST>" +
                    "      </INVOICEINDENTLIST.LIST>\n" +
                    "      <ATTENDANCEENTRIES.LIST>" +
                    "      </ATTENDANCEENTRIES.LIST>\n" +
                    "      <ORIGINVOICEDETAILS.LIST>" +
                    "      </ORIGINVOICEDETAILS.LIST>\n" +
                    "      <INVOICEEXPORTLIST.LIST>" +
                    "      </INVOICEEXPORTLIST.LIST>\n" +
                    "      <ALLLEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+cVouchers.get(i).get("cr_to").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+cVouchers.get(i).get("amount")+"</AMOUNT>\n"+
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </ALLLEDGERENTRIES.LIST>\n" +
                    "      <ALLLEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+cVouchers.get(i).get("dr_by").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+new BigDecimal(cVouchers.get(i).get("amount").trim()).negate().toPlainString()+"</AMOUNT>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </ALLLEDGERENTRIES.LIST>\n" +
                    "      <PAYROLLMODEOFPAYMENT.LIST>" +
                    "      </PAYROLLMODEOFPAYMENT.LIST>\n" +
                    "      <ATTDRECORDS.LIST>" +
                    "      </ATTDRECORDS.LIST>\n" +
                    "     </VOUCHER>\n" +
                    "    </TALLYMESSAGE>";
        }

        //Sales Vouchers

        ArrayList<HashMap<String, String>> sVouchers = new DBHandler(this).getAllSalesVouchers();
        // Sales vouchers use the invoice view and LEDGERENTRIES.LIST instead of
        // ALLLEDGERENTRIES.LIST. The party gets grand_total negated, sales_ac gets sales_amount as
        // stored, the two tax ledgers get their amounts as stored, and the two "less" ledgers get
        // their amounts negated. When grand_total equals sales_amount plus the taxes minus the
        // less amounts, the entries sum to zero. Worked: sales 1000, tax1 40, tax2 10, less1 50
        // and grand_total 1000 give -1000, 1000, 40, 10 and -50.
        for (int i = 0; i < sVouchers.size(); i++) {
            // The sales message is built in pieces so the four optional ledgers can be slotted in:
            // this first piece holds the header, the party and sales_ac entries, and opens the
            // tax1 entry up to its rounding tag. Rows need date, s_id, party, sales_ac,
            // grand_total and sales_amount, plus the four name keys and their amounts.
            data += "<TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                    "     <VOUCHER VCHTYPE=\"Sales\" ACTION=\"Create\" OBJVIEW=\"Invoice Voucher View\">\n" +
                    "      <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "       <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "      </OLDAUDITENTRYIDS.LIST>\n" +
                    "      <DATE>"+Utils.formatDate(sVouchers.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</DATE>\n" +
                    "      <VOUCHERTYPENAME>Sales</VOUCHERTYPENAME>\n" +
                    "      <VOUCHERNUMBER>"+sVouchers.get(i).get("s_id")+"</VOUCHERNUMBER>\n" +
                    "      <PARTYLEDGERNAME>"+sVouchers.get(i).get("party").replace("&","&amp;")+"</PARTYLEDGERNAME>\n" +
                    "      <CSTFORMISSUETYPE/>\n" +
                    "      <CSTFORMRECVTYPE/>\n" +
                    "      <FBTPAYMENTTYPE>Default</FBTPAYMENTTYPE>\n" +
                    "      <PERSISTEDVIEW>Invoice Voucher View</PERSISTEDVIEW>\n" +
                    "      <VCHGSTCLASS/>\n" +
                    "      <DIFFACTUALQTY>No</DIFFACTUALQTY>\n" +
                    "      <AUDITED>No</AUDITED>\n" +
                    "      <FORJOBCOSTING>No</FORJOBCOSTING>\n" +
                    "      <ISOPTIONAL>No</ISOPTIONAL>\n" +
                    "      <EFFECTIVEDATE>"+Utils.formatDate(sVouchers.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</EFFECTIVEDATE>\n" +
                    "      <ISFORJOBWORKIN>No</ISFORJOBWORKIN>\n" +
                    "      <ALLOWCONSUMPTION>No</ALLOWCONSUMPTION>\n" +
                    "      <USEFORINTEREST>No</USEFORINTEREST>\n" +
                    "      <USEFORGAINLOSS>No</USEFORGAINLOSS>\n" +
                    "      <USEFORGODOWNTRANSFER>No</USEFORGODOWNTRANSFER>\n" +
                    "      <USEFORCOMPOUND>No</USEFORCOMPOUND>\n" +
                    "      <ALTERID> 7</ALTERID>\n" +
                    "      <EXCISEOPENING>No</EXCISEOPENING>\n" +
                    "      <USEFORFINALPRODUCTION>No</USEFORFINALPRODUCTION>\n" +
                    "      <ISCANCELLED>No</ISCANCELLED>\n" +
                    "      <HASCASHFLOW>No</HASCASHFLOW>\n" +
                    "      <ISPOSTDATED>No</ISPOSTDATED>\n" +
                    "      <USETRACKINGNUMBER>No</USETRACKINGNUMBER>\n" +
                    "      <ISINVOICE>Yes</ISINVOICE>\n" +
                    "      <MFGJOURNAL>No</MFGJOURNAL>\n" +
                    "      <HASDISCOUNTS>No</HASDISCOUNTS>\n" +
                    "      <ASPAYSLIP>No</ASPAYSLIP>\n" +
                    "      <ISCOSTCENTRE>No</ISCOSTCENTRE>\n" +
                    "      <ISSTXNONREALIZEDVCH>No</ISSTXNONREALIZEDVCH>\n" +
                    "      <ISEXCISEMANUFACTURERON>No</ISEXCISEMANUFACTURERON>\n" +
                    "      <ISBLANKCHEQUE>No</ISBLANKCHEQUE>\n" +
                    "      <ISVOID>No</ISVOID>\n" +
                    "      <ISONHOLD>No</ISONHOLD>\n" +
                    "      <ISDELETED>No</ISDELETED>\n" +
                    "      <ASORIGINAL>No</ASORIGINAL>\n" +
                    "      <VCHISFROMSYNC>No</VCHISFROMSYNC>\n" +
                    "      <MASTERID> 5</MASTERID>\n" +
                    "      <VOUCHERKEY>176089364168744</VOUCHERKEY>\n" +
                    "      <OLDAUDITENTRIES.LIST>" +
                    "      </OLDAUDITENTRIES.LIST>\n" +
                    "      <ACCOUNTAUDITENTRIES.LIST>" +
                    "      </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "      <AUDITENTRIES.LIST>" +
                    "      </AUDITENTRIES.LIST>\n" +
                    "      <INVOICEDELNOTES.LIST>" +
                    "      </INVOICEDELNOTES.LIST>\n" +
                    "      <INVOICEORDERLIST.LIST>" +
                    "      </INVOICEORDERLIST.LIST>\n" +
                    "      <INVOICEINDENTLIST.LIST>" +
                    "      </INVOICEINDENTLIST.LIST>\n" +
                    "      <ATTENDANCEENTRIES.LIST>" +
                    "      </ATTENDANCEENTRIES.LIST>\n" +
                    "      <ORIGINVOICEDETAILS.LIST>" +
                    "      </ORIGINVOICEDETAILS.LIST>\n" +
                    "      <INVOICEEXPORTLIST.LIST>" +
                    "      </INVOICEEXPORTLIST.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+sVouchers.get(i).get("party").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+new BigDecimal(sVouchers.get(i).get("grand_total").trim()).negate().toPlainString()+"</AMOUNT>\n" +
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+sVouchers.get(i).get("sales_ac").replace("&","&amp;")+"</LEDGERNAME>\n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+sVouchers.get(i).get("sales_amount")+"</AMOUNT>\n" +
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <BASICRATEOFINVOICETAX.LIST TYPE=\"Number\">\n" +
                    "        <BASICRATEOFINVOICETAX> 4</BASICRATEOFINVOICETAX>\n" +
                    "       </BASICRATEOFINVOICETAX.LIST>\n" +
                    "       <TAXCLASSIFICATIONNAME></TAXCLASSIFICATIONNAME>\n" +
                    "       <ROUNDTYPE>Normal Rounding</ROUNDTYPE>\n";
            // The tax1 entry is already open with its rate and rounding tags, so an empty
            // tax1_name skips only the ledger name, flags and amount; the next piece still closes
            // the entry, which then carries neither. tax1_amount goes in as stored, without
            // parsing, and tax1_name must be a non-null string for isEmpty.
            if (!sVouchers.get(i).get("tax1_name").isEmpty()){
                        data+="       <LEDGERNAME>"+sVouchers.get(i).get("tax1_name").replace("&","&amp;")+"</LEDGERNAME>\n" +
                        "       <GSTCLASS/>\n" +
                        "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                        "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                        "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                        "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                        "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                        "       <RATEOFADDLVAT> 1</RATEOFADDLVAT>\n" +
                        "       <AMOUNT>"+(sVouchers.get(i).get("tax1_amount"))+"</AMOUNT>\n";
            }
            // Closes the tax1 entry and opens the tax2 entry, whose rate tag holds a different
            // literal from the tax1 slot; each slot always writes its own fixed rate whatever the
            // row holds.
            data += "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <BASICRATEOFINVOICETAX.LIST TYPE=\"Number\">\n" +
                    "        <BASICRATEOFINVOICETAX> 1</BASICRATEOFINVOICETAX>\n" +
                    "       </BASICRATEOFINVOICETAX.LIST>\n" +
                    "       <TAXCLASSIFICATIONNAME></TAXCLASSIFICATIONNAME>\n" +
                    "       <ROUNDTYPE>Normal Rounding</ROUNDTYPE>\n";
            // Same pattern as tax1: the ledger name and the amount as stored go in only when
            // tax2_name is non-empty.
            if (!sVouchers.get(i).get("tax2_name").isEmpty()){
                data+="       <LEDGERNAME>"+sVouchers.get(i).get("tax2_name").replace("&","&amp;")+"</LEDGERNAME>\n" +
                        "       <GSTCLASS/>\n" +
                        "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                        "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                        "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                        "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                        "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                        "       <AMOUNT>"+(sVouchers.get(i).get("tax2_amount"))+"</AMOUNT>\n";
            }
            // Closes the tax2 entry and opens the less1 entry, which carries no rate or rounding
            // tags.
            data += "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n";
            // On the sales side the less1 amount is negated, the opposite sign to the sales and
            // tax ledgers. less1_amount must parse as a number whenever less1_name is set.
            if (!sVouchers.get(i).get("less1_name").isEmpty()){
                data+="       <LEDGERNAME>"+sVouchers.get(i).get("less1_name").replace("&","&amp;")+"</LEDGERNAME>\n" +
                        "       <GSTCLASS/>\n" +
                        "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                        "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                        "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                        "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                        "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                        "       <AMOUNT>"+new BigDecimal(sVouchers.get(i).get("less1_amount").trim()).negate().toPlainString()+"</AMOUNT>\n";
            }
            // Closes the less1 entry and opens the less2 entry in the same bare form.
            data += "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n";
            // less2 follows the less1 rule: written only when named, with its amount negated, so
            // less2_amount must parse as a number whenever less2_name is set.
            if (!sVouchers.get(i).get("less2_name").isEmpty()){
                data+="       <LEDGERNAME>"+sVouchers.get(i).get("less2_name").replace("&","&amp;")+"</LEDGERNAME>\n" +
                        "       <GSTCLASS/>\n" +
                        "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                        "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                        "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                        "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                        "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                        "       <AMOUNT>"+new BigDecimal(sVouchers.get(i).get("less2_amount").trim()).negate().toPlainString()+"</AMOUNT>\n";
            }
            // Closes less2 and then the voucher. A sales message therefore always holds six
            // LEDGERENTRIES.LIST elements, in the order party, sales_ac, tax1, tax2, less1, less2,
            // whichever optional names are empty; it is also the only block that ends with a
            // newline.
            data += "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n" +
                    "      <ALLINVENTORYENTRIES.LIST>" +
                    "      </ALLINVENTORYENTRIES.LIST>\n" +
                    "      <PAYROLLMODEOFPAYMENT.LIST>" +
                    "      </PAYROLLMODEOFPAYMENT.LIST>\n" +
                    "      <ATTDRECORDS.LIST>" +
                    "      </ATTDRECORDS.LIST>\n" +
                    "     </VOUCHER>\n" +
                    "    </TALLYMESSAGE>\n";
        }

        // Purchase vouchers mirror sales with the signs swapped. The party gets grand_total as
        // stored, purchase_ac gets purchase_amount negated, tax ledgers are negated and less
        // ledgers go in as stored. Worked: purchase 2000, tax1 80, less1 100 and grand_total 1980
        // give 1980, -2000, -80 and 100, which sum to zero.
        ArrayList<HashMap<String,String>> purhcaseVoucher = new DBHandler(this).getAllPurchaseVouchers();
        // Rows need date, party, grand_total, purchase_ac and purchase_amount, plus the tax and
        // less keys read below. grand_total is inserted as stored, without parsing, while
        // purchase_amount goes through BigDecimal and must be numeric.
        for (int i = 0; i <purhcaseVoucher.size(); i++) {
            // VOUCHERNUMBER and REFERENCE are fixed literals in every purchase message, and the
            // header sets ISEXCISEMANUFACTURERON to Yes, which no other group does. This piece
            // closes both the party entry and the purchase_ac entry before any optional ledger is
            // added.
            data+="<TALLYMESSAGE xmlns:UDF=\"TallyUDF\">\n" +
                    "     <VOUCHER VCHTYPE=\"Purchase\" ACTION=\"Create\" OBJVIEW=\"Invoice Voucher View\">\n" +
                    "      <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "       <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "      </OLDAUDITENTRYIDS.LIST>\n" +
                    "      <DATE>"+Utils.formatDate(purhcaseVoucher.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</DATE> \n" +
                    "      <VOUCHERTYPENAME>Purchase</VOUCHERTYPENAME>\n" +
                    "      <VOUCHERNUMBER>2</VOUCHERNUMBER>\n" +
                    "      <REFERENCE>2</REFERENCE>\n" +
                    "      <PARTYLEDGERNAME>"+purhcaseVoucher.get(i).get("party").replace("&","&amp;")+"</PARTYLEDGERNAME> \n" +
                    "      <CSTFORMISSUETYPE/>\n" +
                    "      <CSTFORMRECVTYPE/>\n" +
                    "      <FBTPAYMENTTYPE>Default</FBTPAYMENTTYPE>\n" +
                    "      <PERSISTEDVIEW>Invoice Voucher View</PERSISTEDVIEW>\n" +
                    "      <VCHGSTCLASS/>\n" +
                    "      <DIFFACTUALQTY>No</DIFFACTUALQTY>\n" +
                    "      <AUDITED>No</AUDITED>\n" +
                    "      <FORJOBCOSTING>No</FORJOBCOSTING>\n" +
                    "      <ISOPTIONAL>No</ISOPTIONAL>\n" +
                    "      <EFFECTIVEDATE>"+Utils.formatDate(purhcaseVoucher.get(i).get("date"),"yyyy-MM-dd","yyyyMMdd")+"</EFFECTIVEDATE> \n" +
                    "      <ISFORJOBWORKIN>No</ISFORJOBWORKIN>\n" +
                    "      <ALLOWCONSUMPTION>No</ALLOWCONSUMPTION>\n" +
                    "      <USEFORINTEREST>No</USEFORINTEREST>\n" +
                    "      <USEFORGAINLOSS>No</USEFORGAINLOSS>\n" +
                    "      <USEFORGODOWNTRANSFER>No</USEFORGODOWNTRANSFER>\n" +
                    "      <USEFORCOMPOUND>No</USEFORCOMPOUND>\n" +
                    "      <ALTERID> 8</ALTERID>\n" +
                    "      <EXCISEOPENING>No</EXCISEOPENING>\n" +
                    "      <USEFORFINALPRODUCTION>No</USEFORFINALPRODUCTION>\n" +
                    "      <ISCANCELLED>No</ISCANCELLED>\n" +
                    "      <HASCASHFLOW>No</HASCASHFLOW>\n" +
                    "      <ISPOSTDATED>No</ISPOSTDATED>\n" +
                    "      <USETRACKINGNUMBER>No</USETRACKINGNUMBER>\n" +
                    "      <ISINVOICE>Yes</ISINVOICE>\n" +
                    "      <MFGJOURNAL>No</MFGJOURNAL>\n" +
                    "      <HASDISCOUNTS>No</HASDISCOUNTS>\n" +
                    "      <ASPAYSLIP>No</ASPAYSLIP>\n" +
                    "      <ISCOSTCENTRE>No</ISCOSTCENTRE>\n" +
                    "      <ISSTXNONREALIZEDVCH>No</ISSTXNONREALIZEDVCH>\n" +
                    "      <ISEXCISEMANUFACTURERON>Yes</ISEXCISEMANUFACTURERON>\n" +
                    "      <ISBLANKCHEQUE>No</ISBLANKCHEQUE>\n" +
                    "      <ISVOID>No</ISVOID>\n" +
                    "      <ISONHOLD>No</ISONHOLD>\n" +
                    "      <ISDELETED>No</ISDELETED>\n" +
                    "      <ASORIGINAL>No</ASORIGINAL>\n" +
                    "      <VCHISFROMSYNC>No</VCHISFROMSYNC>\n" +
                    "      <MASTERID> 6</MASTERID>\n" +
                    "      <VOUCHERKEY>176089364168752</VOUCHERKEY>\n" +
                    "      <OLDAUDITENTRIES.LIST>" +
                    "      </OLDAUDITENTRIES.LIST>\n" +
                    "      <ACCOUNTAUDITENTRIES.LIST>" +
                    "      </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "      <AUDITENTRIES.LIST>" +
                    "      </AUDITENTRIES.LIST>\n" +
                    "      <INVOICEDELNOTES.LIST>" +
                    "      </INVOICEDELNOTES.LIST>\n" +
                    "      <INVOICEORDERLIST.LIST>" +
                    "      </INVOICEORDERLIST.LIST>\n" +
                    "      <INVOICEINDENTLIST.LIST>" +
                    "      </INVOICEINDENTLIST.LIST>\n" +
                    "      <ATTENDANCEENTRIES.LIST>" +
                    "      </ATTENDANCEENTRIES.LIST>\n" +
                    "      <ORIGINVOICEDETAILS.LIST>" +
                    "      </ORIGINVOICEDETAILS.LIST>\n" +
                    "      <INVOICEEXPORTLIST.LIST>" +
                    "      </INVOICEEXPORTLIST.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+purhcaseVoucher.get(i).get("party").replace("&","&amp;")+"</LEDGERNAME> \n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>No</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>Yes</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>No</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <AMOUNT>"+purhcaseVoucher.get(i).get("grand_total")+"</AMOUNT> \n" +
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "       <LEDGERNAME>"+purhcaseVoucher.get(i).get("purchase_ac").replace("&","&amp;")+"</LEDGERNAME> \n" +
                    "       <GSTCLASS/>\n" +
                    "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                    "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                    "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                    "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                    "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                    "       <RATEOFADDLVAT> 1</RATEOFADDLVAT>\n" +
                    "       <AMOUNT>"+new BigDecimal(purhcaseVoucher.get(i).get("purchase_amount").trim()).negate().toPlainString()+"</AMOUNT> \n" +
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n";

            // In the purchase block, each optional entry is written as a whole LEDGERENTRIES.LIST
            // only when its name is set, so an empty tax1_name adds nothing at all. This differs
            // from the sales block, which always writes the entry shell. The amount goes through
            // BigDecimal, so it must be numeric whenever the name is set.
            if (!purhcaseVoucher.get(i).get("tax1_name").isEmpty()){
                data+="      <LEDGERENTRIES.LIST>\n" +
                        "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                        "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                        "       </OLDAUDITENTRYIDS.LIST>\n" +
                        "       <BASICRATEOFINVOICETAX.LIST TYPE=\"Number\">\n" +
                        "        <BASICRATEOFINVOICETAX> 4</BASICRATEOFINVOICETAX>\n" +
                        "       </BASICRATEOFINVOICETAX.LIST>\n" +
                        "       <ROUNDTYPE>Normal Rounding</ROUNDTYPE>\n" +
                        "       <LEDGERNAME>"+purhcaseVoucher.get(i).get("tax1_name").replace("&","&amp;")+"</LEDGERNAME> \n" +
                        "       <GSTCLASS/>\n" +
                        "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                        "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                        "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                        "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                        "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                        "       <RATEOFADDLVAT> 1</RATEOFADDLVAT>\n" +
                        "       <AMOUNT>"+new BigDecimal(purhcaseVoucher.get(i).get("tax1_amount").trim()).negate().toPlainString()+"</AMOUNT> \n" +
                        "      </LEDGERENTRIES.LIST>\n";
            }

            // tax2 repeats the tax1 layout, including the same rate tag, unlike the two sales tax
            // slots, and negates its amount; a tax2_amount of "20" gives -20.
            if (!purhcaseVoucher.get(i).get("tax2_name").isEmpty()){
                data+="      <LEDGERENTRIES.LIST>\n" +
                        "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                        "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                        "       </OLDAUDITENTRYIDS.LIST>\n" +
                        "       <BASICRATEOFINVOICETAX.LIST TYPE=\"Number\">\n" +
                        "        <BASICRATEOFINVOICETAX> 4</BASICRATEOFINVOICETAX>\n" +
                        "       </BASICRATEOFINVOICETAX.LIST>\n" +
                        "       <ROUNDTYPE>Normal Rounding</ROUNDTYPE>\n" +
                        "       <LEDGERNAME>"+purhcaseVoucher.get(i).get("tax2_name").replace("&","&amp;")+"</LEDGERNAME> \n" +
                        "       <GSTCLASS/>\n" +
                        "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                        "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                        "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                        "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                        "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                        "       <RATEOFADDLVAT> 1</RATEOFADDLVAT>\n" +
                        "       <AMOUNT>"+new BigDecimal(purhcaseVoucher.get(i).get("tax2_amount").trim()).negate().toPlainString()+"</AMOUNT> \n" +
                        "      </LEDGERENTRIES.LIST>\n";
            }

            // The less ledgers go in with amounts as stored, without parsing, and are deemed
            // positive, the opposite flag to the sales less entries; each also carries the full
            // set of empty allocation lists, which the purchase tax entries leave out.
            if (!purhcaseVoucher.get(i).get("less1_name").isEmpty()){
                data+="      <LEDGERENTRIES.LIST>\n" +
                        "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                        "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                        "       </OLDAUDITENTRYIDS.LIST>\n" +
                        "       <LEDGERNAME>"+purhcaseVoucher.get(i).get("less1_name").replace("&","&amp;")+"</LEDGERNAME>\n" +
                        "       <GSTCLASS/>\n" +
                        "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                        "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                        "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                        "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                        "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                        "       <AMOUNT>"+(purhcaseVoucher.get(i).get("less1_amount"))+"</AMOUNT>\n" +
                        "       <BANKALLOCATIONS.LIST>" +
                        "       </BANKALLOCATIONS.LIST>\n" +
                        "       <BILLALLOCATIONS.LIST>" +
                        "       </BILLALLOCATIONS.LIST>\n" +
                        "       <INTERESTCOLLECTION.LIST>" +
                        "       </INTERESTCOLLECTION.LIST>\n" +
                        "       <OLDAUDITENTRIES.LIST>" +
                        "       </OLDAUDITENTRIES.LIST>\n" +
                        "       <ACCOUNTAUDITENTRIES.LIST>" +
                        "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                        "       <AUDITENTRIES.LIST>" +
                        "       </AUDITENTRIES.LIST>\n" +
                        "       <TAXBILLALLOCATIONS.LIST>" +
                        "       </TAXBILLALLOCATIONS.LIST>\n" +
                        "       <TAXOBJECTALLOCATIONS.LIST>" +
                        "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                        "       <TDSEXPENSEALLOCATIONS.LIST>" +
                        "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                        "       <VATSTATUTORYDETAILS.LIST>" +
                        "       </VATSTATUTORYDETAILS.LIST>\n" +
                        "       <COSTTRACKALLOCATIONS.LIST>" +
                        "       </COSTTRACKALLOCATIONS.LIST>\n" +
                        "      </LEDGERENTRIES.LIST>\n";
            }
            // Same as less1 for the second less ledger; an empty less2_name adds nothing at all.
            if (!purhcaseVoucher.get(i).get("less2_name").isEmpty()){
                data+="      <LEDGERENTRIES.LIST>\n" +
                        "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                        "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                        "       </OLDAUDITENTRYIDS.LIST>\n" +
                        "       <LEDGERNAME>"+purhcaseVoucher.get(i).get("less2_name").replace("&","&amp;")+"</LEDGERNAME>\n" +
                        "       <GSTCLASS/>\n" +
                        "       <ISDEEMEDPOSITIVE>Yes</ISDEEMEDPOSITIVE>\n" +
                        "       <LEDGERFROMITEM>No</LEDGERFROMITEM>\n" +
                        "       <REMOVEZEROENTRIES>No</REMOVEZEROENTRIES>\n" +
                        "       <ISPARTYLEDGER>No</ISPARTYLEDGER>\n" +
                        "       <ISLASTDEEMEDPOSITIVE>Yes</ISLASTDEEMEDPOSITIVE>\n" +
                        "       <AMOUNT>"+(purhcaseVoucher.get(i).get("less2_amount"))+"</AMOUNT>\n" +
                        "       <BANKALLOCATIONS.LIST>" +
                        "       </BANKALLOCATIONS.LIST>\n" +
                        "       <BILLALLOCATIONS.LIST>" +
                        "       </BILLALLOCATIONS.LIST>\n" +
                        "       <INTERESTCOLLECTION.LIST>" +
                        "       </INTERESTCOLLECTION.LIST>\n" +
                        "       <OLDAUDITENTRIES.LIST>" +
                        "       </OLDAUDITENTRIES.LIST>\n" +
                        "       <ACCOUNTAUDITENTRIES.LIST>" +
                        "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                        "       <AUDITENTRIES.LIST>" +
                        "       </AUDITENTRIES.LIST>\n" +
                        "       <TAXBILLALLOCATIONS.LIST>" +
                        "       </TAXBILLALLOCATIONS.LIST>\n" +
                        "       <TAXOBJECTALLOCATIONS.LIST>" +
                        "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                        "       <TDSEXPENSEALLOCATIONS.LIST>" +
                        "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                        "       <VATSTATUTORYDETAILS.LIST>" +
                        "       </VATSTATUTORYDETAILS.LIST>\n" +
                        "       <COSTTRACKALLOCATIONS.LIST>" +
                        "       </COSTTRACKALLOCATIONS.LIST>\n" +
                        "      </LEDGERENTRIES.LIST>\n";
            }

            // Every purchase message ends with this fixed tail, whatever optional entries were
            // written: three empty allocation lists, an entry holding only the audit-id list, an
            // entry holding only empty allocation lists, then the empty inventory, payroll and
            // attendance lists and the closing tags.
            data+="       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      \n"+
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <OLDAUDITENTRYIDS.LIST TYPE=\"Number\">\n" +
                    "        <OLDAUDITENTRYIDS>-1</OLDAUDITENTRYIDS>\n" +
                    "       </OLDAUDITENTRYIDS.LIST>\n" +
                    "\t  </LEDGERENTRIES.LIST>\n" +
                    "      <LEDGERENTRIES.LIST>\n" +
                    "       <BANKALLOCATIONS.LIST>" +
                    "       </BANKALLOCATIONS.LIST>\n" +
                    "       <BILLALLOCATIONS.LIST>" +
                    "       </BILLALLOCATIONS.LIST>\n" +
                    "       <INTERESTCOLLECTION.LIST>" +
                    "       </INTERESTCOLLECTION.LIST>\n" +
                    "       <OLDAUDITENTRIES.LIST>" +
                    "       </OLDAUDITENTRIES.LIST>\n" +
                    "       <ACCOUNTAUDITENTRIES.LIST>" +
                    "       </ACCOUNTAUDITENTRIES.LIST>\n" +
                    "       <AUDITENTRIES.LIST>" +
                    "       </AUDITENTRIES.LIST>\n" +
                    "       <TAXBILLALLOCATIONS.LIST>" +
                    "       </TAXBILLALLOCATIONS.LIST>\n" +
                    "       <TAXOBJECTALLOCATIONS.LIST>" +
                    "       </TAXOBJECTALLOCATIONS.LIST>\n" +
                    "       <TDSEXPENSEALLOCATIONS.LIST>" +
                    "       </TDSEXPENSEALLOCATIONS.LIST>\n" +
                    "       <VATSTATUTORYDETAILS.LIST>" +
                    "       </VATSTATUTORYDETAILS.LIST>\n" +
                    "       <COSTTRACKALLOCATIONS.LIST>" +
                    "       </COSTTRACKALLOCATIONS.LIST>\n" +
                    "      </LEDGERENTRIES.LIST>\n" +
                    "      <ALLINVENTORYENTRIES.LIST>" +
                    "      </ALLINVENTORYENTRIES.LIST>\n" +
                    "      <PAYROLLMODEOFPAYMENT.LIST>" +
                    "      </PAYROLLMODEOFPAYMENT.LIST>\n" +
                    "      <ATTDRECORDS.LIST>" +
                    "      </ATTDRECORDS.LIST>\n" +
                    "      </VOUCHER>\n" +
                    "    </TALLYMESSAGE>";
        }

        // Closes REQUESTDATA, IMPORTDATA, BODY and ENVELOPE opened in the header; with no voucher
        // rows at all the file holds just the header and these closing tags.
        data+="</REQUESTDATA>\n" +
                "  </IMPORTDATA>\n" +
                " </BODY>\n" +
                "</ENVELOPE>";

        // Starts true and is cleared only by the catch below, so it reflects the file write alone.
        boolean stored = true;
        try {
            // This overload takes no charset, so it writes with the platform default encoding. A
            // failure is logged, and the dialog below reports it.
            FileUtils.writeStringToFile(file1,data);
        } catch (Exception e) {
            e.printStackTrace();
            stored = false;
        }

        // The dialog reports the outcome of the write above.
        final MaterialDialog dialog = new MaterialDialog(DayBook.this);
        // The prefix follows stored and the path is shown either way; when the write threw, the
        // message reads "XML File could not be stored at: " followed by the path.
        dialog.setMessage((stored ? "XML File stored at: " : "XML File could not be stored at: ")+file1.getPath());
        // OK only closes the dialog; nothing else depends on it.
        dialog.setPositiveButton("Ok", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, for example when an editor
        // opened from a row tap finishes, so changes saved there appear; the clearSearch action
        // also calls it directly.
        data = new DBHandler(this).getDayBookEntries();
        // updateAdapter replaces whatever list the adapter held, including a search result.
        adapter.updateAdapter(data);
        // The reload replaces any search result. The narration choice is then re-applied to the new
        // rows; nothing is re-applied before the toggle has been used once.
        if (item!=null){
            // A title of "Report With Narration" means narration is off and stores "false"; any
            // other title, "Report Without Narration" after a toggle, means on and stores "true".
            // Trace: the first toggle from "Report With Narration" sets "Report Without Narration"
            // and "true", and a later resume sees that title and stores "true" again.
            if (item.getTitle().toString().equalsIgnoreCase("Report With Narration")) {
                changeReportNarrationType("false");
            } else {
                changeReportNarrationType("true");
            }        }
    }

    /**
     * Writes the shown rows to daybook.pdf in the company folder as an A4 page with a title block
     * and a six-column table, leaving the file in pdfFile for the caller. The name is fixed, so
     * each call overwrites the previous PDF. IOException and DocumentException go to the caller,
     * and the stream is closed whether or not writing succeeds.
     */
    @SuppressWarnings("deprecation")
    private void generatePdf() throws IOException, DocumentException {
        // mkdirs also creates any missing parent folders, unlike the single-level mkdir in the
        // spreadsheet and XML exports.
        File folder = new File(Constants.TOMPA_LOCATION+"/"+Constants.companyName);
        if (!folder.exists()){
            //noinspection ResultOfMethodCallIgnored
            folder.mkdirs();
        }

        pdfFile = new File(folder,"daybook.pdf");
        // Both branches end by opening a FileOutputStream, which creates a missing file and
        // truncates an existing one, so old content never survives.
        if(pdfFile.exists()){
            os = new FileOutputStream(pdfFile);
        } else {
            //noinspection ResultOfMethodCallIgnored
            pdfFile.createNewFile();
            os = new FileOutputStream(pdfFile);
        }

        try {
            // Four fonts: 18-point bold for the company name, 13-point bold for the title and
            // column headings, 12-point plain for cells and 13-point italic for the period line.
            Font _fontCompanyName = new Font(Font.FontFamily.TIMES_ROMAN, 18.0f, Font.BOLD);
            Font _table_headingFont = new Font(Font.FontFamily.TIMES_ROMAN, 13.0f, Font.BOLD);
            Font _formFont = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f);
            Font _fontPeriod = new Font(Font.FontFamily.TIMES_ROMAN, 13.0f, Font.ITALIC);

            Document document = new Document(PageSize.A4);

            // The table has six columns and cells fill it left to right, wrapping after every
            // sixth, so each pass of the row loop must add exactly six cells; one more or fewer
            // would shift every following row.
            PdfPTable table = new PdfPTable(6);
            // The writer must be attached before open, and content can be added only between open
            // and close.
            PdfWriter.getInstance(document, os);

            // Paragraphs appear in the order they are added, so the title block comes before the
            // table.
            document.open();
            Paragraph p;

            p = new Paragraph(Constants.companyName,_fontCompanyName);
            p.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The same add_show switch as the spreadsheet export; the address line uses the
            // default font since none is passed.
            if (preferences.getBoolean("add_show", false)){
                p = new Paragraph("Address: "+new DBHandler(this).getCompanyAddress());
                p.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(p);
            }

            p = new Paragraph("Day Book",_table_headingFont);
            p.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p);
            // The period line copies tvPeriod, so it shows the range currently on screen,
            // including one set in the period dialog.
            p = new Paragraph(tvPeriod.getText().toString(),_fontPeriod);
            p.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p);


            table.setSpacingBefore(20.0f);
            table.setSpacingAfter(20.0f);
            table.setWidthPercentage(100f);
            // One relative width per column, summing to 6.1: Particulars gets 1.1/6.1, about 18
            // percent of the page width, and each other column about 16.4 percent.
            float relativeColWidth[] = {1.0f, 1.1f, 1.0f, 1.0f, 1.0f, 1.0f};
            table.setWidths(relativeColWidth);

            // Six headings, one per column; the spreadsheet's Narration column has no counterpart
            // in the PDF.
            table.addCell(new Phrase("Date",_table_headingFont));
            table.addCell(new Phrase("Particulars",_table_headingFont));
            table.addCell(new Phrase("Voucher Type",_table_headingFont));
            table.addCell(new Phrase("Voucher No",_table_headingFont));
            table.addCell(new Phrase("Debit",_table_headingFont));
            table.addCell(new Phrase("Credit",_table_headingFont));

            // Text is copied from the row views exactly as displayed, with no number parsing, so
            // amounts keep their on-screen formatting and cannot raise a parse error here.
            for (int i = 0; i < data.size(); i++) {
                View v =Utils.getViewByPosition(i,lstDayBook);

                TextView tvCreditAmount = (TextView) v.findViewById(R.id.tvCreditAmountDayBook);
                TextView tvDate = (TextView) v.findViewById(R.id.tvDateDayBook);
                TextView tvDebitAmount = (TextView) v.findViewById(R.id.tvDebitAmountDayBook);
                TextView tvParticulars = (TextView) v.findViewById(R.id.tvParticularsDayBook);
                TextView tvVno = (TextView) v.findViewById(R.id.tvVNODayBook);
                TextView tvVType = (TextView) v.findViewById(R.id.tvVTypeDayBook);

                table.addCell(new Phrase(tvDate.getText().toString(),_formFont));
                table.addCell(new Phrase(tvParticulars.getText().toString(),_formFont));
                table.addCell(new Phrase(tvVType.getText().toString(),_formFont));
                table.addCell(new Phrase(tvVno.getText().toString(),_formFont));
                table.addCell(new Phrase(tvDebitAmount.getText().toString(),_formFont));
                table.addCell(new Phrase(tvCreditAmount.getText().toString(),_formFont));
            }

            // The table is added once, after every row is in it, so it follows the title
            // paragraphs.
            document.add(table);
            // document.close flushes the last page through the writer, and the stream is closed only
            // after that. If anything above throws, the stream is still closed before the exception
            // reaches the caller.
            document.close();
        } finally {
            // Closing in finally releases the file handle even when opening the document or adding
            // content threw.
            os.close();
        }
    }

    /**
     * Loads the entries once to construct the adapter; later loads reach it through updateAdapter
     * instead of a new adapter.
     */
    private void createAdapters() {
        data = new DBHandler(this).getDayBookEntries();
        adapter = new DayBookAdapter(this,data);
    }

    private void bindWidgetReference() {
        // The tap and long-press listeners are registered only when add_edit is on, which it is by
        // default when unset, and Constants.isExpired is false; otherwise rows do nothing on tap
        // or long press. The check runs once per creation, so a later change applies the next time
        // the screen is created.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("add_edit", true) && !Constants.isExpired){
        lstDayBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The whole row map goes into the bundle as a Serializable under "edit_key", which
                // HashMap allows. Each row must carry a non-null vtype, or the equals calls below
                // throw.
                HashMap<String,String> extras = data.get(position);
                Bundle bundle = new Bundle();
                // vtype "receipt_vouchers" is plural while the others end in "_voucher"; the
                // delete handler and every search compare the same literals, so a renamed type
                // must change in all of them. A row with any other vtype does nothing on tap.
                if (data.get(position).get("vtype").equals("receipt_vouchers")) {
                    Intent intent = new Intent(DayBook.this,EditReceiptVoucher.class);
                    bundle.putSerializable("edit_key",extras);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                if (data.get(position).get("vtype").equals("payment_voucher")){
                    Intent intent = new Intent(DayBook.this,EditPaymentVoucher.class);
                    bundle.putSerializable("edit_key",extras);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                if (data.get(position).get("vtype").equals("sales_voucher")){
                    Intent intent = new Intent(DayBook.this,EditSalesVoucher.class);
                    bundle.putSerializable("edit_key",extras);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                if (data.get(position).get("vtype").equals("purchase_voucher")){
                    Intent intent = new Intent(DayBook.this,EditPurchaseVoucher.class);
                    bundle.putSerializable("edit_key",extras);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }if (data.get(position).get("vtype").equals("contra_voucher")){
                    Intent intent = new Intent(DayBook.this,EditContraVoucher.class);
                    bundle.putSerializable("edit_key",extras);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }if (data.get(position).get("vtype").equals("journal_voucher")){
                    Intent intent = new Intent(DayBook.this,EditJournalVoucher.class);
                    bundle.putSerializable("edit_key",extras);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
            // Returning true consumes the long press, so the tap listener above does not also open
            // an editor for the same row.
            lstDayBook.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // A one-entry list reading "Delete" forms the dialog's content; tapping it,
                    // whatever pos it reports, opens the confirmation dialog.
                    ListView view1 = new ListView(DayBook.this);
                    final MaterialDialog dialog = new MaterialDialog(DayBook.this);
                    view1.setAdapter(new ArrayAdapter<String>(DayBook.this,android.R.layout.simple_list_item_1,new String[]{"Delete"}));
                    dialog.setContentView(view1);
                    view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // The id key depends on vtype: r_id for receipts, p_id for payments
                            // and purchases, s_id for sales, c_id for contras and j_id for
                            // journals. A sales row with s_id "17" gives 17; a non-numeric id
                            // throws NumberFormatException, and an unknown vtype leaves 0.
                            int id1 =0;
                            if (data.get(position).get("vtype").equals("receipt_vouchers")){
                                id1 = Integer.valueOf(data.get(position).get("r_id"));
                            }
                            if (data.get(position).get("vtype").equals("payment_voucher")){
                                id1 = Integer.valueOf(data.get(position).get("p_id"));
                            }
                            if (data.get(position).get("vtype").equals("sales_voucher")){
                                id1 = Integer.valueOf(data.get(position).get("s_id"));
                            }
                            if (data.get(position).get("vtype").equals("purchase_voucher")){
                                id1 = Integer.valueOf(data.get(position).get("p_id"));
                            }
                            if (data.get(position).get("vtype").equals("contra_voucher")){
                                id1 = Integer.valueOf(data.get(position).get("c_id"));
                            }
                            if (data.get(position).get("vtype").equals("journal_voucher")){
                                id1 = Integer.valueOf(data.get(position).get("j_id"));
                            }
                            // id1 is reassigned above, so the anonymous listener cannot capture
                            // it; this final copy is what the listener reads.
                            final int finalId = id1;
                            final MaterialDialog confirmDialog = new MaterialDialog(DayBook.this);
                            confirmDialog.setMessage("Are you sure to delete selected voucher?");
                            confirmDialog.setPositiveButton("Yes", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The database row is deleted first, then the same position is
                                    // removed from data and the adapter refreshed, so the list
                                    // updates without a new query; both dialogs close afterwards.
                                    new DBHandler(DayBook.this).deleteVoucherFromName(finalId,data.get(position).get("vtype"));
                                    Toast.makeText(DayBook.this,"Voucher Deleted Successfully",Toast.LENGTH_LONG).show();
                                    data.remove(position);
                                    adapter.updateAdapter(data);
                                    dialog.dismiss();
                                    confirmDialog.dismiss();
                                }
                            });
                            // No closes both dialogs and leaves the database and list unchanged.
                            confirmDialog.setNegativeButton("No", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
        }

        // A new popup is inflated from the menu resource on each tap, so its titles restart from
        // the resource; the saved narration item's title is then copied onto item 0, which must be
        // the narration toggle.
        ivOptionsMenuDaybook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(DayBook.this,v);
                popupMenu.inflate(R.menu.day_book_ledger_menu);
                if (item!=null){
                    popupMenu.getMenu().getItem(0).setTitle(item.getTitle().toString());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.addNewVoucher:{
                                // New vouchers saved on the options screen appear here when
                                // onResume reloads the list on return.
                                startActivity(new Intent(DayBook.this, VouchersOptions.class));
                                return true;
                            }
                            case R.id.exportAsPdfMenu:{
                                try {
                                    // pdfFile is read only after generatePdf returns normally;
                                    // either exception shows the error toast and nothing is
                                    // opened.
                                    generatePdf();
                                    Utils.openPdf(pdfFile, DayBook.this);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(DayBook.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                    Toast.makeText(DayBook.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                }
                                return true;
                            }
                            case R.id.exportAsExcel:{
                                // The returned File is not needed here; generateExcel shows its
                                // own success or error toast.
                                generateExcel();
                                return true;
                            }
                            case R.id.exportAsXML:{
                                // lic_type is read from the "user_details" store with "Demo" as
                                // default, and only a value equal to "active" ignoring case
                                // unlocks the export; "ACTIVE" passes, while a missing key yields
                                // "Demo" and the license dialog.
                                if (!preferences.getString("lic_type","Demo").equalsIgnoreCase("active")){
                                    showLicenseExpireyDialog("Available in \"License Version\".");
                                }else{
                                    generateXML();
                                }

                                return true;
                            }
                            case R.id.mailPdf: {
                                try {
                                    // Generation errors here are logged, and no mail is sent.
                                    generatePdf();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(DayBook.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                    return true;
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                    Toast.makeText(DayBook.this, "Error while creating pdf", Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                // The authority string must match the FileProvider declared for
                                // the app, otherwise getUriForFile throws
                                // IllegalArgumentException; the resulting content URI goes in
                                // EXTRA_STREAM for the chosen app to attach.
                                Uri path = FileProvider.getUriForFile(DayBook.this, "com.melnonex.satellite.provider",pdfFile);
                                Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                email.setType("text/plain");
                                email.putExtra(android.content.Intent.EXTRA_SUBJECT, "PDF Report");
                                email.putExtra(android.content.Intent.EXTRA_TEXT, "");
                                email.putExtra(Intent.EXTRA_STREAM, path);
                                email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(email);
                                return true;
                            }
                            case R.id.mailExcel: {

                                // generateExcel runs first; when writing failed it returns null and
                                // nothing is mailed.
                                File excelFile = generateExcel();
                                if (excelFile == null)
                                    return true;
                                // Same mail flow as the PDF case, attaching the freshly written
                                // timestamped spreadsheet, so each mail also leaves another file
                                // in the folder.
                                Uri path = FileProvider.getUriForFile(DayBook.this, "com.melnonex.satellite.provider",excelFile);
                                Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                                email.setType("text/plain");
                                email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Excel Report");
                                email.putExtra(android.content.Intent.EXTRA_TEXT, "");
                                email.putExtra(Intent.EXTRA_STREAM, path);
                                email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(email);
                                return true;
                            }
                            case R.id.clearSearch: {
                                // Calls onResume directly, which hands the full list back to the
                                // adapter.
                                onResume();
                                return true;
                            }
                            case R.id.periodicReport:{
                                // The period dialog stores the new range and reloads the list
                                // itself once OK is accepted.
                                showDateRangeDialog();
                                return true;
                            }
                            case R.id.narration: {
                                // A title of "Report With Narration" switches to "Report Without
                                // Narration" and stores "true" in every row that has a narration;
                                // any other title switches back and stores "false".
                                if (item.getTitle().toString().equalsIgnoreCase("Report With Narration")) {
                                    item.setTitle("Report Without Narration");
                                    changeReportNarrationType("true");
                                } else {
                                    item.setTitle("Report With Narration");
                                    changeReportNarrationType("false");
                                }
                                // Saved so onResume and the next popup can read the current
                                // narration state from the title.
                                DayBook.this.item = item;
                                return true;
                            }default:
                            return false;
                        }
                    }
                });
                popupMenu.show();
            }
        });
        // The search icon opens the search dialog; its result replaces the list on screen until a
        // reload.
        ivSearchDaybook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDaybook();
            }
        });

    }
    /**
     * Shows a dialog with start and finish fields filled from date pickers; on OK, with both set
     * and in order, it writes the range to the Constants globals, redraws the period label and
     * reloads the list.
     */
    public void showDateRangeDialog() {
        // Today's date, read once when the dialog is built, is the initial date in both pickers.
        final Calendar newCalendar = Calendar.getInstance();

        View simpleView = LayoutInflater.from(this).inflate(R.layout.dtrng,null,false);
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setContentView(simpleView);
        dialog.setTitle("Select Date Range");

        final EditText edtStartDate = (EditText) simpleView.findViewById(R.id.edtFinyrfrDatePicker);
        final EditText edtFinishDate = (EditText) simpleView.findViewById(R.id.edtFinyrtoDatePicker);
        // A local dd/MM/yyyy format shared by both picker callbacks; it shadows the field sdf.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        edtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(DayBook.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear from the picker is zero-based, the same as the month
                        // Calendar.set expects, so it passes through unchanged.
                        newDate.set(year,monthOfYear,dayOfMonth);
                        edtStartDate.setText(sdf.format(newDate.getTime()));
                    }
                },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The earliest start date is the books' beginning date from DBHandler in
                    // yyyy-MM-dd form; if it fails to parse, the failure is logged and the picker
                    // keeps no minimum.
                    Date newDate = simpleDateFormat.parse(new DBHandler(DayBook.this).getBooksBeginingDate());
                    datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
                    datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePickerDialog.show();
            }
        });
        edtFinishDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(DayBook.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year,monthOfYear,dayOfMonth);
                        edtFinishDate.setText(sdf.format(newDate.getTime()));
                    }
                },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    // The finish picker cannot go earlier than the chosen start date. With no
                    // start date yet, parse throws ParseException, which is logged, and the check
                    // below shows a toast instead of the picker.
                    Date newDate = simpleDateFormat.parse(edtStartDate.getText().toString());
                    datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
                    datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (!edtStartDate.getText().toString().isEmpty()) {
                    datePickerDialog.show();
                }else{
                    Toast.makeText(DayBook.this,"Please select starting date",Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setPositiveButton("Ok", new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // With either field empty, OK does nothing and the dialog stays open.
                if (!edtStartDate.getText().toString().isEmpty() && !edtFinishDate.getText().toString().isEmpty()) {
                    // When Utils.isFinishBeforeStart returns true, the method returns here,
                    // keeping the dialog open and the previous range in force.
                    if (Utils.isFinishBeforeStart(DayBook.this, edtStartDate, edtFinishDate)) {
                        return;
                    }
                    // The shared globals are written in yyyy-MM-dd form; onDestroy later restores
                    // the values saved at creation.
                    Constants.dateRangeStart = Utils.formatDate(edtStartDate.getText().toString(),"dd/MM/yyyy","yyyy-MM-dd");
                    Constants.dateRangeFinish = Utils.formatDate(edtFinishDate.getText().toString(),"dd/MM/yyyy","yyyy-MM-dd");

                    tvPeriod.setText("Curr. Period " + Utils.formatDate(Constants.dateRangeStart,"yyyy-MM-dd","dd/MM/yyyy"));
                    tvPeriod.setText(tvPeriod.getText() + " to " + Utils.formatDate(Constants.dateRangeFinish,"yyyy-MM-dd","dd/MM/yyyy"));

                    // The fresh list replaces any search result; unlike onResume, the narration
                    // flag is not re-applied here.
                    data = new DBHandler(DayBook.this).getDayBookEntries();
                    adapter.updateAdapter(data);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void searchDaybook() {
        showSearchDialog();
    }
    /**
     * Shows the message with a single OK that only dismisses; the XML action uses it when the
     * license check fails.
     */
    private void showLicenseExpireyDialog(String msg) {
        final MaterialDialog materialDialog = new MaterialDialog(DayBook.this);
        materialDialog.setMessage(msg);
        materialDialog.setPositiveButton("Ok",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }
    /**
     * Builds a search dialog whose first spinner picks the field to search, shows the inputs that
     * field needs, and on OK runs one search that hands its result to the adapter.
     */
    private void showSearchDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.search_dialog, null, false);
        final LinearLayout llHaveing = (LinearLayout) view.findViewById(R.id.llHaveing);
        final LinearLayout llSelectDate = (LinearLayout) view.findViewById(R.id.llSelectDate);
        final LinearLayout llValue = (LinearLayout) view.findViewById(R.id.llValue);
        final LinearLayout llVCHType = (LinearLayout) view.findViewById(R.id.llVCHType);


        // Its positions are fixed by the OK handler: 0 date, 1 particulars, 2 voucher type, 3
        // debit amount, 4 credit amount, 5 narration; the spinner entries must follow that order.
        final Spinner spnTypeOfItem = (Spinner) view.findViewById(R.id.spnTypeOfIndo);
        final Spinner spnHaving = (Spinner) view.findViewById(R.id.spnHavingInfo);
        final Spinner spnVCHType = (Spinner) view.findViewById(R.id.spnVCHType);
        final EditText edtValue = (EditText) view.findViewById(R.id.edtValue);
        final EditText edtDate = (EditText) view.findViewById(R.id.edtDate);


        spnTypeOfItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows only the date row; 1 and 5 show the match-mode spinner and the
                // value field; 2 shows only the voucher-type spinner; any other position, 3 or 4,
                // shows the value field switched to signed decimal input.
                if (position == 0){
                    llVCHType.setVisibility(View.GONE);
                    llHaveing.setVisibility(View.GONE);
                    llValue.setVisibility(View.GONE);
                    llSelectDate.setVisibility(View.VISIBLE);
                }else if (position == 1 || position ==5){
                    llVCHType.setVisibility(View.GONE);
                    llHaveing.setVisibility(View.VISIBLE);
                    llValue.setVisibility(View.VISIBLE);
                    llSelectDate.setVisibility(View.GONE);
                }
                else if (position == 2){
                    llVCHType.setVisibility(View.VISIBLE);
                    llHaveing.setVisibility(View.GONE);
                    llValue.setVisibility(View.GONE);
                    llSelectDate.setVisibility(View.GONE);
                }else{
                    llVCHType.setVisibility(View.GONE);
                    llHaveing.setVisibility(View.GONE);
                    llValue.setVisibility(View.VISIBLE);
                    llSelectDate.setVisibility(View.GONE);
                    edtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Tapping the date field opens a picker that fills it; the search itself waits for OK.
        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialogAndSearch(edtDate);
            }
        });

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each check compares the same selected position, so exactly one search runs for
                // any position from 0 to 5.
                if (spnTypeOfItem.getSelectedItemPosition() == 0){
                    // The field holds dd/MM/yyyy while rows store yyyy-MM-dd, so the text is
                    // converted before comparing.
                    searchByDate(Utils.formatDate(edtDate.getText().toString(),"dd/MM/yyyy","yyyy-MM-dd"));
                }
                if (spnTypeOfItem.getSelectedItemPosition() == 1 ){
                    searchByParticulars(spnHaving.getSelectedItemPosition(),edtValue.getText().toString());
                }
                if (spnTypeOfItem.getSelectedItemPosition() == 2 ){
                    searchByVCHTyp(spnVCHType.getSelectedItemPosition());
                }
                if (spnTypeOfItem.getSelectedItemPosition() == 3 || spnTypeOfItem.getSelectedItemPosition() == 4){
                    // Double.parseDouble receives the raw field text; an empty or non-numeric
                    // value throws NumberFormatException out of this click handler.
                    searchByAmount(spnTypeOfItem.getSelectedItemPosition(),Double.parseDouble(edtValue.getText().toString()));
                }
                if (spnTypeOfItem.getSelectedItemPosition() == 5 ){
                    searchByNarration(spnHaving.getSelectedItemPosition(),edtValue.getText().toString());
                }
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        AlertDialog dialog1 = dialog.create();
        dialog1.show();
    }

    private void searchByNarration(int selectedItemPosition, String s) {
        // Every search starts again from the full data list, so searches never narrow an earlier
        // result, and data stays whole for clearing.
        temp = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Mode 0 is a contains match with both sides lower-cased; mode 1 is whole-text
            // equality ignoring case. "rent" matches a narration "Office Rent" in mode 0, but in
            // mode 1 only "rent" in any case. Only rows with one of the six known vtype values can
            // match, each at most once.
            if (selectedItemPosition == 0) {
                if (data.get(i).get("vtype").equals("receipt_vouchers") && findInString(s.toLowerCase(), data.get(i).get("narration").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("payment_voucher") && findInString(s.toLowerCase(), data.get(i).get("narration").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("sales_voucher") && findInString(s.toLowerCase(), data.get(i).get("narration").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("purchase_voucher") && findInString(s.toLowerCase(), data.get(i).get("narration").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("contra_voucher") && findInString(s.toLowerCase(), data.get(i).get("narration").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("journal_voucher") && findInString(s.toLowerCase(), data.get(i).get("narration").toLowerCase())) {
                    temp.add(data.get(i));
                }
            }
            if (selectedItemPosition == 1) {
                if (data.get(i).get("vtype").equals("receipt_vouchers") && (data.get(i).get("narration").equalsIgnoreCase(s))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("payment_voucher") && (data.get(i).get("narration").equalsIgnoreCase(s))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("sales_voucher") && (data.get(i).get("narration").equalsIgnoreCase(s))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("purchase_voucher") && (data.get(i).get("narration").equalsIgnoreCase(s))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("contra_voucher") && (data.get(i).get("narration").equalsIgnoreCase(s))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("journal_voucher") && (data.get(i).get("narration").equalsIgnoreCase(s))) {
                    temp.add(data.get(i));
                }
            }
        }
        Log.d("sizeOfData", data.size() + " " + temp.size());
        // The adapter now shows temp while data keeps every row, so clearing only needs a reload
        // that passes data again.
        adapter.updateAdapter(temp);
    }

    private void searchByAmount(int selectedItemPosition, double value) {
        temp = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            // Amounts come from each row's view text and are compared with exact double equality,
            // so 1200 matches text that converts to 1200.00 but not 1200.01. Position 3 checks the
            // debit view and 4 the credit view; rows with an empty amount are skipped, and any
            // other position leaves an empty list.
            if (selectedItemPosition == 3) {
                View v = Utils.getViewByPosition(i, lstDayBook);
                TextView tvDebitAmount = (TextView) v.findViewById(R.id.tvDebitAmountDayBook);
                if (!tvDebitAmount.getText().toString().isEmpty()) {
                    if (Double.parseDouble(Utils.formatMoneyToAmount(tvDebitAmount.getText().toString())) == value) {
                        temp.add(data.get(i));
                    }
                }
            }
            if (selectedItemPosition == 4) {
                View v = Utils.getViewByPosition(i, lstDayBook);
                TextView tvCreditAmount= (TextView) v.findViewById(R.id.tvCreditAmountDayBook);
                if (!tvCreditAmount.getText().toString().isEmpty()) {
                    if (Double.parseDouble(Utils.formatMoneyToAmount(tvCreditAmount.getText().toString())) == value) {
                        temp.add(data.get(i));
                    }
                }
            }
            }
        adapter.updateAdapter(temp);
    }

    private void searchByVCHTyp(int selectedItemPosition) {
        temp = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Spinner positions map as 0 receipt, 1 payment, 2 journal, 3 contra, 4 sales, 5
            // purchase, an order unlike the one used in the tap and delete handlers; a position
            // outside 0 to 5 leaves an empty list.
            switch (selectedItemPosition) {
                case 0:
                    if (data.get(i).get("vtype").equals("receipt_vouchers")) {
                        temp.add(data.get(i));
                    }
                    break;
                case 1:
                    if (data.get(i).get("vtype").equals("payment_voucher")) {
                        temp.add(data.get(i));
                    }
                    break;
                case 2:
                    if (data.get(i).get("vtype").equals("journal_voucher")) {
                        temp.add(data.get(i));
                    }
                    break;
                case 3:
                    if (data.get(i).get("vtype").equals("contra_voucher")) {
                        temp.add(data.get(i));
                    }
                    break;
                case 4:
                    if (data.get(i).get("vtype").equals("sales_voucher")) {
                        temp.add(data.get(i));
                    }
                    break;
                case 5:
                    if (data.get(i).get("vtype").equals("purchase_voucher")) {
                        temp.add(data.get(i));
                    }
                    break;
            }
        }
        adapter.updateAdapter(temp);
    }

    private void searchByDate(String date) {
        temp = new ArrayList<>();
        for (int i = 0; i < data.size (); i++) {
            // Receipts keep their date under r_date and every other type under date; both must
            // hold yyyy-MM-dd text for this exact string comparison to match.
            if (data.get(i).get("vtype").equals("receipt_vouchers") && data.get(i).get("r_date").equalsIgnoreCase(date)) {
                temp.add(data.get(i));
            }
            if (data.get(i).get("vtype").equals("payment_voucher") && data.get(i).get("date").equalsIgnoreCase(date)) {
                temp.add(data.get(i));
            }
            if (data.get(i).get("vtype").equals("sales_voucher") && data.get(i).get("date").equalsIgnoreCase(date)) {
                temp.add(data.get(i));
            }
            if (data.get(i).get("vtype").equals("purchase_voucher") && data.get(i).get("date").equalsIgnoreCase(date)) {
                temp.add(data.get(i));
            }
            if (data.get(i).get("vtype").equals("contra_voucher") && data.get(i).get("date").equalsIgnoreCase(date)) {
                temp.add(data.get(i));
            }
            if (data.get(i).get("vtype").equals("journal_voucher") && data.get(i).get("date").equalsIgnoreCase(date)) {
                temp.add(data.get(i));
            }
        }
        adapter.updateAdapter(temp);
    }

    /**
     * Fills edtDate from a date picker in dd/MM/yyyy form; the search itself runs only when the
     * search dialog's OK is pressed.
     */
    private void showDateDialogAndSearch(final EditText edtDate) {
        Calendar newCalendar = Calendar.getInstance();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

        DatePickerDialog datePickerDialog;

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                edtDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The picker minimum is the books' beginning date, as in the period dialog; a parse
            // failure is logged and leaves no minimum.
            Date newDate = simpleDateFormat.parse(new DBHandler(DayBook.this).getBooksBeginingDate());
            datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
            datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        datePickerDialog.show();
    }

    private void searchByParticulars(int position, String value) {
        temp = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // The compared field depends on type: cr_to for receipts and contras, dr_by for
            // payments and journals, party for sales and purchases. Mode 0 is a lower-cased
            // contains match and mode 1 whole-text equality ignoring case, so "cash" finds "Petty
            // Cash" only in mode 0.
            if (position == 0) {
                if (data.get(i).get("vtype").equals("receipt_vouchers") && findInString(value.toLowerCase(), data.get(i).get("cr_to").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("payment_voucher") && findInString(value.toLowerCase(), data.get(i).get("dr_by").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("sales_voucher") && findInString(value.toLowerCase(), data.get(i).get("party").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("purchase_voucher") && findInString(value.toLowerCase(), data.get(i).get("party").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("contra_voucher") && findInString(value.toLowerCase(), data.get(i).get("cr_to").toLowerCase())) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("journal_voucher") && findInString(value.toLowerCase(), data.get(i).get("dr_by").toLowerCase())) {
                    temp.add(data.get(i));
                }
            }
            if (position == 1) {
                if (data.get(i).get("vtype").equals("receipt_vouchers") && (data.get(i).get("cr_to").equalsIgnoreCase(value))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("payment_voucher") && (data.get(i).get("dr_by").equalsIgnoreCase(value))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("sales_voucher") && (data.get(i).get("party").equalsIgnoreCase(value))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("purchase_voucher") && (data.get(i).get("party").equalsIgnoreCase(value))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("contra_voucher") && (data.get(i).get("cr_to").equalsIgnoreCase(value))) {
                    temp.add(data.get(i));
                }
                if (data.get(i).get("vtype").equals("journal_voucher") && (data.get(i).get("dr_by").equalsIgnoreCase(value))) {
                    temp.add(data.get(i));
                }
            }
        }
        Log.d("sizeOfData", data.size() + " " + temp.size());
        adapter.updateAdapter(temp);
    }
    /**
     * Returns true when Str contains findStr. An empty findStr is found at index 0 of any string,
     * so an empty value in contains mode keeps every row of the six known types.
     */
    boolean findInString(String findStr,String Str)
    {
        return Str.indexOf(findStr) > -1 ? true : false;
    }

    /**
     * Stores "true" or "false" under is_narration in each row of data whose narration is
     * non-empty, leaving rows without narration untouched, then hands data to the adapter, which
     * replaces any search result on screen.
     */
    private void changeReportNarrationType(String narrationType) {
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).get("narration").isEmpty()) {
                data.get(i).put("is_narration",narrationType);
            }
        }
        adapter.updateAdapter(data);
    }

    /**
     * Must follow setContentView, since findViewById searches the layout set there.
     */
    private void setWidgetReference() {
        lstDayBook = (ListView) findViewById(R.id.lstDayBook);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyNameDayBook);
        tvPeriod = (TextView) findViewById(R.id.tvPeriodDayBook);
        ivOptionsMenuDaybook = (ImageView) findViewById(R.id.ivOptionsMenuDaybook);
        ivSearchDaybook = (ImageView) findViewById(R.id.ivSearchDaybook);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts back the period saved in onCreate, so a range picked in the period dialog lasts
        // only while this screen exists.
        Constants.dateRangeStart = tempStartDate;
        Constants.dateRangeFinish = tempEndDate;
    }
}
