/*
 * Lets the user choose a time range of a local video, preview that range in a loop, and then
 * either pass the range on to another screen or render a trimmed file. The video path comes from
 * the intent, directly or from a JSON selection list, and its metadata from VeltaTixVideoManager.
 * Handle drags in MPClipContainer flow through setClip into startTime and endTime, kept in
 * milliseconds. A MediaPlayer drawing to a TextureView plays the preview, and playHandler polls so
 * playback jumps back to startTime once endTime is passed. On confirm, mode 1 routes to
 * "/videos/film" with the bounds in microseconds; other modes call startCrop, which creates an
 * auxiliary NvsStreamingContext, registers compile callbacks and compiles, while onDestroy later
 * unregisters those callbacks and destroys the context.
 */
package com.eltator.ivwen.video.veltatix

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.internal.ui.widget.CheckView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.album.VideoCompileUtil
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.video.CustomProgressDialog
import com.eltator.mpui.video.SizeChangedNotifier
import com.eltator.mpui.video.VideoTrimFrameLayout
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.getIntSafe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Implements Handler.Callback so that playHandler's PLAY_VIDEO and PAUSE_VIDEO messages arrive in
 * handleMessage; the VideoTrimFrameLayout callbacks supply pan and tap gestures on the preview.
 */
class VideoCropActivity : AbstractBaseActivity(), android.os.Handler.Callback, View.OnClickListener, VideoTrimFrameLayout.OnVideoScrollCallBack, SizeChangedNotifier.Listener {
    /**
     * Selected range start in milliseconds; setClip writes it, and player seeks, the handler loop
     * and compilation (after multiplying by 1000) read it.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Set by onPause; if the player is prepared again afterwards, onPrepared uses it to restore
     * currentPlayPos and pause instead of restarting from startTime.
     */
    private var isPause = false
    private lateinit var frame: VideoTrimFrameLayout
    private lateinit var textureview: TextureView
    /**
     * True while a compile is running; it blocks startCrop from re-entering and tells the back,
     * cancel and dismiss handlers whether there is work to stop.
     */
    private var isCropping = false
    /**
     * Set when a handle change asks for playback to restart; resumeVideo then calls startPlayVideo
     * instead of continuing from the current position, and clears the flag.
     */
    private var needPlayStart = false
    private var progressDialog: CustomProgressDialog? = null
    /**
     * Written from CompileCallback2 with the canceled flag and read in onCompileFinished to decide
     * whether to delete the output.
     */
    private var isCropCanceled = false
    private var outputPath: String? = null
    private var videoPath: String = ""
    /**
     * Upper selection limit in milliseconds, from getMaxDuration.
     */
    private var maxDuration: Int = 0
    /**
     * Wall-clock milliseconds when compilation was started; finish and failure handlers subtract
     * it to log and report elapsed time.
     */
    var startCropTimestamp: Long = 0
    private lateinit var durationTxt: TextView
    private lateinit var clipContainer: MPClipContainer
    //原始视频信息
    private var inputVideoInfo: JSONObject? = null
    private lateinit var vActionBarLeft: View
    private lateinit var vActionBarRightTxt: AppCompatTextView
    private lateinit var mOriginCheckLayout: View
    private lateinit var mOriginCheckView: CheckView
    private lateinit var mMemberLabel: ImageView
    /**
     * Created lazily by getStreamingContext, which only startCrop calls, so the many ?. calls on
     * it do nothing before a crop starts; releaseCropStreamingContext sets it back to null.
     */
    private var mStreamingContext: NvsStreamingContext? = null
    private var mSurface: Surface? = null
    private var mPlayer: MediaPlayer? = null
    private var mTimeline: NvsTimeline? = null
    /**
     * Together with playStartTime, the base handleMessage uses to estimate the play position from
     * elapsed wall time instead of asking the player.
     */
    private var lastVideoSeekTime: Long = 0
    private var currentPlayPos = 0
    private var playStartTime: Long = 0
    private var screenWidth: Int = 0
    /**
     * Copied from the frame when the first non-zero video size is reported; while still zero,
     * startCrop aborts.
     */
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    /**
     * Pan offsets applied as right and bottom margins of the texture view; onVideoScroll clamps
     * them and scaleFill resets them.
     */
    private var mScrollX: Int = 0
    private var mScrollY: Int = 0
    private var videoDuration = 0
    /**
     * Holds one of the message codes PLAY_VIDEO, PAUSE_VIDEO or END_VIDEO; starting at END_VIDEO
     * makes the first tap call startPlayVideo.
     */
    private var playState = END_VIDEO
    private val playHandler = android.os.Handler(this)
    /**
     * Read from the "video_mode" extra; the three properties below map 1, 2 and 3 to short content
     * with video, article and short video.
     */
    private var mode = 1
    /**
     * JSON string {"mainpage": analyticsMainpage} attached to tracking events; stays empty when no
     * analytics_mainpage extra is given.
     */
    private var growthData = ""
    private var analyticsMainpage = ""
    private var createEntry = ""
    /**
     * Chosen in startCrop; for articles, a value of 720 selects the 720 compile branch and any
     * other value the 1080 branch.
     */
    private var maxVideoWidth = 720
    private val isShortContentWithVideo: Boolean
        get() {
            return mode == 1
        }
    private val isArticle: Boolean
        get() {
            return mode == 2
        }
    private val isShortVideo: Boolean
        get() {
            return mode == 3
        }
    /**
     * Minimum selection in milliseconds, given to the clip container and enforced again by
     * adjustSelection.
     */
    private var minDuration = 3000

    companion object {
        private const val TAG = "VideoCropActivity"
        /**
         * These codes serve both as Handler message ids and as playState values.
         */
        private const val PLAY_VIDEO = 1000
        private const val PAUSE_VIDEO = 1001
        private const val END_VIDEO = 1003
    }

    /**
     * On API 21 and later, lets content draw under a transparent status bar; on API 19–20 it uses
     * the translucent status flag; on older versions it changes nothing.
     */
    protected fun requestTranslucentStatus() {
        val window: Window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar, and LAYOUT_STABLE
            // keeps the insets from jumping as system bars change.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {//4.4 到 5.0 设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Order matters here: the path, metadata and maxDuration must be known before initSurface and
     * initView, because initView calls setClip, which reads videoDuration and maxDuration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestTranslucentStatus()
        screenWidth = resources.displayMetrics.widthPixels
        mode = intent.getIntSafe("video_mode")
        videoPath = intent.getStringExtra("video_path") ?: ""
        // Falls back to the "path" of the first entry in the JSON array extra when no direct
        // video_path is given.
        if(TextUtils.isEmpty(videoPath)){
            val jsonString = intent.getStringExtra("extra_result_selection_path_json")
            val jsonArray = JSON.parseArray(jsonString)
            if (jsonArray != null && jsonArray.size > 0) {
                val jsonObject = jsonArray.getJSONObject(0)
                if(jsonObject != null){
                    if(jsonObject.containsKey("path")){
                        videoPath = jsonObject.getString("path")
                    }
                }
            }
        }
        // Without a path there is nothing to trim, so the activity closes before any views are set
        // up.
        if (TextUtils.isEmpty(videoPath)) {
            finish()
            return
        }
        createEntry = intent.getStringExtra("create_entry") ?: ""
        analyticsMainpage = intent.getStringExtra("analytics_mainpage") ?: ""
        if (!android.text.TextUtils.isEmpty(analyticsMainpage)) {
            val attchInfoJson = JSONObject()
            attchInfoJson.put("mainpage", analyticsMainpage)
            growthData = attchInfoJson.toJSONString()
        }
        // Null metadata means the file could not be parsed; the activity shows a toast and
        // finishes before initView, which is why onDestroy checks clipContainer.isInitialized.
        inputVideoInfo = VeltaTixVideoManager.instance.getVideoInfo(videoPath)
        if (inputVideoInfo == null) {
            finish()
            ErrorToast.showToastMessage("视频解析失败")
            return
        }

        // Treated as milliseconds throughout, since it is compared directly with maxDuration and
        // the selection bounds.
        videoDuration = (inputVideoInfo as JSONObject).getIntValue("duration")
        AppLogger.logVerbose2(TAG, "input:video:info ${inputVideoInfo?.toJSONString()}")
        maxDuration = getMaxDuration()
        initSurface()
        initView()
        if (isArticle) {
            EventTracker.getInstance().trackViewClick("edit", "article_video_cj_show")
        }
    }

    /**
     * Creates the auxiliary context on first use and returns the cached one afterwards.
     */
    private fun getStreamingContext(): NvsStreamingContext {

        if (mStreamingContext == null) {
            mStreamingContext = NvsStreamingContext.getInstance().createAuxiliaryStreamingContext(1)
        }
        return mStreamingContext!!
    }

    private fun initView() {
        vActionBarLeft = findViewById(R.id.ui_actionbar_btn_left)
        vActionBarLeft.setOnClickListener(this)
        vActionBarRightTxt = findViewById(R.id.ui_actionbar_btn_right_txt)
        vActionBarRightTxt.setOnClickListener(this)
        // Mode 1 hands the range to the next screen, so the button reads as a next step; other
        // modes compile here, so it reads as a confirmation.
        if (isShortContentWithVideo) {
            vActionBarRightTxt.setText("下一步")
        } else {
            vActionBarRightTxt.setText("确定")
        }
        durationTxt = findViewById(R.id.aliyun_duration_txt)
        durationTxt.setText("拖拽滑杆进行选择")
        clipContainer = findViewById(R.id.clipContainer)
        // Starts with the first min(videoDuration, maxDuration) ms selected, e.g. a 45 s video
        // with a 30 s cap gives 0..30000; this must run after durationTxt is assigned, because
        // setClip writes to it.
        setClip(0L, Math.min(videoDuration, maxDuration).toLong())
        clipContainer.setMaxSelection(maxDuration)
        clipContainer.setMinSelection(minDuration)
        clipContainer.setDuration(videoDuration)
        clipContainer.setVideoPath(videoPath)
        clipContainer.setRange()
        // On each handle change, the range is stored, and the player seeks to the start for "left"
        // or "scroll" moves and to the end for "right" moves, so the preview shows the edge being
        // dragged.
        clipContainer.setCallback(object : MPClipContainer.ClipCallback {
            override fun onClipChanged(index: Int, startMillSec: Long, endMillSec: Long, canExpand: Boolean, scrollState: String) {
                setClip(startMillSec, endMillSec)
                if (scrollState == "left" || scrollState == "scroll") {
                    mPlayer?.seekTo(startTime.toInt())
                } else if (scrollState == "right") {
                    mPlayer?.seekTo(endTime.toInt())
                }
                // When canExpand is true, playback restarts from startTime, and needPlayStart
                // stays set so a later resume also restarts; when false, playback pauses.
                if (canExpand) {
                    if (playState != PLAY_VIDEO) {
                        needPlayStart = true
                        startPlayVideo()
                    }
                } else {
                    if (playState == PLAY_VIDEO) {
                        pauseVideo()
                    }
                }
                EventTracker.getInstance().trackViewClickExt1("video", "video_cj_fw_click", growthData)
            }
        })
        mOriginCheckLayout = findViewById(R.id.origin_layout)
        mOriginCheckView = findViewById(R.id.origin_check)
        // Only type-two accounts load the stored original-quality choice, defaulting to true; for
        // others the check view keeps its layout state.
        if(AccountPrefs.getInstance().isTypeTwo){
            mOriginCheckView.setChecked(AccountSpUtils.getBoolean("ORIGINAL_VIDEO_SELECTED", true))
        }
        mOriginCheckLayout.setOnClickListener(this)
        // The original-quality row and the member label exist only in article mode; mMemberLabel
        // is assigned only here, so iv_member clicks can only arrive in that mode.
        if (isArticle) {
            mOriginCheckLayout.visibility = View.VISIBLE
            durationTxt.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            mMemberLabel = findViewById(R.id.iv_member)
            mMemberLabel.setOnClickListener(this)
        } else {
            durationTxt.gravity = Gravity.CENTER
            mOriginCheckLayout.visibility = View.GONE
        }
    }

    /**
     * Priority is the clip_max_duration extra, then the account setting for article and
     * short-video modes, then 30 minutes (1,800,000 ms).
     */
    private fun getMaxDuration(): Int {
        //默认30分钟最大时长
        var clipMaxDuration = 30 * 60 * 1000
        if (isArticle || isShortVideo) {
            // articleVideoDuration is multiplied by 1000, so it is read as seconds.
            clipMaxDuration = AccountPrefs.getInstance().articleVideoDuration * 1000
        }
        val maxDuration = intent.getStringExtra("clip_max_duration")
        if (!TextUtils.isEmpty(maxDuration)) {
            // The extra is used without scaling, so it must already be in milliseconds.
            clipMaxDuration = maxDuration?.toInt()!!
        }
        AppLogger.logVerbose2(TAG, "最大裁剪时长=${clipMaxDuration}")
        return clipMaxDuration
    }

    /**
     * Sizes the preview frame to the screen width and a 16:9 portrait height, e.g. 1080 px wide
     * gives 1920 px high.
     */
    private fun initSurface() {
        frame = findViewById(R.id.aliyun_video_surfaceLayout)
        frame.setOnSizeChangedListener(this)
        frame.setOnScrollCallBack(this)
        var lp = frame.getLayoutParams() as RelativeLayout.LayoutParams
        lp.width = screenWidth
        lp.height = screenWidth * 16 / 9
        frame.setLayoutParams(lp)
        textureview = findViewById(R.id.aliyun_video_textureview)
        textureview.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                // A player is created only when none exists; after onSurfaceTextureDestroyed has
                // nulled it, the next available surface builds a new one.
                if (mPlayer == null) {
                    mSurface = Surface(surface)
                    mPlayer = MediaPlayer()
                    mPlayer!!.setSurface(mSurface)
                    try {
                        mPlayer!!.setDataSource(videoPath)
                        mPlayer!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                            override fun onPrepared(mediaPlayer: MediaPlayer?) {
                                // In the normal case playback starts from startTime; after onPause
                                // the player starts, seeks to currentPlayPos and is paused by a
                                // PAUSE_VIDEO message 100 ms later, and isPause is cleared.
                                if (!isPause) {
                                    startPlayVideo()
                                } else {
                                    isPause = false
                                    mPlayer!!.start()
                                    mPlayer!!.seekTo(currentPlayPos)
                                    playHandler.sendEmptyMessageDelayed(PAUSE_VIDEO, 100)
                                }
                            }
                        })
                        mPlayer!!.prepare()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        mPlayer!!.release()
                        mPlayer = null
                    }
                    mPlayer?.setOnVideoSizeChangedListener(object : MediaPlayer.OnVideoSizeChangedListener {
                        override fun onVideoSizeChanged(mediaPlayer: MediaPlayer?, width: Int, height: Int) {
                            // Zero sizes are ignored; the frame size captured here is what
                            // startCrop checks and what scaleFill and onVideoScroll compare
                            // against.
                            if (width != 0 && height != 0) {
                                frameWidth = frame.getWidth()
                                frameHeight = frame.getHeight()
                                scaleFill(width, height)
                            }
                        }
                    })
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                mPlayer?.stop()
                mPlayer?.release()
                mPlayer = null
                mSurface?.release()
                mSurface = null
                // Returning true tells TextureView to release the SurfaceTexture itself; the
                // player and Surface have already been released above.
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

            }

        })
    }

    /**
     * Clamps endTime to the video length and startTime to at least 0, then widens a range shorter
     * than minDuration; e.g. duration 10000, start 8500, end 9000 makes end min(11500, 10000) =
     * 10000, then start max(0, 10000 − 3000) = 7000.
     */
    private fun adjustSelection() {
        if (endTime > videoDuration) {
            endTime = videoDuration.toLong()
        }
        if (startTime < 0) startTime = 0
        if (startTime + minDuration > endTime) {
            if (endTime > videoDuration) return
            endTime = Math.min(startTime + minDuration, videoDuration.toLong())
            // startTime moves back only when it is above zero, so a range at the start of a video
            // shorter than minDuration stays 0..videoDuration.
            if (startTime + minDuration > endTime && startTime > 0) {
                startTime = Math.max(0, endTime - minDuration)
            }
        }
    }

    /**
     * With a cap of at most 60 s, the text shows whole seconds through integer division (e.g. 4999
     * ms shows 4); longer caps use the hour, minute and second formatters below.
     */
    private fun setClip(startMillSec: Long, endMillSec: Long) {
        startTime = startMillSec
        endTime = endMillSec
        adjustSelection()
        if (maxDuration <= 1000 * 60) {
            durationTxt.text = "已经选取 ${(endTime - startTime) / 1000} 秒 最多能选取 ${maxDuration / 1000} 秒"
        } else {
            durationTxt.text = "已经选取${getElapseTimeForShow(Math.round((endTime - startTime).toFloat()))}，最多能选取${getElapseTimeForDurationText(maxDuration)}"
        }

    }

    private fun resetScroll() {
        mScrollX = 0
        mScrollY = 0
    }

    override fun getContentViewID(): Int {
        return R.layout.video_activity_crop
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * isPause is set even when nothing was playing, so the next onPrepared restores currentPlayPos
     * instead of restarting.
     */
    override fun onPause() {
        super.onPause()
        if (playState == PLAY_VIDEO) {
            pauseVideo()
        }
        isPause = true
    }

    override fun onDestroy() {
        // The guard is needed because onCreate can finish before initView assigns clipContainer.
        if (::clipContainer.isInitialized) {
            clipContainer.release()
        }
        // Compile callbacks are removed and the streaming context destroyed before the activity
        // goes away.
        unregisterCallbacks()
        super.onDestroy()

    }

    /**
     * Landscape video fills the frame width, e.g. frame 1080×1920 with 1920×1080 video gives
     * 1080×607; portrait at least 16:9 fills the height, e.g. 1080×2400 gives 864×1920; other
     * portrait video fills the width, e.g. 1080×1440 gives 1080×1440.
     */
    private fun scaleFill(width: Int, height: Int) {
        val surfaceLp = textureview.getLayoutParams() as FrameLayout.LayoutParams
        val maxEdge = Math.max(width, height)
        val minEdge = Math.min(width, height)
        val videoRatioScreen = maxEdge.toFloat() / minEdge
        if (width > height) {
            //直接拉宽
            surfaceLp.width = frameWidth
            surfaceLp.height = frameWidth * height / width
        } else {
            if (videoRatioScreen >= 16.toFloat() / 9) {
                surfaceLp.height = frameHeight
                surfaceLp.width = frameHeight * width / height
            } else {
                surfaceLp.width = frameWidth
                surfaceLp.height = frameWidth * height / width
            }
        }
        // A new size makes old pan offsets meaningless, so the margins and the scroll state are
        // both reset.
        surfaceLp.setMargins(0, 0, 0, 0)
        textureview.setLayoutParams(surfaceLp)
        resetScroll()
    }

    /**
     * playState is set before the null check, so state follows the user's intent even without a
     * player; the seek base and start time recorded here feed the estimate in handleMessage.
     */
    private fun startPlayVideo() {
        playState = PLAY_VIDEO
        val player = mPlayer ?: return
        player.seekTo(startTime.toInt())
        player.start()
        lastVideoSeekTime = startTime
        playStartTime = System.currentTimeMillis()
        playHandler.sendEmptyMessage(PLAY_VIDEO)
    }

    /**
     * Removing pending PLAY_VIDEO messages stops the polling loop, so no restart at endTime
     * happens while paused.
     */
    private fun pauseVideo() {
        playState = PAUSE_VIDEO
        val player = mPlayer ?: return
        player.pause()
        playHandler.removeMessages(PLAY_VIDEO)
    }

    /**
     * Continues from the player's current position unless needPlayStart asks for a restart from
     * startTime.
     */
    private fun resumeVideo() {
        playState = PLAY_VIDEO
        val player = mPlayer ?: return
        if (needPlayStart) {
            startPlayVideo()
            needPlayStart = false
        } else {
            player.start()
            playHandler.sendEmptyMessage(PLAY_VIDEO)
        }
    }

    /**
     * During a crop, back cancels the compile and resumes the preview instead of leaving;
     * otherwise the screen closes with RESULT_CANCELED and reset=true.
     */
    override fun onBackPressed() {
        if (isCropping) {
            isCropping = false
            mStreamingContext?.stop()
            mStreamingContext?.clearCachedResources(true)
            AppLogger.logVerbose2(TAG, "用户主动取消裁剪")
            startPlayVideo()
        } else {
            val it = Intent()
            it.putExtra("reset", true)
            setResult(RESULT_CANCELED, it)
            super.onBackPressed()
        }
    }

    /**
     * Pans only when the surface is larger than the frame and clamps to half the overflow each
     * way, e.g. 200 px extra width limits mScrollX to −100..100.
     */
    override fun onVideoScroll(distanceX: Float, distanceY: Float) {
        val surfaceLp = textureview.getLayoutParams() as FrameLayout.LayoutParams
        val width = surfaceLp.width
        val height = surfaceLp.height
        if (width > frameWidth || height > frameHeight) {
            val deltaWidth = width - frameWidth
            val deltaHeight = height - frameHeight

            if (deltaWidth > 0) {
                val half_delta_width = deltaWidth / 2
                mScrollX += distanceX.toInt()
                if (mScrollX > half_delta_width) {
                    mScrollX = half_delta_width
                }
                if (mScrollX < -half_delta_width) {
                    mScrollX = -half_delta_width
                }
            }
            if (deltaHeight > 0) {
                val half_delta_height = deltaHeight / 2
                mScrollY += distanceY.toInt()
                if (mScrollY > half_delta_height) {
                    mScrollY = half_delta_height
                }
                if (mScrollY < -half_delta_height) {
                    mScrollY = -half_delta_height
                }
            }
            surfaceLp.setMargins(0, 0, mScrollX, mScrollY)
        }
        textureview.setLayoutParams(surfaceLp)
    }

    /**
     * A tap starts from END_VIDEO, pauses while playing and resumes while paused.
     */
    override fun onVideoSingleTapUp() {
        if (playState == END_VIDEO) {
            startPlayVideo()
        } else if (playState == PLAY_VIDEO) {
            pauseVideo()
        } else if (playState == PAUSE_VIDEO) {
            resumeVideo()
        }
    }

    override fun onClick(v: View) {
        if (v.getId() == R.id.ui_actionbar_btn_left) {
            if (!this.isArticle && !this.isShortVideo) {
                EventTracker.getInstance().trackViewClickExt1("video", "video_cj_zs_fh", growthData)
            }
            finish()
        } else if (v.getId() == R.id.ui_actionbar_btn_right_txt) {
            // Short-video mode only records a tracking event here and then falls to the else
            // branch below, which calls startCrop.
            if (this.isShortVideo) {
                var map = ArrayMap<String, String>()
                map["UM_Key_ButtonName"] = "裁剪视频添加"
                map["UM_Key_ButtonType"] = "说说发布"
                map["UM_Key_ContentType"] = "说说"
                map["UM_Key_CreateEntry"] = this.createEntry
                UmengTracker.track("UM_Event_CreateProcessClick", map)
            }
            if (this.isShortContentWithVideo) {
                var map = ArrayMap<String, String>()
                map["UM_Key_ButtonName"] = "下一步"
                map["UM_Key_ButtonType"] = "视频发布"
                map["UM_Key_ContentType"] = "短视频"
                map["UM_Key_CreateEntry"] = this.analyticsMainpage
                UmengTracker.track("UM_Event_CreateProcessClick", map)
                EventTracker.getInstance().trackViewClickExt1("video", "video_cj_ys_qd", growthData)
                if (intent.getBooleanExtra("credit", false)) {
                    EventTracker.getInstance().trackViewClickExt1("credit", "next", "bdsc")
                }
                // Mode 1 compiles nothing here; it passes the bounds in microseconds, e.g. 2500 ms
                // becomes 2,500,000, and forwards the result only when it is RESULT_OK with
                // is_publish true, marking reset=false.
                var bundle = Bundle()
                bundle.putString("video_path", videoPath)
                bundle.putLong("start_time", startTime * 1000L)
                bundle.putLong("end_time", endTime * 1000L)
                bundle.putString("analytics_mainpage", analyticsMainpage)
                bundle.putString("source_from", "from_crop")
                RouterWrapper.startActivityForResult(this@VideoCropActivity, "/videos/film", bundle, object : AvoidOnResultHelper.ResultCallback {
                    override fun onResult(resultCode: Int, data: Intent?) {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            val isPublish = data.getBooleanExtra("is_publish", false)
                            if (isPublish) {
                                data.putExtra("reset", false)
                                setResult(Activity.RESULT_OK, data)
                                finish()
                            }
                        }
                    }
                })
            } else {
                startCrop()
            }
        } else if (v.getId() == R.id.origin_layout) {
            //原图勾选
            EventTracker.getInstance().trackViewClickExt1("edit", "article_video_gxgq_click", growthData)
            // Type-two accounts toggle and persist the choice directly; other accounts get a
            // member dialog whose vipAction performs the same toggle.
            if(AccountPrefs.getInstance().isTypeTwo){
                mOriginCheckView.setChecked(!mOriginCheckView.isChecked())
                AccountSpUtils.putBoolean("ORIGINAL_VIDEO_SELECTED",mOriginCheckView.isChecked())
                mOriginCheckView.isChecked()
            } else {
                VipDialogs.showMemberCenterLight(this, "hd_video", vipAction = {
                    mOriginCheckView.setChecked(!mOriginCheckView.isChecked())
                    AccountSpUtils.putBoolean("ORIGINAL_VIDEO_SELECTED",mOriginCheckView.isChecked())
                    mOriginCheckView.isChecked()
                })
            }
        } else if (v.getId() == R.id.iv_member) {
            VipDialogs.showMemberDescriptionDialog(this, "hd_video")
        }
    }

    /**
     * Order: build the timeline and register callbacks, show the progress dialog, choose the
     * output path and size, pause the preview, check the frame size, add an optional watermark,
     * then compile.
     */
    private fun startCrop() {
        if (isCropping) {
            return
        }
        isCropping = true
        mTimeline = VeltaTixVideoManager.instance.initTimelineDataFromFilePath(getStreamingContext(), videoPath)
        registerCallbacks()
        // Both the cancel button and dismissal run the same stop-and-resume path; the isCropping
        // check ensures only the first of them acts.
        progressDialog = CustomProgressDialog.Builder(this)
                .setCancelText("点击取消")
                .setOnCancelClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isCropping) {
                            isCropping = false
                            mStreamingContext?.stop()
                            mStreamingContext?.clearCachedResources(true)
                            AppLogger.logVerbose2(TAG, "用户主动取消裁剪")
                            startPlayVideo()
                        }
                    }
                })
                .build()
        progressDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (isCropping) {
                    isCropping = false
                    mStreamingContext?.stop()
                    mStreamingContext?.clearCachedResources(true)
                    AppLogger.logVerbose2(TAG, "用户主动取消裁剪")
                    startPlayVideo()
                }
            }
        })
        progressDialog?.show()
        // These mode defaults are replaced by the timeline's own resolution whenever a timeline
        // exists, so in practice the watermark sizing uses that resolution.
        var out_w = 720
        var out_h = 1280
        if (isArticle) {
            // A checked original-quality box selects the VIP width setting and the VIP output
            // path.
            if (mOriginCheckView.isChecked) {
                maxVideoWidth = AccountPrefs.getInstance().videoVipMaxWidth
                outputPath = VeltaTixVideoManager.instance.getUserVideoOutputFilePathForVip()
                out_w = maxVideoWidth
                out_h = 1920
            } else {
                maxVideoWidth = AccountPrefs.getInstance().videoMaxWidth
                outputPath = VeltaTixVideoManager.instance.getUserVideoOutputFilePath()
                out_w = maxVideoWidth
                out_h = 1280
            }
        } else {
            maxVideoWidth = 720
            outputPath = VeltaTixVideoManager.instance.getUserVideoOutputFilePath()
            out_w = maxVideoWidth
            out_h = 1280
        }
        AppLogger.logVerbose2(TAG, "最大视频宽度=${maxVideoWidth}")
        pauseVideo()
        // If the video size was never reported, the crop is abandoned and the dialog closed.
        if (frameWidth == 0 || frameHeight == 0) {
            isCropping = false
            progressDialog?.dismiss()
            return
        }
        if (mTimeline != null) {
            out_w = mTimeline?.videoRes?.imageWidth ?: 0
            out_h = mTimeline?.videoRes?.imageHeight ?: 0
        }
        // Any earlier playback or compile work on this context is stopped and its cache cleared
        // before compiling.
        mStreamingContext?.stop()
        mStreamingContext?.clearCachedResources(true)
        // A watermark is added only in article mode and only when VeltaTixVideoManager enables it.
        if (isArticle && VeltaTixVideoManager.instance.isEnableWaterMarker(if (isArticle) "article" else "short_video")) {
            val waterMarkPath: String = FileUtils.getVideoDirPath(MPApplication.getInstance()) + "watermark_logo_white.png"
            AppLogger.logVerbose2(TAG, "watermark path=${waterMarkPath}")
            val options = BitmapFactory.Options()
            // inJustDecodeBounds reads only the image's width and height into options without
            // decoding a bitmap.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(waterMarkPath, options)
            var posX: Int
            // Edge offset grows with resolution: a landscape 1920-wide or a portrait 1080-wide
            // output gives 40, e.g. 1280×720 gives 30, and small outputs give 10.
            if (out_w > out_h) {
                if (out_w >= 1920) {
                    posX = 40
                } else if (out_w >= 1280) {
                    posX = 30
                } else {
                    posX = 10
                }
            } else {
                if (out_w >= 1080) {
                    posX = 40
                } else if (out_w >= 720) {
                    posX = 30
                } else {
                    posX = 10
                }
            }
            //水印需等比例变化
            val w: Int = (out_w * 0.16).toInt()
            val h = (1.0 * options.outHeight / options.outWidth * w).toInt()
            val message = "水印宽高：${w}*${h}"
            AppLogger.logError(TAG, message)
            mTimeline?.addWatermark(waterMarkPath, w, h, 1f, 1, posX, posX)
        }
        // This check comes after the watermark step, which the ?. call skips when the timeline is
        // null.
        if (mTimeline == null){
            AppLogger.logVerbose2(TAG, "func startCrop failed: mTimeline is null")
            isCropping = false
            progressDialog?.dismiss()
            return
        }
        //原视频码率
        var inputBibrate = inputVideoInfo?.getLongValue("bit_rate") ?: 0L
        AppLogger.logVerbose2(TAG, "原视频码率=${inputBibrate}")
        // Articles at width 720 and short videos get 720 with a 2 Mbps cap; other articles and
        // other modes get 1080 with a 4 Mbps cap. The bounds are passed in microseconds.
        if (isArticle) {
            if (maxVideoWidth == 720) {
                VideoCompileUtil.compileVideo(mStreamingContext, mTimeline, outputPath!!, startTime * 1000, endTime * 1000, 720, minOf(2000000L, inputBibrate))
            } else {
                VideoCompileUtil.compileVideo(mStreamingContext, mTimeline, outputPath!!, startTime * 1000, endTime * 1000, 1080, minOf(4000000L, inputBibrate))
            }

        } else if (isShortVideo) {
            VideoCompileUtil.compileVideo(mStreamingContext, mTimeline, outputPath!!, startTime * 1000, endTime * 1000, 720, minOf(2000000L, inputBibrate))
        } else {
            VideoCompileUtil.compileVideo(mStreamingContext, mTimeline, outputPath!!, startTime * 1000, endTime * 1000, 1080, minOf(4000000L, inputBibrate))
        }
        startCropTimestamp = System.currentTimeMillis()
        AppLogger.logVerbose2(TAG, "裁剪开始 : $startCropTimestamp")
    }

    /**
     * Progress goes to the dialog; when finished, either the output is deleted (canceled) or the
     * code writes a thumbnail, collects the output size, sets RESULT_OK and finishes.
     */
    private fun registerCallbacks() {
        mStreamingContext?.setCompileCallback(object : NvsStreamingContext.CompileCallback {
            override fun onCompileProgress(nvsTimeline: NvsTimeline, progress: Int) {
                progressDialog!!.setProgress(progress)
                AppLogger.logVerbose2(TAG, "裁剪进度 : $progress")
            }

            override fun onCompileFinished(nvsTimeline: NvsTimeline) {
                val tempTime = System.currentTimeMillis()
                // A canceled compile leaves a partial file, which deleteFile removes on a
                // background thread.
                if (isCropCanceled) {
                    deleteFile()
                    isCropping = false
                    AppLogger.logVerbose2(TAG, "用户中断，裁剪失败，耗时 : ${tempTime - startCropTimestamp}ms")
                } else {
                    AppLogger.logVerbose2(TAG, "裁剪完成，耗时 : ${tempTime - startCropTimestamp}ms")
                    if (File(outputPath).exists()) {
                        EventTracker.getInstance().trackViewClickExt1("edit_video", "f_cjym_click", growthData)
                        AppLogger.logVerbose2(TAG, "尝试获取封面 ${(startTime + 500) * 1000}")
                        // The cover comes from the source video at startTime + 500 ms, converted
                        // to microseconds for getFrameAtTime, e.g. start 2000 gives 2,500,000 µs;
                        // the nearest sync frame is used.
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(videoPath)
                            val picPath = VeltaTixVideoManager.instance.getUserVideoOutputPath() + File.separator + System.currentTimeMillis() + ".jpg"
                            val decodeFile = retriever.getFrameAtTime((startTime + 500) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                            // The frame is written as a JPEG at quality 100 into the video output
                            // directory, and use closes the stream.
                            FileOutputStream(picPath).use { out ->
                                decodeFile.compress(Bitmap.CompressFormat.JPEG, 100, out)
                                out.flush()
                            }
                            decodeFile.recycle()
                            val outInfo = VeltaTixVideoManager.instance.getVideoInfo(outputPath!!, retriever)
                            val outputWidth = outInfo?.getIntValue("width") ?: null
                            val outputHeight = outInfo?.getIntValue("height") ?: null
                            AppLogger.logVerbose2(TAG, "output:video:info ${outInfo?.toJSONString()}")
                            progressDialog!!.dismiss()
                            val resultIntent = Intent()
                            resultIntent.putExtra("outPutPath", outputPath)
                            // Rounded milliseconds divided by 1000 with integer division, e.g.
                            // 12345 ms gives 12.
                            resultIntent.putExtra("during", Math.round((endTime - startTime).toFloat()) / 1000)
                            resultIntent.putExtra("thumb", picPath)
                            // The box state is sent even in modes where its row is hidden.
                            resultIntent.putExtra("is_origin", mOriginCheckView.isChecked)
                            resultIntent.putExtra("video_height", outputHeight)
                            resultIntent.putExtra("video_width", outputWidth)
                            setResult(RESULT_OK, resultIntent)
                            AppLogger.logVerbose2(TAG, "outputWidth=$outputWidth")
                            AppLogger.logVerbose2(TAG, "outputHeight=$outputHeight")
                            if (isArticle) {
                                val finalOutInfo = outInfo
                                // For articles, input versus output statistics are reported on the
                                // application executor: sizes in MB (bytes / 1024 / 1024, e.g.
                                // 5,242,880 bytes is 5.0), durations in seconds, and
                                // synthetic_duration as compile time in seconds.
                                MPApplication.getInstance().executor.execute(object : Runnable {
                                    override fun run() {
                                        val data = JSONObject()
                                        data["source"] = if (isArticle) "article_video" else "short_video"
                                        data["creation_method"] = "upload"
                                        val input = JSONObject()
                                        input["duration"] = inputVideoInfo!!.getLongValue("duration") / 1000
                                        input["size"] = File(videoPath).length() * 1.0 / 1024 / 1024
                                        input["resolution"] = inputVideoInfo!!.getIntValue("width").toString() + "x" + inputVideoInfo!!.getIntValue("height")
                                        input["is_vip"] = AccountPrefs.getInstance().isTypeTwo
                                        input["bit_rate"] = inputVideoInfo!!.getLongValue("bit_rate")
                                        data["input"] = input
                                        val output = JSONObject()
                                        output["quality"] = "sd"
                                        output["duration"] = ((finalOutInfo?.getLongValue("duration") ?: 0L) / 1000).toInt()
                                        output["size"] = File(outputPath).length() * 1.0 / 1024 / 1024
                                        output["bit_rate"] = if (finalOutInfo == null) null else finalOutInfo.getLongValue("bit_rate")
                                        output["resolution"] = "${finalOutInfo?.getIntValue("width")}x${finalOutInfo?.getIntValue("height")}"
                                        output["is_vip"] = AccountPrefs.getInstance().isTypeTwo
                                        data["output"] = output
                                        data["synthetic_duration"] = (tempTime - startCropTimestamp) / 1000
                                        EventTracker.getInstance().trackViewClickExt1("video", "video_uplaod", data.toJSONString())
                                        AppLogger.logVerbose2(TAG, "out->${finalOutInfo?.toJSONString()}")
                                    }
                                })
                            }
                            this@VideoCropActivity.finish()
                        } catch (e: Exception) {
                            progressDialog?.dismiss()
                            ErrorToast.showToastMessage("裁剪失败")
                            if (isArticle) {
                                AppLogger.logVerbose2(TAG, "说说裁剪第一帧作为封面失败：${e.message}")
                            } else {
                                AppLogger.logVerbose2(TAG, "文章裁剪第一帧作为封面失败：${e.message}")
                            }
                        } finally {
                            retriever.release()
                        }
                    } else {
                        ErrorToast.showToastMessage("裁剪文件已经被删除，请检查后再尝试")
                        progressDialog!!.dismiss()
                    }
                    // Cleared after both the success and failure branches, so a new crop can start
                    // if the activity is still open.
                    isCropping = false
                }
            }

            override fun onCompileFailed(nvsTimeline: NvsTimeline) {
                AppLogger.logDebug2(TAG, "裁剪失败, 耗时 = ${System.currentTimeMillis() - startCropTimestamp}ms, inPoint = ${startTime}ms, outPoint = ${endTime}ms")
                ErrorToast.showToastMessage("裁剪失败")
            }
        })
        // Only stores the canceled flag, which onCompileFinished reads.
        mStreamingContext?.setCompileCallback2(object : NvsStreamingContext.CompileCallback2 {
            override fun onCompileCompleted(timeline: NvsTimeline?, isCanceled: Boolean) {
                isCropCanceled = isCanceled
            }
        })
    }

    /**
     * Clears both compile callbacks before releasing the context, so no callback reaches a
     * finishing activity.
     */
    private fun unregisterCallbacks() {
        AppLogger.logVerbose2(TAG, "销毁裁剪片段context")
        mStreamingContext?.setCompileCallback(null)
        mStreamingContext?.setCompileCallback2(null)
        releaseCropStreamingContext(mTimeline)
    }

    /**
     * 停止压缩并销毁裁剪用的context
     *
     * @param srcTimeline
     */
    fun releaseCropStreamingContext(srcTimeline: NvsTimeline?) {
        // Stops the context, removes the crop timeline, clears the cache and destroys the
        // auxiliary context; with no context it only leaves the field null.
        if (mStreamingContext != null) {
            mStreamingContext!!.stop()

            if (srcTimeline != null) {

                mStreamingContext!!.removeTimeline(srcTimeline)
            }
            mStreamingContext!!.clearCachedResources(true)
            NvsStreamingContext.getInstance().destoryAuxiliaryStreamingContext(mStreamingContext)
        }
        mStreamingContext = null
    }

    private fun deleteFile() {
        // Deletes the output path on the shared thread pool so file I/O stays off the main thread.
        object : AsyncTask<Any, Any, Any>() {
            override fun doInBackground(vararg params: Any?): Any? {
                FileUtils.deleteRecursively(File(outputPath))
                return null
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Estimates the position from the seek base plus elapsed wall time, e.g. base 5000 plus 2300
     * ms gives 7300; below endTime it polls again in 100 ms, otherwise startPlayVideo loops back
     * to startTime.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            PLAY_VIDEO -> {
                mPlayer ?: return false
                currentPlayPos = (lastVideoSeekTime + System.currentTimeMillis() - playStartTime).toInt()
                if (currentPlayPos < endTime) {
                    playHandler.sendEmptyMessageDelayed(PLAY_VIDEO, 100)
                } else {
                    startPlayVideo()
                }
                return false
            }
            // Arrives from onPrepared's resume path to pause the briefly started player.
            PAUSE_VIDEO -> pauseVideo()
        }
        return false
    }

    /**
     * Frame size changes need no reaction here; frame dimensions are read when the video size is
     * reported.
     */
    override fun onSizeChanged(view: View, w: Int, h: Int, oldw: Int, oldh: Int) {
    }

    /**
     * 返回当前的时长
     *
     * @param duration
     * @return
     */
    private fun getElapseTimeForShow(duration: Int): String {
        val sb = StringBuilder()
        var time = duration / 1000
        if (time < 1) {
            time = 1
        }
        //小时
        val hour = time / 3600
        if (hour != 0) {
            sb.append(hour)
            sb.append("小时")
        }
        //分钟
        val minute = (time - hour * 3600) / 60
        if (minute != 0) {
            sb.append(minute)
            sb.append("分")
        }
        //秒
        val second = time - hour * 3600 - minute * 60
        if (second != 0)
            sb.append(second).append("秒")

        return sb.toString()
    }

    /**
     * 返回当前的时长
     *
     * @param duration
     * @return
     */
    private fun getElapseTimeForDurationText(duration: Int): String {
        val sb = StringBuilder()
        var time = duration / 1000
        if (time < 1) {
            time = 1
        }
        //小时
        val hour = time / 3600
        if (hour != 0) {
            sb.append(hour)
            sb.append("小时")
        }
        //分钟
        val minute = (time - hour * 3600) / 60
        if (minute != 0) {
            sb.append(minute)
            sb.append("分钟")
        }
        //秒
        val second = time - hour * 3600 - minute * 60
        if (second != 0)
            sb.append(second).append("秒")

        return sb.toString()
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hideActionBar(): Boolean {
        return false
    }
}
