/*
 * A bean for another user's profile: avatar, badge and membership fields, a live flag and two
 * relation codes. Two instances count as the same user when their user_id matches.
 */
package com.umeng.apm.monitor;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

public class UserRelationInfo {

    /**
     * A record id kept separate from user_id. equals and hashCode ignore it.
     */
    private int id;
    private int user_id;
    private String nickname;
    private String head_img_url;
    private int famous_type;
    private int member_type;
    private String rcmd_word;
    private String bedge_img;
    private String label_img;
    private String member_img;
    /**
     * memo_name and nickname are kept side by side, and nothing here chooses between them.
     */
    private String memo_name;
    private boolean onlive;
    private int member_status;
    private String uri;
    /**
     * relation_type and subscribe_type are separate integers, and nothing here derives one from
     * the other.
     */
    private int relation_type;
    /**
     * fastjson leaves this field out when serializing. Parsing is not affected, so it can still be
     * read in.
     */
    @JSONField(serialize = false)
    private int subscribe_type;

    public int getSubscribe_type() {
        return subscribe_type;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
    }

    public void setSubscribe_type(int subscribe_type) {
        this.subscribe_type = subscribe_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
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

    public int getFamous_type() {
        return famous_type;
    }

    public void setFamous_type(int famous_type) {
        this.famous_type = famous_type;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public String getRcmd_word() {
        return rcmd_word;
    }

    public void setRcmd_word(String rcmd_word) {
        this.rcmd_word = rcmd_word;
    }

    public String getBedge_img() {
        return bedge_img;
    }

    public void setBedge_img(String bedge_img) {
        this.bedge_img = bedge_img;
    }

    public String getLabel_img() {
        return label_img;
    }

    public void setLabel_img(String label_img) {
        this.label_img = label_img;
    }

    public String getMember_img() {
        return member_img;
    }

    public void setMember_img(String member_img) {
        this.member_img = member_img;
    }

    public int getMember_status() {
        return member_status;
    }

    public void setMember_status(int member_status) {
        this.member_status = member_status;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMemo_name() {
        return memo_name;
    }

    public void setMemo_name(String memo_name) {
        this.memo_name = memo_name;
    }

    public boolean isOnlive() {
        return onlive;
    }

    public void setOnlive(boolean onlive) {
        this.onlive = onlive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Compares exact classes, so a subclass instance never equals a UserRelationInfo, even with the
        // same user_id.
        if (o == null || getClass() != o.getClass()) return false;
        UserRelationInfo userInfo = (UserRelationInfo) o;
        // Only user_id is compared, so records with a different id, nickname or live flag still
        // match, for example in List.contains or a HashSet.
        return user_id == userInfo.user_id;
    }

    @Override
    public int hashCode() {

        // Objects.hash(user_id) is 31 + user_id, so 100 gives 131. Changing user_id while the
        // object sits in a hash set or is a map key makes lookups miss it.
        return Objects.hash(user_id);
    }
}
