package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Music endpoints.
 */
public interface MusicService {

    /** Reports that a music track was listened to. */
    @POST("music/listen/report")
    Observable<JSONObject> reportMusicListen(@Body Object body);
}
