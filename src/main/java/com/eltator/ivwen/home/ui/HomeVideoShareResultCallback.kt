/*
 * Once OneKeyBindHelper lets the flow continue, builds a share payload from the card's view data,
 * content and author JSON, opens the share pop-up route and, on an OK result, raises counts on the
 * card. The same jsonViewData object is read for the payload, later changed in place, then handed
 * to the adapter model's updateItem so the list can show the new counts. Nothing changes on a
 * result that is not OK, or when forwardResult is absent or not a Map.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.SafeJsonGetters

// Share result callback

internal class HomeVideoShareResultCallback(
    private val controller: HomeVideoController,
    private val jsonViewData: JSONObject,
    private val content: JSONObject,
    private val author: JSONObject,
    private val activity: Activity,
) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        val workType = SafeJsonGetters.c(jsonViewData, "works_type", true)
        val shareContent = JSONObject()
        shareContent["cover"] = SafeJsonGetters.a(content, "cover_image", true)
        shareContent["id"] = SafeJsonGetters.a(jsonViewData, "mask_id", true)
        shareContent["abstract"] = SafeJsonGetters.a(content, "app_description", true)
        shareContent["title"] = SafeJsonGetters.a(content, "app_title", true)
        shareContent["uri"] = SafeJsonGetters.a(jsonViewData, "detail_uri", true)
        shareContent["type"] = workType
        shareContent["has_video"] = SafeJsonGetters.e(jsonViewData, "card_has_video", true)
        shareContent["message"] = SafeJsonGetters.a(content, "title", true)
        shareContent["author_id"] = SafeJsonGetters.a(author, "id", true)
        shareContent["author_name"] = SafeJsonGetters.a(author, "nickname", true)
        shareContent["author_avatar"] = SafeJsonGetters.a(author, "head_img_url", true)
        val privacy = SafeJsonGetters.c(jsonViewData, "privacy", true)
        // is_encrypt is true only when privacy equals the encrypt constant of the matching enum:
        // AlbumPrivacy for album works and Privacy for any other works type.
        shareContent["is_encrypt"] = privacy == if (workType == WorksType.Album.value()) {
            AlbumPrivacy.ENCRYPT.value()
        } else {
            Privacy.ENCRYPT.value()
        }
        // isShowComment is true only when b returns a value above zero for enable_comment.
        val enableComment =
            SafeJsonGetters.b(jsonViewData, "enable_comment", true, 1) > 0

        val bundle = Bundle()
        bundle.putSerializable("data", shareContent)
        bundle.putInt("from", 2)
        bundle.putBoolean("isShowComment", enableComment)

        RouterWrapper.startActivityForCallBack(
            activity,
            "/notice/share/pop",
            bundle
        ) { result: ActivityResult ->
            if (result.isOk) {
                result.data?.getSerializableExtra("forwardResult")?.let { forwardResult ->
                    if (forwardResult is Map<*, *>) {
                        (forwardResult["isForwardSuccess"] as? Boolean)?.takeIf { it }
                            ?.let {
                                // A true isForwardSuccess raises share_count by one; a missing,
                                // false or non-Boolean value leaves it untouched.
                                val forwardCount = SafeJsonGetters.c(jsonViewData, "share_count", true)
                                jsonViewData["share_count"] = forwardCount + 1
                                controller.model.adapterModel.updateItem(jsonViewData)
                            }
                        (forwardResult["isCommentSuccess"] as? Boolean)?.takeIf { it }
                            ?.let {
                                // The comment flag is checked on its own, so a result with both
                                // flags true adds one to each count and calls updateItem twice.
                                val commentCount =
                                    SafeJsonGetters.c(jsonViewData, "comment_count", true)
                                jsonViewData["comment_count"] = commentCount + 1
                                controller.model.adapterModel.updateItem(jsonViewData)
                            }
                    }
                }
            }
        }
    }
}
