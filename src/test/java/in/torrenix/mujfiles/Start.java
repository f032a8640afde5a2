/*
 * Walks the app from a launcher intent to the main pager screen and captures each activity it
 * passes through. Each next activity is built from the intent the previous one started, so the
 * walk follows whatever routing the splash and intro do rather than a fixed list. Activities built
 * on AppIntroBase are clicked through slide by slide before Done. Once the pager is reached, each
 * of the five tabs is selected and captured, with TestSupport handling the server, settling and
 * PNG output.
 */
package in.torrenix.mujfiles;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.github.paolorotolo.appintro.AppIntroBase;

import in.torrenix.mujfiles.activity.PagerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app as the launcher would, with the stand-in server up, follows
 * it through the intro to the main screen and saves a PNG of each screen and tab to target/screens/.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("in.torrenix.mujfiles", "in.torrenix.mujfiles.activity.SplashScreenActivity");
        int screen = 1;
        // Builds the activity named in the intent's component and hands it the intent, so it sees
        // the launcher action and category.
        android.app.Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
        while (!(activity instanceof PagerActivity)) {
            TestSupport.capture(activity, String.format("%02d-%s", screen++, activity.getClass().getSimpleName()));
            if (activity instanceof AppIntroBase) {
                // Three Next clicks take the intro from its first slide to its fourth. Settling
                // before each capture lets the page scroll finish, and slide + 1 numbers these
                // captures 2, 3 and 4.
                for (int slide = 1; slide < 4; slide++) {
                    activity.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
                    TestSupport.settle(activity);
                    TestSupport.capture(activity, String.format("%02d-%s-%d", screen++, activity.getClass().getSimpleName(), slide + 1));
                }
                activity.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
            }
            // Advancing the paused main looper by a second runs work posted with a delay, so the
            // activity gets the chance to start its successor.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // If nothing was started, next is null and the following line throws, which ends the
            // test.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
        }
        TabLayout tabs = activity.findViewById(R.id.tab);
        // Indexed by tab position, so the order must match the tabs on the main screen.
        String[] names = {"overview", "academics", "my-campus-days", "i-on", "miscellaneous"};
        for (int tab = 0; tab < 5; tab++) {
            tabs.getTabAt(tab).select();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The shared counter keeps file names in capture order, and %02d pads them so that
            // "09-…" sorts before "10-…".
            TestSupport.capture(activity, String.format("%02d-tab-%d-%s", screen++, tab, names[tab]));
        }
    }
}
