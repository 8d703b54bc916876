/*
 * Keeps per-event counters in a local cache database and ships them as one JSON report.
 * recordEvent builds a key from process name, event code, app key and SDK version, then inserts a
 * new row or adds to the existing row's totals and timing buckets. refresh runs uploadCache, which
 * gathers the user id, a formatted timestamp, database totals and two arrays of rows and passes
 * them to ReportSender, and then clearCache, which empties the table. The three database methods
 * are static synchronized, so they share the class lock and never work on the database at the same
 * time.
 */
package cn.jiguang.device;

import android.content.Context;
import android.database.Cursor;

import cn.jiguang.core.report.ReportSender;
import cn.jiguang.base.data.CacheDatabase;
import cn.jiguang.base.data.CacheRecord;
import cn.jiguang.core.config.ConfigStore;
import cn.jiguang.log.Logger;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.ProcessUtils;
import cn.jiguang.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CacheReporter {
    /**
     * Lookup table filled once in the static block; the JSON keys, the log tag and most log
     * messages in this class are read from it by index, so reordering entries changes the report's
     * keys.
     */
    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    // XOR-decodes an obfuscated string; the first character is always processed
    private static String decode(String s) {
        // Each character is XORed with mask(index), so the mask sequence repeats every five
        // characters; interning makes repeated lookups share one String instance.
        char[] chars = s.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ mask(index));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Picks the XOR value by position % 5, so position 7 gives 7 % 5 = 2 and uses the third value,
     * the same as position 2.
     */
    private static int mask(int position) {
        switch (position % 5) {
            case 0:
                return 59;
            case 1:
                return 52;
            case 2:
                return 23;
            case 3:
                return 31;
            default:
                return 71;
        }
    }

    /**
     * Detailed form of a row: the same five fields as toBasicJson plus a nested object with the
     * fast, medium and slow counts. On JSONException the trace is printed and the partly filled
     * object is still returned.
     */
    private static JSONObject toJson(CacheRecord record) {
        JSONObject o = new JSONObject();
        try {
            o.put(strings[1], record.getProcessName());
            o.put(strings[3], record.getAppKey());
            o.put(strings[2], record.getVersion());
            o.put(strings[4], record.getCode());
            o.put(strings[0], record.getTotalCount());
            JSONObject extra = new JSONObject();
            extra.put(strings[5], record.getFastCount());
            extra.put(strings[8], record.getMediumCount());
            extra.put(strings[7], record.getSlowCount());
            o.put(strings[6], extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Upload runs before clear so rows are read before they are deleted; clearCache still runs
     * when uploadCache returns early because reporting is disabled or the database did not open,
     * so those rows are removed without being sent.
     */
    public static void refresh(Context context) {
        if (context == null) {
            return;
        }
        uploadCache(context);
        clearCache(context);
    }

    /**
     * fail is added to the stored failure count, and any non-zero fail leaves all three timing
     * buckets at 0 for this event.
     */
    public static synchronized void recordEvent(Context context, int code, long costTime, int fail) {
        Cursor c;
        CacheRecord record;
        Logger.info(strings[16], strings[15]);
        String processName = ProcessUtils.getProcessName(context);
        String code1 = ConfigStore.getAppKey();
        if (code1 == null) {
            code1 = "";
        }
        // The four parts are joined with no separator, e.g. process "main", code 12, app key "ab"
        // and SDK version "2" give "main12ab2"; a null app key becomes the empty string first so
        // the text "null" never enters the key.
        String json = processName + "" + code + "" + code1 + "" + CommonUtils.getSdkVersion();
        Logger.debug(strings[16], new StringBuilder(strings[11]).append(json).append(strings[14]).append(costTime).toString());
        int fast = 0;
        int medium = 0;
        int slow = 0;
        // For a success exactly one bucket becomes 1: costTime 800 gives fast, 2500 gives medium
        // (over 1000 and at most 3000), 3001 gives slow.
        if (fail == 0) {
            // successful events are counted as fast (up to 1s), medium (up to 3s) or slow
            fast = costTime <= 1000 ? 1 : 0;
            medium = (costTime <= 1000 || costTime > 3000) ? 0 : 1;
            if (costTime > 3000) {
                slow = 1;
            }
        }
        CacheDatabase db = CacheDatabase.getInstance(context);
        if (db != null) {
            // Opened with true, as in clearCache; if opening fails the event is not recorded.
            if (!db.open(true)) {
                Logger.severe(strings[16], strings[13]);
                return;
            } else if (db.contains(json)) {
                Logger.info(strings[16], new StringBuilder(strings[10]).append(json).append(strings[12]).toString());
                c = null;
                try {
                    // The existing row is read back so its counters can be raised: total by 1,
                    // failures by fail, each bucket by its 0 or 1, and the extra count left as it
                    // was.
                    c = db.query(json);
                    if (c == null) {
                        Logger.warn(strings[16], strings[17]);
                    }
                    record = db.readRecord(c);
                    if (record != null) {
                        db.update(json, processName, code1, CommonUtils.getSdkVersion(), "" + code, record.getFailCount() + fail, record.getTotalCount() + 1, record.getFastCount() + fast, record.getMediumCount() + medium, record.getSlowCount() + slow, record.getExtraCount() + 0);
                    } else {
                        Logger.warn(strings[16], strings[18]);
                    }
                } catch (Exception e) {
                    // the event is dropped if its record cannot be updated
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            } else {
                Logger.info(strings[16], new StringBuilder(strings[10]).append(json).append(strings[9]).toString());
                // A new row starts with total 1, the failure count equal to fail, the chosen
                // bucket at 1 and the extra count at 0.
                db.insert(json, processName, code1, CommonUtils.getSdkVersion(), "" + code, fail, 1, fast, medium, slow, 0);
            }
            // Runs after both the insert and the update path, including when the update threw.
            db.close();
        }
    }

    /**
     * Summary form of a row without the timing buckets, used for the first of the two arrays in
     * the report.
     */
    private static JSONObject toBasicJson(CacheRecord record) {
        JSONObject o = new JSONObject();
        try {
            o.put(strings[1], record.getProcessName());
            o.put(strings[3], record.getAppKey());
            o.put(strings[2], record.getVersion());
            o.put(strings[4], record.getCode());
            o.put(strings[0], record.getTotalCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Builds the report in a fixed order: header fields, the totals from getTotal(true) and
     * getTotal(false), the basic array from queryRecords, then the detailed array from
     * queryDetailedRecords; the database is closed before ReportSender.send is called.
     */
    private static synchronized void uploadCache(Context context) {
        if (!ConfigStore.isReportEnabled()) {
            return;
        }
        JSONObject data = new JSONObject();
        CacheDatabase db = CacheDatabase.getInstance(context);
        // the cursor that is still open if the upload fails half-way
        Cursor c = null;
        try {
            data.put(strings[28], ConfigStore.getUserId());
            data.put(strings[26], strings[25]);
            // The stored ConfigStore timestamp is formatted with the pattern at strings[23] in the
            // default locale and time zone.
            data.put(strings[27], new SimpleDateFormat(strings[23]).format(new Date(ConfigStore.getTimestamp())));
            if (!db.open(false)) {
                Logger.severe(strings[16], strings[13]);
                return;
            }
            data.put(strings[21], db.getTotal(true));
            data.put(strings[19], db.getTotal(false));
            JSONArray rawarray = new JSONArray();
            // Each cursor is walked with do-while, so the row it is positioned on is read before
            // moveToNext; rows that fail to read or have an empty key are logged and left out of
            // the array.
            c = db.queryRecords();
            if (c != null) {
                CacheRecord record;
                do {
                    record = db.readRecord(c);
                    if (record == null || StringUtils.isEmpty(record.getKey())) {
                        Logger.debug(strings[16], strings[22]);
                    } else {
                        rawarray.put(toBasicJson(record));
                    }
                } while (c.moveToNext());
                c.close();
            }
            data.put(strings[24], rawarray);
            // Reset so the finally block does not close the first cursor again if the second query
            // throws.
            c = null;
            JSONArray array = new JSONArray();
            c = db.queryDetailedRecords();
            if (c != null) {
                CacheRecord record2;
                do {
                    record2 = db.readRecord(c);
                    if (record2 == null || StringUtils.isEmpty(record2.getKey())) {
                        Logger.debug(strings[16], strings[22]);
                    } else {
                        array.put(toJson(record2));
                    }
                } while (c.moveToNext());
                c.close();
            }
            data.put(strings[20], array);
            db.close();
            ReportSender.send(context, data);
        } catch (JSONException e) {
            Logger.severe(strings[16], "");
            e.printStackTrace();
        } catch (Exception e) {
            Logger.severe(strings[16], "");
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Opens with true, deletes every row and closes; refresh calls it right after an upload
     * attempt.
     */
    private static synchronized void clearCache(Context context) {
        CacheDatabase db = CacheDatabase.getInstance(context);
        if (db != null) {
            db.open(true);
            db.clear();
            db.close();
        }
    }
}
