/*
 * Shows a thanks button only for handler type 1 and notice types 29, 35 or 36 whose ext is an
 * object containing reply_data, attaching ThanksClickListener; all other items hide it.
 */
package com.eltator.mpnotice.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView

class ReplyDataBinder (
    val scope: ItemBinder,
    val mpView: MPView,
    val jsonViewData: JSONObject
) : (TextView) -> Unit {

    override fun invoke(thanksButton: TextView) {
        thanksButton.apply {
            // The is-check runs before the cast, so a non-object ext hides the button instead of
            // throwing; ThanksClickListener relies on these checks when it reads ext.
            if (scope.controller.actionHandler.type == 1 &&
                jsonViewData.containsKey("ext") &&
                arrayListOf(29, 35, 36).contains(jsonViewData.getIntValue("type")) &&
                jsonViewData["ext"] is JSONObject &&
                (jsonViewData["ext"] as JSONObject).containsKey("reply_data")) {
                visibility = View.VISIBLE
                setOnClickListener(ThanksClickListener(this@ReplyDataBinder))
            } else {
                visibility = View.GONE
            }
        }
    }

}
