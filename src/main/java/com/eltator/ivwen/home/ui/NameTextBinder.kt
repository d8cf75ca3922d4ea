/*
 * Sets a name row's text whenever a property changes. If the sender is a JSONObject, its "name"
 * value, read through SafeJsonGetters, is shown in bold. Other senders are skipped, and the
 * property name is never used.
 */
package com.eltator.ivwen.home.ui

import android.text.SpannableString
import android.text.Spanned
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.SafeJsonGetters

internal val NameTextBinder: Function3<MPView, Any, String, Unit> = { view: MPView, sender: Any, property: String -> view.bindNameText(sender, property) }

private fun MPView.bindNameText(sender: Any, property: String) {
		if (sender is JSONObject) {
				bindView(R.id.home_live_class_best_course_item_name_txt, fun TextView.() {
					val span = SpannableString(SafeJsonGetters.a(sender, "name", true))
					// The bold span covers the whole text, from 0 to its length.
					span.setSpan(HomeLivingController.BoldStyleSpan(), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					text = span
				})
		}
}
