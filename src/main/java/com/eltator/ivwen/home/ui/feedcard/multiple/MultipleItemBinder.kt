package com.eltator.ivwen.home.ui.feedcard.multiple

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * Draws a [MultipleItem] of a card's image grid: the image's thumbnail (a local file is shown as
 * it is), nothing for a placeholder cell, and the count of the images left out on a shortened
 * grid's last cell. A tap on any cell goes to [onItemClick].
 */
class MultipleItemBinder(
    private val activity: Activity,
    private val onItemClick: (MultipleItem) -> Unit
) : ItemViewBinder<MultipleItem, MultipleItemBinder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: MPDraweeView = itemView.findViewById(R.id.home_feed_card_item_multiple_img_item)
        val more: TextView = itemView.findViewById(R.id.home_feed_card_item_multiple_img_more)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.home_feed_card_item_multiple_img_item, parent, false))

    override fun onBindViewHolder(holder: Holder, item: MultipleItem) {
        if (item.placeholder || item.url.isEmpty()) {
            holder.image.setImageUrl(null)
        } else if (item.url.startsWith("http")) {
            holder.image.setImageUrl(if (item.url.contains("?")) item.url else ImageUrlHelper.getThumbnailUrl(item.url, 200f, 80))
        } else {
            holder.image.setImageUrl("file://${item.url}")
        }
        holder.more.visibility = if (item.showMore) View.VISIBLE else View.GONE
        holder.more.text = "+${item.moreText}"
        holder.itemView.setOnClickListener { onItemClick(item) }
    }
}
