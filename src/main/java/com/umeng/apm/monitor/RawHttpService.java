package com.umeng.apm.monitor;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Plain file download (fonts, templates) from a full URL.
 */
public interface RawHttpService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
