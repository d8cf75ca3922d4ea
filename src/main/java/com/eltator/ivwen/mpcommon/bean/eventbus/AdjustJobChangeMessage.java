package com.eltator.ivwen.mpcommon.bean.eventbus;

/**
 * A member's job in a collection changed: type 1 / 2 adds an administrator / commentator, 3 / 4 removes one.
 */
public class AdjustJobChangeMessage {
    public int userId;
    public int type;
    public int managerLevel;
    public int isCommentator;

    public AdjustJobChangeMessage(int userId, int type, int managerLevel, int isCommentator) {
        this.userId = userId;
        this.type = type;
        this.managerLevel = managerLevel;
        this.isCommentator = isCommentator;
    }
}
