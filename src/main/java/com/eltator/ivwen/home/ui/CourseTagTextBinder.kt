/*
 * Shows the name from the sender's "tag" entry on a TextView, and hides the view when that name is
 * null or empty.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.a

/**
 * Tag-text view binder for the per-course item in `HomeLivingController.main`.
 */
internal class CourseTagTextBinder(
    private val sender: Any,
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        bindTagText(view)
    }

    fun bindTagText(view: TextView) {
        // The lookup through a() runs twice, once for the visibility check and again for the text.
        view.setVisibility(if (TextUtils.isEmpty((sender as JSONObject).a("tag", true, null as JSONObject?).getString("name"))) View.GONE else View.VISIBLE)
        if (view.getVisibility() == View.VISIBLE)
            view.setText((sender as JSONObject).a("tag", true, null as JSONObject?).getString("name"))
    }
}
