// Stand-in for a class of the push/IM SDK: device and SDK facts the core reports.
package cn.jiguang.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.jiguang.base.common.DeviceUtils;
import cn.jiguang.core.CoreStatus;

import java.util.UUID;

public class CommonUtils {
    /** The start of the device description: maker and model. */
    public static String infoPrefix = Build.MANUFACTURER + "," + Build.MODEL;

    public static String getSdkVersion() {
        return "1.0.0";
    }

    /** Forgets the connection's state so that the next attempt starts afresh. */
    public static void resetConnectionState(Context context) {
        CoreStatus.state = 0;
    }

    /** This install's device id, made on first use; the default when it cannot be kept. */
    public static String readDeviceId(Context context, String defaultValue) {
        try {
            android.content.SharedPreferences prefs = context.getSharedPreferences("multi_sp", Context.MODE_PRIVATE);
            String id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).commit();
            }
            return id;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The module versions, without surrounding blanks. */
    public static String buildSdkList(Context context, String versions) {
        return versions.trim();
    }

    public static String readHardwareId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String readSimId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }

    public static String readWifiId(Context context, String defaultValue) {
        String mac = DeviceUtils.getMacAddress(context);
        return mac.isEmpty() ? defaultValue : mac;
    }
}
