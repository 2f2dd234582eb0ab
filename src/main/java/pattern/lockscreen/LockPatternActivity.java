/*
 * Starts with RESULT_CANCELED, so leaving before Confirm reports a cancel. A listener on the
 * pattern view drives a two-step state held in firstPattern: null means waiting for the first
 * drawing, and non-null means waiting for the repeat. Confirm is dimmed and disabled until the
 * repeat equals the first drawing, and each new stroke disables it again. Confirm stores the
 * encoded hash of firstPattern through LockSettings.
 */
package pattern.lockscreen;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import hd.keypad.lockscreen.R;
import lockpattern.util.LockSettings;

/**
 * Creates a new unlock pattern: drawn once, drawn again to confirm, then stored by Confirm. A
 * second drawing that differs starts over from the first step. Ends RESULT_OK once stored.
 */
public class LockPatternActivity extends Activity {
    public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName()
            + ".create_pattern";

    /**
     * Checked on the first drawing only; the repeat is compared with the first, not counted.
     */
    private static final int MIN_CELLS = 4;

    private TextView infoText;
    private LockPatternView patternView;
    private Button confirmButton;
    private List<LockPatternView.Cell> firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setContentView(R.layout.alp_42447968_lock_pattern_activity);
        // The layout itself is transparent (it is also shown over the lock screen wallpaper).
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFF202830));

        infoText = (TextView) findViewById(R.id.alp_42447968_textview_info);
        patternView = (LockPatternView) findViewById(R.id.alp_42447968_view_lock_pattern);
        confirmButton = (Button) findViewById(R.id.alp_42447968_button_confirm);

        infoText.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);
        patternView.setOnPatternListener(patternListener);
        setConfirmEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmButton.isEnabled()) {
                    // firstPattern is non-null here, since only a matching repeat enables the
                    // button.
                    LockSettings.Security.setPattern(LockPatternActivity.this,
                            PatternUtils.encodePattern(firstPattern).toCharArray());
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
        // Dims the button to 40% opacity while it can't be used.
        confirmButton.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Posted one second after a first drawing or a mismatch, so the result stays visible before
     * the grid empties. onPatternStart and onPatternCleared remove it, so it can't wipe a stroke
     * in progress.
     */
    private final Runnable clearPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            patternView.removeCallbacks(clearPatternTask);
            setConfirmEnabled(false);
            infoText.setText(R.string.alp_42447968_msg_release_finger_when_done);
        }

        @Override
        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternTask);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (firstPattern == null) {
                if (pattern.size() < MIN_CELLS) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    infoText.setText(R.string.alp_42447968_msg_connect_4dots);
                } else {
                    // A copy is kept so later changes to the list passed in can't alter the saved
                    // first drawing.
                    firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
                    infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
                }
                patternView.postDelayed(clearPatternTask, 1000L);
            } else if (pattern.equals(firstPattern)) {
                infoText.setText(R.string.alp_42447968_msg_your_new_unlock_pattern);
                // No clear is scheduled here, so the matched pattern stays on screen while Confirm
                // is offered.
                setConfirmEnabled(true);
            } else {
                // Clearing firstPattern sends the next drawing back to the first step, including
                // the four-cell check.
                firstPattern = null;
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                infoText.setText(R.string.alp_42447968_msg_patterns_dont_match);
                patternView.postDelayed(clearPatternTask, 1000L);
            }
        }
    };
}
