package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * WeChat sign-in: exchanges the authorization code for an access token, then reads the user info.
 */
public interface WeixinAuthService {

    @GET
    Observable<JSONObject> a(@Url String url, @Query("appid") Object appId, @Query("secret") Object secret,
                             @Query("code") String code, @Query("grant_type") String grantType);

    @GET
    Observable<JSONObject> a(@Url String url, @Query("access_token") String accessToken, @Query("openid") String openId);
}
