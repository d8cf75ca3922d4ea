package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel

/**
 * The horizontal row of a special collection card (feed item type 3): one title per work of the
 * item's "collection" ("list"), read from the model on each bind, so a notifyDataSetChanged after
 * "feeds:item:load" shows the new item. Tapping a work opens its "uri".
 */
class FeedSpecialCollectionItemViewAdapter(
    private val activity: FragmentActivity,
    private val model: FeedItemModel
) : RecyclerView.Adapter<FeedSpecialCollectionItemViewAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.home_feed_specialcollection_item_title)
    }

    private fun works(): JSONArray? =
        try {
            model.data.getJSONObject("collection")?.getJSONArray("list")
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    override fun getItemCount(): Int = works()?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.home_ui_feed_specialcollection_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val work = works()?.get(position) as? JSONObject ?: return
        holder.title.text = work.getString("title") ?: ""
        holder.itemView.setOnClickListener { model.openUrl(work.getString("uri")) }
    }
}
