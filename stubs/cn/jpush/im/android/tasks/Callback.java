// Stand-in for a class of the push/IM SDK: work chained on a task, given the finished task (the form some
// SDK classes implement; see Task.continueWith).
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.task.Task;

public interface Callback<TResult, TContinuationResult> {
    TContinuationResult onResult(Task<TResult> task) throws Exception;
}
