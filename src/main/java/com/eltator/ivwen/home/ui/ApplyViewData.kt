/*
 * When invoked, asks the controller's model to delete the given JSON entry along with the source
 * key map derived from it.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

internal class ApplyViewData(
    private val controller: MineFavController,
    private val jsonViewData: JSONObject
) : () -> Unit {
    override fun invoke() {
        controller.model.doDelete(jsonViewData, controller.model.getSourceKeyMap(jsonViewData))
    }
}
