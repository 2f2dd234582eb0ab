package fr.castorflex.android.circularprogressbar;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

// Power-save delegate: a fixed 300 degree arc turning steadily.
class g implements f {
    private static final float SWEEP = 300f;
    private final a_2 a;
    private ValueAnimator b;
    private float c; // rotation

    g(a_2 drawable) {
        this.a = drawable;
    }

    @Override
    public void a(Canvas canvas, Paint paint) {
        canvas.drawArc(a.c(), c, SWEEP, false, paint);
    }

    @Override
    public void a() {
        b();
        b = ValueAnimator.ofFloat(0f, 360f);
        b.setDuration(2000);
        b.setInterpolator(new LinearInterpolator());
        b.setRepeatCount(ValueAnimator.INFINITE);
        b.addUpdateListener(anim -> {
            c = (float) anim.getAnimatedValue();
            a.a();
        });
        b.start();
    }

    @Override
    public void b() {
        if (b != null) {
            b.cancel();
            b = null;
        }
    }
}
