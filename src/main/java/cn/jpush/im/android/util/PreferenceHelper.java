/*
 * Wraps one private SharedPreferences file named strings[1] with typed static getters and setters
 * and a persisted sequence counter. init must run with a Context before any get or put, because
 * preferences starts null and every accessor dereferences it; later init calls keep the first
 * instance. Writes go through apply, so they show up in memory at once and reach disk
 * asynchronously.
 */
package cn.jpush.im.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class PreferenceHelper {

    private static SharedPreferences preferences;
    private static final String[] strings;

    public static void init(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(strings[1], Context.MODE_PRIVATE);
        }
    }

    protected static void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected static void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    protected static void putString(String key, String value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    protected static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    protected static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    protected static Boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    protected static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Synchronized so two callers cannot read the same stored value. With nothing stored, the seed
     * is an even number from 0 to 32766. The stored value is reduced modulo 32767 and then raised
     * by 2: 32766 becomes 32768, and the next call gives 32768 % 32767 + 2 = 3, so values stay
     * even only until the first wrap.
     */
    public static synchronized long nextSequenceNumber() {
        String key = strings[0];
        long random = Math.abs(new Random().nextInt(Short.MAX_VALUE));
        if (random % 2 != 0) {
            random++;
        }
        long i = getLong(key, random) % Short.MAX_VALUE;
        i = i + 2;
        putLong(strings[0], i);
        return i;
    }

    static {
        String[] encoded = {"", ""};
        String[] decryptStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            // 逐字符异或解码，密钥按位置循环
            do {
                int m = index % 5;
                chars[index] = (char) (chars[index] ^ (m != 0 ? m != 1 ? m != 2 ? m != 3 ? 93 : 41 : 95 : 125 : 44));
                index++;
            } while (index < chars.length);
            decryptStrings[n] = new String(chars).intern();
        }
        strings = decryptStrings;
        // Left null here so that the first init call creates the instance.
        preferences = null;
    }
}
