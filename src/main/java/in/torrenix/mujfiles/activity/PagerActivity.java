/*
 * Main screen of the app: a toolbar above five swipeable tabs (Overview, Academics, My Campus
 * Days, I-ON and Miscellaneous), built from PagerAdapter. On first run, when the FIRST_RUN
 * preference is false, it only opens IntroActivity. Otherwise it schedules a recurring I-ON
 * auto-login job and sets up the pager. Each tab selection sets the toolbar title, highlights that
 * tab's icon and posts EventBus events so the page's subscribers can refresh. Login state is read
 * as the string "true" from the default shared preferences.
 */
package in.torrenix.mujfiles.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.adapter.PagerAdapter;
import in.torrenix.mujfiles.base.BaseActivity;
import in.torrenix.mujfiles.events.AcademicsLoginEvent;
import in.torrenix.mujfiles.events.AcademicsVisibilityEvent;
import in.torrenix.mujfiles.events.AttendanceEvent;
import in.torrenix.mujfiles.events.CalendarEvent;
import in.torrenix.mujfiles.events.ContactsEvent;
import in.torrenix.mujfiles.events.GPAEvent;
import in.torrenix.mujfiles.events.IONActiveEvent;
import in.torrenix.mujfiles.events.IONLoginEvent;
import in.torrenix.mujfiles.events.MCDLoginEvent;
import in.torrenix.mujfiles.events.MCDSubEvent;
import in.torrenix.mujfiles.events.MCDVisibilityEvent;
import in.torrenix.mujfiles.events.MarksEvent;
import in.torrenix.mujfiles.events.SystemServiceEvent;
import in.torrenix.mujfiles.services.IONAutoLoginService;
import in.torrenix.mujfiles.util.Constants;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class PagerActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tab)
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // getLocallyCachedValueCustom never returns null, so unboxing the result here cannot
        // throw.
        if (getLocallyCachedValueCustom(Constants.FIRST_RUN)) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.pager_activity);
            ButterKnife.bind(this);

            // ION Auto-Login Service Start
            scheduleAutoLogin();
            checkUpdate();
            RaterActivity.appLaunched(this);

            // On the UI thread, runOnUiThread runs the code at once, so initLoading finishes
            // before the toolbar lines below it run.
            runOnUiThread(PagerActivity.this::initLoading);
            // Gives the base class this screen's toolbar, after ButterKnife.bind has filled the
            // field.
            baseToolBar = toolbar;
            toolbar.setLogo(null);
            toolbar.setTitle("Overview");
        } else {
            //----------------Intro Screen--------------
            goToActivityWithoutAnimation(IntroActivity.class);
            // super.onCreate is still called on the intro path because Android throws if an
            // activity's onCreate skips it. This activity stays open until IntroActivity clears
            // the task.
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * Tabs 0 to 4 must already exist: a missing tab or icon makes requireNonNull throw. Alpha 255
     * is fully opaque and 128 is about half, so tab 0 starts out looking selected.
     */
    public void setIcons() {
        Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(R.drawable.ic_home);
        Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(R.drawable.ic_ams);
        Objects.requireNonNull(tabLayout.getTabAt(2)).setIcon(R.drawable.ic_mcd);
        Objects.requireNonNull(tabLayout.getTabAt(3)).setIcon(R.drawable.ic_ion);
        Objects.requireNonNull(tabLayout.getTabAt(4)).setIcon(R.drawable.ic_star);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0)).getIcon()).setAlpha(255);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1)).getIcon()).setAlpha(128);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2)).getIcon()).setAlpha(128);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3)).getIcon()).setAlpha(128);
        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4)).getIcon()).setAlpha(128);
    }

    public void initLoading() {

        // The tabs come from the adapter's pages, which is why setIcons runs only after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 5 keeps every page's fragment alive, so each one stays
        // subscribed to the events posted when tabs change.
        viewPager.setOffscreenPageLimit(5);
        // Resets the shared position to the first tab, matching the icon set to full opacity by
        // setIcons.
        currentPosition = 0;
        setIcons();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each case sets the title and logo, posts that page's refresh events, then sets
                // the chosen icon to alpha 255 and the other four to 128.
                hideKeyboardFocus();
                currentPosition = tab.getPosition();
                switch (tab.getPosition()) {
                    case 0:
                        toolbar.setTitle("Overview");
                        // The Overview tab turns off the toolbar progress indicator that another
                        // tab may have left showing.
                        showToolbarProgressOnUiThread(false);
                        toolbar.setLogo(null);

                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0))
                                .getIcon())
                                .setAlpha(255);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4))
                                .getIcon())
                                .setAlpha(128);

                        break;


                    case 1:
                        // The Academics tab counts as logged in if either the AMS or the DMS flag
                        // is set. The title differs only by a trailing space between the two
                        // states.
                        if (isLoggedIn(Constants.IS_AMS_LOGGED_IN) || isLoggedIn((Constants.IS_DMS_LOGGED_IN))) {
                            toolbar.setTitle("Academics");
                        } else {
                            toolbar.setTitle("Academics ");
                        }
                        toolbar.setLogo(null);
                        // Seven events go to the default EventBus, one for each part of the
                        // Academics page that may reload or switch what it shows.
                        EventBus.getDefault().post(new AttendanceEvent());
                        EventBus.getDefault().post(new GPAEvent());
                        EventBus.getDefault().post(new ContactsEvent());
                        EventBus.getDefault().post(new CalendarEvent());
                        EventBus.getDefault().post(new MarksEvent());
                        EventBus.getDefault().post(new AcademicsLoginEvent());
                        EventBus.getDefault().post(new AcademicsVisibilityEvent());

                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1))
                                .getIcon())
                                .setAlpha(255);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4))
                                .getIcon())
                                .setAlpha(128);

                        break;


                    case 2:
                        toolbar.setLogo(null);
                        // As with Academics, login state changes the title only by a trailing
                        // space.
                        if (isLoggedIn(Constants.IS_MCD_LOGGED_IN)) {
                            toolbar.setTitle("My Campus Days");
                        } else {
                            toolbar.setTitle("My Campus Days ");
                        }
                        EventBus.getDefault().post(new MCDSubEvent());
                        EventBus.getDefault().post(new MCDLoginEvent());
                        EventBus.getDefault().post(new MCDVisibilityEvent());

                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2))
                                .getIcon())
                                .setAlpha(255);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4))
                                .getIcon())
                                .setAlpha(128);
                        break;


                    case 3:
                        toolbar.setLogo(null);
                        // The I-ON events are posted before the title is set, unlike the other
                        // tabs, so the order does not depend on login state.
                        EventBus.getDefault().post(new IONActiveEvent());
                        EventBus.getDefault().post(new IONLoginEvent());
                        if (isLoggedIn(Constants.IS_ION_LOGGED_IN)) {
                            toolbar.setTitle("I-ON");
                        } else {
                            toolbar.setTitle("I-ON ");
                        }

                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3))
                                .getIcon())
                                .setAlpha(255);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4))
                                .getIcon())
                                .setAlpha(128);
                        break;


                    case 4:
                        toolbar.setLogo(null);
                        // The Miscellaneous tab posts a single event and uses the same title
                        // whether or not the user is logged in.
                        EventBus.getDefault().post(new SystemServiceEvent());

                        toolbar.setTitle("Miscellaneous");
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(4))
                                .getIcon())
                                .setAlpha(255);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(0))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(1))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(2))
                                .getIcon())
                                .setAlpha(128);
                        Objects.requireNonNull(Objects.requireNonNull(tabLayout.getTabAt(3))
                                .getIcon())
                                .setAlpha(128);
                        break;


                }
            }

            // Reselecting the current tab does nothing, so its events are not posted again.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Nullable
    @SuppressWarnings("SameParameterValue")
    public Boolean getLocallyCachedValueCustom(String key) {

        try {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            return sharedPreferences.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the target with no flags and no finish. The caller stays on the back stack until the
     * target clears it.
     */
    public void goToActivityWithoutAnimation(Class activity) {
        Intent i = new Intent(this, activity);
        startActivity(i);
    }

    /**
     * Login state is stored as a string, and only "true" counts, with surrounding spaces ignored.
     * A missing key makes getString return null, so trim throws and the catch returns false. A
     * value of another type also ends in false.
     */
    @SuppressWarnings({"SameParameterValue"})
    private boolean isLoggedIn(String key) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            return sharedPreferences.getString(key, null).trim().equals("true");
        } catch (Exception e) {
            return false;
        }
    }

    private void scheduleAutoLogin() {
        try {
            // FirebaseJobDispatcher Instance
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

            // The job runs IONAutoLoginService again and again, each run within 0 to 1 seconds of
            // becoming due, whenever any network is available. Because it does not replace a job
            // with the same tag, launching the app again keeps the schedule already in place.
            Job job = dispatcher.newJobBuilder()
                    .setService(IONAutoLoginService.class) // service responsible for auto-login
                    .setRecurring(true) //recurring service
                    .setLifetime(Lifetime.FOREVER) // keep the job across reboots
                    .setTrigger(Trigger.executionWindow(0, 1))
                    .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL) // retry the job with exponential back-off if there is some failure
                    .setConstraints(
                            // only run on any network
                            Constraint.ON_ANY_NETWORK
                    )
                    .setReplaceCurrent(false) // do not replace a job already scheduled under this tag
                    .setTag("ionAutoLoginService") // Job tag
                    .build();

            //Schedule job
            dispatcher.mustSchedule(job);

        } catch (Exception e) {
            // mustSchedule throws when scheduling fails. The error is only printed, so the screen
            // still opens without auto-login.
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Clears keyboard focus whenever the screen comes back into view. Any failure is
            // printed and not passed on, so onResume always completes.
            hideKeyboardFocusCustom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
