/*
 * Checks launch routing from the splash, what the intro's Done button stores and starts, and what
 * the main screen shows. Before each test the server is reset and the app's URLs are pointed at
 * it; after each test any main screen TestSupport built is destroyed. The launch helper writes
 * first_run before building the splash, so both routing branches can be checked in one test.
 */
package in.torrenix.mujfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import in.torrenix.mujfiles.activity.IntroActivity;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.activity.SplashScreenActivity;
import in.torrenix.mujfiles.fragments.Home;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch routing, intro Done, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Waits about 300 ms, then destroys the main screen only if mainScreen built one during
        // the test.
        TestSupport.finish();
    }

    /**
     * Uses commit rather than apply, so the flag is already stored when the splash reads the
     * preferences.
     */
    private Intent launch(boolean firstRunDone) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_run", firstRunDone).commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // A one-second advance runs the splash's delayed work. The splash must then have finished
        // itself, and the intent it started is returned, or null if it started none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchRoutesToIntroOnFirstRunElseToMainScreen() {
        assertEquals(IntroActivity.class.getName(), launch(false).getComponent().getClassName());
        assertEquals(PagerActivity.class.getName(), launch(true).getComponent().getClassName());
    }

    @Test
    public void introDoneStoresFirstRunAndComesBackThroughTheSplash() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Index 3 is the fourth slide, the one Start reaches after three Next clicks, so Done is
        // in place; the idle lets the pager's posted work run.
        intro.getPager().setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        // With false as the default, this fails unless Done really stored true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(intro).getBoolean("first_run", false));
        // Done returns to the splash instead of the pager, and the splash then routes on first_run
        // = true as the first test shows.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsFiveTabsWithIconsAndTheOverview() {
        PagerActivity main = TestSupport.mainScreen();
        TabLayout tabs = main.findViewById(R.id.tab);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) assertNotNull(tabs.getTabAt(i).getIcon());
        assertEquals("Overview", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = main.findViewById(R.id.viewpager);
        // A visible Home among the added fragments shows that the first tab's page is on screen.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Home && f.isVisible()));
        tabs.getTabAt(4).select();
        assertEquals("Miscellaneous", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        // Selecting tab 4 changes both the toolbar title and the pager page, which shows the tabs
        // and the pager are linked.
        assertEquals(4, pager.getCurrentItem());
    }
}
