package com.umeng.apm.monitor;

/** A phone contact not on the app yet, and whether (and when, ms) the user invited it by SMS. */
public class MPContactBean {
    public String contact_name;
    public String memo_name;
    public String phone_number;
    public long invitedTimestamp;
    private boolean hasInvited;

    public boolean hasInvited() {
        return hasInvited;
    }

    public void setHasInvited(boolean hasInvited) {
        this.hasInvited = hasInvited;
    }
}
