/*
 * Base for the app's Robolectric tests. It starts BackendStub once per class, resets its switches
 * after each test, and offers helpers that act on views and wait for results. Volley answers on
 * its own threads and delivers through the main looper, so every wait idles that looper in a
 * polling loop until a condition holds or twenty seconds pass. The helpers that read toasts and
 * started intents consume what they return, so each call sees only newer events.
 */
package com.example.asd.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backendstub.BackendStub;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens against the backend stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * An account BackendStub already holds: logging in with these succeeds, and registering the
     * number again is refused.
     */
    public static final String RAVI = "9876543210", RAVI_PWD = "123456";

    /**
     * A condition that waitUntil polls after each idle of the main looper.
     */
    public abstract static class Until {
        public abstract boolean done();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @After
    public void backendBackUp() {
        BackendStub.down = false;
        BackendStub.maintenance = false;
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    public static void waitUntil(Until until) {
        // Wall-clock deadline of twenty seconds; fail throws AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.done()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short sleep gives Volley's network threads time to answer before the next
                // idle delivers their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, so that answers on their way arrive. */
    public static void idleFor(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitUntil(new Until() {
            @Override
            public boolean done() {
                // Never true before the deadline, so the looper keeps draining for the whole span;
                // for 1000 ms that is up to about a hundred rounds of 10 ms sleeps.
                return System.currentTimeMillis() > end;
            }
        });
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // onCreate connection checks and requests have been issued by the time this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static Intent nextStarted(final Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil(new Until() {
            @Override
            public boolean done() {
                // getNextStartedActivity removes the intent it returns, so a second call waits for
                // a later start.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Starts the activity that the given one started, which must be of the expected class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        // Robolectric records the start without launching it; building the activity from the
        // recorded intent keeps its extras.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        // Idling after the click runs whatever the handler posted, such as a fragment commit,
        // before the test reads the screen.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String error(View root, int id) {
        CharSequence error = ((TextView) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The next toast's text; later calls wait for a newer toast. */
    public static String nextToast() {
        waitUntil(new Until() {
            @Override
            public boolean done() {
                // A toast shown before this call also counts, unless an earlier call has already
                // reset the record.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** The newest alert dialog that shows. */
    public static AlertDialog alert() {
        final AlertDialog[] shown = new AlertDialog[1];
        waitUntil(new Until() {
            @Override
            public boolean done() {
                List<Dialog> dialogs = ShadowDialog.getShownDialogs();
                // Scans from the end, newest first, and skips dismissed dialogs and those that are
                // not AlertDialog.
                for (int i = dialogs.size() - 1; i >= 0 && shown[0] == null; i--) {
                    if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                        shown[0] = (AlertDialog) dialogs.get(i);
                    }
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }

    /** The title of the newest alert, which is then answered with its OK button. */
    public static String alertTitle() {
        AlertDialog dialog = alert();
        String title = text(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle);
        // Dialogs with no positive button are only dismissed; the idle runs the button's handler
        // before the title is returned.
        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    /** Clicks the item with the given title in the newest popup menu. */
    public static void clickPopupItem(String title) {
        // Only the newest popup is searched, so once a choice opens a submenu, the next call finds
        // that submenu's items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // A null view, with the position as id, is enough for performItemClick to reach
                // the list's item click listener.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no popup item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first: the first ListView met in child order wins, and a subtree without one
        // yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    public static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes UtilsData.isInternetConnected return false; the connected
        // Wi-Fi info makes it return true.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Logs in through LoginActivity and opens the main screen that it starts. */
    public static MainActivity login(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        type(root, R.id.edit_mobile_no, mobile);
        type(root, R.id.edit_password, password);
        click(root, R.id.btn_login);
        // Fails unless the login starts MainActivity, by timeout when nothing starts or by the
        // class check otherwise.
        return follow(login, MainActivity.class);
    }
}
