/*
 * Lets the user pick a video cover frame from a strip of thumbnails under a draggable chooser
 * window. After rendering, `grabFrame(0, true)` shows the first frame in the chooser. It then
 * starts a chain in `loadThumbnail` that fetches one thumbnail at a time on the IO executor and
 * adds it on the UI thread. Dragging or releasing maps the chooser's left pixel to
 * `model.tempSeek` through `sliceDuration`. Confirm saves the frame at that time as a JPEG and
 * hands it back through an activity result or `model.postData`.
 */
package com.eltator.ivwen.video.shortvideo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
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
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.veltatix.VeltaTixVideoManager
import com.eltator.ivwen.video.veltatix.fetchFrameBitmap
import com.eltator.ivwen.video.ui.AbstractView
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ViewMetrics
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class VideoCoverOptionsView(activity: FragmentActivity) : AbstractView<VideoChangeCoverModel>(activity), View.OnClickListener {

    /**
     * Pixel width of the strip area: the screen width minus 28dp. It is lazy and first read in
     * `onComponentRender`, where `sliceDuration` and the chooser width derive from it.
     */
    private val totalWidth by lazy {
        DensityUtils.screenWidth(activity) - DensityUtils.dp(28F, MPApplication.instance())
    }

    private lateinit var listLayout: FrameLayout
    private lateinit var thumbList: LinearLayout
    private lateinit var listChooser: View
    private lateinit var listChooserImg: ImageView

    private lateinit var ivCancel: View
    private lateinit var ivConfirm: View

    private lateinit var viewDragHelper: ViewDragHelper
    /**
     * Video time per pixel of chooser offset, from integer division. For example, a duration of
     * 60000 over 1000 pixels gives 60, so a chooser left of 250 seeks to 15000.
     */
    private var sliceDuration: Long = 0

    /**
     * Updated only on up or cancel, and before the event reaches the drag helper, so
     * `onViewReleased` reads the position of the release that triggered it.
     */
    private var lastX = 0F
    private var lastY = 0F
    private var offsetX = 0F
    /**
     * Set once the strip holds `thumbnailCount` children. Frame grabbing on release is refused
     * until then.
     */
    private var hasFetchAllThumbnails = false
    /**
     * Replaced by `computeThumbnailCount()` during rendering.
     */
    private var thumbnailCount = 8

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.video_ui_options_cover3, container, false)

        thumbnailCount = computeThumbnailCount()
        sliceDuration = model.videoDuration / totalWidth
        // The chooser is always one eighth of the strip width, whatever the thumbnail count.
        val listChooserWidth = totalWidth / 8
        listLayout = rootView.findViewById(R.id.video_options_cover_list_layout)
        thumbList = rootView.findViewById(R.id.video_options_cover_list)
        listChooser = rootView.findViewById(R.id.video_options_cover_list_chooser)
        listChooser.layoutParams.width = listChooserWidth
        listChooserImg = rootView.findViewById(R.id.video_options_cover_list_chooser_img)

        AppLog.g(TAG, "has no cover")
        // Returning true consumes every event, so the layout keeps receiving the whole gesture,
        // including the up event the drag helper needs.
        listLayout.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    offsetX = event.x - lastX
                    lastX = event.x
                    lastY = event.y
                }
            }
            // Every event goes to the drag helper. viewDragHelper is assigned below, before
            // onComponentRender returns, so no touch can reach it first.
            viewDragHelper.processTouchEvent(event)
            return@setOnTouchListener true
        }
        viewDragHelper = ViewDragHelper.create(listLayout, object : ViewDragHelper.Callback() {

            // Keeps the dragged child inside the layout. With width 1000 and a child 125 wide,
            // `left` is held between `paddingLeft` and 875.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val paddingLeft = listLayout.paddingLeft
                val rightBound = listLayout.width - child.width
                return left.coerceAtLeast(paddingLeft).coerceAtMost(rightBound)
            }

            // Returning the current top locks all movement to the horizontal axis.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                return child.top
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            }

            // Any child under the pointer can be captured, both the chooser and the thumbnail
            // strip.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return true
            }

            // Seek is always computed from the chooser's position, not from `changedView`, so
            // dragging the strip itself leaves the seek where the chooser sits.
            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                model.tempSeek = (listChooser.left * sliceDuration).toLong()
                AppLog.c(VideoTagHolder.tag(), "model.tempSeek ${model.tempSeek}")
                model.refreshSeek()
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {

                // When the strip was captured rather than the chooser, the chooser jumps so that
                // its left edge lands on the release x.
                if (releasedChild == thumbList) {
                    // Both `lastX` and `listChooser.left` are in `listLayout` coordinates, so this
                    // difference is the shift needed.
                    val diffWidth = lastX.toInt() - listChooser.left
                    // Past the right limit the chooser is moved to `right - width`, less the
                    // layout's right margin. For example, with right 1000 and width 125, a release
                    // at 950 targets 875. This requires `listLayout`'s params to be
                    // `LinearLayout.LayoutParams`, or the cast throws.
                    val distance = if (lastX > listLayout.right - listChooser.width) {
                        (listLayout.right - listChooser.width) - listChooser.left - (listLayout.layoutParams as LinearLayout.LayoutParams).rightMargin
                    } else {
                        diffWidth
                    }

                    ViewCompat.offsetLeftAndRight(listChooser, distance)

                    model.tempSeek = (listChooser.left * sliceDuration).toLong()
                    AppLog.c(VideoTagHolder.tag(), "model.tempSeek ${model.tempSeek}")
                    model.refreshSeek()

                }

                // Every release ends here, updating the chooser preview with the frame at
                // `tempSeek` times 1000 only after all thumbnails exist.
                if (hasFetchAllThumbnails) {
                    grabFrame(model.tempSeek * 1000)
                } else {
                    ErrorToast.showToastMessage("请等待所有缩略图加载完成再选择封面")
                }

            }

        })
        ivCancel = rootView.findViewById(R.id.viv_cancel)
        ivCancel.setOnClickListener(this)
        ivConfirm = rootView.findViewById(R.id.viv_confirm)
        ivConfirm.setOnClickListener(this)

        // The data source must be set before `grabFrame` or `loadThumbnail` read from
        // `clipHelper`.
        model.clipHelper.setDataSource(model.videoPath, thumbnailCount, model.videoDuration)
        // The thumbnail chain starts only after this first frame returns, so the preview appears
        // before the strip fills.
        grabFrame(0, true)
        return rootView
    }


    /** Number of 36dp thumbnails needed to cover the screen width minus 28dp, rounded up. */
    fun computeThumbnailCount(): Int {
        // For example, if width is 1000 and `ViewMetrics.a(36)` is 108, 1000/108 truncates to 9
        // and the remainder of 28 adds 1, giving 10.
        val width = (DensityUtils.displayWidth(activity) - ViewMetrics.a(28)).toFloat()
        return (width / ViewMetrics.a(36)).toInt() + if (width % ViewMetrics.a(36) > 0) 1 else 0
    }

    /**
     * Each call loads one position and schedules the next from the UI thread, so thumbnails arrive
     * strictly in order and only one fetch runs at a time.
     */
    private fun loadThumbnail(position: Int) {
        // If the strip is already full, it only marks completion.
        if (thumbnailCount == thumbList.childCount) {
            hasFetchAllThumbnails = true
            return
        }
        AppLog.g(TAG, "start grab cover [$position]")
        MPApplication.instance().ioExecutor().execute(Runnable {
            val bitmap = model.clipHelper.asyncFetchThumbnailsBitmap(position)
            activity.runOnUiThread {
                if (bitmap != null && !bitmap.isRecycled) {
                    // Uses the existing child at `position`, or else creates a view sized
                    // `ViewMetrics.a(36)` wide with a copy of the strip's layout params.
                    val imageView: ImageView = (thumbList.getChildAt(position) as? ImageView)
                            ?: AppCompatImageView(activity).also {
                                val layoutParams = LinearLayout.LayoutParams(thumbList.layoutParams)
                                layoutParams.width = ViewMetrics.a(36)
                                it.layoutParams = layoutParams
                                it.scaleType = ImageView.ScaleType.CENTER_CROP
                            }

                    imageView.setImageBitmap(bitmap)
                    thumbList.addView(imageView)

                    // The chain stops once the child count reaches `thumbnailCount`.
                    if (thumbList.childCount < thumbnailCount) {
                        loadThumbnail(position + 1)
                    } else {
                        hasFetchAllThumbnails = true
                    }
                } else {
                    // A null or recycled bitmap still gets a placeholder view, so the count
                    // advances and `hasFetchAllThumbnails` can still become true.
                    val imageView: ImageView = (thumbList.getChildAt(position) as? ImageView)
                            ?: AppCompatImageView(activity).also {
                                val layoutParams = LinearLayout.LayoutParams(thumbList.layoutParams)
                                layoutParams.width = ViewMetrics.a(36)
                                it.layoutParams = layoutParams
                                it.scaleType = ImageView.ScaleType.CENTER_CROP
                            }

                    imageView.setImageResource(R.drawable.clip_default_img)
                    thumbList.addView(imageView)
                    if (thumbList.childCount < thumbnailCount) {
                        loadThumbnail(position + 1)
                    } else {
                        hasFetchAllThumbnails = true
                    }
                }

            }
        })
    }

    /**
     * The fetch runs on the IO executor and the image is applied on the UI thread. A null or
     * recycled bitmap leaves the previous preview in place.
     */
    fun grabFrame(timePoint: Long, isFirst: Boolean = false) {
        AppLog.c(TAG, "timePoint $timePoint")
        MPApplication.instance().ioExecutor().execute(Runnable {
            val bitmap = model.clipHelper.fetchFrameBitmap(timePoint)
            activity.runOnUiThread {
                if (bitmap != null && !bitmap.isRecycled) {
                    listChooserImg.setImageBitmap(bitmap)
                }
                if (isFirst) {
                    loadThumbnail(0)
                }

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.viv_cancel -> {
                // Cancel leaves without saving anything.
                activity.onBackPressed()
            }
            R.id.viv_confirm -> {
                // The frame is fetched at `tempSeek` times 1000 in the background. Writing the
                // file and building the result happen in the UI callback.
                MPApplication.instance().ioExecutor().execute(Runnable {
                    val bitmap = model.clipHelper.asyncFetchThumbnails(model.tempSeek * 1000, true)
                    activity.runOnUiThread {
                        if (bitmap != null && !bitmap.isRecycled) {
                            // Names the file by the current millisecond under the user video
                            // output path.
                            val fileName = VeltaTixVideoManager.instance.getUserVideoOutputPath() + File.separator + System.currentTimeMillis() + ".jpg"

                            var fos: FileOutputStream? = null

                            try {
                                fos = FileOutputStream(fileName)
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                fos.flush()
                                // The bitmap is recycled only when compression and flush succeed.
                                // On an `IOException` it stays unrecycled.
                                bitmap.recycle()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            } finally {
                                fos?.close()
                            }
                            val file = File(fileName)
                            // Success is judged by a non-empty file, so a failed or empty write
                            // falls through to the retry toast.
                            if (file.exists() && file.length() > 0) {
                                // Both branches build the same JSON of path, width and height. A
                                // for-result launch returns it as the "cover" extra and finishes,
                                // while otherwise it is posted to the model as
                                // "video:cover:upload".
                                if (model.isForResult) {
                                    val data = Intent()
                                    val cover = JSONObject()
                                    cover["path"] = fileName
                                    cover["width"] = bitmap.width
                                    cover["height"] = bitmap.height
                                    data.putExtra("cover", cover.toJSONString())
                                    activity.setResult(Activity.RESULT_OK, data)
                                    activity.finish()
                                } else {
                                    val cover = JSONObject()
                                    cover["path"] = fileName
                                    cover["width"] = bitmap.width
                                    cover["height"] = bitmap.height
                                    model.postData("video:cover:upload", cover)
                                }
                            } else {
                                ErrorToast.showToastMessage("封面获取失败，请重试")
                            }
                        } else {
                            // Reached when the background fetch returned no usable bitmap.
                            ErrorToast.showToastMessage("封面获取失败，请重试")
                        }
                    }
                })

            }
        }
    }

    companion object {
        private const val TAG = "VideoOptionsCoverView"
    }
}
