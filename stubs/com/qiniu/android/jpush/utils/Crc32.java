// Stand-in for a class of the push/IM SDK (its bundled copy of a storage client): CRC32 of data.
package com.qiniu.android.jpush.utils;

import java.util.zip.CRC32;

public class Crc32 {
    public static long bytes(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }
}
