/*
 * Robolectric tests for CustomViewPager, BlurTransformation and EffectView. The pager helper
 * attaches a three-page pager to an activity window and runs the main looper so its pages exist.
 * swipeLeft then feeds it a synthetic drag through send. The blur test checks that the input is
 * left intact and that only the black-to-white edge turns grey. The effect view test counts
 * drawCircle calls on a counting canvas before and after looper time passes.
 */
package com.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    // Counts drawCircle calls.
    static class CircleCanvas extends Canvas {
        /**
         * Counts calls instead of drawing, so a test can assert how many dots a view drew.
         */
        int circles;

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles++;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private CustomViewPager pager() {
        CustomViewPager pager = new CustomViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup parent, int position) {
                View v = new View(context);
                parent.addView(v);
                return v;
            }
            public void destroyItem(ViewGroup parent, int position, Object o) {
                parent.removeView((View) o);
            }
        });
        // ViewPager makes its pages only once attached to a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager,
                new ViewGroup.LayoutParams(400, 800));
        // Runs posted work so the pager's layout and page creation finish before any events are
        // sent.
        ShadowLooper.idleMainLooper();
        return pager;
    }

    /** Drags from right to left; returns whether the pager took the DOWN. */
    private static boolean swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at x 350 and moves 50 px every 20 ms over six MOVEs to x 50: a 300 px
        // leftward swipe on a 400 px wide pager.
        boolean took = send(v, t, MotionEvent.ACTION_DOWN, 350);
        for (int i = 1; i <= 6; i++)
            send(v, t + i * 20, MotionEvent.ACTION_MOVE, 350 - i * 50);
        send(v, t + 140, MotionEvent.ACTION_UP, 50);
        return took;
    }

    private static boolean send(View v, long time, int action, float x) {
        // y stays at 400, the middle of the 800 px tall pager, so only x changes; the last
        // argument is metaState 0.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, 400, 0);
        boolean r = v.dispatchTouchEvent(e);
        // Returned to the shared pool that obtain takes events from.
        e.recycle();
        return r;
    }

    @Test
    public void pagerSwipesOnlyWhenSwipeable() {
        CustomViewPager locked = pager();
        // With swiping off, the pager must refuse the DOWN and stay on page 0; the default pager
        // must take it and move to page 1.
        locked.setSwipeable(false);
        assertFalse(swipeLeft(locked));
        assertEquals(0, locked.getCurrentItem());

        CustomViewPager open = pager();
        assertTrue(swipeLeft(open));
        assertEquals(1, open.getCurrentItem());
    }

    @Test
    public void blurMixesNeighboursAndKeepsInput() {
        Bitmap in = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        // Left half black, right half white, so the only colour edge is at x 80.
        for (int x = 0; x < 160; x++)
            for (int y = 0; y < 80; y++)
                in.setPixel(x, y, x < 80 ? Color.BLACK : Color.WHITE);

        Bitmap out = new BlurTransformation(context).transform(null, in, 160, 80);

        // transform must return a new bitmap and leave the pixels on both sides of the input's
        // edge unchanged.
        assertNotSame(in, out);
        assertEquals(Color.BLACK, in.getPixel(79, 40));
        assertEquals(Color.WHITE, in.getPixel(80, 40));
        // The output size is read back rather than assumed; its middle pixel lies on the former
        // edge, where the red channel must land between 40 and 215.
        int w = out.getWidth(), y = out.getHeight() / 2;
        int grey = Color.red(out.getPixel(w / 2, y));
        assertTrue("edge pixel " + grey, grey > 40 && grey < 215);
        // Far from the edge the colours stay.
        assertTrue(Color.red(out.getPixel(0, y)) < 40);
        assertTrue(Color.red(out.getPixel(w - 1, y)) > 215);
    }

    @Test
    public void effectViewLeavesTouchAndDrawsFadingDots() {
        EffectView view = new EffectView(context, 400, 800);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // Returning false lets the touch pass to views underneath.
        assertFalse(view.dispatchTouchEvent(down));

        CircleCanvas canvas = new CircleCanvas();
        view.draw(canvas);
        assertTrue(canvas.circles > 0);

        // Dots are gone once faded ...
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        canvas = new CircleCanvas();
        view.draw(canvas);
        assertEquals(0, canvas.circles);

        // ... or when cleared.
        view.dispatchTouchEvent(down);
        // No looper time passes between the touch and this call, so an empty count here comes from
        // updateDots rather than from fading.
        view.updateDots();
        canvas = new CircleCanvas();
        view.draw(canvas);
        assertEquals(0, canvas.circles);
    }
}
