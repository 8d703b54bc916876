// Stand-in for a class of the push/IM SDK: the other SDK modules (analytics, share...) bundled with this
// one. This app bundles none, so none has a version or answers a command.
package cn.jiguang.base.common;

import android.content.Context;

import java.util.ArrayList;

public class SdkInfoUtils {
    private static final SdkInfoUtils instance = new SdkInfoUtils();

    public static SdkInfoUtils getInstance() {
        return instance;
    }

    /** The version of a bundled module; the default, as none is bundled. */
    public static String getVersion(String sdkName, String defaultValue) {
        return defaultValue;
    }

    /** The answers of the bundled modules to a command: none. */
    public ArrayList<Object> dispatch(Context context, String sdkName, int cmd, String arg, int flag) {
        return new ArrayList<>();
    }
}
