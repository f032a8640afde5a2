/*
 * Supplies the five pages of the main pager. For pages 1 to 3 it chooses between a logged-in
 * screen and a login screen, based on flags stored as "true" strings in the default
 * SharedPreferences. The choice is made each time the pager calls getItem for that page.
 */
package in.torrenix.mujfiles.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.torrenix.mujfiles.fragments.Academics;
import in.torrenix.mujfiles.fragments.AcademicsHome;
import in.torrenix.mujfiles.fragments.Home;
import in.torrenix.mujfiles.fragments.ION;
import in.torrenix.mujfiles.fragments.IONStatus;
import in.torrenix.mujfiles.fragments.MCD;
import in.torrenix.mujfiles.fragments.MCDHome;
import in.torrenix.mujfiles.fragments.Miscellaneous;
import in.torrenix.mujfiles.util.Constants;

public class PagerAdapter extends FragmentStatePagerAdapter {
    private Context context;

    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No page has a title.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Home();
            case 1:
                // Either an AMS or a DMS login flag leads to AcademicsHome; with neither set, the
                // page is Academics.
                if (isPreferenceEnabled(Constants.IS_AMS_LOGGED_IN))
                    return new AcademicsHome();
                else if (isPreferenceEnabled(Constants.IS_DMS_LOGGED_IN))
                    return new AcademicsHome();
                else
                    return new Academics();
            case 2:
                if (isPreferenceEnabled(Constants.IS_MCD_LOGGED_IN))
                    return new MCDHome();
                return new MCD();
            case 3:
                if (isPreferenceEnabled(Constants.IS_ION_LOGGED_IN))
                    return new IONStatus();
                return new ION();
            case 4:
                return new Miscellaneous();
            // Positions outside 0 to 4 fall back to Home, though getCount limits the pager to five
            // pages.
            default:
                return new Home();

        }

    }

    /**
     * A missing key yields null, whose trim() throws. The catch turns that, or a non-string value
     * stored under the key, into false. Only a value that trims to "true" returns true.
     */
    private boolean isPreferenceEnabled(String key) {
        try {
            if (PreferenceManager.getDefaultSharedPreferences(context).getString(key, null).trim().equals("true"))
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
