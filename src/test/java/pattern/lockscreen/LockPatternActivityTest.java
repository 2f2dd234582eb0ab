/*
 * Robolectric tests of LockPatternActivity in create mode. Each test draws a pattern twice with
 * synthetic touch events on a view laid out at 300x300. The confirm button is then expected to be
 * enabled only when both drawings match. Clicking it stores the pattern in LockSettings and
 * finishes the activity.
 */
package pattern.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;
import java.util.List;

import hd.keypad.lockscreen.R;
import lockpattern.util.LockSettings;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {
    /**
     * The two shapes share the first cell and differ after it, so the second drawing of the
     * mismatch test starts like the first and then diverges.
     */
    private static final List<LockPatternView.Cell> L_SHAPE = Arrays.asList(
            LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(1, 0),
            LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
    private static final List<LockPatternView.Cell> Z_SHAPE = Arrays.asList(
            LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
            LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 1));

    private LockPatternActivity activity;
    private LockPatternView view;
    private Button confirm;

    @Before
    public void setUp() {
        Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
                RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        activity = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        // R is the app's resource class from hd.keypad.lockscreen.
        view = (LockPatternView) activity.findViewById(R.id.alp_42447968_view_lock_pattern);
        confirm = (Button) activity.findViewById(R.id.alp_42447968_button_confirm);
        // Without an explicit measure and layout the view would have no size in the test; 300x300
        // makes each of the 3x3 cells 100 px square, with centres at 50, 150 and 250.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
    }

    // Drags a finger over the centres of the given cells (100 px apart).
    private void draw(List<LockPatternView.Cell> cells) {
        long t = SystemClock.uptimeMillis();
        // Runs cells.size() + 1 times: for the four L_SHAPE cells that is DOWN on cell 0, MOVE on
        // cells 1 to 3, then UP repeated on cell 3, because Math.min keeps the last index in
        // range.
        for (int i = 0; i <= cells.size(); i++) {
            LockPatternView.Cell c = cells.get(Math.min(i, cells.size() - 1));
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times rise 20 ms per step from the same down time t, so the view sees one
            // continuous gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action,
                    50 + 100 * c.column, 50 + 100 * c.row, 0);
            view.dispatchTouchEvent(e);
            // obtain takes the event from a pool, and recycle gives it back once it has been
            // dispatched.
            e.recycle();
        }
    }

    @Test
    public void matchingSecondDrawingStoresPatternOnConfirm() {
        draw(L_SHAPE);
        // One drawing only records the pattern; the button is enabled after a second, matching
        // drawing.
        assertFalse(confirm.isEnabled());
        draw(L_SHAPE);
        assertTrue(confirm.isEnabled());
        assertEquals(L_SHAPE, view.getPattern());

        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The stored value must equal PatternUtils' encoding of the same cells, compared as
        // characters.
        assertArrayEquals(PatternUtils.encodePattern(L_SHAPE).toCharArray(),
                LockSettings.Security.getPattern(activity));
    }

    @Test
    public void differingSecondDrawingStoresNothing() {
        draw(L_SHAPE);
        draw(Z_SHAPE);
        assertFalse(confirm.isEnabled());
        confirm.performClick();
        assertFalse(activity.isFinishing());
        // null here means nothing was stored for the mismatched drawings.
        assertNull(LockSettings.Security.getPattern(activity));
    }
}
