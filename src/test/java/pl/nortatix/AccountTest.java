/*
 * Robolectric tests of registering, logging in and logging out, driven through MainActivity and
 * LoginActivity against the server that Harness starts before each test. A patient counts as
 * logged in through the "idPatient" entry in the default shared preferences, read with -1 as the
 * absent value. Screen state is checked through the pager's tab titles and the visibility of the
 * logout menu item. Some tests call Harness.registerDevice first. Others leave the device
 * unregistered and must run the service that registration starts before the server answer arrives.
 */
package pl.nortatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.nortatix.Harness.click;
import static pl.nortatix.Harness.type;
import static pl.nortatix.Harness.waitFor;
import static pl.nortatix.Harness.waitForToast;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        // The same default preferences the app writes "idPatient" to, so each test can read the
        // stored patient directly.
        pref = PreferenceManager.getDefaultSharedPreferences(Harness.app());
    }

    static MainActivity openMain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> true);
        return activity;
    }

    /**
     * Joins the pager's page titles with ", ", e.g. "Zaloguj, Zarejestruj się" when logged out and
     * three titles when logged in.
     */
    static String tabs(MainActivity activity) {
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(adapter.getPageTitle(i));
        }
        return titles.toString();
    }

    /**
     * Builds a fresh RoboMenu and lets the activity populate it, so the result reflects the
     * logged-in state at the time of the call rather than a cached menu.
     */
    static boolean logoutShown(MainActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_logout).isVisible();
    }

    /**
     * Name, surname and phone are fixed valid values. Only the fields the cases vary, plus the
     * consent box, are parameters.
     */
    private static void fillRegisterForm(MainActivity activity, String pesel, String email, String password, String confirm,
            boolean consent) {
        type(activity, R.id.peselEditText, pesel);
        type(activity, R.id.namEditText, "Ewa");
        type(activity, R.id.surnameEditText, "Nowicka");
        type(activity, R.id.emailEditText, email);
        type(activity, R.id.passwordEditText, password);
        type(activity, R.id.confirmPasswordEditText, confirm);
        type(activity, R.id.phoneEditText, "600700800");
        ((CheckBox) activity.findViewById(R.id.confirmRegisterCheckBox)).setChecked(consent);
    }

    private static void logInWith(MainActivity activity, String email, String password) {
        type(activity, R.id.emailLoginEditText, email);
        type(activity, R.id.passwordLoginEditText, password);
        click(activity.findViewById(R.id.loginButton));
    }

    @Test
    public void registerCreatesThePatientOnTheServer() {
        // With the device registered beforehand, clicking register goes straight to the server
        // without starting a service.
        Harness.registerDevice();
        MainActivity activity = openMain();
        fillRegisterForm(activity, "02070803628", "ewa.nowicka@example.com", "tajne123", "tajne123", true);
        click(activity.findViewById(R.id.registerButton));

        waitForToast("Rejestracja przebiegła pomyślnie możesz się już zalogować ");
        long idPatient = pref.getLong("idPatient", -1);
        // The new patient must get an id above the demo patient's, and logging in with the same
        // email and MD5 password must return that same id.
        assertTrue(idPatient > Harness.DEMO_ID);
        assertEquals(idPatient, (long) new NetworkClient().login("ewa.nowicka@example.com", Utils.doMd5("tajne123"), "device-1"));
        assertEquals("Twoje wizyty, Nagrody, Wyślij sugestię", tabs(Harness.openStarted(MainActivity.class)));
    }

    @Test
    public void registerOnFirstUseRegistersTheDeviceFirst() {
        MainActivity activity = openMain();
        fillRegisterForm(activity, "02070803628", "ewa.nowicka@example.com", "tajne123", "tajne123", true);
        click(activity.findViewById(R.id.registerButton));
        // The device is not registered yet, so the click starts a service. The test waits until it
        // is queued and runs it, and only then does the registration answer arrive.
        waitFor(() -> shadowOf(Harness.app()).peekNextStartedService() != null);

        Harness.runStartedService();

        waitForToast("Rejestracja przebiegła pomyślnie możesz się już zalogować");
        assertTrue(pref.getLong("idPatient", -1) > Harness.DEMO_ID);
        assertFalse(new NetworkClient().checkEmailAbility("ewa.nowicka@example.com"));
        Harness.openStarted(LoginActivity.class);
    }

    @Test
    public void registerRefusesEachBadFieldAndATakenEmail() {
        MainActivity activity = openMain();
        // Each row holds the pesel, email, password, confirmation and expected toast. Local checks
        // show their toast at once, so it is read without waiting. 02070803628 passes the
        // check-digit rule (weighted sum 132, 10 - 2 = 8), and 02070803629 differs only in a wrong
        // check digit.
        String[][] cases = {
                { "", "ewa@example.com", "tajne123", "tajne123", "Nieprawidłowa długość numeru pesel (11 znaków)!" },
                { "02070803629", "ewa@example.com", "tajne123", "tajne123", "Niepoprawny numer pesel!" },
                { "02070803628", "ewa-example.com", "tajne123", "tajne123", "Nieprawidłowy format adresu e-mail!" },
                { "02070803628", "ewa@example.com", "tajne", "tajne", "Hasło zbyt krótkie min. 6 znaków!" },
                { "02070803628", "ewa@example.com", "tajne123", "tajne124", "Wprowadzone hasła się różnią!" },
        };
        for (String[] c : cases) {
            fillRegisterForm(activity, c[0], c[1], c[2], c[3], true);
            click(activity.findViewById(R.id.registerButton));
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Consent is tested with every other field valid, so its own refusal is the one shown.
        fillRegisterForm(activity, "02070803628", "ewa@example.com", "tajne123", "tajne123", false);
        click(activity.findViewById(R.id.registerButton));
        assertEquals("Prosimy wyrazić zgodę na przetwarzanie danych osobowych!", ShadowToast.getTextOfLatestToast());

        // Only this refusal comes from the server, so it is awaited, and no patient id may be
        // stored.
        fillRegisterForm(activity, "02070803628", Harness.DEMO_EMAIL, "tajne123", "tajne123", true);
        click(activity.findViewById(R.id.registerButton));
        waitForToast("Przykro nam, wprowadzony adres e-mail już istnieje w naszym systemie");
        assertEquals(-1, pref.getLong("idPatient", -1));
    }

    @Test
    public void logInShowsTheLoggedInTabs() {
        Harness.registerDevice();
        MainActivity activity = openMain();
        // A wrong password first, then the right one on the same screen, shows that a failed
        // attempt does not block a later login.
        logInWith(activity, Harness.DEMO_EMAIL, "zlehaslo");
        waitForToast("Nieprawidłowy login lub hasło");

        logInWith(activity, Harness.DEMO_EMAIL, Harness.DEMO_PASSWORD);
        waitForToast("Logowanie przebiegło pomyślnie!");
        assertEquals(Harness.DEMO_ID, pref.getLong("idPatient", -1));
        MainActivity main = Harness.openStarted(MainActivity.class);
        assertEquals("Twoje wizyty, Nagrody, Wyślij sugestię", tabs(main));
        assertTrue(logoutShown(main));
    }

    @Test
    public void logInOnLoginActivityStoresThePatient() {
        Harness.registerDevice();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.emailLoginEditText, Harness.DEMO_EMAIL);
        type(activity, R.id.passwordLoginEditText, Harness.DEMO_PASSWORD);
        click(activity.findViewById(R.id.loginButton));

        waitForToast("Logowanie przebiegło pomyślnie!");
        assertEquals(Harness.DEMO_ID, pref.getLong("idPatient", -1));
        assertEquals("Twoje wizyty, Nagrody, Wyślij sugestię", tabs(Harness.openStarted(MainActivity.class)));
    }

    /**
     * On first use, login also goes through the device-registration service. After it runs, the
     * toast is the registration one, yet the demo patient ends up stored.
     */
    @Test
    public void logInOnFirstUseRegistersTheDeviceFirst() {
        MainActivity activity = openMain();
        logInWith(activity, Harness.DEMO_EMAIL, Harness.DEMO_PASSWORD);
        Harness.runStartedService();

        waitForToast("Rejestracja przebiegła pomyślnie!");
        assertEquals(Harness.DEMO_ID, pref.getLong("idPatient", -1));
        assertEquals("Twoje wizyty, Nagrody, Wyślij sugestię", tabs(Harness.openStarted(MainActivity.class)));
    }

    @Test
    public void logInRefusesBadFields() {
        MainActivity activity = openMain();
        String[][] cases = {
                { "", "haslo123", "Wprowadź adres e-mail!" },
                { "jan.kowalski", "haslo123", "Nieprawidłowy format adresu e-mail!" },
                { Harness.DEMO_EMAIL, "", "Wprowadź hasło!" },
                { Harness.DEMO_EMAIL, "haslo", "Hasło zbyt krótkie min. 6 znaków!" },
        };
        for (String[] c : cases) {
            logInWith(activity, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the invalid inputs may reach the server: no registration service has been
        // started.
        assertTrue(shadowOf(Harness.app()).peekNextStartedService() == null);
    }

    @Test
    public void logOutBringsBackTheLoggedOutTabs() {
        // The demo patient is stored before MainActivity opens, so it starts in the logged-in
        // state.
        Harness.logIn(Harness.DEMO_ID);
        MainActivity activity = openMain();
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Logout happens only after the confirmation dialog's positive button is pressed. The
        // activity then finishes, the id is cleared back to absent, and the next MainActivity
        // shows the two logged-out tabs with no logout item.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(activity.isFinishing());
        assertEquals(-1, pref.getLong("idPatient", -1));
        MainActivity main = Harness.openStarted(MainActivity.class);
        assertEquals("Zaloguj, Zarejestruj się", tabs(main));
        assertFalse(logoutShown(main));
    }
}
