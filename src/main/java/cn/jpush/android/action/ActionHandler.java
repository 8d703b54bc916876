/*
 * Implements the JAction callbacks that route parsed command responses, request timeouts,
 * lifecycle events and Bundle or Intent messages to helper classes. dispatchMessage parses
 * commands 3, 10 and 27 into response objects, filters them, then sends each to a per-command
 * handler. handleMessage branches first on the runtime type of extra and then on the Intent
 * action. Every log text, action name and extra key is read by fixed index from one static string
 * table built at class load. Several entry points stop early when a_2.a(context) returns false.
 */
package cn.jpush.android.action;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.jiguang.api.JAction;
import cn.jiguang.api.JResponse;
import cn.jpush.android.a_2;
import cn.jpush.android.c.h;
import cn.jpush.android.d.f;
import cn.jpush.android.service.ServiceInterface;

import java.nio.ByteBuffer;

/**
 * The class keeps no instance fields, so every call depends only on its arguments, the static
 * table and the helper classes it calls.
 */
public class ActionHandler implements JAction {
    /**
     * Each method reads fixed indices from this table, so entries must keep their positions in the
     * encoded array.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Sized to match the encoded array, which holds 8 rows of 7 entries, or 56.
        String[] result = new String[56];

        // Each string is XOR-encoded with a five-character rotating key.
        for (int stringIndex = 0; stringIndex < encoded.length; stringIndex++) {
            char[] chars = encoded[stringIndex].toCharArray();
            int index = 0;
            do {
                char ch = chars[index];
                // The key depends only on the character's position modulo 5, so for example
                // positions 2 and 7 both use key 38, and the cycle restarts every five characters.
                int mod = index % 5;

                char key;
                switch (mod) {
                    case 0:
                        key = 6;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 84;
                        break;
                    default:
                        key = 126;
                        break;
                }

                // XOR with the same key reverses itself, so the same loop both encodes and
                // restores a character.
                chars[index] = (char) (ch ^ key);
                index++;
            } while (index < chars.length);

            // Interning makes equal decoded strings share one instance.
            result[stringIndex] = new String(chars).intern();
        }
        strings = result;
    }

    /**
     * Returns -1 when the a_2.a gate fails or when the filter drops a response. For command 3 it
     * returns the value of g.a, and otherwise it returns the response's own rid.
     */
    @Override
    public long dispatchMessage(Context context, long rid, int cmd, Object extra, ByteBuffer data) {
        f.c(strings[1], strings[45]);

        if (!a_2.a(context)) {
            f.g(strings[1], strings[48]);
            return -1;
        }

        JResponse response = null;

        // The parser is chosen by the incoming cmd. Any cmd outside 3, 10 and 27 leaves response
        // null, which matches the set accepted by isSupportedCMD.
        switch (cmd) {
            case 3:
                response = new cn.jpush.a.a(extra, data);
                break;
            case 10:
                response = new cn.jpush.a.c(extra, data);
                break;
            case 27:
                response = new cn.jpush.a.d(extra, data);
                break;
            default:
                f.g(strings[52], strings[47]);
                break;
        }

        // When ServiceInterface.c(context) is true, a response of type a passes only if its a()
        // returns 20, and any other value returns -1 before handling. Responses of the other two
        // types are not filtered here.
        if (ServiceInterface.c(context)) {
            f.c(strings[1], strings[51]);
            if (response != null && response instanceof cn.jpush.a.a) {
                if (((cn.jpush.a.a) response).a() != 20) {
                    return -1;
                }
            }
        }

        if (response != null) {
            f.d(strings[1], strings[50] + response.toString());
            // This switch uses the command reported by the parsed response rather than the
            // incoming cmd.
            switch (response.getCommand()) {
                case 3:
                    // a_2.e, the request rid and the response go to g.a, whose result becomes the
                    // return value in place of the rid.
                    return cn.jpush.android.a.g.a(a_2.e, rid, response);
                case 10:
                    f.g(strings[1], strings[46]);
                    break;
                case 27:
                    // A code of 0 takes the two-argument call, and any other code is passed as a
                    // third argument.
                    if (response.code == 0) {
                        cn.jpush.android.c.f.a().a(context, response.getRid());
                    } else {
                        cn.jpush.android.c.f.a().a(context, response.getRid(), response.code);
                    }
                    break;
                default:
                    f.g(strings[1], strings[49] + response.getCommand());
                    break;
            }
        }

        return response.getRid();
    }

    /**
     * Timeouts are handled only for commands 10 and 27 and are keyed by sessionId rather than rid.
     * Any other command is only logged.
     */
    @Override
    public void dispatchTimeOutMessage(Context context, long rid, long sessionId, int cmd) {
        switch (cmd) {
            case 10:
                cn.jpush.android.a.d.a(context).a(sessionId);
                break;
            case 27:
                cn.jpush.android.c.f.a().b(context, sessionId);
                break;
            default:
                f.c(strings[1], strings[55]);
                break;
        }
    }

    /**
     * Returns null for every type, so no binder is offered.
     */
    @Override
    public IBinder getBinderByType(String type) {
        return null;
    }

    /**
     * The version string is table entry 53.
     */
    @Override
    public String getSdkVersion() {
        return strings[53];
    }

    @Override
    public void handleMessage(Context context, long sessionId, Object extra) {
        if (extra == null) {
            return;
        }

        // On the Bundle path, e.a(context) runs first, then the bundle is logged before and after
        // an int is read under key 42.
        if (extra instanceof Bundle) {
            cn.jpush.android.service.e.a(context);
            Bundle bundle = (Bundle) extra;

            if (bundle != null) {
                f.a(strings[33], strings[40] + bundle.toString());
                bundle.getInt(strings[42]);
                f.a(strings[33], strings[17] + bundle.toString());
            } else {
                f.a(strings[33], strings[38]);
            }

        } else if (extra instanceof Intent) {
            cn.jpush.android.service.d.a();
            Intent intent = (Intent) extra;

            if (intent != null) {
                String method;
                // A NullPointerException raised while reading or logging the action is caught and
                // logged, and handling stops.
                try {
                    method = intent.getAction();
                    f.d(strings[28], strings[32] + method);
                } catch (NullPointerException npe) {
                    f.h(strings[28], strings[20]);
                    return;
                }

                // The gate is checked against the application context, and only after the action
                // has been logged.
                if (!a_2.a(context.getApplicationContext())) {
                    return;
                }

                if (method == null) {
                    return;
                }

                // An exact match on entry 44 is checked first. Actions that do not start with
                // prefix 3 go through the chain below. Actions with that prefix reach the branch
                // gated by ServiceInterface.d.
                if (strings[44].equals(method)) {
                    h.a().e(context);
                } else if (!method.startsWith(strings[3])) {
                    if (method.equals(strings[26])) {
                        String url = intent.getDataString();

                        if (url != null) {
                            // The trimmed URL must be longer than 8 characters and start with
                            // entry 37. substring(8) drops the first 8 characters, so a
                            // 12-character URL passes only its last 4 to data.b.a.
                            if (url.trim().length() > 8 && url.startsWith(strings[37])) {
                                String msgId = cn.jpush.android.data.b.a(context, url.substring(8));
                                try {
                                    if (!TextUtils.isEmpty(msgId)) {
                                        String[] param = msgId.split("");
                                        if (param.length <= 0) {
                                            return;
                                        }

                                        // The first element is reported as the id with code 1002.
                                        // A non-empty third element, when present, is passed to
                                        // api.c.a in place of the id.
                                        String id = param[0];
                                        cn.jpush.android.a.c.a(id, 1002, null, context);
                                        String appKey = "";

                                        if (param.length >= 3) {
                                            appKey = param[2];
                                        }

                                        f.i(strings[28], appKey);
                                        cn.jpush.android.api.c.a(context, !TextUtils.isEmpty(appKey) ? appKey : id);
                                    }
                                    return;
                                } catch (Exception ex) {
                                    f.i(strings[28], ex.getMessage());
                                    return;
                                }
                            }

                            // Reached when the URL is too short or lacks the required prefix.
                            f.h(strings[28], strings[21] + url);
                            return;
                        } else {
                            f.h(strings[28], method + strings[36]);
                            return;
                        }

                    } else if (!method.equalsIgnoreCase(strings[12])) {
                        if (method.startsWith(strings[29])) {
                            // Actions with prefix 29 are passed whole to service.d.a.
                            cn.jpush.android.service.d.a(context, intent);
                            return;
                        } else if (method.startsWith(strings[19])) {
                            f.e(strings[28], strings[23] + intent.getExtras().getString(strings[2]));
                            try {
                                // The extras are re-sent under action 14, with the app's package
                                // name as the category. The permission argument means only
                                // receivers holding that permission, named by the package name
                                // plus entry 8, receive the broadcast.
                                Intent broadcastIntent = new Intent(strings[14]);
                                broadcastIntent.putExtras(intent.getExtras());
                                broadcastIntent.addCategory(context.getPackageName());
                                context.sendBroadcast(broadcastIntent, "" + context.getPackageName() + strings[8]);
                            } catch (Throwable throwable) {
                                f.h(strings[28], strings[5] + throwable.getMessage());
                            }
                        }
                    } else {
                        // The checks run in a fixed order: network types 2 and 3 first, then the
                        // boolean extra 18, then the connected and disconnected states, and
                        // finally any other state. Each branch only logs.
                        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(strings[34]);
                        if (networkInfo != null) {
                            f.c(strings[28], strings[39] + networkInfo.toString());

                            String logTag, logMsg;

                            if (2 == networkInfo.getType() || 3 == networkInfo.getType()) {
                                logMsg = strings[6];
                                logTag = strings[28];
                                f.c(logTag, logMsg);

                            } else if (intent.getBooleanExtra(strings[18], false)) {
                                logTag = strings[28];
                                logMsg = strings[15];
                                f.c(logTag, logMsg);

                            } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                                logTag = strings[28];
                                logMsg = strings[7];
                                f.c(logTag, logMsg);

                            } else if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                                logTag = strings[28];
                                logMsg = strings[9];
                                f.c(logTag, logMsg);

                            } else {
                                logTag = strings[28];
                                logMsg = strings[4] + networkInfo.getState() + strings[13];
                                f.c(logTag, logMsg);
                            }

                        } else {
                            f.g(strings[28], strings[43]);
                        }
                        return;
                    }
                } else if (ServiceInterface.d(context)) {
                    f.g(strings[28], strings[41]);
                    return;
                } else {
                    // The alarm id defaults to 0 when the extra is absent and is only logged.
                    int alarmId = intent.getIntExtra(strings[35], 0);
                    f.c(strings[28], strings[10] + alarmId);

                    // A non-empty id is required. The other three extras may be null when absent,
                    // and e.a builds the record from all four.
                    String msgId = intent.getStringExtra(strings[24]);
                    if (!TextUtils.isEmpty(msgId)) {
                        String appKey = intent.getStringExtra(strings[22]);
                        String messageId = intent.getStringExtra(strings[25]);

                        String delayStr = intent.getStringExtra(strings[31]);
                        cn.jpush.android.data.a ext = cn.jpush.android.a.e.a(context, msgId, messageId, appKey, delayStr);
                        if (ext != null) {
                            // The flag h is set before the record is handed to the two-argument
                            // e.a.
                            ext.h = true;
                            cn.jpush.android.a.e.a(context, ext);
                            return;
                        } else {
                            f.g(strings[28], strings[27]);
                            return;
                        }
                    } else {
                        f.h(strings[28], strings[16]);
                        return;
                    }
                }
            } else {
                f.h(strings[28], strings[30]);
                return;
            }
        } else {
            // Extras that are neither a Bundle nor an Intent are only logged.
            f.d(strings[1], strings[11]);
        }
    }

    /**
     * Must stay in step with the command switches in dispatchMessage and dispatchTimeOutMessage.
     */
    @Override
    public boolean isSupportedCMD(int cmd) {
        switch (cmd) {
            case 3:
            case 10:
            case 27:
                return true;
            default:
                return false;
        }
    }

    /**
     * extra must be a Handler, because the cast throws ClassCastException for any other type.
     */
    @Override
    public void onActionRun(Context context, long sessionId, Bundle data, Object extra) {
        f.d(strings[1], strings[0]);
        cn.jpush.android.service.e.a(context).a(data, (Handler) extra);
    }

    /**
     * Event 1 calls h.a().a with the given context and then d with the application context. Event
     * 19 calls e.a(context).a(). Any other event is ignored without logging.
     */
    @Override
    public void onEvent(Context context, long sessionId, int event) {
        if (!a_2.a(context)) {
            f.g(strings[1], strings[54]);
            return;
        }

        switch (event) {
            case 1:
                h.a().a(context);
                h.a().d(context.getApplicationContext());
                break;
            case 19:
                cn.jpush.android.service.e.a(context).a();
                break;
        }
    }
}
