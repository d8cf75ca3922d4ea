/*
 * Shows detail_text in the extra text view only when the item's nested delete_status is 2.
 * Otherwise the view is collapsed with GONE.
 */
package com.eltator.mpnotice.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString

class ExtraTextBinder(val jsonViewData: JSONObject): (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        bindExtraText(textView)
    }

    private fun bindExtraText(view: TextView) {
        val isRemoved =
            jsonViewData.getJSONObject("", true).getIntValue("delete_status", true) == 2
        // This is the opposite of DetailTextWithIconBinder, which hides the main content view in
        // the same case. ItemBinder binds this only for type-2 lists.
        if (isRemoved) {
            view.visibility = View.VISIBLE
            view.text = jsonViewData.getString("detail_text", true)
        } else {
            view.visibility = View.GONE
        }
    }

}
