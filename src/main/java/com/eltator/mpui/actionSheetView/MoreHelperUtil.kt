/*
 * Shows a bottom action sheet built from the given models and passes the model of the tapped row
 * to an optional callback. Nothing is shown for an empty list, and cancelling does nothing.
 */
package com.eltator.mpui.actionSheetView

import android.app.Activity

class MoreHelperUtil {
    companion object {
        /**
         * Returns a new instance on every call; nothing is cached or shared.
         */
        fun getInstance(): MoreHelperUtil {
            return MoreHelperUtil()
        }
    }

    fun showVideoBottomDialog(activity: Activity, models: ArrayList<ActionSheetModel>, doLogic: ((ActionSheetModel) -> Unit)? = null) {
        if (models.isEmpty()) {
            return
        }
        var actionSheetView = CustomActionSheetView.newInstanceWithTypeAndPadding(1, 5, models)
        actionSheetView.show(activity.fragmentManager, "feed_card_more_delete")
        actionSheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
            override fun onCancel() {

            }
            override fun onItemClick(position: Int, title: String) {
                //do logic
                doLogic?.invoke(models[position])
            }
        })
    }
}
