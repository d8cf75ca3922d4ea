/*
 * When run, it asks the model to praise the given item and passes the source-key map that the
 * model builds from the same item.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

internal class JsonViewDataAction(
    private val controller: HomeTalkDetailController,
    private val jsonViewData: JSONObject
) : Function0<Unit> {
    override fun invoke() {
        controller.model.doPraise(
            jsonViewData,
            controller.model.getSourceKeyMap(jsonViewData)
        )
    }
}
