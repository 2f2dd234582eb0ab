package lockpattern.util;

import android.content.Context;

import java.util.List;

import pattern.lockscreen.LockPatternView;

/** Turns a stored pattern back into its cells, for patterns stored encrypted. */
public interface PatternEncrypter {
    List<LockPatternView.Cell> decrypt(Context context, char[] encryptedPattern);
}
