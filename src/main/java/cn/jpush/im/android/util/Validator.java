/*
 * Static checks on message size, user names, nicknames, descriptions, passwords, app paths and the
 * logged-in user, measuring byte lengths in the platform default charset. Regexes come from the
 * strings table decoded in the static block. pattern and matcher are shared static fields that
 * matchesPattern and isValidUsername reassign on every call, compiling the regex each time;
 * results do not depend on earlier calls.
 */
package cn.jpush.im.android.util;

import android.text.TextUtils;

import cn.jpush.im.android.AccountManager;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Validator {

    private static final String[] strings;
    private static Pattern pattern;
    private static Matcher matcher;

    /**
     * A message is valid only if its content serialized to JSON takes at most 4096 bytes; a null
     * message is invalid.
     */
    public static boolean isMessageSizeValid(Message message) {
        if (message != null) {
            String messageString = message.getContent().toJson();
            Logger.log("", strings[0] + messageString);
            return messageString.getBytes().length <= 4096;
        }
        return false;
    }

    public static boolean matchesPattern(String uri) {

        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String trimedUri = uri.trim();
        // find accepts a match anywhere in the trimmed text, not only a match of the whole string.
        pattern = Pattern.compile(strings[4]);
        matcher = pattern.matcher(trimedUri);

        return matcher.find();
    }

    public static boolean isValidLength(String password) {

        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Accepts 4 to 128 bytes inclusive; "abc" is 3 bytes and fails, and multibyte characters
        // count more than once.
        return password.getBytes().length >= 4 && password.getBytes().length <= 128;
    }

    /**
     * Unlike isValidUsername, a null name is rejected here.
     */
    public static boolean isValidName(String nickName) {

        if (nickName == null) {
            return false;
        }

        return isValidUsername(nickName);
    }

    public static boolean isValidDescription(String description) {

        if (description == null) {
            return false;
        }
        return isShortEnough(description);
    }

    /**
     * userName must not be null, since it is trimmed before normalizing; returns false when no
     * account is logged in.
     */
    public static boolean isCurrentUser(String userName) {

        userName = MediaUtil.normalizeName(userName.trim());
        String account = AccountManager.getUserName();
        if (account == null) {
            return false;
        } else {
            return account.equals(userName);
        }
    }

    public static boolean isAppDataPath(String path) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Needs a prefix of strings[2] or strings[3] and at least three pieces after splitting on
        // the separator: "/a/b" splits into "", "a" and "b".
        if ((path.startsWith(strings[2])
                || path.startsWith(strings[3])) && path.split(File.separator).length >= 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否超过250字节
     */
    public static boolean isShortEnough(String str) {
        // Null counts as short enough; 250 bytes passes and 251 fails.
        if (str == null || str.getBytes().length <= 250) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断用户名是否合法
     *
     * @param username 用户名
     * @return true or false
     */
    public static boolean isValidUsername(String username) {

        // A null username counts as valid, so callers that require a name must check for null
        // first.
        if (username == null) {
            return true;
        }

        //判断用户名是否超过限定字节
        boolean isShort = username.getBytes().length > 64;

        //用户名是否匹配了不允许的模式
        pattern = Pattern.compile(strings[1]);
        matcher = pattern.matcher(username);
        // Any match of the strings[1] pattern anywhere in the name marks it invalid.
        boolean isCurroptChar = matcher.find();

        return !isShort && !isCurroptChar;
    }

    static {
        // Decodes the five strings by XORing each character with a key picked by its index modulo
        // 5; index 0 is the log prefix, 1 the username pattern, 2 and 3 the path prefixes, 4 the
        // URI pattern.
        String[] encoded = {"", "", "", "", ""};
        String[] decryptStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            // 逐字符异或解码，密钥按位置循环
            do {
                int m = index % 5;
                chars[index] = (char) (chars[index] ^ (m != 0 ? m != 1 ? m != 2 ? m != 3 ? 112 : 88 : 72 : 36 : 91));
                index++;
            } while (index < chars.length);
            decryptStrings[n] = new String(chars).intern();
        }
        strings = decryptStrings;
        pattern = null;
        matcher = null;
    }
}
