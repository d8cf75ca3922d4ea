package com.eltator.ivwen.home.ui

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.home.logic.HomeVideoItemModel
import com.eltator.ivwen.home.logic.HomeVideoModel

/** The home video tab's grid: a [HomeVideoItemView] for each video in the model's items. */
class HomeVideoAdapter(private val activity: FragmentActivity, private val model: HomeVideoModel) :
    RecyclerView.Adapter<HomeVideoAdapter.VideoItemHodler>() {

    class VideoItemHodler(itemView: View, val itemModel: HomeVideoItemModel) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = model.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemHodler {
        val itemModel = model.getHomeVideoItemModel()
        return VideoItemHodler(itemModel.createView(parent, HomeVideoItemView(activity), false)!!, itemModel)
    }

    override fun onBindViewHolder(holder: VideoItemHodler, position: Int) {
        holder.itemModel.data = model.items.getJSONObject(position)
        holder.itemModel.clickIndex = position
        holder.itemModel.load()
    }
}
