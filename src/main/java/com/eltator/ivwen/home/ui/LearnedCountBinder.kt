/*
 * Shows how many users learned a course, formatted by the controller and followed by a suffix, and
 * hides the TextView when "learned_user_count" is 0 or less.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject

/**
 * 绑定课程学习人数，人数为 0 时隐藏。
 */
class LearnedCountBinder(private val controller: MineCourseController, private val sender: Any) : Function1<TextView, Unit> {

    override fun invoke(p1: TextView) {
        bindLearnedCount(p1)
    }

    private fun bindLearnedCount(view: TextView) {
        // With fastjson, getIntValue gives 0 for a missing field, so a course without a count is
        // hidden.
        view.visibility = if ((sender as JSONObject).getIntValue("learned_user_count") > 0) View.VISIBLE else View.GONE
        if (!(view.visibility == View.VISIBLE)) {
            return
        }
        // Shows the formatted count followed by the suffix, e.g. formatCount(1200) + "人学过".
        view.text = controller.formatCount((sender as JSONObject).getIntValue("learned_user_count")) + "人学过"
    }

}
