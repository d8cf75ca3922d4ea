/*
 * Puts one tag on a course item's TextView: first a blue "新课上线" badge, then the sender's
 * discount_tag on the default background, and if neither applies the view is hidden.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.umeng.apm.monitor.GlobalKvStore

/**
 * "新课上线" / discount-tag view binder for the per-course item in `HomeLivingController.main`.
 */
internal class CourseNewCourseTagBinder(
    private val sender: Any,
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        bindNewCourseTag(view)
    }

    fun bindNewCourseTag(view: TextView) {
        // The badge needs three things: is_new_course is true, GlobalKvStore.a.b returns false for
        // "<id>_is_new_course", and public_at times 1000 is within 3 days (259,200,000 ms) of now.
        // A course published 2 days ago gives 172,800,000 ms, so the badge shows.
        if ((sender as JSONObject).getBooleanValue("is_new_course") && !GlobalKvStore.a.b((sender as JSONObject).getLongValue("id").toString() + "_is_new_course", false) && (System.currentTimeMillis() - (sender as JSONObject).getLongValue("public_at") * 1000) < 3 * 24 * 60 * 60 * 1000) {
            view.setVisibility(View.VISIBLE)
            view.setText("新课上线")
            view.setBackgroundResource(R.drawable.home_live_class_course_preview_item_tag_free_bg_blue)
        } else {
            // A null or empty discount_tag hides the view.
            view.setVisibility(if (TextUtils.isEmpty((sender as JSONObject).getString("discount_tag"))) View.GONE else View.VISIBLE)
            if (view.getVisibility() == View.VISIBLE) {
                view.setText((sender as JSONObject).getString("discount_tag"))
                view.setBackgroundResource(R.drawable.home_live_class_course_preview_item_tag_free_bg)
            }
        }
    }
}
