/*
 * Holds one user's profile as plain string, int and boolean fields, each read and written through
 * a getter and setter that keep the field's underscore name. Identity rests on id alone. equals
 * and hashCode both use only that field, so two instances with the same id act as one key in a
 * HashSet or HashMap even when nickname, images or status differ.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import java.util.Objects;

public class UserProfileBean {
    /**
     * Until their setters run, string fields are null, member_type, member_status and
     * relation_type are 0, and onlive is false. No constructor sets anything else.
     */
    private String desc;
    private String friend_name;
    private String id;
    private String user_id;
    private String nickname;
    private String head_img_url;
    private String signature;
    private int member_type;
    private String bedge_img_url;
    private String label_img_url;
    private String memo_name;
    private int member_status;
    private String member_img;
    private String head_attach_img;
    private String subscribe_type;
    private String uri;
    private int relation_type;
    private boolean onlive;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Changing id after the object is in a hash-based collection changes its hash and its
        // equality, so the collection may no longer find it.
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public String getBedge_img_url() {
        return bedge_img_url;
    }

    public void setBedge_img_url(String bedge_img_url) {
        this.bedge_img_url = bedge_img_url;
    }

    public String getLabel_img_url() {
        return label_img_url;
    }

    public void setLabel_img_url(String label_img_url) {
        this.label_img_url = label_img_url;
    }

    public String getSubscribe_type() {
        return subscribe_type;
    }

    public void setSubscribe_type(String subscribe_type) {
        this.subscribe_type = subscribe_type;
    }

    public String getMemo_name() {
        return memo_name;
    }

    public void setMemo_name(String memo_name) {
        this.memo_name = memo_name;
    }

    public int getMember_status() {
        return member_status;
    }

    public void setMember_status(int member_status) {
        this.member_status = member_status;
    }

    public String getMember_img() {
        return member_img;
    }

    public void setMember_img(String member_img) {
        this.member_img = member_img;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
    }

    public boolean isOnlive() {
        return onlive;
    }

    public void setOnlive(boolean onlive) {
        this.onlive = onlive;
    }

    /**
     * Two profiles are equal when their ids match, whatever the other fields hold. A null id on
     * either object is accepted; two null ids compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain UserProfileBean, even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;
        UserProfileBean that = (UserProfileBean) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Hashes only id so it agrees with equals. For a null id, Objects.hash yields 31 (31 * 1 +
        // 0), so every id-less profile lands in the same bucket.
        return Objects.hash(id);
    }

    /**
     * head_attach_img is left out of equality as well; the accessors just store and return the
     * reference.
     */
    public String getHead_attach_img() {
        return head_attach_img;
    }

    public void setHead_attach_img(String head_attach_img) {
        this.head_attach_img = head_attach_img;
    }
}
