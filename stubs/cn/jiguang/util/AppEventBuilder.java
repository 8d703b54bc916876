// Stand-in for a class of the push/IM SDK: report items for apps installed or removed.
package cn.jiguang.util;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventBuilder {
    public static JSONObject buildInstall(String packageName) {
        return build("install", packageName);
    }

    public static JSONObject buildUninstall(String packageName) {
        return build("uninstall", packageName);
    }

    private static JSONObject build(String action, String packageName) {
        try {
            return new JSONObject().put("action", action).put("package", packageName)
                    .put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return null;
        }
    }
}
