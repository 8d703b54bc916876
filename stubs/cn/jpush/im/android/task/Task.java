// Stand-in for a class of the push/IM SDK: the result of work done now or later, on which further work
// can be chained. Continuations run on the thread that completes the task. Also what the SDK's
// cn.jpush.im.android.tasks and async packages call Task.
package cn.jpush.im.android.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Task<TResult> {
    public static final Executor UI_THREAD_EXECUTOR = r -> new Handler(Looper.getMainLooper()).post(r);
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();

    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception error;
    private List<Runnable> continuations = new ArrayList<>();

    public static <T> Task<T> forResult(T value) {
        Task<T> task = new Task<>();
        task.finish(value, null);
        return task;
    }

    /** The callable's result, computed on the executor. */
    public static <T> Task<T> call(Callable<T> callable, Executor executor) {
        Task<T> task = new Task<>();
        executor.execute(() -> task.finish(callable));
        return task;
    }

    public static <T> Task<T> run(Callable<T> callable) {
        return call(callable, BACKGROUND_EXECUTOR);
    }

    public static void submit(Callable<Object> callable) {
        call(callable, BACKGROUND_EXECUTOR);
    }

    /** The result; null while running or when the work failed. */
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public <R> Task<R> continueWith(Callback<TResult, R> callback) {
        Task<R> next = new Task<>();
        whenDone(() -> next.finish(() -> callback.then(this)));
        return next;
    }

    public <R> Task<R> continueWith(cn.jpush.im.android.tasks.Callback<TResult, R> callback) {
        return continueWith((Callback<TResult, R>) callback::onResult);
    }

    /** A task that completes as the one the callback gives (with null when it gives none). */
    public <R> Task<R> continueWithTask(Callback<TResult, Task<R>> callback) {
        Task<R> next = new Task<>();
        whenDone(() -> {
            Task<R> inner;
            try {
                inner = callback.then(this);
            } catch (Exception e) {
                next.finish(null, e);
                return;
            }
            if (inner == null) {
                next.finish(null, null);
            } else {
                inner.whenDone(() -> next.finish(inner.result, inner.error));
            }
        });
        return next;
    }

    public <R> Task<R> continueWithTask(cn.jpush.im.android.tasks.Callback<TResult, Task<R>> callback) {
        return continueWithTask((Callback<TResult, Task<R>>) callback::onResult);
    }

    private void finish(Callable<TResult> work) {
        try {
            finish(work.call(), null);
        } catch (Exception e) {
            finish(null, e);
        }
    }

    private void finish(TResult value, Exception failure) {
        List<Runnable> waiting;
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            error = failure;
            waiting = continuations;
            continuations = null;
        }
        for (Runnable r : waiting) {
            r.run();
        }
    }

    private void whenDone(Runnable r) {
        synchronized (lock) {
            if (!complete) {
                continuations.add(r);
                return;
            }
        }
        r.run();
    }
}
