// Stand-in for a class of the push/IM SDK: hands a message meant for another module to it, as a broadcast
// within the app whose action is the module's name.
package cn.jiguang.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SdkDispatcher {
    private static final SdkDispatcher instance = new SdkDispatcher();

    public static SdkDispatcher getInstance() {
        return instance;
    }

    public void dispatch(Context context, String sdkName, Bundle data) {
        Intent intent = new Intent(sdkName).setPackage(context.getPackageName());
        if (data != null) {
            intent.putExtras(data);
        }
        context.sendBroadcast(intent);
    }
}
