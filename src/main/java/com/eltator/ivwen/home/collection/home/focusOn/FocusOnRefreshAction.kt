/*
 * Function object that, when invoked, asks the controller's model to redraw the list item backed
 * by the captured JSON.
 */
package com.eltator.ivwen.home.collection.home.focusOn

import com.alibaba.fastjson.JSONObject

internal class FocusOnRefreshAction(private val controller : FocusOnController,private val jsonViewData: JSONObject) : () -> Unit {

    override fun invoke() {
        this.refresh()
    }

    fun refresh(){
        controller.model.notifyItemChanged(jsonViewData)
    }
}
