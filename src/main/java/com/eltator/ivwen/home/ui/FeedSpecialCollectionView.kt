/*
 * Renders a feed row for a special collection, made of a title, a horizontally scrolling list of
 * entries and two navigation controls. onComponentRender builds the views and gives the model to
 * the list adapter. A later "feeds:item:load" update for a type 3 item sets the title from the
 * collection's name and asks the adapter to redraw. The nav text and its icon both call navigateTo
 * with the same destination code.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel

class FeedSpecialCollectionView(activity: FragmentActivity) :
    AbstractView<FeedItemModel>(activity),
    View.OnClickListener {
    private lateinit var vSpecColItemLayout: RecyclerView
    private lateinit var adapter: FeedSpecialCollectionItemViewAdapter
    private lateinit var vSpecColTitle: AppCompatTextView
    private lateinit var vBtnGoCol: View
    private lateinit var vBtnGoColImg: View

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {
            "feeds:item:load" -> {
                val type = model.data.getIntValue("type")
                // Only type 3 rows are handled here. Other types return before the collection
                // object below is read.
                if (type != 3) return

                val collection = model.data.getJSONObject("collection")
                // The title is the localized prefix string followed directly by the collection
                // name, with no separator added between them.
                vSpecColTitle.text =
                    activity.resources.getString(R.string.home_feed_specialcollection) + collection.getString(
                        "name"
                    )

                // The adapter was given the model in onComponentRender, so this redraws its rows
                // from the newly loaded data.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.home_ui_feed_item_specialcollection, container, false)

        vSpecColTitle = root.findViewById(R.id.home_feed_specialcollection_title)
        vBtnGoCol = root.findViewById(R.id.home_feed_specialcollection_nav)
        vBtnGoCol.setOnClickListener(this)
        vBtnGoColImg = root.findViewById(R.id.home_feed_specialcollection_nav_icon)
        vBtnGoColImg.setOnClickListener(this)

        vSpecColItemLayout = root.findViewById(R.id.home_feed_specialcollection_view)
        //禁止内部的RecyclerView 嵌套滚动和获取焦点
        vSpecColItemLayout.isNestedScrollingEnabled = false
        vSpecColItemLayout.isFocusable = false
        vSpecColItemLayout.isFocusableInTouchMode = false
        adapter = FeedSpecialCollectionItemViewAdapter(activity, model)
        val layoutManager = LinearLayoutManager(activity)
        // Horizontal orientation lays the collection entries out in a single row that scrolls
        // sideways.
        layoutManager.orientation = RecyclerView.HORIZONTAL

        vSpecColItemLayout.layoutManager = layoutManager
        vSpecColItemLayout.adapter = adapter
        return root
    }

    override fun onClick(view: View) {
        // The text link and its icon share one destination, so a tap on either one gives the same
        // navigation.
        when (view.id) {
            R.id.home_feed_specialcollection_nav -> {
                model.navigateTo(31)
            }
            R.id.home_feed_specialcollection_nav_icon -> {
                model.navigateTo(31)
            }
        }
    }
}
