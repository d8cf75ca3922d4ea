/*
 * When continues is called, it builds a share payload from the card, share and author JSON and
 * opens the share route for a result. On RESULT_OK it adds one to share_count on shareJson and
 * gives that same object to the model's adapter so the card redraws.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.SafeJsonGetters

internal class ShareResultCallback(
    private val controller: HomeTalkDetailController,
    private val cardJson: JSONObject,
    private val shareJson: JSONObject,
    private val authorJson: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val json = JSONObject().apply {
            put("cover", SafeJsonGetters.a(cardJson, "cover_image", true))
            put("", SafeJsonGetters.a(shareJson, "mask_id", true))
            put("abstract", SafeJsonGetters.a(cardJson, "app_description", true))
            put("title", SafeJsonGetters.a(cardJson, "app_title", true))
            put("uri", SafeJsonGetters.a(shareJson, "detail_uri", true))
            // The type is read with getIntValue directly, so a missing works_type is sent as 0.
            put("type", shareJson.getIntValue("works_type"))
            put("has_video", SafeJsonGetters.e(shareJson, "card_has_video", true))
            put("message", SafeJsonGetters.a(cardJson, "title", true))
            put("author_id", SafeJsonGetters.a(authorJson, "", true))
            put("author_name", SafeJsonGetters.a(authorJson, "nickname", true))
            put("author_avatar", SafeJsonGetters.a(authorJson, "head_img_url", true))
            // putAll runs last, so entries from the source-key map for detail_uri replace any keys
            // of the same name set above.
            putAll(
                RouterWrapper.getSourceKeyMap(
                    url = SafeJsonGetters.a(
                        shareJson,
                        "detail_uri",
                        true
                    )
                )
            )
        }
        val bundle = Bundle().apply {
            putSerializable("data", json)
        }
        RouterWrapper.startActivityForResult(
            activity, "/notice/share", bundle
        ) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                shareJson.put(
                    "share_count",
                    SafeJsonGetters.c(
                        shareJson,
                        "share_count",
                        true
                    ) + 1
                )
                controller.model.adapter.update(shareJson)
            }
        }
    }
}
