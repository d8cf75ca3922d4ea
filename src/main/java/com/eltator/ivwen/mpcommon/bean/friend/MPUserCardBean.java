package com.eltator.ivwen.mpcommon.bean.friend;

/**
 * A user's card in the nearby-people and experts lists: who it is, how far away, its newest
 * article, and whether the signed-in user follows it (parsed with fastjson).
 */
public class MPUserCardBean {
    public String user_id;
    public String nickname;
    public String memo_name;
    public String signature;
    public String author_head;
    public String bedge_img_url;
    public String label_img_url;
    public String distance_description;
    public String uri;
    public int relation_type;
    public LastestArticle lastest_article = new LastestArticle();
    private boolean is_fan;

    public boolean isIs_fan() {
        return is_fan;
    }

    public void setIs_fan(boolean is_fan) {
        this.is_fan = is_fan;
    }

    /** The user's newest article. */
    public static class LastestArticle {
        public String article_id;
        public String title;
        public String uri;
    }

    /** One page of cards: nearby people (nearby) or experts (experts). */
    public static class Page extends com.eltator.ivwen.mpcommon.bean.other.BaseBean {
        public java.util.List<MPUserCardBean> nearby = new java.util.ArrayList<>();
        public java.util.List<MPUserCardBean> experts = new java.util.ArrayList<>();
    }
}
