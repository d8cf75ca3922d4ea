/*
 * Builds the "more" entry of the best-course list. Each update whose sender is a JSONObject passes
 * that object to showMore on the best-courses model.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal class MoreItemFactory(val outer: CardBuilder) : Function0<MPView> {
  override fun invoke(): MPView {
		return createMoreItemView()
  }
}

internal fun MoreItemFactory.createMoreItemView(): MPView {

		return MPView(
				context = outer.outer.outer.activity,
				layoutId = R.layout.home_live_class_best_course_item_more,
				setup = {
					doUpdate { sender, _ ->
						if (sender is JSONObject) {
							// showMore runs only when rootView is non-null.
							rootView?.run(fun View.() {
								outer.outer.outer.outer.model().bestCourses().showMore(sender)
							})
						}
					}
				}
		)
}
