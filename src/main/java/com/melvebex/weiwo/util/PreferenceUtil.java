/*
 * Wraps one private SharedPreferences file for string and boolean values. init must run before any
 * getter or setter, because every other method reads sp directly.
 */
package com.melvebex.weiwo.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes one SharedPreferences file, chosen by init. */
public class PreferenceUtil {
    /**
     * Null until init is called; calling a getter or setter first fails with a
     * NullPointerException.
     */
    private SharedPreferences sp;

    public void init(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString that follows sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBool(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBool(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
