// Stand-in for a class of the push/IM SDK: runs the push module's actions on the core's handler.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class e {
    private static e instance;
    private Handler handler;

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** Sends the action's data to the handler, which then runs the module's later actions. */
    public synchronized void a(Bundle data, Handler handler) {
        this.handler = handler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /** Drops the actions still waiting on the handler. */
    public synchronized void a() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
