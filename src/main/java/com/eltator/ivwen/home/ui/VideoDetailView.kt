/*
 * Drives a video detail screen. Once the model announces "video:detail:load", it configures the
 * player, attaches a top bar and an end-of-play share strip, and starts playback from the model's
 * seek position. Player callbacks fill progress fields that videoProGrowth turns into a watched
 * percentage and seconds read, reported to growth tracking and MPWorksReadReportService. A tick
 * subscription counts playing ticks for a separate stay report. Clicks lead to navigation, direct
 * sharing through ShareManager, or a share sheet whose transmit and private-message items go
 * through login-intercepted methods and phone-bind callbacks. Host lifecycle events forward
 * resume, pause and release to the player once it is bound.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.VideoDetailModel
import com.eltator.ivwen.home.page.VideoDetailActivity
import com.eltator.ivwen.mpcommon.bean.other.SyncVideoInfoEvent
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MPWorksReadReportService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gsyvideo.MPBaseVideoPlayer
import com.eltator.mpui.gsyvideo.VideoOptionBuilder
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.video.VideoDownloadDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.aspectj.lang.JoinPoint
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

/**
 * Renders nothing itself: onComponentRender only binds detailPlayer, and all later work waits for
 * the model's load update. The view is also the click listener for both inflated layouts.
 */
class VideoDetailView(activity: FragmentActivity) : AbstractView<VideoDetailModel>(activity), View.OnClickListener {

    /**
     * Assigned in onComponentRender; reading it earlier throws, which is why the host hooks and
     * finishVideoDetailView test isInitialized first.
     */
    lateinit var detailPlayer: MPBaseVideoPlayer

    /**
     * Latest progress percent from onProgress; zero means no progress has been seen since the last
     * reset, and videoProGrowth then reports nothing.
     */
    private var currPro: Int = 0
    /**
     * Position and total length in milliseconds as last delivered by onProgress; the fallback in
     * videoProGrowth divides the total by 1000 to get seconds.
     */
    private var curPlayPosition = 0L
    private var totalDuration = 0L
    /**
     * Position playback started from, taken from the model's seek position, so the watched share
     * counts only what was played after it.
     */
    private var startPosition = 0L
    /**
     * Seconds already sent to the read service since the last completion; each report sends only
     * the growth beyond this value.
     */
    private var pauseDuration = 0L
    /**
     * Ticks counted while the player was in the playing state; uploadStayCount sends and clears
     * it.
     */
    private var stayCount = 0

    /**
     * Only "video:detail:load" acts. The options are built first so the URL and cover exist before
     * the top and bottom layouts are attached and playback starts.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "video:detail:load" -> {
                initVideoBuilderMode()
                detailPlayer.setNeedLockFull(false)
                detailPlayer.setDetailTopLayout(inflateViewToTopRl())
                detailPlayer.setDetailBottomlayout(inflateViewToContentRl())

                startPlayVideo()
            }
        }
    }

    /**
     * Handle of the running tick subscription; null when no ticker runs.
     */
    private var growThDisposable: Disposable? = null

    /**
     * Builds the cover and player options, then clears any earlier state callback before setting
     * this one, so tracking and progress fields come only from this listener.
     */
    private fun initVideoBuilderMode() {
        //增加封面
        val imageView = MPDraweeView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageUrl(model.getCoverUrl())

        val gsyVideoOption = VideoOptionBuilder()
                .setThumbImageView(imageView)//设置背景图
                .setUrl(model.getVideoUrl())//设置视频地址
                .setCacheWithPlay(true)//缓存
                .setVideoTitle("")
                .setIsTouchWiget(true)//设置滑动可以快进
                .setRotateViewAuto(false)
                .setLockLand(true)//设置自动横屏还是竖屏
                .setShowFullAnimation(true)//设置全屏动画
                .setNeedLockFull(true)//设置全屏锁屏
                .setNeedShowWifiTip(false)//设置非WIFI网络提示
                .setIsNeedRelease(true) //播放的时候是否支持释放资源
                .setNeedColorStyle(false)// 设置颜色样式
                .setIsNeedShowNavigationBar(false)//播放的时候是否需要导航栏
                .setAutoFullWithSize(false)
                .setIsTouchWiget(false)
                .setHeadHeightScale(1.0f)

        gsyVideoOption.build(detailPlayer)

        detailPlayer.setVideoStateCallBack(null)
        detailPlayer.setVideoStateCallBack(object : MPBaseVideoPlayer.VideoStateCallBack {
            override fun onStartPlay() {
                //开始播放
                GrowthEventTracker.a().a("video", "play_new", model.getTrackParams().toJSONString())
            }

            // A stop reports progress before the stop event, while the progress fields still hold
            // the last position.
            override fun onStopPlay() {
                //停止播放
                videoProGrowth(false)
                GrowthEventTracker.a().a("video", "stop_new", model.getTrackParams().toJSONString())
            }

            override fun onAutoComplete() {
                // Completion reports with isAutoComplete true, which clears startPosition and
                // pauseDuration so a replay is measured from zero.
                videoProGrowth(true)
            }

            override fun onEnterFullscreen() {
                //全屏
                var params = JSONObject()
                params.put("state", "全屏")
                GrowthEventTracker.a().a("video", "full_click", params.toJSONString())
            }

            override fun onQuitFullscreen() {
                //退出全屏
                var params = JSONObject()
                params.put("state", "退出全屏")
                GrowthEventTracker.a().a("video", "full_click", params.toJSONString())
            }

            override fun onPlayError() {
                GrowthEventTracker.a().a("video", "fail_new", model.getTrackParams().toJSONString())
            }

            override fun onPlaying() {
                // resetStayCount disposes any leftover ticker before startStayCount subscribes, so
                // only one ticker runs at a time.
                if (stayCount == 0) {
                    //这里要判断count是否大于0，如果大于0说明停留还未上传
                    resetStayCount()
                    startStayCount()
                }
            }

            override fun onProgress(progress: Int, playPosition: Int, duration: Int) {
                // Only stores raw values; nothing is reported until a stop or completion.
                curPlayPosition = playPosition.toLong()
                currPro = progress
                totalDuration = duration.toLong()
            }
        })
    }

    /**
     * Turns stored progress into a watched percentage and seconds, reports both, resets progress
     * state, then stops the ticker and uploads the stay count.
     */
    private fun videoProGrowth(isAutoComplete: Boolean) {
        var totalDurationLocal = totalDuration
        // Falls back to the player's own duration when no progress callback has delivered a total
        // yet.
        if (totalDurationLocal == 0L) {
            totalDurationLocal = detailPlayer.duration.toLong()
        }
        AppLog.d("tag", "curPro is: $currPro curPlayPosition is: $curPlayPosition startPosition is: $startPosition")
        // With no progress, position or length, it returns before reporting, and the stay ticker
        // keeps running without an upload.
        if (currPro == 0 || curPlayPosition == 0L || 0L == totalDurationLocal) {
            return
        }
        Debuger.printfLog(" landvideo  curPlayPosition${curPlayPosition} startPosition is $startPosition getDuration is: $totalDurationLocal")
        // Clamped at zero, for example when the position lies before the start position after
        // seeking back.
        var worksReadDuration = (curPlayPosition - startPosition)
        if (worksReadDuration <= 0) {
            worksReadDuration = 0L
        }
        // Integer percent of the total: start 10000 ms, position 40000 ms and total 120000 ms give
        // 30000 * 100 / 120000 = 25.
        val watched = worksReadDuration * 100 / (if (totalDurationLocal == 0L) 1L else totalDurationLocal)
        var params = JSONObject()
        params.put("id", 0)
        params.put("pro", "${watched}%")

        // Model duration in seconds; when it is not positive the player total is used instead, so
        // 120000 ms becomes 120.
        var duration = model.getVideoDuration()
        if (duration <= 0) {
            duration = totalDurationLocal / 1000
            AppLog.d("tag", "duration <=0 and duration reget is $duration")
        }

        val df = DecimalFormat("0.00")
        // Seconds times percent: 120 * 25 = 3000, sent as 3000 / 100 formatted to "30.00".
        val videoDurationMillis = duration * watched
        params.put("duration", "${df.format(videoDurationMillis / 100f)}")
        GrowthEventTracker.a().a("video", "video_pro", params.toJSONString())
        // The read report uses the works id as uid, or an empty string when the id is empty.
        val authorId = model.getWorksId()
        var uid = ""
        if (!TextUtils.isEmpty(authorId)) {
            uid = authorId
        }
        val workType = model.getWorksType()
        // Truncated to whole seconds, so 30.75 becomes 30.
        val tempReadDuration = (videoDurationMillis / 100f).toLong()
        // Only seconds beyond the previous report are sent. With a 200 s video, stopping at 50%
        // sends 100 and sets pauseDuration to 100; a later stop at 75% sends 150 - 100 = 50.
        val readDuration = tempReadDuration - pauseDuration
        AppLog.c("video:play:worksReadDuration", "" + readDuration.toString())
        // The fraction is the percent over 100, so 25 becomes 0.25.
        MPWorksReadReportService.worksReadReport(uid, WorksType.valueOf(workType), readDuration, watched / 100f, null)
        pauseDuration = tempReadDuration
        AppLog.c("video:play:pauseDuration", "" + pauseDuration.toString())
        // Completion clears start and sent seconds for a fresh replay. A stop keeps pauseDuration
        // and clears only the position fields, so the next report subtracts what was already sent.
        if (isAutoComplete) {
            startPosition = 0
            pauseDuration = 0
        } else {
            startPosition = 0
            curPlayPosition = 0
            currPro = 0
        }
        // The ticker is stopped before the upload so the count cannot grow while it is sent.
        resetStayCount()
        uploadStayCount()
    }

    /**
     * Disposes the ticker but keeps stayCount, so a later uploadStayCount can still send it.
     */
    @Synchronized
    private fun resetStayCount() {
        growThDisposable?.dispose()
        growThDisposable = null
    }

    @Synchronized
    private fun startStayCount() {
        stayCount = 0
        MPApplication
                .getInstance()
                .appComponent
                .tickScheduler()
                .createTicks(1L).safeSubscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        growThDisposable = d
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(t: Long) {
                        onTick(t)
                    }

                    override fun onError(e: Throwable) {
                    }

                    // Each tick while playing adds one; the first tick in any other state stops
                    // the ticker and leaves the count for the next upload.
                    private fun onTick(t: Long) {
                        if (detailPlayer.currentState == GSYVideoView.CURRENT_STATE_PLAYING) {
                            stayCount++
                        } else {
                            resetStayCount()
                        }
                    }
                })

    }

    /**
     * Sends the count minus one: 5 ticks are reported as 4, and a count of 0 or 1 sends nothing.
     * The count is zero on return in every case.
     */
    @Synchronized
    private fun uploadStayCount() {
        //上传count
        if (stayCount > 0) {
            stayCount--
        }
        if (stayCount == 0) {
            return
        }
        var params = JSONObject()
        params.put("id", 0)
        params.put("duration", stayCount)
        GrowthEventTracker.a().a("video", "video_count", params.toJSONString())
        stayCount = 0
    }

    /**
     * The seek position is applied to the player and also kept as startPosition, so progress is
     * measured from where playback begins.
     */
    private fun startPlayVideo() {
        detailPlayer.setSeekOnStart(model.getSeekPosition())
        startPosition = model.getSeekPosition().toLong()
        detailPlayer.startPlay()
    }

    /**
     * No layout is inflated: the container must already hold a player with the id detail_player,
     * and the container itself is returned.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        detailPlayer = container.findViewById(R.id.detail_player)
        return container
    }

    /**
     * Inflated without a parent. If the root is not a RelativeLayout, the safe cast gives null, no
     * listeners are set and null is handed to the player.
     */
    private fun inflateViewToTopRl(): View? {
        var inflater = LayoutInflater.from(activity)
        var topLayout = inflater.inflate(R.layout.gsyvideo_base_player_detail_top_layout, null) as? RelativeLayout
        var close: ImageView? = topLayout?.findViewById(R.id.back_simple)
        var avatar: AvatarView? = topLayout?.findViewById(R.id.avatar_simple)
        var nickName: TextView? = topLayout?.findViewById(R.id.nick_name_simple)
        var more: ImageView? = topLayout?.findViewById(R.id.more_simple)
        more?.setOnClickListener(this)
        close?.setOnClickListener(this)
        avatar?.into(model.getAvatarUrl(), "", AvatarView.Diameter.WIDTH_26)
        avatar?.setOnClickListener(this)
        nickName?.setOnClickListener(this)
        nickName?.text = model.getNickname()
        return topLayout
    }

    /**
     * End-of-play strip whose v_wechat, v_timeline and v_replay areas route through onClick; a
     * wrong root type behaves as in the top bar.
     */
    private fun inflateViewToContentRl(): View? {
        var inflater = LayoutInflater.from(activity)
        var contentLayout = inflater.inflate(R.layout.gsyvideo_base_player_share_layout, null) as? LinearLayout
        var wechatLayout = contentLayout?.findViewById<RelativeLayout>(R.id.v_wechat)
        var timelineLayout = contentLayout?.findViewById<RelativeLayout>(R.id.v_timeline)
        var replayLayout = contentLayout?.findViewById<RelativeLayout>(R.id.v_replay)
        wechatLayout?.setOnClickListener(this)
        timelineLayout?.setOnClickListener(this)
        replayLayout?.setOnClickListener(this)
        return contentLayout
    }

    /**
     * Used by both direct shares and the share sheet. The override taking MPShareData adds one to
     * share_count, refreshes the count and the model, and reports the share with the host's
     * from-page. The cast requires the host to be a VideoDetailActivity. The other two overrides
     * do nothing.
     */
    private var shareListener = object : ShareResultListener {
        override fun a(meipianShareData: MPShareData) {
            val shareCount = SafeJsonGetters.c(model.getViewData(), "share_count", true) + 1
            model.getViewData().put("share_count", shareCount)
            model.refreshShareCount()
            model.refresh()
            var activity = activity as VideoDetailActivity
            model.reportShare(meipianShareData, activity.getFromPage())
        }

        override fun a() {
        }

        override fun a(i: Int) {
        }

    }

    /**
     * Shares straight to one channel without the sheet; when the view data has no "share" object,
     * nothing happens.
     */
    private fun onCompleteShare(name: String) {
        val jsonShare = model.getViewData().getJSONObject("share")
        jsonShare?.let { jsonShareData ->
            val title = jsonShareData.getString("title")
            val description = jsonShare.getString("description")
            val coverImg = jsonShare.getString("cover_image")
            val shareUrl = jsonShare.getString("share_url")
            val jsonExtra = JSONObject()
            jsonExtra.put("type", 9)
            // The two labels passed from onClick map to wechat and timeline; any other name gives
            // other.
            val medium: String = when (name) {
                "微信" -> {
                    "wechat"
                }
                "朋友圈" -> {
                    "timeline"
                }
                else -> {
                    "other"
                }
            }
            val shareData = MPShareData(title,
                    description,
                    coverImg,
                    shareUrl,
                    jsonExtra,
                    "link",
                    medium)
            ShareManager
                    .getInstance()
                    .share(activity, shareData, shareListener)
        }
    }

    /**
     * Resume and pause reach the current player only after detailPlayer has been bound.
     */
    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        if (::detailPlayer.isInitialized) {
            detailPlayer.currentPlayer.onVideoResume()
        }
    }

    override fun onHostPause(activity: Activity) {
        super.onHostPause(activity)
        if (::detailPlayer.isInitialized) {
            detailPlayer.currentPlayer.onVideoPause()
        }
    }

    /**
     * The current player is released only while it is in a playing state.
     */
    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
        if (::detailPlayer.isInitialized) {
            val currentPlayer = detailPlayer.currentPlayer
            if (currentPlayer.isInPlayingState) {
                detailPlayer.currentPlayer.release()
            }
        }
    }

    override fun onHostBackPressed() {
        super.onHostBackPressed()
    }

    /**
     * Returns the current position and playing flag to a caller that registered result info on the
     * intent. It then posts a SyncVideoInfoEvent with the same values plus video id, works type
     * and works id. Nothing happens before the player is bound.
     */
    fun finishVideoDetailView(){
        if(::detailPlayer.isInitialized) {
            val position = detailPlayer.currentPositionWhenPlaying
            val isPlaying = GSYVideoManager.instance().isPlaying
            val callback = RouterWrapper.getMPActivityResultInfo(activity.intent)
            callback?.let { call ->
                val intent: Intent = Intent()
                intent.putExtra("video_current_pos", position)
                intent.putExtra("videoIsPlaying", isPlaying)
                call.onResult(ActivityResult(Activity.RESULT_OK, intent))
            }
            val syncVideoInfo = SyncVideoInfoEvent(model.getVideoId(), model.getWorksType(), model.getWorksId(), position.toLong(),
                    isPlaying)
            EventBus.getDefault().post(syncVideoInfo)
        }

    }

    override fun onClick(view: View?) {
        // Ids from the full and the simple top layouts share handlers, so both variants work with
        // this one listener.
        when (view?.id) {
            R.id.back, R.id.back_simple -> activity.onBackPressed()
            R.id.avatar, R.id.nick_name, R.id.avatar_simple, R.id.nick_name_simple -> {
                ARouter.getInstance()
                        .build("/user/column")
                        .withString("author_id", model.getAuthorId())
                        .navigation(activity)
            }
            // More opens the share sheet with the current view data.
            R.id.more_simple -> {
                doShare(model.getViewData())
            }
            R.id.v_wechat -> onCompleteShare("微信")
            R.id.v_timeline -> onCompleteShare("朋友圈")
            // Replay tracks the event, then restarts playback through startPlayLogic.
            R.id.v_replay -> {
                GrowthEventTracker.a().a("video", "replay_new", model.getTrackParams().toJSONString())
                detailPlayer.startPlayLogic()
            }
        }
    }

    /**
     * Shows the share sheet only when the view data, its author object and its share object are
     * all present; if any is missing, no sheet appears.
     */
    private fun doShare(jsonViewData: JSONObject?) {
        jsonViewData?.let { json ->
            val jsonAuthor = json.getJSONObject("author")
            jsonAuthor?.let { jsonAuthorData ->
                val jsonShare = json.getJSONObject("share")
                jsonShare?.let { jsonShareData ->
                    val workType = if (model.getSubWorksType() != 0) model.getSubWorksType() else model.getWorksType()
                    MPShareViewNew.newInstance(
                            jsonShareData.getString("title"),
                            jsonShareData.getString("description"),
                            jsonShareData.getString("share_url"),
                            jsonShareData.getString("cover_image"),
                            "link",
                            json).also { shareView ->
                        val topShareItems = ArrayList<ShareMenuItem>()
                        // The top row has seven fixed items in this order; their keys, not labels,
                        // drive onItemClick.
                        topShareItems.add(ShareMenuItem(
                                "transmit",
                                "我的动态",
                                "",
                                R.drawable.logo_moment_selector))
                        topShareItems.add(ShareMenuItem(
                                "private_message",
                                "美友",
                                "",
                                R.drawable.logo_chat_msg_selector))
                        topShareItems.add(ShareMenuItem(
                                "timeline",
                                "朋友圈",
                                "",
                                R.drawable.logo_wechatmoments_selector))
                        topShareItems.add(ShareMenuItem(
                                "wechat",
                                "微信好友",
                                "",
                                R.drawable.logo_wechat_selector))
                        topShareItems.add(ShareMenuItem(
                                "qq",
                                "QQ",
                                "",
                                R.drawable.logo_qq_selector))
                        topShareItems.add(ShareMenuItem(
                                "qzone",
                                "QQ空间",
                                "",
                                R.drawable.logo_qzone_selector))
                        topShareItems.add(ShareMenuItem(
                                "weibo",
                                "新浪微博",
                                "",
                                R.drawable.logo_sinaweibo_selector))
                        val bottomShareItems = ArrayList<ShareMenuItem>()
                        val currentUserId = jsonAuthorData.getString("id")
                        // The author id is compared with the value from bct. In either branch,
                        // download is offered only for Album or Video works with a non-empty url,
                        // followed by copy and other.
                        if (currentUserId == bct.a().i()) {
                            if ((workType == WorksType.Album.value() || workType == WorksType.Video.value()) &&
                                    !TextUtils.isEmpty(SafeJsonGetters.a(json, "url", true))) {
                                bottomShareItems.add(ShareMenuItem(
                                        "download",
                                        "存到本地",
                                        "",
                                        R.drawable.logo_download_selector))
                            }
                            bottomShareItems.add(ShareMenuItem(
                                    "copy",
                                    "复制链接",
                                    "",
                                    R.drawable.logo_copy_selector))


                            bottomShareItems.add(ShareMenuItem(
                                    "other",
                                    "其他",
                                    "",
                                    R.drawable.logo_shotmessage_selector))
                        } else {
                            if ((workType == WorksType.Album.value() || workType == WorksType.Video.value()) &&
                                    !TextUtils.isEmpty(SafeJsonGetters.a(json, "url", true))) {
                                bottomShareItems.add(ShareMenuItem(
                                        "download",
                                        "存到本地",
                                        "",
                                        R.drawable.logo_download_selector))
                            }
                            bottomShareItems.add(ShareMenuItem(
                                    "copy",
                                    "复制链接",
                                    "",
                                    R.drawable.logo_copy_selector))
                            bottomShareItems.add(ShareMenuItem(
                                    "other",
                                    "其他",
                                    "",
                                    R.drawable.logo_shotmessage_selector))
                        }
                        // The sheet's share results go to the same shareListener as direct shares.
                        shareView.setShareData(topShareItems, bottomShareItems, shareListener)

                        shareView.setItemClickListener(object : ShareItemClickListener {

                            override fun onShareResult(meipianShareItem: ShareMenuItem, meipianShareData: MPShareData) {
                                // Only the copy medium reports the share from here.
                                if (meipianShareData.medium == "copy") {
                                    //复制链接
                                    model.reportShare(meipianShareData, (activity as VideoDetailActivity).getFromPage())
                                }
                            }

                            override fun onItemClick(meipianShareItem: ShareMenuItem, meipianShareData: MPShareData): Boolean {
                                // Every tap is tracked first, with title, mask id, type name,
                                // publisher id and media name.
                                UmengTracker.track("UM_Event_ContentShare",
                                        mapOf(
                                                "UM_Key_ContentName" to SafeJsonGetters.a(jsonShareData, "title", true),
                                                "UM_Key_ContentID" to SafeJsonGetters.a(json, "mask_id",
                                                        true),
                                                "UM_Key_ContentType" to WorksType.valueOf(workType).nameInHans(),
                                                "UM_Key_PublisherID" to SafeJsonGetters.a(jsonAuthorData, "id", true),
                                                "UM_Key_ShareMedia" to ShareManager.getShareMediaName(meipianShareItem.key)
                                        ))
                                // The first group of media keys does nothing here and ends with
                                // false.
                                when (meipianShareItem.key) {
                                    "timeline", "wechat", "qq", "copy", "other", "qzone", "weibo", "browser", "wechatmina" -> {
                                    }
                                    "transmit" -> {
                                        // Transmit and private_message both go through the
                                        // login-intercepted methods below, passing the full view
                                        // data, author and share objects.
                                        goToMoment(activity,json,jsonAuthorData,jsonShareData)
                                    }
                                    "private_message" -> {
                                        goToNoticeShare(activity,json,jsonAuthorData,jsonShareData)
                                    }
                                    "download" -> {
                                        VideoDownloadDialog()
                                                .setVideoUrl(SafeJsonGetters.a(json, "url", true))
                                                .show(activity.supportFragmentManager, "VideoDownloadDialog")
                                        // Download returns true right after showing the dialog;
                                        // every other handled key falls through to the final
                                        // check.
                                        return true
                                    }
                                    "mp_author" -> {
                                        // An author uri opens through a RouterWrapper postcard,
                                        // which is skipped when null; without a uri, the author
                                        // column opens by id.
                                        if (!TextUtils.isEmpty(jsonAuthorData.getString("uri"))) {
                                            val postcard = RouterWrapper.buildPostcard(jsonAuthorData.getString("uri"))
                                            postcard?.navigation()
                                        } else {
                                            ARouter
                                                    .getInstance()
                                                    .build("/user/column")
                                                    .withString("author_id", jsonAuthorData.getString("id"))
                                                    .navigation()
                                        }
                                    }
                                    "mp_report" -> {
                                        // The report page URL is built from the configured host
                                        // and the work's mask_id.
                                        ARouter
                                                .getInstance()
                                                .build("/browser/inner")
                                                .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?id=" + json.getString("mask_id") + "&from=appview")
                                                .withBoolean("show_contorl", false)
                                                .navigation(this@VideoDetailView.activity)
                                        GrowthEventTracker.a().a("report", "article_report_click")
                                    }
                                }
                                // Returns true only for private_message and transmit; together
                                // with the download case, these are the only keys that return
                                // true.
                                return TextUtils.equals(meipianShareItem.key, "private_message") ||
                                        TextUtils.equals(meipianShareItem.key, "transmit")
                            }

                            override fun onCancel() {
                            }

                            override fun onDismiss() {
                            }
                        })
                        shareView.show(activity.supportFragmentManager, "")
                    }
                }
            }
        }
    }


    /**
     * Annotated for login interception; the body passes its arguments and a closure to
     * LoginAspect.advise under the name goToMoment.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToMoment(activity: Activity, jsonViewData: JSONObject,jsonAuthor:JSONObject,jsonShare: JSONObject) = LoginAspect.advise(this, "goToMoment", { JsonAspectClosureA(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    /**
     * Same pattern as goToMoment, registered under the name goToNoticeShare.
     */
    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(activity: Activity, jsonViewData: JSONObject,jsonAuthor:JSONObject,jsonShare: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { JsonAspectClosureB(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    /** The woven bodies of the two advised methods (JsonAspectClosureA/B run them): no weaver runs, so each method calls its own. */
    companion object {
        // Starts phone binding and continues with NoticeShareLoginCallback, which opens the pop
        // page that can also record a forward or a comment.
        @JvmStatic
        fun goToMomentLoginAdvice(view: VideoDetailView, activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, joinPoint: JoinPoint?) {
            OneKeyBindHelper.bindPhone(activity,
                    NoticeShareLoginCallback(view, jsonShare, jsonViewData, jsonAuthor, activity))
        }

        // Starts phone binding and continues with VideoDetailNoticeShareCallback, which opens
        // /notice/share and counts one share on an OK result.
        @JvmStatic
        fun goToNoticeShareLoginAdvice(view: VideoDetailView, activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, joinPoint: JoinPoint?) {
            OneKeyBindHelper.bindPhone(activity,
                    VideoDetailNoticeShareCallback(view, jsonShare, jsonViewData, jsonAuthor, activity))
        }
    }

}
