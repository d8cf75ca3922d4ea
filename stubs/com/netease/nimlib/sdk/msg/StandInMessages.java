// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: the messages the IM server and each
// account's local store would keep, one store for the whole process (every account signs in here), and the observers
// it calls for the signed-in account.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Private messages by the two accounts: one the server handed to the receiver (unread until cleared), or one the
 * sender's app saved locally. A conversation is each partner an account has messages with, latest first, until the
 * account deletes it; a new message brings it back.
 */
public final class StandInMessages {
    private static final class Kept {
        final String owner;
        final String partner;
        final String from;
        final IMMessage message;
        final long time = System.currentTimeMillis();
        boolean unread;

        Kept(String owner, String partner, String from, IMMessage message, boolean unread) {
            this.owner = owner;
            this.partner = partner;
            this.from = from;
            this.message = message;
            this.unread = unread;
        }
    }

    private static final List<Kept> kept = new ArrayList<>();
    private static final Set<String> deleted = new HashSet<>();
    private static final Set<Observer<List<IMMessage>>> received = new CopyOnWriteArraySet<>();
    private static final Set<Observer<List<RecentContact>>> changed = new CopyOnWriteArraySet<>();
    private static final Set<Observer<RecentContact>> removed = new CopyOnWriteArraySet<>();

    private StandInMessages() {
    }

    /** The app's server hands a private message to the IM server (the backend stand-in calls this in-process). */
    public static synchronized void deliver(String from, String to, String text, Map<String, Object> remoteExtension) {
        keep(new Kept(to, from, from, MessageBuilder.received(from, text, remoteExtension), true), true);
    }

    /**
     * The signed-in account's app saves a message of its own; saved again, it replaces the earlier copy. With notify
     * the observers hear of it as of a message received.
     */
    public static synchronized void save(String owner, IMMessage message, boolean notify) {
        kept.removeIf(k -> k.owner.equals(owner) && k.message.getUuid().equals(message.getUuid()));
        keep(new Kept(owner, message.getSessionId(), owner, message, false), notify);
    }

    /** Keeps the message; when it is the signed-in account's, the observers get it and its conversation, now the latest. */
    private static void keep(Kept message, boolean notify) {
        kept.add(message);
        deleted.remove(message.owner + "/" + message.partner);
        if (!notify || !message.owner.equals(NIMClient.standInAccount())) return;
        tell(received, Collections.singletonList(message.message));
        tell(changed, Collections.singletonList(recent(message.owner).get(0)));
    }

    /** Registers (register true) or removes an observer of the signed-in account's messages received. */
    public static void observeReceived(Observer<List<IMMessage>> observer, boolean register) {
        observe(received, observer, register);
    }

    /** Registers (register true) or removes an observer of the signed-in account's changed conversations. */
    public static void observeChanged(Observer<List<RecentContact>> observer, boolean register) {
        observe(changed, observer, register);
    }

    /** Registers (register true) or removes an observer of the signed-in account's deleted conversations. */
    public static void observeRemoved(Observer<RecentContact> observer, boolean register) {
        observe(removed, observer, register);
    }

    private static <T> void observe(Set<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) observers.add(observer);
        else observers.remove(observer);
    }

    /** Calls the observers registered by then on the main thread, as the SDK delivers its events. */
    private static <T> void tell(Set<Observer<T>> observers, T event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<T> observer : observers) observer.onEvent(event);
        });
    }

    /** The owner's messages with partner, oldest first, at most the last limit. */
    public static synchronized List<IMMessage> session(String owner, String partner, int limit) {
        List<IMMessage> messages = new ArrayList<>();
        for (Kept k : kept) if (k.owner.equals(owner) && k.partner.equals(partner)) messages.add(k.message);
        return new ArrayList<>(messages.subList(Math.max(0, messages.size() - limit), messages.size()));
    }

    public static synchronized List<IMMessage> byUuid(String owner, List<String> uuids) {
        List<IMMessage> messages = new ArrayList<>();
        for (Kept k : kept) if (k.owner.equals(owner) && uuids.contains(k.message.getUuid())) messages.add(k.message);
        return messages;
    }

    public static synchronized void delete(String owner, String uuid) {
        kept.removeIf(k -> k.owner.equals(owner) && k.message.getUuid().equals(uuid));
    }

    public static synchronized void clearUnread(String owner, String partner) {
        for (Kept k : kept) if (k.owner.equals(owner) && k.partner.equals(partner)) k.unread = false;
    }

    public static synchronized void deleteRecent(String owner, String partner) {
        for (RecentContact contact : recent(owner)) if (contact.getContactId().equals(partner)) tell(removed, contact);
        deleted.add(owner + "/" + partner);
    }

    /** The owner's conversations, latest first: the partner, the last message and the unread count. */
    public static synchronized List<RecentContact> recent(String owner) {
        List<RecentContact> contacts = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = kept.size() - 1; i >= 0; i--) {
            Kept last = kept.get(i);
            if (!last.owner.equals(owner) || deleted.contains(owner + "/" + last.partner) || !seen.add(last.partner)) continue;
            int unread = 0;
            for (Kept k : kept) if (k.unread && k.owner.equals(owner) && k.partner.equals(last.partner)) unread++;
            contacts.add(contact(last, unread));
        }
        return contacts;
    }

    private static RecentContact contact(Kept last, int unread) {
        return new RecentContact() {
            public String getContactId() {
                return last.partner;
            }

            public String getFromAccount() {
                return last.from;
            }

            public SessionTypeEnum getSessionType() {
                return last.message.getSessionType();
            }

            public String getRecentMessageId() {
                return last.message.getUuid();
            }

            public String getContent() {
                return last.message.getContent();
            }

            public MsgStatusEnum getMsgStatus() {
                return last.message.getStatus();
            }

            public int getUnreadCount() {
                return unread;
            }

            public long getTime() {
                return last.time;
            }
        };
    }

    /**
     * Forgets every message (the backend stand-in's reset: the IM server's messages go with the app server's) and the
     * observers of the screens before.
     */
    public static synchronized void reset() {
        kept.clear();
        deleted.clear();
        received.clear();
        changed.clear();
        removed.clear();
    }
}
