package com.eltator.ivwen.mpcommon.api;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Places (POI) around a point or by name, for the location an article or a live room shows. Each
 * call posts a JSON body and answers the server's envelope (code, msg, data: [poi...]);
 * a poi has name, address, latitude and longitude.
 */
public interface LocationService {

    /** Places near {latitude, longitude}, optionally matching keyword; paged by page. */
    @POST("location/poi/nearby")
    Observable<JSONObject> searchNearbyPOI(@Body JSONObject body);

    /** Places anywhere matching keyword (the caller's position ranks them); paged by page. */
    @POST("location/poi/search")
    Observable<JSONObject> searchAllPOI(@Body JSONObject body);
}
