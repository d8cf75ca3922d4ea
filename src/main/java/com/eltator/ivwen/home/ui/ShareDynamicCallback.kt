/*
 * Builds the same share payload from the card's app, work and author objects as the plain share
 * page does, but routes to the share popup with extra Bundle keys and a callback that receives an
 * ActivityResult. The popup's reply is read from the forwardResult extra as a map. Its two flags
 * decide which counters in workData grow, and each counter change is followed by a push through
 * the controller's content list.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * Opens the share popup for a dynamic card and increments its share or comment
 * count when the popup reports a successful forward or comment.
 */
internal class ShareDynamicCallback internal constructor(
    private val controller: HomeShortContentController,
    private val appInfo: JSONObject,
    private val workData: JSONObject,
    private val authorInfo: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {

    /**
     * Builds the share payload from the card's app, work and author objects, then opens the share
     * popup with the comment option unless the work's enable_comment is 0.
     */
    override fun continues() {
        val shareData = JSONObject().apply {
            put("cover", SafeJsonGetters.a(appInfo, "cover_image", true))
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
        val bundle = Bundle().apply {
            putSerializable("data", shareData)
            putInt("from", 2)
            putString("trace_entry", "share_dynamic_talk_sauare_card")
            // Any enable_comment value above zero shows the comment option; zero or a negative
            // value hides it.
            putBoolean("isShowComment", SafeJsonGetters.b(workData, "enable_comment", true, 1) > 0)
        }
        RouterWrapper.startActivityForCallBack(
            activity,
            "/notice/share/pop",
            bundle,
            object : ActivityResultCallback {
                override fun onResult(result: ActivityResult) {
                    if (result.isOk()) {
                        // If result.data is null, resultMap is null, the map check fails and
                        // nothing is updated.
                        val resultMap = result.data?.getSerializableExtra("forwardResult")
                        val cast = if (resultMap is Map<*, *>) resultMap else null
                        if (cast != null) {
                            // Flags that are missing or not Boolean come back null from the safe
                            // casts and count as false.
                            val isForwardSuccess = cast["isForwardSuccess"] as? Boolean
                            val isCommentSuccess = cast["isCommentSuccess"] as? Boolean
                            // The two checks are independent: a reply with both flags true raises
                            // share_count and comment_count, e.g. 3 and 7 become 4 and 8, and
                            // calls updateItem twice.
                            if (isForwardSuccess == true) {
                                val shareCount = SafeJsonGetters.c(workData, "share_count", true) + 1
                                workData.put("share_count", shareCount)
                                // updateItem receives the same workData object, which now holds
                                // the new count.
                                controller.model.contentList.updateItem(workData)
                            }
                            if (isCommentSuccess == true) {
                                val commentCount = SafeJsonGetters.c(workData, "comment_count", true) + 1
                                workData.put("comment_count", commentCount)
                                controller.model.contentList.updateItem(workData)
                            }
                        }
                    }
                }
            }
        )
    }
}
