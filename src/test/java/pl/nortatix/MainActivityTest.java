/*
 * Robolectric check that MainActivity, started with the empty preferences each Robolectric test
 * begins with, shows exactly two pager tabs: Zaloguj first, then Zarejestruj się.
 */
package pl.nortatix;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startWithNothingStoredShowsTheLoggedOutTabs() {
        // setupActivity takes the activity through create, start and resume, so the pager and its
        // adapter exist before they are read.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Zaloguj", pager.getAdapter().getPageTitle(0));
        assertEquals("Zarejestruj się", pager.getAdapter().getPageTitle(1));
    }
}
