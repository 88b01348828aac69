package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Trial balance, P&L, balance sheet and group summary on one set of books, checked by hand:
 * openings Capital 5000 Cr, Bank 4400 Dr, Debtor A 600 Dr; a cash sale of 1000 (Sales 1100 less
 * Discount 100); a purchase of 700 from Supplier B; rent 200 paid in cash; 400 received from Debtor A.
 * Closing: Cash 1200 Dr, Debtor A 200 Dr, Sales 1100 Cr, Supplier B 700 Cr; debits = credits = 6800.
 * Gross profit 1100 - 700 = 400; net profit 400 - 200 - 100 = 100; balance sheet 5800 a side.
 */
public class FinalReportsTest extends AppTest {

    private static String day(int plus) {
        return LocalDate.parse(Constants.dateRangeStart).plusDays(plus).toString();
    }

    /** A ledger as CreateLedger builds it; type 1 = Dr, 0 = Cr. */
    private void ledger(String name, String group, String amount, int type) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("under_group", group);
        v.put("amount", amount);
        v.put("type", type);
        v.put("company_name", Constants.companyName);
        v.put("isOpeningStock", 2);
        for (String k : new String[]{"opening_date", "closing_date", "opening_amount", "closing_amount",
                "ledger_contact_no", "ledger_address", "ledger_email_address", "state", "tin_gst_no"}) {
            v.put(k, "");
        }
        v.put("opening_type", 1);
        v.put("closing_type", 1);
        db().createLedger(v);
    }

    /** A sales or purchase voucher as SalesVoucherCreate / CreatePurchaseVoucher build it. */
    private ContentValues trade(String kind, String date, String party, String account, String amount,
                                String less, String lessAmount, String total) {
        ContentValues v = new ContentValues();
        v.put("date", date);
        v.put("party", party);
        v.put(kind + "_ac", account);
        v.put(kind + "_amount", amount);
        for (String k : new String[]{"tax1", "tax2", "less2"}) {
            v.put(k + "_name", "");
            v.put(k + "_amount", "");
        }
        v.put("less1_name", less);
        v.put("less1_amount", lessAmount);
        v.put("grand_total", total);
        v.put("narration", kind);
        v.put("company_name", Constants.companyName);
        v.put("is_negative", false);
        return v;
    }

    /** The company "Acme" with the books above; its Reports screen, as OptionsActivity's third row opens it. */
    private Reports books() throws Exception {
        MainActivity main = home();
        createCompany(main, "Acme");
        OptionsActivity options = openCompany(main, "Acme");
        ledger("Capital", "Capital Account", "5000", 0);
        ledger("Bank", "Bank Accounts", "4400", 1);
        ledger("Debtor A", "Sundry Debtors", "600", 1);
        ledger("Supplier B", "Sundry Creditors", "0", 0);
        ledger("Sales", "Sales Accounts", "0", 0);
        ledger("Purchases", "Purchase Accounts", "0", 1);
        ledger("Rent", "Indirect Expenses", "0", 1);
        ledger("Discount", "Indirect Expenses", "0", 1);
        DBHandler db = db();
        db.createSalesVoucher(trade("sales", day(5), "Cash", "Sales", "1100", "Discount", "100", "1000.0"));
        db.createPurchaseVoucher(trade("purchase", day(10), "Supplier B", "Purchases", "700", "", "", "700.0"));
        ContentValues pay = new ContentValues();
        pay.put("date", day(15));
        pay.put("v_no", 0);
        pay.put("dr_by", "Rent");
        pay.put("cr_by", "Cash");
        pay.put("amount", "200");
        pay.put("narration", "rent");
        pay.put("company_name", Constants.companyName);
        db.createPayment(pay);
        ContentValues r = new ContentValues();
        r.put("r_date", day(20));
        r.put("cr_to", "Debtor A");
        r.put("dr_by", "Cash");
        r.put("amount", "400");
        r.put("narration", "from debtor");
        r.put("company_name", Constants.companyName);
        db.createReceipt(r);
        row((ListView) options.findViewById(R.id.lstOptions), 2).findViewById(R.id.btnCompanyName).performClick();
        idle();
        return follow(options, Reports.class);
    }

    private <T extends Activity> T finalReport(Reports reports, int button, Class<T> cls) {
        click(reports, R.id.btnFinalReports);
        FinalReports menu = follow(reports, FinalReports.class);
        click(menu, button);
        return follow(menu, cls);
    }

    private void popup(Activity screen, int icon, int item) {
        click(screen, icon);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** What the export handed on (through a chooser or not): a FileProvider URI the receiver may read; opened. */
    private InputStream handedOn(Activity screen) throws Exception {
        Intent sent = shadowOf(screen).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(sent.getAction())) sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = sent.getData() != null ? sent.getData() : (Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.melnonex.satellite.provider", uri.getAuthority());
        if (sent.getData() != null) assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return app.getContentResolver().openInputStream(uri);
    }

    private static String pdf(InputStream in) throws Exception {
        PdfReader reader = new PdfReader(in.readAllBytes());
        StringBuilder text = new StringBuilder();
        for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
        return text.toString();
    }

    /** The sheet's rows, cells joined by '|'. */
    private static List<String> xls(InputStream in) throws Exception {
        Sheet sheet = Workbook.getWorkbook(in).getSheet(0);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < sheet.getRows(); r++) {
            StringBuilder line = new StringBuilder();
            for (Cell c : sheet.getRow(r)) line.append(c.getContents()).append('|');
            rows.add(line.toString());
        }
        return rows;
    }

    /** The rows of a list, their texts joined by '|'. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.join("|", texts(row(list, i))));
        return out;
    }

    /** The group rows of an expandable list ("title amount"). */
    private static List<String> groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) out.add(String.join(" ", texts(a.getGroupView(g, false, null, list))));
        return out;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void assertOpensLedger(Activity from, String ledger) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LedgerReport.class.getName(), next.getComponent().getClassName());
        assertEquals(ledger, next.getStringExtra("ledger_name"));
    }

    @Test
    public void twoColumnTrialBalanceBalancesAndMailsItsPdf() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnTrialBalance);
        TrialBalance menu = follow(reports, TrialBalance.class);
        click(menu, R.id.btnTwoColTrialBal);
        TrialBalanceTwoCol tb = follow(menu, TrialBalanceTwoCol.class);
        ListView list = (ListView) tb.findViewById(R.id.lstTwoColumnTrialBalance);
        assertEquals(Arrays.asList("Cash|1200.00", "Capital|5000.00", "Bank|4400.00", "Debtor A|200.00",
                "Supplier B|700.00", "Sales|1100.00", "Purchases|700.00", "Rent|200.00", "Discount|100.00"), rows(list));
        assertEquals("5000.00", ((TextView) row(list, 1).findViewById(R.id.tvCredit)).getText().toString());
        // balanced: both totals are the sum of their side (they read 0.0 before the mend)
        assertEquals("6800.00", text(tb, R.id.tvTotalDebit));
        assertEquals("6800.00", text(tb, R.id.tvTotalCredit));

        popup(tb, R.id.ivOptionsMenuTrialBalTwoCol, R.id.mailPdf);
        String pdf = pdf(handedOn(tb));
        assertTrue(pdf, pdf.contains("Cash 1200.00") && pdf.contains("Capital 5000.00") && pdf.contains("6800.00 6800.00"));

        clickItem(list, 3);
        assertOpensLedger(tb, "Debtor A");
    }

    @Test
    public void fourColumnTrialBalanceShowsPeriodDebitsAndCreditsAndMailsItsExcel() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnTrialBalance);
        TrialBalance menu = follow(reports, TrialBalance.class);
        click(menu, R.id.btnFourColTrialBal);
        TrialBalanceFourCol tb = follow(menu, TrialBalanceFourCol.class);
        ListView list = (ListView) tb.findViewById(R.id.lstFourCol);
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Cash|0.00Dr|1400.00|200.00|1200.00Dr",
                "Debtor A|600.00Dr|0.00|400.00|200.00Dr", "Sales|0.00Dr|0.00|1100.00|1100.00Cr",
                // the sale's deduction is a debit (it was counted as a credit)
                "Discount|0.00Dr|100.00|0.00|100.00Dr", "Diff. in opening balance|0.0Dr")));
        assertEquals("2400.00", text(tb, R.id.tvTotalDebitFourCol));
        assertEquals("2400.00", text(tb, R.id.tvTotalCreditFourCol));

        shadowOf(tb).clickMenuItem(R.id.mailExcel);
        List<String> sheet = xls(handedOn(tb));
        assertTrue(sheet.toString(), sheet.contains("Discount|0.00Dr|100.00|0.00|100.00Dr|") && sheet.contains("||2400.00|2400.00||"));

        row(list, 0).findViewById(R.id.llFourCol).performClick();
        assertOpensLedger(tb, "Cash");
    }

    @Test
    public void profitAndLossShowsGrossAndNetProfitAndOpensItsPdf() throws Exception {
        ProfitAndLossPartTwo pl = finalReport(books(), R.id.btnProfitAndLossFinalReports, ProfitAndLossPartTwo.class);
        ExpandableListView left = (ExpandableListView) pl.findViewById(R.id.lstProfitAndLossPartTwosPurchase);
        ExpandableListView right = (ExpandableListView) pl.findViewById(R.id.lstProfitAndLossPartTwosSales);
        assertEquals(Arrays.asList("Opening Stock 0.00", "Purchase Accounts 700.00", "Direct Expenses 0.00",
                "Gross Profit 400.00", "  1100.00", "Indirect Expenses 300.00"), groups(left));
        assertEquals(Arrays.asList("Sales Accounts 1100.00", "Direct Incomes 0.00", "Closing Stock 0.00",
                "  1100.00", "Gross Profit b/f  400.00", "Indirect Income 0.00"), groups(right));
        assertEquals("100.00", text(pl, R.id.tvAmountNetProfit));
        assertEquals("400.00", text(pl, R.id.tvPurchaseTotalProfitAndLossPartTwo));
        assertEquals("400.00", text(pl, R.id.tvSalesTotalProfitAndLossPartTwo));

        shadowOf(pl).clickMenuItem(R.id.exportAsPdfMenuBalance);
        String pdf = pdf(handedOn(pl));
        assertTrue(pdf, pdf.contains("Gross Profit 400.00") && pdf.contains("Rent 200.00") && pdf.contains("Net Profit 100.00"));

        // a ledger row opens its ledger report with the default preferences
        View rent = left.getExpandableListAdapter().getChildView(5, 0, false, null, left);
        rent.findViewById(R.id.llClickProfitAndLoss).performClick();
        assertOpensLedger(pl, "Rent");
    }

    @Test
    public void balanceSheetSidesAgreeAndMailItsExcel() throws Exception {
        BalanceSheetPartTwo bs = finalReport(books(), R.id.btnBalanceSheetFinalReports, BalanceSheetPartTwo.class);
        ExpandableListView left = (ExpandableListView) bs.findViewById(R.id.lstBalanceSheetsPurchase);
        ExpandableListView right = (ExpandableListView) bs.findViewById(R.id.lstBalanceSheetsSales);
        assertEquals(Arrays.asList("Capital Account 5000.00", "Loans (Liability) 0.00", "Current Liabilities 700.00",
                "Investments 0.00"), groups(left));
        assertEquals(Arrays.asList("Fixed Assets 0.00", "Current Assets 5800.00"), groups(right));
        assertEquals("100.00", text(bs, R.id.tvAmountNetProfit));
        assertEquals("5800.00", text(bs, R.id.tvPurchaseTotalBalanceSheet));
        assertEquals("5800.00", text(bs, R.id.tvSalesTotalBalanceSheet));

        shadowOf(bs).clickMenuItem(R.id.mailExcel);
        List<String> sheet = xls(handedOn(bs));
        assertTrue(sheet.toString(), String.join("\n", sheet).contains("Current Assets|5800")
                && String.join("\n", sheet).contains("Net Profit|100"));

        View cash = right.getExpandableListAdapter().getChildView(1, 0, false, null, right);
        cash.findViewById(R.id.llClickProfitAndLoss).performClick();
        assertOpensLedger(bs, "Cash");
    }

    @Test
    public void plainProfitAndLossMailsItsPdf() throws Exception {
        Reports reports = books();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_final", false).commit();
        ProfitAndLoss pl = finalReport(reports, R.id.btnProfitAndLossFinalReports, ProfitAndLoss.class);
        ListView left = (ListView) pl.findViewById(R.id.lstProfitAndLosssPurchase);
        assertEquals(Arrays.asList("   Purchases|   700.0", "   Rent|   200.0", "   Discount|   100.0", "Opening Stock|0.0"), rows(left));
        assertEquals(Arrays.asList("   Sales|   1100.0", "Closing Stock|0.0"), rows((ListView) pl.findViewById(R.id.lstProfitAndLosssSales)));
        assertEquals("400.0", text(pl, R.id.tvAmountGrossProfit));
        assertEquals("100.0", text(pl, R.id.tvAmountNetProfit));

        shadowOf(pl).clickMenuItem(R.id.mailPdf);
        String pdf = pdf(handedOn(pl));
        assertTrue(pdf, pdf.contains("Purchases") && pdf.contains("700.0") && pdf.contains("Net Profit"));

        row(left, 1).findViewById(R.id.llClickProfitAndLoss).performClick();
        assertOpensLedger(pl, "Rent");
    }

    @Test
    public void plainBalanceSheetWritesItsPdf() throws Exception {
        Reports reports = books();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_final", false).commit();
        BalanceSheet bs = finalReport(reports, R.id.btnBalanceSheetFinalReports, BalanceSheet.class);
        ListView left = (ListView) bs.findViewById(R.id.lstProfitAndLosssPurchase);
        assertEquals(Arrays.asList("   Capital|   5000.0", "   Supplier B|   700.0"), rows(left));
        assertEquals(Arrays.asList("   Cash|   1200.0", "   Profit & Loss A/c|   0.0", "   Bank|   4400.0", "   Debtor A|   200.0",
                "Closing Stock|0.0"),
                rows((ListView) bs.findViewById(R.id.lstProfitAndLosssSales)));
        assertEquals("100.0", text(bs, R.id.tvAmountNetProfit));
        assertEquals(text(bs, R.id.tvPurchaseTotalProfitAndLoss), text(bs, R.id.tvSalesTotalProfitAndLoss));
        assertEquals(5800.0, Double.parseDouble(text(bs, R.id.tvSalesTotalProfitAndLoss)), 0.001);

        // its only export writes the PDF and hands it nowhere
        shadowOf(bs).clickMenuItem(R.id.exportAsPdfMenu);
        String pdf = pdf(new FileInputStream(new File(Constants.TOMPA_LOCATION + "/Acme/Balance Sheet_simple.pdf")));
        assertTrue(pdf, pdf.contains("Capital") && pdf.contains("5000.0") && pdf.contains("Debtor A"));

        row(left, 0).findViewById(R.id.llClickProfitAndLoss).performClick();
        assertOpensLedger(bs, "Capital");
    }

    @Test
    public void groupSummaryTotalsTheGroupsLedgersAndMailsItsPdf() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnGroupSummary);
        GroupListActivity groups = follow(reports, GroupListActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.lstGroupList);
        clickItem(list, Arrays.asList(new DBHandler(app).getAllGroups()).indexOf("Current Assets"));
        AccountSummaryGroupSummaryActivity gs = follow(groups, AccountSummaryGroupSummaryActivity.class);
        assertEquals("Group Summary for Current Assets", text(gs, R.id.tVrepnm));
        ListView rows = (ListView) gs.findViewById(R.id.lstTwoColumnTrialBalance);
        assertEquals(Arrays.asList("Cash|1200.00", "Bank|4400.00", "Debtor A|200.00"), rows(rows));
        assertEquals("5800.00", text(gs, R.id.tvTotalDebit));
        assertEquals("0.00", text(gs, R.id.tvTotalCredit));

        popup(gs, R.id.ivOptionsMenuTrialBalTwoCol, R.id.mailPdf);
        String pdf = pdf(handedOn(gs));
        assertTrue(pdf, pdf.contains("Bank 4400.00") && pdf.contains("Debtor A 200.00"));

        clickItem(rows, 1);
        assertOpensLedger(gs, "Bank");
    }
}
