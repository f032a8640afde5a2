/*
 * Routes the app's entry screen. When the stored first-run flag is true it shows the splash layout
 * and opens PagerActivity after 200 ms; otherwise it opens IntroActivity after 800 ms without
 * setting a layout. Both paths finish this activity and fade between screens.
 */
package in.torrenix.mujfiles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.util.Constants;

public class SplashScreenActivity extends AppCompatActivity {
    
    /**
     * Delays in milliseconds for the two paths, read when the Handler posts the redirect.
     */
    static int mainDelay = 200;
    static int introDelay = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getLocallyCachedValueCustom(Constants.FIRST_RUN)) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.splash_screen_activity);

            //Handler to provide delay for splash_screen screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashScreenActivity.this, PagerActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, mainDelay);
        } else {
            super.onCreate(savedInstanceState);
            //Handler to provide delay for splash_screen screen
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashScreenActivity.this, IntroActivity.class);
                    // Clearing the task makes IntroActivity the only activity in a fresh task, so
                    // back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }, introDelay);
        }
    }

    @Nullable
    public Boolean getLocallyCachedValueCustom(String key) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }
}
