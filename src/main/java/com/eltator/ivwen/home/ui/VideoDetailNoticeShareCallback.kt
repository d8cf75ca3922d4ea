/*
 * Continues a phone-bind flow by building the same share payload as the pop-up variant, without
 * is_encrypt, and opening "/notice/share" with an AvoidOnResultHelper callback. Any RESULT_OK
 * return counts as one share: share_count in the model's view data goes up by one and
 * refreshShareCount runs. There is no full refresh, and the returned Intent is not read.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.SafeJsonGetters

class VideoDetailNoticeShareCallback(private val view: VideoDetailView,
                          private val jsonShare: JSONObject,
                          private val jsonViewData: JSONObject,
                          private val jsonAuthor: JSONObject,
                          private val activity: Activity) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val jsonData = JSONObject()
        jsonData.put("cover", SafeJsonGetters.a(jsonShare, "cover_image", true))
        jsonData.put("id", SafeJsonGetters.a(jsonViewData, "mask_id", true))
        jsonData.put("abstract", SafeJsonGetters.a(jsonShare, "app_description", true))
        jsonData.put("title", SafeJsonGetters.a(jsonShare, "app_title", true))
        jsonData.put("uri", SafeJsonGetters.a(jsonViewData, "detail_uri", true))
        // The type is the sub works type when it is non-zero, otherwise the main works type.
        jsonData.put("type", if (view.model.getSubWorksType() != 0) view.model.getSubWorksType() else view.model.getWorksType())
        jsonData.put("has_video", true)
        jsonData.put("message", SafeJsonGetters.a(jsonShare, "title", true))

        jsonData.put("author_id", SafeJsonGetters.a(jsonAuthor, "id", true))
        jsonData.put("author_name", SafeJsonGetters.a(jsonAuthor, "nickname", true))
        jsonData.put("author_avatar", SafeJsonGetters.a(jsonAuthor, "head_img_url", true))

        // Only "data" is set; no "from" or "isShowComment" extras are added.
        var bundle = Bundle()
        bundle.putSerializable("data", jsonData)
        RouterWrapper.startActivityForResult(activity, "/notice/share", bundle,
                object : AvoidOnResultHelper.ResultCallback {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        // Canceled or other codes leave the count unchanged: share_count 3 stays 3
                        // unless the page returns OK, which makes it 4.
                        if (resultCode == Activity.RESULT_OK) {
                            val shareCount = SafeJsonGetters.c(view.model.getViewData(), "share_count", true) + 1
                            view.model.getViewData().put("share_count", shareCount)
                            view.model.refreshShareCount()
                        }
                    }
                })
    }
}
