package com.melvebex.weiwo.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

public class CacheUtils {

    /** The folder where downloaded images are cached. */
    public static String getCachePath(Context context) {
        return StorageUtils.getCacheDirectory(context).getAbsolutePath();
    }
}
