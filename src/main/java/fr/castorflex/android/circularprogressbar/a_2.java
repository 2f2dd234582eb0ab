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

public class a_2 extends Drawable implements Animatable {
    private final RectF a = new RectF();
    private Paint d_3;
    private PowerManager b;
    private f f;
    private e c_3;
    private boolean e;

    private a_2(PowerManager power, e config) {
        this.c_3 = config;

        d_3 = new Paint();
        d_3.setAntiAlias(true);
        d_3.setStyle(Paint.Style.STROKE);
        d_3.setStrokeWidth(config.c);
        // Only i == 1 gives round caps; any other value gives butt caps.
        d_3.setStrokeCap(config.i == 1
                ? Paint.Cap.ROUND
                : Paint.Cap.BUTT);
        // Uses the first color, so config.d must hold at least one entry.
        d_3.setColor(config.d[0]);
        this.b = power;
        d();
    }

    // picks the animator type from the power manager state
    private void d() {
        if (j.a(b)) {
            // f is replaced only when it is the wrong kind, and the old instance gets b() before
            // it is dropped, so start() never leaves two running.
            if (f == null || !(f instanceof g)) {
                if (f != null) {
                    f.b();
                }
                f = new g(this);
            }
        } else {
            if (f == null || f instanceof g) {
                if (f != null) {
                    f.b();
                }
                f = new b_2(this, c_3);
            }
        }
    }

    public void a() {
        // With no callback attached, the drawable stops itself; invalidateSelf still runs.
        if (getCallback() == null) stop();
        invalidateSelf();
    }

    public Paint b() {
        return d_3;
    }

    public RectF c() {
        return a;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while stopped.
        if (isRunning()) {
            f.a(canvas, d_3);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return e;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        float strokeWidth = c_3.c;

        // Insets by half the stroke width plus 0.5 px so the stroke stays inside the bounds;
        // bounds 0–100 with stroke 10 give 5.5–94.5.
        a.left = bounds.left + strokeWidth / 2f + .5f;
        a.right = bounds.right - strokeWidth / 2f - .5f;
        a.top = bounds.top + strokeWidth / 2f + .5f;
        a.bottom = bounds.bottom - strokeWidth / 2f - .5f;
    }

    @Override
    public void setAlpha(int alpha) {
        d_3.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        d_3.setColorFilter(cf);
    }

    @Override
    public void start() {
        // Re-checks the power state on every start, so f can change kind between runs.
        d();
        f.a();

        e = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        e = false;
        // d() runs in the constructor, so f is never null here.
        f.b();

        invalidateSelf();

    }

    public static class a_3 {
        private static final Interpolator b = new LinearInterpolator();
        private static final Interpolator c_3 = new c();

        private Interpolator d_3 = a_3.c_3;
        private Interpolator e = a_3.b;
        private PowerManager l;
        private float f;
        private float h_3;
        private float i;
        int a;
        private int j_2;
        private int k;
        private int[] g;

        public a_3(Context context) {
            this(context, false);
        }

        public a_3(Context context, boolean isInEditMode) {
            a(context, isInEditMode);
        }

        private void a(Context context, boolean isInEditMode) {
            f = context.getResources().getDimension(h.c.cpb_default_stroke_width);
            h_3 = 1;
            i = 1;
            // Edit mode uses fixed values (blue, 20, 300) instead of reading resources.
            if (isInEditMode) {
                g = new int[]{Color.BLUE};
                j_2 = 20;
                k = 300;
            } else {
                g = new int[]{context.getResources().getColor(h.b_2.cpb_default_color)};
                j_2 = context.getResources().getInteger(h.d.cpb_default_min_sweep_angle);
                k = context.getResources().getInteger(h.d.cpb_default_max_sweep_angle);
            }
            a = 1;
            l = j.a(context);
        }

        public a_3 a(float sweepSpeed) {
            j.a(sweepSpeed);
            this.h_3 = sweepSpeed;
            return this;
        }

        /**
         * Set solid color for the progress bar
         */
        public a_3 a(int color) {
            // Replaces the whole color array with one color.
            this.g = new int[]{color};
            return this;
        }

        public a_3 a(int[] colors) {
            j.a(colors);
            this.g = colors;
            return this;
        }

        /**
         * Each call builds a new drawable from the current values, so setters called afterwards do
         * not affect drawables already built.
         */
        public a_2 a() {
            return new a_2(l, new e(
                    e,
                    d_3,
                    f,
                    g,
                    h_3,
                    i,
                    j_2,
                    k,
                    a
            ));
        }

        public a_3 b(float rotationSpeed) {
            j.a(rotationSpeed);
            this.i = rotationSpeed;
            return this;
        }

        public a_3 b(int minSweepAngle) {
            j.a(minSweepAngle);
            this.j_2 = minSweepAngle;
            return this;
        }

        /**
         * Set the stroke width for the progress bar.
         *
         * @param strokeWidth : Width in pixels
         */
        public a_3 c(float strokeWidth) {
            j.a(strokeWidth, "StrokeWidth");
            this.f = strokeWidth;
            return this;
        }

        public a_3 c(int maxSweepAngle) {
            j.a(maxSweepAngle);
            this.k = maxSweepAngle;
            return this;
        }

    }
}
