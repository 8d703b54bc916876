// Stand-in for a class of the push/IM SDK: downloads a user's avatar from the media server, the small one
// into the data folder and the big one into the temp folder (FileStore), and gives the file to the callback.
package cn.jpush.im.android.util;

import android.text.TextUtils;

import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.user.UserInfoImpl;

import com.loopj.android.jpush.http.DataAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

public class AvatarDownloader {
    /** Code of a download that failed (as MediaDownloader gives). */
    private static final int DOWNLOAD_FAILED = 871404;

    public void downloadAvatar(UserInfoImpl user, DownloadAvatarCallback callback) {
        download(user.getAvatar(), true, callback);
    }

    public void downloadBigAvatar(UserInfoImpl user, DownloadAvatarCallback callback) {
        download(user.getAvatar(), false, callback);
    }

    private static void download(final String mediaId, final boolean small, final DownloadAvatarCallback callback) {
        if (TextUtils.isEmpty(mediaId)) {
            ApiUtils.dispatchResult(callback, 0, "No avatar", (File) null);
            return;
        }
        ApiUtils.getHttpClient().get(MediaUtil.buildUrl(mediaId, small), new DataAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                File target = new File(small ? FileStore.getDataFile(mediaId) : FileStore.getTempFile(mediaId));
                File saved = FileStore.saveBytesToFile(body, target.getParent(), target.getName());
                ApiUtils.dispatchResult(callback, 0, "Success", saved);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                ApiUtils.dispatchResult(callback, DOWNLOAD_FAILED, "Download failed: " + statusCode);
            }
        });
    }
}
