package fr.castorflex.android.circularprogressbar;

import android.view.animation.Interpolator;

// Options of a_2, in the order a_2.a_3 passes them.
public class e {
    public final Interpolator a; // angle (rotation) interpolator
    public final Interpolator b; // sweep interpolator
    public final float c; // stroke width
    public final int[] d; // colours
    public final float e; // sweep speed
    public final float f; // rotation speed
    public final int g; // min sweep angle
    public final int h; // max sweep angle
    public final int i; // style: 1 = round caps

    public e(Interpolator angleInterpolator, Interpolator sweepInterpolator, float strokeWidth,
             int[] colors, float sweepSpeed, float rotationSpeed, int minSweepAngle,
             int maxSweepAngle, int style) {
        this.a = angleInterpolator;
        this.b = sweepInterpolator;
        this.c = strokeWidth;
        this.d = colors;
        this.e = sweepSpeed;
        this.f = rotationSpeed;
        this.g = minSweepAngle;
        this.h = maxSweepAngle;
        this.i = style;
    }
}
