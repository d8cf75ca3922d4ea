/*
 * continues copies fields from the content, works and author JSON objects into one flat share
 * payload and routes to /notice/share with it in a Bundle. If that page returns RESULT_OK, the
 * works object's share_count goes up by one. The changed works object is then passed to the
 * controller's list model so the row can refresh.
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

/**
 * Opens the notice share page for a work and increments its share count when sharing succeeds.
 */
internal class ShareNoticeContinuation(val controller: HomeVideoController,
                                       val content: JSONObject,
                                       val works: JSONObject,
                                       val author: JSONObject,
                                       val activity: Activity) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val shareData = JSONObject()
        shareData["cover"] = SafeJsonGetters.a(content, "cover_image", true)
        shareData["id"] = SafeJsonGetters.a(works, "mask_id", true)
        shareData["abstract"] = SafeJsonGetters.a(content, "app_description", true)
        shareData["title"] = SafeJsonGetters.a(content, "app_title", true)
        shareData["uri"] = SafeJsonGetters.a(works, "detail_uri", true)
        // type is read with getIntValue rather than SafeJsonGetters, so a missing works_type
        // becomes 0.
        shareData["type"] = works.getIntValue("works_type")
        shareData["has_video"] = SafeJsonGetters.e(works, "card_has_video", true)
        shareData["message"] = SafeJsonGetters.a(content, "title", true)
        shareData["author_id"] = SafeJsonGetters.a(author, "id", true)
        shareData["author_name"] = SafeJsonGetters.a(author, "nickname", true)
        shareData["author_avatar"] = SafeJsonGetters.a(author, "head_img_url", true)
        val bundle = Bundle()
        bundle.putSerializable("data", shareData)
        RouterWrapper.startActivityForResult(activity, "/notice/share", bundle, object : AvoidOnResultHelper.ResultCallback {
            override fun onResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    // works is changed in place, so the object given to updateItem carries the new
                    // count. For example, a share_count of 7 becomes 8. Any other result code
                    // leaves works unchanged.
                    works["share_count"] = SafeJsonGetters.c(works, "share_count", true) + 1
                    controller.model.getListModel().updateItem(works)
                }
            }
        })
    }
}
