// Stand-in for a class of the push/IM SDK: a notification entry; h tells whether it is shown after a delay.
package cn.jpush.android.data;

public class a {
    public final String msgId;
    public boolean h;

    public a(String msgId) {
        this.msgId = msgId;
    }
}
