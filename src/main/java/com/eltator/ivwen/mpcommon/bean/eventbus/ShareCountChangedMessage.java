package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The share count of a work changed. */
public class ShareCountChangedMessage {
    private final String maskId;
    private final int count;

    public ShareCountChangedMessage(String maskId, int count) {
        this.maskId = maskId;
        this.count = count;
    }

    public String getMaskId() {
        return maskId;
    }

    public int getCount() {
        return count;
    }
}
