package com.eltator.mpnotice.yxin.main.reminder;

import java.util.ArrayList;
import java.util.List;

/** Keeps the number of unread private messages and tells the registered views when it changes. */
public final class UnreadReminder {

    /** Told the new unread count. */
    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(int unreadCount);
    }

    private static final UnreadReminder INSTANCE = new UnreadReminder();

    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();
    private int unreadCount;

    private UnreadReminder() {
    }

    public static UnreadReminder getInstance() {
        return INSTANCE;
    }

    public synchronized void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    /** A negative count counts as none. */
    public void updateUnreadCount(int count) {
        List<UnreadNumChangedCallback> toTell;
        synchronized (this) {
            unreadCount = Math.max(0, count);
            toTell = new ArrayList<>(callbacks);
        }
        for (UnreadNumChangedCallback callback : toTell) {
            callback.onUnreadNumChanged(unreadCount);
        }
    }
}
