// Stand-in for a class of the push/IM SDK: whether a push connection is registered with the core.
package cn.jiguang.core.network;

import android.content.Context;

public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private volatile boolean connected;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public boolean registerConnection(Context context) {
        connected = true;
        return true;
    }

    public boolean isConnected() {
        return connected;
    }
}
