/*
 * Creates company "Alpha Traders" from the main screen, opens Account Masters and drives the
 * ledger and group screens. Effects are checked in the lists, toasts, dialogs and database. The
 * helpers fill the ledger form field by field, pick groups in the search dialog and move back down
 * the screen stack with back(). back() resumes the lower screen by hand, so any list it reloads on
 * resume is current before it is read. The address book, XML export and List of Accounts are
 * reached through the same company.
 */
package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnonex.satellite.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Ledgers and groups from the app's screens, the list of accounts, the address book and the XML export. */
public class LedgerJobsTest extends AppTest {
    /**
     * Set by masters(). Tests that later call openCompany(main, ...) must have called masters()
     * first.
     */
    private MainActivity main;

    @Test
    public void createLedgersWithOpeningBalanceStateAndGstin() throws Exception {
        AccountMasters masters = masters();
        // back() resumes masters, so the list below shows both new ledgers.
        back(createTwo(masters), masters);
        // Cash and Profit & Loss A/c are the company's starting ledgers. Rows without a group or
        // GSTIN have fewer texts, and type 1 shows Dr. while type 0 shows Cr.
        assertEquals(Arrays.asList(
                Arrays.asList("Cash", "Cash-in-hand", "0.00", "Dr."),
                Arrays.asList("Profit & Loss A/c", "0.00", "Dr."),
                Arrays.asList("Ravi Traders", "Sundry Debtors", "32ABCDE1234F1Z5", "1500.00", "Dr."),
                Arrays.asList("Kumar Suppliers", "Sundry Creditors", "33AAACK4321B1Z2", "800.00", "Cr.")), rows(list(masters)));
        // the search sees the ledgers added since the screen opened
        type(masters, R.id.edtSearchMaster, "kum");
        // "kum" matches "Kumar Suppliers" though the case differs.
        assertEquals(Arrays.asList(Arrays.asList("Kumar Suppliers", "Sundry Creditors", "33AAACK4321B1Z2", "800.00", "Cr.")),
                rows(list(masters)));
        // State, address, phone and email come from contacts() in createTwo.
        HashMap<String, String> ravi = db().getLedgerByName("Ravi Traders", "Alpha Traders");
        assertEquals("Kerala (KL) 4 Beach Road 9847000001 ravi@example.com", ravi.get("state") + " " + ravi.get("ledger_address")
                + " " + ravi.get("ledger_contact_no") + " " + ravi.get("ledger_email_address"));
        assertEquals("Tamil Nadu (TN)", db().getLedgerByName("Kumar Suppliers", "Alpha Traders").get("state"));
    }

    @Test
    public void incompleteOrDuplicateLedgerIsRefused() throws Exception {
        AccountMasters masters = masters();
        CreateLedger form = newLedger(masters);
        // The checks come in order: name, group, GSTIN format, then duplicate name.
        click(form, R.id.btnSaveNledge);
        assertEquals("please enter ledger name", error(form, R.id.edtLedgerNameLedgerCreate));
        type(form, R.id.edtLedgerNameLedgerCreate, "Ravi Traders");
        click(form, R.id.btnSaveNledge);
        assertEquals("please select group", error(form, R.id.actvLedgerGroupLedgerCreate));
        // fillLedger completes the form, and then the short GSTIN "32ABC" is refused.
        fillLedger(form, "Ravi Traders", "Sundry Debtors", "1500", 1);
        type(form, R.id.edtTinGst, "32ABC");
        click(form, R.id.btnSaveNledge);
        assertEquals("Please enter correct TIN/GST No.", error(form, R.id.edtTinGst));
        // "Cash" is a starting ledger, so the save is refused with a toast.
        fillLedger(form, "Cash", "Cash-in-hand", "10", 1);
        click(form, R.id.btnSaveNledge);
        assertEquals("Ledger Already Exist!", ShadowToast.getTextOfLatestToast());
        // Nothing was saved, so only the two starting ledgers remain.
        assertEquals(2, db().getTotalAcountMasterEntries("Alpha Traders"));
    }

    @Test
    public void editLedgerRenamesItInItsVouchers() throws Exception {
        AccountMasters masters = twoWithAReceipt();
        // Alpha's sale names Ravi Traders as its party.
        trade("sales", day(11), "Ravi Traders", "Cash", "100", "", "", "100", "");
        String open = Constants.companyName;
        // Constants.companyName is switched so this sale is stored under Beta Stores, then
        // restored so the rename acts on Alpha.
        Constants.companyName = "Beta Stores"; // another company's sale to a ledger of the same name
        trade("sales", day(11), "Ravi Traders", "Cash", "100", "", "", "100", "");
        Constants.companyName = open;
        // Row 2 is Ravi Traders.
        clickItem(list(masters), 2);
        EditLedger edit = follow(masters, EditLedger.class);
        // The edit form opens with the stored GSTIN and state already filled in.
        assertEquals("32ABCDE1234F1Z5", ((EditText) edit.findViewById(R.id.edtTinGst)).getText().toString());
        assertEquals("Kerala (KL)", ((Spinner) edit.findViewById(R.id.spnState)).getSelectedItem());
        type(edit, R.id.edtLedgerNameLedgerCreate, "Ravi & Sons");
        type(edit, R.id.edtLedgerAmountLedgerCreate, "1800");
        click(edit, R.id.btnSaveNledge);
        // Saving finishes the edit screen.
        assertTrue(edit.isFinishing());
        back(edit, masters);
        assertEquals(Arrays.asList("Ravi & Sons", "Sundry Debtors", "32ABCDE1234F1Z5", "1800.00", "Dr."), rows(list(masters)).get(2));
        // The receipt's credit side takes the new name.
        assertEquals("Ravi & Sons", db().getAllReceiptVouchers().get(0).get("cr_to"));
        // Ordered by s_id, Alpha's sale comes first and takes the new name; Beta's keeps the old
        // one.
        Cursor sales = db().getReadableDatabase().rawQuery("select party from sales_voucher order by s_id", null);
        sales.moveToFirst();
        assertEquals("Ravi & Sons", sales.getString(0));
        sales.moveToNext();
        assertEquals("Ravi Traders", sales.getString(0));
        sales.close();
    }

    @Test
    public void deleteLedgerByLongPressUnlessItHasVouchers() throws Exception {
        AccountMasters masters = twoWithAReceipt();
        // deleted while a search shows it, it stays gone once the search is cleared
        type(masters, R.id.edtSearchMaster, "kum");
        // With the search on, row 0 is Kumar Suppliers.
        delete(list(masters), 0);
        clickInDialog("Yes");
        type(masters, R.id.edtSearchMaster, "");
        // With the search cleared, row 2 is Ravi Traders, which carries the receipt; the refusal
        // is the dialog's second text.
        delete(list(masters), 2);
        assertEquals("You can't delete any ledger that contains transaction,Please remove old transection and try again.",
                texts(dialog().getWindow().getDecorView()).get(1));
        // Kumar stays gone after the search is cleared, and Ravi stays.
        assertEquals(Arrays.asList("Cash", "Profit & Loss A/c", "Ravi Traders"), names(masters));
        assertEquals(3, db().getTotalAcountMasterEntries("Alpha Traders"));
    }

    @Test
    public void listOfAccountsNumbersLedgersAndDeletesOne() throws Exception {
        // Calling masters() here also sets main for openCompany below.
        createTwo(masters());
        receipt(day(10), "Cash", "Ravi Traders", "250", "");
        OptionsActivity options = openCompany(main, "Alpha Traders");
        Reports reports = option(options, 2, Reports.class);
        click(reports, R.id.btnListOfAccounts);
        AccountMasters accounts = follow(reports, AccountMasters.class);
        // Reached from Reports, this screen hides its add button.
        assertEquals(View.GONE, accounts.findViewById(R.id.btnAddAccountMaster).getVisibility());
        // The first text numbers the rows from 1, so Kumar Suppliers at index 3 shows "4".
        assertEquals(Arrays.asList("4", "Kumar Suppliers", "Sundry Creditors", "33AAACK4321B1Z2", "800.00", "Cr."), rows(list(accounts)).get(3));
        // a single ledger's delete: its name reaches DBHandler.checkTransections as stored
        delete(list(accounts), 2);
        // Ravi Traders, row 2, has a receipt, so its delete is refused by a dialog titled Error.
        assertEquals("Error", texts(dialog().getWindow().getDecorView()).get(0));
        // Row 3, Kumar Suppliers, has no vouchers and is deleted after Yes.
        delete(list(accounts), 3);
        clickInDialog("Yes");
        assertEquals(Arrays.asList("Cash", "Profit & Loss A/c", "Ravi Traders"), names(accounts));
        assertEquals(3, db().getTotalAcountMasterEntries("Alpha Traders"));
    }

    @Test
    public void sortLedgersByNameAndByGroup() throws Exception {
        AccountMasters masters = masters();
        CreateLedger form = newLedger(masters);
        fillLedger(form, "Zenith Bank", "Bank Accounts", "500", 1);
        click(form, R.id.btnSaveNledge);
        // An empty opening amount is accepted.
        fillLedger(form, "Ace Sales", "Sales Accounts", "", 0);
        click(form, R.id.btnSaveNledge);
        back(form, masters);
        popup(masters, R.id.ivOptionsMenuAccountMaster, R.id.sortByLedgerName);
        // By name, the order is alphabetical.
        assertEquals(Arrays.asList("Ace Sales", "Cash", "Profit & Loss A/c", "Zenith Bank"), names(masters));
        popup(masters, R.id.ivOptionsMenuAccountMaster, R.id.sortByLedgerGroup);
        // By group, the last three follow Bank Accounts, Cash-in-hand, Sales Accounts, and Profit
        // & Loss A/c sorts before them.
        assertEquals(Arrays.asList("Profit & Loss A/c", "Zenith Bank", "Cash", "Ace Sales"), names(masters));
    }

    @Test
    public void createGroupsUnderAParentAndDeleteOne() throws Exception {
        CreateLedger form = newLedger(masters());
        AllGroups groups = allGroups(form);
        AddGroup add = newGroup(groups);
        addGroup(add, "Retail Debtors", "Sundry Debtors");
        addGroup(add, "Online Sales", "Sales Accounts");
        assertEquals("New group created", ShadowToast.getTextOfLatestToast());
        back(add, groups);
        ListView list = (ListView) groups.findViewById(R.id.lstAccountMaster);
        // The default groups fill rows 0–27, so the new ones land at 28 and 29, and each row's
        // first text equals its index.
        assertEquals(Arrays.asList("28", "Retail Debtors", "Sundry Debtors"), texts(row(list, 28)));
        assertEquals(Arrays.asList("29", "Online Sales", "Sales Accounts"), texts(row(list, 29)));

        delete(list, 29);
        clickInDialog("Yes");
        assertEquals("Group deleted successfully", ShadowToast.getTextOfLatestToast());
        // Deleting one row leaves 29.
        assertEquals(29, list.getAdapter().getCount());
        back(groups, form);
        fillLedger(form, "Shop One", "Retail Debtors", "100", 1);
        click(form, R.id.btnSaveNledge);
        // The new group is offered in the ledger form's group picker and stored as the ledger's
        // under_group.
        assertEquals("Retail Debtors", db().getLedgerByName("Shop One", "Alpha Traders").get("under_group"));
    }

    @Test
    public void defaultOrUsedOrDuplicateGroupIsRefused() throws Exception {
        CreateLedger form = newLedger(masters());
        AllGroups groups = allGroups(form);
        AddGroup add = newGroup(groups);
        // An empty name is refused with a field error.
        click(add, R.id.btnSaveCreateLedger);
        assertEquals("Please enter group name", ((EditText) add.findViewById(R.id.edtGroupNameCreateGroup)).getError().toString());
        // The name of an existing default group is refused, whatever parent is chosen.
        addGroup(add, "Sundry Debtors", "Current Assets");
        assertEquals("Group already exists", ShadowToast.getTextOfLatestToast());
        addGroup(add, "Retail Debtors", "Sundry Debtors");
        back(add, groups);
        back(groups, form);
        fillLedger(form, "Shop One", "Retail Debtors", "100", 1);
        click(form, R.id.btnSaveNledge);

        ListView list = (ListView) allGroups(form).findViewById(R.id.lstAccountMaster);
        // Row 0 is a default group.
        delete(list, 0);
        assertEquals("You cannot delete any default group.", texts(dialog().getWindow().getDecorView()).get(1));
        // Row 28 is Retail Debtors, which now holds Shop One.
        delete(list, 28);
        assertEquals("This group contains ledger.\nPlease remove ledger and try again.", texts(dialog().getWindow().getDecorView()).get(1));
        // 28 defaults plus Retail Debtors: both refused deletes left the groups as they were.
        assertEquals(29, db().getGroupData().size());
    }

    @Test
    public void addressBookExportsTheContactsAsPdf() throws Exception {
        AccountMasters masters = masters();
        // createTwo returns its form still open, so Ace Sales is saved on the same form.
        CreateLedger form = createTwo(masters);
        // the next ledger on the same form has no contact rows: it takes none of the last one's contacts
        fillLedger(form, "Ace Sales", "Sales Accounts", "", 0);
        click(form, R.id.btnSaveNledge);
        OptionsActivity options = openCompany(main, "Alpha Traders");
        Reports reports = option(options, 2, Reports.class);
        click(reports, R.id.btnAddressBook);
        AddressBookActivity book = follow(reports, AddressBookActivity.class);
        ListView contacts = (ListView) book.findViewById(R.id.lstContactList);
        // Of the five ledgers, only the two given contact details are listed.
        assertEquals(2, contacts.getAdapter().getCount());
        // A row's texts are name, address, email and phone.
        assertEquals(Arrays.asList("Kumar Suppliers", "9 Mill Street", "kumar@example.com", "9443000002"), texts(row(contacts, 1)));

        popup(book, R.id.ivOptionsMenuDaybook, R.id.exportAsPdfMenu);
        // The export writes daybook.pdf in the company's folder and opens it with an
        // application/pdf view intent.
        File pdf = new File(Constants.TOMPA_LOCATION + "/Alpha Traders/daybook.pdf");
        Intent view = shadowOf(book).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        String text = pdf(new FileInputStream(pdf));
        for (String expected : new String[] {"Alpha Traders", "Address Book", "Ravi Traders", "4 Beach Road", "ravi@example.com",
                "9847000001", "Kumar Suppliers", "9 Mill Street"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }
        // Ace Sales has no contact details, so it is left out of the PDF.
        assertFalse(text.contains("Ace Sales"));
    }

    @Test
    public void exportMastersAsXmlNeedsTheActiveLicence() throws Exception {
        AccountMasters masters = masters();
        back(createTwo(masters), masters);
        popup(masters, R.id.ivOptionsMenuAccountMaster, R.id.exportAsXML);
        // Without the licence a dialog answers, and no ac_master.xml is written.
        assertEquals("Available in \"License Version\".", texts(dialog().getWindow().getDecorView()).get(0));
        assertFalse(new File(Constants.TOMPA_LOCATION + "/Alpha Traders/ac_master.xml").exists());
    }

    // ---- helpers ----

    /** Two ledgers made on one CreateLedger form, with opening balance, state, GSTIN and contacts. */
    private CreateLedger createTwo(AccountMasters masters) {
        // The form stays open after each save, so it is refilled for the second ledger.
        CreateLedger form = newLedger(masters);
        fillLedger(form, "Ravi Traders", "Sundry Debtors", "1500", 1);
        contacts(form, "Kerala (KL)", "32ABCDE1234F1Z5", "4 Beach Road", "9847000001", "ravi@example.com");
        click(form, R.id.btnSaveNledge);
        // Kumar's opening is a credit, type 0.
        fillLedger(form, "Kumar Suppliers", "Sundry Creditors", "800", 0);
        contacts(form, "Tamil Nadu (TN)", "33AAACK4321B1Z2", "9 Mill Street", "9443000002", "kumar@example.com");
        click(form, R.id.btnSaveNledge);
        return form;
    }

    /** Account Masters, back from the two ledgers of createTwo, Ravi Traders with a receipt. */
    private AccountMasters twoWithAReceipt() throws Exception {
        AccountMasters masters = masters();
        back(createTwo(masters), masters);
        // The receipt ties Ravi Traders to a voucher, which blocks deleting it later.
        receipt(day(10), "Cash", "Ravi Traders", "250", "");
        return masters;
    }

    private void contacts(CreateLedger form, String state, String gstin, String address, String phone, String email) {
        Spinner states = (Spinner) form.findViewById(R.id.spnState);
        // Items are compared to the state text by equals; if nothing matches, the selection stays
        // as it was.
        for (int i = 0; i < states.getCount(); i++) if (state.equals(states.getItemAtPosition(i))) states.setSelection(i);
        type(form, R.id.edtTinGst, gstin);
        type(form, R.id.edtAddressLedgerCreate, address);
        type(form, R.id.edtContactNoLedgerCreate, phone);
        type(form, R.id.edtEmailAddressLedgerCreate, email);
    }

    private void addGroup(AddGroup add, String name, String parent) {
        type(add, R.id.edtGroupNameCreateGroup, name);
        click(add, R.id.edtUnderGroupCreateGroup);
        // The parent is chosen in the group search dialog, just as fillLedger chooses a ledger's
        // group.
        pick(dialog(), parent);
        click(add, R.id.btnSaveCreateLedger);
    }

    private static ListView list(AccountMasters masters) {
        return (ListView) masters.findViewById(R.id.lstAccountMaster);
    }

    private static List<String> names(AccountMasters masters) {
        List<String> names = new ArrayList<>();
        ListView list = list(masters);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's name is read from tvNameAccountMasterEven, whatever the row's position.
            names.add(((android.widget.TextView) row(list, i).findViewById(R.id.tvNameAccountMasterEven)).getText().toString());
        }
        return names;
    }

    /** A company created and opened from the main screen, then Master → Account Masters. */
    private AccountMasters masters() throws Exception {
        // Stores the main screen in the field for later openCompany calls.
        main = home();
        createCompany(main, "Alpha Traders");
        OptionsActivity options = openCompany(main, "Alpha Traders");
        // Options row 0 is the Master screen.
        Master master = option(options, 0, Master.class);
        click(master, R.id.btnAccountMaster);
        return follow(master, AccountMasters.class);
    }

    private CreateLedger newLedger(AccountMasters masters) {
        click(masters, R.id.btnAddAccountMaster);
        return follow(masters, CreateLedger.class);
    }

    /** The ledger form's add-group button: the list of groups. */
    private AllGroups allGroups(CreateLedger form) {
        // The form's add-group button opens the list of all groups.
        click(form, R.id.btnAddGroup);
        return follow(form, AllGroups.class);
    }

    private AddGroup newGroup(AllGroups groups) {
        // The groups screen's add button uses the btnAddAccountMaster id.
        click(groups, R.id.btnAddAccountMaster);
        return follow(groups, AddGroup.class);
    }

    /** Name, group (picked in the search dialog), opening amount and its type (0 Cr, 1 Dr). */
    private void fillLedger(CreateLedger form, String name, String group, String amount, int type) {
        // Each field is overwritten, so the same form can be refilled after a save.
        type(form, R.id.edtLedgerNameLedgerCreate, name);
        click(form, R.id.actvLedgerGroupLedgerCreate);
        pick(dialog(), group);
        type(form, R.id.edtLedgerAmountLedgerCreate, amount);
        ((Spinner) form.findViewById(R.id.edtLedgerTypeLedgerCreate)).setSelection(type);
    }

    /** Back from {@code top} to {@code below}, which resumes. */
    private void back(Activity top, Activity below) {
        // The top screen finishes, the lower one is resumed by hand and idle() runs the pending
        // work, so the lower screen's resume work is done before the test reads it.
        top.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        idle();
    }
}
