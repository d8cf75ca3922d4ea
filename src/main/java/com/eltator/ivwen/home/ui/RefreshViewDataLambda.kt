/*
 * Invoking it calls the model's doPraise on the card's jsonViewData, with the source key map the
 * model derives from that same object.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

// Lambda para refresh view data callback

internal class RefreshViewDataLambda(
    private val controller: HomeVideoController,
    private val jsonViewData: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        refreshViewData()
    }

    fun refreshViewData() {
        controller.model.doPraise(jsonViewData, controller.model.getSourceKeyMap(jsonViewData))
    }

}
