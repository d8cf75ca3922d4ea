package com.eltator.ivwen.video.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.video.VideoScope
import com.eltator.ivwen.video.logic.MusicListItemModel
import com.eltator.ivwen.video.logic.MusicListModel
import com.eltator.ivwen.video.ui.MusicListItemLabelView
import com.eltator.ivwen.video.ui.MusicListItemView

/** The rows of a music list: a heading (a piece with a label) or a piece, each row with its own item model. */
class MusicListAdapter(private val activity: FragmentActivity, private val model: MusicListModel) : RecyclerView.Adapter<MusicListAdapter.Holder>() {

    class Holder(view: View, val itemModel: MusicListItemModel) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = model.musicList.size

    override fun getItemViewType(position: Int) = if (model.musicList[position].label != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemModel = MusicListItemModel(model)
        LifecycleProviders.of(VideoScope::class)?.inject(itemModel)
        val container = FrameLayout(activity)
        container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val view = if (viewType == 1) MusicListItemLabelView(activity) else MusicListItemView(activity)
        container.addView(itemModel.bindView(container, view, false))
        return Holder(container, itemModel)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemModel.setMusicItem(model.musicList[position])
    }
}
