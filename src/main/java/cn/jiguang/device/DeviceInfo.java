/*
 * Collects device identifiers into a lazily created singleton and keeps them for later getters.
 * init calls loadDeviceInfo until it has run once with a non-null context; loadDeviceInfo reads
 * the device id, a Settings.Secure value, MAC, IMSI, hardware, SIM and Wi-Fi ids, builds the SDK
 * list from four SDK versions, stores three ids in ConfigStore and joins five of them into
 * deviceInfo. loadCacheStatus separately asks the JPUSH side through SdkInfoUtils for a byte
 * status and keeps the last byte received. Getters return null until loadDeviceInfo has run.
 */
package cn.jiguang.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.jiguang.api.SdkType;
import cn.jiguang.base.common.DeviceUtils;
import cn.jiguang.base.common.SdkInfoUtils;
import cn.jiguang.core.config.ConfigStore;
import cn.jiguang.log.Logger;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceInfo {
    private static final String[] strings;
    private static DeviceInfo instance = null;
    private String androidId;
    private String deviceInfo;
    private String deviceId;
    private String sdkList;
    private String imsi;
    private String macAddress;
    /**
     * Set only after loadDeviceInfo returns, so init with a null context leaves it false and a
     * later call loads again.
     */
    private transient AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Starts at 0 and keeps its previous value whenever dispatch returns no Byte.
     */
    private byte cacheStatus = (byte) 0;

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    private DeviceInfo() {
    }

    // XOR-decodes an obfuscated string; the first character is always processed
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ mask(index));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 5) {
            case 0:
                return 10;
            case 1:
                return 68;
            case 2:
                return 75;
            case 3:
                return 39;
            default:
                return 29;
        }
    }

    /**
     * Created on the first call and reused afterwards; the private constructor leaves this as the
     * only way to get an instance.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public final String getMacAddress() {
        return this.macAddress;
    }

    public final void init(Context context) {
        if (!this.initialized.get() && context != null) {
            loadDeviceInfo(context);
            this.initialized.set(true);
        }
    }

    public final String getSdkList() {
        return this.sdkList;
    }

    public final void loadDeviceInfo(Context context) {
        if (context == null) {
            Logger.error(strings[0], strings[5]);
            return;
        }
        // The previously stored deviceId is passed as the second argument; it is null on the first
        // load.
        this.deviceId = CommonUtils.readDeviceId(context, this.deviceId);
        try {
            // An exception from the settings lookup is ignored and, like an empty result, leaves
            // androidId as the empty string.
            this.androidId = Settings.Secure.getString(context.getContentResolver(), strings[3]);
        } catch (Exception e) {
            // falls back to the empty value below
        }
        if (TextUtils.isEmpty(this.androidId)) {
            this.androidId = "";
        }
        this.macAddress = DeviceUtils.getMacAddress(context);
        this.imsi = DeviceUtils.getImsi(context);
        SdkInfoUtils.getInstance();
        String s = SdkType.JPUSH.name();
        // Versions of JPUSH, JANALYTICS, JSHARE and JCORE are appended in that order, each looked
        // up with " " as the second argument, and the combined text is passed to buildSdkList.
        StringBuilder sb = new StringBuilder(SdkInfoUtils.getVersion(s, " ") + "");
        sb.append(SdkInfoUtils.getVersion(SdkType.JANALYTICS.name(), " ") + "");
        sb.append(SdkInfoUtils.getVersion(SdkType.JSHARE.name(), " ") + "");
        sb.append(SdkInfoUtils.getVersion(SdkType.JCORE.name(), " "));
        this.sdkList = CommonUtils.buildSdkList(context, sb.toString());
        String hardwareId = CommonUtils.readHardwareId(context);
        String simId = CommonUtils.readSimId(context);
        String wifiId = CommonUtils.readWifiId(context, " ");
        String localDeviceId = CommonUtils.readDeviceId(context, " ");
        String str = Build.SERIAL;
        // Each empty id is replaced by a single space so the joined deviceInfo keeps all five
        // positions; a serial equal to strings[4], ignoring case, is replaced the same way.
        if (StringUtils.isEmpty(hardwareId)) {
            hardwareId = " ";
        }
        if (StringUtils.isEmpty(simId)) {
            simId = " ";
        }
        if (StringUtils.isEmpty(wifiId)) {
            wifiId = " ";
        }
        if (StringUtils.isEmpty(localDeviceId)) {
            localDeviceId = " ";
        }
        if (StringUtils.isEmpty(str)) {
            str = " ";
        } else if (strings[4].equalsIgnoreCase(str)) {
            str = " ";
        }
        // Three of the ids, including any space placeholders, are stored in ConfigStore before
        // deviceInfo is built.
        ConfigStore.setDeviceId(localDeviceId);
        ConfigStore.setSimId(simId);
        ConfigStore.setWifiId(wifiId);
        // Layout is the prefix, then hardware, local device, SIM, Wi-Fi and serial ids, each
        // preceded by the strings[6] separator; with hardware "h", device "d", empty SIM, Wi-Fi
        // "w" and serial "s" the tail is sep h sep d sep (space) sep w sep s.
        this.deviceInfo = CommonUtils.infoPrefix + strings[6] + hardwareId + strings[6] + localDeviceId + strings[6] + simId + strings[6] + wifiId + strings[6] + str;
    }

    public final byte loadCacheStatus(Context context) {
        // Asks the JPUSH side with action code 17, the key at strings[1] and argument 1; only the
        // first element of the returned list is examined.
        ArrayList<Object> list = SdkInfoUtils.getInstance().dispatch(context, SdkType.JPUSH.name(), 17, strings[1], 1);
        Object o;
        if (list.size() > 0) {
            o = list.get(0);
        } else {
            o = null;
        }
        // only a byte result replaces the cached status
        if (o != null && o instanceof Byte) {
            this.cacheStatus = (Byte) o;
        }
        Logger.verbose(strings[0], new StringBuilder(strings[2]).append(this.cacheStatus).toString());
        return this.cacheStatus;
    }

    public final String getDeviceInfo() {
        return this.deviceInfo;
    }

    public final String getImsi() {
        return this.imsi;
    }
}
