/*
 * Exercises every voucher screen through the UI as a user would. voucherMenu() creates a company
 * with nine ledgers and opens the vouchers menu; each test then opens a list, adds vouchers on the
 * create form, and checks list rows, edits, deletes and the menu counts. Ledgers are chosen
 * through pick(), which waits for the search dialog's filter, and amounts through enter(), which
 * focuses the field first. Lists are read after back() re-runs onResume, except right after a
 * single delete. The four simple kinds share roundTrip(), and Sales and Purchase share
 * tradeRoundTrip() with its tax and deduction lines.
 */
package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The six kinds of voucher: created, listed, edited and deleted through their own screens. */
public class VoucherJobsTest extends AppTest {
    /**
     * Kept from voucherMenu() so the sales test can later open Reports from the same options
     * screen.
     */
    private OptionsActivity options;

    /** Home → a new company → its ledgers → the options screen's Vouchers row → VouchersOptions. */
    private VouchersOptions voucherMenu() throws Exception {
        options = newCompany("Acme");
        // One ledger per group the tests pick from, each with a zero opening amount; Cash is
        // picked later without being created here.
        ledger("City Bank", "Bank Accounts", "0", 0);
        ledger("Ravi Traders", "Sundry Debtors", "0", 0);
        ledger("Mohan Stores", "Sundry Creditors", "0", 0);
        ledger("Commission", "Indirect Income", "0", 0);
        ledger("Rent", "Indirect Expenses", "0", 0);
        ledger("Freight", "Direct Expenses", "0", 0);
        ledger("Sales", "Sales Accounts", "0", 0);
        ledger("Purchase", "Purchase Accounts", "0", 0);
        ledger("VAT", "Duties & Taxes", "0", 0);
        // Row 1 of the options screen opens the vouchers menu; row 2 opens Reports.
        return option(options, 1, VouchersOptions.class);
    }

    /** Taps a ledger field, searches {@code name} in the dialog it opens and picks it. */
    private void pick(Activity form, int id, String name) throws InterruptedException {
        click(form, id);
        View search = dialog().getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.edtSearchFromList)).setText(name);
        ListView found = (ListView) search.findViewById(R.id.lstSearchOptions);
        // Up to 200 rounds, 10 ms apart, about two seconds in all; idle() in each round lets the
        // filtered results reach the list.
        for (int wait = 0; wait < 200; wait++) { // the adapter filters on its own thread
            idle();
            for (int i = 0; i < found.getAdapter().getCount(); i++) {
                // Only an exact item match is picked, so a name that is a prefix of another can't
                // select the wrong ledger.
                if (name.equals(found.getAdapter().getItem(i))) {
                    clickItem(found, i);
                    return;
                }
            }
            Thread.sleep(10);
        }
        // After about two seconds with no exact match the test fails, naming the missing ledger.
        throw new AssertionError("no ledger " + name + " to pick");
    }

    /** Taps an amount field and types into it, so its focus listeners run as they do for a user. */
    private void enter(Activity form, int id, String text) {
        // Focusing first moves focus off the previous field, so both fields' focus listeners run
        // before the text changes.
        form.findViewById(id).requestFocus();
        type(form, id, text);
    }

    /** The screen is shown again, as when the user comes back to it. */
    private static void back(Activity screen) {
        // Only onResume is called, directly through the instrumentation, with no pause before it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** Long press on a row, then Delete (0) or Delete All (1), the latter confirmed with Yes. */
    private void delete(ListView list, int position, int option) {
        longClickItem(list, position);
        // The long-press dialog's content holds the options list as its first child; index 0 is
        // Delete and index 1 is Delete All.
        clickItem((ListView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0), option);
        // Only Delete All asks for confirmation.
        if (option == 1) clickInDialog("Yes");
    }

    /**
     * Receipt, Payment, Journal and Contra share one form (ids: date, credit ledger, debit ledger, amount, save):
     * two vouchers saved, listed by date with the ledger at {@code shownLedger} of each pair, the later one edited to
     * 1600, one deleted, then all. {@code amounts} are how the list shows 250.50, 1500 and 1600.
     */
    private void roundTrip(int kind, Class<? extends Activity> listCls, int addId, Class<? extends Activity> createCls,
                               Class<? extends Activity> editCls, int listId, int[] ids, String[] first, String[] second,
                               int shownLedger, String... amounts) throws Exception {
        VouchersOptions menu = voucherMenu();
        click(menu, kind);
        Activity screen = follow(menu, listCls);
        click(screen, addId);
        Activity form = follow(screen, createCls);
        // The same form takes both vouchers: the first is dated shown(3) for 1500, the second
        // shown(1) for 250.50.
        for (String[] voucher : Arrays.asList(first, second)) {
            type(form, ids[0], voucher == first ? shown(3) : shown(1));
            pick(form, ids[1], voucher[0]);
            pick(form, ids[2], voucher[1]);
            type(form, ids[3], voucher == first ? "1500" : "250.50");
            // Saving leaves the form open, since the second pass types into the same activity.
            click(form, ids[4]);
        }
        back(screen);
        ListView list = (ListView) screen.findViewById(listId);
        // Rows are sorted by date, so the second voucher, dated earlier, comes first; each row is
        // date, shown ledger, amount.
        assertEquals(Arrays.asList(Arrays.asList(shown(1), second[shownLedger], amounts[0]), Arrays.asList(shown(3), first[shownLedger], amounts[1])),
                rows(list));
        back(menu);
        // Once resumed, the menu button's label ends with the count of saved vouchers.
        assertTrue(((Button) menu.findViewById(kind)).getText().toString().endsWith("(2)"));

        // Row 1 is the 1500 voucher, the one being edited.
        clickItem(list, 1);
        Activity edit = follow(screen, editCls);
        type(edit, ids[3], "");
        click(edit, ids[4]);
        assertFalse(edit.isFinishing()); // refused: no amount, the edit stays open
        type(edit, ids[3], "1600");
        click(edit, ids[4]);
        // With 1600 the save succeeds and the edit screen finishes.
        assertTrue(edit.isFinishing());
        back(screen);
        // Still row 1, now showing 1600 in this kind's format.
        assertEquals(Arrays.asList(shown(3), first[shownLedger], amounts[2]), rows(list).get(1));

        // A single delete refreshes the list at once, whereas Delete All below is read only after
        // a resume.
        delete(list, 0, 0);
        assertEquals(Collections.singletonList(Arrays.asList(shown(3), first[shownLedger], amounts[2])), rows(list));
        delete(list, 0, 1);
        back(screen);
        assertEquals(Collections.emptyList(), rows(list));
    }

    @Test
    public void receiptRoundTrips() throws Exception {
        // shownLedger 0 means receipts list the first picked ledger; the other three kinds pass 1
        // and list the second.
        roundTrip(R.id.btnReceipt, ReceiptVouchers.class, R.id.btnAddReceipt, CreateReceipt.class, EditReceiptVoucher.class,
                R.id.lstReceiptVouchers, new int[]{R.id.edtDateReceipt, R.id.spnCRTOReceipt, R.id.spnDRBYREceipt,
                        R.id.edtAmountReceipt, R.id.btnSaveReceipt},
                new String[]{"Ravi Traders", "Cash"}, new String[]{"Commission", "City Bank"}, 0, "250.50", "1500.00", "1600.00");
    }

    @Test
    public void paymentRoundTrips() throws Exception {
        roundTrip(R.id.btnPayment, PaymentVouchers.class, R.id.btnAddPayment, CreatePaymentVoucher.class, EditPaymentVoucher.class,
                R.id.lstPaymentVouchers, new int[]{R.id.edtDatePayment, R.id.spnCRTOPayment, R.id.spnDRBYPayment,
                        R.id.edtAmountPayment, R.id.btnSavePayment},
                new String[]{"City Bank", "Rent"}, new String[]{"City Bank", "Mohan Stores"}, 1, "250.50", "1500.00", "1600.00");
    }

    @Test
    public void journalRoundTrips() throws Exception {
        roundTrip(R.id.btnJournal, JournalVoucher.class, R.id.btnAddJournal, CreateJournalVoucher.class, EditJournalVoucher.class,
                R.id.lstJournalVouchers, new int[]{R.id.edtDateJournal, R.id.spnCRTOJournal, R.id.spnDRBYJournal,
                        R.id.edtAmountJournal, R.id.btnSaveJournal},
                new String[]{"Commission", "Ravi Traders"}, new String[]{"Sales", "Rent"}, 1, "250.50", "1500.00", "1600.00");
    }

    @Test
    public void contraRoundTrips() throws Exception {
        roundTrip(R.id.btnContra, ContraVouchers.class, R.id.btnAddContra, CreateContraVoucher.class, EditContraVoucher.class,
                R.id.lstContraVouchers, new int[]{R.id.edtDateContra, R.id.spnCRTOContra, R.id.spnDRBYContra,
                        R.id.edtAmountContra, R.id.btnSaveContra},
                new String[]{"City Bank", "Cash"}, new String[]{"Cash", "City Bank"}, 1, "250.50", "1500", "1600");
    }

    /**
     * Index order used by trade(): date, party, account, amount, tax amount, tax ledger, deduction
     * amount, deduction ledger, save.
     */
    private static final int[] SALES = {R.id.edtDateSales, R.id.spnPartySales, R.id.spnSalAccountSales, R.id.edtSalAmountSales,
            R.id.edt1AmountSales, R.id.spnTax1Sales, R.id.edtLess1Sales, R.id.spnLess1Sales, R.id.btnSaveSales};
    private static final int[] PURCHASE = {R.id.edtDatePurchase, R.id.spnPartyPurchase, R.id.spnSalAccountPurchase,
            R.id.edtSalAmountPurchase, R.id.edt1AmountPurchase, R.id.spnTax1Purchase, R.id.edtLess1Purchase,
            R.id.spnLess1Purchase, R.id.btnSavePurchase};

    /** Fills a sales or purchase form field by field as a user does, a tax and a deduction optional, and saves it. */
    private void trade(Activity form, int[] ids, String date, String party, String account, String amount,
                       String tax, String taxLedger, String less, String lessLedger) throws InterruptedException {
        type(form, ids[0], date);
        pick(form, ids[1], party);
        pick(form, ids[2], account);
        enter(form, ids[3], amount);
        // A null tax skips both its amount and its ledger; each amount is entered before its
        // ledger is picked.
        if (tax != null) {
            enter(form, ids[4], tax);
            pick(form, ids[5], taxLedger);
        }
        if (less != null) {
            enter(form, ids[6], less);
            pick(form, ids[7], lessLedger);
        }
        // Save is the last index; no dialog is answered here, so callers handle any cash warning
        // themselves.
        click(form, ids[8]);
    }

    /**
     * Sales or Purchase: a voucher with a tax and a deduction (1000 + 50 - 20), then one whose deduction exceeds it
     * (100 - 130), then one with neither (200), listed with their grand totals; an edit that changes only the narration keeps the total, also
     * when a first save was refused, one that changes the amount carries the tax and deduction over; then the first is deleted; an amount
     * changed after its tax still has the tax added.
     */
    private ListView tradeRoundTrip(Activity screen, Activity form, Class<? extends Activity> editCls, int listId, int[] ids,
                                    String party, String account, int narrationId) throws Exception {
        // Grand total: 1000 + 50 - 20 = 1030.
        trade(form, ids, shown(5), party, account, "1000", "50", "VAT", "20", "Freight");
        // A deduction above the amount is kept: 100 - 130 lists as -30.00, with Cash as the party.
        trade(form, ids, shown(2), "Cash", account, "100", null, null, "130", "Rent");
        trade(form, ids, shown(8), party, account, "200", null, null, null, null);
        back(screen);
        ListView list = (ListView) screen.findViewById(listId);
        // Sorted by date as shown(2), shown(5), shown(8), whatever the save order.
        assertEquals(Arrays.asList(Arrays.asList(shown(2), "Cash", "-30.00"), Arrays.asList(shown(5), party, "1030.00"),
                Arrays.asList(shown(8), party, "200.00")), rows(list));

        clickItem(list, 1);
        Activity edit = follow(screen, editCls);
        type(edit, narrationId, "by cheque");
        // Clearing the party makes the first save fail; the party is then picked again and saved,
        // and the total must stay 1030 with only the narration changed.
        type(edit, ids[1], "");
        click(edit, ids[8]); // refused: no party
        pick(edit, ids[1], party);
        click(edit, ids[8]);
        back(screen);
        assertEquals(Arrays.asList(shown(5), party, "1030.00"), rows(list).get(1));
        clickItem(list, 1);
        edit = follow(screen, editCls);
        // Only the amount changes, and the tax and deduction carry over: 2000 + 50 - 20 = 2030.
        enter(edit, ids[3], "2000");
        click(edit, ids[8]);
        assertTrue(edit.isFinishing());
        back(screen);
        assertEquals(Arrays.asList(shown(5), party, "2030.00"), rows(list).get(1));
        // Row 0 is the cash voucher at -30.00.
        delete(list, 0, 0);
        assertEquals(Arrays.asList(Arrays.asList(shown(5), party, "2030.00"), Arrays.asList(shown(8), party, "200.00")), rows(list));

        // The create form is still open and is reused; the amount is changed after the tax, and
        // the total must use the new amount: 400 + 30 = 430.
        type(form, ids[0], shown(9));
        pick(form, ids[1], party);
        pick(form, ids[2], account);
        enter(form, ids[3], "300");
        enter(form, ids[4], "30");
        pick(form, ids[5], "VAT");
        enter(form, ids[3], "400");
        click(form, ids[8]);
        back(screen);
        // Dated shown(9), it follows shown(8) as row 2.
        assertEquals(Arrays.asList(shown(9), party, "430.00"), rows(list).get(2));
        trade(form, ids, shown(10), party, account, "1234567.9", null, null, null, null);
        back(screen);
        // A seven-digit amount is listed with two decimals and no grouping: 1234567.9 becomes
        // 1234567.90.
        assertEquals(Arrays.asList(shown(10), party, "1234567.90"), rows(list).get(3));
        return list;
    }

    @Test
    public void salesRoundTripWithTaxesAndDeductionsAndTheDayBookListsThem() throws Exception {
        VouchersOptions menu = voucherMenu();
        click(menu, R.id.btnSales);
        SalesVoucher screen = follow(menu, SalesVoucher.class);
        click(screen, R.id.btnAddSales);
        ListView list = tradeRoundTrip(screen, follow(screen, SalesVoucherCreate.class), EditSalesVoucher.class,
                R.id.lstSalesVouchers, SALES, "Ravi Traders", "Sales", R.id.edtNarrationSales);

        // Reports is reached from the options screen kept by voucherMenu(), not from the vouchers
        // menu.
        Reports reports = option(options, 2, Reports.class);
        click(reports, R.id.btnDayBook);
        DayBook book = follow(reports, DayBook.class);
        // Day book row 0 is the edited sale: date, party indented by three spaces, account, 1, and
        // the 2030.00 total.
        assertEquals(Arrays.asList(shown(5), "   Ravi Traders", "Sales", "1", "2030.00"),
                rows((ListView) book.findViewById(R.id.lstDayBook)).get(0));
        delete(list, 0, 1);
        back(screen);
        assertEquals(Collections.emptyList(), rows(list));
    }

    @Test
    public void purchaseRoundTripsWithTaxesAndDeductions() throws Exception {
        VouchersOptions menu = voucherMenu();
        click(menu, R.id.btnPurchase);
        PurchaseVoucher screen = follow(menu, PurchaseVoucher.class);
        click(screen, R.id.btnAddPurchase);
        ListView list = tradeRoundTrip(screen, follow(screen, CreatePurchaseVoucher.class), EditPurchaseVoucher.class,
                R.id.lstPurchaseVouchers, PURCHASE, "Mohan Stores", "Purchase", R.id.edtNarrationPurchase);
        delete(list, 0, 1);
        back(screen);
        assertEquals(Collections.emptyList(), rows(list));
    }

    @Test
    public void anEmptyAmountOrLedgerIsRefusedWithTheCodesMessageAndNothingIsSaved() throws Exception {
        VouchersOptions menu = voucherMenu();
        click(menu, R.id.btnReceipt);
        ReceiptVouchers receipts = follow(menu, ReceiptVouchers.class);
        click(receipts, R.id.btnAddReceipt);
        CreateReceipt receipt = follow(receipts, CreateReceipt.class);
        type(receipt, R.id.edtDateReceipt, shown(1));
        pick(receipt, R.id.spnCRTOReceipt, "Ravi Traders");
        // The amount is blank and the debit ledger unpicked; the error lands on the amount field
        // first.
        click(receipt, R.id.btnSaveReceipt);
        assertEquals("Please enter amount", error(receipt, R.id.edtAmountReceipt));
        EditText amount = (EditText) receipt.findViewById(R.id.edtAmountReceipt);
        // Appended key by key so the field's input filter sees each one; the third decimal is
        // dropped, leaving 12.34.
        for (char key : "12.345".toCharArray()) amount.getText().append(key); // a third decimal is refused
        assertEquals("12.34", amount.getText().toString());
        click(receipt, R.id.btnSaveReceipt);
        // With an amount in place, the missing debit ledger is reported next.
        assertEquals("Please select ledger", error(receipt, R.id.spnDRBYREceipt));
        // Neither refused save stored a receipt.
        assertEquals(0, db().getTotalReceiptVouchers());

        click(menu, R.id.btnSales);
        SalesVoucher sales = follow(menu, SalesVoucher.class);
        click(sales, R.id.btnAddSales);
        SalesVoucherCreate sale = follow(sales, SalesVoucherCreate.class);
        type(sale, R.id.edtDateSales, shown(1));
        enter(sale, R.id.edtSalAmountSales, "100");
        // No party is picked, so the error sits on the party field, in this form's own
        // capitalisation.
        click(sale, R.id.btnSaveSales);
        assertEquals("Please Select Ledger", error(sale, R.id.spnPartySales));
        pick(sale, R.id.spnPartySales, "Ravi Traders");
        pick(sale, R.id.spnSalAccountSales, "Sales");
        enter(sale, R.id.edtLess1Sales, "2");
        pick(sale, R.id.spnLess1Sales, "Freight");
        // A tax amount without a tax ledger is refused even though the deduction is complete.
        enter(sale, R.id.edt1AmountSales, "5");
        click(sale, R.id.btnSaveSales);
        assertEquals("Please select ledger", error(sale, R.id.spnTax1Sales));
        assertEquals(0, db().getTotalSalesVouchers());
    }

    @Test
    public void payingCashBeyondItsBalanceIsSavedOnlyWhenTheWarningIsConfirmed() throws Exception {
        VouchersOptions menu = voucherMenu();
        click(menu, R.id.btnPayment);
        PaymentVouchers payments = follow(menu, PaymentVouchers.class);
        click(payments, R.id.btnAddPayment);
        CreatePaymentVoucher form = follow(payments, CreatePaymentVoucher.class);
        type(form, R.id.edtDatePayment, shown(1));
        pick(form, R.id.spnCRTOPayment, "Cash");
        pick(form, R.id.spnDRBYPayment, "Rent");
        type(form, R.id.edtAmountPayment, "250.50");
        click(form, R.id.btnSavePayment);
        // With no cash received in this company, paying 250.50 from Cash warns of a balance of
        // -250.5.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Negative Cash -250.5"));
        // Cancel saves nothing; saving again and choosing Proceed stores the voucher.
        clickInDialog("Cancel");
        assertEquals(0, db().getTotalPaymentVouchers());
        click(form, R.id.btnSavePayment);
        clickInDialog("Proceed");
        assertEquals(1, db().getTotalPaymentVouchers());

        click(menu, R.id.btnPurchase);
        PurchaseVoucher purchases = follow(menu, PurchaseVoucher.class);
        click(purchases, R.id.btnAddPurchase);
        CreatePurchaseVoucher purchase = follow(purchases, CreatePurchaseVoucher.class);
        // A cash purchase of 500 raises the same warning, accepted here with Proceed.
        trade(purchase, PURCHASE, shown(1), "Cash", "Purchase", "500", null, null, null, null);
        clickInDialog("Proceed");
        // the next purchase, on credit, is saved without a warning left over from the cash one
        trade(purchase, PURCHASE, shown(2), "Mohan Stores", "Purchase", "100", null, null, null, null);
        // Both purchases are stored.
        assertEquals(2, db().getTotalPurhcaseVoucher());
    }
}
