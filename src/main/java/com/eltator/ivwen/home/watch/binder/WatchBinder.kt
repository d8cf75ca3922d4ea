package com.eltator.ivwen.home.watch.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.watch.AdapterDelegate
import com.eltator.ivwen.home.watch.view.VideoWatchPlayer
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.umeng.apm.monitor.VideoWatchBean
import org.aspectj.lang.JoinPoint

/**
 * One page of the watch screen: the work's player, its title and author, the follow button, the
 * praise, comment and share counts, and the flower row (tagged with the mask id, for the gifts).
 * A tap on share goes to [delegate] for a signed-in user ([handleClick]).
 */
class WatchBinder(private val delegate: AdapterDelegate, private val activity: FragmentActivity) : ItemViewBinder<VideoWatchBean, WatchBinder.ViewHolder>() {

    fun interface WatchClickHandler {
        fun onClick(item: VideoWatchBean)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val player: VideoWatchPlayer = view.findViewById(R.id.v_watch_player)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvAuthor: TextView = view.findViewById(R.id.tv_author_name)
        val tvPraise: TextView = view.findViewById(R.id.tv_praise)
        val tvComment: TextView = view.findViewById(R.id.tv_comment)
        val tvShare: TextView = view.findViewById(R.id.tv_share)
        val btnFollow: CircleProgressButton = view.findViewById(R.id.btn_follow)
        val llFlowers: View = view.findViewById(R.id.ll_flowers)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.home_item_video_watch, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: VideoWatchBean) {
        item.player = holder.player
        holder.player.setPlayTag("watch")
        holder.tvTitle.text = item.data.getString("title")
        holder.tvAuthor.text = item.author.getString("friend_name")
        holder.tvPraise.text = if (item.praisedCount == 0) "赞" else item.praisedCountString
        holder.tvComment.text = if (item.commentCount == 0) "评论" else item.commentCountString
        holder.tvShare.text = if (item.shareCount == 0) "分享" else item.shareCountString
        holder.llFlowers.tag = item.maskId
        holder.btnFollow.visibility = if (item.isMyVideo) View.GONE else View.VISIBLE
        FollowUiHelper.updateButtonState(holder.btnFollow, item.authorRelationType)
        holder.tvShare.setOnClickListener { click(activity, delegate, item) }
    }

    @LoginInterceptor
    private fun click(activity: Activity, clickHandler: WatchClickHandler, item: VideoWatchBean) = LoginAspect.advise(this, "click", { BinderAroundClosure(it) }, activity, clickHandler, item)

    private fun clickBody(activity: Activity, clickHandler: WatchClickHandler, item: VideoWatchBean) = clickHandler.onClick(item)

    companion object {
        /** The body of [click] as its login aspect runs it (BinderAroundClosure). */
        @JvmStatic
        fun handleClick(that: WatchBinder, activity: Activity, clickHandler: WatchClickHandler, item: VideoWatchBean, joinPoint: JoinPoint) =
            that.clickBody(activity, clickHandler, item)
    }
}
