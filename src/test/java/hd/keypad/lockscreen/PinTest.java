/*
 * Robolectric tests that press SetPinActivity's keypad buttons, then check the status text, the
 * activity's enteredPin field, the app's default SharedPreferences and the activity's result.
 * Every digit goes through type, which clicks the button and then runs the main looper for two
 * seconds so that delayed work on the screen finishes before the next assertion. Both tests read
 * and write the same default preferences as the activity, so seeding them before start decides
 * which mode the screen opens in.
 */
package hd.keypad.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    /**
     * Indexed by digit: entry n is the button for digit n, so type maps the character '7' to
     * KEYS[7].
     */
    static final int[] KEYS = {R.id.lock_btn_zero, R.id.lock_btn_one, R.id.lock_btn_two, R.id.lock_btn_three,
            R.id.lock_btn_four, R.id.lock_btn_five, R.id.lock_btn_six, R.id.lock_btn_seven,
            R.id.lock_btn_eight, R.id.lock_btn_nine};
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Presses the keypad's keys, then lets the screen's animations and delayed tasks run. */
    public static void type(View root, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns the character into that index; a character other than 0-9 falls
            // outside the array and throws ArrayIndexOutOfBoundsException.
            root.findViewById(KEYS[c - '0']).performClick();
        }
        // Moves the paused main looper's clock forward two seconds, which runs every task posted
        // with a delay up to then, not just the ones already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static SetPinActivity start(Intent intent) {
        return Robolectric.buildActivity(SetPinActivity.class, intent).setup().visible().get();
    }

    static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.lock_textView1)).getText().toString();
    }

    @Test
    public void newPinMustBeConfirmedBeforeItIsStored() {
        // With is6dig set, six digits finish an entry, which is why the screen asks for
        // confirmation after "123456".
        SetPinActivity pin = start(new Intent().putExtra("is6dig", true));
        View root = pin.getWindow().getDecorView();
        type(root, "123456");
        assertEquals("Confirm Password", status(pin));
        type(root, "123450");
        assertEquals("Wrong match password", status(pin));
        // A confirmation that does not match clears the entry instead of keeping the wrong digits.
        assertEquals("", pin.enteredPin);
        type(root, "1");
        pin.findViewById(R.id.delete).performClick();
        // One digit followed by delete returns the entry to empty, so the next six digits are read
        // as a complete confirmation.
        assertEquals("", pin.enteredPin);
        type(root, "123456");
        assertEquals("123456", prefs.getString("password", null));
        assertTrue(prefs.getBoolean("chkPin", false) && prefs.getBoolean("is6dig", false));
        assertEquals(2, prefs.getInt("secPosition", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(pin.isFinishing());
    }

    @Test
    public void changeAndConfirmationAskForTheOldPin() {
        // commit writes synchronously, so the seeded four-digit PIN and secPosition 1 are already
        // stored when the activity reads them.
        prefs.edit().putString("password", "1234").putInt("secPosition", 1).commit();
        SetPinActivity change = start(new Intent().putExtra("isChange", true));
        View root = change.getWindow().getDecorView();
        type(root, "9999");
        assertEquals("Incorrect password", status(change));
        type(root, "1234");
        assertEquals("Create New Password", status(change));
        type(root, "5678");
        type(root, "5678");
        assertEquals("5678", prefs.getString("password", null));
        assertEquals(1, prefs.getInt("secPosition", 0));

        SetPinActivity confirm = start(new Intent().putExtra("isChange", true).putExtra("isConfirmation", true));
        type(confirm.getWindow().getDecorView(), "5678");
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // In confirmation mode a correct PIN only sets RESULT_OK and writes no chkPin preference.
        assertFalse(prefs.contains("chkPin"));
    }
}
