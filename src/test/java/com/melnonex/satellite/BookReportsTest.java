package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnonex.satellite.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/** Day book, ledger, cash/bank book and the registers, on a cash sale, a credit sale, a receipt and a purchase. */
public class BookReportsTest extends AppTest {

    /** As a device does for an app that targets API 24 or later: a file:// Uri leaving the app throws. */
    @Before
    public void fileUrisThrowAsOnADevice() {
        StrictMode.enableDeathOnFileUriExposure();
    }

    @After
    public void resetFileUriPolicy() {
        // The policy is process-wide, so it is switched off again to keep it from reaching later
        // tests.
        StrictMode.disableDeathOnFileUriExposure();
    }

    /**
     * Company "Books": a cash sale of 1000, a credit sale of 500 to Ravi, 400 received from Ravi in cash, a purchase
     * of 300 on credit from Mehta. Returns its Reports screen, reached as a user does.
     */
    private Reports books() throws Exception {
        OptionsActivity options = newCompany("Books");
        ledger("Sales", "Sales Accounts", "0", 1);
        ledger("Purchases", "Purchase Accounts", "0", 1);
        ledger("Ravi", "Sundry Debtors", "0", 1);
        ledger("Mehta", "Sundry Creditors", "0", 1);
        ledger("State Bank", "Bank Accounts", "0", 1);
        // Balances the tests rely on. Ravi: 500 Dr from the credit sale, less the 400 receipt,
        // leaves 100 Dr. Cash: the 1000 counter sale plus the 400 receipt gives 1400 Dr. Sales
        // total 1500, purchases 300.
        trade("sales", day(10), "Cash", "Sales", "1000", "", "", "1000", "counter sale");
        trade("sales", day(20), "Ravi", "Sales", "500", "", "", "500", "on credit");
        receipt(day(30), "Cash", "Ravi", "400", "part payment");
        trade("purchase", day(40), "Mehta", "Purchases", "300", "", "", "300", "stock");
        // Option 2 of the company's options screen is the one that opens Reports.
        return option(options, 2, Reports.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The file behind the app's FileProvider Uri, one of the company's. */
    private File file(Uri uri) {
        File file = providerFile(uri);
        // Also checks that every export is written inside the company's own folder.
        assertTrue(file.getPath(), file.getPath().startsWith(Constants.TOMPA_LOCATION + "/Books/"));
        return file;
    }

    private String pdf(Uri uri) throws Exception {
        return pdf(new FileInputStream(file(uri)));
    }

    private List<String> xls(Uri uri) throws Exception {
        return xls(new FileInputStream(file(uri)));
    }

    /** Reports → Registers, on the books above. */
    private Registers registers() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnRegisters);
        return follow(reports, Registers.class);
    }

    /** Opens the named ledger from Reports' Ledger list. */
    private LedgerReport ledgerReport(Reports reports, String name) {
        click(reports, R.id.btnLedger);
        Ledger ledgers = follow(reports, Ledger.class);
        ListView list = (ListView) ledgers.findViewById(R.id.lstLedger);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are the ledger names themselves. The row whose name matches is
            // clicked, which starts the LedgerReport that is followed below.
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
        // One row per voucher, in date order: cash sale (day 10), Ravi's sale (20), receipt (30),
        // purchase (40).
        assertEquals(4, list.getAdapter().getCount());
        View sale = row(list, 0);
        View receipt = row(list, 2);
        assertEquals(shown(10), text(sale, R.id.tvDateDayBook));
        // Particulars are shown indented by three spaces.
        assertEquals("   Cash", text(sale, R.id.tvParticularsDayBook));
        assertEquals("1000.00", text(sale, R.id.tvDebitAmountDayBook));
        assertEquals("Receipt", text(receipt, R.id.tvVTypeDayBook));
        assertEquals("400.00", text(receipt, R.id.tvCreditAmountDayBook));
        // The purchase amount appears in the credit column, while the sales appear as debits.
        assertEquals("300.00", text(row(list, 3), R.id.tvCreditAmountDayBook));

        popup(book, R.id.ivOptionsMenuDaybook, R.id.exportAsPdfMenu);
        Intent view = sent(book);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String pdf = pdf(view.getData());
        assertTrue(pdf, pdf.contains("Day Book"));
        assertTrue(pdf, pdf.contains(shown(10) + "   Cash Sales 1 1000.00"));
        assertTrue(pdf, pdf.contains(shown(30) + "   Ravi Receipt 1 400.00"));

        popup(book, R.id.ivOptionsMenuDaybook, R.id.mailPdf);
        Intent mail = sent(book);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(pdf((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).contains(shown(40) + "   Mehta Purchase 1 300.00"));

        popup(book, R.id.ivOptionsMenuDaybook, R.id.mailExcel);
        List<String> sheet = xls((Uri) sent(book).getParcelableExtra(Intent.EXTRA_STREAM));
        // Spreadsheet cells are joined with "|". The unused one of the debit and credit columns
        // stays empty, so a sale shows "1000|" and a receipt shows "|400".
        assertTrue(sheet.toString(), sheet.contains(shown(10) + "|   Cash|Sales|1|1000||counter sale|"));
        assertTrue(sheet.toString(), sheet.contains(shown(30) + "|   Ravi|Receipt|1||400|part payment|"));

        // XML needs the active licence, which can't be had here
        popup(book, R.id.ivOptionsMenuDaybook, R.id.exportAsXML);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Available in \"License Version\"."));
        // When the licence is refused, no XML file is written.
        assertFalse(new File(Constants.TOMPA_LOCATION + "/Books/daybook.xml").exists());
    }

    @Test
    public void dayBookEditsAndDeletesVouchers() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnDayBook);
        DayBook book = follow(reports, DayBook.class);
        ListView list = (ListView) book.findViewById(R.id.lstDayBook);

        // Row 2 is Ravi's receipt, which opens in the receipt editor.
        clickItem(list, 2);
        EditReceiptVoucher edit = follow(book, EditReceiptVoucher.class);
        type(edit, R.id.edtAmountReceipt, "450");
        click(edit, R.id.btnSaveReceipt);
        // Resuming the day book reloads its list, so the edited amount shows.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(book);
        assertEquals("450.00", text(row(list, 2), R.id.tvCreditAmountDayBook));

        // Row 0 is the cash sale. Once it is deleted, Ravi's sale moves to the top and only one
        // sales voucher is left.
        delete(list, 0);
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
        // Running balance: 500 Dr after the sale, minus the 400 receipt, gives 100 Dr. The closing
        // balance repeats it on the debit side and leaves credit empty.
        assertEquals("100.00 Dr.", text(row(list, 1), R.id.tvRunningBalance));
        assertEquals("100.00", text(ledger.getWindow().getDecorView(), R.id.tvClosingBalanceDebit));
        assertEquals("", text(ledger.getWindow().getDecorView(), R.id.tvCLosingBalanceCredit));

        popup(ledger, R.id.ivOptionsMenuLedger, R.id.narration);
        // With narration turned on, the voucher's narration is shown on its own indented line
        // under the particulars.
        assertEquals("   Cash\n   part payment", text(row(list, 1), R.id.tvParticularLedgerReport));

        // The SMS and the share text both begin with this balance message.
        String message = "Please note that Ledger balance for : Ravi Is Rs. 100.00 Dr.  as per our books.";
        popup(ledger, R.id.ivOptionsMenuLedger, R.id.sendSms);
        assertTrue(sent(ledger).getStringExtra("sms_body").startsWith(message));
        popup(ledger, R.id.ivOptionsMenuLedger, R.id.shareWhatsapp);
        Intent share = sent(ledger);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(message));

        popup(ledger, R.id.ivOptionsMenuLedger, R.id.exportAsPdfMenu);
        String pdf = pdf(sent(ledger).getData());
        assertTrue(pdf, pdf.contains("Ledger: Ravi"));
        assertTrue(pdf, pdf.contains(shown(30) + "   Cash Receipt 1 400.00 100.00 Dr."));
        // Current Total sums each column: 500 debit and 400 credit.
        assertTrue(pdf, pdf.contains("Current Total 500.00 400.00"));

        // the action bar's Mail PDF hands the file on through the FileProvider too
        shadowOf(ledger).clickMenuItem(R.id.mailPdf);
        assertTrue(pdf((Uri) sent(ledger).getParcelableExtra(Intent.EXTRA_STREAM)).contains("Current Total 500.00 400.00"));
    }

    @Test
    public void ledgerSearchByAmountFindsTheRowsOfThatAmount() throws Exception {
        LedgerReport ledger = ledgerReport(books(), "Ravi");
        ListView list = (ListView) ledger.findViewById(R.id.lstLedgerReport);
        // Each pair is {spinner position, amount}. Position 3 searches debit amounts and 4
        // searches credit amounts. Worked cases: {3,500} finds the sale, {4,400} finds the
        // receipt, {4,500} finds nothing.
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
            // Clear search brings back both rows before the next case.
            popup(ledger, R.id.ivOptionsMenuLedger, R.id.clearSearch);
            assertEquals(2, list.getAdapter().getCount());
        }
        // over a period after the sale, a search keeps the sale's 500 Dr as the opening balance
        popup(ledger, R.id.ivOptionsMenuLedger, R.id.periodicReport);
        ((TextView) dialog().findViewById(R.id.edtFinyrfrDatePicker)).setText(shown(25));
        ((TextView) dialog().findViewById(R.id.edtFinyrtoDatePicker)).setText(shown(60));
        // Between day 25 and day 60 only the receipt falls in the period. The sale on day 20
        // becomes an opening balance of 500 Dr.
        clickInDialog("Ok");
        click(ledger, R.id.ivSearchMenuLedger);
        ((Spinner) dialog().findViewById(R.id.spnTypeOfIndo)).setSelection(4);
        idle();
        ((TextView) dialog().findViewById(R.id.edtValue)).setText("400");
        clickInDialog("Ok");
        assertEquals(1, list.getAdapter().getCount());
        // Even with the search applied, closing is 500 opening minus the 400 found, which is 100
        // Dr.
        assertEquals("100.00", text(ledger.getWindow().getDecorView(), R.id.tvClosingBalanceDebit));
    }

    @Test
    public void cashBankBookOpensTheCashLedgerAndExportsIt() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnCashBankBook);
        CashBankBook book = follow(reports, CashBankBook.class);
        ListView list = (ListView) book.findViewById(R.id.lstLedger);
        // Only the Cash and bank ledgers are listed, so the ledger created under Bank Accounts
        // appears after Cash.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cash", list.getAdapter().getItem(0));
        assertEquals("State Bank", list.getAdapter().getItem(1));
        clickItem(list, 0);
        LedgerReport cash = follow(book, LedgerReport.class);
        View screen = cash.getWindow().getDecorView();
        assertEquals("Ledger: Cash", text(screen, R.id.tvLedgerName));
        // Cash: 1000 from the counter sale plus 400 from Ravi gives 1400, both current and
        // closing.
        assertEquals("1400.00", text(screen, R.id.tvCurrentBalanceDebit));
        assertEquals("1400.00", text(screen, R.id.tvClosingBalanceDebit));

        // the Cash ledger that createCompany makes has no address, mail or phone: the sheet is still written
        popup(cash, R.id.ivOptionsMenuLedger, R.id.mailExcel);
        List<String> sheet = xls((Uri) sent(cash).getParcelableExtra(Intent.EXTRA_STREAM));
        // From the Cash side, Ravi's receipt is a debit of 400, unlike the credit it is in Ravi's
        // own ledger.
        assertTrue(sheet.toString(), sheet.contains(shown(30) + "|   Ravi|Receipt|1|400||part payment|"));
        assertTrue(sheet.toString(), sheet.contains("Closing Balance||||1400||"));
    }

    @Test
    public void salesRegistersPlainAndColumnar() throws Exception {
        Registers registers = registers();

        click(registers, R.id.btnSalesRegister);
        SalesRegister plain = follow(registers, SalesRegister.class);
        ListView list = (ListView) plain.findViewById(R.id.lstSalesRegister);
        assertEquals(2, list.getAdapter().getCount());
        // 1000 cash sale plus 500 credit sale.
        assertEquals("1500.00", text(plain.getWindow().getDecorView(), R.id.tvTotalDebitSalesRegister));
        shadowOf(plain).clickMenuItem(R.id.exportAsPdfMenu);
        Intent view = sent(plain);
        // The viewer is granted read permission on the content Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String pdf = pdf(view.getData());
        assertTrue(pdf, pdf.contains("Sales Register"));
        assertTrue(pdf, pdf.contains(shown(20) + " Ravi Sales 2 500.00"));

        click(registers, R.id.btnSalesRegisterCol);
        SalesRegisterCol columnar = follow(registers, SalesRegisterCol.class);
        List<String> screen = texts(columnar.getWindow().getDecorView());
        // On the columnar screen the total is the text right after the "Total" label.
        assertEquals("1500.00", screen.get(screen.indexOf("Total") + 1));
        shadowOf(columnar).clickMenuItem(R.id.mailExcel);
        List<String> sheet = xls((Uri) sent(columnar).getParcelableExtra(Intent.EXTRA_STREAM));
        // Here the party shows without the three-space indent used in the day book.
        assertTrue(sheet.toString(), sheet.stream().anyMatch(r -> r.startsWith(shown(10) + "|Cash|Sales|1|1000|1000|")));
        shadowOf(columnar).clickMenuItem(R.id.mailPdf);
        assertTrue(pdf((Uri) sent(columnar).getParcelableExtra(Intent.EXTRA_STREAM)).contains("Ravi"));
        // a sale of nine significant digits is listed to the paisa
        trade("sales", day(45), "Ravi", "Sales", "1234567.9", "", "", "1234567.9", "");
        // Resuming reloads the register. The new sale on day 45 comes after the two earlier sales
        // as row 2, and 1234567.9 is shown to two decimals as 1234567.90.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(plain);
        assertEquals("1234567.90", text(row(list, 2), R.id.tvDebitSalesRegister));
    }

    @Test
    public void purchaseRegistersPlainAndColumnar() throws Exception {
        Registers registers = registers();
        // Added before the register is opened, so the total is 300 plus 250.75, which is 550.75.
        trade("purchase", day(45), "Mehta", "Purchases", "250.75", "", "", "250.75", "with paise");

        click(registers, R.id.btnPurchaseRegister);
        PurchaseRegister plain = follow(registers, PurchaseRegister.class);
        assertEquals("550.75", text(plain.getWindow().getDecorView(), R.id.tvTotalCreditSalesRegister));
        shadowOf(plain).clickMenuItem(R.id.mailPdf);
        String pdf = pdf((Uri) sent(plain).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(pdf, pdf.contains(shown(40) + " Mehta Purchase 1 300.00"));
        shadowOf(plain).clickMenuItem(R.id.mailExcel);
        // Only checks that the mailed sheet can be read back.
        xls((Uri) sent(plain).getParcelableExtra(Intent.EXTRA_STREAM));

        click(registers, R.id.btnPurchaseRegisterCOl);
        PurchaseRegisterCol columnar = follow(registers, PurchaseRegisterCol.class);
        List<String> screen = texts(columnar.getWindow().getDecorView());
        // The columnar total matches the plain register's 550.75.
        assertEquals("550.75", screen.get(screen.indexOf("Total") + 1));
        shadowOf(columnar).clickMenuItem(R.id.exportAsPdfMenu);
        assertTrue(pdf(sent(columnar).getData()).contains("Mehta"));
        shadowOf(columnar).clickMenuItem(R.id.mailExcel);
        List<String> sheet = xls((Uri) sent(columnar).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sheet.toString(), sheet.stream().anyMatch(r -> r.startsWith(shown(40) + "|Mehta|Purchase|1|300|300|")));
        shadowOf(columnar).clickMenuItem(R.id.mailPdf);
        // Only checks that the mailed PDF can be read back.
        pdf((Uri) sent(columnar).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
