package com.umeng.apm.monitor;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Plain file download (puzzle images and other resources) from a full URL.
 */
public interface FileDownloadService {

    @Streaming
    @GET
    Observable<ResponseBody> a(@Url String url);
}
