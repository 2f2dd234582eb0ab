/*
 * Robolectric tests of SettingActivity's preference entries. Each entry is exercised by calling
 * its click or change listener directly, and the test then reads the intents and services that
 * Robolectric recorded as started. The first test runs with no PIN stored and checks the plain
 * entries and the lock switch against a running MyService. The second test seeds a PIN before
 * building the activity, then checks the change entry and that the security entry waits for a
 * confirmation result.
 */
package hd.keypad.lockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.services.receivers.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void entriesOpenTheirScreensAndTheLockSwitchStopsAndStartsMyService() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(ThemesActivity.class.getName(), settings.findPreference("themes").getIntent().getComponent().getClassName());
        assertEquals("keypad", settings.findPreference("keypadSound").getIntent().getStringExtra("tag"));
        // With no chkPin stored, the screen has no changePin entry, so findPreference gives null.
        assertNull("no PIN, no change entry", settings.findPreference("changePin"));
        click(settings, "security");
        assertEquals(SecurityActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Creates MyService and delivers a start command, so the switch has a running instance
        // that it can stop.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        CheckBoxPreference enable = (CheckBoxPreference) settings.findPreference("chkEnable");
        // Passing false imitates turning the lock off; the listener is called directly rather than
        // by clicking the checkbox.
        enable.getOnPreferenceChangeListener().onPreferenceChange(enable, false);
        // Runs what the listener posted to the main looper; the stop is only seen after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        enable.getOnPreferenceChangeListener().onPreferenceChange(enable, true);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withAPinSetSecurityAsksForItFirstAndPasscodeCanBeChanged() {
        // Seeded before the activity is built, because the screen decides whether to include
        // changePin when it is set up.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("chkPin", true).putBoolean("is6dig", true).commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, "changePin");
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertTrue(change.getBooleanExtra("isChange", false) && change.getBooleanExtra("is6dig", false));
        assertFalse(change.getBooleanExtra("isConfirmation", false));

        click(settings, "security");
        ShadowActivity.IntentForResult confirm = shadowOf(settings).getNextStartedActivityForResult();
        assertTrue(confirm.intent.getBooleanExtra("isConfirmation", false));
        // Takes the confirmation intent off the plain started-activity queue too, so the null
        // check after the cancelled result sees only what that result started.
        shadowOf(settings).getNextStartedActivity();
        // A cancelled confirmation must start nothing, so SecurityActivity opens only after
        // RESULT_OK.
        shadowOf(settings).receiveResult(confirm.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(settings).getNextStartedActivity());
        shadowOf(settings).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        assertEquals(SecurityActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Calls the entry's click listener directly; a missing key or an entry with no listener ends
     * in NullPointerException.
     */
    private static void click(SettingActivity settings, String key) {
        Preference p = settings.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }
}
