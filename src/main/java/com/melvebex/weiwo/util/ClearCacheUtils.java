/*
 * Each public method picks one folder and passes it to deleteContents, which empties it
 * recursively but keeps the folder itself.
 */
package com.melvebex.weiwo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Deletes the contents of the app's cache and data folders; missing folders are skipped. */
public class ClearCacheUtils {

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    public static void cleanCustomCache(String dirPath) {
        if (dirPath != null) {
            deleteContents(new File(dirPath));
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a missing folder or a plain file, so those are skipped; failed
        // deletes are ignored.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A folder is emptied before its own delete, because File.delete fails on a
                // non-empty directory.
                deleteContents(f);
            }
            f.delete();
        }
    }
}
