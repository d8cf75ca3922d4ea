/*
 * Opens the share pop-up for a work once OneKeyBindHelper calls continues. It builds the same
 * share payload as MineCourseShareCallback, plus an encryption flag. It adds the source, trace
 * entry and comment option to the bundle and starts the route for a callback. When the pop-up
 * reports success, the forward and comment outcomes in its result each raise one counter on the
 * work and refresh it in the adapter model.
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

internal class SharePopCallback(private val controller: MineCourseController,
                                private val work: JSONObject,
                                private val card: JSONObject,
                                private val author: JSONObject,
                                private val activity: Activity) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        // Read once and reused, both as the payload type and to choose which encrypt code the
        // privacy value is compared with.
        val worksType = SafeJsonGetters.c(work, "works_type", true)
        val data = JSONObject()
        data["cover"] = SafeJsonGetters.a(card, "cover_image", true)
        data["id"] = SafeJsonGetters.a(work, "mask_id", true)
        data["abstract"] = SafeJsonGetters.a(card, "app_description", true)
        data["title"] = SafeJsonGetters.a(card, "app_title", true)
        data["uri"] = SafeJsonGetters.a(work, "detail_uri", true)
        data["type"] = worksType
        data["has_video"] = SafeJsonGetters.e(work, "card_has_video", true)
        data["message"] = SafeJsonGetters.a(card, "title", true)
        data["author_id"] = SafeJsonGetters.a(author, "id", true)
        data["author_name"] = SafeJsonGetters.a(author, "nickname", true)
        data["author_avatar"] = SafeJsonGetters.a(author, "head_img_url", true)
        // Albums and other works use different privacy codes for "encrypted"
        data["is_encrypt"] = SafeJsonGetters.c(work, "privacy", true) ==
                if (worksType == WorksType.Album.value()) AlbumPrivacy.ENCRYPT.value()
                else Privacy.ENCRYPT.value()
        // The comment option is shown only when the value read for enable_comment is above zero;
        // zero or below hides it.
        val showComment = (SafeJsonGetters.b(work, "enable_comment", true, 1)) > 0
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        bundle.putInt("from", 2)
        // Chosen by controller.model.isAnother: true gives the other_dynamic entry and false gives
        // the my_dynamic one.
        bundle.putString("trace_entry",
                if (controller.model.isAnother) "share_dynamic_other_dynamic"
                else "share_dynamic_my_dynamic")
        bundle.putBoolean("isShowComment", showComment)
        RouterWrapper.startActivityForCallBack(
                activity,
                "/notice/share/pop",
                bundle,
                object : ActivityResultCallback {
                    override fun onResult(result: ActivityResult) {
                        if (result.isOk()) {
                            // This data is the result Intent, and it shadows the payload built
                            // above.
                            val data = result.data
                            val forwardResult = data?.getSerializableExtra("forwardResult")
                            if (forwardResult != null) {
                                // Anything that is not a Map is ignored. Each flag counts only
                                // when it is a Boolean true, so null or any other type changes
                                // nothing.
                                if (forwardResult is Map<*, *>) {
                                    val isForwardSuccess = forwardResult["isForwardSuccess"] as? Boolean
                                    val isCommentSuccess = forwardResult["isCommentSuccess"] as? Boolean
                                    // The two flags are handled independently. With both true,
                                    // share_count 3 becomes 4, comment_count 7 becomes 8, and
                                    // updateItem runs twice on the same work.
                                    if (isForwardSuccess == true) {
                                        work["share_count"] = SafeJsonGetters.c(work, "share_count", true) + 1
                                        controller.model.adapterModel.updateItem(work)
                                    }
                                    if (isCommentSuccess == true) {
                                        work["comment_count"] = SafeJsonGetters.c(work, "comment_count", true) + 1
                                        controller.model.adapterModel.updateItem(work)
                                    }
                                }
                            }
                        }
                    }
                })
    }
}
