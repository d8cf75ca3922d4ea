/*
 * Shows the view when the template is custom or VIP and hides it otherwise; missing flags read as
 * false, so the view is then hidden.
 */
package com.eltator.ivwen.editor.template

import android.view.View
import com.alibaba.fastjson.JSONObject

class BindVipVisibility(val jsonViewData: JSONObject) : (View) -> Unit {
    override fun invoke(receiver: View) {
        bindVipVisibility(receiver)
    }

    fun bindVipVisibility(receiver: View) {
        receiver.visibility = if (jsonViewData.getBooleanValue("is_custom") || jsonViewData.getBooleanValue("is_vip")) View.VISIBLE else View.GONE
    }
}
