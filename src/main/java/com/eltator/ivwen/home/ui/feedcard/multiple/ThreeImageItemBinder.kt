package com.eltator.ivwen.home.ui.feedcard.multiple

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * Draws a [ThreeImageItem] of an article card's row of three covers: each a third of the row,
 * its thumbnail sized to that width. A tap on a cover goes to [onItemClick].
 */
class ThreeImageItemBinder(
    private val activity: Activity,
    private val onItemClick: (ThreeImageItem) -> Unit
) : ItemViewBinder<ThreeImageItem, ThreeImageItemBinder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: MPDraweeView = itemView.findViewById(R.id.home_feed_card_item_three_img_item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.home_feed_card_item_three_img_item, parent, false)
        view.layoutParams = view.layoutParams.apply {
            width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dpToPx(30f, activity)) / 3
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: ThreeImageItem) {
        holder.image.setImageUrl(item.getThumbUrl(holder.itemView.layoutParams.width))
        holder.itemView.setOnClickListener { onItemClick(item) }
    }
}
