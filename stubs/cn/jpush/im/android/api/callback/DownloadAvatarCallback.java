// Stand-in for a class of the push/IM SDK: the answer to an avatar download, with the avatar file (or null).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

import java.io.File;

public abstract class DownloadAvatarCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, File avatar);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, (File) null);
    }

    @Override
    public void gotResult(int responseCode, String responseMessage, Object... args) {
        gotResult(responseCode, responseMessage, args.length > 0 && args[0] instanceof File ? (File) args[0] : null);
    }
}
