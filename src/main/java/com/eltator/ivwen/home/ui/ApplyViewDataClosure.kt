/*
 * Zero-argument callback that passes its captured view data, with the key map the model derives
 * from that same data, to doPraise.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

internal class ApplyViewDataClosure(
    private val outer: HomeShortContentController,
    private val jsonViewData: JSONObject
) : () -> Unit {
    override fun invoke() {
        outer.model.doPraise(
            jsonViewData,
            outer.model.getSourceKeyMap(jsonViewData)
        )
    }
}
