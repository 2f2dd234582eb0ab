/*
 * Robolectric tests for the customisation screens, checking which preference each choice writes
 * and which row is checked when a screen opens. Font and sound screens learn which element they
 * serve from a "tag" extra in their starting intent. The colour screen saves through a dialog's OK
 * button, while the security screen saves only after the PIN or pattern setup it launches reports
 * success. clickRow and checkedRow work on the list with id listView1, shared by all the list
 * screens here.
 */
package hd.keypad.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomiseTest {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Performs the click through the shadow, so the list's item-click listener fires as on a real
     * tap.
     */
    static void clickRow(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.listView1);
        shadowOf(list).performItemClick(row);
    }

    /**
     * Follows ListView, which returns INVALID_POSITION (-1) when nothing is checked.
     */
    static int checkedRow(Activity activity) {
        return ((ListView) activity.findViewById(R.id.listView1)).getCheckedItemPosition();
    }

    @Test
    public void fontIsChosenPerElementFromTheBundledFonts() {
        FontsActivity fonts = Robolectric.buildActivity(FontsActivity.class).setup().get();
        // Tapping the sliding-text frame starts the font list with tag "sliding" and the default
        // text.
        fonts.findViewById(R.id.flSliding).performClick();
        Intent intent = shadowOf(fonts).getNextStartedActivity();
        assertEquals("sliding", intent.getStringExtra("tag"));
        assertEquals("Slide To Unlock", intent.getStringExtra("text"));

        ViewFontActivity view = Robolectric.buildActivity(ViewFontActivity.class, intent).setup().get();
        ListView list = view.findViewById(R.id.listView1);
        assertEquals(view.fontFiles.length, list.getCount());
        // With nothing stored, the checked row is expected to be tf03.otf.
        assertEquals("fonts/tf03.otf", "fonts/" + view.fontFiles[list.getCheckedItemPosition()]);
        // Choosing row 0 stores its path under the tag's key and closes the list.
        clickRow(view, 0);
        assertEquals("fonts/" + view.fontFiles[0], prefs.getString("sliding", null));
        assertTrue(view.isFinishing());
    }

    @Test
    public void colourIsSavedOnOkAndKeptOnCancel() {
        // Date colour is preset to red so the test can show that Cancel keeps it.
        prefs.edit().putInt("dateColor", Color.RED).commit();
        ColorActivity colors = Robolectric.buildActivity(ColorActivity.class).setup().get();
        colors.findViewById(R.id.flDate).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel only shows a "no change" toast; the idle lets the toast post.
        assertEquals("no change", ShadowToast.getTextOfLatestToast());

        colors.findViewById(R.id.flTime).performClick();
        picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // OK without picking saves the picker's starting colour, white, for the time, and updates
        // the swatch.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, prefs.getInt("timeColor", 0));
        assertEquals(Color.RED, prefs.getInt("dateColor", 0));
        ImageView swatch = colors.findViewById(R.id.ivTime);
        assertEquals(Color.WHITE, ((ColorDrawable) swatch.getDrawable()).getColor());
    }

    @Test
    public void unlockAnimationAndSoundsAreSaved() {
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // With nothing stored, row 1 is expected to be checked.
        assertEquals(1, checkedRow(unlock));
        clickRow(unlock, 5);
        assertEquals(5, prefs.getInt("finishAnim", 1));

        Intent keypad = new Intent().putExtra("tag", "keypad");
        Activity sounds = Robolectric.buildActivity(ViewSoundsActivity.class, keypad).setup().get();
        assertEquals(10, checkedRow(sounds));
        clickRow(sounds, 3);
        // The sound screen saves the chosen sound's raw resource id, not the row index.
        assertEquals(R.raw.click3, prefs.getInt("keypad", 0));
        sounds = Robolectric.buildActivity(ViewSoundsActivity.class, keypad).setup().get();
        // A new screen maps the stored resource id back to its row, 3.
        assertEquals(3, checkedRow(sounds));
        Intent unlockSound = new Intent().putExtra("tag", "unlock");
        sounds = Robolectric.buildActivity(ViewSoundsActivity.class, unlockSound).setup().get();
        // The unlock list starts on row 9; its row 0 is expected to store 0.
        assertEquals(9, checkedRow(sounds));
        clickRow(sounds, 0);
        assertEquals(0, prefs.getInt("unlock", -1));
    }

    @Test
    public void securityChoiceIsStoredOnlyWhenItsSetupSucceeds() {
        // PIN lock is on and row 1 is recorded as current.
        prefs.edit().putBoolean("chkPin", true).putInt("secPosition", 1).commit();
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        ListView list = security.findViewById(R.id.listView1);
        clickRow(security, 2);
        ShadowActivity.IntentForResult pin = shadowOf(security).getNextStartedActivityForResult();
        assertEquals(132, pin.requestCode);
        assertTrue(pin.intent.getBooleanExtra("is6dig", false));
        // Cancelling the PIN setup leaves the check on the previous row 1.
        shadowOf(security).receiveResult(pin.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, list.getCheckedItemPosition());

        clickRow(security, 3);
        ShadowActivity.IntentForResult pattern = shadowOf(security).getNextStartedActivityForResult();
        assertEquals(421, pattern.requestCode);
        // A successful pattern setup stores isPattern and row 3.
        shadowOf(security).receiveResult(pattern.intent, Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("isPattern", false));
        assertEquals(3, prefs.getInt("secPosition", 0));

        // Row 0 turns chkPin off directly, without any setup screen.
        clickRow(Robolectric.buildActivity(SecurityActivity.class).setup().get(), 0);
        assertFalse(prefs.getBoolean("chkPin", true));
    }
}
