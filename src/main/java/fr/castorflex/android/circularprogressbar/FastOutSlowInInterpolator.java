package fr.castorflex.android.circularprogressbar;

import android.view.animation.Interpolator;

// Fast out, slow in: cubic bezier (0.4, 0, 0.2, 1).
class FastOutSlowInInterpolator implements Interpolator {
    private static final float X1 = 0.4f, Y1 = 0f, X2 = 0.2f, Y2 = 1f;

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) return 0;
        if (input >= 1) return 1;
        // x(t) rises monotonically, so bisection finds t for the given x.
        float lo = 0, hi = 1, t = input;
        for (int n = 0; n < 24; n++) {
            t = (lo + hi) / 2;
            if (bezier(t, X1, X2) < input) lo = t;
            else hi = t;
        }
        return bezier(t, Y1, Y2);
    }
}
