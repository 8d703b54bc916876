/*
 * Keeps a push long-connection alive on a worker thread. start hands run to a fresh single-thread
 * executor. run opens a native handle through Protocol, stores the fetched server configuration in
 * ConfigStore and ReportSender, prepares the connection and logs in with up to two attempts, then
 * receives pushes and dispatches them until a stop is requested or a receive fails. The static
 * connHandle and closing are shared by every instance, and closeConnection replaces the handle
 * with whatever Protocol.Close returns. Follow-up work goes to the Handler as numbered, delayed
 * messages, and the package-level methods react to the Handler's messages.
 */
package cn.jiguang.core.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jiguang.core.CoreStatus;
import cn.jiguang.core.config.ConfigStore;
import cn.jiguang.core.network.ConnectionHelper;
import cn.jiguang.core.network.ConnectionManager;
import cn.jiguang.core.report.ReportSender;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.core.util.ExecutorUtils;
import cn.jiguang.log.Logger;
import cn.jiguang.service.Protocol;
import cn.jiguang.util.CommonUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 推送长连接类
 */
public final class PushConnection implements Runnable {

    /**
     * Log strings built once in the static block and indexed by position in every Logger call.
     */
    private static final String[] STRINGS;

    /**
     * Set by the constructor and by reconnect, and cleared by stop and by closeConnection when a
     * handle was open; while it is false, start does nothing.
     */
    private boolean running;
    /**
     * Volatile because stop can run on another thread while run is looping; the retry loop and the
     * receive loop both check it on each pass.
     */
    private volatile boolean stopRequested = false;
    private ExecutorService executor;

    /**
     * True only while the native close of the current handle is in progress.
     */
    public static AtomicBoolean closing;
    Context context;
    private Handler handler;
    /**
     * Native connection handle shared by all instances; 0 means no connection is open.
     */
    public static AtomicLong connHandle;

    static {
        // 加密字符串表
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        String[] decoded = new String[encoded.length];
        // Decoding in order keeps STRINGS[i] paired with encoded[i].
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        STRINGS = decoded;

        // A handle of 0 means nothing is open until run calls InitConn.
        PushConnection.connHandle = new AtomicLong(0);
        PushConnection.closing = new AtomicBoolean(false);
    }

    // 按位置循环异或解密字符串
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // positions 0, 5 and 10 share a key, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PushConnection(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Starts true so that the first call to start submits run.
        this.running = true;
    }

    /**
     * Returns true only when login returns 0, the handle is nonzero and ConnectionManager accepts
     * the registration. Only a login result of 108 uses up an attempt and loops again, so
     * connectWithRetry(2) logs in at most twice.
     */
    private boolean connectWithRetry(int retry) {
        while(!this.stopRequested) {
            // With retry 2, a first 108 leaves 1 and a second leaves 0, so this branch logs and
            // returns false.
            if(retry <= 0) {
                Logger.debugAlways(STRINGS[1], STRINGS[9]);
                break;
            }

            Logger.debug(STRINGS[1], STRINGS[7] + retry);

            boolean ready = false;
            // With network checks disabled, the readiness test is skipped and login runs at once.
            if(ConfigStore.isNetworkCheckDisabled()) {
                ready = true;
            }
            else {
                if(ConnectionHelper.isNetworkReady(this.context, PushConnection.connHandle.get())) {
                    // A pending request is cleared and passed to the Handler as message 1031 after
                    // 100 ms; login still goes ahead.
                    if(ConnectionHelper.hasPendingRequest()) {
                        ConnectionHelper.clearPendingRequest();
                        this.handler.sendEmptyMessageDelayed(1031, 100);
                    }

                    ready = true;
                }
                else {
                    // When the network is not ready, message 1001 is posted only if a server
                    // lookup is needed; either way the connection is closed and false is returned.
                    if(ConfigStore.needsServerLookup()) {
                        Logger.info(STRINGS[1], STRINGS[8]);
                        this.handler.sendEmptyMessageDelayed(1001, 100);
                    }
                    else {
                        Logger.info(STRINGS[1], STRINGS[4]);
                    }
                    this.closeConnection();
                }
            }

            if(!ready) {
                return false;
            }

            int result = ConnectionHelper.login(this.context, PushConnection.connHandle.get());
            // A negative result fails without telling the Handler.
            if(result < 0) {
                return false;
            }
            else if(result > 0) {
                long handle = PushConnection.connHandle.get();
                Logger.info(STRINGS[1], STRINGS[5] + result);
                // Every positive result first sends message 7306 with the current handle.
                ConnectionHelper.sendMessage(Message.obtain(this.handler, 7306), handle);
                if(result == 108) {
                    // Result 108 resets the connection state and tries again with one fewer
                    // attempt.
                    CommonUtils.resetConnectionState(this.context);
                    --retry;
                    continue;
                }
                else if(result == 102) {
                    // Result 102 clears the registration and posts message 1003; like any other
                    // positive code, it then returns false.
                    ConfigStore.clearRegistration();
                    this.handler.sendEmptyMessageDelayed(1003, 100);
                }

                return false;
            }
            else if(0 != PushConnection.connHandle.get()) {
                long handle = PushConnection.connHandle.get();
                Logger.infoAlways(STRINGS[1], STRINGS[3] + handle);
                ConnectionHelper.sendMessage(Message.obtain(this.handler, 7304), handle);
                // Message 7304 has already been sent when registration is refused here.
                if (!ConnectionManager.getInstance().registerConnection(this.context)) {
                    Logger.debugAlways(STRINGS[1], STRINGS[2]);
                    return false;
                }
                return true;
            }
            Logger.warn(STRINGS[1], STRINGS[6]);
            return false;
        }

        return false;
    }

    /**
     * Acts only on a nonzero handle. running is cleared even if Close throws, and message 7301 is
     * sent only while ConnectionManager still reports a connection.
     */
    void closeConnection() {
        Logger.debugAlways(STRINGS[1], STRINGS[28] + PushConnection.connHandle.get());

        if(0L != PushConnection.connHandle.get()) {
            try{
                PushConnection.closing.set(true);
                // The stored handle becomes whatever Close returns; it is not forced to 0 here.
                PushConnection.connHandle.set(Protocol.Close(PushConnection.connHandle.get()));

                Logger.debugAlways(STRINGS[1], STRINGS[29] + PushConnection.connHandle.get());

                PushConnection.closing.set(false);
            }
            catch(Exception e) {
                Logger.debug(STRINGS[1], STRINGS[30], e);
            }

            this.running = false;
            if(ConnectionManager.getInstance().isConnected()) {
                ConnectionHelper.sendMessage(Message.obtain(this.handler, 7301), PushConnection.connHandle.get());
            }
        }
        else {
            Logger.debug(STRINGS[1], STRINGS[27]);
        }
    }

    /**
     * Sets both flags before asking the native side to stop the handle, so both loops exit at
     * their next check; closing the handle is left to run's exit path.
     */
    public final void stop() {
        Logger.debugAlways(STRINGS[1], STRINGS[10] + PushConnection.connHandle.get());
        this.stopRequested = true;
        this.running = false;
        if(PushConnection.connHandle.get() != 0) {
            Protocol.Stop(PushConnection.connHandle.get());
        }
    }

    /**
     * Each call creates a new single-thread executor; if it rejects the task, the connection is
     * stopped instead.
     */
    public final synchronized void start() {
        if(!this.running) {
            return;
        }

        this.executor = Executors.newSingleThreadExecutor();
        try {
            this.executor.execute(this);
        }
        catch(RejectedExecutionException e) {
            Logger.error(STRINGS[1], STRINGS[0] + e);
            this.stop();
        }
    }

    /**
     * Synchronized with start so that an executor cannot be created while it is being shut down.
     */
    public final synchronized void shutdown() {
        this.stop();
        ExecutorUtils.shutdownDefault();
        ExecutorUtils.shutdown(this.executor);
    }

    /**
     * Reports that a stop was requested, not that the worker thread has ended.
     */
    public final boolean isStopped() {
        return this.stopRequested;
    }

    public final boolean isRunning() {
        return this.running;
    }

    // Requests from ConnectionHandler, run on the handler's thread.
    final void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    final void reconnect() {
        this.stop();
        // The old receive loop ends and its executor is shut down before the flag is cleared.
        ExecutorUtils.shutdown(this.executor);
        // The flags are reset only after stop, so the new run starts with stopRequested false and
        // start is not skipped.
        this.stopRequested = false;
        this.running = true;
        this.start();
    }

    final void process() {
        // Closes when the network is no longer ready for the current handle.
        if (!ConnectionHelper.isNetworkReady(this.context, PushConnection.connHandle.get())) {
            this.closeConnection();
        }
    }

    final void handleTimeout() {
        this.closeConnection();
    }

    final void handleAck(long handle) {
        // State becomes 1 only for a nonzero handle equal to the current one, so an ack for an
        // older handle sets 0.
        CoreStatus.state = handle != 0 && handle == PushConnection.connHandle.get() ? 1 : 0;
    }

    final void handleResponse(long handle) {
        // Any response sets state 0, whatever the handle.
        CoreStatus.state = 0;
    }

    final void handleRetry(long handle) {
        // A retry for a handle that is no longer current is ignored, so it cannot restart a newer
        // connection.
        if (handle == PushConnection.connHandle.get()) {
            this.reconnect();
        }
    }

    // The login was refused; the server may ask to try again after some seconds.
    final void handleDelayed(long handle, int delaySeconds) {
        if (delaySeconds > 0) {
            // Seconds are converted to a long of milliseconds, so 30 becomes 30000 ms; zero or
            // negative values post nothing.
            this.handler.sendEmptyMessageDelayed(1003, delaySeconds * 1000L);
        }
    }

    /**
     * 处理"Push"的长连接业务框架
     * */
    @Override
    public final void run() {
        Logger.warnAlways(STRINGS[1], STRINGS[23] + Thread.currentThread().getId());
        DeviceInfo.getInstance().init(this.context);

        try {
            // If the native library cannot be linked, run returns here without calling
            // closeConnection.
            PushConnection.connHandle.set(Protocol.InitConn());
            Logger.debug(STRINGS[1], STRINGS[17] + PushConnection.connHandle.get());
        }
        catch(UnsatisfiedLinkError e) {
            Logger.warnAlways(STRINGS[1], STRINGS[16], e);
            return;
        }

        ServerConfig configuration = ConnectionHelper.loadServerConfig(this.context);

        if(configuration != null) {  // 我们不管后台给予那种配置，先取到最新配置，更新到静态变量中，作为当前连接处理的配置
            // servers[1] is parsed into a host and port, and servers[2] names the report server; a
            // list with one entry sets only the default server and logs two errors.
            int count = configuration.servers.size();
            if(count != 0) {
                ConfigStore.setDefaultServer(configuration.defaultServer);
                if(count > 1) {
                    try {
                        ServerAddress server = new ServerAddress(configuration.servers.get(1));
                        ConfigStore.setServerAddress(server.host, server.port);
                    }
                    catch(Exception e) {
                        Logger.debugAlways(STRINGS[13], STRINGS[15], e);
                    }
                }
                else {
                    Logger.error(STRINGS[13], STRINGS[25]);
                }

                if(count > 2) {
                    ReportSender.setServer(configuration.servers.get(2));
                    ConfigStore.setServerName(configuration.servers.get(2));
                }
                else {
                    Logger.error(STRINGS[13], STRINGS[20]);
                }

                if(configuration.extraConfig != null) {
                    ConfigStore.setExtraConfig(configuration.extraConfig);
                }
            }
        }

        // A stop requested while the configuration was loading closes the connection before
        // prepareConnection runs.
        if(this.stopRequested) {
            Logger.warn(STRINGS[1], STRINGS[21]);
            this.closeConnection();
            return;
        }

        if(!ConnectionHelper.prepareConnection(this, PushConnection.connHandle.get(), configuration)) {
            this.closeConnection();
            return;
        }

        if(!this.connectWithRetry(2)) {
            this.closeConnection();
            return;
        }


        // One buffer is reused for every receive.
        byte[] buffer = new byte[8192]; // 8k
        int resp_len = 0;
        int timeout = 86400;  // 接收超时时间
        while (!this.stopRequested) {
            Logger.debugAlways(STRINGS[1], STRINGS[18]);
            resp_len = Protocol.RecvPush(PushConnection.connHandle.get(), buffer, timeout);
            Logger.debugAlways(STRINGS[1], STRINGS[26] + resp_len + STRINGS[14] + PushConnection.connHandle.get() + STRINGS[24] + CoreStatus.state);

            // A handle that has become 0 ends run without another close.
            if (0L == PushConnection.connHandle.get()) {
                Logger.error(STRINGS[1], STRINGS[12]);
                return;
            }
            else if (resp_len > 0) { // 收到推送消息
                // The exact length is copied because the buffer is overwritten by the next
                // receive, so the dispatcher gets its own array.
                byte[] respByte = new byte[resp_len]; // 转成真实长度
                System.arraycopy(buffer, 0, respByte, 0, resp_len);

                cn.jiguang.core.push.message.dispatch.PushMessageDispatcher.dispatch(this.context, respByte);
            }
            else {
                // -994 is the only non-positive result that keeps the loop going; 0 and any other
                // negative value end it.
                if (resp_len != -994) {
                    Logger.debugAlways(STRINGS[1], STRINGS[11] + resp_len);
                    break;
                }
                else {
                    Logger.debug(STRINGS[1], STRINGS[22]);
                }
            }
        }

        if(this.stopRequested) {
            Logger.debugAlways(STRINGS[1], STRINGS[19] + PushConnection.connHandle.get());
        }

        // Every exit from the receive loop ends by closing the current handle.
        this.closeConnection();
    }

}
