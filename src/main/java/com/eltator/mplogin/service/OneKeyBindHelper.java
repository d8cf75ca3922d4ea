package com.eltator.mplogin.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.ActivityHolder;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper;
import com.eltator.ivwen.router.ActivityResultCallback;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.ivwen.service.LoginService;
import com.eltator.ivwen.tools.DeviceIdUtils;
import com.eltator.mplogin.R;
import com.eltator.mplogin.bean.SnsType;
import com.eltator.mpfoundation.net.ErrorToast;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.bct;

public class OneKeyBindHelper {

    /**
     * Both are static: the token listener and the bindWithToken callbacks read authHelper from
     * this field, so they act on the helper stored by the latest requestToken.
     */
    private static TokenResultListener tokenListener;
    private static PhoneNumberAuthHelper authHelper;

    /**
     * 一键绑定手机号
     */
    public static void bindPhone(Activity fromActivity, ContinueCallback continueCallback) {
        // Defaults pass down the chain as groupID -1, scene "", from "" and showAutoLoginPage
        // true.
        bindPhone(fromActivity, -1,continueCallback);
    }

    public static void bindPhone(Activity fromActivity, int groupID, ContinueCallback continueCallback) {
        bindPhone(fromActivity, groupID, "",continueCallback);
    }

    public static void bindPhone(Activity fromActivity, int groupID, String scene, ContinueCallback continueCallback) {
        bindPhone(fromActivity, groupID, scene, "",continueCallback);
    }

    public static void bindPhone(Activity fromActivity, int groupID, String scene, String from, ContinueCallback continueCallback){
        bindPhone(fromActivity, groupID, scene, from, true, continueCallback);
    }

    /**
     * This entry point always passes cancelLoginPage as false, so a token failure with code 700000
     * ends without calling continueCallback.
     */
    public static void bindPhone(Activity fromActivity, int groupID, String scene, String from, boolean showAutoLoginPage, ContinueCallback continueCallback) {
        LoginService loginService = ServiceManager.requiredGet(LoginService.class);
        if (loginService.checkLoginState(fromActivity)) {
            return;
        }
        boolean needBindPhone = !bct.a().y();
        if(needBindPhone){
            requestToken(fromActivity,groupID,scene,from,showAutoLoginPage,false,continueCallback);
        }else{
            continueCallback.continues();
        }
    }

    /**
     * This variant passes showAutoLoginPage as cancelLoginPage as well. When it is true, a token
     * failure with code 700000 calls continues() instead of ending silently.
     */
    public static void bindPhone(Activity fromActivity, boolean showAutoLoginPage,ContinueCallback continueCallback) {
        LoginService loginService = ServiceManager.requiredGet(LoginService.class);
        if (loginService.checkLoginState(fromActivity)) {
            return;
        }
        boolean needBindPhone = !bct.a().y();
        if(needBindPhone){
            requestToken(fromActivity,-1,"","",showAutoLoginPage,showAutoLoginPage,continueCallback);
        }else{
            continueCallback.continues();
        }

    }

    /**
     * The listener is built before the helper, because PhoneNumberAuthHelper.getInstance receives
     * it. Its two callbacks decide between the token bind, the fallback page and doing nothing.
     */
    private static void requestToken(final Activity activity,int groupID,String scene,String from, Boolean showAutoLogin,final boolean cancelLoginPage,final ContinueCallback continueCallback) {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                AppLog.d("tag", "bindPhone and onTokenSuccess s is: " + s);
                // The loading state is hidden first, whichever branch follows.
                authHelper.hideLoginLoading();
                if (!TextUtils.isEmpty(s)) {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    if (tokenRet != null) {
                        String code = tokenRet.getCode();

                        if (!TextUtils.isEmpty(code)) {
                            int resultCode = Integer.parseInt(code);
                            // With 600000 and a non-empty token, the flow goes to bindWithToken.
                            // With 600000 and no token, the fallback page opens. Any other code
                            // except 600001 also opens the fallback page and closes the auth page.
                            if (resultCode == 600000) {
                                String token = tokenRet.getToken();
                                if (!TextUtils.isEmpty(token)) {
                                    // The auth page is left open here; the callbacks in
                                    // bindWithToken close it once the server answers.
                                    authHelper.setAuthListener(null);
                                    bindWithToken(activity, token, continueCallback);
                                } else {
                                    openBindPhonePage(activity, continueCallback);
                                    authHelper.setAuthListener(null);
                                    authHelper.quitLoginPage();
                                }
                            } else if (resultCode != 600001) {
                                openBindPhonePage(activity, continueCallback);
                                authHelper.setAuthListener(null);
                                authHelper.quitLoginPage();
                            }
                        } else {
                            authHelper.setAuthListener(null);
                            authHelper.quitLoginPage();
                            openBindPhonePage(activity, continueCallback);
                        }

                    } else {
                        authHelper.setAuthListener(null);
                        authHelper.quitLoginPage();
                        openBindPhonePage(activity, continueCallback);
                    }

                } else {
                    authHelper.setAuthListener(null);
                    authHelper.quitLoginPage();
                    openBindPhonePage(activity, continueCallback);
                }

            }

            @Override
            public void onTokenFailed(String s) {
                AppLog.d("tag", "bindPhone and onTokenFailed s is: " + s);
                authHelper.hideLoginLoading();
                if (!TextUtils.isEmpty(s)) {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    if (tokenRet != null) {
                        String code = tokenRet.getCode();
                        if (!TextUtils.isEmpty(code)) {
                            int resultCode = Integer.parseInt(code);
                            // Any code other than 700000 opens the fallback page. Code 700000
                            // calls continues() only when cancelLoginPage is true.
                            if (resultCode != 700000) {
                                openBindPhonePage(activity, continueCallback);
                            } else if (cancelLoginPage) {
                                continueCallback.continues();
                            }
                        } else {
                            openBindPhonePage(activity, continueCallback);
                        }

                    } else {
                        openBindPhonePage(activity, continueCallback);
                    }

                } else {
                    openBindPhonePage(activity, continueCallback);
                }
                // These two calls run after every failure branch, so the auth page always closes
                // on failure.
                authHelper.setAuthListener(null);
                authHelper.quitLoginPage();
            }
        };

        // The helper is stored before configureAuthUi runs, because configureAuthUi applies its
        // config only when authHelper is non-null.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener);
        configureAuthUi(activity);
        if (authHelper != null) {
            // The token request times out after 5000 ms, as passed here.
            authHelper.getLoginToken(activity, 5000);
        }
    }

    /**
     * Builds the look of the auth page: navigation, logo, number field, switch link, bind button,
     * slogan, privacy text and enter/exit animations. It then sets the config on authHelper when
     * authHelper is present.
     */
    private static void configureAuthUi(Activity fromActivity) {
        // 自定义授权页UI
        int height = DensityUtils.getScreenHeight(fromActivity) - DensityUtils.getStatusBarHeight(fromActivity);
        // heightDP is subtracted from the pixel height before halving, and the result is converted
        // to dp. Example: a height of 1920 px gives (1920 − 92) × 0.5 = 914 px, then passed to
        // px2dip.
        int heightDP = 92;

        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        //导航区设置
        builder.setNavColor(Color.TRANSPARENT);
        builder.setNavText("");
        builder.setNavReturnImgPath("number_close");
        builder.setNavReturnScaleType(ImageView.ScaleType.CENTER);

        //logo设置
        builder.setLogoImgPath("umcsdk_login_bg1");
        builder.setLogoOffsetY(40);
        builder.setLogoHeight(96);
        builder.setLogoWidth(127);

        //手机号码栏设置
        builder.setNumberSize(28);
        builder.setNumberColor(Color.parseColor("#191919"));
        builder.setNumFieldOffsetY(148);

        //切换按钮
        builder.setSwitchAccHidden(false);
        builder.setSwitchAccText("绑定其它手机号");
        builder.setSwitchAccTextColor(Color.parseColor("#576B95"));
        builder.setSwitchAccTextSize(18);
        builder.setSwitchOffsetY(328);

        //登录button设置
        builder.setLogBtnText("本机号码一键绑定");
        builder.setLogBtnTextColor(Color.parseColor("#FFFFFF"));
        builder.setLogBtnTextSize(18);
        builder.setLogBtnBackgroundPath("mp_button_major_bg");
        builder.setLogBtnOffsetY(255);

        // The slogan text is a single space.
        builder.setSloganText(" ");
        builder.setSloganTextColor(Color.parseColor("#B5B5B5"));
        builder.setSloganOffsetY(DensityUtils.px2dip(((height - heightDP) * 0.5f), MPApplication.getAppContext()));


        builder.setPrivacyState(true); //隐私协议勾选框默认是否勾选 true勾选；false不勾选。
        builder.setVendorPrivacyPrefix("《");
        builder.setVendorPrivacySuffix("》");

        //自定义字提示语
        builder.setPrivacyBefore("依据国家法规，内容发布和评论等需绑定手机号，登录代表同意");
        //隐私协议文字距离底部高度
        builder.setPrivacyOffsetY_B(83);
        builder.setProtocolGravity(Gravity.LEFT);

        builder.setCheckedImgPath("number_checkbox_s");
        builder.setUncheckedImgPath("number_checkbox_u");
        builder.setAuthPageActIn("popwindow_bottom_enter", "selectposition_alpha");
        builder.setAuthPageActOut("", "popwindow_bottom_out");
        if (authHelper != null) {
            authHelper.setAuthUIConfig(builder.create());
        }

    }

    /**
     * Sends the one-key token with the user id from bct.a().i() and the device identifier. Each
     * outcome of the server call closes the auth page itself, since the token path left it open.
     */
    private static void bindWithToken(final Activity fromActivity, String token, final ContinueCallback continueCallback) {
        JSONObject param = new JSONObject();
        param.put("key_token", token);
        param.put("user_id", bct.a().i());
        param.put("device_id", DeviceIdUtils.getDeviceIdentifier(MPApplication.getAppContext()));
        LoginAuthService.INSTANCE.oneKeyBindPhone(param, null, new LoginAuthService.BindSnsListener() {
            @Override
            public void onBindSnsSuccess(JSONObject response) {
                JSONObject extra = new JSONObject();
                extra.put("is_change",0);
                // A bind_success event with is_change 0 is recorded before the page closes and the
                // caller continues.
                GrowthEventTracker.a().a("login","bind_success",extra.toJSONString());
                authHelper.quitLoginPage();
                if (continueCallback != null){
                    continueCallback.continues();
                }

            }

            @Override
            public void onBindSnsNeedConfirmed(JSONObject response, JSONObject requestParam) {
                // The server reply's data.check_result.type picks the route. Type 0 opens
                // bindsnserror, type 1 opens bindsnstips with extra flags, and any other value
                // does nothing more. Both routes pass check_result and the original request as
                // JSON strings.
                authHelper.quitLoginPage();
                JSONObject data = response.getJSONObject("data");
                JSONObject checkResult = data.getJSONObject("check_result");
                if (checkResult.getIntValue("type") == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", checkResult.toJSONString());
                    bundle.putString("bindparam", requestParam.toJSONString());
                    bundle.putBoolean("fromOneKeyBindPhone", true);
                    // fromActivity is used while it is not finishing. Otherwise the top activity
                    // of ActivityHolder's stack is used, and if that is null or finishing too, no
                    // page opens and continues() never runs.
                    if (fromActivity != null && !fromActivity.isFinishing()) {
                        RouterWrapper.INSTANCE.startActivityForCallBack(fromActivity, "meipian://account/bindsnserror", bundle, new ActivityResultCallback() {
                            @Override
                            public void onResult(ActivityResult activityResult) {
                                int requestCode = activityResult.getResultCode();
                                // Only RESULT_OK from the opened page lets the caller continue;
                                // any other result ends the flow.
                                if (requestCode == Activity.RESULT_OK && continueCallback != null) {
                                    continueCallback.continues();
                                }
                            }
                        });
                    } else {
                        Activity activity = ActivityHolder.ActivityStack.getTopActivity();
                        if (activity != null && !activity.isFinishing()) {
                            RouterWrapper.INSTANCE.startActivityForCallBack(activity, "meipian://account/bindsnserror", bundle, new ActivityResultCallback() {
                                @Override
                                public void onResult(ActivityResult activityResult) {
                                    int requestCode = activityResult.getResultCode();
                                    if (requestCode == Activity.RESULT_OK && continueCallback != null) {
                                        continueCallback.continues();
                                    }
                                }
                            });
                        }

                    }
                } else if (checkResult.getIntValue("type") == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bindType", SnsType.ACCOUNT.value());
                    bundle.putBoolean("isFullScreenBind", true);
                    bundle.putString("data", checkResult.toJSONString());
                    bundle.putString("bindparam", requestParam.toJSONString());
                    bundle.putBoolean("isFromAccountSafe", true);
                    bundle.putBoolean("fromOneKeyBindPhone", true);
                    if (fromActivity != null && !fromActivity.isFinishing()) {
                        RouterWrapper.INSTANCE.startActivityForCallBack(fromActivity, "meipian://account/bindsnstips", bundle, new ActivityResultCallback() {
                            @Override
                            public void onResult(ActivityResult activityResult) {
                                int requestCode = activityResult.getResultCode();
                                if (requestCode == Activity.RESULT_OK && continueCallback != null) {
                                    continueCallback.continues();
                                }
                            }
                        });
                    } else {
                        Activity activity = ActivityHolder.ActivityStack.getTopActivity();
                        if (activity != null && !activity.isFinishing()) {
                            RouterWrapper.INSTANCE.startActivityForCallBack(activity, "meipian://account/bindsnstips", bundle, new ActivityResultCallback() {
                                @Override
                                public void onResult(ActivityResult activityResult) {
                                    int requestCode = activityResult.getResultCode();
                                    if (requestCode == Activity.RESULT_OK && continueCallback != null) {
                                        continueCallback.continues();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onBindSnsFailed(int errorCode) {
                // A failed bind closes the page and shows the error for the code; the
                // ContinueCallback is not called.
                authHelper.quitLoginPage();
                ErrorToast.showErrorCode(fromActivity, errorCode);
            }
        });

    }

    /**
     * Opens the manual bind page with a bottom-enter transition. The caller continues only when
     * that page returns RESULT_OK.
     */
    private static void openBindPhonePage(Activity fromActivity, final ContinueCallback continueCallback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromOneKeyBindPhone", true);
        if(fromActivity != null && !fromActivity.isFinishing()){
            RouterWrapper.INSTANCE.startActivityForResultWithTransition(fromActivity, "meipian://account/newbindphone", bundle, R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha, new AvoidOnResultHelper.ResultCallback() {
                @Override
                public void onResult(int requestCode, Intent data) {
                    if (requestCode == Activity.RESULT_OK) {
                        if (continueCallback != null) {
                            continueCallback.continues();
                        }
                    }
                }
            });
        }else {
            // In this fallback the top activity is only checked for null, not for finishing.
            Activity activity = ActivityHolder.ActivityStack.getTopActivity();
            if (activity != null) {
                RouterWrapper.INSTANCE.startActivityForResultWithTransition(activity, "meipian://account/newbindphone", bundle, R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha, new AvoidOnResultHelper.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, Intent data) {
                        if (requestCode == Activity.RESULT_OK) {
                            if (continueCallback != null) {
                                continueCallback.continues();
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Called only when a bind finishes with success, or when no bind is needed; failure and cancel
     * paths mostly end without it.
     */
    public interface ContinueCallback {
        void continues();
    }
}
