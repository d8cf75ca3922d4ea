/*
 * Continuation that opens the share pop-up and applies its reported outcome to one list item.
 * continues builds the same kind of payload as the plain share flow, adds an is_encrypt flag and
 * comment visibility, and routes to /notice/share/pop through
 * RouterWrapper.startActivityForCallBack. When the result is OK and carries a forwardResult map,
 * share_count and comment_count on item are each raised on their own, and the controller's adapter
 * model is updated after each change.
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

class MineFavSharePopCallback(
        private val controller: MineFavController,
        private val item: JSONObject,
        private val shareInfo: JSONObject,
        private val author: JSONObject,
        private val activity: Activity) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        // works_type is read once and reused both as the payload type and to pick which encrypt
        // code the privacy value is compared with.
        val workType = SafeJsonGetters.c(item, "works_type", true)

        val data = JSONObject().apply {
            put("cover", SafeJsonGetters.a(shareInfo, "cover_image", true))
            put("id", SafeJsonGetters.a(item, "mask_id", true))
            put("abstract", SafeJsonGetters.a(shareInfo, "app_description", true))
            put("title", SafeJsonGetters.a(shareInfo, "app_title", true))
            put("uri", SafeJsonGetters.a(item, "detail_uri", true))
            put("type", workType)
            put("has_video", SafeJsonGetters.e(item, "card_has_video", true))
            put("message", SafeJsonGetters.a(shareInfo, "title", true))
            put("author_id", SafeJsonGetters.a(author, "id", true))
            put("author_name", SafeJsonGetters.a(author, "nickname", true))
            put("author_avatar", SafeJsonGetters.a(author, "head_img_url", true))
            // albums and other works use different privacy codes for "encrypted"
            put("is_encrypt", SafeJsonGetters.c(item, "privacy", true) ==
                    if (workType == WorksType.Album.value()) AlbumPrivacy.ENCRYPT.value() else Privacy.ENCRYPT.value())
        }
        // The comment option is marked as shown only when the value SafeJsonGetters.b returns for
        // enable_comment is positive.
        val isShowComment = SafeJsonGetters.b(item, "enable_comment", true, 1) > 0

        val bundle = Bundle().apply {
            putSerializable("data", data)
            putInt("from", 2)
            putBoolean("isShowComment", isShowComment)
        }

        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle, object : ActivityResultCallback {
            override fun onResult(result: ActivityResult) {
                if (result.isOk) {
                    // forwardResult must arrive as a serializable Map; no data, a missing extra or
                    // any other type skips both counters.
                    val isForwardSuccess: Any? = result.data?.getSerializableExtra("forwardResult")
                    if (isForwardSuccess != null && isForwardSuccess is Map<*, *>) {
                        val map = isForwardSuccess as Map<*, *>?
                        val isForward = map!!["isForwardSuccess"] as? Boolean
                        val isComment = map["isCommentSuccess"] as? Boolean
                        if (isForward == true) {
                            item.put("share_count", SafeJsonGetters.c(item, "share_count", true)+1) //直接修改数据
                            controller.model.adapterModel.updateItem(item)
                        }
                        // Checked apart from forwarding, so a pop-up that both forwards and
                        // comments raises both counts and calls updateItem twice.
                        if (isComment == true) {
                            item.put("comment_count", SafeJsonGetters.c(item, "comment_count", true)+1) //直接修改数据
                            controller.model.adapterModel.updateItem(item)
                        }
                    }
                }
            }
        })
    }
}
