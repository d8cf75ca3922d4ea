/*
 * Wraps one JSON item as a no-argument callback that, when run, asks the controller's model to
 * praise that item.
 */
package com.eltator.ivwen.home.shortcontent

import com.alibaba.fastjson.JSONObject

class ApplyViewDataAction(
    val controller: ShortContentSecondController,
    val jsonViewData: JSONObject
) :
    () -> Unit {
    override fun invoke() {
        controller.model.doPraise(jsonViewData,
            controller.model.getSourceKeyMap(jsonViewData))
    }
}
