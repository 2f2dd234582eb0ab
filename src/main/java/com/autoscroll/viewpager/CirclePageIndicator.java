/*
 * Draws one circle per page of an attached ViewPager, filling the current page's circle and
 * outlining the rest. The page count is read from the pager's adapter on every measure and draw,
 * so the view's width follows that count. setViewPager asks for a new layout because the count may
 * change. setCurrentItem only redraws, and only when the index differs. The current page changes
 * only through these two setters.
 */
package com.autoscroll.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Row of circles, one per page of a ViewPager; the current page's circle is filled. */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int currentItem;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted to pixels; at density 2 the radius is 8 px, the gap
        // 16 px and the stroke 2 px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF3F51B5);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFF888888);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentItem = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (currentItem != item) {
            currentItem = item;
            invalidate();
        }
    }

    /**
     * Returns zero when there is no pager or adapter. onMeasure then gives only the padding, and
     * onDraw draws nothing.
     */
    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null)
            return 0;
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Desired size is the circles and gaps plus padding. For 3 pages at density 1 with no
        // padding, that is 3*8 + 2*8 = 40 px wide and 8 + 1 stroke = 9 px high.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * gap);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius
                + strokePaint.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0)
            return;
        // The row is centred in the padded area; a 100 px wide view holding a 40 px row starts it
        // at 30 px.
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Circle i's centre is one radius in from the row's left, plus i steps of one diameter
            // and one gap; at density 1 the centres fall at 4, 20 and 36 px past the row's left
            // edge.
            float cx = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == currentItem ? fillPaint : strokePaint);
        }
    }
}
