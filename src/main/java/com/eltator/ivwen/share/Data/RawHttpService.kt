/*
 * Retrofit endpoint that fetches a caller-supplied absolute URL and returns the raw, unparsed
 * response body.
 */
package com.eltator.ivwen.share.Data

import com.umeng.apm.monitor.ProxyBypass
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface RawHttpService {

    @ProxyBypass
    @GET
    fun getCall(@Url url: String): Call<ResponseBody>
}
