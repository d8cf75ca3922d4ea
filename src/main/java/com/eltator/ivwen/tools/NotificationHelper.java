/*
 * Posts a local notification whose body is a custom RemoteViews layout showing the app logo,
 * title, content and the time of `when`. show fetches the NotificationManager from AppInfo.context
 * on each call. It then builds the notification with NotificationCompat on channel "local", swaps
 * in the custom view and posts it under the given tag and msgId.
 */
package com.eltator.ivwen.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.eltator.ivwen.foundation.R;
import com.eltator.ivwen.mptools.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationHelper {
    /**
     * Public and static, and reassigned on every show call.
     */
    public static NotificationManager notificationManager;

    public static void show(PendingIntent pendingIntent,String tag, int msgId, String title, String content, long when) {
        notificationManager = (NotificationManager) AppInfo.context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews views = new RemoteViews(AppInfo.context.getPackageName(), R.layout.notification_item);
        views.setImageViewBitmap(R.id.custom_icon, BitmapFactory.decodeResource(AppInfo.context.getResources(), R.drawable.meipian_logo));
        views.setTextViewText(R.id.tv_custom_title, title);
        views.setTextViewText(R.id.tv_custom_content, content);
        Date date = new Date(when);
        // Formatted in the default time zone, e.g. a `when` at 14:05:09 local time shows
        // "14:05:09".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        views.setTextViewText(R.id.tv_custom_time, simpleDateFormat.format(date));
        // Tapping fires pendingIntent and auto-cancel removes the notification; default sound and
        // vibration are used.
        Notification notification = new NotificationCompat.Builder(AppInfo.context, "local")
                .setContentIntent(pendingIntent)
                .setWhen(when)
                .setTicker("有新消息")
                .setPriority(Notification.PRIORITY_DEFAULT)// 设置该通知优先级
                .setOngoing(false)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_notification)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .build();
        // Assigned after build so the custom layout replaces the builder's standard content view.
        notification.contentView = views;
        // Posting again with the same tag and msgId replaces the earlier notification instead of
        // adding a second.
        notificationManager.notify(tag, msgId, notification);
    }
}
