/*
 * Plain bean for a message list payload: counts, a sequence-id range, an untyped item list and two
 * nested counter groups. Accessors follow get/set bean naming, so each property keeps its
 * snake_case field name; unset ints stay 0 and unset objects stay null.
 */
package com.umeng.apm.monitor;

import java.util.List;

public class MessageListResponse {
    private ContactsStat contacts_stat;
    private UnreadCount unread_count;
    /**
     * count is stored as given and is not kept in step with the size of list.
     */
    private int count;
    /**
     * first_seq_id and last_seq_id are independent ints; no ordering between them is checked here.
     */
    private int first_seq_id;
    private int last_seq_id;
    /**
     * Elements are typed as Object, so callers must check or convert each one before use.
     */
    private List<Object> list;
    private int circle_mgt;

    public ContactsStat getContacts_stat() {
        return contacts_stat;
    }

    public void setContacts_stat(ContactsStat contacts_stat) {
        this.contacts_stat = contacts_stat;
    }

    public UnreadCount getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(UnreadCount unread_count) {
        this.unread_count = unread_count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFirst_seq_id() {
        return first_seq_id;
    }

    public void setFirst_seq_id(int first_seq_id) {
        this.first_seq_id = first_seq_id;
    }

    public int getLast_seq_id() {
        return last_seq_id;
    }

    public void setLast_seq_id(int last_seq_id) {
        this.last_seq_id = last_seq_id;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public int getCircle_mgt() {
        return circle_mgt;
    }

    public void setCircle_mgt(int circle_mgt) {
        this.circle_mgt = circle_mgt;
    }

    /**
     * Two contact counters, each 0 until set.
     */
    public static class ContactsStat {
        private int contacts_joined;
        private int contacts_added;

        public int getContacts_joined() {
            return contacts_joined;
        }

        public void setContacts_joined(int contacts_joined) {
            this.contacts_joined = contacts_joined;
        }

        public int getContacts_added() {
            return contacts_added;
        }

        public void setContacts_added(int contacts_added) {
            this.contacts_added = contacts_added;
        }
    }

    /**
     * Unread counts split three ways, reply_to_me, interactive and system, each defaulting to 0.
     */
    public static class UnreadCount {
        private int reply_to_me;
        private int interactive;
        private int system;

        public int getReply_to_me() {
            return reply_to_me;
        }

        public void setReply_to_me(int reply_to_me) {
            this.reply_to_me = reply_to_me;
        }

        public int getInteractive() {
            return interactive;
        }

        public void setInteractive(int interactive) {
            this.interactive = interactive;
        }

        public int getSystem() {
            return system;
        }

        public void setSystem(int system) {
            this.system = system;
        }
    }
}
