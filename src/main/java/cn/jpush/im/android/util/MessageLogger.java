/*
 * Supplies the common log tag for this BaseLogger subclass; the tag is decoded once at class load
 * by XORing each character with a key chosen by its index modulo 5.
 */
package cn.jpush.im.android.util;

import cn.jiguang.api.BaseLogger;

public final class MessageLogger extends BaseLogger {

    private static final String commonTag;

    @Override
    public final String getCommonTag() {
        return commonTag;
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // 逐字符异或解码，密钥按位置循环
        do {
            int m = index % 5;
            chars[index] = (char) (chars[index] ^ (m != 0 ? m != 1 ? m != 2 ? m != 3 ? 32 : 37 : 16 : 89 : 113));
            index++;
        } while (index < chars.length);
        commonTag = new String(chars).intern();
    }
}
