// Stand-in for a class of the push/IM SDK: the media transfers in progress. MediaDownloader runs its
// downloads to the end without registering them here, so a finished transfer leaves nothing to remove.
package cn.jpush.im.android.helpers;

public class TransferHelper {
    public static void removeTask(String targetId, String appKey, int messageId) {
        // no transfer is registered (see above)
    }
}
