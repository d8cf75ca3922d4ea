// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in; its private chat is the app's own chat screen.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** The UI kit's entry points. */
public final class NimUIKit {
    private NimUIKit() {
    }

    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.init(context, options);
    }

    /** No IM server can be reached here: every login fails with "no connection". */
    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NimUIKitImpl.login(loginInfo, callback);
    }

    public static void logout() {
        NimUIKitImpl.logout();
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        NimUIKitImpl.setCustomPushContentProvider(provider);
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return NimUIKitImpl.getContactChangedObservable();
    }

    public static UserInfoObservable getUserInfoObservable() {
        return NimUIKitImpl.getUserInfoObservable();
    }

    /**
     * The kit's private chat screen: the stand-in opens the app's own chat with that account
     * (/notice/sysnotice_session), whose message list and input stand in for the kit's panels.
     */
    public static void startP2PSession(Context context, String account, java.util.Map<String, Object> extension) {
        java.util.Map<String, Object> about = extension == null ? new java.util.HashMap<>() : extension;
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/notice/sysnotice_session").withString("user_id", account)
                .withString("nick_name", String.valueOf(about.getOrDefault("nickNameTo", "")))
                .withString("avatar", String.valueOf(about.getOrDefault("headImgTo", "")))
                .withString("bedge_url", String.valueOf(about.getOrDefault("bedgeImgTo", ""))).navigation(context);
    }

    /** The kit's team chat screen: there are no sessions here, so nothing opens. */
    public static void startTeamSession(Context context, String teamId) {
        android.util.Log.i("NimUIKit", "stand-in: no team chat screen for " + teamId);
    }
}
