/*
 * Provides the trim panel for a short video. It shows a thumbnail strip with a selectable range
 * and a label with the selected length. Range changes from the strip are turned into trim start
 * and end times on the parent model, which then gets seek, pause, resume or start-time events.
 * Thumbnails already on the parent are reused if there are enough. Otherwise they are grabbed from
 * the timeline one at a time, each grab starting from the previous grab's callback.
 */
package com.eltator.ivwen.video.shortvideo

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.veltatix.MPClipContainer
import com.eltator.ivwen.video.ui.AbstractView
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.umeng.apm.monitor.AppLog
import kotlin.math.roundToInt

class VideoOptionsTrimView(
    activity: FragmentActivity,
    var parent: VideoModel,
    private val mStreamingContext: NvsStreamingContext,
    private val mTimeline: NvsTimeline
) : AbstractView<VideoModel>(activity) {
    /**
     * Set once at construction from the parent's video bounds. Dividing by 1000 turns timeline
     * microseconds into milliseconds, the unit that getThumbnailCount and the grab-time formula
     * use.
     */
    private var videoDuration = (parent.getVideoEndTime() - parent.getVideoStartTime()) / 1000
    private var hasFetchAllThumbnails = false
    private lateinit var durationTxt: TextView
    private lateinit var clipContainer: MPClipContainer

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_ui_options_trim, container, false)
        durationTxt = view.findViewById(R.id.v_duration_txt)
        clipContainer = view.findViewById(R.id.clipContainer)
        clipContainer.setMaxSelection(maxDuration)
        clipContainer.setMinSelection(minDuration)
        setClip(parent.getVideoStartTime() / 1000, parent.getVideoEndTime() / 1000)
        // The strip decides how many thumbnails this duration needs. If the cached list is shorter
        // than that, it is cleared and rebuilt from position 0, not topped up.
        val thumbnailsCount = clipContainer.getThumbnailCount(videoDuration)
        if (parent.getThumbnails().size >= thumbnailsCount) {
            clipContainer.setVideoBitmaps(parent.getThumbnails())
            clipContainer.setSelectedRange(
                model.getTrimStartTime() - model.getVideoStartTime(),
                model.getTrimEndTime() - model.getVideoStartTime()
            )
        } else {
            parent.getThumbnails().clear()
            clipContainer.setSelectedRange(
                model.getTrimStartTime() - model.getVideoStartTime(),
                model.getTrimEndTime() - model.getVideoStartTime()
            )
            asyncFetchThumbnails(thumbnailsCount, 0)
        }
        setClip(
            (model.getTrimStartTime() - model.getVideoStartTime()) / 1000,
            (model.getTrimEndTime() - model.getVideoStartTime()) / 1000
        )
        clipContainer.setCallback(object : MPClipContainer.ClipCallback {
            override fun onClipChanged(
                index: Int,
                startMillSec: Long,
                endMillSec: Long,
                isReleased: Boolean,
                scrollState: String
            ) {
                // The strip reports milliseconds relative to the video start. Multiplying by 1000
                // and adding the start gives absolute timeline microseconds, so 2000 ms becomes
                // start plus 2,000,000.
                parent.setTrimStartTime(startMillSec * 1000 + parent.getVideoStartTime())
                parent.setTrimEndTime(endMillSec * 1000 + parent.getVideoStartTime())

                setClip(startMillSec, endMillSec)

                // While dragging, the preview follows the edge being moved: the start for a
                // left-handle drag or a scroll, the end for the right handle.
                when (scrollState) {
                    "left", "scroll" -> {
                        parent.notifyPropertyChanged(
                            "VideoModel:property:video:trim:seek",
                            parent.getTrimStartTime()
                        )
                    }
                    "right" -> {
                        parent.notifyPropertyChanged(
                            "VideoModel:property:video:trim:seek",
                            parent.getTrimEndTime()
                        )
                    }
                }
                // On release the preview always seeks back to the trim start, so a left-handle
                // drag sends two seeks. A left-handle release raises the start-time update event
                // instead of resume. A range change that is not a release pauses playback.
                if (isReleased) {
                    parent.notifyPropertyChanged(
                        "VideoModel:property:video:trim:seek",
                        parent.getTrimStartTime()
                    )
                    if (scrollState == "left") {
                        parent.notifyPropertyChanged("VideoModel:event:video:update:start:time")
                    } else {
                        parent.notifyPropertyChanged("VideoModel:event:video:resume")
                    }
                } else {
                    parent.notifyPropertyChanged("VideoModel:event:video:pause")
                }

            }
        })
        return view
    }

    /**
     * Fetches one thumbnail per call. The streaming context holds a single grabber callback, so
     * each call registers a new one that captures this position. The callback then calls this
     * method again for position + 1 until the parent holds totalCount bitmaps. A null or recycled
     * frame adds nothing and requests no further grab.
     */
    private fun asyncFetchThumbnails(totalCount: Int, position: Int) {
        mStreamingContext.setImageGrabberCallback(object : NvsStreamingContext.ImageGrabberCallback {
            override fun onImageGrabbedArrived(grabbed: Bitmap?, time: Long) {
                AppLog.g(TAG, "finish grab cover=$time")
                grabbed?.let { bitmap ->
                    if (!bitmap.isRecycled) {
                        // The bitmap is added on the grabber's thread. The strip is updated and
                        // the next grab is started inside runOnUiThread.
                        parent.getThumbnails().add(bitmap)
                        getActivity().runOnUiThread(object : Runnable {
                            override fun run() {
                                clipContainer.setVideoBitmap(position, bitmap)
                                if (parent.getThumbnails().size < totalCount) {
                                    asyncFetchThumbnails(totalCount, position + 1)
                                } else {
                                    hasFetchAllThumbnails = true
                                    parent.notifyPropertyChanged(
                                        "VideoModel:property:video:seek",
                                        parent.getTrimStartTime()
                                    )
                                    parent.notifyPropertyChanged("VideoModel:event:video:resume")
                                }
                            }
                        })
                    }
                }
            }
        })

        // This check runs after the callback is registered. When the list is already full, for
        // example totalCount 0 with an empty list, playback seeks to the trim start and resumes
        // without any grab.
        if (totalCount == parent.getThumbnails().size) {
            hasFetchAllThumbnails = true
            parent.notifyPropertyChanged(
                "VideoModel:property:video:seek",
                parent.getTrimStartTime()
            )
            parent.notifyPropertyChanged("VideoModel:event:video:resume")
            return
        }

        mStreamingContext.clearCachedResources(true)
        // The grab time is the video start plus an equal share of the duration, floored in
        // milliseconds. For example, 10000 ms, totalCount 10 and position 3 give 3,000,000 µs
        // after the start.
        AppLog.g(TAG, "start grab cover [$position]")
        // Grab position on the timeline in microseconds
        mStreamingContext.grabImageFromTimelineAsync(
            mTimeline,
            model.getVideoStartTime() + videoDuration * position / totalCount * 1000,
            NvsRational(1, 1),
            2
        )
    }

    /**
     * Takes milliseconds. The label shows the selected length (end minus start) next to the fixed
     * maximum from maxDuration.
     */
    private fun setClip(start: Long, end: Long) {
        val totalTxt = getElapseTimeForDurationText(maxDuration)
        durationTxt.text = "已经选取${getElapseTimeForShow((end - start).toFloat().roundToInt())}，" +
                "最多能选取${totalTxt}"
    }

    /**
     * Rounds down to whole seconds with a minimum of 1 and leaves out zero parts. For example,
     * 3725000 ms gives 1小时2分5秒, 60000 gives 1分, and 400 gives 1秒.
     */
    private fun getElapseTimeForShow(milliseconds: Int): String {
        val sb = StringBuilder()
        var sec = milliseconds / 1000
        if (sec < 1) {
            sec = 1
        }
        var tmp = sec
        val hour = sec / 3600
        if (hour != 0) {
            sb.append(hour)
            sb.append("小时")
            tmp -= hour * 3600
        }

        val min = tmp / 60
        if (min != 0) {
            sb.append(min)
            sb.append("分")
            tmp -= min * 60
        }
        sec = tmp
        if (sec != 0) {
            sb.append(sec)
            sb.append("秒")
        }
        return sb.toString()
    }

    /**
     * Same split as getElapseTimeForShow, but minutes use 分钟. maxDuration gives 1800 s, so 30分钟.
     */
    private fun getElapseTimeForDurationText(milliseconds: Int): String {
        val sb = StringBuilder()
        var sec = milliseconds / 1000
        if (sec < 1) {
            sec = 1
        }
        var tmp = sec
        val hour = sec / 3600
        if (hour != 0) {
            sb.append(hour)
            sb.append("小时")
            tmp -= hour * 3600
        }

        val min = tmp / 60
        if (min != 0) {
            sb.append(min)
            sb.append("分钟")
            tmp -= min * 60
        }
        sec = tmp
        if (sec != 0) {
            sb.append(sec)
            sb.append("秒")
        }
        return sb.toString()
    }

    companion object {
        private const val TAG = "VideoOptionsTrimView"
        /**
         * Limits for the strip's selection, in milliseconds, passed to setMaxSelection and
         * setMinSelection.
         */
        private const val maxDuration = 1800000
        private const val minDuration = 3000
    }
}
