package com.eltator.ivwen.home.collection.home.recommend.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R

/** Shows a [RecentUpdateHeaderItem]: a section title of the follow list. */
class TopicItemBinder : ItemViewBinder<RecentUpdateHeaderItem, TopicItemBinder.TitleHolder>() {

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_section_title)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TitleHolder =
        TitleHolder(inflater.inflate(R.layout.home_item_topic_section_header, parent, false))

    override fun onBindViewHolder(holder: TitleHolder, item: RecentUpdateHeaderItem) {
        holder.title.text = item.title
    }
}
