/*
 * Opens the share screen for a work once OneKeyBindHelper calls continues. It builds a share
 * payload from the card, work and author objects and sends it in a bundle through RouterWrapper.
 * On an OK result, it raises the work's share count and passes the changed object to the adapter
 * model.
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
 * The argument order is card, work, author, while SharePopCallback takes work first.
 */
internal class MineCourseShareCallback(private val controller: MineCourseController,
                             private val card: JSONObject,
                             private val work: JSONObject,
                             private val author: JSONObject,
                             private val activity: Activity) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        val data = JSONObject()
        data["cover"] = SafeJsonGetters.a(card, "cover_image", true)
        data["id"] = SafeJsonGetters.a(work, "mask_id", true)
        data["abstract"] = SafeJsonGetters.a(card, "app_description", true)
        data["title"] = SafeJsonGetters.a(card, "app_title", true)
        data["uri"] = SafeJsonGetters.a(work, "detail_uri", true)
        // getIntValue gives 0 when works_type is missing, unlike the other fields, which are read
        // through SafeJsonGetters.
        data["type"] = work.getIntValue("works_type")
        data["has_video"] = SafeJsonGetters.e(work, "card_has_video", true)
        data["message"] = SafeJsonGetters.a(card, "title", true)
        data["author_id"] = SafeJsonGetters.a(author, "id", true)
        data["author_name"] = SafeJsonGetters.a(author, "nickname", true)
        data["author_avatar"] = SafeJsonGetters.a(author, "head_img_url", true)
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        RouterWrapper.startActivityForResult(
                activity,
                "/notice/share",
                bundle,
                object : AvoidOnResultHelper.ResultCallback {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK) {
                            // The work is changed in place before updateItem receives that same
                            // object, so a share_count of 4 becomes 5. Any other result code
                            // leaves the work untouched.
                            work["share_count"] = SafeJsonGetters.c(work, "share_count", true) + 1
                            controller.model.adapterModel.updateItem(work)
                        }
                    }
                })
    }
}
