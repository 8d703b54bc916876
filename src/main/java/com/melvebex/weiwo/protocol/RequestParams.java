package com.melvebex.weiwo.protocol;

import android.content.Context;

import java.util.HashMap;

/** Request parameters; files are kept under NetworkHelper's file prefix and sent as multipart parts. */
public class RequestParams extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public RequestParams() {
    }

    public RequestParams(Context context) {
    }

    /** Numbers and other values are sent as their text. */
    public String put(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }

    public void putFile(String partName, String filePath) {
        put(NetworkHelper.Post_Entity_File_Data + partName, filePath);
    }
}
