package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * App configuration endpoints.
 */
public interface ConfigApi {

    /** Recommended creation entries (hot and activity) of the create tab. */
    @POST("config/creation/rcmd")
    Observable<JSONObject> getCreationRcmd(@Body Object body);
}
