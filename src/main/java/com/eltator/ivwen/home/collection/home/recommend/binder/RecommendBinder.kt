package com.eltator.ivwen.home.collection.home.recommend.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R

/**
 * Shows an [EmptyStateItem]: its icon and title, and its button when it has one. A tap on the
 * button (or, without one, on the row) runs the item's action.
 */
class RecommendBinder : ItemViewBinder<EmptyStateItem, RecommendBinder.EmptyHolder>() {

    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_empty_icon)
        val title: TextView = itemView.findViewById(R.id.tv_empty_title)
        val button: TextView = itemView.findViewById(R.id.tv_empty_button)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyHolder =
        EmptyHolder(inflater.inflate(R.layout.home_item_topic_empty_state, parent, false))

    override fun onBindViewHolder(holder: EmptyHolder, item: EmptyStateItem) {
        holder.icon.setImageResource(item.iconRes)
        holder.title.text = item.title
        val hasButton = item.buttonText.isNotEmpty()
        holder.button.visibility = if (hasButton) View.VISIBLE else View.GONE
        holder.button.text = item.buttonText
        holder.button.setOnClickListener { item.action?.invoke() }
        holder.itemView.setOnClickListener(if (hasButton || item.action == null) null else View.OnClickListener { item.action.invoke() })
    }
}
