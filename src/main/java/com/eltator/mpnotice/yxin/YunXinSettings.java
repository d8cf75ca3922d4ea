package com.eltator.mpnotice.yxin;

/** Whether the IM services have been started in this process (YunXinHelper.startServices turns it on). */
public final class YunXinSettings {
    private static final YunXinSettings INSTANCE = new YunXinSettings();
    private volatile boolean enabled;

    private YunXinSettings() {
    }

    public static YunXinSettings getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
