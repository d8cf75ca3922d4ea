/*
 * Declares one POST to user/device that sends a JSONObject body, scheduled by RxSubscribe's
 * default values.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceInfoService {

    /**
     * 设置设备信息
     */
    @RxSubscribe
    @POST("user/device")
    fun setDeviceInfo(@Body value: JSONObject): Observable<JSONObject>


}
