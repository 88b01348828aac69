/*
 * Drives MainActivity's side screens under Robolectric. Each test starts at home(), clicks a
 * button, follows the activity that button starts, and asserts on shown texts, toasts, shared
 * preferences or the database. The licence checks run with the licence server refusing, so the
 * stored licence values must come through unchanged. The splash test writes the earlier release's
 * SQLite files through legacy() before calling home(), because the splash reads those files while
 * starting.
 */
package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.melnonex.satellite.ccavenueActivity.WebViewActivity;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** MainActivity's help, GST, licence and purchase screens, and the splash taking in the earlier release's data. */
public class MainJobsTest extends AppTest {

    @Test
    public void helpAndSupportOpensContactWebsiteAndTheReceivedMessages() throws Exception {
        MainActivity main = home();
        Intent push = new Intent(app, GCMIntentService.class).putExtra("message", "Offer ends soon");
        // The push is handled by calling onHandleIntent directly before Help opens, so the message
        // list read later holds exactly this one message.
        Robolectric.buildService(GCMIntentService.class, push).create().get().onHandleIntent(push);

        click(main, R.id.btnHelpAndSupport);
        HelpAndSupportActivity help = follow(main, HelpAndSupportActivity.class);
        click(help, R.id.btnContactUs);
        assertTrue(texts(follow(help, ContactUs.class).getWindow().getDecorView()).contains("Contact Us"));
        click(help, R.id.btnVisitWebsite);
        WebView page = (WebView) follow(help, VisitWebsiteActivity.class).findViewById(R.id.wvLoadTOMPAWebsite);
        // No page loads under the test, so the website screen is checked through the WebView
        // shadow's last requested URL.
        assertEquals("https://vendor.example/integration.html", shadowOf(page).getLastLoadedUrl());
        click(help, R.id.btnMessages);
        ListView messages = (ListView) follow(help, GCMMessage.class).findViewById(R.id.lstGCMMessages);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("Offer ends soon", texts(row(messages, 0)).get(0));
    }

    @Test
    public void gstReadinessOpens() throws Exception {
        MainActivity main = home();
        click(main, R.id.btnGSTGallery);
        assertTrue(texts(follow(main, GSTRedinessActivity.class).getWindow().getDecorView()).contains("GST Readiness"));
    }

    @Test
    public void licenceInfoShowsTheStoredLicenceAndKeepsItWhenTheServerRefuses() throws Exception {
        MainActivity main = home();
        // a demo licence stored by an earlier check
        Utils.getSharedPreference(app).edit().putString("lic_type", "Demo").putString("default_lic_type", "t")
                .putString("activation_date", Constants.dateRangeStart).putString("valid_till_date", Constants.dateRangeFinish)
                .putString("name", "Asha Rao").commit();
        // The expected validity line is the stored finish date turned from yyyy-MM-dd into
        // dd/MM/yyyy, followed by the voucher limit on a second line.
        String till = "Till " + Utils.formatDate(Constants.dateRangeFinish, "yyyy-MM-dd", "dd/MM/yyyy") + "\n(Or 100 vouchers)";

        click(main, R.id.btnLicenceInfo);
        LicenseActivity licence = follow(main, LicenseActivity.class);
        List<String> shown = texts(licence.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Demo") && shown.contains(till) && shown.contains("Asha Rao"));
        assertFalse("the wait dialog closes when the server refuses", dialog().isShowing());

        click(licence, R.id.btnUpdateLicense);
        // Refreshing against a refusing server must leave every shown text exactly as before and
        // the stored type at Demo.
        assertEquals(shown, texts(licence.getWindow().getDecorView()));
        assertFalse(dialog().isShowing());
        assertEquals("Demo", Utils.getSharedPreference(app).getString("lic_type", ""));
    }

    @Test
    public void buyNowEndsUnpaidAtTheFailureBranch() throws Exception {
        MainActivity main = home();
        click(main, R.id.btnBuyNow);
        ListView plans = listIn(dialog().getWindow().getDecorView());
        assertEquals("(a) Rs. 500.00 - 1 year validity", texts(row(plans, 0)).get(0));
        clickItem(plans, 0);
        clickInDialog("Proceed");
        Intent pay = shadowOf(main).getNextStartedActivity();
        // The amount extra carries the price as a float's string, 500.0, not the 500.00 shown in
        // the plan row.
        assertEquals("500.0", pay.getStringExtra("amount"));

        // Starting the payment screen with that intent ends at the failure branch, which reopens
        // MainActivity and shows the declined toast.
        MainActivity back = follow(start(WebViewActivity.class, pay), MainActivity.class);
        assertEquals("Transaction Declined!", ShadowToast.getTextOfLatestToast());
        // The default Demo lets a missing key pass too; only an active licence fails, and Buy Now
        // must stay visible.
        assertNotEquals("active", Utils.getSharedPreference(app).getString("lic_type", "Demo"));
        assertEquals(View.VISIBLE, back.findViewById(R.id.btnBuyNow).getVisibility());
    }

    @Test
    public void splashTakesInTheEarlierReleasesData() throws Exception {
        // Each file sits under TOMPA_LOCATION: the company list in comp, and every other table in
        // a folder named after the company.
        String dir = Constants.TOMPA_LOCATION + "/";
        // The book start is given here in dd/MM/yyyy and must come back from the new database as
        // yyyy-MM-dd.
        legacy(dir + "comp", "t1", "cnm", new String[]{"Old Traders", "2 Mill Lane", "98000", "0", "", "01/04/2025", "01/04/2025"});
        // Two ledgers, one with a blank opening amount; the check below expects Dr. stored as type
        // 1 with 500.0, and Cr. as type 0 with 0.0.
        legacy(dir + "Old Traders/ledg", "t1", "c1", new String[]{"Bank", "Bank Accounts", "500", "Dr."},
                new String[]{"Rent", "Indirect Expenses", "", "Cr."});
        legacy(dir + "Old Traders/rcpt", "vchr1", "c1", new String[]{"2025-05-01", "Bank", "Cash", "120", "r"});
        legacy(dir + "Old Traders/pmnt", "vchr1", "c1", new String[]{"2025-05-02", "Cash", "Rent", "30", "p"});
        legacy(dir + "Old Traders/jv", "vchr1", "c1", new String[]{"2025-05-03", "Rent", "Bank", "10", "j"});
        legacy(dir + "Old Traders/cont", "vchr1", "c1", new String[]{"2025-05-04", "Bank", "Cash", "50", "c"});

        MainActivity main = home();
        // The splash's recorded path must end with the Later step, and the whole record becomes
        // the failure message.
        assertTrue(story.toString(), story.toString().endsWith("-> Later\n"));
        openCompany(main, "Old Traders");
        assertEquals("2025-04-01", db().getCompanies().get(0).get("books_beginning_from"));
        assertEquals("[Bank Accounts 500.0 1, Indirect Expenses 0.0 0]", String.valueOf(
                db().backupAccountMaster("Old Traders").stream().map(l -> l.get("under_group") + " " + Float.valueOf(l.get("amount")) + " " + l.get("type")).toList()));
        // Traced from the rows above: the receipt's first ledger lands in cr_to, the payment's
        // second in dr_by and the journal's second in cr_by.
        assertEquals("Bank", db().backupReceiptVouchers("Old Traders").get(0).get("cr_to"));
        assertEquals("Rent", db().backupPaymentVouchers("Old Traders").get(0).get("dr_by"));
        assertEquals("Bank", db().backupJournalVouchers("Old Traders").get(0).get("cr_by"));
        assertEquals("50", db().backupContraVouchers("Old Traders").get(0).get("amount"));
    }

    /** A file of the earlier release: {@code table} (id, then {@code first}, c2, c3, ...) with {@code rows}. */
    private static void legacy(String path, String table, String first, String[]... rows) {
        // SQLite creates the file but not its folders, so the company folder is made first.
        new File(path).getParentFile().mkdirs();
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(path, null);
        StringBuilder columns = new StringBuilder("id integer primary key");
        // The first row fixes the column count: four values give id, first, c2, c3 and c4, so no
        // later row may be longer.
        for (int c = 1; c <= rows[0].length; c++) columns.append(", ").append(c == 1 ? first : "c" + c).append(" text");
        file.execSQL("create table " + table + " (" + columns + ")");
        for (String[] r : rows) {
            ContentValues v = new ContentValues();
            for (int c = 1; c <= r.length; c++) v.put(c == 1 ? first : "c" + c, r[c - 1]);
            file.insert(table, null, v);
        }
        file.close();
    }
}
