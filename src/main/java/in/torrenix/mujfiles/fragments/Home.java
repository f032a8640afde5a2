/*
 * Builds a three-line sign-in summary in one TextView from flags in the default SharedPreferences,
 * re-read on view creation and each time the tab becomes visible.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.util.Constants;

/**
 * The Overview tab: whether the user is signed in to Academics, My Campus Days and I-ON, read from
 * the cached login flags each time the tab is shown.
 */
public class Home extends Fragment {

    TextView homeStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        homeStatus = rootView.findViewById(R.id.homeStatus);
        setData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView, when homeStatus is still null.
        if (isVisibleToUser && homeStatus != null) {
            setData();
        }
    }

    public void setData() {
        // AMS is checked first, so with both flags set the line reads "Signed in (AMS)".
        String academics = isLoggedIn(Constants.IS_AMS_LOGGED_IN) ? "Signed in (AMS)"
                : isLoggedIn(Constants.IS_DMS_LOGGED_IN) ? "Signed in (DMS)" : "Not signed in";
        homeStatus.setText("Academics: " + academics
                + "\nMy Campus Days: " + (isLoggedIn(Constants.IS_MCD_LOGGED_IN) ? "Signed in" : "Not signed in")
                + "\nI-ON: " + (isLoggedIn(Constants.IS_ION_LOGGED_IN) ? "Signed in" : "Not signed in"));
    }

    private boolean isLoggedIn(String key) {
        // A missing key yields null, and only the exact string "true" counts as signed in.
        return "true".equals(PreferenceManager.getDefaultSharedPreferences(getContext()).getString(key, null));
    }
}
