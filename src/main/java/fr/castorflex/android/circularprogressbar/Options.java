/*
 * Immutable value holder: the constructor stores each argument unchanged in a public final field
 * and does no range or null checks of its own.
 */
package fr.castorflex.android.circularprogressbar;

import android.view.animation.Interpolator;

// Options of CircularProgressDrawable, in the order its Builder passes them.
public class Options {
    public final Interpolator angleInterpolator; // rotation
    public final Interpolator sweepInterpolator;
    public final float strokeWidth;
    /**
     * Only the array reference is kept, so later writes to the caller's array show through here.
     */
    public final int[] colors;
    public final float sweepSpeed;
    public final float rotationSpeed;
    public final int minSweepAngle;
    public final int maxSweepAngle;
    public final int style; // 1 = round caps

    /**
     * Parameter order matches field order one to one, so swapping two same-typed arguments
     * compiles silently.
     */
    public Options(Interpolator angleInterpolator, Interpolator sweepInterpolator, float strokeWidth,
                   int[] colors, float sweepSpeed, float rotationSpeed, int minSweepAngle,
                   int maxSweepAngle, int style) {
        this.angleInterpolator = angleInterpolator;
        this.sweepInterpolator = sweepInterpolator;
        this.strokeWidth = strokeWidth;
        this.colors = colors;
        this.sweepSpeed = sweepSpeed;
        this.rotationSpeed = rotationSpeed;
        this.minSweepAngle = minSweepAngle;
        this.maxSweepAngle = maxSweepAngle;
        this.style = style;
    }
}
