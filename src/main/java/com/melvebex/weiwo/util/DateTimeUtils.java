package com.melvebex.weiwo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Today as "yyyy年MM月dd日". */
    public static String getTodayDate() {
        return today("yyyy年MM月dd日");
    }

    /** Now as "HH点mm分". */
    public static String getTodayTime() {
        return today("HH点mm分");
    }

    /** This month as "yyyy-MM". */
    public static String getTodayDateYearMoth() {
        return today("yyyy-MM");
    }

    /** This month, 1 to 12. */
    public static int getTodayDateMoth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static Calendar getCurrentDateTime() {
        return Calendar.getInstance();
    }

    /** The day of a date such as "2018年1月5日", "2018年01月05日" or "2018-1-5", at midnight; today if it cannot be read. */
    public static Calendar getCalendar(String date) {
        Calendar cal = Calendar.getInstance();
        if (date != null) {
            for (String pattern : new String[]{"yyyy年M月d日", "yyyy-M-d"}) {
                try {
                    cal.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()));
                    break;
                } catch (ParseException e) {
                    // next pattern
                }
            }
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** Whole calendar days from b to a (a - b), ignoring the time of day. */
    public static int getIntervalDays(Calendar a, Calendar b) {
        return (int) Math.round((dayStart(a) - dayStart(b)) / 86400000.0);
    }

    private static long dayStart(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    /** True when date a ("yyyy-MM-dd") is later than date b. */
    public static boolean isDateOneBigger(String a, String b) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return f.parse(a).after(f.parse(b));
        } catch (ParseException e) {
            return false;
        }
    }

    /** The start date plus a period such as "3月" (months) or "2周" (weeks), in the same pattern; start itself if unreadable. */
    public static String getFuruterDate(String start, String period, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(f.parse(start));
            int n = Integer.parseInt(period.substring(0, period.length() - 1).trim());
            if (period.endsWith("周")) {
                cal.add(Calendar.WEEK_OF_YEAR, n);
            } else {
                cal.add(Calendar.MONTH, n);
            }
            return f.format(cal.getTime());
        } catch (Exception e) {
            return start;
        }
    }
}
