package com.eltator.ivwen.video.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.bean.VideoWorksInfoResBean.VideoWorksInfoBean
import com.eltator.ivwen.video.ui.AblumVideoPlayer
import com.umeng.apm.monitor.bct

/**
 * The pages of the small-video channel (ChannelPlayerFragment): one full-screen AblumVideoPlayer per video of
 * [list], with the author, follow, like, comment and share buttons beside it. The fragment sets up and starts the
 * player of the page on screen; the buttons hand on to its [ItemListener]. A like is shown at once (liked and its
 * count), and a guest's like asks for sign-in instead.
 */
class ChannelPlayerContentAdapter(private val list: List<VideoWorksInfoBean>, private val context: Context?) :
    RecyclerView.Adapter<ChannelPlayerContentAdapter.ViewHolder>() {

    private var connected = true
    private var itemListener: ItemListener? = null

    interface ItemListener {
        fun onShare(bean: VideoWorksInfoBean, title: String, content: String, shareUrl: String, url: String, cover_img: String, videoId: String, pos: Int, duration: Int, width: Int, height: Int)
        fun onLoginClick(pos: Int, videoId: Int)
        fun onPlayStateChanged(pos: Int, videoId: Int, state: Int)
        fun onUnPraiseClick(pos: Int, videoId: Int)
        fun onCommentClick(pos: Int, videoId: Int)
        fun onPraiseClick(pos: Int, videoId: Int)
        fun onAuthorClick(pos: Int, userId: String, uri: String)
        fun onFollowClick(pos: Int, userId: String)
    }

    /** Whether the phone is online (the fragment tells it when the page opens). */
    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    fun setItemListener(listener: ItemListener) {
        itemListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val player: AblumVideoPlayer = itemView.findViewById(R.id.sampleCoverVideo)
        val author: TextView = itemView.findViewById(R.id.video2_channel_author)
        val follow: TextView = itemView.findViewById(R.id.video2_channel_follow)
        val praise: TextView = itemView.findViewById(R.id.video2_channel_praise)
        val comment: TextView = itemView.findViewById(R.id.video2_channel_comment)
        val share: TextView = itemView.findViewById(R.id.video2_channel_share)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.video2_channel_player_item, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.player.setVideoInfo(bean)
        bind(holder, bean)
        holder.author.setOnClickListener {
            bean.author?.let { itemListener?.onAuthorClick(holder.adapterPosition, it.id ?: "", bean.uri ?: "") }
        }
        holder.follow.setOnClickListener {
            bean.author?.let { itemListener?.onFollowClick(holder.adapterPosition, it.id ?: "") }
        }
        holder.praise.setOnClickListener {
            val pos = holder.adapterPosition
            when {
                bct.a().z() -> itemListener?.onLoginClick(pos, bean.id)
                bean.liked == 1 -> {
                    bean.liked = 0
                    bean.like_count = bean.like_count - 1
                    bind(holder, bean)
                    itemListener?.onUnPraiseClick(pos, bean.id)
                }
                else -> {
                    bean.liked = 1
                    bean.like_count = bean.like_count + 1
                    bind(holder, bean)
                    itemListener?.onPraiseClick(pos, bean.id)
                }
            }
        }
        holder.comment.setOnClickListener { itemListener?.onCommentClick(holder.adapterPosition, bean.id) }
        holder.share.setOnClickListener {
            itemListener?.onShare(bean, bean.title ?: "", bean.share_description ?: "", bean.share_url ?: "", bean.url ?: "",
                bean.cover_img_url ?: "", bean.id.toString(), holder.adapterPosition, bean.duration, bean.width, bean.height)
        }
    }

    /**
     * A change named by the payload ("praise", "comment", "author") shows the page's buttons again; "all" (the
     * video's details arrived) shows the video's title and cover too.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        if (payloads.contains("all")) holder.player.setVideoInfo(list[position])
        bind(holder, list[position])
    }

    private fun bind(holder: ViewHolder, bean: VideoWorksInfoBean) {
        val author = bean.author
        holder.author.text = author?.let { if (TextUtils.isEmpty(it.memo_name)) it.nickname else it.memo_name } ?: ""
        holder.follow.visibility = if (author == null || author.is_followed == 1 || author.id == bct.a().i()) View.GONE else View.VISIBLE
        holder.praise.isSelected = bean.liked == 1
        holder.praise.text = FormatUtils.formatCount(bean.like_count)
        holder.comment.text = FormatUtils.formatCount(bean.comment_count)
        holder.share.text = FormatUtils.formatCount(bean.share_count)
    }
}
