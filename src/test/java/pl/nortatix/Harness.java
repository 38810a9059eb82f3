package pl.nortatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import clinicweb.ClinicServer;

/**
 * Shared by the start and the tests: runs the clinic server stand-in, points the app at it, and
 * does the host's part (starting what the app asks for, waiting for its worker threads).
 */
public final class Harness {

    public static final String DEMO_EMAIL = "jan.kowalski@example.com";
    public static final String DEMO_PASSWORD = "haslo123";
    public static final long DEMO_ID = 1;

    private static ClinicServer server;

    private Harness() {
    }

    /** Starts the server stand-in once and points the app at it; later calls reset its data. */
    public static void startServer() throws IOException {
        if (server == null) {
            server = new ClinicServer();
            System.setProperty("nortatix.server.url", server.url());
        } else {
            server.reset();
        }
    }

    public static ClinicServer server() {
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores what a successful log-in leaves behind. */
    public static void logIn(long idPatient) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("idPatient", idPatient)
                .putBoolean("isRegisterFrom", true).putString("gcmId", "device-1").commit();
    }

    /** Gives the device a registration id, where the push stand-in keeps it. */
    public static void registerDevice() {
        app().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
                .putString("regId", "device-1").commit();
    }

    /** Runs the main looper until the condition holds, while the app's threads do their work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the activity that the app started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Class<T> expected) {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Does the host's part for a service the app started: runs GCMIntentService with its intent. */
    public static void runStartedService() {
        runService(shadowOf(app()).getNextStartedService());
    }

    public static void runService(Intent intent) {
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The view under root that shows the text, as a user finds a button by its label. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view shows " + text);
        }
        click(view);
    }

    /** Taps the list's row, as a user picks it. */
    public static void tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
