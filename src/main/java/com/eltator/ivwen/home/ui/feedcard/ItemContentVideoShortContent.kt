/*
 * Binds a feed card's JSON data to an inline video section and reports how much of the video was
 * watched. doUpdate decides whether the section shows at all, using the work type, the activity
 * flag and the first media entry. It then sizes the player, wires the tap handlers that open a
 * detail page and sets up cached, looping playback. Player callbacks fill the shared progress
 * fields, which videoProGrowth turns into progress and read-duration reports. A tick subscription
 * started on play counts into stayCount, which uploadStayCount reports and clears, while the JSON
 * object itself carries playerPos between a detail page and the next bind.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardVideoPlayerNew
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.MPActivityLifecycleCallBack
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MPWorksReadReportService
import com.eltator.mpfoundation.image.MeipianImageUtils
import com.eltator.mpui.gsyvideo.MPBaseVideoPlayer
import com.eltator.mpui.gsyvideo.VideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.net.URLDecoder
import java.text.DecimalFormat

/**
 * Feed card section that shows a short-content work's first media entry as an inline, looping,
 * cached video.
 */
class ItemContentVideoShortContent(activity: FragmentActivity, private val host: StatefulViewController<*>? = null, ext: JSONObject, private val init: (ItemContentVideoShortContent.() -> Unit)? = null) : BaseDisplay(activity, host, R.layout.home_feed_card_item_video_shortcontent, ext, 3) {
    /**
     * Tick count gathered while the player is in state 2. uploadStayCount reports it and sets it
     * back to zero, and only a zero count lets onVideoPlay start a new tick run.
     */
    private var stayCount: Int = 0
    /**
     * Last percentage passed to onProgress. Zero means there has been no progress since the last
     * report, which makes videoProGrowth skip.
     */
    private var currPro: Int = 0

    /**
     * Position from the latest onProgress call. It is cleared after every report that is not a
     * completion.
     */
    private var curPlayPosition: Long = 0
    /**
     * Duration from onProgress. While it is still zero, videoProGrowth falls back to the player's
     * own duration.
     */
    private var totalDuration: Long = 0
    /**
     * Subtracted from curPlayPosition to get the watched span. The code here only ever assigns it
     * 0, so the span equals the current position.
     */
    private var startPosition: Long = 0
    /**
     * Read duration already sent. Each report sends only the growth beyond this value, and
     * completion resets it to 0 so the next loop counts from zero.
     */
    private var pauseDuration: Long = 0
    /**
     * Handle of the running tick subscription. It is set in onSubscribe and disposed and nulled by
     * resetStayCount.
     */
    private var growThDisposable: Disposable? = null
    /**
     * Runs on each bind. Every hide path returns before the player is touched. The visible path
     * writes keys into sender itself, so anything else reading that object sees card_has_video,
     * cover_img_url, sScreenScaleRatio and the click and position keys.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        // A sender that is not a JSONObject makes this cast throw. The click handlers below keep
        // and modify this same reference.
        val jsonViewData = sender as JSONObject
        //活动稿不显示视频
        jsonViewData.getJSONObject("activity", true).getIntValue("interact_type", true).let {
            if ((it == 1)) {
                setContentHidden(true)
                return
            }
        }
        // When collectShowSpecialState is set, the section stays hidden whatever the media is.
        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }

        // Only works_type 15 gets a video. A missing key reads as 0 and hides the section.
        val worksType = jsonViewData.getIntValue("works_type")
        if (worksType != 15) {
            setContentHidden(true)
            return
        }
        // Only the first media entry is considered. An empty array, or a first entry of any type
        // other than video, hides the section.
        val array = jsonViewData.getJSONArray("media", true)
        if (array.size == 0 ) {
            setContentHidden(true)
            return
        }

        var firstMedia = array.getJSONObject(0, true)
        if (firstMedia.getString("type", true) != "video") {
            setContentHidden(true)
            return
        }
        setContentHidden(false)
        // Marks the card data as carrying a video before the player is configured.
        jsonViewData["card_has_video"] = true
        applyToChildView<FeedCardVideoPlayerNew>(R.id.home_feed_card_item_video_player1) {
            val videoPlayer = this
            videoPlayer.cacheEnabled = true
            // For a collected card in showState 5, only the player is hidden; the content area
            // stays visible.
            if (isCollect && 5 == showState) {
                videoPlayer.visibility = View.GONE
            } else {
                videoPlayer.visibility = View.VISIBLE
                // State 2 is the state the tick handler counts as watching. When the player is
                // already in it, the rebind stops here and leaves layout, listeners and playback
                // as they are.
                if (videoPlayer.getCurrentState() == 2) {
                    return@applyToChildView
                }

                var jsonObjectSelectImage = array.getJSONObject(0, true)
                // Display size comes from the media's stored width and height. For example, a
                // result of 360 by 640 sets those layout params and a screen ratio of 0.5625.
                var realWidthAndHeight = MeipianImageUtils.realWidthAndHeight(jsonObjectSelectImage.getIntValue("width").toFloat(), jsonObjectSelectImage.getIntValue("height").toFloat())

                val layoutParams = videoPlayer.layoutParams
                layoutParams.width = realWidthAndHeight.getFloatValue("width").toInt()
                layoutParams.height = realWidthAndHeight.getFloatValue("height").toInt()

                videoPlayer.layoutParams = layoutParams
                videoPlayer.setScreenRatio(realWidthAndHeight.getFloatValue("width") / realWidthAndHeight.getFloatValue("height"))
                //判断页面跳转视频播放状态
                if (jsonViewData.containsKey("playerState")) {
                    // When playerState is present, the seek-on-start position is set before either
                    // branch, so both branches resume from playerPos.
                    videoPlayer.setSeekOnStart(jsonViewData.getLongValue("playerPos"))//跳转时设置playerPos
                    // A false state seeks to playerPos and pauses there, while a true state starts
                    // playback. Both keys are then removed so the next bind takes the full setup
                    // path.
                    if (!jsonViewData.getBooleanValue("playerState")) {
                        videoPlayer.seekTo(jsonViewData.getLongValue("playerPos"))//跳转时设置playerPos
                        videoPlayer.onVideoPause()
                    } else {
                        videoPlayer.startPlayLogic()
                    }
                    jsonViewData.remove("playerState")
                    jsonViewData.remove("playerPos")
                } else {
                    // The media's cover URL is used only when the card has none of its own; an
                    // existing cover is kept.
                    if (TextUtils.isEmpty(jsonViewData.getString("cover_img_url", true))) {
                        jsonViewData["cover_img_url"] = jsonObjectSelectImage.getString("cover_img_url", true)
                    }

                    jsonViewData["sScreenScaleRatio"] = realWidthAndHeight.getFloatValue("width") / realWidthAndHeight.getFloatValue("height") //缩放比例

                    videoPlayer.setNeedSoundIcon(false)
                    // The media duration is scaled by 1000 before display, so 12 becomes 12000.
                    videoPlayer.setDurationText(jsonObjectSelectImage.getIntValue("duration") * 1000)
                    videoPlayer.setThumbImageUrl(jsonObjectSelectImage.getString("cover_img_url", true))
                    // Tapping the video surface opens a detail view, but only for cards with a
                    // non-empty mask_id.
                    videoPlayer.findViewById<View>(R.id.surface_container).setOnClickListener {
                        val maskId = jsonViewData.getString("mask_id", true)
                        if (TextUtils.isEmpty(maskId)) {
                            return@setOnClickListener
                        }
                        val bundle = Bundle()
                        // Position and source_path are written into the shared data before it is
                        // serialized. This way the bundle and the host notification both carry
                        // them.
                        jsonViewData["video_current_pos"] = videoPlayer.currentPositionWhenPlaying
                        jsonViewData["source_path"] = "shortcontent_video"

                        bundle.putString("detail_data", jsonViewData.toJSONString())
                        host?.model?.notifyChangedWith("FeedCardController:video:clicked", jsonViewData)
                        // Recommended cards route to the second short-content page with the whole
                        // data as a string. The style flag is set on the same object as sender, so
                        // it is included in that string.
                        if (isRecommended) {
                            jsonViewData["isNeedShortContentNewStyle"] = 1
                            val post = ARouter.getInstance().build("/short/content/second").withString("data", sender.toString())
                            // Query keys from detail_uri are forwarded as extras.
                            // __experimentIds__ is URL-decoded as UTF-8 first, and the others pass
                            // through unchanged.
                            var sourceKeyMap = RouterWrapper.getSourceKeyMap((sender as JSONObject).getString("detail_uri"))
                            if (!sourceKeyMap.isEmpty()) {
                                sourceKeyMap.keys.forEach {
                                    if (it == "__experimentIds__") {
                                        post.withString(it, URLDecoder.decode(sourceKeyMap[it], "UTF-8"))
                                    } else {
                                        post.withString(it, sourceKeyMap[it])
                                    }
                                }
                            }
                            post.navigation()
                        } else {
                            // Other cards open the simple video page with the bundle and wait for
                            // its result. The lifecycle callback relays that page's app-state
                            // changes and its destruction to the host model.
                            RouterWrapper.startActivityForCallBack(this@ItemContentVideoShortContent.context as Activity, "meipian://video/simple/drga", bundle, object : ActivityResultCallback {
                                override fun onResult(result: ActivityResult?) {
                                    if (result != null) {
                                        if (result.resultCode == Activity.RESULT_OK) {
                                            result.data.getBooleanExtra("videoIsPlaying", false)
                                            // On RESULT_OK the returned position becomes both the
                                            // seek target and playerPos in the data. A missing
                                            // extra gives 0, which restarts from the beginning.
                                            val longExtra = result.data.getLongExtra("video_current_pos", 0L)
                                            videoPlayer.setSeekOnStart(longExtra)
                                            jsonViewData["playerPos"] = longExtra
                                            videoPlayer.seekTo(longExtra)
                                            videoPlayer.onVideoResume()
                                        }
                                    }
                                }
                            }, object : MPActivityLifecycleCallBack() {
                                override fun onAppState(activity: Activity, type: String, result: ActivityResult?) {
                                    super.onAppState(activity, type, result)
                                    host?.model?.notifyChangedWith("FeedCardController:video:clicked:onAppState", type)
                                }

                                override fun onDestroy(activity: Activity) {
                                    super.onDestroy(activity)
                                    host?.model?.notifyChangedWith("FeedCardController:video:clicked:onDestory", jsonViewData)
                                }
                            })
                        }

                    }
                    // The start button runs the same routing as the surface tap, but without the
                    // mask_id check.
                    videoPlayer.findViewById<View>(R.id.start).setOnClickListener {
                        val bundle = Bundle()
                        jsonViewData["video_current_pos"] = videoPlayer.currentPositionWhenPlaying
                        jsonViewData["source_path"] = "shortcontent_video"
                        bundle.putString("detail_data", jsonViewData.toJSONString())
                        host?.model?.notifyChangedWith("FeedCardController:video:clicked", jsonViewData)
                        if (isRecommended) {
                            jsonViewData["isNeedShortContentNewStyle"] = 1
                            val post = ARouter.getInstance().build("/short/content/second").withString("data", sender.toString())
                            var sourceKeyMap = RouterWrapper.getSourceKeyMap((sender as JSONObject).getString("detail_uri"))
                            if (!sourceKeyMap.isEmpty()) {
                                sourceKeyMap.keys.forEach {
                                    if (it == "__experimentIds__") {
                                        post.withString(it, URLDecoder.decode(sourceKeyMap[it], "UTF-8"))
                                    } else {
                                        post.withString(it, sourceKeyMap[it])
                                    }
                                }
                            }
                            post.navigation()
                        } else {
                            // Result handling matches the surface tap: the returned position is
                            // stored as playerPos and playback resumes there.
                            RouterWrapper.startActivityForCallBack(this@ItemContentVideoShortContent.context as Activity, "/video/simple/drga", bundle, object : ActivityResultCallback {
                                override fun onResult(result: ActivityResult?) {
                                    if (result != null) {
                                        if (result.resultCode == Activity.RESULT_OK) {
                                            result.data.getBooleanExtra("videoIsPlaying", false)
                                            val longExtra = result.data.getLongExtra("video_current_pos", 0L)
                                            videoPlayer.setSeekOnStart(longExtra)
                                            jsonViewData["playerPos"] = longExtra
                                            videoPlayer.seekTo(longExtra)
                                            videoPlayer.onVideoResume()
                                        }
                                    }
                                }
                            }, object : MPActivityLifecycleCallBack() {
                                override fun onAppState(activity: Activity, type: String, result: ActivityResult?) {
                                    super.onAppState(activity, type, result)
                                    host?.model?.notifyChangedWith("FeedCardController:video:clicked:onAppState", type)
                                }

                                override fun onDestroy(activity: Activity) {
                                    super.onDestroy(activity)
                                    host?.model?.notifyChangedWith("FeedCardController:video:clicked:onDestory", jsonViewData)
                                }
                            })
                        }

                    }
                    // Options: cached playback into the app cache directory, looping, no touch
                    // gestures, no auto-rotation, no wifi tip and no pause cover. A missing url
                    // becomes an empty string.
                    val videoOption = VideoOptionBuilder()
                    videoOption.setUseCache(true)
                    videoOption.setUrl(jsonObjectSelectImage.getString("url") ?: "")
                    videoOption.setPlayTag("feedcard")
                    // A playerPos left by a detail page result becomes the initial play position.
                    videoOption.setPlayPosition(jsonViewData.getIntValue("playerPos", true))//有跳转页
                    videoOption.setCachePath(File(FileUtils.getCacheDirPath(MPApplication.getInstance())))
                    videoOption.setAutoFullWithSize(false)
                    videoOption.setReleaseWhenLossAudio(false)
                    videoOption.setShowFullAnimation(false)
                    videoOption.setShowPauseCover(false)
                    videoOption.setNeedShowWifiTip(false)
                    videoOption.setRotateViewAuto(false)
                    videoOption.setRotateWithSystem(false)
                    videoOption.setThumbPlay(false)
                    videoOption.setVideoTitle("")
                    videoOption.setIsTouchWiget(false)
                    videoOption.setIsTouchWigetFull(false)
                    videoOption.setCacheWithPlay(true)
                    videoOption.setLooping(true)
                    videoOption.build(videoPlayer)
                    //设置回调监听
                    videoPlayer.setVideoStateCallBack(null)
                    videoPlayer.setVideoStateCallBack(object : MPBaseVideoPlayer.VideoStateCallBack {
                        override fun onVideoReady() {
                        }

                        // Reports progress from before this play first, which also uploads and
                        // zeroes stayCount when a report is made. Only then is a new tick run
                        // started, and only if no count is still pending.
                        override fun onVideoPlay() {
                            videoProGrowth(jsonViewData.getString("mask_id", true), videoPlayer, false)
                            if (stayCount == 0) {
                                resetStayCount()
                                startStayCount(videoPlayer)
                            }
                        }

                        override fun onFullScreen() {
                            val obj = JSONObject()
                            obj["state"] = "全屏"
                            // Full-screen entry and exit are tracked as the same event with
                            // different state text.
                            GrowthEventTracker.a().a("video", "full_click", obj.toJSONString())
                        }

                        override fun onPlayError() {
                            GrowthEventTracker.a().a("video", "fail_new", JSONObject().toJSONString())
                        }

                        // A stop reports progress as not complete and then sends a stop event.
                        override fun onVideoStop() {
                            videoProGrowth(jsonViewData.getString("mask_id", true), videoPlayer, false)
                            GrowthEventTracker.a().a("video", "stop_new", JSONObject().toJSONString())
                        }

                        // Completion reports with isComplete set. This keeps the position fields
                        // but zeroes pauseDuration and startPosition for the next loop.
                        override fun onVideoComplete() {
                            videoProGrowth(jsonViewData.getString("mask_id", true), videoPlayer, true)
                        }

                        // Only records values; videoProGrowth builds the reports from these
                        // fields.
                        override fun onProgress(pro: Int, CurPos: Int, duration: Int) {
                            curPlayPosition = CurPos.toLong()
                            currPro = pro
                            totalDuration = duration.toLong()

                        }

                        override fun onExitFullScreen() {
                            val obj = JSONObject()
                            obj["state"] = "退出全屏"
                            GrowthEventTracker.a().a("video", "full_click", obj.toJSONString())
                        }

                    })
                    // playerPos is still set here when a detail page returned a position. Playback
                    // starts from it and the key is removed, so it applies only once.
                    if (jsonViewData.containsKey("playerPos")) {
                        videoPlayer.setSeekOnStart(jsonViewData.getLongValue("playerPos"))//跳转时设置playerPos
                        videoPlayer.startPlayLogic()
                        jsonViewData.remove("playerPos")
                    }
                }
            }
        }
    }

    /**
     * Stops the tick run without touching stayCount, so ticks counted so far stay available for
     * uploadStayCount.
     */
    @Synchronized
    private fun resetStayCount() {
        if (growThDisposable != null) {
            growThDisposable!!.dispose()
            growThDisposable = null
        }
    }

    /**
     * Zeroes the count and subscribes to a tick stream. The disposable captured in onSubscribe
     * lets resetStayCount stop it, and errors and completion are ignored.
     */
    @Synchronized
    private fun startStayCount(videoPlayer: FeedCardVideoPlayerNew) {
        stayCount = 0;
        MPApplication.getInstance().appComponent.tickScheduler().createTicks(1)
                .safeSubscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        growThDisposable = d
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(t: Any) {
                        // The tick value is converted, but counting depends only on the player's
                        // state.
                        onTick((t as Number).toLong())
                    }

                    fun onTick(l: Long) {
                        // Each tick while the player is in state 2 adds one. The first tick in any
                        // other state ends the run and leaves the count for the next upload.
                        if (videoPlayer.getCurrentState() == 2) {
                            stayCount++
                        } else {
                            resetStayCount()
                        }
                    }
                })

    }

    /**
     * Reports stayCount minus one tick and then zeroes it. For example, 5 ticks report a duration
     * of 4, while 0 or 1 ticks send nothing. It is called only from videoProGrowth, after the
     * ticker is stopped.
     */
    @Synchronized
    private fun uploadStayCount() {
        if (stayCount > 0) stayCount--

        if (stayCount == 0) {
            return
        }
        val obj = JSONObject()
        obj["id"] = 0
        obj["duration"] = stayCount
        GrowthEventTracker.a().a("video", "video_count", obj.toJSONString())
        stayCount = 0
    }

    /**
     * Turns the progress fields into a percentage and a watched duration, sends a video_pro event
     * and a read report, then flushes the stay count. Nothing is sent while currPro,
     * curPlayPosition or the duration is 0.
     */
    private fun videoProGrowth(id: String, videoPlayer: FeedCardVideoPlayerNew, isComplete: Boolean) {
        var totalDuration: Long = totalDuration
        if (totalDuration == 0L) {
            totalDuration = videoPlayer.duration.toLong()
        }
        AppLog.d("tag", "curPro is: $currPro curPlayPosition is: $curPlayPosition startPosition is: $startPosition")
        // 未产生播放进度时不记录
        if (currPro != 0 && curPlayPosition != 0L && 0L != totalDuration) {
            Debuger.printfLog(" landvideo  curPlayPosition$curPlayPosition startPosition is $startPosition getDuration is: $totalDuration")
            // The watched span is clamped at 0. With startPosition 0, curPlayPosition 15000 and
            // totalDuration 60000, integer division gives pro 25.
            var pastPosition = curPlayPosition - startPosition
            pastPosition = if (pastPosition > 0) pastPosition else 0
            val obj = JSONObject()
            obj["id"] = 0
            val pro = pastPosition * 100 / (if (totalDuration == 0L) 1L else totalDuration)
            obj["pro"] = pro.toString() + "%" //百分比

            // Seconds come from the player's duration divided by 1000, falling back to
            // totalDuration. With 60 seconds and pro 25, progressDuration is 1500 and the event
            // duration is formatted as 15.00.
            var duration = videoPlayer.duration.toLong() / 1000
            if (duration <= 0) {
                duration = (totalDuration) / 1000
                AppLog.d("tag", "duration <=0 and duration reget is $duration")
            }
            val format = DecimalFormat("0.00")

            var progressDuration = duration * pro.toFloat()
            obj["duration"] = format.format(progressDuration / 100) //持续时间

            GrowthEventTracker.a().a("video", "video_pro", obj.toJSONString())

            var workId = if (TextUtils.isEmpty(id)) "" else id
            // readDuration truncates to whole units, 15 in the example. Only the part beyond the
            // previous report's pauseDuration is sent, so a later report at 40 sends 25.
            val readDuration = (progressDuration / 100).toLong()
            val readData = readDuration - pauseDuration
            AppLog.c("video:play:worksReadDuration", "$readData")
            val readType = WorksType.valueOf(WorksType.ShortContent.value())
            // The increment is sent with the fraction pro / 100, 0.25 in the example. The id is
            // the card's mask_id, or empty when it is missing.
            MPWorksReadReportService.worksReadReport(workId, readType, readData, pro.toFloat() / 100, null)
            pauseDuration = readDuration
            AppLog.c("video:play:pauseDuration", "$pauseDuration")
            // After completion, the next loop counts read time from zero. Otherwise position and
            // percentage are cleared so the same progress is not reported twice, while
            // pauseDuration keeps the running total.
            if (isComplete) {
                pauseDuration = 0
                startPosition = 0
            } else {
                curPlayPosition = 0
                startPosition = 0
                currPro = 0 //reset

            }
            // The ticker is stopped before the upload, so no tick can change stayCount while it is
            // reported and cleared.
            resetStayCount()
            uploadStayCount()
        }
    }


}
