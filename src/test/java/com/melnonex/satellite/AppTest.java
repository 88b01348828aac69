package com.melnonex.satellite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        type(form, R.id.edtCompanyName, name);
        type(form, R.id.edtCompanyAddress, "1 Market Road");
        type(form, R.id.edtFinFromYr, Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
        type(form, R.id.edtBokbefr, Utils.formatDate(Constants.dateRangeStart, "yyyy-MM-dd", "dd/MM/yyyy"));
        click(form, R.id.btnCreateCompanyCrComp);
    }

    /** Main → Select Company → the company's row → its options screen. */
    protected OptionsActivity openCompany(MainActivity main, String name) {
        click(main, R.id.btnSelectCompany);
        SelectCompany list = follow(main, SelectCompany.class);
        ListView rows = (ListView) list.findViewById(R.id.lstComplist);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = row(rows, i);
            View button = find(row, name);
            if (button != null) {
                button.performClick();
                idle();
                return follow(list, OptionsActivity.class);
            }
        }
        throw new AssertionError("no company " + name);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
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
        view.performClick();
        idle();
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
}
