/*
 * Keeps one shared list of custom notifications, newest first, reached through getInstance via the
 * nested CacheHolder class; getNotifications returns that live list, so changes made by callers
 * alter the cache.
 */
package com.umeng.apm.monitor;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.LinkedList;
import java.util.List;

/**
 * 系统通知缓存
 */
public class CustomNotificationCache {
    private List<CustomNotification> notifications;

    public CustomNotificationCache() {
        notifications = new LinkedList<>();
    }

    public static CustomNotificationCache getInstance() {
        return CacheHolder.INSTANCE;
    }

    public void add(CustomNotification notification) {
        if (notification == null)
            return;

        // Linear scan by equals; a notification already present is skipped, not moved to the
        // front.
        if (notifications.contains(notification)) return;

        // 新的在前
        notifications.add(0, notification);
    }

    public List<CustomNotification> getNotifications() {
        return notifications;
    }

    public static class CacheHolder {
        public final static CustomNotificationCache INSTANCE = new CustomNotificationCache();
    }
}
