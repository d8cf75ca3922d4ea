/*
 * Bean for one system notice, with every field exposed through get/set accessors. The JSON key
 * "abstract", a reserved word in Java, is bound to abstractX by @JSONField on the field, getter
 * and setter, so fastjson reads and writes it under that name. equals and hashCode compare field
 * values rather than identity.
 */
package com.umeng.apm.monitor;

import androidx.core.util.ObjectsCompat;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemNotice {
    private String seq_id;
    private String icon;
    private String bedge_icon;
    private String display_time;
    /**
     * time and has_read are plain ints, so a missing value reads as 0 and two notices both lacking
     * them compare equal on those fields.
     */
    private int time;
    private String detail_text;
    private String title;
    private String strong_title;
    private int has_read;
    private String img;
    @JSONField(name = "abstract")
    private String abstractX;
    private int id;
    private String uri;
    private int group_type;
    private int type;
    /**
     * sender_user_id and sender_wuser_id are separate ints, and both must match for equality.
     */
    private int sender_user_id;
    private int sender_wuser_id;
    /**
     * memo_name is the one field left out of equals and hashCode, so two notices differing only in
     * it are equal and hash alike.
     */
    private String memo_name;

    public String getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBedge_icon() {
        return bedge_icon;
    }

    public void setBedge_icon(String bedge_icon) {
        this.bedge_icon = bedge_icon;
    }

    public String getDisplay_time() {
        return display_time;
    }

    public void setDisplay_time(String display_time) {
        this.display_time = display_time;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getDetail_text() {
        return detail_text;
    }

    public void setDetail_text(String detail_text) {
        this.detail_text = detail_text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStrong_title() {
        return strong_title;
    }

    public void setStrong_title(String strong_title) {
        this.strong_title = strong_title;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @JSONField(name = "abstract")
    public String getAbstractX() {
        return abstractX;
    }

    @JSONField(name = "abstract")
    public void setAbstractX(String abstractX) {
        this.abstractX = abstractX;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSender_user_id() {
        return sender_user_id;
    }

    public void setSender_user_id(int sender_user_id) {
        this.sender_user_id = sender_user_id;
    }

    public int getSender_wuser_id() {
        return sender_wuser_id;
    }

    public void setSender_wuser_id(int sender_wuser_id) {
        this.sender_wuser_id = sender_wuser_id;
    }

    public String getMemo_name() {
        return memo_name;
    }

    public void setMemo_name(String memo_name) {
        this.memo_name = memo_name;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass comparison means an instance of a subclass never equals a SystemNotice,
        // even with the same field values.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SystemNotice that = (SystemNotice) o;
        // Primitives are compared with ==, and strings with ObjectsCompat.equals, which treats two
        // nulls as equal.
        return time == that.time &&
                has_read == that.has_read &&
                id == that.id &&
                group_type == that.group_type &&
                type == that.type &&
                sender_user_id == that.sender_user_id &&
                sender_wuser_id == that.sender_wuser_id &&
                ObjectsCompat.equals(icon, that.icon) &&
                ObjectsCompat.equals(bedge_icon, that.bedge_icon) &&
                ObjectsCompat.equals(display_time, that.display_time) &&
                ObjectsCompat.equals(detail_text, that.detail_text) &&
                ObjectsCompat.equals(title, that.title) &&
                ObjectsCompat.equals(strong_title, that.strong_title) &&
                ObjectsCompat.equals(img, that.img) &&
                ObjectsCompat.equals(abstractX, that.abstractX) &&
                ObjectsCompat.equals(uri, that.uri) &&
                ObjectsCompat.equals(seq_id, that.seq_id);
    }

    @Override
    public int hashCode() {
        // Hashes the same seventeen fields that equals compares, keeping equal notices at equal
        // hashes; since all are mutable, changing one after storing the notice in a hashed
        // collection makes it unfindable there.
        return ObjectsCompat.hash(icon, bedge_icon, display_time, time, detail_text, title, strong_title, has_read, img, abstractX, id, uri, group_type, type, sender_user_id, sender_wuser_id, seq_id);
    }

}
