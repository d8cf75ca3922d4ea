package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Black list endpoints of the mine pages. Every call posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
public interface UserBlacklistService {

    /** from onLoadMore, onRefresh */
    @POST("user/blacklist")
    Observable<JSONObject> b(@Body Object body);

    /** from doBlack */
    @POST("user/blacklist/add")
    Observable<JSONObject> c(@Body Object body);
}
