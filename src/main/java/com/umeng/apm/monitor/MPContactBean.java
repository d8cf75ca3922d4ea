package com.umeng.apm.monitor;

/** A phone contact not on the app yet, and whether (and when, ms) the user invited it by SMS. */
public class MPContactBean {
    public String contact_name;
    public String memo_name;
    public String phone_number;
    public long invitedTimestamp;
    private boolean hasInvited;
    private boolean newly_joined;

    /** Whether the contact is new to the list since the user last looked. */
    public boolean isNewly_joined() {
        return newly_joined;
    }

    public void setNewly_joined(boolean newly_joined) {
        this.newly_joined = newly_joined;
    }

    public boolean hasInvited() {
        return hasInvited;
    }

    public void setHasInvited(boolean hasInvited) {
        this.hasInvited = hasInvited;
    }
}
