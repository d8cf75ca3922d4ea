package com.umeng.apm.monitor;

/**
 * A contact of the phone's address book who already uses the app: the name in the address book and
 * the app user behind it (parsed with fastjson).
 */
public class MPUserBean {
    private String contact_name;
    private String contact_name_desc;
    private boolean is_fan;
    private boolean newly_joined;
    private ContactUser contact_user;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_name_desc() {
        return contact_name_desc;
    }

    public void setContact_name_desc(String contact_name_desc) {
        this.contact_name_desc = contact_name_desc;
    }

    /** Whether the user already follows this contact. */
    public boolean isIs_fan() {
        return is_fan;
    }

    public void setIs_fan(boolean is_fan) {
        this.is_fan = is_fan;
    }

    public boolean isNewly_joined() {
        return newly_joined;
    }

    public void setNewly_joined(boolean newly_joined) {
        this.newly_joined = newly_joined;
    }

    public ContactUser getContact_user() {
        return contact_user;
    }

    public void setContact_user(ContactUser contact_user) {
        this.contact_user = contact_user;
    }

    /** The app user behind a contact. */
    public static class ContactUser {
        private int id;
        private String nickname;
        private String memo_name;
        private String head_img_url;
        private String signature;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMemo_name() {
            return memo_name;
        }

        public void setMemo_name(String memo_name) {
            this.memo_name = memo_name;
        }

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
