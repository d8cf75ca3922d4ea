package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Author (other user's home page) endpoints.
 */
public interface UserService {

    @POST("user/author/info")
    Observable<JSONObject> getAuthorInfo(@Body Object body);

    /** Sets the note name shown for an author. */
    @POST("user/author/memo-name")
    Observable<JSONObject> updateMemoName(@Body Object body);
}
