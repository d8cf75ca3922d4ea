package com.eltator.ivwen.mpmine.works.container.setting

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Changes a collection's name, cover and description (container_id, container_name, cover_img_url, desc). */
interface ContainerSettingApi {
    @POST("works/container/update")
    fun update(@Body body: JSONObject): Observable<JSONObject>
}
