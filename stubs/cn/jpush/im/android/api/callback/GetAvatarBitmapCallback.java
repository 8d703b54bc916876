// Stand-in for a class of the push/IM SDK: the answer to an avatar request, with the bitmap (or null).
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;

import cn.jpush.im.api.BasicCallback;

public abstract class GetAvatarBitmapCallback extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, Bitmap avatar);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, (Bitmap) null);
    }

    @Override
    public void gotResult(int responseCode, String responseMessage, Object... args) {
        gotResult(responseCode, responseMessage, args.length > 0 && args[0] instanceof Bitmap ? (Bitmap) args[0] : null);
    }
}
