/*
 * Binds two checkboxes to keys in the default shared preferences: each box starts from its key's
 * stored value, and each toggle writes the new value back at once.
 */
package in.torrenix.mujfiles.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.util.Constants;

/**
 * The user's I-ON choices, stored as the strings "true"/"false" that IONStatus and
 * IONAutoLoginReceiver read.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        bind(findViewById(R.id.wifiToggle), Constants.ION_IS_WIFI_ENABLED);
        bind(findViewById(R.id.autoLoginToggle), Constants.ION_IS_AUTO_LOGIN_ENABLED);
    }

    private void bind(CheckBox checkBox, final String key) {
        // A missing key gives null, which shows as unchecked, as does any value other than "true".
        checkBox.setChecked("true".equals(PreferenceManager.getDefaultSharedPreferences(this).getString(key, null)));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so readers see the new value right away.
                PreferenceManager.getDefaultSharedPreferences(PreferencesActivity.this).edit()
                        .putString(key, String.valueOf(isChecked)).apply();
            }
        });
    }
}
