// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.robot.model;

import java.io.Serializable;

/** A robot account. */
public interface NimRobotInfo extends Serializable {
    String getAccount();

    String getName();
}
