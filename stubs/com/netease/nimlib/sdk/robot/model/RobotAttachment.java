// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The attachment of a robot message. */
public interface RobotAttachment extends MsgAttachment {
    String getFromRobotAccount();
}
