package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.atx

internal class ShareResultCallback(
    private val controller: HomeTalkDetailController,
    private val cardJson: JSONObject,
    private val shareJson: JSONObject,
    private val authorJson: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val json = JSONObject().apply {
            put("cover", atx.a(cardJson, "cover_image", true))
            put("", atx.a(shareJson, "mask_id", true))
            put("abstract", atx.a(cardJson, "app_description", true))
            put("title", atx.a(cardJson, "app_title", true))
            put("uri", atx.a(shareJson, "detail_uri", true))
            put("type", shareJson.getIntValue("works_type"))
            put("has_video", atx.e(shareJson, "card_has_video", true))
            put("message", atx.a(cardJson, "title", true))
            put("author_id", atx.a(authorJson, "", true))
            put("author_name", atx.a(authorJson, "nickname", true))
            put("author_avatar", atx.a(authorJson, "head_img_url", true))
            putAll(
                RouterWrapper.getSourceKeyMap(
                    url = atx.a(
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
                    atx.c(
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
