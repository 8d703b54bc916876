// Stand-in for a class of the push/IM SDK: the steps of opening the push connection. There is no push
// server here: no server configuration is known, so no connection is prepared and login fails.
package cn.jiguang.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import cn.jiguang.core.connection.PushConnection;
import cn.jiguang.core.connection.ServerConfig;

public class ConnectionHelper {
    private static volatile boolean pendingRequest;

    public static boolean isNetworkReady(Context context, long handle) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether a request waited for the network. */
    public static boolean hasPendingRequest() {
        return pendingRequest;
    }

    public static void clearPendingRequest() {
        pendingRequest = false;
    }

    /** Logs in on the connection: 0 on success, a positive server code, or -1 when it cannot be done. */
    public static int login(Context context, long handle) {
        return handle == 0 ? -1 : ConnectionManager.getInstance().isConnected() ? 0 : -1;
    }

    /** Sends the message to its handler with the connection handle in its data ("handle"). */
    public static void sendMessage(Message message, long handle) {
        message.getData().putLong("handle", handle);
        message.sendToTarget();
    }

    public static ServerConfig loadServerConfig(Context context) {
        return null;
    }

    public static boolean prepareConnection(PushConnection connection, long handle, ServerConfig config) {
        return config != null && handle != 0;
    }
}
