// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.auth;

/** Login and logout of the IM client (login goes through the UIKit). */
public interface AuthService {
    void logout();
}
