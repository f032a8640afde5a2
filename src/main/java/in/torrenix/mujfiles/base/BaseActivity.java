/*
 * Shared abstract base for the app's screens. It gathers UI helpers for toasts, snackbars,
 * progress dialogs and keyboard hiding, navigation helpers that build intents, string formatters
 * for display, and a string cache kept in the default SharedPreferences. The toast, snackbar,
 * progress and toolbar-progress helpers each have an OnUiThread twin that posts the same call
 * through runOnUiThread, so background callbacks can use them. Two progress dialogs are held as
 * fields and reused across calls, and hideProgressDialog dismisses whichever is showing. Each
 * onStart subscribes to Firebase messaging and starts Crashlytics, which sendCrashReport later
 * depends on, while checkUpdate asks SystemDAO about a newer version and shows a store prompt on
 * the UI thread.
 */
package in.torrenix.mujfiles.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.internal.MDButton;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import de.mateware.snacky.Snacky;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.dao.SystemDAO;
import in.torrenix.mujfiles.model.IntentModel;
import in.torrenix.mujfiles.model.SystemUpdate;
import in.torrenix.mujfiles.util.Constants;

import io.fabric.sdk.android.Fabric;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The Base activity, with all the required methods to manage data, and shared values
 */
@SuppressWarnings("UnusedAssignment")
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * BaseActivity_ViewBinding fills this from the toolbar_progress_bar view. It stays null until
     * that binding runs, so showToolbarProgress must not be called before it.
     */
    @BindView(R.id.toolbar_progress_bar) ProgressBar toolbarProgress;
    /**
     * This class only reads baseToolBar and currentPosition through their getters and never
     * assigns them, so they hold null and 0 unless set elsewhere.
     */
    public Toolbar baseToolBar;
    public int currentPosition;
    /**
     * The two-argument showProgressDialog creates this lazily and reuses it afterwards, so its
     * message and cancelable flag come from the first call only.
     */
    public ProgressDialog mProgressDialog;
    /**
     * The one-argument showProgressDialog creates this lazily. Unlike mProgressDialog, its title
     * is refreshed on each later call.
     */
    public MaterialDialog mMaterialDialog;


    /**
     * Methods to manage aesthetics and ui
     */

    public int getScreenHeight(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        Objects.requireNonNull((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        // Converts the display height from pixels to dp by dividing by density. For example, 1920
        // px at density 3.0 gives 640.
        return Math.round(dm.heightPixels / dm.density);
    }

    public void adjustHeight(RelativeLayout viewParent, Context context) {
        // The params are FrameLayout ones, so viewParent is expected to sit inside a FrameLayout.
        // Width fills the parent and height wraps content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Resources r = Objects.requireNonNull(context).getResources();
        // Takes the screen height in dp minus 175 and converts it back to pixels. With 640 dp at
        // density 3.0 that is 465 dp, or 1395 px, and half of it, 697, becomes the top margin.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getScreenHeight(context) - 175, r.getDisplayMetrics());
        params.setMargins(0, px / 2, 0, 0);
        viewParent.setLayoutParams(params);
    }

    public void showProgressDialog(String message, boolean isCancelable) {
        // The dialog is built only once. Later calls just show it again, ignoring the new message
        // and isCancelable.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(message);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(isCancelable);
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismisses whichever of the two progress dialogs is showing, so callers need not track
        // which show method they used.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
    }

    public void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            // A missing input method service is treated as impossible and raises AssertionError
            // instead of returning silently.
            throw new AssertionError();
        } else {
            // Toggles the soft keyboard instead of forcing it hidden, so the outcome depends on
            // the keyboard's current state.
            inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    public void hideKeyboardFocus(){
        // Acts only when some view has focus, because its window token is needed to hide the
        // keyboard. With no focus, nothing happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void hideKeyboardFocusCustom() {
        // Sets the window's soft input mode instead of hiding the keyboard immediately, so the
        // keyboard is kept hidden when the window gains input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void showToast(String toastString, int style) {
        // style is passed as the Toast duration, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(this, toastString, style).show();
    }

    public void showSnackBar(String message, int duration, Activity activity, int type) {
        // type picks the look: 1 is success, 2 is error, and 3 is warning with white text and an
        // info icon. Any other value shows nothing.
        switch (type) {
            case 1:
                Snacky.builder()
                        .setActivity(activity)
                        .setText(message)
                        .setDuration(duration)
                        .setBackgroundColor(Color.parseColor("#1ABC9C"))
                        .success()
                        .show();
                break;
            case 2:
                Snacky.builder()
                        .setActivity(activity)
                        .setText(message)
                        .setDuration(duration)
                        .setBackgroundColor(Color.parseColor("#ED5565"))
                        .error()
                        .show();
                break;
            case 3:
                Snacky.builder()
                        .setActivity(activity)
                        .setText(message)
                        .setDuration(duration)
                        .setTextColor(Color.parseColor("#ffffff"))
                        .setIcon(R.drawable.ic_info_white)
                        .setBackgroundColor(Color.parseColor("#F6BB42"))
                        .warning()
                        .show();
                break;
        }

    }

    public void showToastDelayed(final String message, final int type, int delay) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. delay is in milliseconds, and type is passed as the Toast duration.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, type)
                        .show();
            }
        }, delay);
    }

    /**
     * Method to create a snack on the ui thread
     *
     * @param toastString   string to be toasted
     * @param toastDuration duration of toast
     */
    public void showSnackBarOnUiThread(final String toastString, final int toastDuration, final Activity a, final int color) {
        // Posts to the main thread so background callbacks can show UI. The color argument is
        // passed on as the snackbar type, not as a color.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.showSnackBar(toastString, toastDuration, a, color);
            }
        });
    }

    /**
     * Method to create a toast on the ui thread
     *
     * @param toastString   string to be toasted
     * @param toastDuration duration of toast
     */
    public void showToastOnUiThread(final String toastString, final int toastDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.showToast(toastString, toastDuration);
            }
        });
    }

    /**
     * Method to create a delayed toast on the ui thread
     *
     * @param toastString   string to be toasted
     * @param toastDuration duration of toast
     * @param delay         delay in ms
     */
    public void showToastDelayedOnUiThread(final String toastString, final int toastDuration, final int delay) {
        // Both hops are needed. runOnUiThread makes the Handler on the main thread, and that
        // Handler then waits delay ms before showing the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.showToastDelayed(toastString, toastDuration, delay);
            }
        });
    }

    /**
     * Method to show a progress dialog on ui thread
     *
     * @param message      message to be displayed
     * @param isCancelable whether the dialog can be cancelled
     */
    public void showProgressOnUiThread(final String message, final boolean isCancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.showProgressDialog(message, isCancelable);
            }
        });
    }

    public void hideProgressOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.hideProgressDialog();
            }
        });
    }

    public void showToolbarProgress(boolean show) {
        // INVISIBLE keeps the bar's space in the layout, so the toolbar does not shift when
        // progress toggles.
        if (show)
            toolbarProgress.setVisibility(View.VISIBLE);
        else
            toolbarProgress.setVisibility(View.INVISIBLE);
    }

    public void showToolbarProgressOnUiThread(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.showToolbarProgress(show);
            }
        });
    }


    /**
     * Method to open developer profile
     */
    public void openDeveloperProfile(final Context context) {
        try {
            // Any exception while building or showing the dialog is swallowed, so on failure the
            // call simply does nothing.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .theme(Theme.LIGHT)
                    .customView(R.layout.developer_card, false)
                    .negativeText("Phone")
                    .neutralText("Cancel")
                    .positiveText("Facebook")
                    .positiveColorRes(R.color.shareButtons)
                    .negativeColorRes(R.color.shareButtons)
                    .cancelable(false)
                    .autoDismiss(true)
                    .btnStackedGravity(GravityEnum.END)
                    .buttonsGravity(GravityEnum.END)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            try {
                                // getPackageInfo throws when the Facebook app is not installed.
                                // That exception sends the user to the web profile instead of the
                                // app link.
                                context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/1000000001")));

                            } catch (Exception e1) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampledeveloper")));
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            try {
                                // Opens the dialer with the number filled in rather than placing a
                                // call. A failure to start it, such as having no dialer app, is
                                // ignored.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:5550100123"));
                                startActivity(callIntent);
                            } catch (Exception e) {
                            }
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
            MaterialDialog dialog = builder.build();
            // Must run after build, because the action buttons exist only on the built dialog, and
            // before show, so they never appear in caps.
            makeDialogButtonsLowercase(dialog);
            dialog.show();
        } catch (Exception ignored) {

        }
    }

    public void checkUpdate() {
        try {
            // The installed versionName is what SystemDAO compares against. A failed lookup lands
            // in the outer catch and skips the whole check.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // SystemDAO.checkUpdate returns a future whose callback may run off the main thread,
            // which is why the dialog is built inside runOnUiThread.
            Futures.addCallback(SystemDAO.checkUpdate(versionName, getApplicationContext()), new FutureCallback<SystemUpdate>() {
                @Override
                public void onSuccess(@Nullable final SystemUpdate update) {
                    // Only a non-null result with updateStatus true shows the prompt. A failed
                    // future or an up-to-date version does nothing.
                    if (update != null && update.updateStatus) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // autoDismiss(false) means the buttons do not close the dialog
                                    // by themselves, so both callbacks dismiss it explicitly.
                                    MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(BaseActivity.this))
                                            .customView(R.layout.update_view, false)
                                            .positiveText("Yes")
                                            .negativeText("No")
                                            .autoDismiss(false)
                                            .backgroundColorRes(R.color.white)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                    try {
                                                        // Tries the store app's market: scheme first. If no
                                                        // activity handles it, it falls back to the store's
                                                        // web page for the same package.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                                    }
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    final MaterialDialog dialog = builder.build();
                                    makeDialogButtonsLowercase(dialog);
                                    View view = dialog.getCustomView();
                                    // The update_view layout must contain update_text. Its text
                                    // comes from Constants.getUpdateText, given the trimmed
                                    // version from the server.
                                    TextView updateText = Objects.requireNonNull(view).findViewById(R.id.update_text);
                                    updateText.setText(Constants.getUpdateText(update.version.trim()));
                                    dialog.show();
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(@NonNull Throwable t) {

                }
            });
        } catch (Exception ignored) {
        }
    }


    public String getStringFromHashMap(HashMap<Integer, String> hashMap) {
        StringBuilder values = new StringBuilder();
        // Expects keys 0 through size minus 1, because it reads get(i) for each index instead of
        // iterating the entries.
        for (int i = 0; i < hashMap.keySet().size(); i++) {
            if (i == 0)
                values = new StringBuilder(hashMap.get(i).replaceAll("#", ""));
            else {
                values.append("#");
                values.append(hashMap.get(i).replaceAll("#", ""));
            }
        }
        // An empty map, or a single value that is empty after removing '#', yields an empty
        // string, which is returned as null.
        if (!values.toString().equals(""))
            return values.toString();
        else
            return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start of every subclass. Passing this scopes the listener to the activity,
        // so it is removed when the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult result) {
                logTokenAndSubscribe(result);
            }

            public void logTokenAndSubscribe(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();
                Log.w("New FCM Token", newToken);
                // The token is only logged. Subscribing to the general topic is what lets topic
                // messages reach this device, and only a successful subscription is logged.
                FirebaseMessaging.getInstance().subscribeToTopic("general").addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.w("FCM Topic Subscription", "Subscribed");
                        }
                    }
                });
            }
        });


        try {
            // Initializes Crashlytics so that sendCrashReport finds Fabric initialized. An
            // exception here is ignored.
            Fabric.with(this, new Crashlytics());
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Add/get locally cached values
     */
    @Nullable
    public String getLocallyCachedValue(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Returns null when the key was never stored or has been deleted.
        return sharedPreferences.getString(key, null);
    }

    /**
     * Send Crash reports to Fabric
     */
    public void sendCrashReport(String serialNo, String password, String crashReport, String context) {
        try {
            // A report is sent only once onStart has initialized Fabric; otherwise only a warning
            // is logged. It is a non-fatal exception whose message is built from context, serialNo
            // and crashReport.
            if (Fabric.isInitialized()) {
                // The password itself is never sent with the report
                Exception exception = new Exception("Context: " + context + ",\nUserID: " + serialNo + ",\nPassword: [redacted]" + ",\nMessage: " + crashReport);
                Crashlytics.logException(exception);
            } else {
                Log.w("Fabric Status", "Uninitialized");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setLocallyCachedValue(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply writes in the background and returns nothing, unlike deleteLocallyCachedValue,
        // which commits synchronously and reports success.
        editor.apply();
    }

    /**
     * Method to switch between activities
     *
     * @param activity  next activity
     * @param clearBack whether back navigation should clear this activity from the stack
     */
    public void goToActivity(Class<?> activity, boolean clearBack) {
        Intent goToActivity = new Intent(getApplicationContext(), activity);
        // setFlags replaces any flags already set. CLEAR_TOP removes the activities above the
        // target if the target is already in the task.
        if (clearBack)
            goToActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goToActivity);
    }

    /**
     * Method to switch between activities
     *
     * @param dataList list of object setting name of variable and value
     * @param activity next activity
     * @param clearBack whether back navigation should clear this activity from the stack
     */
    public void goToActivityWithData(Class<?> activity, List<IntentModel> dataList, boolean clearBack) {
        Intent goToActivity = new Intent(getApplicationContext(), activity);
        if (dataList.size() != 0) {
            for (int i = 0; i < dataList.size(); i++) {
                // Each value is cast to Serializable, so a value that is not Serializable throws
                // ClassCastException. A later entry with the same name overwrites an earlier one.
                goToActivity.putExtra(dataList.get(i).name, (Serializable) dataList.get(i).value);
            }
        }
        if (clearBack)
            goToActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goToActivity);
    }

    public void showProgressDialog(String message) {
        // Built and shown on first use. It is non-cancelable, so it stays until hideProgressDialog
        // runs, and later calls only retitle and reshow it.
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog.Builder(this)
                    .title(message)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .widgetColorRes(R.color.colorPrimary)
                    .backgroundColorRes(R.color.textLight)
                    .titleColorRes(R.color.colorPrimary)
                    .cancelable(false)
                    .show();
        } else {
            mMaterialDialog.setTitle(message);
            mMaterialDialog.show();
        }
    }

    public void showProgressOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.showProgressDialog(message);
            }
        });
    }

    public boolean isNullOrEmpty(String value) {
        // Whitespace-only strings count as empty.
        return value == null || value.trim().length() == 0;
    }

    public boolean isNullOrEmptyCustom(String value) {
        // Also treats "n/a" as empty, in any case and with surrounding spaces.
        return value == null || value.trim().length() == 0 || value.trim().toLowerCase().equals("n/a");
    }


    public String isNullOrEmptyReturn(String value) {
        if (value == null || value.trim().length() == 0)
            return "N/A";
        // When the value has content, it is returned as given, untrimmed.
        return value;
    }

    public String isNullOrEmptyAttendance(String value) {
        if (value == null || value.trim().length() == 0)
            return "N/A";
        // Empty input or "n/a" in any case both give "N/A". Otherwise a percent sign is appended
        // to the untrimmed value, so "85.5" becomes "85.5%".
        if (value.toLowerCase().trim().equals("n/a"))
            return "N/A";
        else
            return value + "%";
    }

    public Toolbar getBaseToolBar() {
        return baseToolBar;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public String toDisplayCase(String s) {
        final String ACTIONABLE_DELIMITERS = " '-/";
        StringBuilder sb = new StringBuilder();
        boolean capNext = true;
        // Uppercases the first character and each one that follows a space, apostrophe, hyphen or
        // slash, and lowercases the rest. For example, "JOHN o'NEIL-smith" becomes "John
        // O'Neil-Smith".
        for (char c : s.toCharArray()) {
            c = capNext ? Character.toUpperCase(c) : Character.toLowerCase(c);
            sb.append(c);
            capNext = (ACTIONABLE_DELIMITERS.indexOf(c) >= 0);
        }
        return sb.toString();
    }

    public String toDisplayCaseCustom(String s) {
        final String ACTIONABLE_DELIMITERS = " '-/";
        StringBuilder sb = new StringBuilder();
        boolean capNext = true;
        for (char c : s.toCharArray()) {
            c = capNext ? Character.toUpperCase(c) : Character.toLowerCase(c);
            sb.append(c);
            capNext = (ACTIONABLE_DELIMITERS.indexOf(c) >= 0);
        }
        String first = sb.toString();
        // Uppercases the text between the first '(' and the first ')', so "data structures (lab)"
        // becomes "Data Structures (LAB)". replace changes every occurrence of that text, and if
        // ')' comes before '(' the text is empty and nothing changes.
        if (sb.toString().contains("(") && sb.toString().contains(")")) {
            StringBuilder tobeRemoved = new StringBuilder();
            for (int i = sb.toString().indexOf("(") + 1; i < sb.toString().indexOf(")"); i++) {
                tobeRemoved.append(sb.toString().charAt(i));
            }
            first = sb.toString().replace(tobeRemoved.toString(), tobeRemoved.toString().toUpperCase());
        }
        // Everything after the first hyphen is uppercased, e.g. "Maths-ii" becomes "Maths-II" and
        // "Lab-ii-a" "Lab-II-A"; connector words are lowercased only when surrounded by spaces, so
        // a leading word keeps its capital.
        if (first.contains("-")) {
            // split with limit 2 keeps any further hyphens inside the second part.
            String prefix = first.split("-", 2)[0];
            String next = first.split("-", 2)[1].toUpperCase();
            // Connector words are lowered after the suffix is uppercased, so inside the suffix
            // they stay uppercase. For example, "Lab-of x" gives "Lab-OF X".
            return (prefix + "-" + next).replaceAll(" Of ", " of ").replaceAll(" Using ", " using ").replaceAll(" And ", " and ");
        } else
            return first.replaceAll(" Of ", " of ").replaceAll(" Using ", " using ").replaceAll(" And ", " and ");
    }

    public boolean deleteLocallyCachedValue(String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // commit writes synchronously and returns whether the removal was saved.
        return editor.commit();
    }

    /**
     * Turns off all-caps instead of lowercasing, so each label keeps the case it was given, and
     * sets all three buttons to 13 dp.
     */
    public void makeDialogButtonsLowercase(MaterialDialog dialog) {
        MDButton negativeButton = dialog.getActionButton(DialogAction.NEGATIVE);
        MDButton positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        MDButton neutralButton = dialog.getActionButton(DialogAction.NEUTRAL);
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);
        neutralButton.setAllCaps(false);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
    }

    public void shareApplication() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MUJ Files");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "MUJ Files - The only app you need to survive at MUJ!\n" + "Check it out on the play store.\n\n" + "https://goo.gl/example");
        // Sent through a chooser so the user picks the app. Subject and body are plain text.
        startActivity(Intent.createChooser(sendIntent, "Select application"));
    }

    public String stripZeros(String value) {

        try {
            // BigDecimal keeps the exact digits, so "12.500" becomes "12.5" and "100.00" becomes
            // "100", with toPlainString avoiding the "1E+2" form. Null or non-numeric input
            // throws, and the method then returns "N/A".
            BigDecimal decimal = new BigDecimal(value);
            return decimal.stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return "N/A";
        }
    }

}
