// Stand-in for a class of the push/IM SDK: hands a message received on the push connection to the app,
// as a broadcast within the app carrying the bytes ("data").
package cn.jiguang.core.push.message.dispatch;

import android.content.Context;
import android.content.Intent;

public class PushMessageDispatcher {
    public static void dispatch(Context context, byte[] message) {
        context.sendBroadcast(new Intent("cn.jiguang.core.push.MESSAGE").setPackage(context.getPackageName())
                .putExtra("data", message));
    }
}
