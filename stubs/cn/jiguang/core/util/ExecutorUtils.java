// Stand-in for a class of the push/IM SDK: the core's shared background executor and shutting executors down.
package cn.jiguang.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ExecutorUtils {
    private static ExecutorService defaultExecutor = Executors.newCachedThreadPool();

    public static synchronized void shutdownDefault() {
        shutdown(defaultExecutor);
        defaultExecutor = Executors.newCachedThreadPool();
    }

    public static void shutdown(ExecutorService executor) {
        if (executor == null) {
            return;
        }
        executor.shutdown();
        try {
            if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
