// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** What the panels of one chat window share: the window, the partner and the window's proxy. */
public class Container {
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;
    public String partnerNickName;
    public String partnerHeadImg;
    public String partnerBadgeImg;
    public String accountConfig;
    public JSONObject userInfo;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
