/*
 * Shows a full-screen, four-slide introduction the first time the app runs, with colour
 * transitions between slides, no skip button and vibration on taps. When the user presses done, it
 * stores the FIRST_RUN flag as true in the default shared preferences. It then starts
 * SplashScreenActivity as a fresh task. PagerActivity reads that same flag to decide whether to
 * show this intro again.
 */
package in.torrenix.mujfiles.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.github.paolorotolo.appintro.AppIntro2;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.fragments.Intro;
import in.torrenix.mujfiles.util.Constants;

public class IntroActivity extends AppIntro2 {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title-bar and full-screen window settings are applied before super.onCreate, because
        // window features must be requested before the superclass sets the content view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setColorTransitionsEnabled(true);
        // Each slide pairs a layout with a background colour, which the colour transitions blend
        // between as the user swipes.
        addSlide(Intro.newInstance(R.layout.intro_1, "#f4de92", true));
        addSlide(Intro.newInstance(R.layout.intro_2, "#887ea7", false));
        addSlide(Intro.newInstance(R.layout.intro_3, "#f1f9fe", true));
        addSlide(Intro.newInstance(R.layout.intro_4, "#ffffeb", true));
        showSkipButton(false);
        setProgressButtonEnabled(true);
        setVibrate(true);
        setVibrateIntensity(30);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // The flag must be saved before leaving, or PagerActivity would open the intro again on
        // the next launch.
        setLocallyCachedValue(Constants.FIRST_RUN, true);
        goToActivity(SplashScreenActivity.class, true);
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Uses apply, so the write goes to disk in the background and the method does not wait for it.
     */
    public void setLocallyCachedValue(String key, Boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Marks the launch Intent with INTRO_DONE = true, so the target activity can tell it came from
     * the intro.
     */
    public void goToActivity(Class activity, boolean finish) {
        Intent i = new Intent(this, activity);
        i.putExtra(Constants.INTRO_DONE, true);
        finish();
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, including a
        // PagerActivity left behind it, so Back cannot return to the intro.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
