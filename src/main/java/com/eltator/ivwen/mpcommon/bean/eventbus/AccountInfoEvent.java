package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The signed-in user's account details (avatar ...) changed. */
public class AccountInfoEvent {
    public String userId;

    public AccountInfoEvent(String userId) {
        this.userId = userId;
    }
}
