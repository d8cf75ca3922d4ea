/*
 * Shows the VIP badge for a music entry when SafeJsonGetters.c returns a positive value for
 * is_vip, the same test ItemClickHandler uses, and sets it GONE otherwise.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

class UpdateVipBadge(

    private val jsonViewData: JSONObject

) : (ImageView) -> Unit {

    override fun invoke(p1: ImageView) {

        updateVipBadge(p1)
    }

    fun updateVipBadge(receiver: ImageView) {

        val isVip = SafeJsonGetters.c(jsonViewData, "is_vip", true) > 0
        receiver.visibility = if(isVip) View.VISIBLE else View.GONE
    }
}
