package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.atx

/**
 * Display fields (cover, abstract, title, message) come from infoJson. The id, uri, type, video
 * flag and share_count come from cardJson.
 */
internal class ShareContinuation(
        private val controller: MineLikeController,
        private val infoJson: JSONObject,
        private val cardJson: JSONObject,
        private val authorJson: JSONObject,
        private val activity: Activity) : OneKeyBindHelper.ContinueCallback{

    override fun continues() {

        val jsonObject = JSONObject().apply {
            this["cover"] = atx.a(infoJson, "cover_image", true)
            this["id"] = atx.a(cardJson, "mask_id", true)
            this["abstract"] = atx.a(infoJson, "app_description", true)
            this["title"] = atx.a(infoJson, "app_title", true)
            this["uri"] = atx.a(cardJson, "detail_uri", true)
            this["type"] = cardJson.getIntValue("works_type")
            this["has_video"] = atx.e(cardJson, "card_has_video", true)
            this["message"] = atx.a(infoJson, "title", true)
            this["author_id"] = atx.a(authorJson, "id", true)
            this["author_name"] = atx.a(authorJson, "nickname", true)
            this["author_avatar"] = atx.a(authorJson, "head_img_url", true)
        }

        val bundle = Bundle().apply {
            putSerializable("data", jsonObject)
        }

        RouterWrapper.startActivityForResult(activity, "/notice/share", bundle,object :AvoidOnResultHelper.ResultCallback{
            override fun onResult(resultCode: Int, data: Intent?) {
                // Any OK result counts as one share, and the returned Intent is never read. For
                // example, share_count 4 becomes 5 and cardJson goes to the item updater.
                if (resultCode == Activity.RESULT_OK) {
                    cardJson["share_count"] = atx.c(cardJson, "share_count", true) + 1
                    controller.model.adapterModel.updateItem(cardJson)
                }
            }
        })
    }
}
