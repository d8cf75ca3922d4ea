package com.umeng.apm.monitor;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Calls an advertiser's tracking URL (impression or click report); the answer is ignored.
 */
public interface AdTrackingUrlApi {

    @GET
    Observable<ResponseBody> a(@Url String url);
}
