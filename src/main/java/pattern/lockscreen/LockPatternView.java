/*
 * Touch events feed detectAndAdd, which maps a point to a grid cell by its distance to the dot
 * centres and appends that cell to the shared pattern list. ACTION_UP hands the listener a copy of
 * the list, and ACTION_CANCEL drops it. onDraw reads the same list, the inProgress flag and the
 * last finger position to paint the connecting lines, the line to the finger and the dots, in red
 * while the mode is Wrong. Listeners always get copies, so they can keep a list without seeing
 * later changes.
 */
package pattern.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern widget: the user draws a pattern by dragging over the dots; each cell is taken once.
 */
public class LockPatternView extends View {

    /** One dot of the grid; instances are cached, so lists of cells compare equal. */
    public static class Cell {
        /**
         * Every Cell.of result comes from this table, so equal coordinates give the same instance;
         * coordinates outside 0..2 throw ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 3; c++)
                    CELLS[r][c] = new Cell(r, c);
        }

        public final int row, column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Gives 0..8, the same index PatternUtils hashes, e.g. row 2, column 1 gives 7.
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int WRONG_COLOR = 0xFFFF4040;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cells in drawing order; a capacity of 9 fits the grid, since each cell appears at most once.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private int dotsColor = Color.WHITE;
    /**
     * Off by default; when on, each added cell gives a key-press vibration whatever the view and
     * global settings say.
     */
    private boolean tactileFeedback;
    /**
     * True from the first dot hit until UP or CANCEL. A DOWN landing between dots leaves it false,
     * so a stroke counts only once it touches a dot.
     */
    private boolean inProgress;
    private float fingerX, fingerY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDotsColor(int color) {
        dotsColor = color;
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * Replaces the list without notifying the listener; the cells are appended as given.
     */
    public void setPattern(DisplayMode mode, List<Cell> cells) {
        resetPattern();
        pattern.addAll(cells);
        setDisplayMode(mode);
    }

    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Unlike resetPattern, this also sets the mode back to Correct; no listener is called.
     */
    public void clearPattern() {
        resetPattern();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        inProgress = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Makes the view square: normally the smaller side, but an unconstrained side takes the
        // other's size, e.g. an UNSPECIFIED width with height 600 gives 600 by 600.
        int size = Math.min(w, h);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            size = h;
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            size = w;
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // Padding is taken off before the space is split into three columns, e.g. width 330 with
        // 15 px padding on each side gives 100 per cell.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The cell whose dot is near (x, y), or null. */
    private Cell hitCell(float x, float y) {
        // The hit radius is 35% of the smaller cell side, e.g. 35 px for 100 px cells, so touches
        // in the gaps between dots hit nothing.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                if (Math.hypot(x - centerX(c), y - centerY(r)) <= radius)
                    return Cell.of(r, c);
        return null;
    }

    /** Adds the cell under (x, y) if it's new, and a skipped cell lying between it and the last. */
    private void detectAndAdd(float x, float y) {
        Cell cell = hitCell(x, y);
        // An already chosen cell is ignored, which keeps each cell in the list at most once.
        if (cell == null || pattern.contains(cell))
            return;
        if (pattern.isEmpty()) {
            inProgress = true;
            // Stops a scrolling parent from taking the drag once a stroke has begun.
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null)
                listener.onPatternStart();
        } else {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // Both offsets are even only when the new cell is two steps away in a row, column or
            // diagonal, with a cell exactly between. For example, last (0,0) and new (2,2) give
            // middle (1,1), which is added first if it isn't taken yet. Offsets (0,2) give (0,1),
            // while (1,2) adds nothing.
            if (dr % 2 == 0 && dc % 2 == 0) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                if (!pattern.contains(middle))
                    pattern.add(middle);
            }
        }
        pattern.add(cell);
        if (tactileFeedback)
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        if (listener != null)
            listener.onPatternCellAdded(getPattern());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        // Kept for the line onDraw draws from the last cell to the finger.
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each DOWN starts a fresh pattern in Correct mode and discards any result still
                // shown.
                resetPattern();
                displayMode = DisplayMode.Correct;
                detectAndAdd(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into this MOVE are checked too, so a fast swipe doesn't skip a
                // dot.
                for (int i = 0; i < event.getHistorySize(); i++)
                    detectAndAdd(event.getHistoricalX(i), event.getHistoricalY(i));
                detectAndAdd(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                // An UP with no dot hit reports nothing.
                if (inProgress) {
                    inProgress = false;
                    if (listener != null)
                        listener.onPatternDetected(getPattern());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    // A cancelled stroke is dropped and reported through onPatternCleared, not
                    // onPatternDetected; the display mode is left as it was.
                    resetPattern();
                    if (listener != null)
                        listener.onPatternCleared();
                }
                break;
        }
        invalidate();
        // Returning true for every event while enabled keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = Math.min(cellWidth(), cellHeight());
        // Wrong mode colours the path and the chosen dots; unchosen dots keep dotsColor.
        int color = displayMode == DisplayMode.Wrong ? WRONG_COLOR : dotsColor;

        // Path: lines between the chosen cells, then to the finger while drawing.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit * 0.05f);
        paint.setColor(color);
        // Set after setColor, so it replaces the colour's own alpha: the path draws at about 63%
        // opacity.
        paint.setAlpha(160);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, paint);
        }

        // Dots, with a ring around the chosen ones.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float x = centerX(c), y = centerY(r);
                boolean chosen = pattern.contains(Cell.of(r, c));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(chosen ? color : dotsColor);
                // The dot radius is 7% and the ring radius 22% of the cell side, e.g. 7 px and 22
                // px for 100 px cells.
                canvas.drawCircle(x, y, unit * 0.07f, paint);
                if (chosen) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(unit * 0.03f);
                    canvas.drawCircle(x, y, unit * 0.22f, paint);
                }
            }
        }
    }
}
