package com.eltator.ivwen.home.collection.home.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R

/** Shows an [EndOfListItem]: the "nothing more" line at the end of a list. */
class ChannelEmptyItemBinder : ItemViewBinder<EndOfListItem, ChannelEmptyItemBinder.EndHolder>() {

    class EndHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val divider: View = itemView.findViewById(R.id.v_end_divider)
        val text: TextView = itemView.findViewById(R.id.tv_end_text)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EndHolder =
        EndHolder(inflater.inflate(R.layout.home_item_topic_end_of_list, parent, false))

    override fun onBindViewHolder(holder: EndHolder, item: EndOfListItem) {
        holder.divider.visibility = if (item.needDivider) View.VISIBLE else View.GONE
        holder.text.text = item.text
    }
}
