// Stand-in for a class of the push/IM SDK (its bundled copy of a storage client): the storage's content
// hash of data. Data is hashed with SHA-1 in 4 MB blocks: one block gives 0x16 + its SHA-1, more give
// 0x96 + the SHA-1 of the blocks' SHA-1s; the result in URL-safe Base64.
package com.qiniu.android.jpush.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Etag {
    private static final int BLOCK = 4 * 1024 * 1024;

    public static String data(byte[] data) {
        try {
            byte[] hash;
            byte prefix;
            if (data.length <= BLOCK) {
                prefix = 0x16;
                hash = MessageDigest.getInstance("SHA-1").digest(data);
            } else {
                prefix = (byte) 0x96;
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int off = 0; off < data.length; off += BLOCK) {
                    MessageDigest block = MessageDigest.getInstance("SHA-1");
                    block.update(data, off, Math.min(BLOCK, data.length - off));
                    all.update(block.digest());
                }
                hash = all.digest();
            }
            byte[] out = new byte[hash.length + 1];
            out[0] = prefix;
            System.arraycopy(hash, 0, out, 1, hash.length);
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
