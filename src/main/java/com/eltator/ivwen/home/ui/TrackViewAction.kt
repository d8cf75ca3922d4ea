/*
 * Calls the model's doDelete with the stored view data and the source key map built from that same
 * data.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

internal class TrackViewAction(
    private val controller: MineFollowingController,
    private val jsonViewData: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        trackView()
    }

    private fun trackView() {
        controller.model.doDelete(jsonViewData,
            controller.model.getSourceKeyMap(jsonViewData))
    }
}
