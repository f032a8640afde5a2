/*
 * Runs a screen with two live features: a status check of four remote services and a feedback
 * form. It also has cards that open the store listing, a share dialog and the preferences screen.
 * The status check starts on the first SystemServiceEvent received over EventBus. It launches four
 * SystemDAO checks, waits for all of them with Guava futures, builds one sentence from their codes
 * and response times, and posts icon and text updates to the UI thread. The feedback form
 * validates four fields, sends a Feedback through SystemDAO, then unlocks and clears the form. The
 * click handlers, the event handler and the background callbacks share the flags
 * statusCheckRunning and busy, which decide whether a refresh may start and whether the toolbar
 * progress shows.
 */
package in.torrenix.mujfiles.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.internal.MDButton;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.activity.PreferencesActivity;
import in.torrenix.mujfiles.dao.SystemDAO;
import in.torrenix.mujfiles.events.SystemServiceEvent;
import in.torrenix.mujfiles.model.Feedback;
import in.torrenix.mujfiles.model.ServiceStatus;
import in.torrenix.mujfiles.util.Constants;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every handler and callback here casts getActivity() to PagerActivity for snackbars, toolbar
 * progress, keyboard hiding and sharing. Hosting this fragment in any other activity makes those
 * casts throw ClassCastException.
 */
public class Miscellaneous extends Fragment{
    /**
     * There is one icon per checked service. setData sets each to a spinning sync drawable, and
     * the result paths replace it with a done or close drawable.
     */
    @BindView(R.id.system_status_ams)
    ImageView amsIcon;
    @BindView(R.id.system_status_dms)
    ImageView dmsIcon;
    @BindView(R.id.system_status_ion)
    ImageView ionIcon;
    @BindView(R.id.system_status_mcd)
    ImageView mcdIcon;
    /**
     * Shows the combined status sentence or the failure text. setData hides it when a new round
     * starts.
     */
    @BindView(R.id.system_status_error_message)
    TextView serviceStatus;
    /**
     * handleServiceStatus writes this on the callback thread and assigns it fully before calling
     * runOnUiThread. The posted Runnable then reads the finished text from this field.
     */
    String statusMessage;
    /**
     * Starts true, so refresh only shows a wait snackbar until the first round has finished.
     * setData sets it true again, and each of its four ending paths sets it back to false from a
     * UI-thread Runnable.
     */
    boolean statusCheckRunning = true;
    /**
     * Holds the futures from the latest setData round. handleServiceStatus reads them by name, so
     * the order of the combined list passed to its callback does not matter.
     */
    ListenableFuture<ServiceStatus> amsFuture, dmsFuture, ionFuture, mcdFuture;
    /**
     * Disabled while a feedback send is in flight. Both feedbackFieldsControl(true) and
     * cleanFeedback enable it again afterwards.
     */
    @BindView(R.id.feedbackSumbitButton)
    AppCompatButton feedbackSubmitButton;
    /**
     * submitFeedback reads this and the other three feedback fields. They are disabled during a
     * send and emptied by cleanFeedback when it ends, whether the send succeeded or not.
     */
    @BindView(R.id.feedback_name)
    TextView feedbackName;
    @BindView(R.id.feedback_contact)
    TextView feedbackContact;
    @BindView(R.id.feedback_subject)
    TextView feedbackSubject;
    @BindView(R.id.feedback_message)
    TextView feedbackMessage;
    /**
     * busy is true while a feedback send is in flight, and onSystemServiceEvent mirrors it onto
     * the toolbar progress. It starts true until onCreateView clears it. firstLoad makes only the
     * first SystemServiceEvent start a status round.
     */
    boolean busy=true, firstLoad=true;
    View rootView;

    /**
     * Turns off all-caps and sets a 13dip text size on the dialog's negative and positive buttons.
     * appShareCardClick passes it a dialog that has been built but not yet shown, so
     * getActionButton can return both buttons.
     */
    private static void styleDialogButtons(MaterialDialog dialog) {
        MDButton negativeButton = dialog.getActionButton(DialogAction.NEGATIVE);
        MDButton positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    }

    /**
     * Inflates the layout, binds the views, marks the fragment idle and subscribes it to EventBus.
     * The first status round does not start here; it waits for the first SystemServiceEvent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_miscellaneous, container, false);
        // Binding must happen before any handler runs, because every method below reads the bound
        // views.
        ButterKnife.bind(this, rootView);
        // Clears the initial busy value, so events arriving before any feedback send turn the
        // toolbar progress off.
        busy = false;
        // EventBus.register throws if this object is already registered, for example when
        // onCreateView runs again on the same fragment instance. That exception, like any other
        // from register, is swallowed here.
        try {
            EventBus.getDefault().register(this);
        }
        catch (Exception ignore) {
        }
        return rootView;
    }

    /**
     * Bound to the refresh control. It starts a new round only when statusCheckRunning is false.
     * Otherwise, including before the first round finishes, it shows an error snackbar asking the
     * user to wait.
     */
    @OnClick(R.id.refresh)
    public void refresh() {
        if (!statusCheckRunning) {
            setData();
        } else {
            ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("System Status Check Going On, Please Wait!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
        }
    }

    /**
     * Hides the keyboard first. It then checks the fields in the order name, contact, subject,
     * message, and reports only the first one that fails. Once all four pass, it locks the form,
     * shows toolbar progress and sends the feedback in the background.
     */
    @OnClick(R.id.feedbackSumbitButton)
    public void submitFeedback() {
        ((PagerActivity) Objects.requireNonNull(getActivity())).hideKeyboardFocus();
        // PagerActivity.isNullOrEmpty decides what counts as valid. For example, with a name
        // filled in and contact left blank, the user sees the contact snackbar and nothing is
        // sent.
        if (!((PagerActivity) getActivity()).isNullOrEmpty(feedbackName.getText().toString())) {
            if (!((PagerActivity) getActivity()).isNullOrEmpty(feedbackContact.getText().toString())) {
                if (!((PagerActivity) getActivity()).isNullOrEmpty(feedbackSubject.getText().toString())) {
                    if (!((PagerActivity) getActivity()).isNullOrEmpty(feedbackMessage.getText().toString())) {
                        // Marks a send in flight, so SystemServiceEvents arriving during the send
                        // keep the toolbar progress on.
                        busy = true;
                        // Called on the UI thread here, so its posted Runnable runs at once and
                        // the fields lock before the send starts.
                        feedbackFieldsControl(false);
                        // The Feedback copies the four texts as they are when the form is
                        // submitted.
                        Feedback feedback = new Feedback();
                        feedback.name = feedbackName.getText().toString();
                        feedback.contact = feedbackContact.getText().toString();
                        feedback.subject = feedbackSubject.getText().toString();
                        feedback.message = feedbackMessage.getText().toString();
                        feedbackSubmitButton.setEnabled(false);
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(true);
                        // listenInPoolThread turns the plain Future returned by
                        // SystemDAO.sendFeedback into a ListenableFuture. If that Future has not
                        // finished yet, a pool thread waits on it. This is what lets the callback
                        // below be attached.
                        ListenableFuture<Boolean> sendFeedback = JdkFutureAdapters.listenInPoolThread(SystemDAO.sendFeedback(feedback));
                        // The callback can run off the main thread. That is why
                        // feedbackFieldsControl and cleanFeedback post their view changes through
                        // runOnUiThread.
                        Futures.addCallback(sendFeedback, new FutureCallback<Boolean>() {
                            public void onSuccess(@Nullable Boolean success) {
                                handleFeedbackResult(success);
                            }

                            // Reached when the send throws or the Future fails. It unlocks and
                            // clears the form the same way as the success path, then shows the
                            // error snackbar.
                            public void onFailure(@NonNull Throwable throwable) {
                                busy = false;
                                feedbackFieldsControl(true);
                                cleanFeedback();
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Sending Feedback!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            }

                            // A Boolean true gives the success snackbar; both false and null give
                            // the error snackbar. In every case busy is cleared and the form is
                            // unlocked and emptied afterwards.
                            public void handleFeedbackResult(@Nullable Boolean success) {
                                if (success != null) {
                                    if (success) {
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Feedback Submitted Successfully!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
                                    } else {
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Sending Feedback!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    }
                                } else {
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Sending Feedback!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                }
                                // busy is cleared first, so the next SystemServiceEvent turns the
                                // toolbar progress off. After that the fields are re-enabled and
                                // cleanFeedback empties them.
                                busy = false;
                                feedbackFieldsControl(true);
                                cleanFeedback();
                            }
                        });
                    } else
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Please Enter Valid Message!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Please Enter Valid Subject!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } else
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Please Enter Valid Contact!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
        } else
            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Please Enter Valid Name!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
    }

    /**
     * Opens the store page for this app, using the running package name as the listing id.
     */
    @OnClick(R.id.app_rate_card)
    public void appRateCardClick() {
        final String appPackageName = Objects.requireNonNull(getActivity()).getPackageName();//package name of the app
        try {
            // The market scheme needs an installed app that handles it. Without one, startActivity
            // throws ActivityNotFoundException and the https listing for the same package opens
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Shows a light-themed confirmation dialog with the share_card layout. The positive button
     * calls PagerActivity.shareApplication. Any exception while building, styling or showing the
     * dialog is swallowed, and the click then shows nothing.
     */
    @OnClick( R.id.app_share_card)
    public void appShareCardClick() {
        try {
            // Both buttons use the shareButtons colour and sit at the end. cancelable(false) stops
            // back presses and outside taps from closing the dialog, so only the two buttons close
            // it.
            MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                    .theme(Theme.LIGHT)
                    .customView(R.layout.share_card, false)
                    .negativeText("Cancel")
                    .positiveText("Share the love!")
                    .positiveColorRes(R.color.shareButtons)
                    .negativeColorRes(R.color.shareButtons)
                    .cancelable(false)
                    .autoDismiss(true)
                    .btnStackedGravity(GravityEnum.END)
                    .buttonsGravity(GravityEnum.END)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // Dismisses the dialog before sharing. An exception from shareApplication
                        // is swallowed, so the dialog is already gone either way.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            try {
                                ((PagerActivity) getActivity()).shareApplication();
                            } catch (Exception ignore) {
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        // The negative button only closes the dialog; nothing is shared.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                        }
                    })
                    .build();
            // Styling happens after build() and before show(), so the dialog first appears with
            // the lowercase 13dip buttons.
            styleDialogButtons(dialog);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the preferences screen as a separate activity on top of the pager.
     */
    @OnClick(R.id.settings_card)
    public void settingsClick() {
        startActivity(new Intent(getContext(), PreferencesActivity.class));
    }

    /**
     * Runs for each SystemServiceEvent posted to the default EventBus, on the thread that posted
     * it under the default thread mode. It mirrors busy onto the toolbar progress. Only the first
     * event also starts a status round; later rounds come from the refresh control.
     */
    @Subscribe
    public void onSystemServiceEvent(SystemServiceEvent event) {
        if (!busy) {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
        } else {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(true);
        }
        // firstLoad is cleared before setData runs, so later events only update the progress and
        // never start another round.
        if (firstLoad) {
            firstLoad = false;
            setData();
        }
    }

    /**
     * Starts one round of status checks: it marks a round running, shows spinning sync icons,
     * launches the four checks and attaches one callback that waits for all of them. The round
     * ends in one of four paths: success, a failed check, an exception while reading results, or
     * an exception inside this method. Each path shows close or done icons and clears
     * statusCheckRunning on the UI thread.
     */
    public void setData() {
        // Set before any work starts, so a refresh press during the round gets the wait snackbar.
        statusCheckRunning = true;
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.spin_clockwise);
        // The single Animation instance drives all four icons. With an INFINITE repeat count they
        // keep spinning until a result path calls clearAnimation on each one.
        rotate.setRepeatCount(Animation.INFINITE);
        // Resets each icon to the sync drawable, so done or close marks from the previous round
        // disappear while this one runs.
        amsIcon.setImageDrawable(Objects.requireNonNull(getActivity()).getDrawable(R.drawable.ic_sync));
        dmsIcon.setImageDrawable(Objects.requireNonNull(getActivity()).getDrawable(R.drawable.ic_sync));
        ionIcon.setImageDrawable(Objects.requireNonNull(getActivity()).getDrawable(R.drawable.ic_sync));
        mcdIcon.setImageDrawable(Objects.requireNonNull(getActivity()).getDrawable(R.drawable.ic_sync));
        ionIcon.startAnimation(rotate);
        dmsIcon.startAnimation(rotate);
        mcdIcon.startAnimation(rotate);
        amsIcon.startAnimation(rotate);
        // Exceptions thrown while starting the checks get the same error display, so statusCheckRunning
        // is reset and refresh keeps working.
        try {
            // Hides the previous round's sentence until new results arrive.
            serviceStatus.setVisibility(View.GONE);
            // Each SystemDAO check returns a plain Future. listenInPoolThread wraps it so that
            // Guava can combine the four and notify a callback.
            amsFuture = JdkFutureAdapters.listenInPoolThread(SystemDAO.checkAMS());
            dmsFuture = JdkFutureAdapters.listenInPoolThread(SystemDAO.checkDMS());
            ionFuture = JdkFutureAdapters.listenInPoolThread(SystemDAO.checkION());
            mcdFuture = JdkFutureAdapters.listenInPoolThread(SystemDAO.checkMCD());
            // allAsList succeeds only after all four futures succeed. It fails as soon as any one
            // fails or is cancelled, so one bad check turns the whole round into the failure
            // display. Its list is ordered ams, mcd, ion, dms, but the handler ignores it and
            // reads each future by name.
            Futures.addCallback(Futures.allAsList(amsFuture, mcdFuture, ionFuture, dmsFuture), new FutureCallback<List<ServiceStatus>>() {
                @Override
                public void onSuccess(@Nullable List<ServiceStatus> result) {
                    handleServiceStatus(result);
                }

                // Reached when any single check fails. Every icon becomes a close icon and the
                // generic failure text is shown, whichever check failed.
                @Override
                public void onFailure(@NonNull Throwable t) {
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            serviceStatus.setVisibility(View.VISIBLE);
                            mcdIcon.clearAnimation();
                            amsIcon.clearAnimation();
                            dmsIcon.clearAnimation();
                            ionIcon.clearAnimation();
                            amsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                            dmsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                            ionIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                            mcdIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                            serviceStatus.setText("Unable to check service status.");
                            statusCheckRunning = false;
                        }
                    });
                }

                // Builds one sentence from the four results. A service counts as up when its code
                // is 200. Its time is compared with a fixed threshold: 2000 for I-ON, 5000 for MCD
                // and DMS, 8000 for AMS, and times below the threshold are called fast. The if
                // chain covers all sixteen up/down combinations. Order matters, because several
                // later conditions leave out a service whose state an earlier branch has already
                // settled.
                public void handleServiceStatus(@Nullable List<ServiceStatus> result) {
                    try {
                        // allAsList has already succeeded, so these get() calls return the
                        // finished values without waiting.
                        ServiceStatus amsStatus = amsFuture.get();
                        ServiceStatus dmsStatus = dmsFuture.get();
                        ServiceStatus mcdStatus = mcdFuture.get();
                        ServiceStatus ionStatus = ionFuture.get();
                        // Reset so that text from the previous round never carries over.
                        statusMessage = "";
                        // Only I-ON is up. Example: an I-ON time of 1500 gives the fast sentence,
                        // while 2500 (or exactly 2000) gives the slow one quoting 2500ms.
                        if (ionStatus.code == 200 && mcdStatus.code != 200 && amsStatus.code != 200 && dmsStatus.code != 200) {
                            if (ionStatus.time < 2000)
                                statusMessage = "I-ON service is up with fast response time.\nSync issues with AMS, DMS & MCD.";
                            else
                                statusMessage = "I-ON service is up with slow response time of " + ionStatus.time + "ms.\nSync issues with AMS, DMS & MCD.";
                        }
                        else if (mcdStatus.code == 200 && ionStatus.code != 200 && amsStatus.code != 200 && dmsStatus.code != 200) {
                            if (mcdStatus.time < 5000)
                                statusMessage = "MCD service is up with fast response time.\nSync issues with AMS, DMS & I-ON.";
                            else
                                statusMessage = "MCD service is up with slow response time of " + mcdStatus.time + "ms.\nSync issues with AMS, DMS & I-ON.";
                        }
                        else if (amsStatus.code == 200 && ionStatus.code != 200 && mcdStatus.code != 200 && dmsStatus.code != 200) {
                            if (amsStatus.time < 8000)
                                statusMessage = "AMS service is up with fast response time.\nSync issues with DMS, MCD & I-ON.";
                            else
                                statusMessage = "AMS service is up with slow response time of " + amsStatus.time + "ms.\nSync issues with DMS, MCD & I-ON.";
                        }
                        else if (dmsStatus.code == 200 && ionStatus.code != 200 && mcdStatus.code != 200 && amsStatus.code != 200) {
                            if (dmsStatus.time < 5000)
                                statusMessage = "DMS service is up with fast response time.\nSync issues with AMS, MCD & I-ON.";
                            else
                                statusMessage = "DMS service is up with slow response time of " + dmsStatus.time + "ms.\nSync issues with AMS, MCD & I-ON.";
                        }
                        else if (ionStatus.code == 200 && mcdStatus.code == 200 && amsStatus.code != 200 && dmsStatus.code != 200) {
                            if (mcdStatus.time < 5000 && ionStatus.time < 2000)
                                statusMessage = "MCD & I-ON services are up with fast response time.\nSync issues with AMS & DMS.";
                            else if (mcdStatus.time > 5000 && ionStatus.time > 2000)
                                statusMessage = "MCD & I-ON services are up with slow response time of " + mcdStatus.time + "ms & " + ionStatus.time + "ms.\nSync issues with AMS & DMS.";
                            else if (mcdStatus.time < 5000 && ionStatus.time > 2000)
                                statusMessage = "MCD & I-ON services are up. \nMCD with fast response time & I-ON with slow response time of " + ionStatus.time + "ms.\nSync issues with AMS & DMS.";
                            else
                                statusMessage = "MCD & I-ON services are up. \nI-ON with fast response time & MCD with slow response time of " + mcdStatus.time + "ms.\nSync issues with AMS & DMS.";

                        }
                        else if (ionStatus.code == 200 && mcdStatus.code != 200 && amsStatus.code != 200) {
                            if (dmsStatus.time < 5000 && ionStatus.time < 2000)
                                statusMessage = "DMS & I-ON services are up with fast response time.\nSync issues with AMS & MCD.";
                            else if (dmsStatus.time > 5000 && ionStatus.time > 2000)
                                statusMessage = "DMS & I-ON services are up with slow response time of " + dmsStatus.time + "ms & " + ionStatus.time + "ms.\nSync issues with AMS & MCD.";
                            else if (dmsStatus.time < 5000 && ionStatus.time > 2000)
                                statusMessage = "DMS & I-ON services are up. \nDMS with fast response time & I-ON with slow response time of " + ionStatus.time + "ms.\nSync issues with AMS & MCD.";
                            else
                                statusMessage = "DMS & I-ON services are up. \nI-ON with fast response time & DMS with slow response time of " + dmsStatus.time + "ms.\nSync issues with AMS & MCD.";
                        }
                        else if (ionStatus.code != 200 && mcdStatus.code != 200 && amsStatus.code == 200) {
                            if (dmsStatus.time < 5000 && amsStatus.time < 8000)
                                statusMessage = "AMS & DMS services are up with fast response time.\nSync issues with I-ON & MCD.";
                            else if (dmsStatus.time > 5000 && amsStatus.time > 8000)
                                statusMessage = "AMS & DMS services are up with slow response time of " + dmsStatus.time + "ms & " + amsStatus.time + "ms.\nSync issues with I-ON & MCD.";
                            else if (dmsStatus.time < 5000 && amsStatus.time > 8000)
                                statusMessage = "AMS & DMS services are up. \nDMS with fast response time & AMS with slow response time of " + amsStatus.time + "ms.\nSync issues with I-ON & MCD.";
                            else
                                statusMessage = "AMS & DMS services are up. \nAMS with fast response time & DMS with slow response time of " + dmsStatus.time + "ms.\nSync issues with I-ON & MCD.";
                        }
                        else if (ionStatus.code != 200 && mcdStatus.code == 200 && amsStatus.code == 200 && dmsStatus.code != 200) {
                            if (mcdStatus.time < 5000 && amsStatus.time < 8000)
                                statusMessage = "MCD & AMS services are up with fast response time.\nSync issues with DMS & I-ON.";
                            else if (mcdStatus.time > 5000 && amsStatus.time > 8000)
                                statusMessage = "MCD & AMS services are up with slow response time of " + mcdStatus.time + "ms & " + amsStatus.time + "ms.\nSync issues with DMS & I-ON.";
                            else if (mcdStatus.time < 5000 && amsStatus.time > 8000)
                                statusMessage = "MCD & AMS services are up. \nMCD with fast response time & AMS with slow response time of " + amsStatus.time + "ms.\nSync issues with DMS & I-ON.";
                            else
                                statusMessage = "MCD & AMS services are up. \nAMS with fast response time & MCD with slow response time of " + mcdStatus.time + "ms.\nSync issues with DMS & I-ON.";
                        }
                        else if (ionStatus.code != 200 && mcdStatus.code == 200 && amsStatus.code != 200) {
                            if (mcdStatus.time < 5000 && dmsStatus.time < 5000)
                                statusMessage = "MCD & DMS services are up with fast response time.\nSync issues with AMS & I-ON.";
                            else if (mcdStatus.time > 5000 && dmsStatus.time > 5000)
                                statusMessage = "MCD & DMS services are up with slow response time of " + mcdStatus.time + "ms & " + dmsStatus.time + "ms.\nSync issues with AMS & I-ON.";
                            else if (mcdStatus.time < 5000)
                                statusMessage = "MCD & DMS services are up. \nMCD with fast response time & DMS with slow response time of " + dmsStatus.time + "ms.\nSync issues with AMS & I-ON.";
                            else
                                statusMessage = "MCD & DMS services are up. \nDMS with fast response time & MCD with slow response time of " + mcdStatus.time + "ms.\nSync issues with AMS & I-ON.";
                        }
                        else if (ionStatus.code == 200 && mcdStatus.code != 200 && dmsStatus.code != 200) {
                            if (ionStatus.time < 2000 && amsStatus.time < 8000)
                                statusMessage = "I-ON & AMS services are up with fast response time.\nSync issues with DMS & MCD.";
                            else if (ionStatus.time > 2000 && amsStatus.time > 8000)
                                statusMessage = "I-ON & AMS services are up with slow response time of " + ionStatus.time + "ms & " + amsStatus.time + "ms.\nSync issues with DMS & MCD.";
                            else if (ionStatus.time < 2000 && amsStatus.time > 8000)
                                statusMessage = "I-ON & AMS services are up. \nI-ON with fast response time & AMS with slow response time of " + amsStatus.time + "ms.\nSync issues with DMS & MCD.";
                            else
                                statusMessage = "I-ON & AMS services are up. \nAMS with fast response time & I-ON with slow response time of " + ionStatus.time + "ms.\nSync issues with DMS & MCD.";
                        }
                        else if (ionStatus.code == 200 && mcdStatus.code == 200 && amsStatus.code == 200 && dmsStatus.code != 200) {
                            if (ionStatus.time < 2000 && amsStatus.time < 8000 && mcdStatus.time < 5000)
                                statusMessage = "I-ON, AMS & MCD services are up with fast response time.\nSync issues with DMS.";
                            else if (ionStatus.time > 2000 && amsStatus.time > 8000 && mcdStatus.time > 5000)
                                statusMessage = "I-ON, AMS & MCD services are up with slow response time of " + ionStatus.time + "ms, " + amsStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with DMS.";
                            else if (ionStatus.time < 2000 && amsStatus.time > 8000 && mcdStatus.time > 5000)
                                statusMessage = "I-ON, AMS & MCD services are up. \nI-ON with fast response time, AMS & MCD with slow response time of " + amsStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with DMS.";
                            else if (ionStatus.time > 2000 && amsStatus.time < 8000 && mcdStatus.time > 5000)
                                statusMessage = "I-ON, AMS & MCD services are up. \nAMS with fast response time, I-ON & MCD with slow response time of " + ionStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with DMS.";
                            else if (ionStatus.time > 2000 && amsStatus.time > 8000 && mcdStatus.time < 5000)
                                statusMessage = "I-ON, AMS & MCD services are up. \nMCD with fast response time, AMS & I-ON with slow response time of " + amsStatus.time + "ms. & " + ionStatus.time + "ms.\nSync issues with DMS.";
                            else if (ionStatus.time < 2000 && amsStatus.time < 8000 && mcdStatus.time > 5000)
                                statusMessage = "I-ON, AMS & MCD services are up. \nI-ON & AMS with fast response time & MCD with slow response time of " + mcdStatus.time + "ms.\nSync issues with DMS.";
                            else if (ionStatus.time < 2000 && amsStatus.time > 8000 && mcdStatus.time < 5000)
                                statusMessage = "I-ON, AMS & MCD services are up. \nI-ON & MCD with fast response time & AMS with slow response time of " + amsStatus.time + "ms.\nSync issues with DMS.";
                            else
                                statusMessage = "I-ON, AMS & MCD services are up. \nAMS & MCD with fast response time & I-ON with slow response time of " + ionStatus.time + "ms.\nSync issues with DMS.";
                        }
                        else if (ionStatus.code == 200 && mcdStatus.code == 200 && amsStatus.code != 200) {
                            if (ionStatus.time < 2000 && dmsStatus.time < 5000 && mcdStatus.time < 5000)
                                statusMessage = "I-ON, DMS & MCD services are up with fast response time.\nSync issues with AMS.";
                            else if (ionStatus.time > 2000 && dmsStatus.time > 5000 && mcdStatus.time > 5000)
                                statusMessage = "I-ON, DMS & MCD services are up with slow response time of " + ionStatus.time + "ms, " + dmsStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with AMS.";
                            else if (ionStatus.time < 2000 && dmsStatus.time > 5000 && mcdStatus.time > 5000)
                                statusMessage = "I-ON, DMS & MCD services are up. \nI-ON with fast response time, DMS & MCD with slow response time of " + dmsStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with AMS.";
                            else if (ionStatus.time > 2000 && dmsStatus.time < 5000 && mcdStatus.time > 5000)
                                statusMessage = "I-ON, DMS & MCD services are up. \nDMS with fast response time, I-ON & MCD with slow response time of " + ionStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with AMS.";
                            else if (ionStatus.time > 2000 && dmsStatus.time > 5000 && mcdStatus.time < 5000)
                                statusMessage = "I-ON, DMS & MCD services are up. \nMCD with fast response time, DMS & I-ON with slow response time of " + dmsStatus.time + "ms. & " + ionStatus.time + "ms.\nSync issues with AMS.";
                            else if (ionStatus.time < 2000 && dmsStatus.time < 5000 && mcdStatus.time > 5000)
                                statusMessage = "I-ON, DMS & MCD services are up. \nI-ON & DMS with fast response time & MCD with slow response time of " + mcdStatus.time + "ms.\nSync issues with AMS.";
                            else if (ionStatus.time < 2000 && dmsStatus.time > 5000 && mcdStatus.time < 5000)
                                statusMessage = "I-ON, DMS & MCD services are up. \nI-ON & MCD with fast response time & DMS with slow response time of " + dmsStatus.time + "ms.\nSync issues with AMS.";
                            else
                                statusMessage = "I-ON, DMS & MCD services are up. \nDMS & MCD with fast response time & I-ON with slow response time of " + ionStatus.time + "ms.\nSync issues with AMS.";
                        }
                        else if (ionStatus.code != 200 && mcdStatus.code == 200) {
                            if (amsStatus.time < 8000 && dmsStatus.time < 5000 && mcdStatus.time < 5000)
                                statusMessage = "AMS, DMS & MCD services are up with fast response time.\nSync issues with I-ON.";
                            else if (amsStatus.time > 8000 && dmsStatus.time > 5000 && mcdStatus.time > 5000)
                                statusMessage = "AMS, DMS & MCD services are up with slow response time of " + amsStatus.time + "ms, " + dmsStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with I-ON.";
                            else if (amsStatus.time < 8000 && dmsStatus.time > 5000 && mcdStatus.time > 5000)
                                statusMessage = "AMS, DMS & MCD services are up. \nAMS with fast response time, DMS & MCD with slow response time of " + dmsStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with I-ON.";
                            else if (amsStatus.time > 8000 && dmsStatus.time < 5000 && mcdStatus.time > 5000)
                                statusMessage = "AMS, DMS & MCD services are up. \nDMS with fast response time, AMS & MCD with slow response time of " + amsStatus.time + "ms. & " + mcdStatus.time + "ms.\nSync issues with I-ON.";
                            else if (amsStatus.time > 8000 && dmsStatus.time > 5000 && mcdStatus.time < 5000)
                                statusMessage = "AMS, DMS & MCD services are up. \nMCD with fast response time, DMS & AMS with slow response time of " + dmsStatus.time + "ms. & " + amsStatus.time + "ms.\nSync issues with I-ON.";
                            else if (amsStatus.time < 8000 && dmsStatus.time < 5000 && mcdStatus.time > 5000)
                                statusMessage = "AMS, DMS & MCD services are up. \nAMS & DMS with fast response time & MCD with slow response time of " + mcdStatus.time + "ms.\nSync issues with I-ON.";
                            else if (amsStatus.time < 8000 && dmsStatus.time > 5000 && mcdStatus.time < 5000)
                                statusMessage = "AMS, DMS & MCD services are up. \nAMS & MCD with fast response time & DMS with slow response time of " + dmsStatus.time + "ms.\nSync issues with I-ON.";
                            else
                                statusMessage = "AMS, DMS & MCD services are up. \nDMS & MCD with fast response time & AMS with slow response time of " + amsStatus.time + "ms.\nSync issues with I-ON.";
                        }
                        else if (ionStatus.code == 200 && mcdStatus.code != 200) {
                            if (amsStatus.time < 8000 && dmsStatus.time < 5000 && ionStatus.time < 2000)
                                statusMessage = "AMS, DMS & I-ON services are up with fast response time.\nSync issues with MCD.";
                            else if (amsStatus.time > 8000 && dmsStatus.time > 5000 && ionStatus.time > 2000)
                                statusMessage = "AMS, DMS & I-ON services are up with slow response time of " + amsStatus.time + "ms, " + dmsStatus.time + "ms. & " + ionStatus.time + "ms.\nSync issues with MCD.";
                            else if (amsStatus.time < 8000 && dmsStatus.time > 5000 && ionStatus.time > 2000)
                                statusMessage = "AMS, DMS & I-ON services are up. \nAMS with fast response time, DMS & I-ON with slow response time of " + dmsStatus.time + "ms. & " + ionStatus.time + "ms.\nSync issues with MCD.";
                            else if (amsStatus.time > 8000 && dmsStatus.time < 5000 && ionStatus.time > 2000)
                                statusMessage = "AMS, DMS & I-ON services are up. \nDMS with fast response time, AMS & I-ON with slow response time of " + amsStatus.time + "ms. & " + ionStatus.time + "ms.\nSync issues with MCD.";
                            else if (amsStatus.time > 8000 && dmsStatus.time > 5000 && ionStatus.time < 2000)
                                statusMessage = "AMS, DMS & I-ON services are up. \nI-ON with fast response time, DMS & AMS with slow response time of " + dmsStatus.time + "ms. & " + amsStatus.time + "ms.\nSync issues with MCD.";
                            else if (amsStatus.time < 8000 && dmsStatus.time < 5000 && ionStatus.time > 2000)
                                statusMessage = "AMS, DMS & I-ON services are up. \nAMS & DMS with fast response time & I-ON with slow response time of " + ionStatus.time + "ms.\nSync issues with MCD.";
                            else if (amsStatus.time < 8000 && dmsStatus.time > 5000 && ionStatus.time < 2000)
                                statusMessage = "AMS, DMS & I-ON services are up. \nAMS & I-ON with fast response time & DMS with slow response time of " + dmsStatus.time + "ms.\nSync issues with MCD.";
                            else
                                statusMessage = "AMS, DMS & I-ON services are up. \nDMS & I-ON with fast response time & AMS with slow response time of " + amsStatus.time + "ms.\nSync issues with MCD.";
                        }
                        else if (ionStatus.code == 200) {
                            if (ionStatus.time < 2000 && amsStatus.time < 8000 && mcdStatus.time < 5000 && dmsStatus.time < 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up with fast response time";
                            else if (ionStatus.time > 2000 && amsStatus.time < 8000 && mcdStatus.time < 5000 && dmsStatus.time < 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nAMS, DMS & MCD with fast response time.\nI-ON with slow response time of " + ionStatus.time + "ms.";
                            else if (ionStatus.time < 2000 && amsStatus.time > 8000 && mcdStatus.time < 5000 && dmsStatus.time < 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nDMS, I-ON & MCD with fast response time.\nAMS with slow response time of " + amsStatus.time + "ms.";
                            else if (ionStatus.time < 2000 && amsStatus.time < 8000 && mcdStatus.time > 5000 && dmsStatus.time < 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nAMS, DMS & I-ON with fast response time.\nMCD with slow response time of " + mcdStatus.time + "ms.";
                            else if (ionStatus.time < 2000 && amsStatus.time < 8000 && mcdStatus.time < 5000 && dmsStatus.time > 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nAMS, MCD & I-ON with fast response time.\nDMS with slow response time of " + dmsStatus.time + "ms.";
                            else if (ionStatus.time > 2000 && amsStatus.time > 8000 && mcdStatus.time < 5000 && dmsStatus.time < 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nDMS & MCD with fast response time.\nAMS & I-ON with slow response time of " + amsStatus.time + "ms & " + ionStatus.time + "ms.";
                            else if (ionStatus.time < 2000 && amsStatus.time > 8000 && mcdStatus.time > 5000 && dmsStatus.time < 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nDMS & I-ON with fast response time.\nAMS & MCD with slow response time of " + amsStatus.time + "ms & " + mcdStatus.time + "ms.";
                            else if (ionStatus.time < 2000 && amsStatus.time > 8000 && mcdStatus.time < 5000 && dmsStatus.time > 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nI-ON & MCD with fast response time.\nAMS & DMS with slow response time of " + amsStatus.time + "ms & " + dmsStatus.time + "ms.";
                            else if (ionStatus.time > 2000 && amsStatus.time < 8000 && mcdStatus.time > 5000 && dmsStatus.time < 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nAMS & DMS  with fast response time.\nI-ON & MCD with slow response time of " + ionStatus.time + "ms & " + mcdStatus.time + "ms.";
                            else if (ionStatus.time > 2000 && amsStatus.time < 8000 && mcdStatus.time < 5000 && dmsStatus.time > 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nAMS & MCD  with fast response time.\nI-ON & DMS with slow response time of " + ionStatus.time + "ms & " + dmsStatus.time + "ms.";
                            else if (ionStatus.time < 2000 && amsStatus.time < 8000 && mcdStatus.time > 5000 && dmsStatus.time > 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nAMS & I-ON  with fast response time.\nMCD & DMS with slow response time of " + mcdStatus.time + "ms & " + dmsStatus.time + "ms.";
                            else if (ionStatus.time > 2000 && amsStatus.time < 8000 && mcdStatus.time > 5000 && dmsStatus.time > 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nAMS with fast response time.\nI-ON, MCD & DMS with slow response time of " + ionStatus.time + "ms, " + mcdStatus.time + "ms & " + dmsStatus.time + "ms.";
                            else if (ionStatus.time < 2000 && amsStatus.time > 8000 && mcdStatus.time > 5000 && dmsStatus.time > 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nI-ON with fast response time.\nAMS, MCD & DMS with slow response time of " + amsStatus.time + "ms, " + mcdStatus.time + "ms & " + dmsStatus.time + "ms.";
                            else if (ionStatus.time > 2000 && amsStatus.time > 8000 && mcdStatus.time < 5000 && dmsStatus.time > 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nMCD with fast response time.\nI-ON, AMS & DMS with slow response time of " + ionStatus.time + "ms, " + amsStatus.time + "ms & " + dmsStatus.time + "ms.";
                            else if (ionStatus.time > 2000 && amsStatus.time > 8000 && mcdStatus.time > 5000 && dmsStatus.time < 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up. \nDMS with fast response time.\nAMS, I-ON & MCD with slow response time of " + amsStatus.time + "ms, " + ionStatus.time + "ms & " + mcdStatus.time + "ms.";
                            else if (ionStatus.time > 2000 && amsStatus.time > 8000 && mcdStatus.time > 5000 && dmsStatus.time > 5000)
                                statusMessage = "AMS, DMS, I-ON & MCD services are up with slow response time of " + amsStatus.time + "ms,  " + dmsStatus.time + "ms, " + ionStatus.time + "ms & " + mcdStatus.time + "ms.";
                        } else statusMessage = "Sync issues with AMS, DMS, MCD & I-ON.";
                        // Posts the view changes to the main thread. The Runnable captures the
                        // four status objects as effectively final locals and reads the finished
                        // statusMessage field.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                serviceStatus.setVisibility(View.VISIBLE);
                                serviceStatus.setText(statusMessage);
                                // Each icon stops spinning and shows a done or close drawable
                                // based only on its own code, independent of which sentence was
                                // chosen above.
                                if (amsStatus.code == 200) {
                                    amsIcon.clearAnimation();
                                    amsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_done_green));
                                } else {
                                    amsIcon.clearAnimation();
                                    amsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                                }
                                if (dmsStatus.code == 200) {
                                    dmsIcon.clearAnimation();
                                    dmsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_done_green));
                                } else {
                                    dmsIcon.clearAnimation();
                                    dmsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                                }
                                if (ionStatus.code == 200) {
                                    ionIcon.clearAnimation();
                                    ionIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_done_green));
                                } else {
                                    ionIcon.clearAnimation();
                                    ionIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                                }
                                if (mcdStatus.code == 200) {
                                    mcdIcon.clearAnimation();
                                    mcdIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_done_green));
                                } else {
                                    mcdIcon.clearAnimation();
                                    mcdIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                                }
                                // Cleared last, so a refresh stays blocked until the text and all
                                // four icons show the new round.
                                statusCheckRunning = false;
                            }
                        });
                    } catch (Exception ex) {
                        // Reached when get() throws or a status is null. It shows the same display
                        // as a failed check and still clears statusCheckRunning.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                serviceStatus.setVisibility(View.VISIBLE);
                                mcdIcon.clearAnimation();
                                amsIcon.clearAnimation();
                                dmsIcon.clearAnimation();
                                ionIcon.clearAnimation();
                                amsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                                dmsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                                ionIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                                mcdIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                                serviceStatus.setText("Unable to check service status.");
                                statusCheckRunning = false;
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            // Reached when wrapping a check or attaching the callback throws inside setData
            // itself. On this path serviceStatus stays GONE, so the failure shows only through the
            // four close icons, although the text is still set.
            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    serviceStatus.setVisibility(View.GONE);
                    mcdIcon.clearAnimation();
                    amsIcon.clearAnimation();
                    dmsIcon.clearAnimation();
                    ionIcon.clearAnimation();
                    amsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                    dmsIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                    ionIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                    mcdIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_close));
                    serviceStatus.setText("Unable to check service status.");
                    statusCheckRunning = false;
                }
            });
        }
    }

    /**
     * Called from the feedback callback, possibly off the main thread, so the work is posted with
     * runOnUiThread. It hides the toolbar progress, re-enables the submit button and empties all
     * four fields, after both successful and failed sends.
     */
    public void cleanFeedback() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PagerActivity) Objects.requireNonNull(getActivity())).showToolbarProgressOnUiThread(false);
                feedbackSubmitButton.setEnabled(true);
                feedbackName.setText("");
                feedbackContact.setText("");
                feedbackSubject.setText("");
                feedbackMessage.setText("");
            }
        });
    }

    /**
     * Enables or disables the four fields and the submit button together. The work is posted to
     * the UI thread, so both the click handler and the background callback can call it. The
     * parameter is captured by the Runnable as an effectively final value.
     */
    public void feedbackFieldsControl(boolean enabled) {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                feedbackName.setEnabled(enabled);
                feedbackContact.setEnabled(enabled);
                feedbackMessage.setEnabled(enabled);
                feedbackSubject.setEnabled(enabled);
                feedbackSubmitButton.setEnabled(enabled);
            }
        });
    }
    /**
     * Ends the EventBus subscription made in onCreateView. It is tied to the fragment's own
     * destruction rather than to the destruction of its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
