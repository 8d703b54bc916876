// Stand-in for a class of the push/IM SDK: the core's settings, kept in memory.
package cn.jiguang.core.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigStore {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    private static void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    private static Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public static String getAppKey() {
        return (String) get("appKey", null);
    }

    public static long getUserId() {
        return (Long) get("uid", 0L);
    }

    public static void clearRegistration() {
        set("uid", null);
    }

    public static boolean isReportEnabled() {
        return (Boolean) get("report", true);
    }

    public static boolean isNetworkCheckDisabled() {
        return (Boolean) get("noNetworkCheck", false);
    }

    /** Whether the server address is still to be looked up. */
    public static boolean needsServerLookup() {
        return !values.containsKey("serverHost");
    }

    public static void setServerAddress(String host, int port) {
        set("serverHost", host);
        set("serverPort", port);
    }

    public static void setDefaultServer(String server) {
        set("defaultServer", server);
    }

    public static void setServerName(String name) {
        set("serverName", name);
    }

    public static void setExtraConfig(String config) {
        set("extraConfig", config);
    }

    public static void setDeviceId(String id) {
        set("deviceId", id);
    }

    public static void setSimId(String id) {
        set("simId", id);
    }

    public static void setWifiId(String id) {
        set("wifiId", id);
    }

    /** The current time in milliseconds. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
