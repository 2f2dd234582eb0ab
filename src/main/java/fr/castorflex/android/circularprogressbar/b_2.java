package fr.castorflex.android.circularprogressbar;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

// Normal delegate: a turning arc whose sweep grows to the max angle, then shrinks from its
// start back to the min angle, taking the next colour each cycle.
class b_2 implements f {
    private static final long ROTATION_MS = 2000;
    private static final long SWEEP_MS = 800; // one grow or one shrink

    private final a_2 a;
    private final e b;
    private ValueAnimator c; // rotation
    private ValueAnimator d; // sweep cycle: 0..1 grows, 1..2 shrinks
    private float e; // rotation angle
    private float f; // sweep angle
    private float g; // start offset gathered by past shrinks
    private float h; // start shift in the current shrink
    private float i; // last cycle position, to spot a new cycle
    private int j; // colour index

    b_2(a_2 drawable, e options) {
        this.a = drawable;
        this.b = options;
    }

    @Override
    public void a(Canvas canvas, Paint paint) {
        paint.setColor(b.d[j]);
        canvas.drawArc(a.c(), e + g + h, f, false, paint);
    }

    @Override
    public void a() {
        b();
        j = 0;
        g = h = e = i = 0;
        f = b.g;

        c = ValueAnimator.ofFloat(0f, 360f);
        c.setDuration((long) (ROTATION_MS / b.f));
        c.setInterpolator(b.a);
        c.setRepeatCount(ValueAnimator.INFINITE);
        c.addUpdateListener(anim -> {
            e = (float) anim.getAnimatedValue();
            a.a();
        });

        d = ValueAnimator.ofFloat(0f, 2f);
        d.setDuration((long) (2 * SWEEP_MS / b.e));
        d.setInterpolator(new LinearInterpolator());
        d.setRepeatCount(ValueAnimator.INFINITE);
        d.addUpdateListener(anim -> {
            float t = (float) anim.getAnimatedValue();
            float span = b.h - b.g;
            if (t < i) {
                // new cycle: keep the arc where the shrink left it, take the next colour
                g = (g + span) % 360;
                j = (j + 1) % b.d.length;
            }
            i = t;
            if (t <= 1) {
                f = b.g + span * b.b.getInterpolation(t);
                h = 0;
            } else {
                // the end stays put while the start catches up
                float v = b.b.getInterpolation(t - 1);
                f = b.h - span * v;
                h = span * v;
            }
            a.a();
        });

        c.start();
        d.start();
    }

    @Override
    public void b() {
        if (c != null) {
            c.cancel();
            c = null;
        }
        if (d != null) {
            d.cancel();
            d = null;
        }
    }
}
