/*
 * Describes one user entry. Five fields carry fastjson @JSONField names, so the JSON keys id,
 * user_id, nickname, head_img_url and signature fill followID, userID, nickname, headImgURL and
 * signature, while the other public fields keep their own names. Identity rests on followID alone:
 * equals and hashCode both use it, so two entries with the same id but different nicknames count
 * as one in a HashSet or in List.contains.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import com.alibaba.fastjson.annotation.JSONField;

public class FollowUser{

    /**
     * The annotation pins the JSON key to id, so renaming this field leaves the mapping intact.
     */
    @JSONField(name = "id")
    public int followID;
    @JSONField(name = "user_id")
    public String userID;
    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "head_img_url")
    public String headImgURL;
    @JSONField(name = "signature")
    public String signature;
    public int subscribe_type;
    public String label_img_url;
    public String uri;
    public int member_type;
    public int relation_type;
    public int member_status;
    public String member_img;
    public String bedge_img_url;
    public String addition;
    public boolean onlive;   // 直播状态
    public String head_attach_img; //头像挂件
    /**
     * The annotated name equals the field name, so the key is memo_name either way.
     */
    @JSONField(name = "memo_name")
    public String memo_name; //备注名称

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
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

    public String getBedge_img_url() {
        return bedge_img_url;
    }

    public void setBedge_img_url(String bedge_img_url) {
        this.bedge_img_url = bedge_img_url;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    @Override
    public String toString() {
        // Prints only the five annotated fields, under the label FollowUserItem; membership,
        // relation and image fields are left out.
        return "FollowUserItem{" +
                "followID=" + followID +
                ", userID='" + userID + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headImgURL='" + headImgURL + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }

    public int getFollowID() {
        return followID;
    }

    public void setFollowID(int followID) {
        this.followID = followID;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSubscribe_type() {
        return subscribe_type;
    }

    public void setSubscribe_type(int subscribe_type) {
        this.subscribe_type = subscribe_type;
    }

    public String getLabel_img_url() {
        return label_img_url;
    }

    public void setLabel_img_url(String label_img_url) {
        this.label_img_url = label_img_url;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object obj) {
        // Any FollowUser, subclasses included, is compared by followID alone; anything else goes
        // to Object.equals, which is identity and therefore false for a distinct object.
        if (obj instanceof FollowUser) {
            FollowUser item = (FollowUser) obj;
            return item.getFollowID() == getFollowID();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Returns followID directly, matching equals: an entry with id 42 hashes to 42. Changing
        // followID after the object is placed in a hash collection leaves it filed under the old
        // hash.
        return followID;
    }
}
