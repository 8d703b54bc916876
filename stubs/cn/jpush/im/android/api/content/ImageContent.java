// Stand-in for a class of the push/IM SDK: an image, with its size and a local thumbnail once downloaded.
package cn.jpush.im.android.api.content;

public class ImageContent extends MediaContent {
    private int width;
    private int height;
    private String localThumbnailPath;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }
}
