/*
 * Draws an animated circular progress arc. The Builder gathers stroke width, colours, speeds,
 * sweep angles and cap style, using resource defaults or fixed values in edit mode, and packs them
 * into Options for the drawable. The drawable owns one stroke Paint and the inset drawing bounds,
 * and hands drawing and animation to a delegate: PowerSaveModeDelegate while power save is on,
 * otherwise DefaultDelegate. Delegates read the Paint and bounds back through the getters and call
 * invalidate() on each animation frame; draw() paints only between start() and stop().
 */
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import hd.keypad.lockscreen.R;

public class CircularProgressDrawable extends Drawable implements Animatable {
    private final RectF drawableBounds = new RectF();
    private Paint paint;
    private PowerManager powerManager;
    private PBDelegate delegate;
    private Options options;
    private boolean running;

    /**
     * Private, so a drawable is only made through Builder.build().
     */
    private CircularProgressDrawable(PowerManager power, Options config) {
        this.options = config;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(config.strokeWidth);
        // Only style 1 gives round caps; any other value gives butt caps.
        paint.setStrokeCap(config.style == 1
                ? Paint.Cap.ROUND
                : Paint.Cap.BUTT);
        // Uses the first color, so config.colors must hold at least one entry.
        paint.setColor(config.colors[0]);
        this.powerManager = power;
        initDelegate();
    }

    // picks the animator type from the power manager state
    private void initDelegate() {
        if (Utils.isPowerSaveModeEnabled(powerManager)) {
            // The delegate is replaced only when it is the wrong kind, and the old one is stopped
            // before it is dropped, so start() never leaves two running.
            if (delegate == null || !(delegate instanceof PowerSaveModeDelegate)) {
                if (delegate != null) {
                    delegate.stop();
                }
                delegate = new PowerSaveModeDelegate(this);
            }
        } else {
            if (delegate == null || delegate instanceof PowerSaveModeDelegate) {
                if (delegate != null) {
                    delegate.stop();
                }
                delegate = new DefaultDelegate(this, options);
            }
        }
    }

    /**
     * Delegates call this on every animator update; once the drawable has no callback, such as a
     * view, the animation stops rather than running with nothing to show it.
     */
    public void invalidate() {
        if (getCallback() == null) stop();
        invalidateSelf();
    }

    public Paint getCurrentPaint() {
        return paint;
    }

    public RectF getDrawableBounds() {
        return drawableBounds;
    }

    @Override
    public void draw(Canvas canvas) {
        // A stopped drawable paints nothing at all, not even a still arc.
        if (isRunning()) {
            delegate.draw(canvas, paint);
        }
    }

    @Override
    public int getOpacity() {
        // Only a thin stroke is painted and the rest of the bounds stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The stroke is centred on the arc path, so the bounds are inset by half the stroke plus
        // half a pixel to keep it inside; for bounds 0..100 and stroke 8, left becomes 4.5 and
        // right 95.5.
        float strokeWidth = options.strokeWidth;

        drawableBounds.left = bounds.left + strokeWidth / 2f + .5f;
        drawableBounds.right = bounds.right - strokeWidth / 2f - .5f;
        drawableBounds.top = bounds.top + strokeWidth / 2f + .5f;
        drawableBounds.bottom = bounds.bottom - strokeWidth / 2f - .5f;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void start() {
        // Re-checks the power state on every start, so the delegate can change kind between runs.
        initDelegate();
        delegate.start();

        // Set after the delegate starts, and before invalidateSelf(), so the next draw() already
        // paints.
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        // Cleared first, so a frame drawn while the delegate stops paints nothing.
        running = false;
        // initDelegate() runs in the constructor, so the delegate is never null here.
        delegate.stop();

        invalidateSelf();

    }

    public static class Builder {
        /**
         * Shared by every builder; both interpolators hold no state, so sharing them is harmless.
         */
        private static final Interpolator DEFAULT_ROTATION_INTERPOLATOR = new LinearInterpolator();
        private static final Interpolator DEFAULT_SWEEP_INTERPOLATOR = new FastOutSlowInInterpolator();

        private Interpolator sweepInterpolator = Builder.DEFAULT_SWEEP_INTERPOLATOR;
        private Interpolator angleInterpolator = Builder.DEFAULT_ROTATION_INTERPOLATOR;
        private PowerManager powerManager;
        private float strokeWidth;
        private float sweepSpeed;
        private float rotationSpeed;
        /**
         * Defaults to 1, which build() passes on and which gives round stroke caps.
         */
        int style;
        private int minSweepAngle;
        private int maxSweepAngle;
        private int[] colors;

        public Builder(Context context) {
            this(context, false);
        }

        public Builder(Context context, boolean isInEditMode) {
            initValues(context, isInEditMode);
        }

        /**
         * Edit mode uses a fixed blue colour and fixed angles of 20 to 300, but the stroke width
         * is read from resources in both modes.
         */
        private void initValues(Context context, boolean isInEditMode) {
            strokeWidth = context.getResources().getDimension(R.dimen.cpb_default_stroke_width);
            sweepSpeed = 1;
            rotationSpeed = 1;
            if (isInEditMode) {
                colors = new int[]{Color.BLUE};
                minSweepAngle = 20;
                maxSweepAngle = 300;
            } else {
                colors = new int[]{context.getResources().getColor(R.color.cpb_default_color)};
                minSweepAngle = context.getResources().getInteger(R.integer.cpb_default_min_sweep_angle);
                maxSweepAngle = context.getResources().getInteger(R.integer.cpb_default_max_sweep_angle);
            }
            style = 1;
            powerManager = Utils.powerManager(context);
        }

        /**
         * DefaultDelegate grows and then shrinks the arc in 800 ms each divided by this speed, so
         * 1 gives a 1600 ms cycle and 2 gives 800 ms.
         */
        public Builder sweepSpeed(float sweepSpeed) {
            Utils.checkSpeed(sweepSpeed);
            this.sweepSpeed = sweepSpeed;
            return this;
        }

        /**
         * Set solid color for the progress bar
         */
        public Builder color(int color) {
            // Replaces any earlier colour list with a single entry, without the check that
            // colors() makes.
            this.colors = new int[]{color};
            return this;
        }

        public Builder colors(int[] colors) {
            Utils.checkColors(colors);
            this.colors = colors;
            return this;
        }

        public CircularProgressDrawable build() {
            // Each call builds fresh Options and a new drawable from the current values, so one
            // builder can make several drawables.
            return new CircularProgressDrawable(powerManager, new Options(
                    angleInterpolator,
                    sweepInterpolator,
                    strokeWidth,
                    colors,
                    sweepSpeed,
                    rotationSpeed,
                    minSweepAngle,
                    maxSweepAngle,
                    style
            ));
        }

        /**
         * DefaultDelegate turns the arc once every 2000 ms divided by this speed, so 2 gives 1000
         * ms per turn.
         */
        public Builder rotationSpeed(float rotationSpeed) {
            Utils.checkSpeed(rotationSpeed);
            this.rotationSpeed = rotationSpeed;
            return this;
        }

        /**
         * The shortest arc; DefaultDelegate sweeps from this angle up to maxSweepAngle, so 20 and
         * 300 give a span of 280 degrees.
         */
        public Builder minSweepAngle(int minSweepAngle) {
            Utils.checkAngle(minSweepAngle);
            this.minSweepAngle = minSweepAngle;
            return this;
        }

        /**
         * Set the stroke width for the progress bar.
         *
         * @param strokeWidth : Width in pixels
         */
        public Builder strokeWidth(float strokeWidth) {
            // Zero is accepted.
            Utils.checkPositiveOrZero(strokeWidth, "StrokeWidth");
            this.strokeWidth = strokeWidth;
            return this;
        }

        /**
         * The longest arc; each full cycle in DefaultDelegate moves the arc's start forward by the
         * span (max minus min), modulo 360.
         */
        public Builder maxSweepAngle(int maxSweepAngle) {
            Utils.checkAngle(maxSweepAngle);
            this.maxSweepAngle = maxSweepAngle;
            return this;
        }

    }
}
