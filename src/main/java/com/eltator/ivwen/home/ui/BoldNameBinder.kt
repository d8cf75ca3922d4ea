/*
 * Binds a course name from a JSONObject into a TextView as bold text, and hides the view when the
 * name is null or empty.
 */
package com.eltator.ivwen.home.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject

/**
 * 以粗体绑定课程名称，名称为空时隐藏。
 */
class BoldNameBinder(private val sender: Any) : Function1<TextView, Unit> {

    override fun invoke(p1: TextView) {
        bindBoldName(p1)
    }

    private fun bindBoldName(view: TextView) {
        // The sender must be a JSONObject, or the cast throws.
        view.visibility = if (TextUtils.isEmpty((sender as JSONObject).getString("name"))) View.GONE else View.VISIBLE
        if (!(view.visibility == View.VISIBLE)) {
            return
        }
        val name = SpannableString((sender as JSONObject).getString("name"))
        // The span runs from index 0 to the string's length, so the whole name is bold.
        name.setSpan(HomeLivingController.BoldStyleSpan(), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = name
    }
}
