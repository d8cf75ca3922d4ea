/*
 * Describes one user entry with ids, display strings and int status fields, all private with
 * accessor pairs. Equality and hashing use only id, so entries sharing an id collapse into one in
 * sets even when user_id or nickname differ. subscribe_type is kept out of fastjson serialization
 * but still has a getter and setter.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

public class RecommendUser{

    private int id;
    /**
     * An int here, while FollowUser and Praise hold userID as a String, so moving a value between
     * these beans needs an explicit conversion.
     */
    private int user_id;
    private String nickname;
    private String head_img_url;
    private int famous_type;
    private int member_type;
    private String rcmd_word;
    private String bedge_img;
    private String label_img;
    private String member_img;
    private int member_status;
    private String uri;
    /**
     * serialize = false keeps this field out of JSON written by fastjson; the annotation leaves
     * deserialize at its default.
     */
    @JSONField(serialize = false)
    private int subscribe_type;

    public int getSubscribe_type() {
        return subscribe_type;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a RecommendUser with the same
        // id.
        if (o == null || getClass() != o.getClass()) return false;
        RecommendUser that = (RecommendUser) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {

        // Objects.hash(id) yields 31 + id, so id 7 hashes to 38, in line with equals comparing id
        // alone.
        return Objects.hash(id);
    }
}
