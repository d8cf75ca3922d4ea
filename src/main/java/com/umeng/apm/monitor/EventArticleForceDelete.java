package com.umeng.apm.monitor;

/** EventBus message: an article (by its mask id) was removed for good, lists drop it. */
public class EventArticleForceDelete {
    private final String maskId;

    public EventArticleForceDelete(String maskId) {
        this.maskId = maskId;
    }

    public String getMaskId() {
        return maskId;
    }

    public String a() {
        return maskId;
    }
}
