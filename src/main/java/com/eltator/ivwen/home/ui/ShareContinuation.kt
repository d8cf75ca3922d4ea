/*
 * Runs once OneKeyBindHelper lets the flow continue. continues() builds a share payload from three
 * JSON objects and opens the /notice/share route with it. On an OK result it raises the card's
 * share count and hands that same cardJson object to the controller's adapter model, so the change
 * is made to the item in place.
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

internal class ShareContinuation(
        private val controller: MineLikeController,
        private val infoJson: JSONObject,
        private val cardJson: JSONObject,
        private val authorJson: JSONObject,
        private val activity: Activity) : OneKeyBindHelper.ContinueCallback{

    override fun continues() {

        // cover, abstract, title and message come from infoJson; id, uri, type and has_video come
        // from cardJson; the author fields come from authorJson.
        val jsonObject = JSONObject().apply {
            this["cover"] = SafeJsonGetters.a(infoJson, "cover_image", true)
            this["id"] = SafeJsonGetters.a(cardJson, "mask_id", true)
            this["abstract"] = SafeJsonGetters.a(infoJson, "app_description", true)
            this["title"] = SafeJsonGetters.a(infoJson, "app_title", true)
            this["uri"] = SafeJsonGetters.a(cardJson, "detail_uri", true)
            // fastjson's getIntValue yields 0 when works_type is absent.
            this["type"] = cardJson.getIntValue("works_type")
            this["has_video"] = SafeJsonGetters.e(cardJson, "card_has_video", true)
            this["message"] = SafeJsonGetters.a(infoJson, "title", true)
            this["author_id"] = SafeJsonGetters.a(authorJson, "id", true)
            this["author_name"] = SafeJsonGetters.a(authorJson, "nickname", true)
            this["author_avatar"] = SafeJsonGetters.a(authorJson, "head_img_url", true)
        }

        val bundle = Bundle().apply {
            putSerializable("data", jsonObject)
        }

        RouterWrapper.startActivityForResult(activity, "/notice/share", bundle,object :AvoidOnResultHelper.ResultCallback{
            override fun onResult(resultCode: Int, data: Intent?) {
                // Only RESULT_OK counts; a cancelled or failed return leaves the count unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    cardJson["share_count"] = SafeJsonGetters.c(cardJson, "share_count", true) + 1
                    controller.model.adapterModel.updateItem(cardJson)
                }
            }
        })
    }
}
