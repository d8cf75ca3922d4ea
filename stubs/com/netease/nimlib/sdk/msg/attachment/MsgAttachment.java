// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** The attachment of a non-text message. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
