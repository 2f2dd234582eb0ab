/*
 * Robolectric tests for the circular progress drawable: a running arc must turn, grow and keep
 * asking for redraws as fake time passes, and a stopped one must draw nothing. ArcCanvas replaces
 * painting with a record of each drawArc call, so drawOnce can hand back the first arc's start and
 * sweep. The callback field counts invalidations and must stay reachable for the whole test. A
 * second test checks that the builder rejects out-of-range values.
 */
package fr.castorflex.android.circularprogressbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressTest {
    // Records drawArc calls: {start, sweep}.
    static class ArcCanvas extends Canvas {
        /**
         * Each entry is {startAngle, sweepAngle} from one drawArc call.
         */
        final List<float[]> arcs = new ArrayList<>();

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            arcs.add(new float[]{start, sweep});
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Incremented on each invalidation, showing the animation keeps asking for frames.
     */
    private int redraws;
    // Held in a field: a Drawable keeps its callback only weakly.
    private final Drawable.Callback callback = new Drawable.Callback() {
        public void invalidateDrawable(Drawable who) {
            redraws++;
        }

        public void scheduleDrawable(Drawable who, Runnable what, long when) {}

        public void unscheduleDrawable(Drawable who, Runnable what) {}
    };

    /**
     * A fresh canvas per call, so only this draw is recorded; returns null when no arc was drawn.
     */
    private static float[] drawOnce(Drawable d) {
        ArcCanvas canvas = new ArcCanvas();
        d.draw(canvas);
        return canvas.arcs.isEmpty() ? null : canvas.arcs.get(0);
    }

    @Test
    public void runningArcTurnsAndGrowsAndStoppedDrawsNothing() {
        // Frames then come only as the clock moves, not all at once on idle.
        ShadowChoreographer.setPaused(true);
        CircularProgressDrawable d = new CircularProgressDrawable.Builder(context).build();
        // The 100 x 100 bounds give the arc its oval.
        d.setBounds(0, 0, 100, 100);
        // The drawable stops itself when nothing listens for redraws.
        d.setCallback(callback);

        d.start();
        // Runs 100 ms and then 300 ms more, so the two snapshots differ by 300 ms of animation.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        float[] first = drawOnce(d);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        float[] second = drawOnce(d);

        assertTrue(d.isRunning());
        assertTrue(redraws > 2);
        // The start angle must have moved by more than 0.01 degrees between the snapshots.
        assertNotEquals(first[0], second[0], 0.01f);
        assertTrue("sweep grows: " + first[1] + " -> " + second[1], second[1] > first[1]);
        // The sweep must stay between 20 and 300 degrees.
        assertTrue(second[1] >= 20 && second[1] <= 300);
        // The builder's default colour is expected when no colours are set.
        assertEquals(0xFF33B5E5, d.getCurrentPaint().getColor());

        d.stop();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Once stopped and idled, draw() produces no arc at all.
        assertEquals(null, drawOnce(d));
    }

    @Test
    public void builderRejectsBadValues() {
        CircularProgressDrawable.Builder b = new CircularProgressDrawable.Builder(context);
        // Each call must throw: a negative stroke width, zero sweep or rotation speed, a minimum
        // sweep of 400, a negative maximum sweep and an empty colour array.
        assertThrows(IllegalArgumentException.class, () -> b.strokeWidth(-1f));
        assertThrows(IllegalArgumentException.class, () -> b.sweepSpeed(0f));
        assertThrows(IllegalArgumentException.class, () -> b.rotationSpeed(0f));
        assertThrows(IllegalArgumentException.class, () -> b.minSweepAngle(400));
        assertThrows(IllegalArgumentException.class, () -> b.maxSweepAngle(-5));
        assertThrows(IllegalArgumentException.class, () -> b.colors(new int[0]));
    }
}
