/*
 * Static text helpers that keep no state.
 */
package util;

import java.text.Normalizer;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Unicode NFC form of the text.
     */
    public static String normalize(String str) {
        // NFC composes a base letter and a combining mark into one code point where one exists, so
        // text that looks equal compares equal.
        return Normalizer.normalize(str, Normalizer.Form.NFC);
    }

    /**
     * The number in the text, or 0 when the text is not one.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str);
        }
        catch (NumberFormatException ex) {
            // Null, blank, decimal and out-of-range text all land here, since parseInt throws
            // NumberFormatException for each, so a 0 result cannot be told from bad text.
            return 0;
        }
    }

    /**
     * Drops a leading byte order mark (U+FEFF).
     */
    public static String removeBom(String str) {
        // Only one leading mark is removed, and a null str throws NullPointerException.
        return str.startsWith("\uFEFF") ? str.substring(1) : str;
    }
}
