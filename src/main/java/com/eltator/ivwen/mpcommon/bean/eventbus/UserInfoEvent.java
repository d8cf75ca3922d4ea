package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The signed-in user's profile changed. */
public class UserInfoEvent {
    public String userId;

    public UserInfoEvent(String userId) {
        this.userId = userId;
    }
}
