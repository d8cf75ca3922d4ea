/*
 * Fetches a Weibo user profile for an access token and uid through a WeiboProfileService taken
 * from the application's API component. It maps the JSON reply onto WeiboInfo. The request runs on
 * the application executor, and the result reaches the caller's ResultListener on the main thread.
 */
package com.eltator.mplogin.service;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.mplogin.bean.WeiboInfo;
import com.umeng.apm.monitor.WeiboProfileService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WeiboUserService {
    private String requestUrl = "https://api.weibo.com/2/users/show.json?access_token=value1&uid=value2";

    /**
     * Fetches users/show with accessToken and uid. The request runs on the application executor,
     * and the result is delivered through AndroidSchedulers.mainThread().
     */
    public void fetchUserInfo(String accessToken,String uid,final ResultCallbacks.ResultListener<WeiboInfo> callback){
        MPApplication.Companion.getInstance().getAppComponent().api().a(WeiboProfileService.class)
                .a("https://api.weibo.com/2/users/show.json",accessToken,uid)
                .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().getExecutor())).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        parseUser(response);
                    }

                    public void parseUser(JSONObject response){
                        // toJavaObject maps the reply's fields onto WeiboInfo by name, and the
                        // object is handed on unchanged.
                        WeiboInfo weiboInfo = response.toJavaObject(WeiboInfo.class);
                        callback.onSuccess(weiboInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, network or parsing, reaches the caller as the single code
                        // 9003; the Throwable is not passed on.
                        callback.onError(9003);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
