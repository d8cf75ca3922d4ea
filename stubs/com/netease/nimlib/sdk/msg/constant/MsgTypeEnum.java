// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.msg.constant;

/** The kind of a message. */
public enum MsgTypeEnum {
    undef(-1), text(0), image(1), audio(2), video(3), location(4), notification(5), file(6), tip(10), robot(11), custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
