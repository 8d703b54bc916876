package com.melvebex.weiwo.util;

import java.util.UUID;

public class ProduceUUID {

    /** A random id of 32 hex digits, used for file names. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
