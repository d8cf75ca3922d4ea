// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.online.OnlineStateChangeObservable;
import com.netease.nim.uikit.api.model.online.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.robot.RobotInfoProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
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

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        if (callback != null) callback.onFailed(ResponseCode.RES_ECONNECTION);
    }

    public static void logout() {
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
