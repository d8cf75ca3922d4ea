package com.eltator.ivwen.mpcommon.bean.other;

/** A followed user found by search. */
public class SearchAttentionListItemBean {
    public String user_id;
    public String nickname;
    /** The name with the keyword marked (html). */
    public String friend_name;
    /** The signature with the keyword marked (html). */
    public String desc;
    public String member_img;
    public boolean isOnlive;
    public String head_img_url;
    public String head_attach_img;
    public String bedge_img_url;
    private String label_img_url;
    public String uri;
    public int relation_type;

    public String getLabel_img_url() {
        return label_img_url;
    }

    public void setLabel_img_url(String label_img_url) {
        this.label_img_url = label_img_url;
    }
}
