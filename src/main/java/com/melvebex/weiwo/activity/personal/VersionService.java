/*
 * Shows the progress of a download as an ongoing notification, reading the percentage from
 * App.getApp().loading_process. A Handler poll loop posts a new notification when the value rises,
 * and cancels it and stops the service once the value passes 99. onCreate starts the loop with a
 * direct handleMessage call. Each pass then starts a thread that posts the next message, until the
 * service is destroyed.
 */
package com.melvebex.weiwo.activity.personal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.melvebex.weiwo.R;
import com.melvebex.weiwo.net.util.App;

public class VersionService extends Service {

    /**
     * Last percentage seen; a notification is posted only when loading_process rises above it.
     */
    private int old_process = 0;

    /**
     * True from onCreate until the first poll thread runs. The first notification uses it to sound
     * and vibrate.
     */
    private boolean isFirstStart = false;

    /**
     * Set in onDestroy, so that a message still in flight ends the loop instead of touching the
     * notification manager.
     */
    private boolean isDestroyed = false;

    private NotificationManager notificationMrg;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed) {
                return;
            }

            // Above 99 counts as finished: notification id 0 is removed and the service stops
            // itself.
            if (App.getApp().loading_process > 99) {
                notificationMrg.cancel(0);
                stopSelf();
            } else {
                if (App.getApp().loading_process > old_process) {
                    displayNotificationMessage(App.getApp().loading_process);
                }

                // Each pass starts a thread that posts the next message at once, with no delay, so
                // polling repeats as fast as the handler runs.
                new Thread() {

                    @Override
                    public void run() {
                        isFirstStart = false;

                        Message msg0 = mHandler.obtainMessage();
                        mHandler.sendMessage(msg0);
                    }
                }.start();

                // Recorded after the comparison: with old 40 and new 45, 45% is shown, and a later
                // 45 posts nothing.
                old_process = App.getApp().loading_process;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        isFirstStart = true;

        notificationMrg = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Runs the first pass on the thread that calls onCreate, rather than posting a message.
        mHandler.handleMessage(new Message());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // Removes queued poll messages; isDestroyed covers any posted after this call.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void displayNotificationMessage(int process) {
        // 创建点击通知时转移的内容
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // 创建一个notifcation
        Notification notification = new Notification(R.mipmap.ic_launcher, "tickerText1", System.currentTimeMillis());

        // Sound and vibration on the first notification, and on each later one once progress is
        // above 97 (98 or 99).
        if (!isFirstStart && App.getApp().loading_process > 97) {
            notification.defaults |= Notification.DEFAULT_SOUND; // 默认声音
            notification.defaults |= Notification.DEFAULT_VIBRATE; // 默认振动
        } else if (isFirstStart) {
            notification.defaults |= Notification.DEFAULT_SOUND; // 默认声音
            notification.defaults |= Notification.DEFAULT_VIBRATE; // 默认振动
        }
        // Ongoing flag, so the notification stays in the ongoing group while the download runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中

        // 创建一个RemoteViews
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.loading_notification_version);
        contentView.setTextViewText(R.id.n_title, getResources().getString(R.string.rh_upinfo));
        contentView.setTextViewText(R.id.n_text, getResources().getString(R.string.rh_upnowinfo) + process + "% ");
        // Maximum 100, so process is a percentage, e.g. 45 fills 45/100 of the bar.
        contentView.setProgressBar(R.id.n_progress, 100, process, false);

        // 指定contentView
        notification.contentView = contentView;
        // 指定contentIntent
        notification.contentIntent = contentIntent;

        // Uses id 0, the same id passed to cancel(0), so each call replaces the previous
        // notification.
        notificationMrg.notify(0, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
