/*
 * Builds one small set of books for a company "Acme" through the app's own voucher helpers, then
 * opens each final report from the Reports screen. Every test checks the figures the class comment
 * derives, checks one export and checks that a ledger click opens LedgerReport. books() has to
 * finish before any report opens, because each report reads the stored vouchers when it starts.
 * Two tests switch the show_final preference off to get the plain layouts. handedOn reads back
 * what an export passed on through the app's FileProvider.
 */
package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trial balance, P&L, balance sheet and group summary on one set of books, checked by hand:
 * openings Capital 5000 Cr, Bank 4400 Dr, Debtor A 600 Dr; a cash sale of 1000 (Sales 1100 less
 * Discount 100); a purchase of 700 from Supplier B; rent 200 paid in cash; 400 received from Debtor A.
 * Closing: Cash 1200 Dr, Debtor A 200 Dr, Sales 1100 Cr, Supplier B 700 Cr; debits = credits = 6800.
 * Gross profit 1100 - 700 = 400; net profit 400 - 200 - 100 = 100; balance sheet 5800 a side.
 */
public class FinalReportsTest extends AppTest {

    /** The company "Acme" with the books above; its Reports screen, as OptionsActivity's third row opens it. */
    private Reports books() throws Exception {
        // Each ledger's last argument is its side, 0 for credit and 1 for debit, matching the
        // openings in the class comment.
        OptionsActivity options = newCompany("Acme");
        ledger("Capital", "Capital Account", "5000", 0);
        ledger("Bank", "Bank Accounts", "4400", 1);
        ledger("Debtor A", "Sundry Debtors", "600", 1);
        // The ledgers with zero openings exist so that the trades below can post to them.
        ledger("Supplier B", "Sundry Creditors", "0", 0);
        ledger("Sales", "Sales Accounts", "0", 0);
        ledger("Purchases", "Purchase Accounts", "0", 1);
        ledger("Rent", "Indirect Expenses", "0", 1);
        ledger("Discount", "Indirect Expenses", "0", 1);
        // The sale: Cash takes 1000.0, that is Sales 1100 less Discount 100.
        trade("sales", day(5), "Cash", "Sales", "1100", "Discount", "100", "1000.0", "sales");
        // The purchase has no deduction, so its deduction name and amount are empty.
        trade("purchase", day(10), "Supplier B", "Purchases", "700", "", "", "700.0", "purchase");
        payment(day(15), "Rent", "Cash", "200", "rent");
        receipt(day(20), "Cash", "Debtor A", "400", "from debtor");
        // Options row 2 is the Reports screen.
        return option(options, 2, Reports.class);
    }

    private <T extends Activity> T finalReport(Reports reports, int button, Class<T> cls) {
        // Reports, then the Final Reports menu, then the chosen button's report screen.
        click(reports, R.id.btnFinalReports);
        FinalReports menu = follow(reports, FinalReports.class);
        click(menu, button);
        return follow(menu, cls);
    }

    /** A final report in its plain layout (show_final off), on the books above. */
    private <T extends Activity> T plainFinalReport(int button, Class<T> cls) throws Exception {
        Reports reports = books();
        // The preference is written after books() and before the menu opens, and commit stores it
        // at once, so the report starts with show_final off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_final", false).commit();
        return finalReport(reports, button, cls);
    }

    private <T extends Activity> T trialBalance(Reports reports, int button, Class<T> cls) {
        // Reports, then the Trial Balance menu, then the chosen layout.
        click(reports, R.id.btnTrialBalance);
        TrialBalance menu = follow(reports, TrialBalance.class);
        click(menu, button);
        return follow(menu, cls);
    }

    /** What the export handed on (through a chooser or not): a FileProvider URI the receiver may read; opened. */
    private InputStream handedOn(Activity screen) throws Exception {
        // A direct view carries the URI as its data; a share carries it as EXTRA_STREAM.
        Intent sent = sent(screen);
        Uri uri = sent.getData() != null ? sent.getData() : (Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.melnonex.satellite.provider", uri.getAuthority());
        // The read grant is checked only when the URI is the intent's data.
        if (sent.getData() != null) assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the app's content resolver shows the provider serves the file.
        return app.getContentResolver().openInputStream(uri);
    }

    /** The rows of a list, their texts joined by '|'. */
    private static List<String> joinedRows(ListView list) {
        List<String> out = new ArrayList<>();
        // For example, a row with "Cash" and "1200.00" becomes "Cash|1200.00".
        for (List<String> row : rows(list)) out.add(String.join("|", row));
        return out;
    }

    /** The group rows of an expandable list ("title amount"). */
    private static List<String> groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        // A null convertView gives a fresh view for each group; its texts are joined with spaces,
        // e.g. "Gross Profit 400.00".
        for (int g = 0; g < a.getGroupCount(); g++) out.add(String.join(" ", texts(a.getGroupView(g, false, null, list))));
        return out;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void assertOpensLedger(Activity from, String ledger) {
        // Reads the next started intent, so it must come straight after the click it checks.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LedgerReport.class.getName(), next.getComponent().getClassName());
        assertEquals(ledger, next.getStringExtra("ledger_name"));
    }

    @Test
    public void twoColumnTrialBalanceBalancesAndMailsItsPdf() throws Exception {
        TrialBalanceTwoCol tb = trialBalance(books(), R.id.btnTwoColTrialBal, TrialBalanceTwoCol.class);
        ListView list = (ListView) tb.findViewById(R.id.lstTwoColumnTrialBalance);
        // Rows follow ledger creation order, with Cash first, and each row shows its closing
        // balance on its own side.
        assertEquals(Arrays.asList("Cash|1200.00", "Capital|5000.00", "Bank|4400.00", "Debtor A|200.00",
                "Supplier B|700.00", "Sales|1100.00", "Purchases|700.00", "Rent|200.00", "Discount|100.00"), joinedRows(list));
        // Capital, row 1, sits in the credit column.
        assertEquals("5000.00", ((TextView) row(list, 1).findViewById(R.id.tvCredit)).getText().toString());
        // balanced: both totals are the sum of their side (they read 0.0 before the mend)
        assertEquals("6800.00", text(tb, R.id.tvTotalDebit));
        // Debits: Cash 1200 + Bank 4400 + Debtor A 200 + Purchases 700 + Rent 200 + Discount 100 =
        // 6800. Credits: Capital 5000 + Supplier B 700 + Sales 1100 = 6800.
        assertEquals("6800.00", text(tb, R.id.tvTotalCredit));

        // Opens the options image's popup menu and picks Mail PDF.
        popup(tb, R.id.ivOptionsMenuTrialBalTwoCol, R.id.mailPdf);
        String pdf = pdf(handedOn(tb));
        assertTrue(pdf, pdf.contains("Cash 1200.00") && pdf.contains("Capital 5000.00") && pdf.contains("6800.00 6800.00"));

        // Row 3 is Debtor A.
        clickItem(list, 3);
        assertOpensLedger(tb, "Debtor A");
    }

    @Test
    public void fourColumnTrialBalanceShowsPeriodDebitsAndCreditsAndMailsItsExcel() throws Exception {
        TrialBalanceFourCol tb = trialBalance(books(), R.id.btnFourColTrialBal, TrialBalanceFourCol.class);
        ListView list = (ListView) tb.findViewById(R.id.lstFourCol);
        List<String> rows = joinedRows(list);
        // Cash: opening 0, debits 1000 + 400 = 1400, credit 200, closing 1200 Dr. Debtor A: 600 Dr
        // less 400 = 200 Dr. The opening difference is 0 because Bank 4400 + Debtor A 600 matches
        // Capital's 5000.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Cash|0.00Dr|1400.00|200.00|1200.00Dr",
                "Debtor A|600.00Dr|0.00|400.00|200.00Dr", "Sales|0.00Dr|0.00|1100.00|1100.00Cr",
                // the sale's deduction is a debit (it was counted as a credit)
                "Discount|0.00Dr|100.00|0.00|100.00Dr", "Diff. in opening balance|0.0Dr")));
        // Period debits: Cash 1400 + Purchases 700 + Rent 200 + Discount 100 = 2400. Credits: Cash
        // 200 + Debtor A 400 + Sales 1100 + Supplier B 700 = 2400.
        assertEquals("2400.00", text(tb, R.id.tvTotalDebitFourCol));
        assertEquals("2400.00", text(tb, R.id.tvTotalCreditFourCol));

        // This screen's Excel export sits on the activity's options menu, so it is reached through
        // clickMenuItem rather than popup.
        shadowOf(tb).clickMenuItem(R.id.mailExcel);
        List<String> sheet = xls(handedOn(tb));
        // Sheet rows end in an empty cell, and the totals row carries its amounts in the middle
        // columns.
        assertTrue(sheet.toString(), sheet.contains("Discount|0.00Dr|100.00|0.00|100.00Dr|") && sheet.contains("||2400.00|2400.00||"));

        // The click goes to the row's llFourCol layout, not to the list item.
        row(list, 0).findViewById(R.id.llFourCol).performClick();
        assertOpensLedger(tb, "Cash");
    }

    @Test
    public void profitAndLossShowsGrossAndNetProfitAndOpensItsPdf() throws Exception {
        ProfitAndLossPartTwo pl = finalReport(books(), R.id.btnProfitAndLossFinalReports, ProfitAndLossPartTwo.class);
        ExpandableListView left = (ExpandableListView) pl.findViewById(R.id.lstProfitAndLossPartTwosPurchase);
        ExpandableListView right = (ExpandableListView) pl.findViewById(R.id.lstProfitAndLossPartTwosSales);
        // Purchases 700 against Sales 1100 leave a Gross Profit of 400 and a 1100 total. Indirect
        // Expenses are Rent 200 + Discount 100 = 300.
        assertEquals(Arrays.asList("Opening Stock 0.00", "Purchase Accounts 700.00", "Direct Expenses 0.00",
                "Gross Profit 400.00", "  1100.00", "Indirect Expenses 300.00"), groups(left));
        // The sales side carries the 400 down as Gross Profit b/f.
        assertEquals(Arrays.asList("Sales Accounts 1100.00", "Direct Incomes 0.00", "Closing Stock 0.00",
                "  1100.00", "Gross Profit b/f  400.00", "Indirect Income 0.00"), groups(right));
        // Net profit is 400 - 300 = 100, and both lower totals show the 400.
        assertEquals("100.00", text(pl, R.id.tvAmountNetProfit));
        assertEquals("400.00", text(pl, R.id.tvPurchaseTotalProfitAndLossPartTwo));
        assertEquals("400.00", text(pl, R.id.tvSalesTotalProfitAndLossPartTwo));

        shadowOf(pl).clickMenuItem(R.id.exportAsPdfMenuBalance);
        String pdf = pdf(handedOn(pl));
        assertTrue(pdf, pdf.contains("Gross Profit 400.00") && pdf.contains("Rent 200.00") && pdf.contains("Net Profit 100.00"));

        // a ledger row opens its ledger report with the default preferences
        View rent = left.getExpandableListAdapter().getChildView(5, 0, false, null, left);
        // Group 5 of the left list is Indirect Expenses, and its child 0 is Rent.
        rent.findViewById(R.id.llClickProfitAndLoss).performClick();
        assertOpensLedger(pl, "Rent");
    }

    @Test
    public void balanceSheetSidesAgreeAndMailItsExcel() throws Exception {
        BalanceSheetPartTwo bs = finalReport(books(), R.id.btnBalanceSheetFinalReports, BalanceSheetPartTwo.class);
        ExpandableListView left = (ExpandableListView) bs.findViewById(R.id.lstBalanceSheetsPurchase);
        ExpandableListView right = (ExpandableListView) bs.findViewById(R.id.lstBalanceSheetsSales);
        // Liabilities: Capital 5000 plus Supplier B's 700; adding the 100 net profit gives 5800.
        assertEquals(Arrays.asList("Capital Account 5000.00", "Loans (Liability) 0.00", "Current Liabilities 700.00",
                "Investments 0.00"), groups(left));
        // Current Assets: Cash 1200 + Bank 4400 + Debtor A 200 = 5800.
        assertEquals(Arrays.asList("Fixed Assets 0.00", "Current Assets 5800.00"), groups(right));
        assertEquals("100.00", text(bs, R.id.tvAmountNetProfit));
        assertEquals("5800.00", text(bs, R.id.tvPurchaseTotalBalanceSheet));
        assertEquals("5800.00", text(bs, R.id.tvSalesTotalBalanceSheet));

        shadowOf(bs).clickMenuItem(R.id.mailExcel);
        List<String> sheet = xls(handedOn(bs));
        // The sheet is joined into one text so a match may span rows; amounts are written here
        // without decimals.
        assertTrue(sheet.toString(), String.join("\n", sheet).contains("Current Assets|5800")
                && String.join("\n", sheet).contains("Net Profit|100") && String.join("\n", sheet).contains("Capital|5000|"));

        // Group 1 is Current Assets, and its child 0 is Cash.
        View cash = right.getExpandableListAdapter().getChildView(1, 0, false, null, right);
        cash.findViewById(R.id.llClickProfitAndLoss).performClick();
        assertOpensLedger(bs, "Cash");
    }

    @Test
    public void plainProfitAndLossMailsItsPdf() throws Exception {
        ProfitAndLoss pl = plainFinalReport(R.id.btnProfitAndLossFinalReports, ProfitAndLoss.class);
        ListView left = (ListView) pl.findViewById(R.id.lstProfitAndLosssPurchase);
        // Ledger rows are indented and show one decimal, and Opening Stock comes last; gross
        // profit is 1100 - 700 = 400.0.
        assertEquals(Arrays.asList("   Purchases|   700.0", "   Rent|   200.0", "   Discount|   100.0", "Opening Stock|0.0"), joinedRows(left));
        assertEquals(Arrays.asList("   Sales|   1100.0", "Closing Stock|0.0"), joinedRows((ListView) pl.findViewById(R.id.lstProfitAndLosssSales)));
        assertEquals("400.0", text(pl, R.id.tvAmountGrossProfit));
        assertEquals("100.0", text(pl, R.id.tvAmountNetProfit));

        shadowOf(pl).clickMenuItem(R.id.mailPdf);
        String pdf = pdf(handedOn(pl));
        assertTrue(pdf, pdf.contains("Purchases") && pdf.contains("700.0") && pdf.contains("Net Profit"));

        // Row 1 of the left list is Rent.
        row(left, 1).findViewById(R.id.llClickProfitAndLoss).performClick();
        assertOpensLedger(pl, "Rent");
    }

    @Test
    public void plainBalanceSheetWritesItsPdf() throws Exception {
        BalanceSheet bs = plainFinalReport(R.id.btnBalanceSheetFinalReports, BalanceSheet.class);
        ListView left = (ListView) bs.findViewById(R.id.lstProfitAndLosssPurchase);
        assertEquals(Arrays.asList("   Capital|   5000.0", "   Supplier B|   700.0"), joinedRows(left));
        // Profit & Loss A/c is listed among the assets with 0.0.
        assertEquals(Arrays.asList("   Cash|   1200.0", "   Profit & Loss A/c|   0.0", "   Bank|   4400.0", "   Debtor A|   200.0",
                "Closing Stock|0.0"),
                joinedRows((ListView) bs.findViewById(R.id.lstProfitAndLosssSales)));
        assertEquals("100.0", text(bs, R.id.tvAmountNetProfit));
        // Both sides come to 5800: 5000 + 700 + 100 on one, 1200 + 4400 + 200 on the other.
        assertEquals(text(bs, R.id.tvPurchaseTotalProfitAndLoss), text(bs, R.id.tvSalesTotalProfitAndLoss));
        assertEquals(5800.0, Double.parseDouble(text(bs, R.id.tvSalesTotalProfitAndLoss)), 0.001);

        // its only export writes the PDF and hands it nowhere
        shadowOf(bs).clickMenuItem(R.id.exportAsPdfMenu);
        // The file is written under TOMPA_LOCATION, in a folder named after the company.
        String pdf = pdf(new FileInputStream(new File(Constants.TOMPA_LOCATION + "/Acme/Balance Sheet_simple.pdf")));
        assertTrue(pdf, pdf.contains("Capital") && pdf.contains("5000.0") && pdf.contains("Debtor A"));

        // Row 0 of the left list is Capital.
        row(left, 0).findViewById(R.id.llClickProfitAndLoss).performClick();
        assertOpensLedger(bs, "Capital");
    }

    @Test
    public void groupSummaryTotalsTheGroupsLedgersAndMailsItsPdf() throws Exception {
        Reports reports = books();
        click(reports, R.id.btnGroupSummary);
        GroupListActivity groups = follow(reports, GroupListActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.lstGroupList);
        // The group list's rows follow DBHandler.getAllGroups order, so the index of "Current
        // Assets" there is the row to click.
        clickItem(list, Arrays.asList(new DBHandler(app).getAllGroups()).indexOf("Current Assets"));
        AccountSummaryGroupSummaryActivity gs = follow(groups, AccountSummaryGroupSummaryActivity.class);
        assertEquals("Group Summary for Current Assets", text(gs, R.id.tVrepnm));
        ListView rows = (ListView) gs.findViewById(R.id.lstTwoColumnTrialBalance);
        assertEquals(Arrays.asList("Cash|1200.00", "Bank|4400.00", "Debtor A|200.00"), joinedRows(rows));
        // All 5800 is on the debit side (1200 + 4400 + 200), so nothing is on the credit side.
        assertEquals("5800.00", text(gs, R.id.tvTotalDebit));
        assertEquals("0.00", text(gs, R.id.tvTotalCredit));

        popup(gs, R.id.ivOptionsMenuTrialBalTwoCol, R.id.mailPdf);
        String pdf = pdf(handedOn(gs));
        assertTrue(pdf, pdf.contains("Bank 4400.00") && pdf.contains("Debtor A 200.00"));

        // Row 1 is Bank.
        clickItem(rows, 1);
        assertOpensLedger(gs, "Bank");

        // The dates are typed into the dialog's fields instead of going through date pickers, and
        // the same list is read again after Ok.
        click(gs, R.id.ivPeriodTrialBalTwoCol); // a period before the trades: Cash has no balance yet
        ((TextView) dialog().findViewById(R.id.edtFinyrfrDatePicker)).setText(shown(1));
        ((TextView) dialog().findViewById(R.id.edtFinyrtoDatePicker)).setText(shown(2));
        clickInDialog("Ok");
        // Days 1–2 come before every trade (days 5–20), so Cash has no row, Debtor A is back to
        // its 600 opening and Bank shows its 4400.
        assertEquals(Arrays.asList("Bank|4400.00", "Debtor A|600.00"), joinedRows(rows));
    }
}
