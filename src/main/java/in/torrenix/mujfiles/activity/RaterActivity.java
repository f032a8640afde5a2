/*
 * Decides on each app launch whether to show a rate-the-app dialog, keeping its state in the
 * default shared preferences: a never-show flag, a launch counter and a first-launch time.
 * appLaunched updates the counter and the time, and calls showRateDialog once both thresholds are
 * met. The dialog's buttons then either set the never-show flag or reset the counter and the time.
 * All helpers are static and take the Context used both for preferences and for starting
 * activities.
 */
package in.torrenix.mujfiles.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.internal.MDButton;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.util.Constants;

public class RaterActivity {

    boolean rateDialogShown = false;

    /**
     * Call once per launch, since every call increments the stored counter; any exception is
     * swallowed, so a preference or dialog failure never reaches the caller.
     */
    public static void appLaunched(final Context context) {
        try{
            if (getLocallyCachedBoolean(Constants.RATE_CARD_NEVER_SHOW, context)) {
                return;
            }
            // The counter is saved before the threshold check, so it keeps counting while the
            // dialog stays hidden; a missing value reads as 0, so the first launch counts as 1.
            Long launch_count = getLocallyCachedLong(Constants.APP_LAUNCH_COUNT,context) + 1;
            storeLong(Constants.APP_LAUNCH_COUNT, launch_count, context);
            Long date_firstLaunch = getLocallyCachedLong(Constants.FIRST_LAUNCH,context);
            // A stored 0 means no first-launch time yet, so the current time is recorded on the
            // first call.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                storeLong(Constants.FIRST_LAUNCH, date_firstLaunch, context);
            }

            // Wait at least 5 days and launched app at least twice before opening
            if (launch_count >= 2 && System.currentTimeMillis() >= date_firstLaunch + (1000L * 60 * 60 * 24 * 5)) {
                // Five days is 432,000,000 ms; e.g. with a first launch at time T, a second launch
                // at T plus six days gives count 2 and passes both checks, so the dialog opens.
                showRateDialog(context);
            }
        } catch (Exception e) {
        }
    }


    private static void showRateDialog(final Context context) {
        try{
            // The dialog cannot be cancelled by back or by an outside touch, so it closes only
            // through one of its buttons; autoDismiss also closes it after each button callback.
            MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                    .theme(Theme.LIGHT)
                    .customView(R.layout.rate_us_card, false)
                    .negativeText("Never")
                    .positiveText("Rate Now")
                    .neutralText("Later")
                    .positiveColorRes(R.color.rateButtons)
                    .negativeColorRes(R.color.rateButtons)
                    .neutralColorRes(R.color.rateButtons)
                    .cancelable(false)
                    .autoDismiss(true)
                    .btnStackedGravity(GravityEnum.END)
                    .buttonsGravity(GravityEnum.END)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Once the user has gone to rate, the dialog is not shown again.
                            markNeverShow(Constants.RATE_CARD_NEVER_SHOW, context);
                            // With no store app, ActivityNotFoundException sends the user to the
                            // web page instead.
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }

                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // After the flag is set, appLaunched returns early on every launch.
                            markNeverShow(Constants.RATE_CARD_NEVER_SHOW, context);

                            dialog.dismiss();
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Reset the timer
                            Long date_firstLaunch = System.currentTimeMillis();
                            storeLong(Constants.FIRST_LAUNCH, date_firstLaunch, context);
                            // With the count back at 0, after "Later" two more launches and
                            // another five days from this moment are needed before the dialog can
                            // reappear.
                            storeLong(Constants.APP_LAUNCH_COUNT, 0L, context);

                            dialog.dismiss();
                        }
                    })
                    .cancelListener((DialogInterface dialogInterface) -> dialogInterface.dismiss())
                    .dismissListener((DialogInterface dialogInterface) -> dialogInterface.dismiss())
                    .build();

            // getActionButton needs the built dialog, so styling runs after build and before show.
            styleButtons(materialDialog);

            //Show this material dialog
            materialDialog.show();
        } catch (Exception e) {
        }
    }

    public static String getLocallyCachedValue(String key, Context context) {
        // Returns null when the key has no stored string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    private static Boolean getLocallyCachedBoolean(String key, Context context) {
        // A missing key reads as false, which appLaunched treats as not yet opted out.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    private static long getLocallyCachedLong(String key, Context context) {
        // A missing key reads as 0, which appLaunched treats as no launches counted or no
        // first-launch time recorded.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    /*
    * Stop showing the rate app dialog box
    */
    private static void markNeverShow(String key, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read in the same process already sees the flag.
        editor.apply();
    }

    /*
    * Store the long value under the key in shared pref
    */
    private static void storeLong(String key, Long value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static void styleButtons(MaterialDialog materialDialog) {
        // Style the material dialog buttons
        MDButton negaTxt = materialDialog.getActionButton(DialogAction.NEGATIVE);
        MDButton posiTxt = materialDialog.getActionButton(DialogAction.POSITIVE);
        MDButton neutBtn = materialDialog.getActionButton(DialogAction.NEUTRAL);

        // The buttons drop the default all-caps style and use 13dp text.
        negaTxt.setAllCaps(false);
        posiTxt.setAllCaps(false);
        neutBtn.setAllCaps(false);

        negaTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        posiTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        neutBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    }

}
