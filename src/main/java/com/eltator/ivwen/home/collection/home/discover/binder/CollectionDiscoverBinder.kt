package com.eltator.ivwen.home.collection.home.discover.binder

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.CollectionFeedItem

/** Shows a topic card ([CollectionFeedItem]): cover, the list's label, name and description; a tap opens the topic. */
class CollectionDiscoverBinder : ItemViewBinder<CollectionFeedItem, CollectionDiscoverBinder.CardHolder>() {

    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: MPDraweeView = itemView.findViewById(R.id.iv_collection_cover)
        val label: TextView = itemView.findViewById(R.id.tv_collection_label)
        val name: TextView = itemView.findViewById(R.id.tv_collection_name)
        val desc: TextView = itemView.findViewById(R.id.tv_collection_desc)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CardHolder =
        CardHolder(inflater.inflate(R.layout.home_item_collection_feed, parent, false))

    override fun onBindViewHolder(holder: CardHolder, item: CollectionFeedItem) {
        holder.cover.setBackgroundColor(COVER_COLORS[item.colorIndex % COVER_COLORS.size])
        holder.cover.setImageUrl(item.data.getString("img_url"))
        holder.label.text = item.label
        holder.name.text = item.data.getString("name")
        holder.desc.text = item.data.getString("description")
        holder.itemView.setOnClickListener {
            ARouter.getInstance().build("/collection/detail")
                .with(Bundle().apply { putInt("collection_id", item.data.getIntValue("id")) })
                .navigation(it.context)
        }
    }

    companion object {
        private val COVER_COLORS = intArrayOf(Color.parseColor("#F2F4F7"), Color.parseColor("#FFF4E5"),
            Color.parseColor("#EAF5FF"), Color.parseColor("#EFF8EE"))
    }
}
