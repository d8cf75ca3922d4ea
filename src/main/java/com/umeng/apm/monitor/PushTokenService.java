package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Push token upload (the tokens of each push channel for the signed-in user or guest).
 */
public interface PushTokenService {

    @POST("device/push-token")
    Call<JSONObject> a(@Body Object body);
}
