/*
 * Shows the course's "discount_tag" text in a TextView, or hides the view when that field is null
 * or empty.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject

/**
 * 绑定折扣标识，为空时隐藏。
 */
class DiscountTagBinder(private val sender: Any) : Function1<TextView, Unit> {

    override fun invoke(p1: TextView) {
        bindDiscountTag(p1)
    }

    private fun bindDiscountTag(view: TextView) {
        view.visibility = if (TextUtils.isEmpty((sender as JSONObject).getString("discount_tag"))) View.GONE else View.VISIBLE
        // The visibility set above acts as the emptiness check, so text is written only for a
        // non-empty tag.
        if (!(view.visibility == View.VISIBLE)) {
            return
        }
        view.text = (sender as JSONObject).getString("discount_tag")
    }
}
