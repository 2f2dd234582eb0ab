/*
 * Hashes a cell list for storage: each cell becomes one byte 0..8, and the SHA-1 digest of that
 * byte sequence is returned as 40 lowercase hex characters.
 */
package pattern.lockscreen;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PatternUtils {

    /** The stored form of a pattern: SHA-1 (hex) of its cell indexes (row * 3 + column). */
    public static String encodePattern(List<LockPatternView.Cell> pattern) {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            cells[i] = (byte) (cell.row * 3 + cell.column);
        }
        try {
            // Java platforms are required to provide SHA-1, so the catch is not expected to run;
            // an empty list still hashes to a fixed value.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(cells);
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff and padding with %02x keep each byte as two digits, e.g. -1
            // becomes ff and 5 becomes 05.
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
