// Stand-in for a class of the push/IM SDK: passes intents meant for the push service on to the app's
// receivers (a broadcast within the app).
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

public class d {
    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    public static void a(Context context, Intent intent) {
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
