package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Music favourites.
 */
public interface MusicFavoriteApi {

    @POST("music/collect")
    Observable<JSONObject> a(@Body Object body);

    @POST("music/collect/cancel")
    Observable<JSONObject> b(@Body Object body);
}
