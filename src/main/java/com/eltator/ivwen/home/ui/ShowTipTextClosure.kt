/*
 * Shows the view data's tips text once and schedules it to be hidden after 2000 ms.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject

internal class ShowTipTextClosure(
    private val jsonViewData: JSONObject
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        if (jsonViewData.containsKey("tips")){
			textView.visibility = View.VISIBLE

			textView.text = jsonViewData.getString("tips")

			textView.postDelayed(
				HideTipRunnable(textView),
				2000
			)
            // Removing the key keeps later binds of the same data from showing the tip again.
            jsonViewData.remove("tips")
        }
    }
}
