/*
 * Implements the continue callback of OneKeyBindHelper. continues() copies cover, title,
 * description, author and work fields from three fastjson objects into one share payload, stores
 * it in a Bundle under "data" and routes to the share page for a result. The result callback
 * changes workData in place, so the raised share count is the value that updateItem passes back
 * into the controller's content list.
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
 * Opens the share page for a card and increments its share count when the page
 * returns RESULT_OK.
 */
internal class ShareCallback internal constructor(
    private val controller: HomeShortContentController,
    private val appInfo: JSONObject,
    private val workData: JSONObject,
    private val authorInfo: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        val shareData = JSONObject().apply {
            put("cover", SafeJsonGetters.a(appInfo, "cover_image", true))
            // The payload id is the work's mask_id, not an id field; message takes appInfo's
            // title, while title takes app_title.
            put("id", SafeJsonGetters.a(workData, "mask_id", true))
            put("abstract", SafeJsonGetters.a(appInfo, "app_description", true))
            put("title", SafeJsonGetters.a(appInfo, "app_title", true))
            put("uri", SafeJsonGetters.a(workData, "detail_uri", true))
            put("type", workData.getIntValue("works_type"))
            put("has_video", SafeJsonGetters.e(workData, "card_has_video", true))
            put("message", SafeJsonGetters.a(appInfo, "title", true))
            put("author_id", SafeJsonGetters.a(authorInfo, "id", true))
            put("author_name", SafeJsonGetters.a(authorInfo, "nickname", true))
            put("author_avatar", SafeJsonGetters.a(authorInfo, "head_img_url", true))
        }
        // fastjson's JSONObject implements Serializable, which is what lets the whole payload
        // travel in the Bundle.
        val bundle = Bundle().apply { putSerializable("data", shareData) }
        RouterWrapper.startActivityForResult(
            activity,
            "/notice/share",
            bundle,
            object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The current count is read from workData itself, so each successful share
                        // adds one, e.g. 4 becomes 5; any other result code leaves it unchanged.
                        val shareCount = SafeJsonGetters.c(workData, "share_count", true) + 1
                        workData.put("share_count", shareCount)
                        controller.model.contentList.updateItem(workData)
                    }
                }
            }
        )
    }
}
