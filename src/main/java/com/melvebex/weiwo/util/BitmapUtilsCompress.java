package com.melvebex.weiwo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtilsCompress {
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /** Decodes the image file scaled down by a power of two to about 480x800; null if unreadable. */
    public static Bitmap getSmallBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
