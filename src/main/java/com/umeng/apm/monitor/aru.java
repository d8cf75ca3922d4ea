package com.umeng.apm.monitor;

/** EventBus message: an article (by its server id, the mask id) left the user's works, lists drop it. */
public class aru {
    private final String maskId;

    public aru(String maskId) {
        this.maskId = maskId;
    }

    public String a() {
        return maskId;
    }
}
