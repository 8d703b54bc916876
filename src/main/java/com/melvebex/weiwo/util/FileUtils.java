/*
 * Builds paths under one shared folder on external storage, SDPATH, which both methods put in
 * front of the name they are given.
 */
package com.melvebex.weiwo.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** Folder of cropped photos ("/sdcard/formats/"), with trailing slash. */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    public static boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    public static File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        // mkdirs returns false when the folder already exists, so the isDirectory check lets an
        // existing folder count as success; only a failure to create it, or a plain file of that
        // name, throws.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }
}
