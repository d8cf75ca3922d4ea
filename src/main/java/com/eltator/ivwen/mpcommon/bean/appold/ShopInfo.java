package com.eltator.ivwen.mpcommon.bean.appold;

/** The shop's entries: a link to one of its pages, as the hot items config lists them. */
public class ShopInfo {

    public static class ShopLink {
        public String link_url;
        public String page_title;

        public String getLink_url() {
            return link_url;
        }

        public String getPage_title() {
            return page_title;
        }
    }
}
