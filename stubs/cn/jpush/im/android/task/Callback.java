// Stand-in for a class of the push/IM SDK: work chained on a task, given the finished task.
package cn.jpush.im.android.task;

public interface Callback<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
