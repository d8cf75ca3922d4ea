/*
 * A reusable function object that hides any TextView passed in.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.widget.TextView

object  SetGone : (TextView) -> Unit {

	override fun invoke(text: TextView) {
		text.visibility = View.GONE
	}
}
