/*
 * Formats the current time as text with two fixed patterns from its string table, and exposes a
 * tag string that is set once when the class loads.
 */
package cn.jiguang.device;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
    public static String tag;
    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode("")};
        tag = decode("");
    }

    // XOR-decodes an obfuscated string; the first character is always processed
    private static String decode(String s) {
        // Same XOR scheme as the other classes but with its own five mask values from mask below.
        char[] chars = s.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ mask(index));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 5) {
            case 0:
                return 108;
            case 1:
                return 106;
            case 2:
                return 17;
            case 3:
                return 97;
            default:
                return 45;
        }
    }

    /**
     * A new SimpleDateFormat per call means no formatter is shared between threads; this method
     * uses the pattern at strings[1], currentDate the one at strings[0].
     */
    public static String currentDateTime() {
        return new SimpleDateFormat(strings[1]).format(new Date());
    }

    public static String currentDate() {
        return new SimpleDateFormat(strings[0]).format(new Date());
    }
}
