/*
 * Once the bind check continues, this builds a share payload from the share, work and author
 * objects and opens the /notice/share route for a result. On success it raises the work's share
 * count and refreshes its row. The payload JSONObject goes into the Bundle as a Serializable under
 * "data".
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

class MineFollowingShareCallback(
    private val controller: MineFollowingController,
    private val share: JSONObject,
    private val work: JSONObject,
    private val author: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback{
    override fun continues() {
        val data = JSONObject().apply {
            this["cover"] = SafeJsonGetters.a(share, "cover_image", true)
            this["id"] = SafeJsonGetters.a(work, "mask_id", true)
            this["abstract"] = SafeJsonGetters.a(share, "app_description", true)
            this["title"] = SafeJsonGetters.a(share, "app_title", true)
            this["uri"] = SafeJsonGetters.a(work, "detail_uri", true)
            // Read straight from work, unlike SharePopCallback, which goes through SafeJsonGetters.
            this["type"] = work.getIntValue("works_type")
            this["has_video"] = SafeJsonGetters.e(work, "card_has_video", true)
            this["message"] = SafeJsonGetters.a(share, "title", true)

            // Author fields come from the separate author object, not from work.
            this["author_id"] = SafeJsonGetters.a(author, "id", true)
            this["author_name"] = SafeJsonGetters.a(author, "nickname", true)
            this["author_avatar"] = SafeJsonGetters.a(author, "head_img_url", true)
        }
        val parmas = Bundle().apply {
            putSerializable("data", data)
        }
        RouterWrapper.startActivityForResult(activity,"/notice/share", parmas, object :AvoidOnResultHelper.ResultCallback{
            override fun onResult(resultCode: Int, data: Intent?) {
                // Any result code other than RESULT_OK, including a cancel, leaves work untouched.
                if (resultCode == Activity.RESULT_OK) {
                    (work as MutableMap<String, Any?>).put("share_count", SafeJsonGetters.c(work, "share_count", true) + 1)
                    controller.model.adapterModel.updateItem(work)
                }
            }
        })
    }
}
