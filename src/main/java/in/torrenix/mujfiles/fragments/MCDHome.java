/*
 * Home screen of the section: it shows the cached resident name and room and routes four buttons.
 * The food, log and complaint buttons replace this fragment in mcd_root_container with the
 * matching screen under a tag. Logout asks for confirmation, deletes the section's cached keys and
 * replaces this fragment with MCD. The fragment registers on the EventBus in onActivityCreated and
 * unregisters in onDestroy, and on an MCDVisibilityEvent it hides the toolbar progress when the
 * title shows this section.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.events.MCDVisibilityEvent;
import in.torrenix.mujfiles.util.Constants;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MCDHome extends Fragment {

    @BindView(R.id.roomNumber)
    TextView roomNumber;

    @BindView(R.id.roomOwner)
    TextView roomOwner;

    View rootView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mcd_home, container, false);
        // Binds the text views and the four @OnClick handlers; it must come before setData uses
        // roomOwner and roomNumber.
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard avoids a second registration, which EventBus rejects, when onActivityCreated
        // runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        setData();
    }

    /**
     * The tag passed to replace lets the fragment manager find this screen again by name.
     */
    @OnClick(R.id.complaintButton)
    public void goToComplaint() {
        Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.mcd_root_container, new MCDComplaint(), "MCDComplaint")
                .commitAllowingStateLoss();
    }

    @OnClick(R.id.logoutButton)
    public void logout() {
        // With autoDismiss off, a button press does not close the dialog, so both callbacks call
        // dismiss themselves.
        final MaterialDialog logoutDialog = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .customView(R.layout.logout_view, false)
                .positiveText("Agree")
                .negativeText("Cancel")
                .autoDismiss(false)
                .backgroundColorRes(R.color.white)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        dialog.dismiss();
                        // The && chain stops at the first delete that returns false. For example,
                        // if deleting MCD_ROOM fails, the menu and complaint keys stay cached and
                        // no snackbar or navigation follows, although the dialog is already
                        // closed.
                        if (((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.IS_MCD_LOGGED_IN) &&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_USERNAME) &&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_PASSWORD) &&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_USER_FULL_NAME) &&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_ROOM)  &&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_BREAKFAST)&&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_LUNCH)&&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_HIGH_TEA)&&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_DINNER)&&
                                ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_OPTIONS)&&
                        ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_OPTIONS_VALUE)&&
                        ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_IDS)&&
                        ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_TIME) &&
                        ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_LOCATION) &&
                        ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_ISSUE) &&
                        ((PagerActivity) getActivity()).deleteLocallyCachedValue(Constants.MCD_COMPLAINT_STATUS)) {
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Logged out successfully!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
                            // Navigation happens only after every listed key was deleted.
                            goToLogin();

                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).build();
        ((PagerActivity) getActivity()).makeDialogButtonsLowercase(logoutDialog);

        // The buttons are restyled on the built dialog before it is shown.
        logoutDialog.show();

    }

    /**
     * The name is trimmed and display-cased, while the room is only trimmed. A missing value makes
     * requireNonNull throw, and the catch shows "N/A" for that field alone.
     */
    public void setData() {

        try {
            roomOwner.setText(((PagerActivity) Objects.requireNonNull(getActivity())).toDisplayCase(Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_USER_FULL_NAME)).trim()));
        } catch (Exception e) {
            roomOwner.setText("N/A");
        }

        try {
            roomNumber.setText(Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_ROOM)).trim());
        } catch (Exception e) {
            roomNumber.setText("N/A");
        }

    }


    /**
     * The trailing space in this title marks the return to login, and newVisibilityEvent tests for
     * it to leave the progress indicator alone.
     */
    public void goToLogin() {
        ((PagerActivity) getActivity()).getBaseToolBar().setTitle("My Campus Days ");
        Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.mcd_root_container, new MCD())
                .commitAllowingStateLoss();

    }

    @OnClick(R.id.foodButton)
    public void goToFood() {

        Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.mcd_root_container, new MCDFood(), "MCDFood")
                .commitAllowingStateLoss();

    }

    @OnClick(R.id.logButton)
    public void goToLogs() {
        Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.mcd_root_container, new MCDLogs(), "MCDLogs")
                .commitAllowingStateLoss();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void newVisibilityEvent(MCDVisibilityEvent visibilityEvent) {

        // Hides progress only when the title contains "days" and does not end in a space. "My
        // Campus Days" ends in 's', so progress is hidden. "My Campus Days " from goToLogin ends
        // in a space, and "Back" lacks "days", so both are left alone. Because contains is checked
        // first, substring only runs on titles of at least four characters.
        if (((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().getTitle().toString().toLowerCase().contains("days")&& !((PagerActivity) getActivity()).getBaseToolBar().getTitle().toString().substring(((PagerActivity) getActivity()).getBaseToolBar().getTitle().toString().length() - 1).equals(" ")) {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
        }
    }
}
