/*
 * Shows one feed video's detail page on top of VideoInfoActivity: it registers row layouts with
 * the list adapter, binds the title row and the recommended-work rows, and adds delayed scrolling
 * and exposure tracking to the base screen. onCreate reads the scroll_comment and video_id extras
 * and fills extraParams. excuteCommentPosition waits 500 ms and, once the detail has loaded,
 * scrolls toward the clicked comment one time and then starts excuteTrackJSON. excuteTrackJSON
 * also runs whenever scrolling comes to rest, and reports each visible JSONObject row at most once
 * through trackJsonArray. onBackPressed posts the video id and model position as an autoplay
 * event.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.VideoInfoActivity
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.FeedVideoSharedState
import com.umeng.apm.monitor.TopSnapSmoothScroller
import com.umeng.apm.monitor.VideoDetailBeans
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.bct
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

open class VideoFeedDetailActivity : VideoInfoActivity(), View.OnClickListener {
    /**
     * True only when the launching intent asked to open at the comments; it is one of the three
     * conditions excuteCommentPosition checks before scrolling.
     */
    private var hadCommentPosition = false
    private var videoID = 0
    /**
     * Cleared on the first scroll attempt, so later runs of excuteCommentPosition never scroll
     * again.
     */
    private var needCommentPosition = true
    /**
     * Holds every row already reported as shown; setTrackJsonArray skips any row it already
     * contains.
     */
    private val trackJsonArray = JSONArray()

    /**
     * Combines the three row registrations overridden here with the base class's own video,
     * comment, action bar and footer registrations.
     */
    override fun initSlimAdapter() {
        registerDetailInfoUI()
        registerVideoUI()
        registerRcmdMoreTitleUI()
        registerRcmdMoreUI()
        registerCommentUI()
        registerActionBarUI()
        registerFooterUI()
    }

    override fun registerDetailInfoUI() {
        registerInjector(R.layout.video_feed_detail_title_layout, SlimInjector<VideoDetailBeans.f> { data, injector ->
            val visitCount = data.visit_count
            injector.text(R.id.video_detail_title_tv, data.title)
                    .text(R.id.video_detail_playcount_tv, (if (visitCount > 10000) decimalFormat.format(visitCount / 10000.0f) + resources.getString(R.string.home_feed_tag) else visitCount).toString() + resources.getString(R.string.home_video_tag1))
            val belongContainerTipTv = injector.findViewById<View>(R.id.belong_container_tip_tv) as TextView
            val belongContainerName = injector.findViewById<View>(R.id.belong_container_name) as TextView

            if (model.printEntry != null) {
                val item = model.printEntry
                val jsonObject = item?.getJSONObject("container")
                if (jsonObject != null) {
                    val containerId = SafeJsonGetters.c(jsonObject, "container_id", true)
                    val containerName = SafeJsonGetters.a(jsonObject, "container_name", true)
                    val coverUrl = SafeJsonGetters.a(jsonObject, "cover_img_url", true)
                    // The container link appears only when the container id is non-zero and the
                    // name is non-empty; in every other case both container views are hidden.
                    if (containerId != 0 && !TextUtils.isEmpty(containerName)) {
                        belongContainerTipTv.visibility = View.VISIBLE
                        belongContainerName.visibility = View.VISIBLE
                        belongContainerName.text = containerName
                        belongContainerName.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                val bundle = Bundle()
                                bundle.putString("container_name", containerName)
                                bundle.putInt("container_id", containerId)
                                bundle.putString("container_cover_img_url", coverUrl)
                                // When hasComment is true, the nickname and avatar come from
                                // bct.a() instead of authorBean, and a missing author falls back
                                // to an empty string.
                                bundle.putBoolean("is_mine", model.hasComment)
                                bundle.putString("nick_name", if (model.hasComment) {
                                    val account = bct.a()
                                    account.l()
                                } else {
                                    model.authorBean?.nickname ?: ""
                                })
                                bundle.putString("head_img_url", if (model.hasComment) {
                                    val account = bct.a()
                                    account.s()
                                } else {
                                    model.authorBean?.head_img_url ?: ""
                                })
                                bundle.putString("author_id", model.authorBean?.user_id)
                                bundle.putString("show_type", "1")
                                // These entries are written last, so any key that matches one set
                                // above replaces its value in the Bundle.
                                model.sourceKeyMap?.forEach {
                                    bundle.putString(it.key, it.value)
                                }
                                RouterWrapper.startActivity(this@VideoFeedDetailActivity, "/container/detail", bundle)
                            }
                        })
                    } else {
                        belongContainerTipTv.visibility = View.GONE
                        belongContainerName.visibility = View.GONE
                    }
                } else {
                    belongContainerTipTv.visibility = View.GONE
                    belongContainerName.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Binds only fixed text and keeps no state, so the single companion instance is shared by
     * every title row.
     */
    private class RcmdMoreTitleInjector : SlimInjector<VideoDetailBeans.b_2> {
        override fun onInject(data: VideoDetailBeans.b_2, injector: IViewInjector<IViewInjector<*>>) {
            injector.text(R.id.video_detail_comment_click_tips_tv, "相关推荐")
        }

        companion object {
            val instance = RcmdMoreTitleInjector()
        }
    }

    override fun registerRcmdMoreTitleUI() {
        registerInjector(R.layout.video_detail_rcmd_more_title_layout, RcmdMoreTitleInjector.instance)
    }

    override fun registerRcmdMoreUI() {
        registerInjector(R.layout.video_feed_detail_rcmd_more_layout, SlimInjector<JSONObject> { data, injector ->
            val type = SafeJsonGetters.c(data, "works_type", true)
            var coverImg = ""
            var title = ""
            var visitText = ""
            val imageView: MPDraweeView = injector.findViewById<View>(R.id.video_detail_img_b) as MPDraweeView
            if (type == WorksType.Article.value()) {
                coverImg = SafeJsonGetters.a(data, "cover_img_url", true)
                title = SafeJsonGetters.a(data, "title", true)
                val count = SafeJsonGetters.c(data, "visit_count", true)
                visitText = "${FormatUtils.formatCount(count)}阅读"
                injector.gone(R.id.home_feed_video_duration_tv)
            } else if (type == WorksType.Video.value()) {
                coverImg = SafeJsonGetters.a(data, "cover_img_url", true)
                title = SafeJsonGetters.a(data, "title", true)
                val count = SafeJsonGetters.c(data, "visit_count", true)
                visitText = "${FormatUtils.formatCount(count)}次播放"
                injector.visible(R.id.home_feed_video_duration_tv)
            } else if (type == WorksType.Album.value()) {
                coverImg = SafeJsonGetters.a(data, "cover_img_url", true)
                title = SafeJsonGetters.a(data, "title", true)
                val count = SafeJsonGetters.c(data, "visit_count", true)
                visitText = "${FormatUtils.formatCount(count)}次播放"
                injector.visible(R.id.home_feed_video_duration_tv)
            }

            // The cover is requested at 104 by 64 dp, converted to pixels, before the URI is set,
            // so the image loader decodes at the thumbnail size.
            imageView.setupResizeOption(DensityUtils.dpToPx(104f, MPApplication.appContext), DensityUtils.dpToPx(64f, MPApplication.appContext))
            imageView.setImageURI(coverImg)
            val duration = SafeJsonGetters.c(data, "duration", true)
            injector.text(R.id.video_detail_title, title)
                    .clicked(R.id.video_detail_rcmd_root_layout, object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The click is reported before navigation. The new page receives
                            // originPosition, and finish() closes this detail so the opened work
                            // replaces it. If buildPostcard returns null, nothing is opened, but
                            // the page still closes.
                            GrowthEventTracker.a().a("video", "video_rec_click", model.getGrowthForRcmdVideo(SafeJsonGetters.c(data, "id", true), data.getJSONArray("tags"), SafeJsonGetters.a(data, "uri", true)).toJSONString())
                            val postcard = RouterWrapper.buildPostcard(SafeJsonGetters.a(data, "uri", true))
                            postcard?.withInt("originPosition", model.originPosition)
                            postcard?.navigation()
                            finish()
                        }
                    })
                    .text(R.id.video_detail_source_tv, visitText)
                    .visibility(R.id.home_feed_video_duration_tv, if (duration == 0) View.GONE else View.VISIBLE)
                    .text(R.id.home_feed_video_duration_tv, if (duration == 0) "" else CommonUtil.stringForTime(duration * 1000))
            val author = data.getJSONObject("author")
            val authorName = author?.getString("nickname") ?: ""
            // The author line is hidden when the author object is missing or its nickname is
            // empty.
            injector.visibility(R.id.video_detail_author_tv, if (!TextUtils.isEmpty(authorName)) View.VISIBLE else View.GONE)
                    .text(R.id.video_detail_author_tv, authorName)
        })
    }

    /**
     * Delegates every click to the base class and adds no handling of its own.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun excuteCommentPosition() {
        // The check runs 500 ms later so the list has time to fill. If the detail is still not
        // loaded at that point, this run does nothing and does not retry.
        recyclerView?.postDelayed(object : Runnable {
            override fun run() {
                if (!isDetailLoaded) return

                // A scroll needs three things: the intent asked for it, recommendations have been
                // requested, and no scroll has been made before.
                if (hadCommentPosition && model.rcmdFeedVideoHasRequest && needCommentPosition) {
                    // 优先尝试滚动到最后一个点击的评论
                    needCommentPosition = false
                    // Exposure tracking is started here as well, because the auto-scroll may bring
                    // recommended rows into view.
                    excuteTrackJSON()

                    // 可能没有点击对应位置的评论
                    if (model.slimLists.contains(model.commentClickBean)) {
                        val smoothScroller = TopSnapSmoothScroller(this@VideoFeedDetailActivity)
                        val hasRecommend = model.slimLists.contains(model.rcmdMoreWorksBean)
                        // For example, with the comment at index 10 and recommendations at index
                        // 6, the gap is 4, which is more than 2, so the target becomes 8. With the
                        // comment at index 7, the gap is 1 and no scroll happens.
                        val position = model.slimLists.indexOf(model.commentClickBean)
                        // -1 marks that there is no recommendation row, which sends the code down
                        // the plain scroll-to-comment branch.
                        val recommendPosition = if (hasRecommend) model.slimLists.indexOf(model.rcmdMoreWorksBean) else -1

                        // 如果没有相关推荐则滚动到点击的评论位置
                        if (recommendPosition == -1) {
                            smoothScroller.setTargetPosition(position)
                            feedActionBar.updateState(false, true)
                            recyclerView?.layoutManager?.startSmoothScroll(smoothScroller)
                        } else if (position - recommendPosition > 2) {
                            // 如果点击的评论位置不在相关推荐之后的两个位置之内，则滚动到该评论之前两个的位置
                            smoothScroller.setTargetPosition(position - 2)
                            feedActionBar.updateState(false, true)
                            recyclerView?.layoutManager?.startSmoothScroll(smoothScroller)
                        }
                    }
                }
            }
        }, 500)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onCreate", true)
        // Set before super.onCreate, so the flag is already in place while the base class creates
        // the screen; onBackPressed later checks this same flag.
        model.commentHasRequest = true
        super.onCreate(savedInstanceState)
        // Missing extras default to false and 0, so without scroll_comment no auto-scroll happens.
        hadCommentPosition = intent?.getBooleanExtra("scroll_comment", false) ?: false
        videoID = intent?.getIntExtra("video_id", 0) ?: 0
        isRefreshEnabled = false
        // These values go into extraParams, which carries request parameters for the base class,
        // including the video id read above.
        extraParams["mask_id"] = model.mask_id
        extraParams["from"] = model.from
        extraParams["video_id"] = videoID
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onCreate", false)
    }

    override fun onBackPressed() {
        // The base back handling runs first, and the autoplay event is published afterwards.
        super.onBackPressed()
        if (FeedVideoSharedState.playPositionMap.containsKey(videoID)) {
            val position = FeedVideoSharedState.playPositionMap[videoID] as Int
        }
        if (model.commentHasRequest) {
            val data = JSONObject().apply {
                this["id"] = videoID
                this["position"] = model.position
            }
            // The payload pairs the video id from the intent with model.position under this event
            // key.
            AppPropertyChangeHub.a.a("VideoHomeList:event:autoplay:next", data)
        }
    }

    override fun recylerViewScrollListener(recyclerView: RecyclerView?, newState: Int) {
        super.recylerViewScrollListener(recyclerView, newState)
        // Checks visibility only when scrolling stops, not on every intermediate scroll state.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            excuteTrackJSON()
        }
    }

    /**
     * Each row is added to trackJsonArray and reported as shown only the first time it is seen.
     */
    private fun setTrackJsonArray(bean: JSONObject) {
        if (!trackJsonArray.contains(bean)) {
            trackJsonArray.add(bean)
            GrowthEventTracker.a().a("video", "video_rec_show", model.getGrowthForRcmdVideo(SafeJsonGetters.c(bean, "id", true), bean.getJSONArray("tags"), SafeJsonGetters.a(bean, "uri", true)).toJSONString())
        }
    }

    private fun excuteTrackJSON() {
        // The 500 ms delay lets the layout settle first. The try block logs a missing or
        // non-linear layout manager or an index outside slimLists instead of crashing.
        recyclerView?.postDelayed(object : Runnable {
            override fun run() {
                try {
                    val layoutManager: LinearLayoutManager = (recyclerView?.layoutManager
                            ?: throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.LinearLayoutManager")) as LinearLayoutManager
                    val firstItemPosition = layoutManager.findFirstVisibleItemPosition() //可见区域第一条的索引
                    val lastItemPosition = layoutManager.findLastVisibleItemPosition()  //可见区域最后一条的索引
                    // For example, first 3 and last 7 give 5 visible rows.
                    val itemCount = lastItemPosition - firstItemPosition + 1            //索引差加1即为可见区域条目数

                    for (i in 0 until itemCount) {
                        val itemView: View? = layoutManager.getChildAt(i)
                        if (itemView != null) {
                            // Child i is mapped to list index firstItemPosition + i, and only
                            // JSONObject rows are considered.
                            val jsonObject = model.slimLists[firstItemPosition + i]
                            if (jsonObject != null && jsonObject is JSONObject) {
                                if (i == 0){
                                    val rect = Rect()
                                    layoutManager.getChildAt(i)?.getLocalVisibleRect(rect)
                                    // The top row counts only if less than a third of its height
                                    // is hidden above the viewport. With a height of 300, rect.top
                                    // 80 counts, but 150 does not.
                                    if (rect.top < layoutManager.getChildAt(i)!!.height/3) {
                                        setTrackJsonArray(jsonObject)
                                    }
                                } else if (i == itemCount - 1){
                                    val rect = Rect()
                                    layoutManager.getChildAt(i)?.getLocalVisibleRect(rect)
                                    // The bottom row counts only if more than a third of its
                                    // height is visible. With a height of 300, rect.bottom 120
                                    // counts, but 90 does not.
                                    if (rect.bottom > layoutManager.getChildAt(i)!!.height/3) {
                                        setTrackJsonArray(jsonObject)
                                    }
                                } else {
                                    // Rows between the first and the last are inside the viewport,
                                    // so they are reported without a visibility check.
                                    setTrackJsonArray(jsonObject)
                                }

                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 500)

    }
    /**
     * Each lifecycle override wraps its super call in a pair of start and end trace calls that
     * carry the class and method names.
     */
    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onRestart", false)
    }
    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onResume", false)
    }
    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onStart", false)
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.VideoFeedDetailActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
