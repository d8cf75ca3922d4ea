/*
 * Declares Retrofit POST endpoints for the recycle bin, each taking a fastjson JSONObject body.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.RecycleBinBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every call subscribes on the primary executor (3). Since observeOn 1 differs from 3, results are
 * delivered through AndroidSchedulers.mainThread().
 */
interface RecycleBinService {

    /**
     * The response is emitted as a raw JSONObject, unlike the two batch calls, which map to
     * RecycleBinBean.
     */
    @POST("go/recycle_bin/refresh-expired-status")
    @RxSubscribe(subscribeTo = 3, observeOn = 1)
    fun refreshExpiredStatus(@Body body: JSONObject): Observable<JSONObject>

    /**
     * Batch recover and batch delete have identical signatures and differ only in path.
     */
    @POST("go/works/batch-recover")
    @RxSubscribe(subscribeTo = 3, observeOn = 1)
    fun recoverAllWorks(@Body body: JSONObject): Observable<RecycleBinBean>

    @POST("go/works/batch-delete")
    @RxSubscribe(subscribeTo = 3, observeOn = 1)
    fun removeAllWorks(@Body body: JSONObject): Observable<RecycleBinBean>
}
