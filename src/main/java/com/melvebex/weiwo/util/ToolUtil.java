/*
 * Static helpers used across the screens: converting between Unix-second strings and formatted
 * dates, a relative "time ago" label, regex checks for phone, email and ID numbers, screen
 * metrics, list and keyboard tweaks, and a blocking SMTP sender. The mail path connects a raw
 * socket and walks the SMTP dialogue through smtp(), which checks each reply code. Any failure
 * throws out to sendEmail's catch, which logs it. Date methods use Locale.CHINA and the device's
 * default time zone.
 */
package com.melvebex.weiwo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.melvebex.weiwo.protocol.ApiType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class ToolUtil {
    private static final String TAG = "ToolUtil";
    public static final String ymd = "yyyy-MM-dd";
    /** A day as getTodayDate() writes it, a space and the hour. */
    public static final String ymdh = "yyyy年MM月dd日 HH";

    /** Formats a server time (Unix seconds as text); "" when there is none. */
    public static String getStrTime(String seconds, String pattern) {
        try {
            // A null or non-numeric value throws here and falls to the catch, which returns "".
            long s = Long.parseLong(seconds.trim());
            // Server values are seconds, so they are multiplied by 1000 to make the milliseconds
            // Date expects.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(s * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    /** Unix seconds of a date written in pattern; "0" when it cannot be read. */
    public static String getTimeStamp(String date, String pattern) {
        try {
            // Integer division drops the milliseconds. A null date, a null pattern or text that
            // doesn't match the pattern all end in the catch.
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000L);
        } catch (Exception e) {
            LogUtil.e(TAG, "getTimeStamp " + date + " / " + pattern);
            return "0";
        }
    }

    /** How long ago a server time (Unix seconds) was: "刚刚", "5分钟前", "3小时前", "2天前", or the date. */
    public static String calculatedBeforTimeDiff(String seconds) {
        long t;
        try {
            t = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return "";
        }
        // A time in the future gives a negative diff, which falls into the first branch and reads
        // as "刚刚".
        long diff = System.currentTimeMillis() / 1000L - t;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            // Integer division floors each unit: a diff of 150 seconds gives 150 / 60 = 2, so
            // "2分钟前".
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 30 * 86400L) {
            return diff / 86400 + "天前";
        }
        return getStrTime(seconds, ymd);
    }

    private static boolean matches(String regex, String s) {
        // Pattern.matches must match the whole trimmed text, not just part of it; null is false.
        return s != null && Pattern.matches(regex, s.trim());
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean checkMobile(String mobile) {
        // A leading 1, a second digit from 3 to 9, then 9 more digits, for 11 in all; a number
        // starting "12" is rejected.
        return matches("1[3-9]\\d{9}", mobile);
    }

    public static boolean checkEmail(String email) {
        return matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", email);
    }

    /** A resident ID number: 15 digits, or 17 digits and a digit or X. */
    public static boolean checkIDCard(String id) {
        // Because the whole text must match, a 16-digit value fails both alternatives. A
        // lower-case x is accepted as the last character.
        return matches("\\d{15}|\\d{17}[\\dXx]", id);
    }

    /** True when the text holds characters usable for script or SQL injection. */
    public static boolean hasCrossScriptRisk(String text) {
        // find() looks anywhere in the untrimmed text: "a+b" is true because of the plus sign.
        return text != null && Pattern.compile("[<>\"'%;()&+\\\\]").matcher(text).find();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowsWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getWindowsHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics into a fresh object each time, so every call
        // reflects the current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /** Removes the highlight a list shows on the touched row. */
    public static void countermandSelectEffect(AbsListView list) {
        // A transparent selector means a touched row draws no highlight.
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token that
            // hideSoftInputFromWindow can use.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sends a plain-text mail by SMTP (server from -Dweiwo.smtp.host, default the API host, port
     * -Dweiwo.smtp.port or 25). Blocks; failures are only logged.
     */
    public static void sendEmail(String to, String subject, String content) {
        // A missing recipient or null content returns before any network work; a null subject
        // still fails later, inside the try.
        if (TextUtils.isEmpty(to) || content == null) {
            return;
        }
        // The API host is parsed as a URI and only its host part is used as the default mail
        // server.
        String server = System.getProperty("weiwo.smtp.host", Uri.parse(ApiType.host).getHost());
        try (Socket socket = new Socket()) {
            // Waits at most 10 s to connect; setSoTimeout then limits every reply read to 20 s.
            socket.connect(new InetSocketAddress(server, Integer.getInteger("weiwo.smtp.port", 25)), 10000);
            socket.setSoTimeout(20000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            String from = "noreply@" + server;
            // The greeting is only read, not sent, so command is null.
            smtp(in, out, null, "220");
            smtp(in, out, "HELO " + server, "250");
            smtp(in, out, "MAIL FROM:<" + from + ">", "250");
            // The expected prefix "25" accepts both 250 and 251 replies.
            smtp(in, out, "RCPT TO:<" + to.trim() + ">", "25");
            smtp(in, out, "DATA", "354");
            // The subject goes in an encoded word so non-ASCII text survives the header.
            // Base64.DEFAULT wraps the body at 76 characters and ends it with "\n". Turning every
            // "\n" into "\r\n" lets "." plus the "\r\n" that smtp adds form the "\r\n.\r\n"
            // end-of-data marker.
            smtp(in, out, "From: <" + from + ">\r\nTo: <" + to.trim() + ">\r\nSubject: =?UTF-8?B?"
                    + Base64.encodeToString(subject.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "?=\r\n"
                    + "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\n"
                    + "Content-Transfer-Encoding: base64\r\n\r\n"
                    + Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)
                    .replace("\n", "\r\n") + ".", "250");
            // Each step throws on an unexpected reply, so QUIT is only sent after a successful
            // transfer. Try-with-resources closes the socket either way.
            smtp(in, out, "QUIT", "221");
        } catch (Exception e) {
            LogUtil.e(TAG, "sendEmail to " + to + ": " + e);
        }
    }

    /** Sends one SMTP command (none for the greeting) and checks the reply code. */
    private static void smtp(BufferedReader in, Writer out, String command, String expect) throws IOException {
        if (command != null) {
            out.write(command + "\r\n");
            out.flush();
        }
        String line;
        do {
            // A null line means the server closed the connection, which would otherwise loop
            // forever.
            line = in.readLine();
            if (line == null) {
                throw new IOException("connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(expect)) {
            throw new IOException(line);
        }
    }
}
