/*
 * Decides whether an item's operate button is shown and, when it is, gives it a ReplyClickListener
 * built from this binder, whose scope, mpView and jsonViewData that listener reads.
 */
package com.eltator.mpnotice.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.c

class DeleteCommentBinder(
    val scope: ItemBinder,
    val mpView: MPView,
    val jsonViewData: JSONObject): (TextView) -> Unit {


    override fun invoke(operateButton: TextView) {
        operateButton.apply {
            // The button is shown only when the handler type is 2 and ext's delete_status is 0;
            // every other case hides it.
            if (scope.controller.actionHandler.type == 2 &&
                jsonViewData.a("ext", true, null as JSONObject?).c("delete_status", true) == 0) {
                visibility = View.VISIBLE
                setOnClickListener(ReplyClickListener(this@DeleteCommentBinder))
            } else {
                visibility = View.GONE
            }
        }
    }

}
