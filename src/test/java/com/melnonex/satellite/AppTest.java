package com.melnonex.satellite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.melnonex.satellite.db.DBHandler;
import com.melnonex.satellite.utils.Constants;
import com.melnonex.satellite.utils.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/** Drives the app's screens as a user would: start, type, click, follow the started activity, answer dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    /** What the splash asked and what was answered, one line each. */
    protected final StringBuilder story = new StringBuilder();

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTasks run in place; their network calls fail at once here (no licence server)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Constants.TOMPA_LOCATION is fixed when first read in this JVM: keep external storage (and with it the
        // FileProvider's root) under it for every test, emptied
        File external = new File(Constants.TOMPA_LOCATION).getParentFile();
        deleteAll(external);
        new File(Constants.TOMPA_LOCATION).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    /** The app started as the launcher starts it, at its main screen. */
    protected MainActivity home() throws Exception {
        return (MainActivity) launch();
    }

    /** Main → Create Company → the form filled in → Save. */
    protected void createCompany(MainActivity main, String name) {
        click(main, R.id.btnCreateCompany);
        CreateCompany form = follow(main, CreateCompany.class);
        fill(form, name);
        click(form, R.id.btnCreateCompanyCrComp);
    }

    /** The company form filled in: the name, an address, and the period's start as financial year and books' beginning. */
    protected void fill(CreateCompany form, String name) {
        type(form, R.id.edtCompanyName, name);
        type(form, R.id.edtCompanyAddress, "1 Market Road");
        type(form, R.id.edtFinFromYr, Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
        type(form, R.id.edtBokbefr, Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
    }

    /** The app started, a company created and opened: its options screen. */
    protected OptionsActivity newCompany(String name) throws Exception {
        MainActivity main = home();
        createCompany(main, name);
        return openCompany(main, name);
    }

    /** Main → Select Company → the company's row → its options screen. */
    protected OptionsActivity openCompany(MainActivity main, String name) {
        click(main, R.id.btnSelectCompany);
        SelectCompany list = follow(main, SelectCompany.class);
        tapCompany(list, name);
        return follow(list, OptionsActivity.class);
    }

    /** The button of {@code co} on a company-list screen tapped. */
    protected void tapCompany(Activity screen, String co) {
        ListView rows = (ListView) screen.findViewById(R.id.lstComplist);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View button = find(row(rows, i), co);
            if (button != null) {
                click(button);
                return;
            }
        }
        throw new AssertionError("no company " + co);
    }

    /** Taps the options screen's row {@code position} (0 Master, 1 Vouchers, 2 Reports). */
    protected <T extends Activity> T option(OptionsActivity options, int position, Class<T> cls) {
        click(row((ListView) options.findViewById(R.id.lstOptions), position).findViewById(R.id.btnCompanyName));
        return follow(options, cls);
    }

    /** The view the list's adapter makes for {@code position}. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected void clickItem(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    protected void longClickItem(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        idle();
    }

    /** What a user answers, in order of preference, when the splash asks. */
    private static final List<String> ANSWERS = Arrays.asList("Later", "Not now", "No", "Ok", "I Agree");

    /**
     * Starts the app as the launcher does: SplashActivity, the permissions it asks for granted, its 5 s delay
     * and licence calls (which fail here) run, its questions answered as a user would. Returns the screen reached.
     */
    protected Activity launch() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        idleFor(6);
        for (int step = 0; step < 10; step++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                screen = start(cls, next);
                continue;
            }
            Dialog open = openDialog(screen);
            String answer = null;
            for (int i = 0; open != null && answer == null && i < ANSWERS.size(); i++) {
                if (find(open.getWindow().getDecorView(), ANSWERS.get(i)) != null) answer = ANSWERS.get(i);
            }
            if (answer == null || !(screen instanceof SplashActivity)) break;
            story.append("Splash asks: ").append(texts(open.getWindow().getDecorView())).append(" -> ").append(answer).append('\n');
            clickInDialog(answer);
        }
        return screen;
    }

    /** The latest dialog if it is showing on {@code screen}. */
    protected Dialog openDialog(Activity screen) {
        Dialog d = dialog();
        if (d == null || !d.isShowing()) return null;
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c == screen ? d : null;
    }

    protected DBHandler db() {
        return new DBHandler(app);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that {@code from} started last, with its intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view showing {@code text} in the latest dialog, as a user taps a dialog's button. */
    protected void clickInDialog(String text) {
        View view = find(dialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' in the dialog: " + texts(dialog().getWindow().getDecorView()));
        }
        click(view);
    }

    protected static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a user sees under {@code root}, in screen order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    // ---- lists, fields and menus ----

    /** The first view under {@code root} (itself included) that is a {@code cls}, depth first. */
    protected static View first(View root, Class<?> cls) {
        if (cls.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static ListView listIn(View root) {
        return (ListView) first(root, ListView.class);
    }

    /** What each row of the list shows. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(row(list, i)));
        return out;
    }

    /** Long press on the row, then the option list's first entry, Delete. */
    protected void delete(ListView list, int position) {
        longClickItem(list, position);
        clickItem(listIn(dialog().getWindow().getDecorView()), 0);
    }

    /** Taps the item showing {@code text} in a search dialog's list. */
    protected void pick(Dialog search, String text) {
        ListView list = (ListView) search.findViewById(R.id.lstSearchOptions);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                clickItem(list, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The error the field shows, or null. */
    protected static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Taps the screen's options icon, then the item in the popup it opens. */
    protected void popup(Activity screen, int icon, int item) {
        click(screen, icon);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    // ---- books, with the values the app's screens save ----

    /** The day {@code plus} days into the company's period, as stored (yyyy-MM-dd). */
    protected static String day(int plus) {
        return LocalDate.parse(Constants.dateRangeStart).plusDays(plus).toString();
    }

    /** The same day as the screens show it (dd/MM/yyyy). */
    protected static String shown(int plus) {
        return Utils.formatDate(day(plus), "yyyy-MM-dd", "dd/MM/yyyy");
    }

    /** A ledger of the open company as CreateLedger builds it; type 1 = Dr, 0 = Cr. */
    protected void ledger(String name, String group, String amount, int type) {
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

    /** A receipt of the open company as CreateReceipt builds it. */
    protected void receipt(String date, String drBy, String crTo, String amount, String narration) {
        ContentValues r = new ContentValues();
        r.put("r_date", date);
        r.put("cr_to", crTo);
        r.put("dr_by", drBy);
        r.put("amount", amount);
        r.put("narration", narration);
        r.put("company_name", Constants.companyName);
        db().createReceipt(r);
    }

    /** A payment of the open company as CreatePaymentVoucher builds it. */
    protected void payment(String date, String drBy, String crBy, String amount, String narration) {
        ContentValues p = new ContentValues();
        p.put("date", date);
        p.put("v_no", 0);
        p.put("dr_by", drBy);
        p.put("cr_by", crBy);
        p.put("amount", amount);
        p.put("narration", narration);
        p.put("company_name", Constants.companyName);
        db().createPayment(p);
    }

    /**
     * A sales or purchase voucher ({@code kind} "sales" or "purchase") of the open company without taxes, as
     * SalesVoucherCreate and CreatePurchaseVoucher build it; {@code less} and {@code lessAmount} its first deduction.
     */
    protected void trade(String kind, String date, String party, String account, String amount,
                         String less, String lessAmount, String total, String narration) {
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
        v.put("narration", narration);
        v.put("company_name", Constants.companyName);
        v.put("is_negative", false);
        if (kind.equals("sales")) db().createSalesVoucher(v); else db().createPurchaseVoucher(v);
    }

    // ---- exports ----

    /** The intent the screen started, unwrapped from a chooser. */
    protected Intent sent(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /** The file behind the app's FileProvider Uri. */
    protected static File providerFile(Uri uri) {
        assertEquals("com.melnonex.satellite.provider", uri.getAuthority());
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external".length()));
    }

    /** The text of each page of a PDF, each followed by a line break. */
    protected static String pdf(InputStream in) throws Exception {
        PdfReader reader = new PdfReader(in.readAllBytes());
        StringBuilder text = new StringBuilder();
        for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
        reader.close();
        return text.toString();
    }

    /** The rows of an .xls's first sheet, each its cells' contents joined by '|'. */
    protected static List<String> xls(InputStream in) throws Exception {
        Sheet sheet = Workbook.getWorkbook(in).getSheet(0);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < sheet.getRows(); r++) {
            StringBuilder line = new StringBuilder();
            for (Cell c : sheet.getRow(r)) line.append(c.getContents()).append('|');
            rows.add(line.toString());
        }
        return rows;
    }
}
