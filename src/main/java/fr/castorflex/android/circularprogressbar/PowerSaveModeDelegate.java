/*
 * Draws a constant 300-degree sweep whose start angle a looping ValueAnimator advances from 0 to
 * 360 every two seconds at even speed. Each update stores that angle in rotation and asks the
 * parent drawable to redraw, and draw reads the stored angle with the parent's bounds.
 */
package fr.castorflex.android.circularprogressbar;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

// Power-save delegate: a fixed 300 degree arc turning steadily.
class PowerSaveModeDelegate implements PBDelegate {
    private static final float SWEEP = 300f;
    private final CircularProgressDrawable parent;
    private ValueAnimator animator;
    private float rotation;

    PowerSaveModeDelegate(CircularProgressDrawable drawable) {
        this.parent = drawable;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawArc(parent.getDrawableBounds(), rotation, SWEEP, false, paint);
    }

    @Override
    public void start() {
        // Cancels any running animator first, so calling start twice never leaves two animators
        // writing rotation.
        stop();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(anim -> {
            rotation = (float) anim.getAnimatedValue();
            parent.invalidate();
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            // The field is cleared after cancel, so stop can be repeated safely, and draw keeps
            // the last rotation.
            animator.cancel();
            animator = null;
        }
    }
}
