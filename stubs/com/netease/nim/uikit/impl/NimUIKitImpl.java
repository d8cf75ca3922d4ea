// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in; a login with the sign the app's server gave (user/im-sign) is taken.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.online.OnlineStateChangeObservable;
import com.netease.nim.uikit.api.model.online.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.robot.RobotInfoProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** The UI kit's state: its options, the push content provider, and observables that never fire. */
public final class NimUIKitImpl {
    private static Context context;
    private static UIKitOptions options = new UIKitOptions();
    private static CustomPushContentProvider customPushContentProvider;
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();
    /** The stand-in knows no robot accounts. */
    private static final RobotInfoProvider robotInfoProvider = account -> null;
    /** The stand-in knows no one's online state. */
    private static final OnlineStateContentProvider onlineStateContentProvider = account -> "";

    private NimUIKitImpl() {
    }

    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.context = context == null ? null : context.getApplicationContext();
        NimUIKitImpl.options = options == null ? new UIKitOptions() : options;
    }

    /** The IM server takes the sign that the app's server got for the account; a login without one fails. */
    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        boolean signed = loginInfo != null && loginInfo.getAccount() != null && !loginInfo.getAccount().isEmpty()
                && loginInfo.getToken() != null && !loginInfo.getToken().isEmpty();
        NIMClient.setStandInLoggedIn(signed);
        NIMClient.setStandInAccount(signed ? loginInfo.getAccount() : null);
        if (callback == null) return;
        if (signed) callback.onSuccess(loginInfo);
        else callback.onFailed(ResponseCode.RES_ECONNECTION);
    }

    public static void logout() {
        NIMClient.setStandInLoggedIn(false);
    }

    public static Context getContext() {
        return context;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        customPushContentProvider = provider;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    /** Online states of friends are not shown (no IM server to subscribe to). */
    public static boolean enableOnlineState() {
        return false;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static RobotInfoProvider getRobotInfoProvider() {
        return robotInfoProvider;
    }
}
