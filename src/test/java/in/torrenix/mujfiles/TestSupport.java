package in.torrenix.mujfiles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Starts the stand-in server once, points the app's URLs at it, and drives the main looper. */
public class TestSupport {
    public static StandInServer server;
    public static ActivityController<PagerActivity> main;

    public static synchronized StandInServer startServer() throws Exception {
        if (server == null) {
            server = new StandInServer().start(80);
        }
        server.reset();
        for (Field field : Constants.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class && field.get(null) != null) {
                String value = (String) field.get(null);
                for (String[] site : StandInServer.SITES) {
                    if (value.startsWith(site[0])) field.set(null, server.baseUrl() + site[1] + value.substring(site[0].length()));
                }
            }
        }
        return server;
    }

    /** The main screen as the splash starts it once the intro is done. */
    public static PagerActivity mainScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(Constants.FIRST_RUN, true).commit();
        main = Robolectric.buildActivity(PagerActivity.class).setup();
        recordSnackbars(main.get());
        idle();
        return main.get();
    }

    /** The main screen started again on this tab, as a user reopens the app with what it has cached. */
    public static PagerActivity reopen(int tab) {
        finish();
        PagerActivity activity = mainScreen();
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(tab).select();
        settle(activity);
        return activity;
    }

    /** Ends the main screen, so that its fragments leave the event bus. */
    public static void finish() {
        // Lets the requests still in flight land while the screen is there to take them.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        if (main != null) main.pause().stop().destroy();
        main = null;
    }

    /** The fragment of this class that is added and showing, or null. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving() && fragment.getView() != null) return type.cast(fragment);
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's background requests finish. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, () -> "");
    }

    public static void waitFor(BooleanSupplier condition, Supplier<String> seen) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting " + seen.get());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts of the snackbars shown on the main screen, in order, as they are added to its window. */
    private static final List<String> snackbars = new CopyOnWriteArrayList<>();

    private static void recordSnackbars(Activity activity) {
        snackbars.clear();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = child.findViewById(android.support.design.R.id.snackbar_text);
                if (text != null) snackbars.add(text.getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /** Waits for a snackbar with this text, and forgets it and those before it. */
    public static void waitForSnackbar(Activity activity, String text) {
        waitFor(() -> snackbars.contains(text), () -> "for " + text + "; shown: " + snackbars);
        while (!snackbars.remove(0).equals(text)) {
            // Drops the snackbars shown before this one.
        }
    }

    /** A user's pull on a pull-to-refresh view: the view starts refreshing and calls its listener. */
    public static void pull(SwipeRefreshLayout view) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        view.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /** Lets a page scroll and colour change run to their end: about a second of frames, each drawn as the screen would. */
    public static void settle(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /** A user's touch on a window at this point, a tap or a pull down by dy: it reaches whatever view there takes it. */
    public static void touch(View window, float x, float y, float dy) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 16 * step, MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** A user's touch at the top left corner of where this view lies, whatever is drawn above it there. */
    public static void touchWhere(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + 2, at[1] + 2, dy);
    }

    /** Saves a PNG of the activity's window to target/screens/NAME.png. */
    public static void capture(Activity activity, String name) throws IOException {
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
