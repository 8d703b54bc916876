// Stand-in for a class of the push/IM SDK: what a module registers to handle the core's commands and events.
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.ByteBuffer;

public interface JAction {
    long dispatchMessage(Context context, long rid, int cmd, Object head, ByteBuffer body);

    void dispatchTimeOutMessage(Context context, long rid, long sessionId, int cmd);

    IBinder getBinderByType(String type);

    String getSdkVersion();

    void handleMessage(Context context, long sessionId, Object extra);

    boolean isSupportedCMD(int cmd);

    void onActionRun(Context context, long sessionId, Bundle data, Object extra);

    void onEvent(Context context, long sessionId, int event);
}
