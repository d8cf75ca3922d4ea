/*
 * Renders a plain section-title row in the feed. It binds its TextView in onComponentRender and,
 * on a "feeds:item:load" update for a type -1002 item, shows the model's title string.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel

class FeedTitleView(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity) {
    private lateinit var vTitle: TextView
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        // Unlike the other feed rows, this does not call super.onComponentUpdate, so only the
        // title handling below runs.
        when (propertyName) {
            "feeds:item:load" -> {
                val type = model.data.getIntValue("type")
                if (type != -1002) return
                vTitle.text = model.data.getString("title")
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.home_ui_feed_item_title, container, false)
        vTitle = root.findViewById(R.id.title)
        return root
    }
}
