/*
 * Runs once OneKeyBindHelper lets the flow continue. continues() builds a share payload and opens
 * the /notice/share/pop route with it. It then reads back whether a forward and a comment
 * succeeded. Each success raises the matching counter on infoJson and hands that same object to
 * the controller's adapter model, so the item is changed in place.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.SafeJsonGetters

internal class SharePopContinuation(
        private val controller: MineLikeController,
        private val infoJson: JSONObject,
        private val cardJson: JSONObject,
        private val authorJson: JSONObject,
        private val activity: Activity) : OneKeyBindHelper.ContinueCallback{

    override fun continues() {

        // Read once and used both as the payload type and to choose which encrypt value privacy is
        // compared with.
        val worksType = SafeJsonGetters.c(infoJson, "works_type", true)

        // The sources are the reverse of ShareContinuation: cover, abstract, title and message
        // come from cardJson, while id, uri and has_video come from infoJson.
        val jsonObject = JSONObject().apply {
            this["cover"] = SafeJsonGetters.a(cardJson, "cover_image", true)
            this["id"] = SafeJsonGetters.a(infoJson, "mask_id", true)
            this["abstract"] = SafeJsonGetters.a(cardJson, "app_description", true)
            this["title"] = SafeJsonGetters.a(cardJson, "app_title", true)
            this["uri"] = SafeJsonGetters.a(infoJson, "detail_uri", true)
            this["type"] = worksType
            this["has_video"] = SafeJsonGetters.e(infoJson, "card_has_video", true)
            this["message"] = SafeJsonGetters.a(cardJson, "title", true)
            this["author_id"] = SafeJsonGetters.a(authorJson, "id", true)
            this["author_name"] = SafeJsonGetters.a(authorJson, "nickname", true)
            this["author_avatar"] = SafeJsonGetters.a(authorJson, "head_img_url", true)
            // Albums use their own privacy values
            this["is_encrypt"] = SafeJsonGetters.c(infoJson, "privacy", true) == when (worksType) {
                WorksType.Album.value() -> AlbumPrivacy.ENCRYPT.value()
                else -> Privacy.ENCRYPT.value()
            }
        }

        // isShowComment is true only when the value obtained for enable_comment is above zero.
        val enableComment = SafeJsonGetters.b(infoJson, "enable_comment", true,1)>0

        val bundle = Bundle().apply {
            putSerializable("data", jsonObject)
            putInt("from", 2)
            putString("trace_entry", "share_dynamic_praised")
            putBoolean("isShowComment", enableComment)
        }

        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle,object :ActivityResultCallback{
            override fun onResult(result: ActivityResult) {
                if (result.isOk) {
                    val data = result.data?.getSerializableExtra("forwardResult")
                    // A missing extra, or anything that is not a Map, is skipped without any
                    // update.
                    if (data is Map<*, *>) {
                        val maps = data as Map<String?, *>
                        // as? turns a missing key or a non-Boolean value into null, and the ==
                        // true checks below treat null as failure.
                        val isForwardSuccess = maps["isForwardSuccess"] as? Boolean
                        val isCommentSuccess = maps["isCommentSuccess"] as? Boolean
                        if (isForwardSuccess == true) {
                            infoJson["share_count"] = SafeJsonGetters.c(infoJson, "share_count", true) + 1
                            controller.model.adapterModel.updateItem(infoJson)
                        }
                        // The two checks are independent: if both succeed, both counters rise and
                        // updateItem runs twice.
                        if (isCommentSuccess == true) {
                            infoJson["comment_count"] = SafeJsonGetters.c(infoJson, "comment_count", true) + 1
                            controller.model.adapterModel.updateItem(infoJson)
                        }
                    }
                }
            }

        })
    }
}
