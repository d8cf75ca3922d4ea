/*
 * Handles a successful vote response without reading its body. It marks the talk's vote_info as
 * voted with one more vote, shows a toast, and pushes the changed talk to the adapter.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.mpfoundation.net.ErrorToast
import io.reactivex.functions.Consumer

internal class VoteUpdateConsumer(
    private val controller: HomeTalkDetailController,
    private val talkJson: JSONObject
) : Consumer<JSONObject> {

    override fun accept(result: JSONObject) {
        val vote_info = talkJson.getJSONObject("vote_info")
        // If vote_info is missing, the counts stay as they are, but the toast and the adapter
        // update still run.
        vote_info?.let {
            var vote_count = it.getIntValue("vote_count")
            vote_count += 1
            it["vote_count"] = vote_count
            it["has_voted"] = 1
        }
        ErrorToast.showToastWithLayout("", R.drawable.toast_right_icon, 1)
        controller.model.adapter.update(talkJson)
    }
}
