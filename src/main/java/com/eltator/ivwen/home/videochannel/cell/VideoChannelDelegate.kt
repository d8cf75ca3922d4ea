/*
 * Binds video-channel cards in a multitype RecyclerView list: the JSON in each VideoChannelBean
 * fills a cover, title, author row, collection tag and praise control, and clicks navigate through
 * RouterWrapper. The view holder looks up its child views once, and onBindViewHolder reapplies
 * every value and listener each time a holder is reused. Tapping the praise icon or count calls
 * onTogglePraise, which hands off to LoginAspect.advise. The companion's togglePraise runs
 * onTogglePraiseBody, which flips the bean's praise state in place, updates the views, notifies
 * the owner through onPraiseToggle, sends a Umeng event and reports a praise action through
 * CardExposureTracker.
 */
package com.eltator.ivwen.home.videochannel.cell

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONArray
import com.drakeet.multitype.ItemViewDelegate
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.channel.CardExposureTracker
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.VideoChannelBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.jsonOf
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.aspectj.lang.JoinPoint
import kotlin.math.max
import kotlin.math.min

/**
 * onPraiseToggle receives the holder's adapter position after each praise toggle, once the bean
 * and views already hold the new state.
 */
class VideoChannelDelegate(
    private val onPraiseToggle: (Int) -> Unit,
) : ItemViewDelegate<VideoChannelBean, VideoChannelDelegate.VideoChannelViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): VideoChannelViewHolder {
        return VideoChannelViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.home_view_item_video_channel, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VideoChannelViewHolder, item: VideoChannelBean) {
        val data = item.data

        holder.ivCover.setImageUrl(data.getString("cover_img_url"))
        // Placeholder colours cycle by position, so position 5 gives 5 % 4 = 1, the second colour.
        val coverPlaceholderColor = coverPlaceholderColors[holder.adapterPosition % coverPlaceholderColors.size]
        holder.ivCover.hierarchy.setPlaceholderImage(ColorDrawable(coverPlaceholderColor))
        if (data.getBooleanValue("is_rcmd")) {
            val spanTitle = SpannableStringBuilder()
            // 推荐图标占据 "img" 三个字符
            val iconText = SpannableString("img ")
            // The span covers indices 0 to 2, the "img" text, so the trailing space stays as a gap
            // between the icon and the title.
            iconText.setSpan(
                BitmapImageSpan(holder.itemView.context, R.drawable.home_ic_video_channel_rcmd),
                0,
                3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanTitle.append(iconText)
            // A null title becomes empty text, so only the icon shows.
            spanTitle.append(data.getString("title") ?: "")

            holder.tvTitle.text = spanTitle
        } else {
            holder.tvTitle.text = data.getString("title")
        }

        val authorData = data.getJSONObject("author")
        holder.tvAuthorName.text = authorData?.getString("friend_name")
        holder.ivAvatar.setImageUrl(authorData?.getString("head_img_url"))
        holder.ivBadge.setImageUrl(authorData?.getString("badge_img_url"))

        val collectionData = data.getJSONObject("collection")
        holder.tvCollectionName.text = "#${collectionData.getString("name") ?: ""}"

        val height = data.getIntValue("height")
        val width = data.getIntValue("width")

        // A zero or negative width yields 0 instead of dividing by zero, and the next line lifts
        // that to 0.75.
        var ratio = if (width > 0) height.toFloat() / width.toFloat() else 0f
        // Clamps the height-to-width ratio to the range 0.75 to 1.33. For example, 900 by 600
        // gives 1.5, which becomes 1.33, and 600 by 900 gives 0.667, which becomes 0.75.
        ratio = max(min(ratio.toDouble(), 1.33).toFloat().toDouble(), 0.75).toFloat()
        holder.ivCover.layoutParams?.let {
            val params = it as? ConstraintLayout.LayoutParams
            if (params != null) {
                // The "w," prefix tells ConstraintLayout to derive the cover's width from its
                // height using this ratio. Assigning the params back requests the new layout.
                params.dimensionRatio = "w,$ratio"
                holder.ivCover.layoutParams = params
            }
        }

        // toAuthor is shared by the avatar and the name. It does nothing when the author object is
        // absent or buildPostcard returns null.
        val toAuthor = {
            authorData?.let { RouterWrapper.buildPostcard(it.getString("uri"))?.navigation() }
        }

        holder.ivAvatar.setOnClickListener { toAuthor() }
        holder.tvAuthorName.setOnClickListener { toAuthor() }
        // Listeners are set on every bind and replace those left from the item the holder showed
        // before.
        holder.itemView.setOnClickListener {
            RouterWrapper.buildPostcard(data.getString("detail_uri"))?.navigation()
        }
        holder.vgCollectionContainer.setOnClickListener {
            RouterWrapper.buildPostcard(collectionData.getString("uri"))?.navigation()
        }

        // 以“终止”该动画的样式显示
        holder.vAnimPraise.clearAnimation()
        // Shows the resting state without playing. A praised item shows the end frame at forward
        // speed, and an unpraised one shows the first frame at reverse speed.
        if (item.isPraised) {
            holder.vAnimPraise.setProgress(1f)
            holder.vAnimPraise.setSpeed(1f)
        } else {
            holder.vAnimPraise.setProgress(0f)
            holder.vAnimPraise.setSpeed(-1f)
        }

        holder.tvPraiseCount.text = item.praisedCountString
        holder.tvPraiseCount.isSelected = item.isPraised

        (holder.itemView.context as? Activity)?.let { activity ->
            holder.vAnimPraise.setOnClickListener { onTogglePraise(activity, holder, item) }
            holder.tvPraiseCount.setOnClickListener { onTogglePraise(activity, holder, item) }
        }
    }

    /**
     * Passes this delegate, the method name, an AroundClickClosure factory and the arguments to
     * LoginAspect.advise. The praise logic lives in onTogglePraiseBody, reached through the
     * companion's togglePraise.
     */
    @LoginInterceptor
    fun onTogglePraise(
        activity: Activity,
        holder: VideoChannelViewHolder,
        item: VideoChannelBean,
    ) = LoginAspect.advise(this, "onTogglePraise", { AroundClickClosure(it) }, activity, holder, item)

    private fun onTogglePraiseBody(
        activity: Activity,
        holder: VideoChannelViewHolder,
        item: VideoChannelBean,
    ) {
        // The animation is set before the flag flips, so these branches test the old state.
        // Playback starts only when the item becomes praised.
        holder.vAnimPraise.clearAnimation()
        if (!item.isPraised) {
            holder.vAnimPraise.setProgress(1f)
            holder.vAnimPraise.setSpeed(1f)
            holder.vAnimPraise.playAnimation()
        } else {
            holder.vAnimPraise.setSpeed(-1f)
            holder.vAnimPraise.setProgress(0f)
        }

        item.isPraised = !item.isPraised
        // Changes the count by one and floors it at zero, so unpraising at 0 gives -1 and then 0.
        item.praisedCount = item.praisedCount + if (item.isPraised) 1 else -1
        item.praisedCount = max(0, item.praisedCount)

        holder.tvPraiseCount.isSelected = item.isPraised
        holder.tvPraiseCount.text = item.praisedCountString

        onPraiseToggle.invoke(holder.adapterPosition)

        // The Chinese values are fixed event labels. The publisher id falls back to 0 when the
        // author object is missing.
        UmengTracker.track(
            "UM_Event_ContentLike",
            mapOf(
                "UM_Key_PraiseGrade" to "一级点赞",
                "UM_Key_IsLike" to if (item.isPraised) "已点赞" else "取消点赞",
                "UM_Key_ContentName" to item.data.getString("title"),
                "UM_Key_ContentID" to item.data.getString("content_mask_id"),
                "UM_Key_ContentType" to WorksType.valueOf(item.data.getIntValue("content_type")).nameInHans(),
                "UM_Key_PublisherID" to (item.data.getJSONObject("author")?.getLongValue("id") ?: 0L)
            )
        )

        // Builds the praise report entry from the content type, the current user id and the
        // content id.
        val params = jsonOf(
            "item_type" to item.data.getIntValue("content_type"),
            "user_id" to AccountSpUtils.getInstance().userIdOrDefault,
            "item_id" to item.data.getIntValue("content_id")
        )

        // 将详情链接中形如 __xxx__ 的参数一并上报
        try {
            // For a detail_uri such as "...?id=7&__src__=feed", only __src__=feed is added. A
            // missing or unparsable URI throws inside the try and only skips this step.
            val uri = Uri.parse(item.data.getString("detail_uri"))
            for (parameterName in uri.queryParameterNames) {
                if (parameterName.startsWith("__") && parameterName.endsWith("__")) {
                    params[parameterName] = uri.getQueryParameter(parameterName)
                }
            }
        } catch (ignore: Exception) {
        }

        // The entry goes into a one-element array sent under "ext".
        val requestParams = JSONArray().apply {
            add(params)
        }

        // The report is subscribed on the application executor and delivered on the main thread.
        // Every callback is empty, so neither the result nor an error changes anything.
        CardExposureTracker.getInstance().reportAction(jsonOf("ext" to requestParams, "action" to "praise"))
            .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * An inner class, so each holder keeps a reference to its delegate. The view lookups run once
     * per holder, not on every bind.
     */
    inner class VideoChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: MPDraweeView = itemView.findViewById(R.id.iv_cover)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvPraiseCount: TextView = itemView.findViewById(R.id.tv_praise_count)
        val vAnimPraise: LottieAnimationView = itemView.findViewById(R.id.v_anim_praise)
        val tvAuthorName: TextView = itemView.findViewById(R.id.tv_author_name)
        val ivAvatar: MPDraweeView = itemView.findViewById(R.id.iv_avatar)
        val ivBadge: MPDraweeView = itemView.findViewById(R.id.iv_badge)
        val tvCollectionName: TextView = itemView.findViewById(R.id.tv_collection_name)
        val vgCollectionContainer: ViewGroup = itemView.findViewById(R.id.cl_collection_container)
    }

    companion object {
        /** The woven body of [onTogglePraise] (see AroundClickClosure). */
        @JvmStatic
        fun togglePraise(target: VideoChannelDelegate, activity: Activity, holder: VideoChannelViewHolder,
                         item: VideoChannelBean, joinPoint: JoinPoint) {
            // Runs the praise body for the given delegate. The JoinPoint is accepted but not used.
            target.onTogglePraiseBody(activity, holder, item)
        }

        /**
         * Four light placeholder colours, picked by adapter position while the cover image loads.
         */
        val coverPlaceholderColors = listOf(
            Color.parseColor("#FFF5ED"),
            Color.parseColor("#FFECED"),
            Color.parseColor("#EFFFFC"),
            Color.parseColor("#E7F5FF")
        )
    }
}
