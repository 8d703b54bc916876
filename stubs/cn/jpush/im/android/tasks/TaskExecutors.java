// Stand-in for a class of the push/IM SDK: thread pools for transfers.
package cn.jpush.im.android.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutors {
    public static ExecutorService newThreadPool() {
        return Executors.newFixedThreadPool(3);
    }
}
