// Stand-in for a class of the push/IM SDK: a voice recording.
package cn.jpush.im.android.api.content;

public class VoiceContent extends MediaContent {
}
