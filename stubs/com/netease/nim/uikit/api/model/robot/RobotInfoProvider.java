// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.api.model.robot;

import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

/** Finds a robot account's info, or null when the account is not a robot. */
public interface RobotInfoProvider {
    NimRobotInfo getRobotByAccount(String account);
}
