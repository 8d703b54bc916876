/*
 * Static helpers shared by the SDK's API calls: precondition checks that log a warning and return
 * false, callback delivery on a UI or background executor, progress and completion delivery for
 * transfers keyed by target id, app key and message id, server-time arithmetic, and a lazily
 * created shared HTTP client. The two notify checks run checkAppInitialized, then the connection
 * check where present, then checkSessionActive, and report the first failure through
 * dispatchResult with a fixed code. dispatchResult queues work through dispatchCallback, which
 * ends in invokeCallback, where exceptions thrown by the callback are logged, not rethrown. Log
 * tags and messages come from the strings table built in the static initializer.
 */
package cn.jpush.im.android.util;

import android.text.TextUtils;

import cn.jpush.im.android.AccountManager;
import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserDbHelper;
import cn.jpush.im.android.helpers.TransferHelper;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.api.BasicCallback;

import com.loopj.android.jpush.http.SyncHttpClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class ApiUtils {
    /**
     * Created on first use by getHttpClient and only read through it, so access is guarded by the
     * class monitor.
     */
    private static SyncHttpClient httpClient;
    /**
     * Message table indexed by position in the methods below; entry 1 is the log tag in every
     * Logger call of this class.
     */
    private static final String[] strings;

    static {
        // The table holds 17 entries, so valid indices run from 0 to 16; strings[16] is the
        // highest one used.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    // XOR-decodes an obfuscated string constant; the first character is always touched.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mod = index % 5;
            int key = mod == 0 ? 125 : mod == 1 ? 47 : mod == 2 ? 51 : mod == 3 ? 58 : 26;
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Being synchronized makes concurrent first calls create a single client; every later call
     * returns that same instance.
     */
    public static synchronized SyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new SyncHttpClient();
        }

        return httpClient;
    }

    /**
     * A null list gives an empty list, never null. The cast assumes each UserInfo returned by the
     * database helper is a UserInfoImpl, and names keep the order in which the helper returns the
     * users.
     */
    public static List<String> getUserNames(List<Long> userIds) {
        List<String> names = new ArrayList<>();
        if (userIds != null) {
            UserDbHelper.getInstance();
            for (UserInfo info : UserDbHelper.getUsersByIds(userIds, -1)) {
                names.add(((UserInfoImpl) info).getDisplayName(true));
            }
        }

        return names;
    }

    /**
     * Passes runSync as false, so the callback is always queued onto its executor instead of
     * running inside this call.
     */
    public static void dispatchResult(BasicCallback callback, int code, String message, Object... args) {
        dispatchCallback(false, callback, code, message, args);
    }

    /**
     * Does nothing when no progress callback is registered for this message. Otherwise the
     * progress goes out as one Double argument with code 0. The task below calls dispatchResult,
     * which queues once more, so delivery takes two executor hops.
     */
    public static void notifyProgress(String targetId, String appKey, int messageId, final double progress) {
        final ProgressUpdateCallback callback = CallbackRegistry.getProgressCallbackByKey(targetId, appKey, messageId);
        if (callback != null) {
            Executor executor;
            if (callback.isRunInUIThread()) {
                executor = Task.UI_THREAD_EXECUTOR;
            } else {
                executor = Task.BACKGROUND_EXECUTOR;
            }

            Task.call(new Callable() {
                // Entry 0 is the message sent with each progress value; entries 2 and 1 are passed
                // to the exception log.
                private static final String[] localStrings;

                static {
                    String[] encoded = {"", "", ""};
                    String[] decoded = new String[encoded.length];
                    for (int i = 0; i < encoded.length; i++) {
                        char[] chars = encoded[i].toCharArray();
                        int index = 0;
                        do {
                            int mod = index % 5;
                            int key = mod == 0 ? 50 : mod == 1 ? 107 : mod == 2 ? 119 : mod == 3 ? 43 : 82;
                            chars[index] = (char) (chars[index] ^ key);
                            index++;
                        } while (index < chars.length);
                        decoded[i] = new String(chars).intern();
                    }
                    localStrings = decoded;
                }

                // Any Throwable from dispatching is logged and dropped, so the Task always
                // completes with null.
                private Void deliverProgress() throws Exception {
                    try {
                        ApiUtils.dispatchResult(callback, 0, localStrings[0], Double.valueOf(progress));
                    } catch (Throwable e) {
                        String[] values = localStrings;
                        Logger.logException(values[2], values[1], e);
                    }

                    return null;
                }

                @Override
                public final Object call() throws Exception {
                    return this.deliverProgress();
                }
            }, executor);
        }
    }

    /**
     * The completion callback is fetched before unregisterCallbacks removes it; because
     * dispatchResult is asynchronous it runs after the registry is cleared, on the reference
     * already held. If nothing is registered, dispatchResult gets null and only a debug line is
     * logged.
     */
    public static void finishTransfer(String targetId, String appKey, int messageId, int code, String message) {
        BasicCallback callback = CallbackRegistry.getCompletionCallbackByKey(targetId, appKey, messageId);
        dispatchResult(callback, code, message, new Object[0]);
        CallbackRegistry.unregisterCallbacks(targetId, appKey, messageId);
        TransferHelper.removeTask(targetId, appKey, messageId);
    }

    /**
     * With runSync true the callback runs at once on the calling thread and the chosen executor
     * goes unused; with false it is queued. A null callback leads only to a debug log.
     */
    public static void dispatchCallback(boolean runSync, final BasicCallback callback, final int code, final String message, final Object... args) {
        if (callback != null) {
            Executor executor;
            if (callback.isRunInUIThread()) {
                executor = Task.UI_THREAD_EXECUTOR;
            } else {
                executor = Task.BACKGROUND_EXECUTOR;
            }

            if (!runSync) {
                Task.call(new Callable() {
                    @Override
                    public final Object call() throws Exception {
                        ApiUtils.invokeCallback(callback, code, message, args);
                        return null;
                    }
                }, executor);
            } else {
                invokeCallback(callback, code, message, args);
            }
        } else {
            Logger.debug(strings[1], strings[6]);
        }

    }

    /**
     * A user id of 0 counts as no logged-in user; the caller's name starts the warning.
     */
    public static boolean checkSessionActive(String caller) {
        if (0L == AccountManager.getUserId()) {
            Logger.warn(strings[1], "" + caller + strings[5]);
            return false;
        } else {
            return true;
        }
    }

    /**
     * First failure wins, in this order: not initialized 871308, not connected 871310, no
     * logged-in user 871300. For example, an initialized but disconnected SDK reports 871310 and
     * never checks the user id.
     */
    public static boolean checkSessionAndNotify(String caller, BasicCallback callback) {
        if (!checkAppInitialized(caller)) {
            dispatchResult(callback, 871308, strings[3], new Object[0]);
            return false;
        } else if (!AccountManager.isConnected()) {
            dispatchResult(callback, 871310, strings[7], new Object[0]);
            return false;
        } else if (!checkSessionActive(caller)) {
            dispatchResult(callback, 871300, strings[4], new Object[0]);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stops at the first failing parameter: null fails, and a Collection must also hold 1 to 500
     * elements. An empty parameter list returns true, e.g. a 501-element list fails, a 500-element
     * one passes.
     */
    public static boolean checkParamsNotNull(String caller, Object... params) {
        for (int i = 0; i < params.length; ++i) {
            if (params[i] == null) {
                Logger.warn(strings[1], "" + caller + strings[10]);
                return false;
            }

            if (params[i] instanceof Collection && !checkCollectionSize(caller, new Collection[]{(Collection) params[i]})) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unlike checkParamsNotNull, passing no strings at all fails. The first null or empty value
     * stops the scan and its index goes into the warning: ("a", "", null) reports index 1.
     */
    public static boolean checkStringsNotEmpty(String caller, String... values) {
        String tag;
        String message;
        if (values.length > 0) {
            int index = 0;

            while (true) {
                // The normal exit: every value was non-empty.
                if (index > values.length - 1) {
                    return true;
                }

                if (TextUtils.isEmpty(values[index])) {
                    tag = strings[1];
                    message = "" + caller + strings[15] + index + strings[14];
                    break;
                }

                ++index;
            }
        } else {
            tag = strings[1];
            message = "" + caller + strings[16];
        }

        Logger.warn(tag, message);
        return false;
    }

    /**
     * Only collections[0] is examined, as the loop runs once. Empty fails with entry 2, more than
     * 500 elements fails with entry 0, and 1 to 500 reaches continue, ends the loop and returns
     * true; caller is reused to hold the warning text.
     */
    private static boolean checkCollectionSize(String caller, Collection... collections) {
        for (int i = 0; i <= 0; ++i) {
            String tag;
            StringBuilder builder;
            if (collections[0].isEmpty()) {
                tag = strings[1];
                builder = new StringBuilder("");
                caller = builder.append(caller).append(strings[2]).toString();
            } else {
                if (500 >= collections[0].size()) {
                    continue;
                }

                tag = strings[1];
                builder = new StringBuilder("");
                caller = builder.append(caller).append(strings[0]).toString();
            }

            Logger.warn(tag, caller);
            return false;
        }

        return true;
    }

    /**
     * Reads the offset stored by AccountManager and logs it; no arithmetic happens here.
     */
    public static synchronized long getServerTimeOffset() {
        long offset = AccountManager.getServerTimeOffset();
        Logger.debug(strings[1], new StringBuilder(strings[8]).append(offset).toString());
        return offset;
    }

    public static boolean checkAppInitialized(String caller) {
        if (SdkContext.appContext == null) {
            Logger.warn(strings[1], "" + caller + strings[11]);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same as checkSessionAndNotify minus the connection check, so the codes are 871308 or 871300.
     */
    public static boolean checkInitAndNotify(String caller, BasicCallback callback) {
        if (!checkAppInitialized(caller)) {
            dispatchResult(callback, 871308, strings[3], new Object[0]);
            return false;
        } else if (!checkSessionActive(caller)) {
            dispatchResult(callback, 871300, strings[4], new Object[0]);
            return false;
        } else {
            return true;
        }
    }

    public static long getCurrentServerTime() {
        long serverTime = AccountManager.getSyncedServerTime();
        long localTime = AccountManager.getSyncedLocalTime();
        Logger.debug(strings[1], new StringBuilder(strings[12]).append(serverTime).append(strings[13]).append(localTime).toString());
        // Adds the local time elapsed since the last sync to the server time seen then: synced
        // server time 1000, local 400, now 700 gives 1300.
        return System.currentTimeMillis() - localTime + serverTime;
    }

    private static void invokeCallback(BasicCallback callback, int code, String message, Object... args) {
        try {
            // Only Exception is caught; an Error thrown by the callback still propagates to the
            // executor or the synchronous caller.
            callback.gotResult(code, message, args);
        } catch (Exception e) {
            Logger.error(strings[1], new StringBuilder(strings[9]).append(e.getMessage()).toString());
            e.printStackTrace();
        }

    }
}
