/*
 * Static helpers: each check throws IllegalArgumentException with the bad value in its message and
 * otherwise returns quietly. The power-save look-up answers false when no PowerManager is given or
 * the platform is older than API 21.
 */
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

// Argument checks and look-ups used by CircularProgressDrawable.
class Utils {
    static PowerManager powerManager(Context context) {
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    static boolean isPowerSaveModeEnabled(PowerManager powerManager) {
        // isPowerSaveMode exists from API 21
        return powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && powerManager.isPowerSaveMode();
    }

    static void checkSpeed(float speed) {
        // Zero is rejected as well as negatives, e.g. 0 throws and 0.01 passes.
        if (speed <= 0) throw new IllegalArgumentException("Speed must be > 0: " + speed);
    }

    static void checkAngle(int angle) {
        // Both ends are allowed: 0 and 360 pass, while -1 and 361 throw.
        if (angle < 0 || angle > 360) {
            throw new IllegalArgumentException("Angle must be in [0, 360]: " + angle);
        }
    }

    static void checkColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("Colors must not be null or empty");
        }
    }

    /**
     * Unlike checkSpeed, zero passes here; only negatives throw.
     */
    static void checkPositiveOrZero(float value, String name) {
        if (value < 0) throw new IllegalArgumentException(name + " must be >= 0: " + value);
    }
}
