/*
 * When continues is called, it builds a share payload from the card, share and author JSON and
 * opens the share pop-up route with it. On an OK result it raises the card's share count, comment
 * count, or both. The same cardJson instance is changed in place and then given to the model's
 * adapter, so the list shows the new counts without reloading.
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

internal class NoticeShareCallback(
    private val controller: HomeTalkDetailController,
    private val cardJson: JSONObject,
    private val shareJson: JSONObject,
    private val authorJson: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        // works_type is read once and used twice: as the payload's type, and to choose which
        // encrypt value privacy is compared against.
        val works_type = SafeJsonGetters.c(cardJson, "works_type", true)
        val json = JSONObject().apply {
            put("cover", SafeJsonGetters.a(shareJson, "cover_image", true))
            put("", SafeJsonGetters.a(cardJson, "mask_id", true))
            put("abstract", SafeJsonGetters.a(shareJson, "app_description", true))
            put("title", SafeJsonGetters.a(shareJson, "app_title", true))
            put("uri", SafeJsonGetters.a(cardJson, "detail_uri", true))
            put("type", works_type)
            put("has_video", SafeJsonGetters.e(cardJson, "card_has_video", true))
            put("message", SafeJsonGetters.a(shareJson, "title", true))
            put("author_id", SafeJsonGetters.a(authorJson, "", true))
            put("author_name", SafeJsonGetters.a(authorJson, "nickname", true))
            put("author_avatar", SafeJsonGetters.a(authorJson, "head_img_url", true))
            // is_encrypt is true only when privacy equals the encrypt value of the enum that fits
            // the type. An album is compared with AlbumPrivacy.ENCRYPT, and any other type with
            // Privacy.ENCRYPT.
            put(
                "is_encrypt",
                SafeJsonGetters.c(cardJson, "privacy", true) == if (works_type == WorksType.Album.value()) AlbumPrivacy.ENCRYPT.value() else Privacy.ENCRYPT.value()
            )
            // putAll runs last, so any key in the source-key map built from detail_uri replaces a
            // key of the same name set above.
            putAll(
                RouterWrapper.getSourceKeyMap(
                    url = SafeJsonGetters.a(
                        cardJson,
                        "detail_uri",
                        true
                    )
                )
            )
        }
        // Comments are offered in the pop-up only when the enable_comment value read is greater
        // than zero.
        val isShowComment = SafeJsonGetters.b(cardJson, "enable_comment", true, 1) > 0
        val bundle = Bundle().apply {
            putSerializable("data", json)
            putInt("from", 2)
            putString("trace_entry", controller.model.traceEntry)
            putBoolean("isShowComment", isShowComment)
        }
        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle, object :
            ActivityResultCallback {
            override fun onResult(result: ActivityResult) {
                if (result.isOk()) {
                    val data = result.data
                    // The pop-up reports back through a serializable map under forwardResult.
                    // Anything that is not a Map is ignored. Each flag counts only when it is
                    // exactly true, so a null or non-Boolean value leaves the counts alone.
                    val forwardResult = data?.getSerializableExtra("forwardResult")
                    if (forwardResult is Map<*, *>) {
                        val isForwardSuccess = forwardResult["isForwardSuccess"] as? Boolean
                        val isCommentSuccess = forwardResult["isCommentSuccess"] as? Boolean
                        // If both flags are true, the same card is pushed to the adapter twice,
                        // once for each counter.
                        if (isForwardSuccess == true) {
                            cardJson.put(
                                "share_count",
                                SafeJsonGetters.c(cardJson, "share_count", true) + 1
                            )
                            controller.model.adapter.update(cardJson)
                        }
                        if (isCommentSuccess == true) {
                            cardJson.put(
                                "comment_count",
                                SafeJsonGetters.c(cardJson, "comment_count", true) + 1
                            )
                            controller.model.adapter.update(cardJson)
                        }
                    }
                }
            }
        })
    }

}
