// Stand-in for a class of the push/IM SDK: the core's entry points used by the modules.
package cn.jiguang.api;

import cn.jiguang.core.config.ConfigStore;

public class JCoreInterface {
    public static String getAppKey() {
        return ConfigStore.getAppKey();
    }
}
