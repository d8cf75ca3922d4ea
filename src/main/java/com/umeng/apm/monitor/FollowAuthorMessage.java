package com.umeng.apm.monitor;

/** EventBus message: the author of a work (by the work's mask id) was followed or unfollowed. */
public class FollowAuthorMessage {
    private final boolean follow;
    private final String maskId;
    private String authorId = "";

    public FollowAuthorMessage(boolean follow, String maskId) {
        this.follow = follow;
        this.maskId = maskId;
    }

    public FollowAuthorMessage(boolean follow, String maskId, String authorId) {
        this(follow, maskId);
        this.authorId = authorId;
    }

    public boolean isFollow() {
        return follow;
    }

    public String getMaskId() {
        return maskId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public boolean a() {
        return follow;
    }

    public String b() {
        return maskId;
    }
}
