/*
 * Robolectric tests of the loyalty points count, the two-step award exchange, sending suggestions
 * and the website link, each run with the demo patient logged in against the Harness server. In
 * the seeded data the patient has 120 points and the award at position 1 costs 100. The server can
 * be made to fail or to hold its answers, which the last tests use to check what the screens show
 * meanwhile. Suggestions the server received are read back from it to check what was stored.
 */
package pl.nortatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.nortatix.Harness.click;
import static pl.nortatix.Harness.clickText;
import static pl.nortatix.Harness.openStarted;
import static pl.nortatix.Harness.tapRow;
import static pl.nortatix.Harness.type;
import static pl.nortatix.Harness.waitFor;
import static pl.nortatix.Harness.waitForToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import pl.nortatix.network.NetworkClient;
import pl.nortatix.utils.NewAwardExchangeConst;

@RunWith(RobolectricTestRunner.class)
public class AwardsAndSuggestionsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh server and the demo patient stored as logged in.
        Harness.startServer();
        Harness.logIn(Harness.DEMO_ID);
    }

    /** The text of the view, once the server's answer has filled it. */
    private static String shown(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        waitFor(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    private static String points(MainActivity activity) {
        return shown(activity, R.id.pointsCounterFirstTextView);
    }

    /**
     * Opens step 1 from the main screen, first checks that "Dalej" with no award picked is
     * refused, then picks the row and returns the step 2 screen that was opened.
     */
    private static ChangeLoyaltyProgramAwardStep2Activity pickAward(int position) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity.findViewById(R.id.openChangeLoyaltyProgramBtn));
        ChangeLoyaltyProgramAwardStep1Activity step1 = openStarted(ChangeLoyaltyProgramAwardStep1Activity.class);
        ListView awards = (ListView) step1.findViewById(R.id.awardList);
        waitFor(() -> awards.getAdapter() != null);
        clickText(step1, "Dalej");
        waitForToast("Proszę wybrać nagrodę!");
        tapRow(awards, position);
        clickText(step1, "Dalej");
        return openStarted(ChangeLoyaltyProgramAwardStep2Activity.class);
    }

    @Test
    public void exchangingAnAwardDeductsItsCost() {
        assertEquals("120", points(Robolectric.setupActivity(MainActivity.class)));
        ChangeLoyaltyProgramAwardStep2Activity step2 = pickAward(1);
        assertEquals("Bezpłatna konsultacja", ((TextView) step2.findViewById(R.id.awardNameTextView)).getText().toString());
        assertEquals("100", ((TextView) step2.findViewById(R.id.awardCostTextView)).getText().toString());
        assertEquals("120", shown(step2, R.id.pointPartnerCountTextView));
        clickText(step2, "Wymień");

        waitForToast("Poprawnie zgloszono chęć wymiany punktów");
        // The main screen is reopened only after the server has deducted the cost, 120 - 100 = 20,
        // so it cannot show the old count.
        waitFor(() -> new NetworkClient().getLoyaltyProgramPoints(Harness.DEMO_ID) == 20);
        assertEquals("20", points(openStarted(MainActivity.class)));
    }

    @Test
    public void suggestionIsStoredWithItsRating() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> activity.findViewById(R.id.suggestionEditText) != null);
        type(activity, R.id.suggestionEditText, "Proszę o dłuższe godziny otwarcia");
        ((RatingBar) activity.findViewById(R.id.suggestionRatingBar)).setRating(4);
        click(activity.findViewById(R.id.sendSuggestionButton));
        waitForToast("Poprawnie wysłano sugestie");
        openStarted(MainActivity.class);

        // The second suggestion is sent from the menu's own screen without setting a rating, and
        // is stored with 0.0.
        shadowOf(activity).clickMenuItem(R.id.action_suggestion);
        SuggestionActivity suggestion = openStarted(SuggestionActivity.class);
        type(suggestion, R.id.suggestionEditText, "Miła obsługa");
        clickText(suggestion, "Wyślij sugestię");
        openStarted(MainActivity.class);
        assertEquals("Poprawnie wysłano sugestie", ShadowToast.getTextOfLatestToast());
        // The server keeps suggestions in the order they were sent, with the rating before the
        // text.
        assertEquals(Arrays.asList("1 4.0: Proszę o dłuższe godziny otwarcia", "1 0.0: Miła obsługa"),
                Harness.server().suggestions());
    }

    @Test
    public void refusalsOfAwardsAndSuggestions() {
        // The award at position 2 costs more than the 120 points, so the exchange is refused and
        // the balance stays unchanged.
        clickText(pickAward(2), "Wymień");
        waitForToast("Niestety nie posiadasz wystarczającej ilości punktów");
        assertEquals(120L, (long) new NetworkClient().getLoyaltyProgramPoints(Harness.DEMO_ID));

        SuggestionActivity suggestion = Robolectric.setupActivity(SuggestionActivity.class);
        clickText(suggestion, "Wyślij sugestię");
        waitForToast("Wprowadź treść sugestii");
        // 501 characters, one more than the 500 allowed. Neither this nor the empty text may reach
        // the server.
        type(suggestion, R.id.suggestionEditText, String.join("", Collections.nCopies(501, "a")));
        clickText(suggestion, "Wyślij sugestię");
        waitForToast("Treść sugestii zbyt długa - max. 500 znaków");
        assertEquals(Collections.emptyList(), Harness.server().suggestions());
    }

    @Test
    public void anExchangeTheServerRefusesIsReported() {
        ChangeLoyaltyProgramAwardStep2Activity step2 = pickAward(1);
        // Step 2 still shows the 120 read before the points were spent, so only the server can
        // refuse the exchange.
        assertEquals("120", shown(step2, R.id.pointPartnerCountTextView));
        // The points were spent meanwhile, so the server turns the exchange down.
        new NetworkClient().exchangeAward(Harness.DEMO_ID, 1L, null);
        clickText(step2, "Wymień");

        waitForToast("Wystąpił błąd - spróbuj ponownie za chwilę");
        // After the refusal, no activity is started: the user stays on step 2.
        assertNull(shadowOf(Harness.app()).getNextStartedActivity());
    }

    @Test
    public void pointsThatCannotBeHadAreNotShown() {
        // While the server fails, each of the three screens shows the same toast and leaves its
        // count empty. Step 2 closes itself, since it cannot offer an exchange without the count.
        Harness.server().setFailing(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowToast.showedToast("Nie można w danej chwili pobrać liczby punktów"));
        assertEquals("", ((TextView) activity.findViewById(R.id.pointsCounterFirstTextView)).getText().toString());

        // Clears the recorded toasts so that the wait below sees the award screen's own toast and
        // not the main screen's.
        ShadowToast.reset();
        LoyaltyProgramAwardActivity awards = Robolectric.setupActivity(LoyaltyProgramAwardActivity.class);
        waitForToast("Nie można w danej chwili pobrać liczby punktów");
        assertEquals("", ((TextView) awards.findViewById(R.id.pointsCounterFirstTextView)).getText().toString());

        Intent intent = new Intent(Harness.app(), ChangeLoyaltyProgramAwardStep2Activity.class)
                .putExtra(NewAwardExchangeConst.AWARD_ID, 1L).putExtra(NewAwardExchangeConst.AWARD_COST_POINT, 100L);
        ChangeLoyaltyProgramAwardStep2Activity step2 = Robolectric.buildActivity(ChangeLoyaltyProgramAwardStep2Activity.class, intent).setup().get();
        waitFor(step2::isFinishing);
        assertEquals("Nie można w danej chwili pobrać liczby punktów", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void awardScreensDoNotWaitForTheServer() {
        // While the server holds its answers, both screens still finish opening with an empty
        // count, which shows that they do not block on the request. The count appears after
        // release.
        Harness.server().hold();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LoyaltyProgramAwardActivity awards = Robolectric.setupActivity(LoyaltyProgramAwardActivity.class);
        assertEquals("", ((TextView) activity.findViewById(R.id.pointsCounterFirstTextView)).getText().toString());
        assertEquals("", ((TextView) awards.findViewById(R.id.pointsCounterFirstTextView)).getText().toString());

        Harness.server().release();
        assertEquals("120", points(activity));
        assertEquals("120", shown(awards, R.id.pointsCounterFirstTextView));
    }

    @Test
    public void websiteLinkOpensTheClinicsAddress() {
        // The link starts an ACTION_VIEW intent carrying the site's address rather than opening a
        // screen of the app.
        clickText(Robolectric.setupActivity(MainActivity.class), "Odwiedź naszą stronę internetową");
        Intent intent = shadowOf(Harness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.clinic-site.example"), intent.getData());
    }
}
