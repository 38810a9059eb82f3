package pl.nortatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.nortatix.Harness.clickText;
import static pl.nortatix.Harness.openStarted;
import static pl.nortatix.Harness.tapRow;
import static pl.nortatix.Harness.waitFor;
import static pl.nortatix.Harness.waitForToast;
import static pl.nortatix.VisitsTest.row;
import static pl.nortatix.VisitsTest.text;
import static pl.nortatix.VisitsTest.visitList;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.nortatix.utils.NewVisitWizardConst;
import pl.nortatix.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class NewVisitTest {

    /**
     * Month 2 is the same zero-based month the date picker takes in the first test, and that
     * test's step 4 shows it as 2027-03-15.
     */
    private static final long MARCH_15 = Utils.createDate(2027, 2, 15, 0, 0).getTime();

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        Harness.logIn(Harness.DEMO_ID);
    }

    /**
     * Starts the wizard at step 2 with only the planned date, skipping the menu and the date
     * picker, for tests that do not care how step 1 was filled in.
     */
    private static NewVisitStep2Activity openStep2() {
        Intent intent = new Intent(Harness.app(), NewVisitStep2Activity.class)
                .putExtra(NewVisitWizardConst.PLANNED_DATE_LONG, MARCH_15);
        return Robolectric.buildActivity(NewVisitStep2Activity.class, intent).setup().get();
    }

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // The condition holds at once, so this only runs the main looper a single time. That lets
        // whatever setSelection queued run before the caller checks its effect, such as the
        // insurer name field being enabled.
        waitFor(() -> true);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Step 3's list, once it has come from the server. */
    private static ListView list(Activity activity) {
        // The adapter stays null until the doctor or clinic list has come back from the server, so
        // a non-null adapter means the list is ready.
        ListView list = (ListView) activity.findViewById(R.id.doctorClinicList);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void bookingAVisitWithADoctorStoresItOnTheServer() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Opening the wizard from the main screen's menu checks the same entry point a user takes;
        // later tests start at step 2 directly.
        shadowOf(main).clickMenuItem(R.id.action_new_visit);
        NewVisitStep1Activity step1 = openStarted(NewVisitStep1Activity.class);
        ((DatePicker) step1.findViewById(R.id.datePickerFirstStep)).updateDate(2027, 2, 15);
        clickText(step1, "Dalej");

        NewVisitStep2Activity step2 = openStarted(NewVisitStep2Activity.class);
        EditText insurerName = (EditText) step2.findViewById(R.id.insurerNameeditText);
        // Insurer position 2 must enable the free-text insurer name, and position 0 must disable
        // it again. Position 0 is also the insurer left selected for the booking, which step 4
        // shows as NFZ.
        select(step2, R.id.insurerSpinner, 2);
        assertTrue(insurerName.isEnabled());
        select(step2, R.id.insurerSpinner, 0);
        assertFalse(insurerName.isEnabled());
        // Daytime position 1 is what step 4 later shows as the afternoon label.
        select(step2, R.id.daytimeSpinner, 1);
        clickText(step2, "Dalej");

        NewVisitStep3Activity step3 = openStarted(NewVisitStep3Activity.class);
        // With insurer position 0, the server lists three doctors.
        assertEquals(3, list(step3).getAdapter().getCount());
        // Pressing Next with no doctor chosen must not leave step 3; it only shows a toast.
        clickText(step3, "Dalej");
        waitForToast("Proszę wybrać lekarza!");
        tapRow(list(step3), 1);
        // Row 1 is read from the list's own children, so this checks the radio button the user
        // sees, not a view made anew by the adapter.
        assertTrue(((RadioButton) list(step3).getChildAt(1).findViewById(R.id.selectedDoctorRadioButton)).isChecked());
        clickText(step3, "Dalej");

        NewVisitStep4Activity step4 = openStarted(NewVisitStep4Activity.class);
        // Step 4 shows what the earlier steps picked: the date set on step 1's picker, the
        // daytime, the doctor chosen in row 1 and the insurer.
        assertEquals("2027-03-15", shown(step4, R.id.datetextView));
        assertEquals("Po południu", shown(step4, R.id.timeTextView));
        assertEquals("Maria", shown(step4, R.id.nameDoctorTextView));
        assertEquals("Wiśniewska", shown(step4, R.id.surnameTextView));
        assertEquals("NFZ", shown(step4, R.id.insurerNametextView));
        clickText(step4, "Dodaj wizytę");

        waitForToast("Dodano nową wizyte!");
        // The demo patient has nine visits, so a list of ten means the booking reached the server;
        // the new visit is found by its id, 10.
        ListView visits = visitList(openStarted(MainActivity.class), 10);
        assertEquals("Czeka na potwierdzenie", text(row(visits, 10), R.id.statusTextView));
        assertEquals("2027-03-15", text(row(visits, 10), R.id.plannedDateTextView));
        // The title joins the doctor's and the clinic's name with a space. This visit has no
        // clinic, so the space is left at the end; the clinic booking's title starts with one
        // instead.
        assertEquals("Maria Wiśniewska ", text(row(visits, 10), R.id.title));
    }

    @Test
    public void bookingAVisitInAClinic() {
        NewVisitStep2Activity step2 = openStep2();
        ((RadioButton) step2.findViewById(R.id.clinicRadio)).setChecked(true);
        clickText(step2, "Dalej");

        NewVisitStep3Activity step3 = openStarted(NewVisitStep3Activity.class);
        assertEquals(3, list(step3).getAdapter().getCount());
        clickText(step3, "Dalej");
        // The clinic list has its own toast when nothing is picked.
        waitForToast("Proszę wybrać przychodnię!");
        tapRow(list(step3), 1);
        clickText(step3, "Dalej");

        NewVisitStep4Activity step4 = openStarted(NewVisitStep4Activity.class);
        assertEquals("Przychodnia Północ", shown(step4, R.id.clinicNameSummaryTextView));
        clickText(step4, "Dodaj wizytę");
        waitForToast("Dodano nową wizyte!");
        ListView visits = visitList(openStarted(MainActivity.class), 10);
        assertEquals(" Przychodnia Północ", text(row(visits, 10), R.id.title));
    }

    @Test
    public void aVisitTheServerRefusesIsReported() {
        // The patient is no longer on the server, which stores no visit for it.
        Harness.logIn(99);
        NewVisitStep2Activity step2 = openStep2();
        ((RadioButton) step2.findViewById(R.id.clinicRadio)).setChecked(true);
        clickText(step2, "Dalej");
        NewVisitStep3Activity step3 = openStarted(NewVisitStep3Activity.class);
        tapRow(list(step3), 1);
        clickText(step3, "Dalej");
        NewVisitStep4Activity step4 = openStarted(NewVisitStep4Activity.class);
        clickText(step4, "Dodaj wizytę");

        waitForToast("Wystąpił błąd - spróbuj ponownie za chwilę");
        // On an error step 4 stays open, so the user can try again.
        assertFalse(step4.isFinishing());
    }

    @Test
    public void listsOfStepThreeDoNotWaitForTheServer() {
        NewVisitStep2Activity step2 = openStep2();
        // While the server is held it does not answer, so opening step 3 can only return if its
        // list is fetched off the main thread.
        Harness.server().hold();
        clickText(step2, "Dalej");
        NewVisitStep3Activity doctors = openStarted(NewVisitStep3Activity.class);
        ((RadioButton) step2.findViewById(R.id.clinicRadio)).setChecked(true);
        clickText(step2, "Dalej");
        NewVisitStep3Activity clinics = openStarted(NewVisitStep3Activity.class);
        // Both screens are open with no adapter while their requests wait.
        assertNull(((ListView) doctors.findViewById(R.id.doctorClinicList)).getAdapter());
        assertNull(((ListView) clinics.findViewById(R.id.doctorClinicList)).getAdapter());

        Harness.server().release();
        // Once released, both lists fill in with three entries each.
        assertEquals(3, list(doctors).getAdapter().getCount());
        assertEquals(3, list(clinics).getAdapter().getCount());
    }

    private static void filter(Activity step3, String constraint, int count) {
        ((EditText) step3.findViewById(R.id.filterEditText)).setText(constraint);
        // Reads the list afresh on each poll, because filtering may give the list a new adapter. A
        // wrong count fails only after Harness's 15-second timeout.
        waitFor(() -> list(step3).getAdapter().getCount() == count);
    }

    @Test
    public void searchBoxFiltersDoctorsAndClinics() {
        NewVisitStep2Activity step2 = openStep2();
        // The doctor list depends on the insurer: position 1 gives two doctors, and position 2
        // gives the four seen with an empty filter below.
        select(step2, R.id.insurerSpinner, 1);
        clickText(step2, "Dalej");
        assertEquals(2, list(openStarted(NewVisitStep3Activity.class)).getAdapter().getCount());

        select(step2, R.id.insurerSpinner, 2);
        clickText(step2, "Dalej");
        NewVisitStep3Activity doctors = openStarted(NewVisitStep3Activity.class);
        // Matching ignores case and takes first names, surnames and, as the ZDROWIE case shows,
        // the clinic's name, which two doctors share. A term no doctor matches empties the list,
        // and clearing the box brings back all four.
        filter(doctors, "anna", 1);
        filter(doctors, "nowak", 1);
        filter(doctors, "ZDROWIE", 2);
        filter(doctors, "kardiolog", 0);
        filter(doctors, "", 4);

        ((RadioButton) step2.findViewById(R.id.clinicRadio)).setChecked(true);
        clickText(step2, "Dalej");
        NewVisitStep3Activity clinics = openStarted(NewVisitStep3Activity.class);
        // The clinic list is filtered in the same way: a lower-case search finds the one clinic
        // with that name, and the word all three clinics share keeps all three.
        filter(clinics, "północ", 1);
        filter(clinics, "Przychodnia", 3);
        filter(clinics, "szpital", 0);
        filter(clinics, "", 3);
    }

    @Test
    public void notLoggedInTheWizardSendsTheUserBack() {
        // Clearing the default preferences removes the patient id and the device id that logIn
        // stored.
        PreferenceManager.getDefaultSharedPreferences(Harness.app()).edit().clear().commit();
        NewVisitStep1Activity step1 = Robolectric.setupActivity(NewVisitStep1Activity.class);
        waitForToast("Nie możesz ustalić wizyty - prosimy się zalogować!");
        assertTrue(step1.isFinishing());
        // The user must be sent back to MainActivity; openStarted also takes that intent off the
        // queue, so the next check sees only what step 2 starts.
        openStarted(MainActivity.class);

        // A device id alone is not enough for step 2: it needs the patient too.
        Harness.logIn(-1);
        // With setup() done, the activity has already decided to finish in its own start-up.
        assertTrue(openStep2().isFinishing());
        openStarted(MainActivity.class);
    }
}
