/*
 * Robolectric tests that drive the Utility screen as a user would: backup, restore from the list
 * or the file picker, emergency backup and restore, mailing, the backup-folder setting, and Quit's
 * Backup & Exit. Each test builds two companies through utility(), which calls seed() for each of
 * them. books() then reads each company back through db()'s backup queries, so the books can be
 * compared before and after a restore. tapRow, tapInDialog and pick work lists, dialogs and the
 * FilePickerActivity by their visible text. Backup files are SQLite databases under
 * Constants.TOMPA_LOCATION, and count() opens them to check what they hold.
 */
package com.melnonex.satellite;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;

import com.melnonex.satellite.utils.Constants;
import com.quarinia.filepicker.FilePickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Utility's backups and restores, the settings, and Quit → Backup & Exit. */
public class BackupJobsTest extends AppTest {

    /** Two ledgers, a receipt and a payment in {@code co}, with the values the ledger and voucher screens save. */
    private void seed(String co) {
        // Set first, because the ledger, receipt and payment helpers below take no company and
        // write into whichever company is current.
        Constants.companyName = co;
        for (String name : new String[]{"Bank " + co, "Rent " + co}) {
            // For "Alpha" this gives "Bank Alpha" under Bank Accounts and "Rent Alpha" under
            // Indirect Expenses, each with 100 as its third argument.
            ledger(name, name.startsWith("Bank") ? "Bank Accounts" : "Indirect Expenses", "100", 1);
        }
        // The receipt falls on the first day of the period and the payment on the last, so both
        // lie inside the period.
        receipt(Constants.dateRangeStart, "Cash", "Bank " + co, "250", "advance");
        payment(Constants.dateRangeFinish, "Rent " + co, "Cash", "40", "");
    }

    /** The company's ledgers and vouchers, without their row ids. */
    private List<HashMap<String, String>> books(String co) {
        // Ledgers come first, then receipts, then payments, so list equality in the tests also
        // checks order.
        List<HashMap<String, String>> rows = new ArrayList<>(db().backupAccountMaster(co));
        rows.addAll(db().backupReceiptVouchers(co));
        rows.addAll(db().backupPaymentVouchers(co));
        // Keys ending in _id are dropped, so rows that a restore writes back under new ids still
        // compare equal. After seed() a company yields 6 rows (4 account rows, 1 receipt, 1
        // payment), which is the 6 the first test expects for Beta.
        for (HashMap<String, String> row : rows) row.keySet().removeIf(k -> k.endsWith("_id"));
        return rows;
    }

    /** Main with the companies Alpha and Beta and their books, at Utility. */
    private Utility utility(MainActivity main) {
        // Two companies reach the limit that the restore test runs into ("Only 2 companies are
        // allowed").
        createCompany(main, "Alpha");
        createCompany(main, "Beta");
        seed("Alpha");
        seed("Beta");
        click(main, R.id.btnUtility);
        return follow(main, Utility.class);
    }

    /**
     * Taps the first adapter position whose row view shows the text. If none does, it fails and
     * lists every row's text so the mismatch is visible.
     */
    private void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(row(list, i), text) != null) {
                clickItem(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps {@code text} in whichever open dialog shows it. */
    private void tapInDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ShadowDialog.getShownDialogs also keeps dialogs that have been dismissed, so only
            // those still showing are searched.
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no open dialog shows " + text);
    }

    /** The picker {@code from} opened, driven as a user: rows tapped in turn ("..": up), then OK; its result handed back. */
    private void pick(Activity from, String... rows) {
        // The picker is started with the exact intent that from asked for, so it receives the same
        // extras the app set.
        ShadowActivity.IntentForResult ask = shadowOf(from).getNextStartedActivityForResult();
        FilePickerActivity picker = start(FilePickerActivity.class, ask.intent);
        for (String r : rows) tapRow(picker.getListView(), r);
        click(picker, com.quarinia.filepicker.R.id.ok);
        // Hands the picker's result code and data back to from as an activity result, then idles
        // so the work it starts can run.
        shadowOf(from).receiveResult(ask.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private void deleteCompany(Utility ut, String co) {
        click(ut, R.id.btnDeleteUtility);
        // Delete opens a dialog that lists the companies. The row is tapped, then the confirmation
        // is answered Yes.
        tapRow(listIn(dialog().getWindow().getDecorView()), co);
        clickInDialog("Yes");
    }

    /** The mail the code started: ACTION_SEND with the file as a content:// stream of the FileProvider; returns the file. */
    private File mailed(Activity from) {
        // Pops the next started activity, so this must run right after the code starts the mail
        // and before anything else is started.
        Intent mail = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        File file = providerFile(uri);
        assertTrue(file + " mailed", file.length() > 0);
        return file;
    }

    private static long count(File backup, String table) {
        // The backup is itself a SQLite database, opened read-only. The finally block closes it
        // even if the count throws.
        SQLiteDatabase f = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(f, table);
        } finally {
            f.close();
        }
    }

    @Test
    public void backupThenRestoreAfterDeleteBringsBackTheBooks() throws Exception {
        MainActivity main = home();
        click(main, R.id.btnUtility);
        // With no company yet, Backup only shows a toast and starts no backup.
        click(follow(main, Utility.class), R.id.btnBackupUtility);
        assertEquals("No companies created yet!", ShadowToast.getTextOfLatestToast());
        Utility ut = utility(main);
        List<HashMap<String, String>> before = books("Alpha");

        click(ut, R.id.btnBackupUtility);
        tapCompany(follow(ut, SelectCompanyToBackup.class), "Alpha");
        // Lets the queued backup work finish before its file is read.
        idleFor(3);
        // A company's backup is written to TOMPA_LOCATION/<company>/<company>.
        File backup = new File(Constants.TOMPA_LOCATION + "/Alpha/Alpha");
        assertEquals(4, count(backup, "account_master"));
        assertEquals(1, count(backup, "receipt_vouchers"));

        // at the company limit restoring is refused with the code's message
        click(ut, R.id.btnRestoreUtility);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Only 2 companies are allowed"));

        // Deleting Alpha drops the count below the limit, so the restore that follows is allowed.
        deleteCompany(ut, "Alpha");
        assertEquals(0, books("Alpha").size());
        // a company folder that holds only an export is no backup
        File export = new File(Constants.TOMPA_LOCATION + "/Beta/Day Book.pdf");
        export.getParentFile().mkdirs();
        assertTrue(export.createNewFile());
        click(ut, R.id.btnRestoreUtility);
        ListView backups = listIn(dialog().getWindow().getDecorView());
        // Beta's folder holds only the PDF, so it is left out. Only Alpha's backup is listed,
        // followed by the Browse... entry.
        assertEquals("[Alpha, Browse...]", texts(backups).toString());
        tapRow(backups, "Alpha");
        idleFor(3);
        assertTrue(db().isCompanyAlereadyCreated("Alpha"));
        assertEquals(before, books("Alpha"));
        // Beta is untouched: its 6 rows are still there.
        assertEquals(6, books("Beta").size());
    }

    @Test
    public void restoreThroughThePickerOverTheCompanyReplacesItsBooks() throws Exception {
        MainActivity main = home();
        Utility ut = utility(main);
        List<HashMap<String, String>> before = books("Alpha");
        click(ut, R.id.btnBackupUtility);
        tapCompany(follow(ut, SelectCompanyToBackup.class), "Alpha");
        idleFor(3);
        // Beta is deleted so the restore is not refused at the limit. Alpha still exists, which
        // brings up the overwrite prompt.
        deleteCompany(ut, "Beta");

        click(ut, R.id.btnRestoreUtility);
        tapRow(listIn(dialog().getWindow().getDecorView()), "Browse...");
        // Walks the picker into tompa, then Alpha's folder, then selects Alpha's backup file.
        pick(ut, "tompa", "Alpha", "Alpha");
        clickInDialog("Yes");   // Company Already exists, Your data will be overwrite
        idleFor(3);
        // its books once, not twice
        assertEquals(before, books("Alpha"));
    }

    @Test
    public void settingsChooseBackupFolderThenBackupGoesToThePickedFolder() throws Exception {
        MainActivity main = home();
        Utility ut = utility(main);
        click(ut, R.id.btnSettingsUtility);
        PreferenceActivity settings = follow(ut, SettingsActivity.class);
        // Tapping this preference makes the next backup ask for a folder through the picker.
        tapRow(settings.getListView(), "Choose backup folder");

        click(ut, R.id.btnBackupUtility);
        SelectCompanyToBackup list = follow(ut, SelectCompanyToBackup.class);
        tapCompany(list, "Beta");
        // The picker opens in tompa/Beta. Going up twice reaches the parent of TOMPA_LOCATION, and
        // the backup then goes to <that>/Beta/Beta.
        pick(list, "..", "..");   // from tompa/Beta up to external storage, which OK picks
        File external = new File(Constants.TOMPA_LOCATION).getParentFile();
        assertTrue(texts(dialog().getWindow().getDecorView()).toString()
                .contains("location as under : " + external + "/Beta/Beta\n"));
        clickInDialog("ok");
        idleFor(3);
        assertEquals(1, count(new File(external, "Beta/Beta"), "payment_voucher"));
        assertEquals(4, count(new File(external, "Beta/Beta"), "account_master"));
        // Nothing is written to the default location when a folder has been picked.
        assertFalse(new File(Constants.TOMPA_LOCATION + "/Beta/Beta").exists());
    }

    @Test
    public void backupAndMailSendsTheCompanysBackup() throws Exception {
        MainActivity main = home();
        Utility ut = utility(main);
        click(ut, R.id.btnBackupAndMail);
        // The mail is started by the company list screen, not by Utility, so mailed() reads from
        // that list.
        BackUpAndmail list = follow(ut, BackUpAndmail.class);
        tapCompany(list, "Beta");
        idleFor(3);
        File backup = mailed(list);
        assertEquals(new File(Constants.TOMPA_LOCATION + "/Beta/Beta"), backup);
        assertEquals(1, count(backup, "receipt_vouchers"));
    }

    @Test
    public void emergencyBackupIsMailedAndItsRestoreBringsBackADeletedCompany() throws Exception {
        MainActivity main = home();
        Utility ut = utility(main);
        List<HashMap<String, String>> before = books("Alpha");
        click(ut, R.id.btnEmergencyBackup);
        clickInDialog("Ok");
        File backup = mailed(ut);
        assertEquals("backupname.db", backup.getName());
        // Unlike a company backup, the emergency file holds every company: 2 rows in its company
        // table.
        assertEquals(2, count(backup, "company"));

        deleteCompany(ut, "Alpha");
        click(ut, R.id.btnEmergencyRestore);
        clickInDialog("Yes");
        // Restoring the emergency file brings the deleted Alpha back, alongside Beta and with the
        // same books.
        pick(ut, "backupname.db");
        assertEquals("[Alpha, Beta]", db().getAllCompanies().toString());
        assertEquals(before, books("Alpha"));
    }

    @Test
    public void quitBackupAndExitBacksUpEveryCompanyThenMails() throws Exception {
        MainActivity main = home();
        utility(main);
        // Resumes main so the Quit button works on the current state, as when returning to the
        // main screen.
        getInstrumentation().callActivityOnResume(main);   // back on the main screen
        click(main, R.id.btnQuit);
        tapInDialog("Backup & Exit");
        idleFor(3);
        for (String co : new String[]{"Alpha", "Beta"}) {
            assertEquals(1, count(new File(Constants.TOMPA_LOCATION + "/" + co + "/" + co), "receipt_vouchers"));
        }
        clickInDialog("Send");
        assertEquals("backupname.db", mailed(main).getName());
        // Sending the mail is what ends the app: main is finishing afterwards.
        assertTrue(main.isFinishing());

        File beta = new File(Constants.TOMPA_LOCATION + "/Beta/Beta");   // a folder where Beta's copy goes
        // Beta's backup path is replaced by a folder that is not empty, so writing Beta's copy
        // there cannot succeed.
        assertTrue(beta.delete() && new File(beta, "x").mkdirs());
        ExecutorService background = Executors.newSingleThreadExecutor();
        // The backup runs on a real background thread. Shutting down and awaiting the executor
        // waits for it to finish, then idling delivers its result on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(background); // the backup off the main thread, as on a device
        click(main, R.id.btnQuit);
        tapInDialog("Backup & Exit");
        background.shutdown();
        assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
        idleFor(3);
        // The failed copy is reported by a toast, and the Send prompt is still offered afterwards.
        assertEquals("Sorry,We are unable to backup this company", ShadowToast.getTextOfLatestToast());
        clickInDialog("Send");
    }
}
