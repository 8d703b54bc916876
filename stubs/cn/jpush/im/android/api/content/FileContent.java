// Stand-in for a class of the push/IM SDK: a file.
package cn.jpush.im.android.api.content;

public class FileContent extends MediaContent {
}
