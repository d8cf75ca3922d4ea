package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The user's profile page was visited: the red dot on their followed entry goes. */
public class UserInfoVisit {
    public String userId;

    public UserInfoVisit(String userId) {
        this.userId = userId != null ? userId : "";
    }
}
