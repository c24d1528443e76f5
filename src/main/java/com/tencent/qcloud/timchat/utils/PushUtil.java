/*
 * Shows a status-bar notification for incoming chat messages. The single instance is created when
 * the class loads, and its constructor subscribes it to MessageEvent, so notifications start once
 * the class has been touched, for example through getInstance. update passes messages to
 * pushNotify, which skips your own messages and shows the running pushNum as the count. Every
 * notification is posted under one fixed id, so each replaces the last, and reset clears both the
 * counter and the notification.
 */
package com.tencent.qcloud.timchat.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.util.IMUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * 新消息通知栏提醒
 */
public class PushUtil implements Observer {

    private static final int pushId = 1;
    private static final String CHANNEL_ID = "im_message";

    private static PushUtil instance = new PushUtil();

    private int pushNum = 0;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        return instance;
    }

    private void pushNotify(TIMMessage msg) {
        //自己发的消息不提醒
        if (msg == null || msg.isSelf()) {
            return;
        }
        Context context = BaseApplication.getContext();
        String senderStr = IMUtil.getName(msg.getSender());
        String contentStr = getSummary(msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel, and registering a channel id that already
        // exists creates no duplicate, so doing this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Counts messages since the last reset: three messages with no reset in between show 3.
        pushNum++;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(senderStr)
                .setContentText(contentStr)
                .setTicker(senderStr + ":" + contentStr)
                .setNumber(pushNum)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true);
        //点击打开应用
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent is null when the package has no launcher activity; the notification
        // then opens nothing when tapped.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_IMMUTABLE exists only from API 23, so older releases pass 0.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        // The id is the same every time, so the posted notification is updated in place rather
        // than stacked.
        manager.notify(pushId, builder.build());
    }

    /**
     * 消息摘要
     */
    private static String getSummary(TIMMessage msg) {
        // Only the first element is summarized. A message with no elements gives null here, and
        // any element that is neither text nor custom, including that null, falls through to the
        // image label.
        TIMElem elem = msg.getElementCount() > 0 ? msg.getElement(0) : null;
        if (elem instanceof TIMTextElem) {
            return ((TIMTextElem) elem).getText();
        } else if (elem instanceof TIMCustomElem) {
            return "[自定义消息]";
        }
        return "[图片]";
    }

    /**
     * 清除通知栏提醒
     */
    public void reset() {
        pushNum = 0;
        NotificationManager manager = (NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            pushNotify((TIMMessage) data);
        }
    }
}
