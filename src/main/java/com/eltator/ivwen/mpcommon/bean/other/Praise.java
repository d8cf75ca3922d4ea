/*
 * Describes one Praise record. fastjson annotations map the JSON keys id, user_id, nickname,
 * head_img_url and create_time onto praiseID, userID, nickname, headImgURL and createTime;
 * member_type and bedge_img_url keep their own names. No equals or hashCode is defined, so two
 * Praise objects compare by identity.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import com.alibaba.fastjson.annotation.JSONField;

public class Praise{

    public int member_type;

    @JSONField(name = "id")
    public int praiseID;
    @JSONField(name = "user_id")
    public String userID;
    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "head_img_url")
    public String headImgURL;
    /**
     * Held as a long, so values beyond the int range fit; this class does no unit conversion.
     */
    @JSONField(name = "create_time")
    public long createTime;
    public String bedge_img_url;

    public String getBedge_img_url() {
        return bedge_img_url;
    }

    public void setBedge_img_url(String bedge_img_url) {
        this.bedge_img_url = bedge_img_url;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }


    @Override
    public String toString() {
        // Prints only the annotated fields; member_type and bedge_img_url are omitted.
        return "Praise{" +
                "praiseID=" + praiseID +
                ", userID='" + userID + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headImgURL='" + headImgURL + '\'' +
                ", createTime=" + createTime +
                '}';
    }

    public int getPraiseID() {
        return praiseID;
    }

    public void setPraiseID(int praiseID) {
        this.praiseID = praiseID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgURL() {
        return headImgURL;
    }

    public void setHeadImgURL(String headImgURL) {
        this.headImgURL = headImgURL;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
