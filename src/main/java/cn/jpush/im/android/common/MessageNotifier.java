/*
 * Receives chat messages from the server, stores their effect on conversations, and turns incoming
 * ones into Android status-bar notifications. Server messages enter through postMessage, which
 * runs on a background task, or through dispatchMessages, which takes a batch. Image and voice
 * messages first go to a MediaDownloader, whose callback comes back into dispatchMessage. While
 * the notifier is disabled, dispatchMessage parks each message in a shared queue, and start2
 * drains that queue on a new thread. handleMessage fetches missing user or group data, marks the
 * conversation read, and decides whether and how loudly to notify. buildNotification then formats
 * the notification from the conversation's latest message.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.AccountManager;
import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.user.Conversation2;
import cn.jpush.im.android.user.GroupTargetInfo;
import cn.jpush.im.android.user.InternalMessage;
import cn.jpush.im.android.user.UserInfoImpl;
import cn.jpush.im.android.proto.im.ImProtos;
import cn.jpush.im.android.conversation.ConversationCache;
import cn.jpush.im.android.conversation.GroupDb;
import cn.jpush.im.android.conversation.UserDbHelper;
import cn.jpush.im.android.media.download.MediaDownloader;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.android.util.JsonUtils;
import cn.jpush.im.android.util.Logger;
import cn.jpush.im.android.util.MessageFactory;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import com.google.gson.jpush.annotations.SerializedName;
import com.google.gson.jpush.reflect.TypeToken;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageNotifier {

    /**
     * Starts false, so messages are queued rather than handled until start2 runs; stop sets it
     * back to false.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);
    private NotificationManager notificationManager;
    private ApplicationInfo appInfo;
    /**
     * Time of the last notification allowed sound or vibration, in epoch milliseconds; 0 means
     * none yet.
     */
    private long lastNotifyTime = 0;
    private static MessageNotifier instance;
    /**
     * Holds PendingMessage entries collected while disabled; it is filled by dispatchMessage,
     * drained by start2's thread and emptied by stop.
     */
    private MessageQueue queue = new MessageQueue();

    /**
     * Needs SdkContext.appContext to be set before the first getInstance call, because it fetches
     * the notification service and app info from it.
     */
    private MessageNotifier() {
        notificationManager =  (NotificationManager) SdkContext.appContext.getSystemService(strings[34]);
        appInfo = SdkContext.appContext.getApplicationInfo();
    }

    /**
     * Lazy singleton; the synchronized lock ensures concurrent first callers share one instance.
     */
    public synchronized static MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }

        return instance;
    }

    /**
     * Posts a MessageEvent with code 0 on the default EventBus; handleMessage calls this after it
     * marks a conversation read.
     */
    public static void postMessageEvent(Message msg) {
        MessageEvent event = new MessageEvent(0, strings[3], msg);
        EventBus.getDefault().post(event);
    }

    /**
     * Handles the message on the caller's thread when enabled; otherwise it stores the notify and
     * markRead flags in the queue for start2 to replay.
     */
    private void dispatchMessage(final InternalMessage msg, final boolean notify, final boolean markRead) {

        if (!enabled.get()) {
            Logger.d(strings[0], strings[33] + queue.name);
            queue.add(new PendingMessage(msg, notify, markRead));
        } else {
            Logger.d(strings[0], strings[32]);
            handleMessage(msg, notify, markRead);
        }
    }

    /**
     * Image messages fetch a thumbnail and voice messages fetch audio, and each is dispatched only
     * from the download callback; every other content type is dispatched at once. shouldDownload
     * is passed to the downloader unchanged.
     */
    private void downloadOrDispatch(InternalMessage msg, boolean notify, boolean markRead, boolean shouldDownload) {
        MediaDownloader downloader = new MediaDownloader();
        switch (msg.getContentType()) {
            case image:
                // The callback receives notify as its shouldDispatch and markRead as its
                // withSound, so these flags come back out of onComplete in the same positions.
                MediaDownloadCallback callback = new MediaDownloadCallback(msg, notify, markRead);
                downloader.downloadThumbnail(msg, callback, shouldDownload);
                break;
            case voice:
                MediaDownloadCallback voiceCallback = new MediaDownloadCallback(msg, notify, markRead);
                downloader.downloadVoice(msg, voiceCallback, shouldDownload);
                break;
            default:
                dispatchMessage(msg, notify, markRead);
                break;
        }
    }

    /**
     * Does nothing if the conversation is not cached. Missing user or group data is only requested
     * here by starting a task; this method does not wait for the result.
     */
    private void handleMessage(InternalMessage msg, boolean notify, boolean markRead) {

        ConversationCache cache = ConversationCache.getInstance();
        Conversation2 conv = cache.getConversation(msg.getTargetType(), msg.getTargetID(), msg.getTargetAppKey());
        if (null == conv) {
            Logger.d(strings[0], strings[1]);
        } else {
            switch (conv.getType()) {
                case single:
                    UserInfo info = UserDbHelper.getInstance().getUserByNameAndAppKey(conv.getTargetId(), conv.getTargetAppKey());
                    if (info == null) {
                        new GetUserInfoTask(conv.getTargetId(), conv.getTargetAppKey(), null, false, false).execute();
                    }
                    break;
                case group:
                    long gid;
                    try {
                        // A group target ID that is not a number returns early, so that message is
                        // neither marked read nor notified.
                        gid = Long.parseLong(conv.getTargetId());
                    } catch (NumberFormatException e) {
                        Logger.w(strings[0], strings[2]);
                        return;
                    }

                    GroupTargetInfo internalInfo = GroupDb.getGroupInfo(gid);
                    if (internalInfo == null) {
                        new GetGroupInfoTask(gid, null, false).execute();
                    } else {
                        List<Long> memberIds = internalInfo.getMemberIds();
                        // A group that is known but has no member list gets its members fetched
                        // separately from the group info.
                        if (memberIds == null || memberIds.isEmpty()) {
                            new GetGroupMembersTask(gid, null, false, true).execute();
                        }
                    }
                    break;
                default:
                    break;
            }

            // Marking read moves the conversation's server message ID and time forward and then
            // posts a MessageEvent.
            if (markRead) {
                conv.updateServerInfo(msg.getServerMessageId(), msg.getCreateTime());
                postMessageEvent(msg);
            }

            // Only received messages notify, so the user's own sent messages echoed from the
            // server stay silent.
            if (notify && msg.getDirect() == MessageDirect.receive) {

                int globalNoDisturb = AccountManager.getNoDisturbMode();
                String targetId;
                int netNoDisturb;
                ConversationType type = msg.getTargetType();
                if (ConversationType.single == type) {
                    // For single chats the compared ID is the target ID with the app key appended,
                    // so it matches currentUsername only if that value has the same combined form.
                    targetId = msg.getTargetID() + msg.getTargetAppKey();
                    netNoDisturb = ((UserInfo) msg.getTargetInfo()).getNoDisturb();
                } else {
                    targetId = msg.getTargetID();
                    netNoDisturb = ((GroupInfo) msg.getTargetInfo()).getNoDisturb();
                }
                // A value of 1 in either the account-wide or the per-target do-not-disturb setting
                // suppresses the notification.
                if (1 == globalNoDisturb || 1 == netNoDisturb || targetId.equals(SdkContext.currentUsername)) {
                    return;
                }

                // build notification
                int style = AccountManager.getNotifyStyle();
                // Style 0 turns notifications off completely; custom content types never notify.
                if (0 == style) {
                    return;
                }
                if (msg == null || msg.getContentType() == ContentType.custom) {
                    return;
                }

                // notifications within 5 seconds of the last one get no sound or vibration
                long currentTime = System.currentTimeMillis();
                long interval = Math.abs(currentTime - lastNotifyTime);
                if (interval < 5000L) {
                    style = 4;
                } else {
                    // The time is updated only when a notification is audible, so the five-second
                    // window runs from the last audible one. Example: with audible alerts at 0 and
                    // 6000 ms, one at 3000 ms is silent and the one at 6000 ms sounds again
                    // because 6000 ms have passed since 0.
                    lastNotifyTime = currentTime;
                }

                Notification notification;
                // Style 3 gives sound only, 2 gives vibration only and 1 gives both; 4 and any
                // other value give a silent notification.
                switch (style) {
                    case 3:
                        notification = buildNotification(msg, true, false);
                        break;
                    case 2:
                        notification = buildNotification(msg, false, true);
                        break;
                    case 1:
                        notification = buildNotification(msg, true, true);
                        break;
                    default:
                        notification = buildNotification(msg, false, false);
                }

                if (notification != null) {
                    // The ID is the hash of target ID plus app key, so a new message replaces the
                    // conversation's earlier notification; cancelNotification uses the same key.
                    notificationManager.notify((msg.getTargetID() + msg.getTargetAppKey()).hashCode(), notification);
                }
            }
        }
    }

    /**
     * Preformatted notification text read from a message's JSON content, stored under the short
     * keys "a" and "b".
     */
    public final class NotificationContent {
        @SerializedName("a")
        public String contentText;
        @SerializedName("b")
        public String tickerText;
    }


    /**
     * Returns null when the conversation is not cached. The text comes from the conversation's
     * latest message; msg itself supplies only the at-me marker and the request and notification
     * ID.
     */
    private Notification buildNotification(InternalMessage msg, boolean sound, boolean vibrate) {

        int unreadCount = 1;
        ConversationCache cache = ConversationCache.getInstance();
        Conversation2 conv = cache.getConversation(msg.getTargetType(), msg.getTargetID(), msg.getTargetAppKey());
        if (null == conv) {
            Logger.i(strings[0], strings[16]);
            return null;
        } else {
            unreadCount = conv.getUnReadMsgCnt();
        }

        InternalMessage lastMsg = (InternalMessage) conv.getLatestMessage();
        UserInfoImpl dd = (UserInfoImpl) lastMsg.getFromUser();
        String fromName = lastMsg.getFromName();

        String bigContent = "";
        // The unread-count suffix is added to the title only when more than one message is unread.
        if (unreadCount > 1) {
            bigContent = String.format(Locale.CHINA, strings[18], unreadCount);
        }

        String tickerText, contentString;
        String title;
        // A name that came with the message is kept only when it is non-empty and the message flag
        // is 1. Otherwise a non-empty note name wins; failing that, an empty name falls back to
        // the display name or to the sender ID.
        if (TextUtils.isEmpty(fromName) || lastMsg.getMessageFlag().intValue() != 1) {
            if (null != dd && !TextUtils.isEmpty(dd.getNotename())) {
                fromName = dd.getNotename();
            } else if (TextUtils.isEmpty(fromName)) {
                fromName = null != dd ? dd.getDisplayName(false) : lastMsg.getFromID();
            }
        }

        // Group titles prefer the group name, then the conversation title, then a fixed fallback;
        // single chats use the sender name.
        if (ConversationType.group == conv.getType()) {
            GroupTargetInfo mTarget = (GroupTargetInfo) conv.getTargetInfo();
            if (!TextUtils.isEmpty(mTarget.getGroupName())) {
                title = mTarget.getGroupName() + bigContent;
            } else {
                title = (TextUtils.isEmpty(conv.getTitle()) ? strings[19] : conv.getTitle()) + bigContent;
            }
        } else {
            title = fromName + bigContent;
        }

        // Without JSON content, ticker and body are built from an optional at-me prefix, the
        // sender name and a per-type label; text messages show their actual text in both.
        if(lastMsg.getJsonContent() == null) {
            contentString = msg.isAtMe() ? strings[26] : "";
            contentString += fromName + "";
            switch (lastMsg.getContentType()) {
                case text:
                    tickerText = contentString + ((TextContent) lastMsg.getContent()).getText();
                    contentString += ((TextContent) lastMsg.getContent()).getText();
                    break;
                case image:
                    tickerText = contentString + strings[14];
                    contentString += strings[27];
                    break;
                case voice:
                    tickerText = contentString + strings[23];
                    contentString += strings[22];
                    break;
                case video:
                    tickerText = contentString + strings[13];
                    contentString += strings[12];
                    break;
                case file:
                    tickerText = contentString + strings[24];
                    contentString +=strings[29];
                    break;
                case location:
                    tickerText = contentString + strings[15];
                    contentString += strings[30];
                    break;
                default:
                    tickerText = contentString + strings[20];
                    contentString += strings[31];
            }
        } else {
            // JSON content replaces both strings wholesale with the tickerText and contentText
            // fields.
            NotificationContent content = JsonUtils.fromJson(lastMsg.getJsonContent(), new TypeToken<NotificationContent>(){});
            tickerText = content.tickerText;
            contentString = content.contentText;
        }

        Intent intent = new Intent(strings[25]);
        intent.addCategory(SdkContext.appContext.getPackageName());
        intent.putExtra(strings[28], lastMsg.getTargetID());
        intent.putExtra(strings[17], lastMsg.getTargetAppKey());
        intent.putExtra(strings[21], conv.getType().toString());
        // The request code is the conversation's hash key, and FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing intent for that conversation instead of making a second one.
        PendingIntent pintent = PendingIntent.getBroadcast(SdkContext.appContext, (msg.getTargetID()+msg.getTargetAppKey()).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        Notification notification;

        // Below API 11 a legacy Notification is filled in directly. From 11 the Builder is used,
        // calling getNotification below API 16 and build from then on.
        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification();
            notification.setLatestEventInfo(SdkContext.appContext, title, contentString, pintent);
            notification.icon = appInfo.icon;
            notification.when = System.currentTimeMillis();
            notification.tickerText = tickerText;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            builder = new Notification.Builder(SdkContext.appContext)
                    .setContentTitle(title)
                    .setContentText(contentString)
                    .setTicker(tickerText)
                    .setSmallIcon(appInfo.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(SdkContext.appContext.
                            getResources(), appInfo.icon))
                    .setAutoCancel(true)
                    .setContentIntent(pintent);

            if (Build.VERSION.SDK_INT < 16) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }
        }

        // Sound and vibration are added to the notification defaults after building, so every
        // build path gets the same flags.
        if (sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        return notification;
    }

    /**
     * Always dispatches with notify set and passes withSound through as the markRead flag.
     */
    private static void dispatchMessageFromDownload(MessageNotifier notifier, InternalMessage message, boolean withSound) {
        notifier.dispatchMessage(message, true, withSound);
    }

    private final class MediaDownloadCallback extends DownloadCompletionCallback {

        private boolean shouldDispatch = true;
        private boolean withSound = true;
        private InternalMessage message;

        public MediaDownloadCallback(InternalMessage msg, boolean shouldDispatch, boolean withSound) {
            super(false);
            this.message = msg;
            this.shouldDispatch = shouldDispatch;
            this.withSound = withSound;
        }

        /**
         * Runs whatever the download status, so the message is dispatched even if the download
         * fails, provided its conversation is still cached and shouldDispatch is set.
         */
        @Override
        public final void onComplete(int status, String desc, File file) {
            String targetId = message.getTargetID();
            ConversationType type = message.getTargetType();
            ConversationCache cache = ConversationCache.getInstance();
            if (null == cache.getConversation(type, targetId, message.getTargetAppKey())) {
                Logger.i(callbackStrings[0], callbackStrings[1]);
            } else {
                if (shouldDispatch) {
                    dispatchMessageFromDownload(MessageNotifier.this, message, withSound);
                }
            }
        }
    }

    private final class PendingMessage {
        public InternalMessage message;
        boolean notify;
        boolean markRead;

        public PendingMessage(InternalMessage message, boolean notify, boolean markRead) {
            this.message = message;
            this.notify = notify;
            this.markRead = markRead;
        }
    }

    /**
     * Returns null if the session is not active or no messages could be collected; otherwise it
     * returns every collected message. At most the last message notifies, and only when pids is
     * non-empty.
     */
    public final Collection<InternalMessage> dispatchMessages(final long uin, final List<ImProtos.ChatMsg> p, Collection<Long> pids, Collection<Long> ids) {
        if (!ApiUtils.checkSessionActive(strings[4])) {
            Logger.e(strings[0], strings[5]);
            return null;
        }

        List<InternalMessage> msgs = MessageFactory.collectMessages(uin, p, pids, ids);
        if (null == msgs) {
            return null;
        }

        Object messages[] = msgs.toArray();

        int size = messages.length;
        boolean withSound = !pids.isEmpty();
        for (int i = 0; i < size; i ++) {
            InternalMessage msg = (InternalMessage) messages[i];
            // In batches larger than 20, only the last 20 may download media. Example: with 25
            // messages, indices 0 to 4 never download and indices 5 to 24 download only if their
            // content is media.
            boolean shouldDownload = (size > 20 && (size - 20 > i)) ? false : msg.getContent() instanceof MediaContent;
            boolean shouldLast = ((size - 1) == i);

            if(shouldDownload) {
                downloadOrDispatch(msg, withSound && shouldLast, false, true);
            } else {
                // A non-media message is dispatched only if it is the last one and should sound;
                // other non-media messages get no dispatch at all.
                if (withSound && shouldLast) {
                    dispatchMessage(msg, true, false);
                }
            }
        }

        return msgs;
    }

    public final void postMessage(final ImProtos.ChatMsg pMsg) {
        Task.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                if (!ApiUtils.checkSessionActive(strings[6])) {
                    Logger.e(strings[0], strings[9]);
                    return null;
                }

                ImProtos.MsgHead msgHead = pMsg.getMsgHead();
                Logger.d(strings[0], strings[8] + msgHead.getContent().toStringUtf8());

                Message message;
                if (pMsg != null) {
                    // A message whose sender UID equals this account's sender ID is treated as
                    // sent, so handleMessage will not notify for it.
                    MessageDirect direction = pMsg.getFromUid() == AccountManager.getSenderId() ? MessageDirect.send : MessageDirect.receive;
                    message = MessageFactory.createMessage(pMsg.getMsgHead().getContent().toStringUtf8(), direction, pMsg.getCreateTime(), pMsg.getMsgId());
                } else {
                    Logger.w(strings[10], strings[7]);
                    MessageEvent event = new MessageEvent(871315, strings[11], null);
                    EventBus.getDefault().post(event);
                    message = null;
                }
                // Live messages are both notified and marked read, and shouldDownload is passed as
                // false.
                downloadOrDispatch((InternalMessage) message, true, true, false);

                return null;
            }
        });
    }

    /**
     * Uses the same hash key as the notify call, so it cancels exactly that conversation's
     * notification; null arguments do nothing.
     */
    public final void cancelNotification(String username, String appkey) {
        if (username == null || appkey == null) {
            return;
        }
        notificationManager.cancel(((username+appkey).hashCode()));
    }

    /**
     * Clearing the queue discards messages waiting for start2; messages that arrive later queue up
     * again until the next start2.
     */
    public final void stop() {
        notificationManager.cancelAll();
        enabled.set(false);
        queue.clear();
    }

    /**
     * Once enabled is true, new messages are handled directly on their own threads while this
     * runner drains older queued ones at the same time.
     */
    public final void start2() {
        enabled.set(true);
        if (enabled.get()) {
            Logger.d(strings[0], strings[35] + queue.name);
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    while (queue.hasMore()) {
                        Logger.d(runnerStrings[1], runnerStrings[0] + queue.name);
                        PendingMessage pending = (PendingMessage) queue.take();
                        handleMessage(pending.message, pending.notify, pending.markRead);
                    }
                }

            }).start();
        }
    }

    /**
     * Indexed text used as log tags and messages, the system service name, and the intent action
     * and extra keys.
     */
    static final String[] strings;
    private static final String[] runnerStrings;
    private static final String[] callbackStrings;

    // Decodes the obfuscated string table of this class.
    static {
        String[] decoded = new String[36];
        for (int index = 0; index < decoded.length; index++) {
            char[] cs = "".toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 94;
                        break;
                }
                cs[pos] = (char) (cs[pos] ^ key);
                pos++;
            } while (pos < cs.length);
            decoded[index] = new String(cs).intern();
        }
        // Assigned only after every entry is filled, and static initialization finishes before any
        // constructor or method above runs.
        strings = decoded;
    }

    // Decodes the obfuscated strings logged by the queue runner.
    static {
        String[] decoded = new String[2];
        for (int index = 0; index < decoded.length; index++) {
            char[] cs = "".toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 62;
                        break;
                    default:
                        key = 54;
                        break;
                }
                cs[pos] = (char) (cs[pos] ^ key);
                pos++;
            } while (pos < cs.length);
            decoded[index] = new String(cs).intern();
        }
        // Holds the tag and message text for the queue runner's log line in start2.
        runnerStrings = decoded;
    }

    // Decodes the obfuscated strings logged by the download callback.
    static {
        String[] decoded = new String[2];
        for (int index = 0; index < decoded.length; index++) {
            char[] cs = "".toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 7;
                        break;
                    default:
                        key = 10;
                        break;
                }
                cs[pos] = (char) (cs[pos] ^ key);
                pos++;
            } while (pos < cs.length);
            decoded[index] = new String(cs).intern();
        }
        // Holds the tag and message text that onComplete logs when the conversation is missing.
        callbackStrings = decoded;
    }
}
