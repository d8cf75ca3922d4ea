/*
 * Builds a share payload like MineFollowingShareCallback, but also marks encryption, opens the
 * /notice/share/pop route with extra options and reads back a forwardResult map. Forward and
 * comment outcomes are handled separately. One result can therefore raise the share count, the
 * comment count, or both, and each raise is followed by an updateItem call on the same work
 * object.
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

class MineFollowingSharePopCallback(
    private val controller: MineFollowingController,
    private val work: JSONObject,
    private val share: JSONObject,
    private val author: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback{
    override fun continues() {
        // type is read once and reused, both for the payload and to choose which privacy enum
        // marks encryption.
        val type = SafeJsonGetters.c(work, "works_type", true)
        val data = JSONObject().apply {
            this["cover"] = SafeJsonGetters.a(share, "cover_image", true)
            this["id"] = SafeJsonGetters.a(work, "mask_id", true)
            this["abstract"] = SafeJsonGetters.a(share, "app_description", true)
            this["title"] = SafeJsonGetters.a(share, "app_title", true)
            this["uri"] = SafeJsonGetters.a(work, "detail_uri", true)
            this["type"] = type
            this["has_video"] = SafeJsonGetters.e(work, "card_has_video", true)
            this["message"] = SafeJsonGetters.a(share, "title", true)
            //作者信息
            this["author_id"] = SafeJsonGetters.a(author, "id", true)
            this["author_name"] = SafeJsonGetters.a(author, "nickname", true)
            this["author_avatar"] = SafeJsonGetters.a(author, "head_img_url", true)
            // Albums compare privacy against AlbumPrivacy.ENCRYPT and other works against
            // Privacy.ENCRYPT; a match gives true, anything else false.
            this["is_encrypt"] = if (SafeJsonGetters.c(work, "privacy", true) == if (type == WorksType.Album.value()) AlbumPrivacy.ENCRYPT.value() else Privacy.ENCRYPT.value()) true else false
        }
        //是否展示评论列表
        val isShowComment = SafeJsonGetters.b(work, "enable_comment", true, 1) > 0
        val parmas = Bundle().apply {
            putSerializable("data", data)
            putInt("from", 2)
            putString("trace_entry", if (controller.model.isAnother) "share_dynamic_other_dynamic" else "share_dynamic_my_dynamic")
            putBoolean("isShowComment", isShowComment)
        }
        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", parmas, object : ActivityResultCallback{
            override fun onResult(result: ActivityResult) {
                if (result.isOk) {
                    val data = result.data?.getSerializableExtra("forwardResult")
                    // A missing extra or one that is not a Map is ignored; keys must be Strings,
                    // and a flag that is absent or not a Boolean counts as false.
                    if (data != null && data is Map<*, *>) {
                        val forwardResultMap: Map<String, Any>? = data as? Map<String, Any>
                        val isForwardSuccess = forwardResultMap?.get("isForwardSuccess") as? Boolean ?: false
                        val isCommentSuccess = forwardResultMap?.get("isCommentSuccess") as? Boolean ?: false
                        if (isForwardSuccess == true) {
                            (work as MutableMap<String, Any?>).put("share_count", SafeJsonGetters.c(work, "share_count", true) + 1)
                            controller.model.adapterModel.updateItem(work)
                        }
                        if (isCommentSuccess == true) {
                            (work as MutableMap<String, Any?>).put("comment_count", SafeJsonGetters.c(work, "comment_count", true) + 1)
                            controller.model.adapterModel.updateItem(work)
                        }
                    }
                }
            }
        })
    }
}
