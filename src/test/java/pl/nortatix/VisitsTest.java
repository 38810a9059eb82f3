package pl.nortatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.nortatix.Harness.click;
import static pl.nortatix.Harness.clickText;
import static pl.nortatix.Harness.openStarted;
import static pl.nortatix.Harness.waitFor;
import static pl.nortatix.Harness.waitForToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import pl.nortatix.adapters.UserVisitsAdapter;
import pl.nortatix.beans.VisitBean;
import pl.nortatix.enums.VisitStatusEnum;
import pl.nortatix.items.VisitItem;
import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewVisitWizardConst;

@RunWith(RobolectricTestRunner.class)
public class VisitsTest {

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        Harness.logIn(Harness.DEMO_ID);
    }

    /** MainActivity's "Twoje wizyty" tab, once the list has come from the server. */
    static ListView visitList(MainActivity activity, int count) {
        ListView list = (ListView) activity.findViewById(R.id.userVisitList);
        // The list is loaded on a worker thread, and its adapter may be set before the expected
        // count is reached, so both the adapter and the count are waited for. A count that never
        // comes fails after Harness's 15-second timeout.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    static ListView openVisitList(int count) {
        return visitList(Robolectric.setupActivity(MainActivity.class), count);
    }

    /**
     * Visit ids and list positions differ, so rows are looked up through the adapter's item ids;
     * an unknown id fails the test at once.
     */
    static int position(ListView list, long idVisit) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == idVisit) {
                return i;
            }
        }
        throw new AssertionError("no visit " + idVisit);
    }

    static View row(ListView list, long idVisit) {
        // A fresh view from the adapter, made with no recycled view, works for rows that are off
        // the screen, but it is not the view the ListView shows.
        return list.getAdapter().getView(position(list, idVisit), null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void visitListShowsThePatientsVisits() {
        // The demo patient has nine visits; visit 2 has a doctor, a clinic, a confirmed status and
        // extra information.
        View row = row(openVisitList(9), 2);
        assertEquals("Maria Wiśniewska Przychodnia Zdrowie", text(row, R.id.title));
        assertEquals("2027-01-20", text(row, R.id.plannedDateTextView));
        assertEquals("po południu", text(row, R.id.dayTimeTextView));
        assertEquals("Potwierdzona", text(row, R.id.statusTextView));
        assertEquals("Proszę zabrać wyniki badań", text(row, R.id.additionInformationTextView));
    }

    @Test
    public void aPatientWithNoVisitsIsTold() {
        // Registers a new patient straight on the server through NetworkClient; the id it returns
        // becomes the stored log-in.
        long idPatient = new NetworkClient().register("ewa@example.com", "x", "Ewa", "Nowicka", "02070803628", "device-2", "");
        Harness.logIn(idPatient);
        // An empty list with count 0 must still be set, and the user must also get the toast.
        openVisitList(0);
        waitForToast("Nie ustaliłeś jeszcze żadnej wizyty");
    }

    @Test
    public void tappingAVisitShowsItsDetails() {
        ListView list = openVisitList(9);
        Harness.tapRow(list, position(list, 2));

        VisitInfoActivity info = openStarted(VisitInfoActivity.class);
        // The details are fetched after the screen opens, so the test waits for the doctor's name
        // before reading any field.
        waitFor(() -> ((TextView) info.findViewById(R.id.doctorInfoTextView)).getText().length() > 0);
        assertEquals("Maria Wiśniewska", ((TextView) info.findViewById(R.id.doctorInfoTextView)).getText().toString());
        assertEquals("Przychodnia Zdrowie", ((TextView) info.findViewById(R.id.clinicInfoTextView)).getText().toString());
        assertEquals("2027-01-20", ((TextView) info.findViewById(R.id.plannedDateInfoTextView)).getText().toString());
        assertEquals("po południu", ((TextView) info.findViewById(R.id.dayTimeInfoTextView)).getText().toString());
        assertEquals("Proszę zabrać wyniki badań",
                ((TextView) info.findViewById(R.id.additionalInformationInfoTextView)).getText().toString());
    }

    @Test
    public void cancellingReportsTheVisitForCancellation() {
        click(row(openVisitList(9), 1).findViewById(R.id.cancelButton));
        // The cancel button opens a confirmation screen, and only its button sends the
        // cancellation.
        clickText(openStarted(ConfirmCancelVisitActivity.class), "Odwołaj wizytę");

        waitForToast("Zgłoszono do odwołania");
        ListView list = visitList(openStarted(MainActivity.class), 9);
        // The visit is only reported for cancellation, so it stays in the list of nine with a new
        // status.
        assertEquals("Zgłoszona do anulowania", text(row(list, 1), R.id.statusTextView));

        // A visit the server no longer has is not cancelled, and the user is told so.
        Intent intent = new Intent(Harness.app(), ConfirmCancelVisitActivity.class).putExtra(NewVisitWizardConst.SELECTED_ID_VISIT, 99L);
        ConfirmCancelVisitActivity confirm = Robolectric.buildActivity(ConfirmCancelVisitActivity.class, intent).setup().get();
        clickText(confirm, "Odwołaj wizytę");
        waitForToast("Wystąpił błąd spróbuj później");
        // On a failed cancellation the confirmation screen stays open.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void pickingAProposedDateConfirmsTheVisitOnIt() {
        // Visit 5 is waiting for the patient to pick one of the dates the clinic proposed.
        click(row(openVisitList(9), 5).findViewById(R.id.selectDateButton));
        ProposeDateListActivity proposals = openStarted(ProposeDateListActivity.class);
        ListView list = (ListView) proposals.findViewById(R.id.propseListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // A recycled row shows only its own proposal's additional information.
        View recycled = list.getAdapter().getView(0, null, list);
        assertEquals("Dodatkowe informacje: Gabinet 12", text(recycled, R.id.additionInformationTextView));
        assertEquals("", text(list.getAdapter().getView(1, recycled, list), R.id.additionInformationTextView));

        clickText(proposals, "Potwierdź termin");
        // Confirming with no row tapped only shows a toast.
        waitForToast("Prosze wybrać datę");

        Harness.tapRow(list, 1);
        clickText(proposals, "Potwierdź termin");
        waitForToast("Poprawnie wykonano");
        View row = row(visitList(openStarted(MainActivity.class), 9), 5);
        assertEquals("Potwierdzona", text(row, R.id.statusTextView));
        // Picking proposal 1 confirms the visit and moves it to that proposal's date.
        assertEquals("2027-01-23", text(row, R.id.plannedDateTextView));
    }

    @Test
    public void proposedDatesCanBeTurnedDownOrTheVisitCancelled() {
        Intent intent = new Intent(Harness.app(), ProposeDateListActivity.class).putExtra(NewVisitWizardConst.SELECTED_ID_VISIT, 6L);
        clickText(Robolectric.buildActivity(ProposeDateListActivity.class, intent).setup().get(), "Poproś o inny termin");
        waitForToast("Poprawnie wykonano");
        // The new status is read straight from the server, since the screen shows only a toast.
        assertEquals(VisitStatusEnum.USER_DEMAND_ANOTHER_DATE, new NetworkClient().getVisitInfo(6L).getVisitStatusEnum());

        // The same intent is reused with its visit id replaced, so the second screen acts on visit
        // 5.
        intent.putExtra(NewVisitWizardConst.SELECTED_ID_VISIT, 5L);
        clickText(Robolectric.buildActivity(ProposeDateListActivity.class, intent).setup().get(), "Odwołaj wizytę");
        // No toast is checked here, so the test polls the server until the status has changed.
        waitFor(() -> new NetworkClient().getVisitInfo(5L).getVisitStatusEnum() == VisitStatusEnum.USER_REPORT_REJECTED);
    }

    @Test
    public void rejectedVisitShowsTheOperatorsReason() {
        // Visit 4 was rejected by the operator; its button shows the reason in an alert dialog.
        click(row(openVisitList(9), 4).findViewById(R.id.rejectReasonButton));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Lekarz jest w tym dniu na urlopie", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void pushMessageReloadsTheOpenVisitList() {
        ListView list = openVisitList(9);
        ListAdapter before = list.getAdapter();
        // Changes visit 1 on the server behind the open list, so only a reload can show the new
        // status.
        new NetworkClient().cancelVisit(1);

        // Runs GCMIntentService as the platform would on a push message, with the message text as
        // an extra.
        Harness.runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Zmiana wizyty"));
        // Compares adapter identity: a reload sets a new adapter, so the old one still being there
        // means the list has not refreshed.
        waitFor(() -> list.getAdapter() != before);
        assertEquals("Zgłoszona do anulowania", text(row(list, 1), R.id.statusTextView));
    }

    @Test
    public void eachStatusHasItsLabelColourAndActions() {
        // A null status is given its own label, and a null colour (for past visits) skips the
        // colour check. An empty action string means the row shows no action buttons.
        Object[][] cases = {
                // status, label, colour, shown actions: cancel, select date, reject reason
                { VisitStatusEnum.UNCORFIRM, "Czeka na potwierdzenie", R.color.wait_visit_label, "cancel" },
                { VisitStatusEnum.USER_DEMAND_ANOTHER_DATE, "Poprosiłeś o inny termin", R.color.wait_visit_label, "cancel" },
                { VisitStatusEnum.FUTURE, "Potwierdzona", R.color.button_success, "cancel" },
                { null, "Odczucona", R.color.button_exit, "" },
                { VisitStatusEnum.REJECTED, "Anulowana przez operatora", R.color.button_exit, "reject" },
                { VisitStatusEnum.PROPOSE_DATE_SENT, "Dostępna w innym terminie", R.color.button_success, "select" },
                { VisitStatusEnum.PROPOSE_DATE_SENT_REOPEN, "Przychodnia zmieniła termin", R.color.button_success, "select" },
                { VisitStatusEnum.PAST, "Odbyta", null, "" },
                { VisitStatusEnum.USER_REJECTED, "Anulowana przez użytkownika", R.color.button_exit, "" },
                { VisitStatusEnum.USER_REPORT_REJECTED, "Zgłoszona do anulowania", R.color.button_exit, "" },
        };
        ArrayList<VisitItem> items = new ArrayList<>();
        for (Object[] c : cases) {
            VisitBean bean = new VisitBean();
            // Ids follow insertion order, 0 to 9, so each case's position and visit id are the
            // same.
            bean.setIdVisit((long) items.size());
            bean.setVisitStatusEnum((VisitStatusEnum) c[0]);
            bean.setChangeVisitTimeReason("Zmiana grafiku");
            items.add(new VisitItem(bean));
        }
        // An activity is set up only to give the adapter a context and resources to inflate rows
        // and look up colours.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        UserVisitsAdapter adapter = new UserVisitsAdapter(activity, items);
        View row = null;
        for (int i = 0; i < cases.length; i++) {
            // The same row is handed back, as a list recycles it.
            row = adapter.getView(i, row, null);
            TextView status = (TextView) row.findViewById(R.id.statusTextView);
            assertEquals(cases[i][1], status.getText().toString());
            if (cases[i][2] != null) {
                assertEquals(cases[i][1].toString(), activity.getResources().getColor((Integer) cases[i][2]), status.getCurrentTextColor());
            }
            String actions = cases[i][3].toString();
            assertShown(row, R.id.cancelButton, actions.equals("cancel"));
            assertShown(row, R.id.cancelTextView, actions.equals("cancel"));
            assertShown(row, R.id.selectDateButton, actions.equals("select"));
            assertShown(row, R.id.selectDateTextView, actions.equals("select"));
            assertShown(row, R.id.rejectReasonButton, actions.equals("reject"));
            assertShown(row, R.id.rejectReasonTextView, actions.equals("reject"));
            // The reason the clinic changed the date is shown only when the clinic reopened the
            // visit with a new date.
            assertShown(row, R.id.changeTimeVisitReasonTextView, cases[i][0] == VisitStatusEnum.PROPOSE_DATE_SENT_REOPEN);
        }
    }

    @Test
    public void aListThatCannotBeHadIsNotShownAsNoVisits() {
        // With the server failing, the list cannot be fetched, and the screen must report that
        // instead of saying the patient has no visits.
        Harness.server().setFailing(true);
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowToast.showedToast("Nie można w danej chwili pobrać listy wizyt"));
        assertFalse(ShadowToast.showedToast("Nie ustaliłeś jeszcze żadnej wizyty"));
        // waitForToast looks only at the latest toast, so the earlier one is cleared; otherwise
        // UserVisitsActivity's toast would be taken as already shown.
        ShadowToast.reset();
        Robolectric.setupActivity(UserVisitsActivity.class);
        waitForToast("Nie można w danej chwili pobrać listy wizyt");

        Harness.server().setFailing(false);
        // With the server working again, a patient with no visits must get the empty-list toast,
        // not the error toast.
        Harness.logIn(new NetworkClient().register("ewa@example.com", "x", "Ewa", "Nowicka", "02070803628", "device-2", ""));
        Robolectric.setupActivity(UserVisitsActivity.class);
        waitForToast("Nie ustaliłeś jeszcze żadnej wizyty");
    }

    @Test
    public void visitScreensDoNotWaitForTheServer() {
        // While the server is held, each of the three screens must finish setup and stay empty;
        // setup returning at all shows the requests run off the main thread.
        Harness.server().hold();
        ListView visits = (ListView) Robolectric.setupActivity(UserVisitsActivity.class).findViewById(R.id.userVisitList);
        Intent intent = new Intent(Harness.app(), ProposeDateListActivity.class).putExtra(NewVisitWizardConst.SELECTED_ID_VISIT, 5L);
        ListView proposals = (ListView) Robolectric.buildActivity(ProposeDateListActivity.class, intent).setup().get()
                .findViewById(R.id.propseListView);
        // The same intent, still carrying visit 5, is pointed at the details screen.
        intent.setClass(Harness.app(), VisitInfoActivity.class);
        TextView doctor = (TextView) Robolectric.buildActivity(VisitInfoActivity.class, intent).setup().get()
                .findViewById(R.id.doctorInfoTextView);
        assertNull(visits.getAdapter());
        assertNull(proposals.getAdapter());
        assertEquals("", doctor.getText().toString());

        Harness.server().release();
        waitFor(() -> visits.getAdapter() != null && visits.getAdapter().getCount() == 9);
        waitFor(() -> proposals.getAdapter() != null && proposals.getAdapter().getCount() == 2);
        // After release all three screens fill in. Visit 5's doctor differs from visit 2's, which
        // the details test reads.
        waitFor(() -> doctor.getText().toString().equals("Anna Nowak"));
    }

    @Test
    public void leavingTheVisitListWhileItLoads() {
        Harness.server().hold();
        // The screen is destroyed while its request is still waiting on the held server.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Harness.server().release();
        // The server answers in turn: once it has answered this, it has answered the screen's calls.
        new NetworkClient().getUserVisitList(Harness.DEMO_ID);
        long end = System.currentTimeMillis() + 500;
        // Keeps running the main looper for half a second, so any late answers for the destroyed
        // screen are delivered inside the test, where an exception fails it.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void visitListListensOnceForPushMessages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Two tabs away the list's view is dropped, and made anew on the way back.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        visitList(activity, 9);

        // Counts the receivers registered for the visit-change broadcast; making the view again
        // must not add another one.
        long listening = shadowOf(Harness.app()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("pl.nortatix.intents.visit.confirm")).count();
        assertEquals(1, listening);
    }

    private static void assertShown(View row, int id, boolean shown) {
        // A hidden action must be GONE, so INVISIBLE also fails the check.
        assertEquals(shown ? View.VISIBLE : View.GONE, row.findViewById(id).getVisibility());
    }
}
