package com.umeng.apm.monitor;

/** EventBus message: the user stopped following an author (by the author's user id). */
public class UserUnfollowedMessage {
    private final String authorId;
    private final boolean silent;

    public UserUnfollowedMessage(String authorId) {
        this(authorId, false);
    }

    /** A silent message changes the follow state but leaves the screens' follower counts alone. */
    public UserUnfollowedMessage(String authorId, boolean silent) {
        this.authorId = authorId;
        this.silent = silent;
    }

    public String a() {
        return authorId;
    }

    public boolean b() {
        return silent;
    }

    public String getAuthorId() {
        return authorId;
    }
}
