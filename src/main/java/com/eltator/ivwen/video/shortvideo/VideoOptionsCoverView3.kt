/*
 * Lets the user pick a video cover frame from a strip of thumbnails grabbed from the timeline,
 * with a draggable chooser box on top of the strip. onComponentRender must run first: it sets the
 * lateinit views, sizes the chooser and starts the thumbnail chain. That chain grabs one frame at
 * a time through the streaming context's async callback. Dragging or releasing seeks the model's
 * preview from the chooser's left edge. On confirm, the frame at the model's grab time is saved as
 * a JPEG cover and its details are stored on the model.
 */
package com.eltator.ivwen.video.shortvideo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.ui.AbstractView
import com.eltator.mpfoundation.net.ErrorToast
import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ViewMetrics
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

class VideoOptionsCoverView3(
    activity: FragmentActivity,
    private val mStreamingContext: NvsStreamingContext,
    private val mTimeline: NvsTimeline
) :
    AbstractView<VideoModel>(activity), View.OnClickListener {

    companion object

    private lateinit var vListLayout: FrameLayout
    private lateinit var vList: LinearLayout
    private lateinit var vListChooser: View
    private lateinit var vListChooserImg: ImageView
    private lateinit var vIvCancel: View
    private lateinit var vIvConfirm: View
    private lateinit var viewDragHelper: ViewDragHelper

    /**
     * Screen width minus a 28dp margin, computed on first use in onComponentRender; it sets the
     * chooser width and maps the chooser's pixel position to time.
     */
    private val totalWidth: Int by lazy {
        DensityUtils.getScreenWidth(activity) -
                DensityUtils.dpToPx(28f, MPApplication.getInstance())
    }

    // Timeline duration covered by one pixel of the thumbnail strip
    private var sliceBlock: Long = 0

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.video_ui_options_cover3, container, false)
        totalCount = getClipCount()
        // Integer division, so the time per pixel is truncated; the seeks below scale the full
        // duration instead. Example: duration 15000 over totalWidth
        // 1000 gives 15.
        sliceBlock = model.getDuration() / totalWidth
        // The chooser box is one eighth of the strip, e.g. 1000 px gives 125 px.
        val itemWidth = totalWidth / 8
        vListLayout = rootView.findViewById(R.id.video_options_cover_list_layout)
        vList = rootView.findViewById(R.id.video_options_cover_list)
        vListChooser = rootView.findViewById(R.id.video_options_cover_list_chooser)
        vListChooser.layoutParams.width = itemWidth
        vListChooserImg = rootView.findViewById(R.id.video_options_cover_list_chooser_img)
        // An existing cover file is decoded into the chooser; otherwise the frame at time 0 is
        // grabbed.
        if (model.hasCover()) {
            AppLog.g("VideoOptionsCoverView", "hasCover ->" + model.getThumbPath())
            vListChooserImg.setImageBitmap(BitmapFactory.decodeFile(model.getThumbPath()))
        } else {
            AppLog.g("VideoOptionsCoverView", "has no cover")
            syncChooserImg(0)
        }
        // Returning true consumes the whole gesture, so the later MOVE and UP events still reach
        // this listener and the drag helper.
        vListLayout.setOnTouchListener(object :View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {

                    }
                    MotionEvent.ACTION_MOVE -> {

                    }
                    // The release x is stored before processTouchEvent below handles the UP,
                    // because that call fires onViewReleased, which reads lastX.
                    MotionEvent.ACTION_UP -> {
                        offsetX = event.x - lastX
                        lastX = event.x
                        lastY = event.y
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        offsetX = event.x - lastX
                        lastX = event.x
                        lastY = event.y

                    }
                }

                viewDragHelper.processTouchEvent(event);

                return true
            }

        })
        viewDragHelper = ViewDragHelper.create(
            vListLayout,
            object : ViewDragHelper.Callback() {

                // Any child under the pointer can be captured, both the chooser and the thumbnail
                // list.
                override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                    return true
                }

                // Keeps the dragged child inside the layout, e.g. width 1000, child 125 and
                // padding 0 limit left to 0..875.
                override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                    val leftBound = vListLayout.paddingLeft
                    val rightBound = vListLayout.width - child.width
                    return min(max(left, leftBound), rightBound)
                }

                // Returning the current top blocks vertical movement.
                override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                    return child.top
                }

                // Whichever child moved, the seek uses the chooser's left edge. Multiplying before
                // dividing keeps precision, e.g. left 500, duration 15000 and totalWidth 1000 seek
                // to 7500000.
                override fun onViewPositionChanged(
                    changedView: View,
                    left: Int,
                    top: Int,
                    dx: Int,
                    dy: Int
                ) {
                    // 静默拖动
                    model.seekTo(vListChooser.left * model.getDuration() * 1000 / totalWidth)
                    model.refreshPreview()
                }


                override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                }

                override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                    // A tap-release on the list jumps the chooser to the release x, then seeks the
                    // preview and records an event.
                    if (releasedChild == vList) {
                        // Move the chooser to the touch position, kept inside the strip
                        val offsetX = if (lastX > vListLayout.right - vListChooser.width) {
                            (((vListLayout.right - vListChooser.width) - vListChooser.left) -
                                    (vListLayout.layoutParams as LinearLayout.LayoutParams).rightMargin)
                        } else {
                            // Example: chooser left 100 and lastX 400 give an offset of 300, so
                            // the left edge lands at 400. The cast above needs the layout's params
                            // to be LinearLayout params.
                            lastX.toInt() - vListChooser.left
                        }
                        ViewCompat.offsetLeftAndRight(vListChooser, offsetX)
                        model.seekTo(vListChooser.left * model.getDuration() * 1000 / totalWidth)
                        model.refreshPreview()
                        model.trackEvent("video_fbwc_dbfz")
                    }
                    // The chooser image is refreshed only once every thumbnail has arrived;
                    // otherwise a toast asks the user to wait for the thumbnails to load.
                    if (hasFetchAllThumbnails) {
                        syncChooserImg(model.chooserIndex)
                    } else {
                        ErrorToast.showToastMessage("请等待所有缩略图加载完成再选择封面")
                    }
                }
            }
        )
        asyncFetchThumbnails(0)
        vIvCancel = rootView.findViewById(R.id.viv_cancel)
        vIvCancel.setOnClickListener(this)
        vIvConfirm = rootView.findViewById(R.id.viv_confirm)
        vIvConfirm.setOnClickListener(this)
        return rootView
    }

    // Number of 36dp thumbnails needed to fill the strip, rounded up
    fun getClipCount(): Int {
        val maxWidth = DensityUtils.getDisplayWidth(getActivity()).toFloat() - ViewMetrics.a(28)
        val childW = ViewMetrics.a(36)
        // Ceiling division, e.g. a width of 1000 with items of 108 gives 9 remainder 28, so 10.
        return (maxWidth / childW).toInt() + if (maxWidth % childW > 0) 1 else 0
    }

    /**
     * Replaced by getClipCount in onComponentRender before the first fetch.
     */
    private var totalCount = 8

    // Grabs the thumbnail at the given index, then continues with the next one until the strip is full
    private fun asyncFetchThumbnails(position: Int) {
        // An ImageView already at this index is reused; otherwise a new one is made with the
        // list's layout params and a fixed width.
        val childAt = vList.getChildAt(position)
        val thumb = if (childAt is ImageView) {
            childAt
        } else {
            AppCompatImageView(getActivity()).apply {
                val params = LinearLayout.LayoutParams(vList.layoutParams)
                params.width = ViewMetrics.a(36)
                layoutParams = params
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
        mStreamingContext.setImageGrabberCallback(object :NvsStreamingContext.ImageGrabberCallback{
            override fun onImageGrabbedArrived(bitmap: Bitmap?, timestamp: Long) {
                AppLog.g("VideoOptionsCoverView", "finish grab cover=$timestamp")
                // The next grab is requested only after this frame is added on the UI thread, so
                // grabs run one after another. A null or recycled bitmap ends the chain with
                // hasFetchAllThumbnails still false.
                if (null != bitmap && !bitmap.isRecycled) {
                    getActivity().runOnUiThread {
                        thumb.setImageBitmap(bitmap)
                        vList.addView(thumb)
                        if (vList.childCount < totalCount) {
                            asyncFetchThumbnails(position + 1)
                        } else {
                            hasFetchAllThumbnails = true
                        }
                    }
                }
            }
        })
        // Once the list holds totalCount children, the strip is complete and no grab is issued.
        if (totalCount == vList.childCount) {
            hasFetchAllThumbnails = true
            return
        }
        mStreamingContext.clearCachedResources(true)
        AppLog.g("VideoOptionsCoverView", "start grab cover [${position}]")
        // Frames are evenly spaced, e.g. position 3, duration 15000 and totalCount 10 grab at 3 *
        // 15000 / 10 * 1000 = 4500000.
        mStreamingContext.grabImageFromTimelineAsync(
            mTimeline,
            position * model.getDuration() / totalCount * 1000,
            NvsRational(1, 1),
            2
        )

    }

    /**
     * Set when the strip is full; it gates chooser image updates in onViewReleased.
     */
    private var hasFetchAllThumbnails = false


    /**
     * X of the last UP or CANCEL event; onViewReleased uses it as the tap target.
     */
    private var lastX = 0F
    private var lastY = 0F

    private var offsetX = 0F


    /**
     * Grabs a frame synchronously on the calling thread; if the grab fails, the chooser keeps its
     * previous image.
     */
    fun syncChooserImg(timePoint: Long) {
        val bitmap = mStreamingContext.grabImageFromTimeline(
            mTimeline,
            timePoint,
            NvsRational(1, 1),
            2
        )
        if (null != bitmap && !bitmap.isRecycled) {
            vListChooserImg.setImageBitmap(bitmap)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.viv_cancel) {
            model.setFromSetting(false)
        } else if (v?.id == R.id.viv_confirm) {
            model.chooserIndex = model.chooserIndex
            mStreamingContext.clearCachedResources(true)
            // Cached resources are cleared first, then the frame at the model's grab time is
            // grabbed synchronously.
            val bitmap = mStreamingContext.grabImageFromTimeline(mTimeline, model.grabTime,NvsRational(1, 1),
                2
            )
            if (null != bitmap && !bitmap.isRecycled) {
                // The cover path is made from coverDir and the current time in milliseconds, and
                // is recorded with the bitmap's size and grab time before the file is written.
                model.setCoverInfo(model.coverDir + File.separator + System.currentTimeMillis() + ".jpg", bitmap.width, bitmap.height, model.grabTime)
                var out: FileOutputStream? = null
                val file = File(model.coverDir)
                try {
                    // mkdir creates only the last directory level.
                    if (!file.exists()) {
                        file.mkdir()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The bitmap is written as quality-100 JPEG to the model's thumb path, read after
                // setCoverInfo has run.
                try {
                    out = FileOutputStream(model.getThumbPath())
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                    out.close()
                    bitmap.recycle()

                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    try {
                        out?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    bitmap.recycle()
                }
            }
            // Runs even if the grab failed, so the page still finishes and the event is recorded
            // without a new cover.
            model.setFromSetting(model.fromPage == "from_setting")
            model.trackEvent("video_fmwc")
        }
    }


}
