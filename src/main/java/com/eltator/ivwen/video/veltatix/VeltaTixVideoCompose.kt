/*
 * Renders a timeline, loaded either from a database id or from a file path, into a video file
 * through an auxiliary streaming context that this object creates and owns. Callers run one of the
 * init overloads, then compose, and finally release, which destroys the context. compose returns
 * early when no timeline is loaded. Otherwise it may stamp a watermark sized from the timeline
 * width, forwards compile progress, finish and failure to the caller's ComposeCallBack, and
 * compiles the requested range at a capped bitrate.
 */
package com.eltator.ivwen.video.veltatix

import android.graphics.BitmapFactory
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.video.album.VideoCompileUtil
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.umeng.apm.monitor.AppLog
import kotlin.math.min

class VeltaTixVideoCompose(private val manager: VeltaTixVideoManager) {

    private val mStreamingContext: NvsStreamingContext
    private var mTimeline: NvsTimeline? = null
    /**
     * Set by the second compile callback and read when the first callback reports a finish, so the
     * caller learns whether the run was cancelled.
     */
    private var isCancelByUser = false

    init {
        // flag 1: auxiliary context with 4K edit support
        mStreamingContext = NvsStreamingContext.getInstance()
            .createAuxiliaryStreamingContext(1)
    }

    companion object {
        private const val TAG = "VeltaTixVideoCompose"
    }

    fun init(dbId: Int) {
        // Stops the context and drops the previous timeline before a new one is loaded, so only
        // one timeline stays attached to the context.
        reset()
        mTimeline = manager.iniTimelineDataFromDB(mStreamingContext, dbId)
    }

    fun init(path: String) {
        reset()
        mTimeline = manager.initTimelineDataFromFilePath(mStreamingContext, path)
    }

    fun reset() {
        mStreamingContext.stop()
        mTimeline?.let {
            mStreamingContext.removeTimeline(it)
        }
        mStreamingContext.clearCachedResources(true)
    }

    fun release() {
        mStreamingContext.setCompileCallback(null)
        mStreamingContext.setCompileCallback2(null)
        mStreamingContext.stop()
        mTimeline?.let {
            mStreamingContext.removeTimeline(it)
        }
        mStreamingContext.clearCachedResources(true)
        // After this the context is destroyed, so this instance cannot compose again.
        NvsStreamingContext.getInstance().destoryAuxiliaryStreamingContext(mStreamingContext)
    }

    fun compose(needWaterMark: Boolean, outputPath: String, startTime: Long,
        endTime: Long, callback: VeltaTixVideoManager.ComposeCallBack) {

        AppLog.c(TAG, "开始合成视频")

        // Without a loaded timeline, no callback is registered and the caller's ComposeCallBack is
        // never called.
        mTimeline ?: run {
            AppLog.d(TAG, "can not compose cause mTimeline is null")
            return
        }

        if (needWaterMark) {
            applyWaterMark(mTimeline!!.videoRes.imageWidth, mTimeline!!.videoRes.imageHeight)
        }

        mStreamingContext.setCompileCallback(object : NvsStreamingContext.CompileCallback {
            override fun onCompileProgress(timeline: NvsTimeline?, progress: Int) {
                //合成进度
                callback.onComposeProgress(progress)
            }

            override fun onCompileFinished(timeline: NvsTimeline?) {
                //合成完成 是否cancel
                callback.onComposeCompleted(isCancelByUser)

                if (isCancelByUser) {
                    AppLog.e(TAG, "用户取消视频合成，video duration = ${timeline?.duration ?: 0L}s")
                } else {
                    AppLog.c(TAG, "视频合成成功")
                }
            }

            override fun onCompileFailed(timeline: NvsTimeline?) {
                //合成失败
                AppLog.d(TAG, "视频合成失败: video duration = ${timeline?.duration ?: 0L}s")
                callback.onComposeError()
            }
        })

        // Fallback bitrate, kept when the source clip's info cannot be read.
        var dataRate = 4000000L
        try {
            // Only the first clip of the first video track sets the source bitrate; an empty track
            // lands in the catch below.
            val videoClip = mTimeline!!.getVideoTrackByIndex(0).getClipByIndex(0)
            val filepath = videoClip.filePath
            val avFileInfo = mStreamingContext.getAVFileInfo(filepath)
            val curDataRate = avFileInfo.dataRate
            dataRate = curDataRate
            AppLog.c(TAG,"片段路径=$filepath, 原视频码率=$dataRate")
        } catch (ignored: Exception) {
            //这边如果失败了就不去计算原始码率了，按照 4M 走
            dataRate = 4000000L
        }

        mStreamingContext.setCompileCallback2(object : NvsStreamingContext.CompileCallback2 {
            override fun onCompileCompleted(timeline: NvsTimeline?, thumbNailJpegData: Boolean) {
                AppLog.c(TAG,"结束合成流程，是否由用户中断=$thumbNailJpegData")
                isCancelByUser = thumbNailJpegData
            }
        })

        // Non-positive bounds mean the whole timeline. For example, start -5 and end 0 give the
        // range 0 to the timeline duration.
        val realStartTime = if (startTime > 0) startTime else 0L
        val realEndTime = if (endTime > 0) endTime else mTimeline!!.duration


        // The bitrate is the source rate capped at 4,000,000. A 10,000,000 source compiles at
        // 4,000,000, while a 2,500,000 source keeps 2,500,000.
        VideoCompileUtil.compileVideo(mStreamingContext,
            mTimeline, outputPath, realStartTime, realEndTime,
            1080, min(4000000L, dataRate)
        )
    }

    private fun applyWaterMark(videoWidth: Int, videoHeight: Int) {
        val filePath = FileUtils.getVideoDirPath(MPApplication.getAppContext()) + "watermark_logo_white.png"
        AppLog.c("VeltaTixVideoCompose","watermark path=$filePath")
        var bmpWidth = videoWidth
        val options = BitmapFactory.Options()
        // Only the logo's dimensions are decoded, into outWidth and outHeight; no bitmap is
        // allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)

        // Margin depends on orientation and video width. A landscape video 1920 wide gets 40, and
        // a portrait video 720 wide gets 30.
        val margin: Int = when {
            bmpWidth > videoHeight -> {
                when {
                    bmpWidth >= 1920 -> 40
                    bmpWidth >= 1280 -> 30
                    else -> 10
                }
            }
            else -> {
                when {
                    bmpWidth >= 1080 -> 40
                    bmpWidth >= 720 -> 30
                    else -> 10
                }
            }
        }

        // The logo is scaled to 16% of the video width with its aspect ratio kept. For a video
        // 1080 wide and a 200x100 logo, the width is 172 and the height is 86.
        bmpWidth = (videoWidth * 0.16).toInt()
        val bmpHeight = (options.outHeight * 1.0 / options.outWidth * bmpWidth).toInt()
        AppLog.g(TAG, "水印宽高：$bmpWidth * $bmpHeight")
        mTimeline?.addWatermark(filePath, bmpWidth, bmpHeight, 1.0f, 1, margin, margin)
    }
}
