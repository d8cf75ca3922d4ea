// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk;

/** The login state of the IM client. */
public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, SYNCING, LOGINED, KICKOUT, FORBIDDEN, PWD_ERROR
}
