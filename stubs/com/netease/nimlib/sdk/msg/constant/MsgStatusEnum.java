// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.msg.constant;

/** The send or read state of a message. */
public enum MsgStatusEnum {
    draft(-1), sending(0), success(1), fail(2), read(3), unread(4);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
