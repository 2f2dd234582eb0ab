package lockpattern.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class LockSettings {

    public static class Security {
        private static final String KEY_PATTERN = "alp_42447968_pattern";

        /** The stored (encoded) pattern, or null when none is stored. */
        public static char[] getPattern(Context context) {
            String pattern = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(KEY_PATTERN, null);
            return pattern == null ? null : pattern.toCharArray();
        }

        /** Stores the encoded pattern; null removes it. */
        public static void setPattern(Context context, char[] pattern) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(KEY_PATTERN, pattern == null ? null : new String(pattern))
                    .commit();
        }
    }
}
