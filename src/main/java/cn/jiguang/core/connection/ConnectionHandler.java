/*
 * Runs push-connection work on the thread of the Looper it is given, choosing each action by
 * message.what. Every message first reads a target SDK name from its bundle. If that name is empty
 * or equals SdkInfo.sdkName, the message is handled here; otherwise it goes to SdkDispatcher
 * unchanged. Codes 1006, 1007, 1010 and 1011 form a timer pair: 1006 re-arms a 3 s timeout (1011)
 * and 1007 schedules a 200 ms processing step (1010). Codes 7401 to 7404 feed the RequestQueue
 * singleton, and any exception thrown by a handler is swallowed.
 */
package cn.jiguang.core.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.core.SdkInfo;
import cn.jiguang.core.manager.ConfigManager;
import cn.jiguang.core.manager.SdkDispatcher;
import cn.jiguang.core.manager.ServiceManager;
import cn.jiguang.log.Logger;
import cn.jiguang.util.AppUtils;
import cn.jiguang.util.StringUtils;

final class ConnectionHandler extends Handler {
    /**
     * Built once in the static block and read only by index; entry 0 is the log tag for every
     * Logger call in this class, and entries 12, 14, 4 and 2 serve as bundle keys.
     */
    private static final String[] strings;
    /**
     * Supplies the context and the connection methods each case calls.
     */
    final PushConnection connection;

    /**
     * The looper decides which thread runs handleMessage, so all connection calls made here are
     * serialized on it.
     */
    public ConnectionHandler(PushConnection pushConnection, Looper looper) {
        super(looper);
        this.connection = pushConnection;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        Logger.verbose(strings[0], strings[7] + message.toString());
        try {
            Bundle data = message.getData();
            // A message with no bundle gets an empty target name, so it is handled locally rather
            // than forwarded.
            String string = data != null ? data.getString(strings[11]) : "";
            // Messages addressed to another SDK are forwarded instead of handled here
            if (StringUtils.isEmpty(string) || string.equals(SdkInfo.sdkName)) {
                switch (message.what) {
                    // Refreshes app data on the application context before applying
                    // ConnectionConfig.current, so the config is applied after that refresh.
                    case 1001:
                        Logger.info(strings[0], strings[10]);
                        AppUtils.refresh(this.connection.context.getApplicationContext());
                        ConfigManager.apply(this.connection.context, ConnectionConfig.current);
                        break;
                    case 1002:
                        cn.jiguang.module.action.ContextAction.execute(this.connection.context);
                        break;
                    case 1003:
                        this.connection.reconnect();
                        break;
                    case 1004:
                        this.connection.setStopRequested(true);
                        break;
                    case 1005:
                        this.connection.setStopRequested(false);
                        break;
                    // Cancelling both pending timer messages before re-posting 1011 makes repeated
                    // 1006 messages push the timeout back. For example, 1006 at t=0 s and again at
                    // t=2 s fires 1011 once, at t=5 s.
                    case 1006:
                        removeMessages(1011);
                        removeMessages(1010);
                        sendEmptyMessageDelayed(1011, 3000);
                        break;
                    // Does not cancel an earlier 1010, so two 1007 messages within 200 ms produce
                    // two 1010 runs.
                    case 1007:
                        sendEmptyMessageDelayed(1010, 200);
                        return;
                    case 1010:
                        // Processing is skipped when no connection handle exists yet.
                        if (this.connection.connHandle != null) {
                            this.connection.process();
                            return;
                        }
                        return;
                    case 1011:
                        this.connection.handleTimeout();
                        return;
                    case 1022:
                        this.connection.closeConnection();
                        break;
                    case 1031:
                        AppUtils.refresh(this.connection.context.getApplicationContext());
                        break;
                    case 1032:
                        ServiceManager.getInstance().sync(this.connection.context);
                        break;
                    // Bundle.getLong returns 0 when the key is absent, so the id passed on is 0 in
                    // that case.
                    case 7301:
                        this.connection.handleResponse(message.getData().getLong(strings[12]));
                        break;
                    case 7303:
                        this.connection.handleRetry(message.getData().getLong(strings[12]));
                        break;
                    case 7304:
                        this.connection.handleAck(message.getData().getLong(strings[12]));
                        break;
                    case 7306:
                        // Also passes arg2 along with the id.
                        this.connection.handleDelayed(message.getData().getLong(strings[12]), message.arg2);
                        break;
                    case 7307:
                        // Clears the shared closing flag in ConnectionStatus.
                        ConnectionStatus.closing.set(false);
                        break;
                    case 7401:
                        Bundle data2 = message.getData();
                        if (data2 != null) {
                            // Sends the byte payload, the string and the int read from the bundle
                            // through the request queue.
                            RequestQueue.getInstance().send(data2.getByteArray(strings[4]), data2.getString(strings[14]), data2.getInt(strings[2]));
                            break;
                        } else {
                            Logger.error(strings[0], strings[5]);
                            break;
                        }
                    case 7402:
                        Bundle data3 = message.getData();
                        if (data3 != null) {
                            // Passes message.obj through unchecked, unlike 7403 and 7404.
                            RequestQueue.getInstance().onResponse(message.getData().getLong(strings[12]), data3.getString(strings[14]), message.obj);
                            break;
                        } else {
                            Logger.error(strings[0], strings[1]);
                            break;
                        }
                    // Only a Request instance is enqueued; a null or other obj is logged and
                    // dropped.
                    case 7403:
                        if (message.obj != null) {
                            if (!(message.obj instanceof Request)) {
                                Logger.warn(strings[0], strings[13]);
                                break;
                            } else {
                                RequestQueue.getInstance().enqueue((Request) message.obj);
                                break;
                            }
                        } else {
                            Logger.warn(strings[0], strings[6]);
                            break;
                        }
                    // Same checks as 7403, but removes the request from the queue.
                    case 7404:
                        if (message.obj != null) {
                            if (!(message.obj instanceof Request)) {
                                Logger.warn(strings[0], strings[9]);
                                break;
                            } else {
                                RequestQueue.getInstance().remove((Request) message.obj);
                                break;
                            }
                        } else {
                            Logger.warn(strings[0], strings[8]);
                            break;
                        }
                    // Unknown codes are logged with their value and otherwise ignored.
                    default:
                        Logger.warn(strings[0], strings[3] + message.what);
                        break;
                }
            } else {
                // Passes the original bundle with the target name so the dispatcher can route it.
                SdkDispatcher.getInstance().dispatch(this.connection.context, string, data);
            }
        } catch (Exception unused) {
        }
    }

    static {
        // Fifteen entries, indices 0 to 14, matching the indices read in handleMessage.
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /** Reverses the XOR obfuscation of an entry of the string table; the first character is always decoded. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            char key;
            // The key repeats every five characters through 18, 'Q' (81), 23, 'f' (102) and '2'
            // (50). For example, index 7 gives 7 % 5 = 2 and uses key 23.
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 'Q';
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 'f';
                    break;
                default:
                    key = '2';
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
