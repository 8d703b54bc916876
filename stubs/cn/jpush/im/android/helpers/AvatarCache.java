// Stand-in for a class of the push/IM SDK: avatar bitmaps in memory by media id, up to 4 MB.
package cn.jpush.im.android.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AvatarCache {
    private static final AvatarCache instance = new AvatarCache();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static AvatarCache getInstance() {
        return instance;
    }

    public Bitmap get(String mediaId) {
        return mediaId == null ? null : cache.get(mediaId);
    }

    public void put(String mediaId, Bitmap bitmap) {
        if (mediaId != null && bitmap != null) {
            cache.put(mediaId, bitmap);
        }
    }
}
