/*
 * Shows the course name in bold on a TextView, and hides the view when the "name" of sender is
 * null or empty; sender must be a JSONObject or the cast throws.
 */
package com.eltator.ivwen.home.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject

/**
 * Name-text view binder for the per-course item in `HomeLivingController.main`.
 */
internal class CourseNameTextBinder(
    private val sender: Any,
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        bindNameText(view)
    }

    fun bindNameText(view: TextView) {
        view.setVisibility(if (TextUtils.isEmpty((sender as JSONObject).getString("name"))) View.GONE else View.VISIBLE)
        // The visibility set just above serves as the empty-name check, so the bold span is built
        // only for a non-empty name.
        if (view.getVisibility() == View.VISIBLE) {
            val span = HomeLivingController.BoldStyleSpan()
            val name = SpannableString((sender as JSONObject).getString("name"))
            name.setSpan(span, 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.setText(name)
        }
    }
}
