package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Editor store endpoints: themes (templates) and the user's templates. Every call posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
public interface EditorTemplateApi {

    /** from requestThemes */
    @POST("editor/themes")
    Observable<JSONObject> a(@Body Object body);

    /** from requestThemes */
    @POST("editor/templates")
    Observable<JSONObject> c(@Body Object body);

    /** from requestThemes */
    @POST("editor/user-templates")
    Observable<JSONObject> g(@Body Object body);
}
