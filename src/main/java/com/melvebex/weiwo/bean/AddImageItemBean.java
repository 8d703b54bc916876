package com.melvebex.weiwo.bean;

import android.graphics.Bitmap;

/** 一张待上传的图片 */
public class AddImageItemBean {
    /** true: already on the server (path is server-relative, bitmap null). */
    private final boolean isNet;
    private final Bitmap bitmap;
    private final String path;

    public AddImageItemBean(boolean isNet, Bitmap bitmap, String path) {
        this.isNet = isNet;
        this.bitmap = bitmap;
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }
}
