/*
 * Shows the user's total_coin after a fixed label. The count is read with getIntValue from
 * controller.user and formatted by FormatUtils.formatCount.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView
import com.eltator.ivwen.mptools.FormatUtils

class MoneyBinder(private val builder: UserInfoBuilder) : (TextView) -> Unit {
    override fun invoke(txt: TextView) {
        bindTotalCoin(txt)
    }

    private fun bindTotalCoin(txt: TextView) {
        txt.text = "收益美豆${FormatUtils.formatCount(builder.controller.user.getIntValue("total_coin"))}"
    }
}
