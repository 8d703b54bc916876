// Stand-in for the JMessage SDK's BasicCallback: the answer to a request, a response code (0 for success)
// and a description, given on the main thread.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
