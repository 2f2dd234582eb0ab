/*
 * Loads the preference screen from XML and wires three preferences. The enable switch starts
 * MyService or broadcasts a stop action. The security and change-passcode entries open
 * SetPinActivity or SecurityActivity. Whether a PIN lock is set is read from shared preferences on
 * each call, and onResume shows the change-passcode entry only then. A security change made while
 * a PIN is set goes through a confirmation request, and only an OK result opens SecurityActivity.
 */
package hd.keypad.lockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.services.receivers.MyService;

/**
 * The settings hub: switches the lock screen reads, and entries that open the customisation
 * screens (those that only open a screen carry their intent in res/xml/settings.xml).
 */
public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    /**
     * Default shared preferences, read again on every isPinSet call, so changes made by other
     * screens are seen on return.
     */
    SharedPreferences prefs;
    Preference changePin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        findPreference("chkEnable").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    startService(new Intent(getApplicationContext(), MyService.class));
                } else {
                    sendBroadcast(new Intent("SURE_SERVICE_STOP"));
                }
                // Returning true lets the switch save its new value.
                return true;
            }
        });
        findPreference("security").setOnPreferenceClickListener(this);
        changePin = findPreference("changePin");
        changePin.setOnPreferenceClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Changing the passcode is offered only while a PIN lock is set.
        getPreferenceScreen().removePreference(changePin);
        // The entry is removed before it is re-added, so repeated resumes never show it twice.
        if (isPinSet()) {
            getPreferenceScreen().addPreference(changePin);
        }
    }

    boolean isPinSet() {
        // True only when chkPin is on and isPattern is off; a missing key counts as false.
        return prefs.getBoolean("chkPin", false) && !prefs.getBoolean("isPattern", false);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The change and confirmation routes share this intent, which carries the stored is6dig
        // flag.
        Intent intent = new Intent(getApplicationContext(), SetPinActivity.class);
        intent.putExtra("isChange", true);
        intent.putExtra("is6dig", prefs.getBoolean("is6dig", false));
        if (preference == changePin) {
            startActivity(intent);
        } else if (isPinSet()) {
            // The current PIN is asked for before the security choice can change.
            intent.putExtra("isConfirmation", true);
            startActivityForResult(intent, 1);
        } else {
            startActivity(new Intent(getApplicationContext(), SecurityActivity.class));
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the PIN confirmation; a cancelled confirmation opens nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startActivity(new Intent(getApplicationContext(), SecurityActivity.class));
        }
    }
}
