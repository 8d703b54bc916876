// Stand-in for a class of the push/IM SDK: content kept as a file on the media server: its id, checksums
// (CRC32, or when 0 the hash) and the local copy once downloaded.
package cn.jpush.im.android.api.content;

public abstract class MediaContent extends MessageContent {
    private String mediaID;
    private long crc;
    private String hash;
    private String localPath;

    public String getMediaID() {
        return mediaID;
    }

    public long getCrc() {
        return crc;
    }

    public String getHash() {
        return hash;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
