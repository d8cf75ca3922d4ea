/*
 * Renders a fixed divider row between feed items by inflating its layout; it keeps no view
 * references and reads no model data.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel

/**
 *  分割线
 */
class FeedGapView(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity) {
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.home_ui_feed_item_gap, container, false)
    }
}
