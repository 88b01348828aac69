/*
 * Drives the app's company screens from the home screen, following each screen a click opens, and
 * checks the results both on screen and in the database through db(). Covered are creation up to
 * the two-company limit, form validation, opening a company with a password, reporting periods,
 * renaming, deleting and splitting. The shared steps come from AppTest: home, createCompany,
 * openCompany, follow, click, type and dialog. Local helpers read the Select Company list, answer
 * the password prompt and set a period through two date-picker dialogs. Each test builds its own
 * companies, so a test never depends on another.
 */
package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Companies from the app's screens: create, open with its password, reporting period, edit, delete, split. */
public class CompanyJobsTest extends AppTest {

    /**
     * Two companies are made, then a third tap on Create Company is refused: no screen starts and
     * a toast names the limit.
     */
    @Test
    public void createCompaniesUpToTheCap() throws Exception {
        MainActivity main = home();
        createCompany(main, "Alpha Traders");
        createCompany(main, "Beta Stores");
        assertEquals(Arrays.asList("Alpha Traders", "Beta Stores"), selectCompanyList(main));
        // The first company row's year starts at Constants.dateRangeStart, the same value the
        // period tests below count from.
        assertEquals(Constants.dateRangeStart, db().getData("select fin_year_from from company").get(0).get("fin_year_from"));

        click(main, R.id.btnCreateCompany);
        // Nothing was started, so the limit is checked before the form opens and the toast is the
        // only sign of the refusal.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Only two companies are allowed. In order to create more companies please delete any of the companies",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each save fixes the last error and exposes the next one, in this order: address, password
     * (only while security is ticked), TIN/GST format, contact number. Reordering the steps
     * changes which error shows.
     */
    @Test
    public void incompleteCompanyFormSavesNothing() throws Exception {
        MainActivity main = home();
        click(main, R.id.btnCreateCompany);
        CreateCompany form = follow(main, CreateCompany.class);
        fill(form, "Alpha Traders");
        // The address is blanked after the form is filled, so the save has a single field to fail
        // on.
        type(form, R.id.edtCompanyAddress, "");
        click(form, R.id.btnCreateCompanyCrComp);
        assertEquals("Please enter address", error(form, R.id.edtCompanyAddress));

        type(form, R.id.edtCompanyAddress, "1 Market Road");
        // Ticking security makes a password required.
        click(form, R.id.chkSecurity);
        click(form, R.id.btnCreateCompanyCrComp);
        assertEquals("Please enter password", error(form, R.id.edtPasswordCrCompany));

        // A second click unticks security, so the password check passes and the TIN/GST check is
        // reached, where "27ABC" is refused.
        click(form, R.id.chkSecurity);
        type(form, R.id.edtTinGst, "27ABC");
        click(form, R.id.btnCreateCompanyCrComp);
        assertEquals("Please enter valid TIN/GST No.", error(form, R.id.edtTinGst));

        // The TIN/GST field is emptied, which passes its check, so the empty contact number is
        // what is refused next.
        type(form, R.id.edtTinGst, "");
        type(form, R.id.edtContactNo, "");
        click(form, R.id.btnCreateCompanyCrComp);
        assertEquals("Please enter valid contact number", error(form, R.id.edtContactNo));

        // Every refused save leaves the form open and writes no company row.
        assertFalse(form.isFinishing());
        assertTrue(db().getCompanies().isEmpty());
    }

    /**
     * Only Alpha gets a password. A wrong one keeps the user on the list; the right one opens
     * Alpha's options, where the period is set and must survive opening another company.
     */
    @Test
    public void openCompanyWithItsPasswordAndSetThePeriod() throws Exception {
        MainActivity main = home();
        createCompany(main, "Beta Stores");
        click(main, R.id.btnCreateCompany);
        CreateCompany form = follow(main, CreateCompany.class);
        fill(form, "Alpha Traders");
        click(form, R.id.chkSecurity);
        type(form, R.id.edtPasswordCrCompany, "s3cret");
        click(form, R.id.btnCreateCompanyCrComp);

        click(main, R.id.btnSelectCompany);
        SelectCompany list = follow(main, SelectCompany.class);
        // "guess" is refused: no screen starts and a toast says so.
        tapCompany(list, "Alpha Traders", "guess");
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("Sorry you are not authenticated", ShadowToast.getTextOfLatestToast());
        tapCompany(list, "Alpha Traders", "s3cret");
        OptionsActivity options = follow(list, OptionsActivity.class);
        assertEquals("Alpha Traders", ((TextView) options.findViewById(R.id.tvCompanyName)).getText().toString());

        // Both ends are derived from the year start. For example, a start of 1 April gives 1 July
        // to 30 September.
        LocalDate start = LocalDate.parse(Constants.dateRangeStart);
        setPeriod(options, start.plusMonths(3), start.plusMonths(6).minusDays(1));
        assertEquals("Curr. Period " + shown(start.plusMonths(3)) + " to " + shown(start.plusMonths(6).minusDays(1)), period(options));
        // This second period replaces the first, and it is what reopening Alpha must show below.
        setPeriod(options, start.plusMonths(1), start.plusMonths(2));
        // a company with no period of its own ends where the start-up period ends, not at Alpha's end
        assertTrue(period(openCompany(main, "Beta Stores")).endsWith(" to 31/03/" + (LocalDate.now().getYear() + 1)));
        // the company keeps its period: after another company, it shows again when the company is opened
        assertEquals("Curr. Period " + shown(start.plusMonths(1)) + " to " + shown(start.plusMonths(2)),
                period(reopen(main, "Alpha Traders", "s3cret")));
    }

    @Test
    public void editCompanyRenamesItEverywhere() throws Exception {
        MainActivity main = home();
        createCompany(main, "Alpha Traders");
        createCompany(main, "Beta Stores");
        OptionsActivity options = openCompany(main, "Alpha Traders");
        LocalDate start = LocalDate.parse(Constants.dateRangeStart);
        setPeriod(options, start.plusMonths(1), start.plusMonths(3));
        receipt(day(10), "Cash", "Profit & Loss A/c", "250", "");

        Utility utility = utility(main);
        click(utility, R.id.btnCompanyEditUtility);
        SelectCompanyToEdit list = follow(utility, SelectCompanyToEdit.class);
        click(find(row((ListView) list.findViewById(R.id.lstComplist), 0), "Alpha Traders"));
        CompanyEdit edit = follow(list, CompanyEdit.class);
        type(edit, R.id.edtCompanyName, "Alpha Exports");
        click(edit, R.id.btnCreateCompanyCrComp);

        // The new name takes the old one's place in the list, and the order is kept.
        assertEquals(Arrays.asList("Alpha Exports", "Beta Stores"), selectCompanyList(main));
        options = openCompany(main, "Alpha Exports");
        assertEquals("Curr. Period " + shown(start.plusMonths(1)) + " to " + shown(start.plusMonths(3)), period(options));
        // The two ledgers are the ones a new company starts with, and the one voucher is the
        // receipt made above; all of them now sit under the new name.
        assertEquals(2, db().getTotalAcountMasterEntries("Alpha Exports"));
        assertEquals(1, db().getTotalVouchersInCompany("Alpha Exports"));
        for (String table : new String[] {"account_master", "receipt_vouchers", "date_range"}) {
            // The table name is the assertion message, so a failure names the table that still
            // holds rows under the old name.
            assertTrue(table, db().getData("select * from " + table + " where company_name = 'Alpha Traders'").isEmpty());
        }
    }

    /**
     * Each company gets one receipt; deleting one of the two must remove only that company's
     * ledgers and vouchers.
     */
    @Test
    public void deleteCompanyTakesItsLedgersAndVouchers() throws Exception {
        MainActivity main = home();
        createCompany(main, "Alpha Traders");
        createCompany(main, "Beta Stores");
        for (String company : new String[] {"Alpha Traders", "Beta Stores"}) {
            openCompany(main, company);
            receipt(day(10), "Cash", "Profit & Loss A/c", "100", "");
        }

        Utility utility = utility(main);
        click(utility, R.id.btnDeleteUtility);
        // The chooser's row 0 is Alpha Traders, the first company created.
        Dialog chooser = dialog();
        ListView companies = listIn(chooser.getWindow().getDecorView());
        clickItem(companies, 0);
        clickInDialog("Yes");
        assertEquals("Company Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // The chooser stays open after Yes, and its adapter is updated in place to the one
        // remaining company.
        assertEquals(1, companies.getAdapter().getCount());
        assertEquals("Beta Stores", companies.getAdapter().getItem(0));

        assertEquals(Arrays.asList("Beta Stores"), selectCompanyList(main));
        assertEquals(0, db().getTotalAcountMasterEntries("Alpha Traders"));
        assertEquals(0, db().getTotalVouchersInCompany("Alpha Traders"));
        // Beta keeps its two starting ledgers and its receipt.
        assertEquals(2, db().getTotalAcountMasterEntries("Beta Stores"));
        assertEquals(1, db().getTotalVouchersInCompany("Beta Stores"));
    }

    /**
     * A Capital ledger with a 1000 opening gets 300 paid into Cash. Splitting must make a
     * next-year company whose openings are the closing balances and which has no vouchers.
     */
    @Test
    public void splitCompanyCarriesClosingBalancesForward() throws Exception {
        MainActivity main = home();
        createCompany(main, "Alpha Traders");
        OptionsActivity options = openCompany(main, "Alpha Traders");
        Master master = option(options, 0, Master.class);
        click(master, R.id.btnAccountMaster);
        AccountMasters masters = follow(master, AccountMasters.class);
        click(masters, R.id.btnAddAccountMaster);
        CreateLedger ledger = follow(masters, CreateLedger.class);
        type(ledger, R.id.edtLedgerNameLedgerCreate, "Capital");
        click(ledger, R.id.actvLedgerGroupLedgerCreate);
        // The ledger's group is chosen in the search dialog.
        pick(dialog(), "Capital Account");
        type(ledger, R.id.edtLedgerAmountLedgerCreate, "1000");
        click(ledger, R.id.btnSaveNledge);
        receipt(day(10), "Cash", "Capital", "300", "");

        Utility utility = utility(main);
        click(utility, R.id.btnSplitCompany);
        SplitCompanyActivity split = follow(utility, SplitCompanyActivity.class);
        // Tapping the company row performs the split; no prompt follows.
        click(find(row((ListView) split.findViewById(R.id.lstComplist), 0), "Alpha Traders"));

        // The new company's year starts one year after the old fin_year_from, and its name adds
        // that date in dd/MM/yyyy.
        LocalDate next = LocalDate.parse(db().getData("select fin_year_from from company").get(0).get("fin_year_from")).plusYears(1);
        String newName = "Alpha Traders (" + shown(next) + ")";
        assertEquals(Arrays.asList("Alpha Traders", newName), selectCompanyList(main));
        assertEquals(next.toString(), db().getData("select books_beginning_from from company where copany_name = '" + newName + "'")
                .get(0).get("books_beginning_from"));
        openCompany(main, newName);
        // Expected openings: Cash 0 + 300 = 300 Dr (type 1); Capital 1000 Cr plus the 300 credited
        // by the receipt = 1300 Cr (type 0); Profit & Loss A/c 0 with type 1.
        assertEquals("300.0 1 / 1300.0 0 / 0.0 1", balance("Cash") + " / " + balance("Capital") + " / " + balance("Profit & Loss A/c"));
        assertEquals(0, db().getTotalVouchersInCompany(newName));
    }

    // ---- helpers ----

    /** Main → Select Company: the names it lists. */
    private List<String> selectCompanyList(MainActivity main) {
        // Each call opens a fresh Select Company screen from main and takes the first text of
        // every row, so names come in the list's own order.
        click(main, R.id.btnSelectCompany);
        ListView rows = (ListView) follow(main, SelectCompany.class).findViewById(R.id.lstComplist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) names.add(texts(row(rows, i)).get(0));
        return names;
    }

    /** Taps the company's row on SelectCompany and answers its password prompt. */
    private void tapCompany(SelectCompany list, String name, String password) {
        // The two-argument tapCompany taps the row; the prompt's first EditText then gets the
        // password before YES is pressed.
        tapCompany(list, name);
        ((EditText) editIn(dialog().getWindow().getDecorView())).setText(password);
        clickInDialog("YES");
    }

    private OptionsActivity reopen(MainActivity main, String name, String password) {
        // Goes through Select Company again instead of reusing an open screen, so the period shown
        // is the one that was stored.
        click(main, R.id.btnSelectCompany);
        SelectCompany list = follow(main, SelectCompany.class);
        tapCompany(list, name, password);
        return follow(list, OptionsActivity.class);
    }

    /** Options → Edit Date Range: both ends picked in their date pickers, then Ok. */
    private void setPeriod(OptionsActivity options, LocalDate from, LocalDate to) {
        // Each end is set through its own date picker before Ok.
        click(options, R.id.btnEditDateRange);
        Dialog range = dialog();
        pickDate(range.findViewById(R.id.edtFinyrfrDatePicker), from);
        pickDate(range.findViewById(R.id.edtFinyrtoDatePicker), to);
        click(find(range.getWindow().getDecorView(), "Ok"));
        // A dialog still showing after Ok would mean the range was refused, so every setPeriod
        // call checks for this.
        assertFalse(range.isShowing());
    }

    private void pickDate(View field, LocalDate date) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months run 0–11 while getMonthValue runs 1–12, so July (7) is passed as
        // 6.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String period(OptionsActivity options) {
        return ((TextView) options.findViewById(R.id.tvCurrentPeriod)).getText().toString();
    }

    private static String shown(LocalDate date) {
        // Converts ISO text to the screens' day-first form; for example, 2024-07-01 becomes
        // 01/07/2024.
        return Utils.formatDate(date.toString(), "yyyy-MM-dd", "dd/MM/yyyy");
    }

    private Utility utility(MainActivity main) {
        click(main, R.id.btnUtility);
        return follow(main, Utility.class);
    }

    /** The opening balance and type the open company's ledger carries. */
    private String balance(String ledger) {
        // Reads the ledger under Constants.companyName, so the wanted company must be opened
        // first. The amount is parsed as a float and printed again, so 1300 reads as 1300.0.
        return Float.parseFloat(db().getLedgerByName(ledger, Constants.companyName).get("amount")) + " "
                + db().getLedgerByName(ledger, Constants.companyName).get("type");
    }

    private static View editIn(View root) {
        // The first EditText found under root, which is the prompt's password field.
        return first(root, EditText.class);
    }
}
