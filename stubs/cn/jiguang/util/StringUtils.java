// Stand-in for a class of the push/IM SDK: string checks.
package cn.jiguang.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
