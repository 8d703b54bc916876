// Stand-in for a class of the push/IM SDK: the progress of a transfer, from 0 to 1.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class ProgressUpdateCallback extends BasicCallback {
    public abstract void onProgressUpdate(double progress);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        // an answer without a progress value has nothing to report
    }

    @Override
    public void gotResult(int responseCode, String responseMessage, Object... args) {
        if (args.length > 0 && args[0] instanceof Double) {
            onProgressUpdate((Double) args[0]);
        }
    }
}
