package com.eltator.ivwen.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.bean.VideoInfoResBean
import com.eltator.ivwen.video.ui.SampleCoverVideo

/**
 * The pages of the core player (CorePlayerFragment): one full-screen player (SampleCoverVideo) per video of [list];
 * the fragment sets up and starts the player of the page on screen.
 */
class CorePlayerContentAdapter(private val list: List<VideoInfoResBean.VideoInfoBean>, private val context: Context?) :
    RecyclerView.Adapter<CorePlayerContentAdapter.ViewHolder>() {

    /** Whether the phone is online (the fragment tells it when the page opens). */
    var isConnected = true

    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val video: SampleCoverVideo = itemView.findViewById(R.id.sampleCoverVideo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.video_coreplayer_item, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.video.updateVideoInfo(list[position])
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition) }
    }
}
