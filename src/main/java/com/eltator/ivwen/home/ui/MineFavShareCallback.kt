/*
 * Continuation that builds a share payload and opens the share screen for a result. When continues
 * runs, fields from shareInfo, item and author are copied through SafeJsonGetters into one
 * JSONObject, wrapped in a Bundle under "data" and routed to /notice/share. A successful result
 * changes item in place and hands it to the controller's adapter model, so the shown count changes
 * without reloading the list.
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

class MineFavShareCallback(
        private val controller: MineFavController,
        private val shareInfo: JSONObject,
        private val item: JSONObject,
        private val author: JSONObject,
        private val activity: Activity) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        val data = JSONObject().apply {
            put("cover", SafeJsonGetters.a(shareInfo, "cover_image", true))
            put("id", SafeJsonGetters.a(item, "mask_id", true))
            put("abstract", SafeJsonGetters.a(shareInfo, "app_description", true))
            put("title", SafeJsonGetters.a(shareInfo, "app_title", true))
            put("uri", SafeJsonGetters.a(item, "detail_uri", true))
            // type comes from fastjson getIntValue, which gives 0 when works_type is absent.
            put("type", item.getIntValue("works_type"))
            put("has_video", SafeJsonGetters.e(item, "card_has_video", true))
            put("message", SafeJsonGetters.a(shareInfo, "title", true))
            put("author_id", SafeJsonGetters.a(author, "id", true))
            put("author_name", SafeJsonGetters.a(author, "nickname", true))
            put("author_avatar", SafeJsonGetters.a(author, "head_img_url", true))
        }
        val bundle = Bundle().apply {
            putSerializable("data", data)
        }
        RouterWrapper.startActivityForResult(activity, "/notice/share", bundle, object : AvoidOnResultHelper.ResultCallback {
            override fun onResult(resultCode: Int, data: Intent?) {
                // Only RESULT_OK counts as a share, and cancel or any other code leaves item
                // unchanged. Example: a share_count of 4 becomes 5, then updateItem receives that
                // same object.
                if (resultCode == Activity.RESULT_OK) {
                    item.put("share_count", SafeJsonGetters.c(item, "share_count", true)+1) //直接修改数据
                    controller.model.adapterModel.updateItem(item)
                }
            }
        })
    }
}
