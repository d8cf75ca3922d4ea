package com.eltator.ivwen.home.ui

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.home.collection.home.base.FeedContentItem
import com.eltator.ivwen.home.logic.HomeVideoPlayItemModel
import com.eltator.ivwen.home.logic.HomeVideoPlayModel

/** The flex video tab's list: a [HomeVideoPlayItemView] (a player with its author and counts) for each video of the model. */
class HomeVideoFlexAdapter(private val activity: FragmentActivity, private val model: HomeVideoPlayModel) :
    RecyclerView.Adapter<HomeVideoFlexAdapter.VideoItemHodler>() {

    class VideoItemHodler(val containerView: View?, val itemModel: HomeVideoPlayItemModel) : RecyclerView.ViewHolder(containerView!!) {
        lateinit var videoItem: FeedContentItem
    }

    override fun getItemCount(): Int = model.dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemHodler {
        val itemModel = HomeVideoPlayItemModel(model)
        return VideoItemHodler(itemModel.createView(parent, HomeVideoPlayItemView(activity), false), itemModel)
    }

    override fun onBindViewHolder(holder: VideoItemHodler, position: Int) {
        holder.videoItem = FeedContentItem(model.dataList.getJSONObject(position))
        holder.itemModel.data = holder.videoItem.jsonObject
        holder.itemModel.position = position
        holder.itemModel.load()
    }
}
