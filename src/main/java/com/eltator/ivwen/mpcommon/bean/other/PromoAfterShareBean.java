package com.eltator.ivwen.mpcommon.bean.other;

/** The promotion offered after sharing, as the config stores it. */
public class PromoAfterShareBean {
    public String title;
    public String confirm_text;
    public String confirm_url;
}
