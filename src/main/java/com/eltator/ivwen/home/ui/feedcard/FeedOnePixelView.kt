/*
 * Shows a feed entry from a one-pixel layout whose root view is clickable, and asks the model to
 * refresh the feed when that view is tapped.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.ui.AbstractView

class FeedOnePixelView(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity), View.OnClickListener {

	override fun onComponentUpdate(sender: Any, propertyName: String) {
		super.onComponentUpdate(sender, propertyName)
		when (propertyName) {
			"feeds:item:load" -> {
				if (model.data.getIntValue("type") != -1) {
				}
			}
		}
	}

	/**
	 * The view is inflated without attaching it to container and is returned that way, and the
	 * listener sits on its root so a tap anywhere reaches onClick.
	 */
	override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
		return inflater.inflate(R.layout.home_ui_feed_item_one_pixel, container, false).also {
			it.setOnClickListener(this)
		}
	}

	/**
	 * Every click, whichever view is passed, triggers feedsRefresh on the model.
	 */
	override fun onClick(view: View) {
		model.feedsRefresh()
	}
}
