package com.umeng.apm.monitor;

/** The follow message (FollowAuthorMessage) under the short name that some screens use. */
public class asa extends FollowAuthorMessage {
    public asa(boolean follow, String maskId) {
        super(follow, maskId);
    }
}
