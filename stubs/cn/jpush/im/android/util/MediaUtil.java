// Stand-in for a class of the push/IM SDK: media ids, file names, download addresses and SQL selections.
// A media id is "host/path" on the media server; its prefix (before the first '/') names the storage.
package cn.jpush.im.android.util;

import android.text.TextUtils;

import java.util.Locale;

public class MediaUtil {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The part of a path or media id after the last '/'. */
    public static String getFileName(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file name of a media id without its extension. */
    public static String getMediaId(String path) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getMediaPrefix(String mediaId) {
        int slash = mediaId == null ? -1 : mediaId.indexOf('/');
        return slash > 0 ? mediaId.substring(0, slash) : null;
    }

    public static String buildUrl(String mediaId, boolean small) {
        return "https://" + mediaId + (small ? "?thumbnail" : "");
    }

    /** The address with the parameters as its query, joined by '/'. */
    public static String buildUrlWithParams(String mediaId, String[] params) {
        return buildUrl(mediaId, false) + (params.length == 0 ? "" : "?" + TextUtils.join("/", params));
    }

    /** The address of the media converted to a type, with an optional suffix (a size, for instance). */
    public static String buildUrlWithSuffix(String mediaId, String type, String suffix) {
        return buildUrl(mediaId, false) + "?" + type + (suffix == null ? "" : suffix);
    }

    /** "a = ? AND b = ?" for the columns. */
    public static String buildSelection(String[] columns) {
        return TextUtils.join(" = ? AND ", columns) + " = ?";
    }

    public static String buildWhereClause(String[] columns) {
        return buildSelection(columns);
    }

    /** User names are compared without case. */
    public static String normalizeName(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
