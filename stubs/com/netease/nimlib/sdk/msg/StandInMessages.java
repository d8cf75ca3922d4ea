// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: the messages the IM server and each
// account's local store would keep, one store for the whole process (every account signs in here).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    private StandInMessages() {
    }

    /** The app's server hands a private message to the IM server (the backend stand-in calls this in-process). */
    public static synchronized void deliver(String from, String to, String text, Map<String, Object> remoteExtension) {
        keep(new Kept(to, from, from, MessageBuilder.received(from, text, remoteExtension), true));
    }

    /** The signed-in account's app saves a message of its own; saved again, it replaces the earlier copy. */
    public static synchronized void save(String owner, IMMessage message) {
        kept.removeIf(k -> k.owner.equals(owner) && k.message.getUuid().equals(message.getUuid()));
        keep(new Kept(owner, message.getSessionId(), owner, message, false));
    }

    private static void keep(Kept message) {
        kept.add(message);
        deleted.remove(message.owner + "/" + message.partner);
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

    /** Forgets every message (the backend stand-in's reset: the IM server's messages go with the app server's). */
    public static synchronized void reset() {
        kept.clear();
        deleted.clear();
    }
}
