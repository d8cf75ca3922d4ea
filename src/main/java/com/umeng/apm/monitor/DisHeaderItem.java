package com.umeng.apm.monitor;

/** The header row of the topic discover list: the user's avatar and an optional divider. */
public class DisHeaderItem {
    public String avatar;
    public boolean showDivider;

    public DisHeaderItem(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
