// Stand-in for a class of the push/IM SDK: applies connection settings.
package cn.jiguang.core.manager;

import android.content.Context;

import cn.jiguang.core.config.ConfigStore;
import cn.jiguang.core.connection.ConnectionConfig;

public class ConfigManager {
    /** Makes the settings' server the one to connect to. */
    public static void apply(Context context, ConnectionConfig config) {
        if (config != null) {
            ConfigStore.setServerAddress(config.host, config.port);
        }
    }
}
