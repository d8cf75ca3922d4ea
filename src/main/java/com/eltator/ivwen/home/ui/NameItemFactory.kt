/*
 * Creates the name row of the best-course list by inflating its layout. NameItemSetup then binds
 * the text.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView

internal class NameItemFactory(val outer: CardBuilder) : Function0<MPView> {
  override fun invoke(): MPView {
		return createNameItemView()
  }
}

internal fun NameItemFactory.createNameItemView(): MPView {

		return MPView(
				context = outer.outer.outer.activity,
				layoutId = R.layout.home_live_class_best_course_item_name,
				setup = NameItemSetup
		)
}
