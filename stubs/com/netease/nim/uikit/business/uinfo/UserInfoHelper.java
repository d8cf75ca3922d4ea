// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.business.uinfo;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Names of IM users; the stand-in has no IM profiles, so a user shows as the account. */
public final class UserInfoHelper {
    private UserInfoHelper() {
    }

    public static String getUserDisplayName(String account) {
        return account;
    }

    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        return id;
    }
}
