package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

/**
 * The follow feed's delete confirmation: deletes the card's work (it goes to the recycle bin) and
 * takes the card off the list.
 */
class RecycleBinDeleteClosure(
    private val controller: HomeFollowingController,
    private val jsonViewData: JSONObject
) : () -> Unit {

    override fun invoke() {
        controller.model.doDelete(jsonViewData, controller.model.getSourceKeyMap(jsonViewData))
    }
}
