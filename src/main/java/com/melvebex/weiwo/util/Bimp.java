package com.melvebex.weiwo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Bimp {

    /** The image file at path, or null when it cannot be read. */
    public static Bitmap getLoacalBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
