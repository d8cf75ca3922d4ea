package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper

/**
 * Once the phone is bound, sends the card's work to a friend in a private message
 * (/notice/share); a message sent adds one to the card's share count.
 */
class NoticeShareContinueClosure(
    private val controller: HomeFollowingController,
    private val jsonShare: JSONObject,
    private val jsonViewData: JSONObject,
    private val jsonAuthor: JSONObject,
    private val activity: Activity
) : OneKeyBindHelper.ContinueCallback {

    override fun continues() {
        val bundle = Bundle()
        bundle.putSerializable("data", MomentContinueClosure.shareCard(jsonViewData, jsonShare, jsonAuthor))
        RouterWrapper.startActivityForResult(activity, "/notice/share", bundle) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                jsonViewData["share_count"] = jsonViewData.getIntValue("share_count") + 1
                controller.model.adapterModel.resetItem(jsonViewData)
            }
        }
    }
}
