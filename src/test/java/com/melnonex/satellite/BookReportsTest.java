package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/** Day book, ledger, cash/bank book and the registers, on a cash sale, a credit sale, a receipt and a purchase. */
public class BookReportsTest extends AppTest {

    /** As a device does for an app that targets API 24 or later: a file:// Uri leaving the app throws. */
    @Before
    public void fileUrisThrowAsOnADevice() {
        StrictMode.enableDeathOnFileUriExposure();
    }

    @After
    public void resetFileUriPolicy() {
        StrictMode.disableDeathOnFileUriExposure();
    }

    private static String day(int plus) {
        return LocalDate.parse(Constants.dateRangeStart).plusDays(plus).toString();
    }

    private static String shown(int plus) {
        return Utils.formatDate(day(plus), "yyyy-MM-dd", "dd/MM/yyyy");
    }

    /** A ledger with no opening balance, as CreateLedger builds it. */
    private void ledger(String name, String group) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("under_group", group);
        v.put("amount", "0");
        v.put("type", 1);
        v.put("company_name", Constants.companyName);
        v.put("isOpeningStock", 2);
        for (String k : new String[]{"opening_date", "closing_date", "opening_amount", "closing_amount", "state",
                "tin_gst_no", "ledger_contact_no", "ledger_address", "ledger_email_address"}) {
            v.put(k, "");
        }
        v.put("opening_type", 1);
        v.put("closing_type", 1);
        db().createLedger(v);
    }

    /** A sales or purchase voucher without taxes, as SalesVoucherCreate and CreatePurchaseVoucher build it. */
    private void trade(String kind, int plus, String party, String account, String amount, String narration) {
        ContentValues v = new ContentValues();
        v.put("date", day(plus));
        v.put("party", party);
        v.put(kind + "_ac", account);
        v.put(kind + "_amount", amount);
        for (String k : new String[]{"tax1", "tax2", "less1", "less2"}) {
            v.put(k + "_name", "");
            v.put(k + "_amount", "");
        }
        v.put("grand_total", amount);
        v.put("narration", narration);
        v.put("company_name", Constants.companyName);
        v.put("is_negative", false);
        if (kind.equals("sales")) db().createSalesVoucher(v); else db().createPurchaseVoucher(v);
    }

    /**
     * Company "Books": a cash sale of 1000, a credit sale of 500 to Ravi, 400 received from Ravi in cash, a purchase
     * of 300 on credit from Mehta. Returns its Reports screen, reached as a user does.
     */
    private Reports books() throws Exception {
        MainActivity main = home();
        createCompany(main, "Books");
        OptionsActivity options = openCompany(main, "Books");
        ledger("Sales", "Sales Accounts");
        ledger("Purchases", "Purchase Accounts");
        ledger("Ravi", "Sundry Debtors");
        ledger("Mehta", "Sundry Creditors");
        ledger("State Bank", "Bank Accounts");
        trade("sales", 10, "Cash", "Sales", "1000", "counter sale");
        trade("sales", 20, "Ravi", "Sales", "500", "on credit");
        ContentValues r = new ContentValues();
        r.put("r_date", day(30));
        r.put("cr_to", "Ravi");
        r.put("dr_by", "Cash");
        r.put("amount", "400");
        r.put("narration", "part payment");
        r.put("company_name", Constants.companyName);
        db().createReceipt(r);
        trade("purchase", 40, "Mehta", "Purchases", "300", "stock");
        row((ListView) options.findViewById(R.id.lstOptions), 2).findViewById(R.id.btnCompanyName).performClick();
        idle();
        return follow(options, Reports.class);
    }

    /** Taps the screen's options icon, then the item in the popup it opens. */
    private void pick(Activity screen, int icon, int item) {
        click(screen, icon);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent the screen started, unwrapped from a chooser. */
    private Intent sent(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** The file behind the app's FileProvider Uri. */
    private File file(Uri uri) {
        assertEquals("com.melnonex.satellite.provider", uri.getAuthority());
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external".length()));
        assertTrue(file.getPath(), file.getPath().startsWith(Constants.TOMPA_LOCATION + "/Books/"));
        return file;
    }

    private String pdf(Uri uri) throws Exception {
        PdfReader reader = new PdfReader(file(uri).getPath());
        StringBuilder out = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            out.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return out.toString();
    }

    /** The sheet's rows, each its cells' contents joined by '|'. */
    private List<String> xls(Uri uri) throws Exception {
        Sheet sheet = Workbook.getWorkbook(file(uri)).getSheet(0);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < sheet.getRows(); r++) {
            StringBuilder row = new StringBuilder();
            for (Cell cell : sheet.getRow(r)) row.append(cell.getContents()).append('|');
            rows.add(row.toString());
        }
        return rows;
    }

    private static ListView listIn(View root) {
        if (root instanceof ListView) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the named ledger from Reports' Ledger list. */
    private LedgerReport ledgerReport(Reports reports, String name) {
        click(reports, R.id.btnLedger);
        Ledger ledgers = follow(reports, Ledger.class);
        ListView list = (ListView) ledgers.findViewById(R.id.lstLedger);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) clickItem(list, i);
        }
        return follow(ledgers, LedgerReport.class);
    }

    @Test
    public void dayBookListsThePeriodsVouchersAndExportsThem() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnDayBook);
        DayBook book = follow(reports, DayBook.class);
        ListView list = (ListView) book.findViewById(R.id.lstDayBook);
        assertEquals(4, list.getAdapter().getCount());
        View sale = row(list, 0);
        View receipt = row(list, 2);
        assertEquals(shown(10), text(sale, R.id.tvDateDayBook));
        assertEquals("   Cash", text(sale, R.id.tvParticularsDayBook));
        assertEquals("1000.00", text(sale, R.id.tvDebitAmountDayBook));
        assertEquals("Receipt", text(receipt, R.id.tvVTypeDayBook));
        assertEquals("400.00", text(receipt, R.id.tvCreditAmountDayBook));
        assertEquals("300.00", text(row(list, 3), R.id.tvCreditAmountDayBook));

        pick(book, R.id.ivOptionsMenuDaybook, R.id.exportAsPdfMenu);
        Intent view = sent(book);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String pdf = pdf(view.getData());
        assertTrue(pdf, pdf.contains("Day Book"));
        assertTrue(pdf, pdf.contains(shown(10) + "   Cash Sales 1 1000.00"));
        assertTrue(pdf, pdf.contains(shown(30) + "   Ravi Receipt 1 400.00"));

        pick(book, R.id.ivOptionsMenuDaybook, R.id.mailPdf);
        Intent mail = sent(book);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(pdf((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).contains(shown(40) + "   Mehta Purchase 1 300.00"));

        pick(book, R.id.ivOptionsMenuDaybook, R.id.mailExcel);
        List<String> sheet = xls((Uri) sent(book).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sheet.toString(), sheet.contains(shown(10) + "|   Cash|Sales|1|1000||counter sale|"));
        assertTrue(sheet.toString(), sheet.contains(shown(30) + "|   Ravi|Receipt|1||400|part payment|"));

        // XML needs the active licence, which can't be had here
        pick(book, R.id.ivOptionsMenuDaybook, R.id.exportAsXML);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Available in \"License Version\"."));
        assertFalse(new File(Constants.TOMPA_LOCATION + "/Books/daybook.xml").exists());
    }

    @Test
    public void dayBookEditsAndDeletesVouchers() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnDayBook);
        DayBook book = follow(reports, DayBook.class);
        ListView list = (ListView) book.findViewById(R.id.lstDayBook);

        clickItem(list, 2);
        EditReceiptVoucher edit = follow(book, EditReceiptVoucher.class);
        type(edit, R.id.edtAmountReceipt, "450");
        click(edit, R.id.btnSaveReceipt);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(book);
        assertEquals("450.00", text(row(list, 2), R.id.tvCreditAmountDayBook));

        longClickItem(list, 0);
        clickItem(listIn(dialog().getWindow().getDecorView()), 0);
        clickInDialog("Yes");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("   Ravi", text(row(list, 0), R.id.tvParticularsDayBook));
        assertEquals(1, db().getAllSalesVouchers().size());
    }

    @Test
    public void ledgerShowsRunningBalanceNarrationAndSharesTheBalance() throws Exception {
        LedgerReport ledger = ledgerReport(books(), "Ravi");
        ListView list = (ListView) ledger.findViewById(R.id.lstLedgerReport);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("500.00", text(row(list, 0), R.id.tvDebitLedgerReport));
        assertEquals("500.00 Dr.", text(row(list, 0), R.id.tvRunningBalance));
        assertEquals("400.00", text(row(list, 1), R.id.tvCreditLedgerReport));
        assertEquals("100.00 Dr.", text(row(list, 1), R.id.tvRunningBalance));
        assertEquals("100.00", text(ledger.getWindow().getDecorView(), R.id.tvClosingBalanceDebit));
        assertEquals("", text(ledger.getWindow().getDecorView(), R.id.tvCLosingBalanceCredit));

        pick(ledger, R.id.ivOptionsMenuLedger, R.id.narration);
        assertEquals("   Cash\n   part payment", text(row(list, 1), R.id.tvParticularLedgerReport));

        String message = "Please note that Ledger balance for : Ravi Is Rs. 100.00 Dr.  as per our books.";
        pick(ledger, R.id.ivOptionsMenuLedger, R.id.sendSms);
        assertTrue(sent(ledger).getStringExtra("sms_body").startsWith(message));
        pick(ledger, R.id.ivOptionsMenuLedger, R.id.shareWhatsapp);
        Intent share = sent(ledger);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(message));

        pick(ledger, R.id.ivOptionsMenuLedger, R.id.exportAsPdfMenu);
        String pdf = pdf(sent(ledger).getData());
        assertTrue(pdf, pdf.contains("Ledger: Ravi"));
        assertTrue(pdf, pdf.contains(shown(30) + "   Cash Receipt 1 400.00 100.00 Dr."));
        assertTrue(pdf, pdf.contains("Current Total 500.00 400.00"));

        // the action bar's Mail PDF hands the file on through the FileProvider too
        shadowOf(ledger).clickMenuItem(R.id.mailPdf);
        assertTrue(pdf((Uri) sent(ledger).getParcelableExtra(Intent.EXTRA_STREAM)).contains("Current Total 500.00 400.00"));
    }

    @Test
    public void ledgerSearchByAmountFindsTheRowsOfThatAmount() throws Exception {
        LedgerReport ledger = ledgerReport(books(), "Ravi");
        ListView list = (ListView) ledger.findViewById(R.id.lstLedgerReport);
        for (int[] search : new int[][]{{3, 500}, {4, 400}, {4, 500}}) {
            click(ledger, R.id.ivSearchMenuLedger);
            ((Spinner) dialog().findViewById(R.id.spnTypeOfIndo)).setSelection(search[0]);
            idle();
            ((TextView) dialog().findViewById(R.id.edtValue)).setText(String.valueOf(search[1]));
            clickInDialog("Ok");
            boolean debit = search[0] == 3;
            if (search[1] == (debit ? 500 : 400)) {
                assertEquals(1, list.getAdapter().getCount());
                assertEquals(search[1] + ".00", text(row(list, 0), debit ? R.id.tvDebitLedgerReport : R.id.tvCreditLedgerReport));
            } else {
                assertEquals(0, list.getAdapter().getCount());
            }
            pick(ledger, R.id.ivOptionsMenuLedger, R.id.clearSearch);
            assertEquals(2, list.getAdapter().getCount());
        }
    }

    @Test
    public void cashBankBookOpensTheCashLedgerAndExportsIt() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnCashBankBook);
        CashBankBook book = follow(reports, CashBankBook.class);
        ListView list = (ListView) book.findViewById(R.id.lstCashBankBook);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cash", list.getAdapter().getItem(0));
        assertEquals("State Bank", list.getAdapter().getItem(1));
        clickItem(list, 0);
        LedgerReport cash = follow(book, LedgerReport.class);
        View screen = cash.getWindow().getDecorView();
        assertEquals("Ledger: Cash", text(screen, R.id.tvLedgerName));
        assertEquals("1400.00", text(screen, R.id.tvCurrentBalanceDebit));
        assertEquals("1400.00", text(screen, R.id.tvClosingBalanceDebit));

        // the Cash ledger that createCompany makes has no address, mail or phone: the sheet is still written
        pick(cash, R.id.ivOptionsMenuLedger, R.id.mailExcel);
        List<String> sheet = xls((Uri) sent(cash).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sheet.toString(), sheet.contains(shown(30) + "|   Ravi|Receipt|1|400||part payment|"));
        assertTrue(sheet.toString(), sheet.contains("Closing Balance||||1400||"));
    }

    @Test
    public void salesRegistersPlainAndColumnar() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnRegisters);
        Registers registers = follow(reports, Registers.class);

        click(registers, R.id.btnSalesRegister);
        SalesRegister plain = follow(registers, SalesRegister.class);
        ListView list = (ListView) plain.findViewById(R.id.lstSalesRegister);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1500.00", text(plain.getWindow().getDecorView(), R.id.tvTotalDebitSalesRegister));
        shadowOf(plain).clickMenuItem(R.id.exportAsPdfMenu);
        Intent view = sent(plain);
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String pdf = pdf(view.getData());
        assertTrue(pdf, pdf.contains("Sales Register"));
        assertTrue(pdf, pdf.contains(shown(20) + " Ravi Sales 2 500.00"));

        click(registers, R.id.btnSalesRegisterCol);
        SalesRegisterCol columnar = follow(registers, SalesRegisterCol.class);
        List<String> screen = texts(columnar.getWindow().getDecorView());
        assertEquals("1500.00", screen.get(screen.indexOf("Total") + 1));
        shadowOf(columnar).clickMenuItem(R.id.mailExcel);
        List<String> sheet = xls((Uri) sent(columnar).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sheet.toString(), sheet.stream().anyMatch(r -> r.startsWith(shown(10) + "|Cash|Sales|1|1000|1000|")));
        shadowOf(columnar).clickMenuItem(R.id.mailPdf);
        assertTrue(pdf((Uri) sent(columnar).getParcelableExtra(Intent.EXTRA_STREAM)).contains("Ravi"));
    }

    @Test
    public void purchaseRegistersPlainAndColumnar() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnRegisters);
        Registers registers = follow(reports, Registers.class);

        click(registers, R.id.btnPurchaseRegister);
        PurchaseRegister plain = follow(registers, PurchaseRegister.class);
        assertEquals("300.00", text(plain.getWindow().getDecorView(), R.id.tvTotalCreditSalesRegister));
        shadowOf(plain).clickMenuItem(R.id.mailPdf);
        String pdf = pdf((Uri) sent(plain).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(pdf, pdf.contains(shown(40) + " Mehta Purchase 1 300.00"));
        shadowOf(plain).clickMenuItem(R.id.mailExcel);
        xls((Uri) sent(plain).getParcelableExtra(Intent.EXTRA_STREAM));

        click(registers, R.id.btnPurchaseRegisterCOl);
        PurchaseRegisterCol columnar = follow(registers, PurchaseRegisterCol.class);
        List<String> screen = texts(columnar.getWindow().getDecorView());
        assertEquals("300.00", screen.get(screen.indexOf("Total") + 1));
        shadowOf(columnar).clickMenuItem(R.id.exportAsPdfMenu);
        assertTrue(pdf(sent(columnar).getData()).contains("Mehta"));
        shadowOf(columnar).clickMenuItem(R.id.mailExcel);
        List<String> sheet = xls((Uri) sent(columnar).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sheet.toString(), sheet.stream().anyMatch(r -> r.startsWith(shown(40) + "|Mehta|Purchase|1|300|300|")));
        shadowOf(columnar).clickMenuItem(R.id.mailPdf);
        pdf((Uri) sent(columnar).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
