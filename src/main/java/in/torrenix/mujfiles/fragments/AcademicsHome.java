/*
 * Shows the academics home screen inside PagerActivity's ams_root_container. Five buttons each
 * swap a different fragment into that container, and a sixth opens a logout confirmation; clicks
 * reach these methods through the ButterKnife binding made in onCreateView. Logout chooses the AMS
 * or the DMS set of cached keys by the cached IS_AMS_LOGGED_IN flag, deletes them through the
 * activity, then shows the Academics login fragment and sets a toolbar title ending in a space.
 * The fragment stays registered on the default EventBus from its first onCreateView until
 * onDestroy. While registered, it hides the toolbar progress when an AcademicsVisibilityEvent
 * arrives and the title has no trailing space.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.events.AcademicsVisibilityEvent;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static in.torrenix.mujfiles.util.Constants.*;

/**
 * logout, goToLogin and newVisibilityEvent cast getActivity() to PagerActivity, so the fragment
 * must be hosted by that activity for them to work.
 */
public class AcademicsHome extends Fragment {

    /**
     * Holds the layout inflated in onCreateView and is reassigned each time the view is recreated.
     */
    View rootView;



    /**
     * Inflates fragment_ams_home without attaching it to container, because the fragment manager
     * attaches the returned view itself. It then binds the click methods below to the layout's
     * buttons.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.fragment_ams_home,container,false);
        ButterKnife.bind(this,rootView);

        // onCreateView can run again on the same instance when its view is rebuilt, and EventBus
        // rejects a second register of the same subscriber. The check avoids that, and the
        // matching unregister waits until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Replaces whatever fragment is in ams_root_container with a new Attendance fragment tagged
     * "Attendance", fading between them, without adding to the back stack. commitAllowingStateLoss
     * lets the commit proceed after the activity has saved its state, where commit() would throw,
     * but the change can then be lost on restore. requireNonNull throws NullPointerException if
     * the fragment is no longer attached.
     */
    @OnClick (R.id.attendanceButton)
    public void  goToAttendance(){

        Objects.requireNonNull(getActivity()).getSupportFragmentManager().
                beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out)
                .replace(R.id.ams_root_container,new Attendance(),"Attendance")
                .commitAllowingStateLoss();
    }

    /**
     * Same transaction as goToAttendance, with a new GPA fragment under the tag "GPA".
     */
    @OnClick (R.id.gpaButton)
    public void  goToGPA(){

        Objects.requireNonNull(getActivity()).getSupportFragmentManager().
                beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out)
                .replace(R.id.ams_root_container,new GPA(),"GPA")
                .commitAllowingStateLoss();
    }

    /**
     * Same transaction as goToAttendance, with a new Marks fragment under the tag "Marks".
     */
    @OnClick (R.id.marksButton)
    public void  goToMarks(){

        Objects.requireNonNull(getActivity()).getSupportFragmentManager().
                beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out)
                .replace(R.id.ams_root_container,new Marks(),"Marks")
                .commitAllowingStateLoss();
    }

    /**
     * Same transaction as goToAttendance, with a new Contacts fragment under the tag "Contacts".
     */
    @OnClick (R.id.contactButton)
    public void  goToContacts(){

        Objects.requireNonNull(getActivity()).getSupportFragmentManager().
                beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out)
                .replace(R.id.ams_root_container,new Contacts(),"Contacts")
                .commitAllowingStateLoss();
    }

    /**
     * Same transaction as goToAttendance, with a new Calendar fragment under the tag "Calendar".
     */
    @OnClick (R.id.calendarButton)
    public void  goToCalendar(){

        Objects.requireNonNull(getActivity()).getSupportFragmentManager().
                beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out)
                .replace(R.id.ams_root_container,new Calendar(),"Calendar")
                .commitAllowingStateLoss();
    }



    /**
     * Nothing is deleted until the positive button is pressed. autoDismiss(false) keeps the dialog
     * open after a button press, so both callbacks must dismiss it themselves.
     */
    @OnClick (R.id.logoutButton)
    public void logout()
    {

        final MaterialDialog materialDialog=new MaterialDialog.Builder(Objects.requireNonNull(getActivity())).
                customView(R.layout.logout_view,false)
                .positiveText("Agree")
                .negativeText("Cancel")
                .autoDismiss(false)
                .backgroundColorRes(R.color.white)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // Runs when the user agrees. It dismisses the dialog, clears one account's
                    // cached data, and leaves for the login screen only if every deletion
                    // succeeded.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Dismissed before the deletions so the dialog is gone whatever they
                        // return.
                        dialog.dismiss();

                        // The AMS branch runs only when the cached IS_AMS_LOGGED_IN value is
                        // exactly "true". A null or any other value falls to the DMS branch, which
                        // does not check IS_DMS_LOGGED_IN first. The null test comes first so
                        // equals is never called on null.
                        if(((PagerActivity)Objects.requireNonNull(getActivity())).getLocallyCachedValue(IS_AMS_LOGGED_IN)!=null&&Objects.requireNonNull(((PagerActivity)getActivity()).getLocallyCachedValue(IS_AMS_LOGGED_IN)).equals("true")){

                            // The deletions are joined with &&, so they run in order and stop at
                            // the first call that returns false. The remaining keys then stay
                            // cached, and neither the snackbar nor goToLogin runs. For example, if
                            // deleting CALENDAR_DATA returns false, AMS_USERNAME and all later
                            // keys are left in place.
                            if(((PagerActivity)getActivity()).deleteLocallyCachedValue(IS_AMS_LOGGED_IN)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CALENDAR_DATA)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_USERNAME)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_PASSWORD)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_NAMES)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_CODES)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_ATTENDANCE)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_PRESENT)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_ABSENT)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_UPDATED)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_SEMESTER_NAME)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_SEMESTER_GPA)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_MARKS_A)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_MARKS_B)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_MARKS_C)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_MARKS_D)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_CODES_A)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_CODES_B)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_CODES_C)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_CODES_D)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_NAMES_A)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_NAMES_B)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_NAMES_C)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_COURSE_NAMES_D)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(AMS_MARKS_SECTION_TITLES)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_NAMES)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_EMAIL)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_PHONE)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_DEPARTMENT)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_DESIGNATION)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_IMAGE)){

                                ((PagerActivity)getActivity()).showSnackBarOnUiThread("Logged out successfully!",Snackbar.LENGTH_SHORT,getActivity(),SNACKBAR_SUCCESS);
                                // Reached only after every AMS, calendar and contacts deletion
                                // above returned true.
                                goToLogin();
                            }


                        }


                        else{
                            //IS DMS LOGGED IN

                            if(((PagerActivity)getActivity()).deleteLocallyCachedValue(IS_DMS_LOGGED_IN)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CALENDAR_DATA)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_USERNAME)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_SEMESTER_NAME)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_SEMESTER_GPA)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PASSWORD)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_BATCH_CODES)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_ATTENDANCE)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_PRESENT)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_ABSENT)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_SECTIONS)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_CWS_MARKS_I)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_TOTAL_MARKS_I)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PRE_MARKS_I)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE1_MARKS_I)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE2_MARKS_I)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES_I)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_CWS_MARKS_II)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_TOTAL_MARKS_II)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PRE_MARKS_II)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE1_MARKS_II)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE2_MARKS_II)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES_II)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_CWS_MARKS_III)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_TOTAL_MARKS_III)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PRE_MARKS_III)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE1_MARKS_III)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE2_MARKS_III)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES_III)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_CWS_MARKS_IV)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_TOTAL_MARKS_IV)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PRE_MARKS_IV)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE1_MARKS_IV)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE2_MARKS_IV)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES_IV)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_CWS_MARKS_V)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_TOTAL_MARKS_V)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PRE_MARKS_V)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE1_MARKS_V)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE2_MARKS_V)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES_V)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_CWS_MARKS_VI)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_TOTAL_MARKS_VI)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PRE_MARKS_VI)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE1_MARKS_VI)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE2_MARKS_VI)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES_VI)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_CWS_MARKS_VII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_TOTAL_MARKS_VII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PRE_MARKS_VII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE1_MARKS_VII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE2_MARKS_VII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES_VII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_CWS_MARKS_VIII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_TOTAL_MARKS_VIII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_PRE_MARKS_VIII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE1_MARKS_VIII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_MTE2_MARKS_VIII)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(DMS_COURSE_NAMES_VIII)&&

                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_NAMES)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_EMAIL)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_PHONE)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_DEPARTMENT)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_DESIGNATION)&&
                                    ((PagerActivity)getActivity()).deleteLocallyCachedValue(CONTACTS_IMAGE)){


                                ((PagerActivity)getActivity()).showSnackBarOnUiThread("Logged out successfully!",Snackbar.LENGTH_SHORT,getActivity(),SNACKBAR_SUCCESS);
                                // Reached only after every DMS, calendar and contacts deletion
                                // returned true; that chain stops at the first false the same way
                                // the AMS one does.
                                goToLogin();
                            }

                        }


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // Cancel closes the dialog and leaves all cached values untouched.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Needed because autoDismiss is off; without it the dialog would stay on
                        // screen.
                        dialog.dismiss();
                    }
                })
                .build();
        ((PagerActivity)getActivity()).makeDialogButtonsLowercase(materialDialog);
        // Shown only after the activity's makeDialogButtonsLowercase has been applied to the built
        // dialog.
        materialDialog.show();

    }


    /**
     * Sets the toolbar title to "Academics " with a trailing space, then swaps an untagged
     * Academics fragment into ams_root_container using the same fade and state-loss-tolerant
     * commit as the other navigation methods. The trailing space is what newVisibilityEvent tests
     * for, so afterwards this fragment's handler no longer hides the toolbar progress.
     */
    public void goToLogin(){
        ((PagerActivity)getActivity()).getBaseToolBar().setTitle("Academics ");

        Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out)
                .replace(R.id.ams_root_container,new Academics())
                .commitAllowingStateLoss();


    }



    /**
     * Unregisters in onDestroy rather than when the view is destroyed, so events are still
     * delivered between a view teardown and the next onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

       EventBus.getDefault().unregister(this);
    }

    /**
     * Uses EventBus's default POSTING mode, so it runs on whichever thread posted the event; the
     * progress change goes through the activity's showToolbarProgressOnUiThread.
     */
    @Subscribe
    public void newVisibilityEvent(AcademicsVisibilityEvent event){
        // Hides progress only when the title contains "academics" in any letter case and its last
        // character is not a space. "Academics" passes, since its last character is 's', while
        // "Academics " from goToLogin fails. An empty title fails the contains test first, so &&
        // stops substring(length-1) from being called with -1.
        if(((PagerActivity)Objects.requireNonNull(getActivity())).getBaseToolBar().getTitle().toString().toLowerCase().contains("academics")&&!((PagerActivity)getActivity()).getBaseToolBar().getTitle().toString().substring(((PagerActivity)getActivity()).getBaseToolBar().getTitle().toString().length()-1).equals(" ")) {

            ((PagerActivity)getActivity()).showToolbarProgressOnUiThread(false);
        }

    }
}
