/*
 * Shows the icon when the item JSON has is_custom or is_vip set to true, and hides it with GONE
 * otherwise; a missing key reads as false, so an item with neither key hides the icon.
 */
package com.eltator.ivwen.editor.template

import android.view.View
import com.alibaba.fastjson.JSONObject

class MemberIconBinder(private val jsonViewData: JSONObject) : Function1<View, Unit> {

    override fun invoke(iconView: View) {
        bindVisibility(iconView)
    }

    private fun bindVisibility(iconView: View) {
        if (!jsonViewData.getBooleanValue("is_custom") && !jsonViewData.getBooleanValue("is_vip")) {
            iconView.visibility = View.GONE
        } else {
            iconView.visibility = View.VISIBLE
        }
    }
}
