package fr.castorflex.android.circularprogressbar;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

// Normal delegate: a turning arc whose sweep grows to the max angle, then shrinks from its
// start back to the min angle, taking the next colour each cycle.
class DefaultDelegate implements PBDelegate {
    private static final long ROTATION_MS = 2000;
    private static final long SWEEP_MS = 800; // one grow or one shrink

    private final CircularProgressDrawable parent;
    private final Options options;
    private ValueAnimator rotationAnimator;
    private ValueAnimator sweepAnimator; // 0..1 grows, 1..2 shrinks
    private float rotation;
    private float sweep;
    private float startOffset; // gathered by past shrinks
    private float shrinkOffset; // start shift in the current shrink
    private float lastCyclePosition; // to spot a new cycle
    private int colorIndex;

    DefaultDelegate(CircularProgressDrawable drawable, Options options) {
        this.parent = drawable;
        this.options = options;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(options.colors[colorIndex]);
        canvas.drawArc(parent.getDrawableBounds(), rotation + startOffset + shrinkOffset, sweep, false, paint);
    }

    @Override
    public void start() {
        stop();
        colorIndex = 0;
        startOffset = shrinkOffset = rotation = lastCyclePosition = 0;
        sweep = options.minSweepAngle;

        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setDuration((long) (ROTATION_MS / options.rotationSpeed));
        rotationAnimator.setInterpolator(options.angleInterpolator);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(anim -> {
            rotation = (float) anim.getAnimatedValue();
            parent.invalidate();
        });

        sweepAnimator = ValueAnimator.ofFloat(0f, 2f);
        sweepAnimator.setDuration((long) (2 * SWEEP_MS / options.sweepSpeed));
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(anim -> {
            float t = (float) anim.getAnimatedValue();
            float span = options.maxSweepAngle - options.minSweepAngle;
            if (t < lastCyclePosition) {
                // new cycle: keep the arc where the shrink left it, take the next colour
                startOffset = (startOffset + span) % 360;
                colorIndex = (colorIndex + 1) % options.colors.length;
            }
            lastCyclePosition = t;
            if (t <= 1) {
                sweep = options.minSweepAngle + span * options.sweepInterpolator.getInterpolation(t);
                shrinkOffset = 0;
            } else {
                // the end stays put while the start catches up
                float v = options.sweepInterpolator.getInterpolation(t - 1);
                sweep = options.maxSweepAngle - span * v;
                shrinkOffset = span * v;
            }
            parent.invalidate();
        });

        rotationAnimator.start();
        sweepAnimator.start();
    }

    @Override
    public void stop() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
    }
}
