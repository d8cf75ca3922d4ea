/*
 * Removes one card from the controller's model when invoked as a plain () -> Unit callback.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

internal class DoDeleteAction(
    private val controller: HomeLivingController,
    private val jsonViewData: JSONObject,
) : () -> Unit {

    override fun invoke() {
        delete()
    }

    fun delete() {
        val viewData = jsonViewData
        // The card is looked up first because removeCard takes both the view data and the card
        // that holds it.
        val jsonCard = controller.model().findCard(viewData)
        controller.model().removeCard(viewData, jsonCard)
    }
}
