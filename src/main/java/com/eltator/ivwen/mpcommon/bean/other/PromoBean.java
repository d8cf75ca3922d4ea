package com.eltator.ivwen.mpcommon.bean.other;

/** A promotion popup: its title and the button that opens confirm_url. */
public class PromoBean {
    private String title;
    private String confirm_text;
    private String confirm_url;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getConfirm_text() { return confirm_text; }
    public void setConfirm_text(String confirm_text) { this.confirm_text = confirm_text; }
    public String getConfirm_url() { return confirm_url; }
    public void setConfirm_url(String confirm_url) { this.confirm_url = confirm_url; }
}
