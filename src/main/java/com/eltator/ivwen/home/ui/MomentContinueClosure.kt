package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper

/**
 * Once the phone is bound, forwards the card's work to the user's moments (/notice/share/pop):
 * a forward, and a comment sent with it, each add one to the card's counts.
 */
class MomentContinueClosure(
    private val controller: HomeFollowingController,
    private val jsonViewData: JSONObject,
    private val jsonShare: JSONObject,
    private val jsonAuthor: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        val bundle = Bundle()
        bundle.putSerializable("data", shareCard(jsonViewData, jsonShare, jsonAuthor))
        bundle.putInt("from", 2)
        bundle.putBoolean("isShowComment", jsonViewData.getInteger("enable_comment") != 0)
        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle) { result ->
            val data = if (result.isOk) result.data?.getSerializableExtra("forwardResult") else null
            if (data is Map<*, *>) {
                if (data["isForwardSuccess"] as? Boolean == true) {
                    jsonViewData["share_count"] = jsonViewData.getIntValue("share_count") + 1
                    controller.model.adapterModel.resetItem(jsonViewData)
                }
                if (data["isCommentSuccess"] as? Boolean == true) {
                    jsonViewData["comment_count"] = jsonViewData.getIntValue("comment_count") + 1
                    controller.model.adapterModel.resetItem(jsonViewData)
                }
            }
        }
    }

    companion object {
        /** The work as the share pages show it: cover, title, link, type and author. */
        fun shareCard(jsonViewData: JSONObject, jsonShare: JSONObject, jsonAuthor: JSONObject): JSONObject {
            val data = JSONObject()
            data["cover"] = jsonShare.getString("cover_image")
            data["id"] = jsonViewData.getString("mask_id")
            data["abstract"] = jsonShare.getString("app_description")
            data["title"] = jsonShare.getString("app_title")
            data["uri"] = jsonViewData.getString("detail_uri")
            data["type"] = jsonViewData.getIntValue("works_type")
            data["has_video"] = jsonViewData.getBooleanValue("card_has_video")
            data["message"] = jsonShare.getString("title")
            data["author_id"] = jsonAuthor.getString("id")
            data["author_name"] = jsonAuthor.getString("nickname")
            data["author_avatar"] = jsonAuthor.getString("head_img_url")
            return data
        }
    }
}
