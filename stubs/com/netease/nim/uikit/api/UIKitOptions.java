// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.api;

/** Options of the chat UI kit. */
public class UIKitOptions {
    public String appCacheDir;
    public boolean shouldHandleReceipt = true;
    /** @ mentions in the input panel, of team members and of robots. */
    public boolean aitEnable = true;
    public boolean aitTeamMember = true;
    public boolean aitIMRobot = true;
}
