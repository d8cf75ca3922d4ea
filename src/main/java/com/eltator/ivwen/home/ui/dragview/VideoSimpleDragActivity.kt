/*
 * Shows one video full screen that the user can drag to dismiss. onCreate parses the "detail_data"
 * JSON into model, and initView and initVideoBuilderMode read that model. Playback starts once the
 * enter transition from the cached source view ends. Drags on CanMoveLayout pause the player and
 * fade the black background; a restore resumes playback, and a release hides the controls and runs
 * the exit transition. The player's progress callback feeds the shared position fields, which the
 * seek bar, the watch-progress report and the pause and destroy results all read.
 */
package com.eltator.ivwen.home.ui.dragview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.transition.TransitionManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.example.myapplication.view.ViewCache
import com.example.myapplication.view.ViewTransitionHelper
import com.eltator.gallery.GalleryBackgroundView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.VideoDetailModel
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.MPActivityLifecycleCallBack
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MPWorksReadReportService
import com.eltator.mpui.dragview.CanMoveLayout
import com.eltator.mpui.gsyvideo.MPShortVideoPlayer
import com.eltator.mpui.gsyvideo.VideoOptionBuilder
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.AppStateChangeMessage
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.DecimalFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class VideoSimpleDragActivity : AbstractBaseActivity() {
    /**
     * Root that can be dragged; its Listener drives pause, resume and exit.
     */
    private lateinit var moveLayout: CanMoveLayout
    private lateinit var bgView: GalleryBackgroundView
    /**
     * Player that every state callback and seek in this class goes through; it is configured once
     * in initVideoBuilderMode.
     */
    private lateinit var detailPlayer: MPShortVideoPlayer
    /**
     * Container of the seek bar and time labels; it also carries the delayed shrink runnable.
     */
    private lateinit var bottomSeekBar: LinearLayout
    private lateinit var backIcon: ImageView
    private lateinit var rePlayBtn: TextView
    private lateinit var errorLayout: LinearLayout
    private lateinit var seekBar: SeekBar
    private lateinit var vCurrentTime: TextView
    private lateinit var vTotalTime: TextView
    private var mpActivityLifecycleCallBack: MPActivityLifecycleCallBack? = null

    /**
     * True while the seek bar is in its enlarged form with the time labels visible.
     */
    var isBigProgressShow = false
    /**
     * Set once release starts, so that showNeedView no longer brings the seek bar back during the
     * exit transition.
     */
    private var isRelaseIng = false
    /**
     * Chooses between the error layout and the seek bar in showNeedView.
     */
    private var isShowErrorView = false
    /**
     * True while a finger is on the seek bar; it blocks progress updates from the player and the
     * delayed shrink.
     */
    private var touchBar = false

    /**
     * Last values from onProgress; currPro is a percentage, while positions and duration use the
     * player's units.
     */
    private var currPro: Int = 0
    private var curPlayPosition: Long = 0L
    private var totalDuration: Long = 0L
    private var startPosition: Long = 0L
    /**
     * Seconds already sent to MPWorksReadReportService, so that the next report sends only the
     * difference.
     */
    private var pauseDuration: Long = 0L
    /**
     * Playing ticks counted since startStayCount; uploadStayCount sends one less than this.
     */
    private var stayCount = 0
    /**
     * Subscription of the tick stream, kept so that resetStayCount can stop it.
     */
    private var growThDisposable: Disposable? = null

    var model: VideoDetailModel = VideoDetailModel()

    override fun getContentViewID(): Int {
        return R.layout.activity_video_simple_drag
    }

    override fun onBackPressed() {
        // Back goes through the same exit path as a drag release instead of the default finish.
        release(moveLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Before the base callback's onDestroy, returns a JSON result with video_callback=true and
        // the model's current position, so the opener can continue from there.
        mpActivityLifecycleCallBack?.run {
            val extendData = JSONObject()
            extendData.put("video_callback", true)
            extendData.put("video_current_pos", model.getCurrentPosition())
            onResult(this@VideoSimpleDragActivity, extendData.toString(), null)
        }
        mpActivityLifecycleCallBack?.onDestroy(this)
    }

    /**
     * EventBus delivers this on the main thread; the value from the message is forwarded as a
     * string to the lifecycle callback, if one was passed in the intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun appStateMonitorChange(appMonitorStateMessage: AppStateChangeMessage) {
        val state = appMonitorStateMessage.a()
        mpActivityLifecycleCallBack?.onAppState(this, state.toString(), null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that the cutout setting is in place before the base
        // class sets up the window.
        setSupportCutout()
        super.onCreate(savedInstanceState)
        mViewId = "ShortContentVideoDetail"
        val detailData = intent.getStringExtra("detail_data")
        // An empty or unparseable detail_data finishes at once; initView never runs, so the
        // lateinit views stay unset.
        if (TextUtils.isEmpty(detailData)) {
            finish()
            return
        }
        val detailDataJson: JSONObject
        try {
            detailDataJson = JSON.parseObject(detailData)
        } catch (e: Exception) {
            finish()
            return
        }
        // Must come before initView and initVideoBuilderMode, which read the cover, URL, aspect
        // ratio and start position from model.
        model.setDetailData(detailDataJson)
        initView()
        initVideoBuilderMode()
        mpActivityLifecycleCallBack = RouterWrapper.getMPActivityLifecycleCallBack(intent)
        // The source view is looked up by video URL; it may be null if nothing was cached under
        // that key.
        val view: View? = ViewCache.getCacheViewsMap()[model.getVideoUrl()]
        ViewTransitionHelper.startEnterTransition(this, view, moveLayout) {
            startPlayVideo()
        }
    }

    private fun initView() {
        moveLayout = findViewById(R.id.vcl_can_move)
        bgView = findViewById(R.id.bg_view)
        backIcon = findViewById(R.id.vimg_back)
        rePlayBtn = findViewById(R.id.video_replay_tv)
        errorLayout = findViewById(R.id.video_player_error_layout)

        seekBar = findViewById(R.id.vs_player_seekbar)
        bottomSeekBar = findViewById(R.id.vll_bottom_seek)
        vCurrentTime = findViewById(R.id.vtv_current)
        vTotalTime = findViewById(R.id.vtv_total)
        detailPlayer = findViewById(R.id.detail_player_drag)
        moveLayout.setListener(object : CanMoveLayout.Listener {
            // Each drag step pauses the video, hides the controls and fades the black background
            // by the drag percent.
            override fun onDrag(view: CanMoveLayout, percent: Float) {
                detailPlayer.onVideoPause()
                hideAllView()
                bgView.updateBackground(percent, Color.parseColor("#000000"), 0)
            }

            override fun onRestore(view: CanMoveLayout, percent: Float) {
                // 回弹方法
                // 回弹完成更新控件并播放视频
                bgView.postDelayed(object : Runnable {
                    override fun run() {
                        bgView.applyBackgroundColor(Color.parseColor("#000000"))
                        showNeedView()
                        startPlayVideo()
                    }
                }, 200)
            }

            override fun onRelease(view: CanMoveLayout) {
                // 释放方法
                // 隐藏控件并执行退出动画
                release(view)
            }
        })

        // Clears the error state first, so that showNeedView shows the seek bar and not the error
        // layout again, then resets the player.
        rePlayBtn.setOnClickListener {
            isShowErrorView = false
            showNeedView()
            detailPlayer.onVideoReset()
        }
        bgView.applyBackgroundColor(Color.parseColor("#000000"))

        initSeekbar()

    }

    /**
     * Returns the seek bar to its thin form with hidden labels, but only if no finger is on it
     * when the delayed call runs.
     */
    val delaySetBottomContainer: () -> Unit = {
        if (!touchBar) {
            isBigProgressShow = false
            vCurrentTime.visibility = View.INVISIBLE
            vTotalTime.visibility = View.INVISIBLE
            val progressDrawableNormalSet: Drawable = resources.getDrawable(com.eltator.mpui.R.drawable.shortcontent_video_player_detail_seek_progress_light)
            val progressDrawableThumbSet: Drawable = resources.getDrawable(com.eltator.mpui.R.drawable.video_seek_thumb_normal_width_4_50)
            setProgressBg(progressDrawableNormalSet, progressDrawableThumbSet, true)
        }
    }

    // 同一个 Runnable 实例，保证 removeCallbacks 能取消已投递的任务
    private val delaySetBottomRunnable = Runnable { delaySetBottomContainer() }

    /**
     * Starts the bar in the thin form, the same form delaySetBottomContainer restores.
     */
    private fun initSeekbar() {
        vCurrentTime.visibility = View.INVISIBLE
        vTotalTime.visibility = View.INVISIBLE
        val progressDrawableNormalSet: Drawable = resources.getDrawable(com.eltator.mpui.R.drawable.shortcontent_video_player_detail_seek_progress_light)
        val progressDrawableThumbSet: Drawable = resources.getDrawable(com.eltator.mpui.R.drawable.video_seek_thumb_normal_width_4_50)
        setProgressBg(progressDrawableNormalSet, progressDrawableThumbSet, true)
        // Consumes every touch that reaches the container itself, so that taps around the bar
        // don't reach the views beneath it.
        bottomSeekBar.setOnTouchListener { _, _ -> true }
        seekBar.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                // On press, any pending shrink is cancelled and the bar switches to the thick
                // drawables with visible time labels.
                MotionEvent.ACTION_DOWN -> {
                    this@VideoSimpleDragActivity.touchBar = true
                    bottomSeekBar.removeCallbacks(delaySetBottomRunnable)
                    isBigProgressShow = true
                    vCurrentTime.visibility = View.VISIBLE
                    vTotalTime.visibility = View.VISIBLE
                    val progressDrawableNormalSet: Drawable = resources.getDrawable(com.eltator.mpui.R.drawable.shortcontent_video_player_detail_seek_progress)
                    val progressDrawableThumbSet: Drawable = resources.getDrawable(com.eltator.mpui.R.drawable.video_seek_thumb_normal_width_10)
                    setProgressBg(progressDrawableNormalSet, progressDrawableThumbSet, false)
                }
                MotionEvent.ACTION_MOVE -> {
                    this@VideoSimpleDragActivity.touchBar = true
                    // Asks every ancestor, up to the root, not to intercept, so a horizontal scrub
                    // is not taken over as a drag of CanMoveLayout.
                    var parent = seekBar.parent
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true)
                        parent = parent.parent
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    this@VideoSimpleDragActivity.touchBar = false
                    // The old shrink is removed before a new one is posted, so repeated taps leave
                    // only one pending task, which fires 3.5 s after the last lift.
                    bottomSeekBar.removeCallbacks(delaySetBottomRunnable)
                    bottomSeekBar.postDelayed(delaySetBottomRunnable, 3500L)
                    var parent = seekBar.parent
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false)
                        parent = parent.parent
                    }
                }
            }
            // Returning false lets SeekBar handle the same event, so scrubbing still works.
            return@setOnTouchListener false
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is a percentage of totalDuration; for example, progress 25 with a
                // duration of 200000 shows the time for 50000.
                vCurrentTime.text = CommonUtil.stringForTime(totalDuration.toInt() * progress / 100)
                vTotalTime.text = CommonUtil.stringForTime(totalDuration.toInt())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (GSYVideoManager.instance() != null) {
                    try {
                        AppLog.g("拖动进度条结束", "" + seekBar!!.progress)
                        // For example, progress 40 with a duration of 90000 seeks to 36000.
                        val time = seekBar.progress * totalDuration / 100
                        AppLog.g("拖动进度条结束time", "" + time)
                        vCurrentTime.text = CommonUtil.stringForTime(time.toInt())
                        // Dropping at 100 does not seek to the very end; it restarts playback from
                        // 100 through startPlayLogic.
                        if (seekBar.progress == 100) {
                            detailPlayer.setSeekOnStart(100L)
                            detailPlayer.startPlayLogic()
                        } else {
                            detailPlayer.seekTo(time)
                        }
                    } catch (e: Exception) {
                        Debuger.printfWarning(e.toString())
                    }

                }
            }

        })
    }

    fun setProgressBg(progressDrawableSet: Drawable, thumbDrawable: Drawable, isSmall: Boolean) {
        // Animates the height change of the container; the drawable swap itself is posted to the
        // seek bar's message queue.
        TransitionManager.beginDelayedTransition(bottomSeekBar)
        seekBar.post(object : Runnable {
            override fun run() {
                val seekBar = this@VideoSimpleDragActivity.seekBar
                seekBar.progressDrawable = progressDrawableSet
                seekBar.thumb = thumbDrawable
                // A small bar is 2 units high through ViewMetrics. A large bar is 3.5 dp.
                seekBar.minimumHeight = if (isSmall) ViewMetrics.a(2) else ScreenUtils.dp2px(3.5f, this@VideoSimpleDragActivity)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Whenever the activity pauses, a result with the last position and videoIsPlaying=true is
        // delivered if a result callback was registered, and then the activity finishes.
        val callback = RouterWrapper.getMPActivityResultInfo(intent)
        if (callback != null) {
            val intent = Intent()
            intent.putExtra("video_current_pos", curPlayPosition)
            intent.putExtra("videoIsPlaying", true)
            callback.onResult(ActivityResult(Activity.RESULT_OK, intent))
        }
        finish()
    }

    /**
     * 隐藏控件，并执行退出动画
     */
    private fun release(view: View) {
        // Set before hideAllView so that a later showNeedView, for example from a player callback,
        // cannot show the seek bar again.
        isRelaseIng = true
        hideAllView()
        // Exits toward the same cached view used on entry, passing the model's current position.
        ViewTransitionHelper.startExitTransition(this, ViewCache.getCacheViewsMap()[model.getVideoUrl()], view, model.getCurrentPosition())
        // Clears the black background so that the content behind shows through during the exit.
        bgView.applyBackgroundColor(0)
    }

    private fun hideAllView() {
        bottomSeekBar.visibility = View.INVISIBLE
        errorLayout.visibility = View.GONE
        backIcon.visibility = View.GONE
    }

    /**
     * 更新显示控件
     * 出错时显示错误布局和返回按钮，否则显示进度条
     */
    private fun showNeedView() {
        val hasError = isShowErrorView
        if (hasError) {
            errorLayout.visibility = View.VISIBLE
            backIcon.visibility = View.VISIBLE
            bottomSeekBar.visibility = View.INVISIBLE
        } else {
            // The seek bar only comes back from INVISIBLE, and never while release is running.
            if (bottomSeekBar.visibility == View.INVISIBLE && !isRelaseIng) {
                bottomSeekBar.visibility = View.VISIBLE
            }
            if (errorLayout.visibility == View.VISIBLE) {
                errorLayout.visibility = View.GONE
            }
            if (backIcon.visibility == View.VISIBLE) {
                backIcon.visibility = View.GONE
            }
        }
    }

    private fun initVideoBuilderMode() {
        val imageView = MPDraweeView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setImageUrl(model.getCoverUrl())
        // The thumb height keeps the video's ratio at full screen width; for example, width 1080
        // with ratio 1.5 gives 720.
        val height: Float = (ScreenUtils.getScreenWidth(this) / model.getAspectRatio())
        VideoOptionBuilder()
                .setThumbViewType(height.toInt())
                .setThumbImageView(imageView)
                .setUrl(model.getVideoUrl())
                .setCacheWithPlay(true)
                .setVideoTitle("")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setAutoFullWithSize(true)
                .setRotateWithSystem(true)
                .setReleaseWhenLossAudio(true)
                .setLockLand(false)
                .setThumbPlay(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setNeedShowWifiTip(false)
                .setIsTouchWiget(false)
                .setSeekRatio(1F)
                .setLooping(true)
                .setSeekOnStart(model.getCurrentPosition().toLong())
                .build(detailPlayer)

        detailPlayer.setVideoStateCallBack(null)
        detailPlayer.setIsTouchWiget(false)

        // Each state callback updates the controls through isShowErrorView and showNeedView;
        // onProgress also keeps the shared position fields current.
        detailPlayer.setVideoStateCallBack(object : MPShortVideoPlayer.VideoStateCallback {
            override fun onPlayingShow() {
                isShowErrorView = false
                showNeedView()
                // The stay counter is started only when no count is running, so repeated playing
                // callbacks don't restart it.
                if (stayCount == 0) {
                    resetStayCount()
                    startStayCount()
                }
            }

            override fun onPauseShow() {
                isShowErrorView = false
                showNeedView()
                GrowthEventTracker.a().a("video", "play_new", model.getStatParams().toJSONString())
            }

            override fun onPlayReady() {
                isShowErrorView = true
                showNeedView()
                GrowthEventTracker.a().a("video", "fail_new", model.getStatParams().toJSONString())
            }

            override fun onVideoPause2() {
                GrowthEventTracker.a().a("video", "stop_new", model.getStatParams().toJSONString())
            }

            override fun onEnterFullscreen() {
            }

            override fun onQuitFullscreen() {
            }

            override fun onPlayFinished() {
                videoProGrowth(true)
            }

            // Any progress clears the error flag; the seek bar is left alone while touchBar is
            // set, so it does not jump under the finger.
            override fun onProgress(progress: Int, currentPosition: Int, duration: Int) {
                isShowErrorView = false
                model.setCurrentPosition(currentPosition)
                curPlayPosition = currentPosition.toLong()
                currPro = progress
                totalDuration = duration.toLong()
                AppLog.g("进度条", "$progress" + "当前进度时间" + currentPosition)
                if (!touchBar) {
                    seekBar.progress = progress
                }
            }

        })
    }

    /**
     * Reports watch progress from startPosition to curPlayPosition. It returns early when
     * progress, position or duration is zero. The duration falls back to the player's own value
     * when totalDuration is still 0.
     */
    private fun videoProGrowth(isAutoComplete: Boolean) {
        var duration = totalDuration
        if (duration == 0L) {
            duration = detailPlayer.duration.toLong()
        }
        AppLog.d("tag", "curPro is: $currPro curPlayPosition is: $curPlayPosition startPosition is: $startPosition")
        if (currPro == 0 || curPlayPosition == 0L || 0L == duration) return
        Debuger.printfLog(" landvideo " + " curPlayPosition" + curPlayPosition
                + " startPosition is " + startPosition
                + " getDuration is: " + duration)

        // Time watched in this stretch, clamped to 0 if the position is before startPosition.
        val curPro: Long = if (curPlayPosition - startPosition > 0) curPlayPosition - startPosition else 0L

        val progressData = JSONObject()
        progressData["id"] = 0
        // Percentage watched, truncated by integer division; for example, 30000 of 60000 gives 50.
        val doPro: Long = curPro * 100 / (if (duration == 0L) 1 else duration)
        progressData["pro"] = "$doPro%"
        // A model duration of 0 or less is replaced by the player duration divided by 1000; for
        // example, 60000 becomes 60.
        var aDuration = model.getDuration()
        if (aDuration <= 0) {
            aDuration = duration / 1000
            AppLog.d("tag", "duration <=0 and duration reget is $aDuration")
        }
        val decimalFormat = DecimalFormat("0.00")
        // videoLookTimeF is the duration times the percentage; with 60 and 50 it is 3000, reported
        // as "30.00" after dividing by 100.
        val videoLookTimeF: Float = (aDuration * doPro).toFloat()
        progressData["duration"] = decimalFormat.format((videoLookTimeF / 100).toDouble())
        GrowthEventTracker.a().a("video", "video_pro", progressData.toJSONString())
        //视频阅读上报·start
        var worksId: String? = model.getWorksId()
        if (TextUtils.isEmpty(worksId)) {
            worksId = ""
        }
        val worksTypeId: Int = model.getWorksType()
        val watchedSec: Long = (videoLookTimeF / 100.0f).toLong()
        // Only the seconds since the last report are sent; for example, 30 watched with 10 already
        // reported sends 20.
        val worksReadDuration: Long = watchedSec - pauseDuration
        AppLog.c("video:play:worksReadDuration", "$worksReadDuration")
        val worksType: WorksType = WorksType.valueOf(worksTypeId)
        val progress: Float = doPro / 100.0f
        MPWorksReadReportService.worksReadReport(worksId!!, worksType, worksReadDuration, progress, null)
        //视频阅读上报·end
        this.pauseDuration = watchedSec
        AppLog.c("video:play:pauseDuration", "${this.pauseDuration}")
        // After a completed loop the baseline goes back to 0, so the next loop is reported from
        // the start; otherwise the position and percentage are cleared as well.
        if (isAutoComplete) {// 自动播放结束时只重置已上报时长和起始位置
            pauseDuration = 0
            startPosition = 0
        } else {
            curPlayPosition = 0
            startPosition = 0
            currPro = 0
        }
        // Stops the tick stream before sending, so that stayCount cannot change between the
        // decrement and the upload.
        resetStayCount()
        uploadStayCount()
    }

    /**
     * Synchronized with startStayCount and uploadStayCount, because the tick observer calls this
     * from its own callbacks.
     */
    @Synchronized
    private fun resetStayCount() {
        if (growThDisposable != null) {
            growThDisposable!!.dispose()
            growThDisposable = null
        }
    }

    @Synchronized
    private fun startStayCount() {
        stayCount = 0
        // The disposable arrives in onSubscribe and is kept in growThDisposable, which is what
        // lets resetStayCount stop the stream later.
        MPApplication.getInstance().appComponent.tickScheduler().createTicks(1L).safeSubscribe(object : Observer<Long> {
            override fun onComplete() {
            }

            override fun onNext(t: Long) {
                // 2 为播放中状态
                if (detailPlayer.currentState == 2) {
                    stayCount += 1
                } else {
                    // The first tick outside the playing state stops counting, so only continuous
                    // playing time is counted.
                    resetStayCount()
                }
            }

            override fun onSubscribe(disposable: Disposable) {
                growThDisposable = disposable
            }

            override fun onError(throwable: Throwable) {
            }

        })
    }

    @Synchronized
    private fun uploadStayCount() {
        // One tick is dropped before sending; a count of 1 becomes 0 and sends nothing, and a
        // count of 5 sends 4. The count always ends at 0.
        if (stayCount > 0) stayCount -= 1
        if (stayCount == 0) return
        val stayCountData = JSONObject()
        stayCountData["id"] = 0
        stayCountData["duration"] = stayCount
        GrowthEventTracker.a().a("video", "video_count", stayCountData.toJSONString())
        stayCount = 0
    }

    private fun startPlayVideo() {
        // Seeks to the model's position, which onProgress keeps current, so that playback resumes
        // where it stopped before a drag.
        detailPlayer.setSeekOnStart(model.getCurrentPosition().toLong())
        detailPlayer.startPlayLogic()
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hideActionBar(): Boolean {
        return false
    }
}
