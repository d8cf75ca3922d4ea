/*
 * Logs in to Weixin with an authorization code and fetches the user's profile. flatMap chains the
 * two requests: the first exchanges the code for an access token and openid, and the second reads
 * the user info with them. Both run on the application executor, with delivery on the main thread.
 * The token from the first reply is kept in a field and copied into the WeixinInfo built from the
 * second reply. Any failure in either step reaches the listener as error 9003.
 */
package com.eltator.mplogin.service;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.share.logic.WXShareService;
import com.eltator.mplogin.bean.WeixinInfo;
import com.umeng.apm.monitor.WeixinAuthService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.umeng.apm.monitor.RxFunction;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;

public class WeixinUserService {
    /**
     * Written inside flatMap before the userinfo request and read back in parseWeixinInfo, so it
     * links the two steps of a call.
     */
    private String accessToken = "";
    public void fetchUserInfo(String authCode, final ResultCallbacks.ResultListener<WeixinInfo> callback){
        final WeixinAuthService api = MPApplication.Companion.getInstance().getAppComponent().api().a(WeixinAuthService.class);
        api.a("https://api.weixin.qq.com/sns/oauth2/access_token",
                WXShareService.Companion.getAPP_ID(),
                WXShareService.Companion.getAppSecret(),
                authCode,
                "authorization_code").flatMap(new RxFunction<JSONObject, ObservableSource<JSONObject>>() {
            @Override
            public ObservableSource<JSONObject> apply(JSONObject response) throws Exception {
                // Both keys must be present to make the second request. Otherwise the
                // RuntimeException ends the chain in onError, which reports 9003.
                if(response.containsKey("openid")
                        && response.containsKey("access_token")){
                    accessToken = response.getString("access_token");
                    return api.a("https://api.weixin.qq.com/sns/userinfo",accessToken,response.getString("openid"));
                }else{
                    throw new RuntimeException();
                }
            }
        }).subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject response) {
                        parseWeixinInfo(response);
                    }

                    public void parseWeixinInfo(JSONObject response){
                        WeixinInfo weixinInfo = response.toJavaObject(WeixinInfo.class);
                        // The userinfo reply is mapped on its own, so the token from the first
                        // step is set on the result here.
                        weixinInfo.access_token = accessToken;
                        callback.onSuccess(weixinInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(9003);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
