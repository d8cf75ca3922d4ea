package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Search endpoints of users and topics. Every call posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
public interface ayj {

    /** from loadMoreSearchList, loadmore, search */
    @POST("search/users")
    Observable<JSONObject> a(@Body Object body);

    /** from suggest */
    @POST("search/suggest")
    Observable<JSONObject> b(@Body Object body);
}
