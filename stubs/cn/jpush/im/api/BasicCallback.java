// Stand-in for the IM SDK's BasicCallback: the answer to a request, a response code (0 for success)
// and a description, given on the main thread.
package cn.jpush.im.api;

public abstract class BasicCallback {
    private final boolean runInUIThread;

    public BasicCallback() {
        this(true);
    }

    /** runInUIThread: whether the SDK gives the answer on the main thread or on a background one. */
    protected BasicCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage);

    /** An answer with extra values; subclasses that take them override this, the rest ignore them. */
    public void gotResult(int responseCode, String responseMessage, Object... args) {
        gotResult(responseCode, responseMessage);
    }

    public boolean isRunInUIThread() {
        return runInUIThread;
    }
}
