// Stand-in for a class of the push/IM SDK: notification entries that wait for an alarm before they are shown.
package cn.jpush.android.a;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

public class e {
    /** The entry of the message, or null without a message id. */
    public static cn.jpush.android.data.a a(Context context, String msgId, String messageId, String appKey, String delay) {
        return TextUtils.isEmpty(msgId) ? null : new cn.jpush.android.data.a(msgId);
    }

    /** Shows the entry as a notification of the app. */
    public static void a(Context context, cn.jpush.android.data.a entry) {
        Notification notification = new Notification.Builder(context).setContentTitle(entry.msgId)
                .setSmallIcon(context.getApplicationInfo().icon).setAutoCancel(true).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(entry.msgId.hashCode(), notification);
    }
}
