package com.umeng.apm.monitor;

/** The follow message (FollowAuthorMessage) under the short name that some screens use. */
public class AuthorFollowChangedMessage extends FollowAuthorMessage {
    public AuthorFollowChangedMessage(boolean follow, String maskId) {
        super(follow, maskId);
    }

    private String authorId;

    public AuthorFollowChangedMessage(boolean follow, String maskId, String authorId) {
        this(follow, maskId);
        this.authorId = authorId;
    }

    /** The author followed or left. */
    public String c() {
        return authorId;
    }
}
