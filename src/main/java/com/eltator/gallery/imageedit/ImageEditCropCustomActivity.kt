/*
 * Runs a single-image editor: it loads a local or downloaded picture, lets the user rotate it,
 * apply GPU filters and crop it in a ClipImageView, then returns the saved JPEG to the caller.
 * onInit reads the image path and crop settings from the intent. It then downloads remote images,
 * or compresses external local ones, before displayImage puts a bitmap into the view; non-GIF
 * bitmaps are first scaled to at most 4000 px per side. mBitmap is the working image that rotate,
 * filter and confirm act on, while mBitmapOrig holds the snapshot that filters are applied to.
 * currentState separates the main edit bar (0) from the filter panel (2), and the result intent
 * carries either the saved path and size or reset=true on back.
 */
package com.eltator.gallery.imageedit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.GalleryFiles
import com.eltator.gallery.imageedit.clip.ClipImageView
import com.eltator.gallery.internal.ui.widget.ItemSpacingDecoration
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.BitmapUtils
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.matisse.R
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.umeng.apm.monitor.ImageCompressJob
import com.umeng.apm.monitor.SingleCompressListener
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.umzid.pro.EarlyBirdFilter
import com.umeng.apm.monitor.CoolToneFilter
import com.umeng.apm.monitor.WarmToneFilter
import com.umeng.apm.monitor.VividFilter
import com.umeng.apm.monitor.FadedFilmFilter
import com.umeng.apm.monitor.CoolFadedFilter
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import java.io.File
import java.io.FileOutputStream

/**
 * 图像裁剪
 */
class ImageEditCropCustomActivity : AbstractBaseActivity(), View.OnClickListener {

    /**
     * Indexed by filter-list position: the list built in onClick puts the unfiltered thumbnail at
     * 0 and FILTERS[1..10] at 1..10, so onFilterSelected can use the adapter position directly as
     * the index. The same filter instances are reused for both thumbnails and full-size images.
     */
    private val FILTERS = arrayOf<GPUImageFilter>(
        GPUImageContrastFilter(1.5f),
        GPUImageContrastFilter(1.5f),
        GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0f, 0f, 0f), 0.3f, 0.75f),
        EarlyBirdFilter(this),
        CoolToneFilter(this),
        WarmToneFilter(this),
        GPUImageGrayscaleFilter(),
        VividFilter(this),
        CoolFadedFilter(this),
        FadedFilmFilter(this),
        GPUImageSepiaToneFilter()
    )
    /**
     * Side length in pixels of the square thumbnails shown in the filter list.
     */
    private val THUMB_SIZE = 100
    private lateinit var orgImagePath: String
    /**
     * Snapshot of mBitmap taken each time the filter panel opens; every filter is applied to it
     * rather than to the last result, and cancel, undo and position 0 restore it.
     */
    private var mBitmapOrig: Bitmap? = null
    /**
     * Working bitmap shown in the clip view; rotate replaces it, filters replace it, and confirm
     * falls back to it when clipping throws.
     */
    private var mBitmap: Bitmap? = null
    /**
     * True while the action bar and bottom bar are slid off screen by a single tap; each tap flips
     * it after starting the opposite animation.
     */
    private var isEditing = false
    /**
     * 0 while the main edit bar is shown, 2 while the filter panel is open; single taps toggle the
     * bars only in state 0.
     */
    private var currentState = 0
    private var mAspectX = 0
    private var mAspectY = 0
    private var mShowAspectX = 0
    private var mShowAspectY = 0
    private var maxWidth = 0
    private var clipCircle = false
    /**
     * Mirrors whether the undo button should be enabled: set when a non-zero filter is picked, and
     * cleared by undo, cancel and confirm.
     */
    private var mIsToolbarHide = false
    var imageEditFilterListAdapter: ImageEditFilterListAdapter? = null
    /**
     * Source image location, taken from the JSON selection extra first and the "path" extra
     * second; empty means the activity finishes at once.
     */
    private var image_url = ""
    /**
     * Image type reported by BitmapUtils.getImageType; only the value "gif" changes behaviour,
     * through isGif.
     */
    private var type = ""
    /**
     * Copied into the JSON payload of the cancel and undo tracking events.
     */
    var source = ""
    var from = ""
    override fun getContentViewID(): Int {
        return R.layout.activity_image_edit_crop_custom_ui
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusDark()
        onInit()
    }


    protected fun onInit() {
        // The first element's "path" in the JSON array wins; the plain "path" extra is consulted
        // only if that yields an empty string.
        val selectPathJson = intent.getStringExtra("extra_result_selection_path_json")
        if (!TextUtils.isEmpty(selectPathJson)){
            val jarray = JSONArray.parseArray(selectPathJson)
            if (jarray != null && jarray.size > 0) {
                if (jarray[0] != null) {
                    image_url = SafeJsonGetters.a(jarray[0] as JSONObject, "path", true)
                }
            }
        }
        if (TextUtils.isEmpty(image_url)) {
            image_url = intent.getStringExtra("path") ?: ""
        }

        if (TextUtils.isEmpty(image_url)) {
            finish()
            return
        }
        // Each numeric setting may arrive as a string or an int extra; a non-empty string wins and
        // goes through Integer.parseInt, which throws on non-numeric text. The aspect ratio
        // defaults to 1:1.
        mAspectX = if (!TextUtils.isEmpty(intent.getStringExtra("aspectX"))) {
            Integer.parseInt(intent.getStringExtra("aspectX"))
        } else {
            intent.getIntExtra("aspectX", 1)
        }
        mAspectY = if (!TextUtils.isEmpty(intent.getStringExtra("aspectY"))) {
            Integer.parseInt(intent.getStringExtra("aspectY"))
        } else {
            intent.getIntExtra("aspectY", 1)
        }
        // The displayed ratio defaults to the crop ratio just read, so callers only pass it when
        // the frame should differ from the output ratio.
        mShowAspectX = if (!TextUtils.isEmpty(intent.getStringExtra("showAspectX"))) {
            Integer.parseInt(intent.getStringExtra("showAspectX"))
        } else {
            intent.getIntExtra("showAspectX", mAspectX)
        }
        mShowAspectY = if (!TextUtils.isEmpty(intent.getStringExtra("showAspectY"))) {
            Integer.parseInt(intent.getStringExtra("showAspectY"))
        } else {
            intent.getIntExtra("showAspectY", mAspectY)
        }
        // 0 when absent; passed unchanged to setMaxOutputWidth.
        maxWidth = if (!TextUtils.isEmpty(intent.getStringExtra("maxWidth"))) {
            Integer.parseInt(intent.getStringExtra("maxWidth"))
        } else {
            intent.getIntExtra("maxWidth", 0)
        }
        // Only the exact string "true" turns on the circular clip; an int or boolean extra is
        // ignored.
        clipCircle = if (!TextUtils.isEmpty(intent.getStringExtra("clipCircle"))) {
            "true" == intent.getStringExtra("clipCircle")
        } else {
            false
        }
        findViewById<ImageView>(R.id.v_back_icon).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.v_rotate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.v_filter).setOnClickListener(this)
        findViewById<TextView>(R.id.v_edit_confirm).setOnClickListener(this)
        // Rotate and filter stay disabled until a non-GIF bitmap has loaded, because both operate
        // on mBitmap; updateBottomButton turns them back on.
        findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = false
        findViewById<RelativeLayout>(R.id.v_filter).isEnabled = false
        orgImagePath = GalleryFiles.toLocalPath(image_url)
        findViewById<ProgressBar>(R.id.v_loading).visibility = View.VISIBLE
        // Remote images are saved under the pictures directory with the file name taken from the
        // URL; they skip tryCompressImage and go straight to displayImage.
        if (orgImagePath.startsWith("http") || orgImagePath.startsWith("HTTP")) {
            val picturePath = FileUtils.getPicturesDirPath(MPApplication.getInstance()) + FileUtils.getFileNameFromUrl(orgImagePath)
            ImageLoader.download(Uri.parse(orgImagePath), File(picturePath), this, object : FetchImageListener<File> {
                override fun onSuccess(file: File) {
                    if (file != null) {
                        // The download callback is not assumed to run on the main thread, so the
                        // path update and view work are posted to the UI executor.
                        MPApplication.getInstance().uiExecutor.execute {
                            orgImagePath = file.absolutePath
                            type = BitmapUtils.getImageType(orgImagePath)
                            displayImage(orgImagePath)
                        }
                    } else {
                        findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                    }
                }

                override fun onFail() {
                    MPApplication.getInstance().uiExecutor.execute {
                        findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                    }
                }
            })
        } else {
            // The type must be set before display, because displayImage and updateBottomButton
            // branch on isGif.
            type = BitmapUtils.getImageType(orgImagePath)
            tryCompressImage(orgImagePath)
        }
        findViewById<TextView>(R.id.v_filter_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.v_filter_undo).setOnClickListener(this)
        findViewById<TextView>(R.id.v_filter_confirm).setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.v_filter_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.v_filter_list).addItemDecoration(ItemSpacingDecoration())
        findViewById<ClipImageView>(R.id.v_imageview).setClipCircle(clipCircle)
        findViewById<ClipImageView>(R.id.v_imageview).setAspectRatio(mAspectX, mAspectY)
        findViewById<ClipImageView>(R.id.v_imageview).setShowAspectRatio(mShowAspectX, mShowAspectY)
        findViewById<ClipImageView>(R.id.v_imageview).setMaxOutputWidth(maxWidth)
        // A single tap while the filter panel is closed slides the action bar up and the bottom
        // bar down by their measured heights; the next tap moves them back by the same amount.
        findViewById<ClipImageView>(R.id.v_imageview).setOnSingleTapListener(object : ClipImageView.OnSingleTapListener {
            override fun onSingleTap() {
                if (currentState == 0) {
                    if (isEditing) {
                        findViewById<RelativeLayout>(R.id.v_actionbar).animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(
                            findViewById<RelativeLayout>(R.id.v_actionbar).measuredHeight.toFloat()
                        ).start()
                        findViewById<ConstraintLayout>(R.id.v_edit_bottom).animate().translationYBy(-findViewById<ConstraintLayout>(R.id.v_edit_bottom).measuredHeight.toFloat()).setInterpolator(
                            FastOutSlowInInterpolator()
                        ).start()
                    } else {
                        findViewById<RelativeLayout>(R.id.v_actionbar).animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(
                            -findViewById<RelativeLayout>(R.id.v_actionbar).measuredHeight.toFloat()
                        ).start()
                        findViewById<ConstraintLayout>(R.id.v_edit_bottom).animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(
                            findViewById<ConstraintLayout>(R.id.v_edit_bottom).measuredHeight.toFloat()
                        ).start()
                    }
                    isEditing = !isEditing
                }
            }
        })
    }


    /**
     * 生成滤镜列表使用的方形缩略图。
     */
    private fun getThumbImage(orig: Bitmap): Bitmap {
        // Scales the short side to THUMB_SIZE and center-crops the long side. For example, 400x200
        // gives scaledSide = 100*400/200 = 200, a 200x100 scaled bitmap, and a crop starting at x
        // = (200-100)/2 = 50, y = 0. If either side is already 100 px or less, the original is
        // returned unscaled and uncropped.
        val w = orig.width
        val h = orig.height
        return if (h > THUMB_SIZE && w > THUMB_SIZE) {
            val scaledSide = THUMB_SIZE * Math.max(w, h) / Math.min(w, h)
            val mx = if (w > h) scaledSide else THUMB_SIZE
            val my = if (w > h) THUMB_SIZE else scaledSide
            var smallBitmap = Bitmap.createScaledBitmap(orig, mx, my, true)
            smallBitmap = Bitmap.createBitmap(
                smallBitmap,
                (mx - THUMB_SIZE) / 2,
                (my - THUMB_SIZE) / 2,
                THUMB_SIZE,
                THUMB_SIZE
            )
            smallBitmap
        } else {
            orig
        }
    }

    private fun displayImage(mOrigImagePath: String) {
        // GIFs are decoded straight into mBitmap without the 4000 px cap. The loading spinner
        // stays visible if decoding returns null, and rotate and filter remain disabled.
        if (isGif()) {
            mBitmap = BitmapUtils.decodeSampledBitmap(mOrigImagePath)
            if (mBitmap != null) {
                findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                findViewById<ClipImageView>(R.id.v_imageview).setImageBitmap(mBitmap)
            }
        } else {
            ImageLoader.loadBitmap(File(mOrigImagePath), object : FetchImageListener<Bitmap> {
                override fun onSuccess(bitmap: Bitmap) {
                    findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                    if (bitmap != null) {
                        if (!isGif()) {
                            updateBottomButton()
                        }
                        val width = bitmap.width
                        val height = bitmap.height
                        val maxSize = Math.max(width, height)
                        // Keeps the aspect ratio while capping the long side at 4000 px; for
                        // example, 8000x6000 gives be = 2.0 and a 4000x3000 bitmap.
                        if (maxSize > 4000) {
                            val be = maxSize / 4000.0
                            val mx = Math.round((width.toDouble()) / be)
                            val my = Math.round((height.toDouble()) / be)

                            mBitmap = Bitmap.createScaledBitmap(bitmap, mx.toInt(), my.toInt(), true)
                        } else {
                            mBitmap = Bitmap.createBitmap(bitmap)
                        }
                        findViewById<ClipImageView>(R.id.v_imageview).setImageBitmap(mBitmap)
                    }
                }

                override fun onFail() {
                    findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                }
            })
        }
    }

    private fun tryCompressImage(imageUrl: String) {
        // Only paths that FileUtils reports as external go through the compression job; the job's
        // result "path", when present, replaces orgImagePath before display. Other paths are
        // displayed as they are.
        if (FileUtils.isExternalPath(imageUrl)) {
            ImageCompressJob.a(File(imageUrl), File(FileUtils.getPicturesDirPath(this)))
                .b(2000).c(10000).a(3)
                .a(false).b(false).a(object : SingleCompressListener {
                    override fun a(jsonObject: JSONObject) {
                        if (jsonObject.containsKey("path")) {
                            orgImagePath = jsonObject.getString("path")
                            displayImage(orgImagePath)
                        }
                    }

                    // On a compression error the spinner is hidden and nothing is displayed.
                    override fun a(e: Throwable) {
                        findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                    }

                    override fun a() {
                    }
                })
        } else {
            displayImage(orgImagePath)
        }
    }

    private fun isGif(): Boolean {
        return TextUtils.equals("gif", type)
    }

    /**
     * GIFs keep rotate and filter disabled; any other type enables both.
     */
    private fun updateBottomButton() {
        if (!isGif()) {
            findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = true
            findViewById<RelativeLayout>(R.id.v_filter).isEnabled = true
        } else {
            findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = false
            findViewById<RelativeLayout>(R.id.v_filter).isEnabled = false
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.v_back_icon -> {
                onBackPressed()
            }
            R.id.v_rotate -> {
                // Rotates 90 degrees per tap with width and height swapped, for example 400x300 to
                // 300x400. Does nothing until a bitmap has loaded.
                val bitmap = mBitmap ?: return
                val matrix = Matrix()
                matrix.postRotate(90f)
                mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                findViewById<ClipImageView>(R.id.v_imageview).setImageBitmap(mBitmap)
            }
            R.id.v_filter -> {
                // Thumbnails come from the current mBitmap, so a filter confirmed earlier shows up
                // in every preview, and later filters are applied on top of it. If no bitmap is
                // loaded, the list is empty but the panel still opens.
                val bitmapList = ArrayList<Bitmap>()
                val current = mBitmap
                if (current != null) {
                    val thumb = this.getThumbImage(current)
                    val filter = GPUImage(this)
                    filter.let {
                        it.setImage(thumb)
                        bitmapList.add(thumb)
                        it.setFilter(FILTERS[1])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[2])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[3])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[4])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[5])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[6])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[7])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[8])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[9])
                        bitmapList.add(it.bitmapWithFilterApplied)
                        it.setFilter(FILTERS[10])
                        bitmapList.add(it.bitmapWithFilterApplied)
                    }
                }
                // Fixes the base image for this panel session; later selections always start from
                // this bitmap, so filters never stack within one session.
                mBitmapOrig = mBitmap
                imageEditFilterListAdapter = ImageEditFilterListAdapter(this, bitmapList)
                findViewById<RecyclerView>(R.id.v_filter_list).adapter = imageEditFilterListAdapter
                imageEditFilterListAdapter?.setOnFilterSelectedListener(object : ImageEditFilterListAdapter.OnFilterSelectedListener {
                    override fun onFilterSelected(position: Int) {
                        // Position 0 is the unfiltered entry: it restores the snapshot and
                        // disables undo.
                        if (position == 0) {
                            mBitmap = mBitmapOrig
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = false
                        } else {
                            mIsToolbarHide = true
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = mIsToolbarHide
                            val gpuImage = GPUImage(this@ImageEditCropCustomActivity)
                            gpuImage.setFilter(FILTERS[position])
                            gpuImage.setImage(mBitmapOrig)
                            mBitmap = gpuImage.bitmapWithFilterApplied
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = true
                        }
                        findViewById<ClipImageView>(R.id.v_imageview).setImageBitmap(mBitmap)
                    }
                })
                // Undo starts disabled on each opening, since every exit path resets
                // mIsToolbarHide to false.
                findViewById<TextView>(R.id.v_filter_undo).isEnabled = mIsToolbarHide
                findViewById<Group>(R.id.v_edit_container).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.VISIBLE
                currentState = 2
            }
            // Cancel discards any filter from this session by restoring the snapshot, resets the
            // list selection to 0 and returns to the edit bar.
            R.id.v_filter_cancel -> {
                findViewById<Group>(R.id.v_edit_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.GONE
                currentState = 0
                mIsToolbarHide = false
                if (imageEditFilterListAdapter != null) {
                    imageEditFilterListAdapter?.setSelectedPosition(0)
                }
                if (mBitmapOrig != null) {
                    mBitmap = mBitmapOrig
                    findViewById<ClipImageView>(R.id.v_imageview).setImageBitmap(mBitmap)
                }
                val json = JSONObject()
                json.put("source", source)
                json.put("from", from)
                GrowthEventTracker.a().a("upload_pic", "pic_lj_can", json.toJSONString())
            }
            // Undo restores the snapshot like cancel but keeps the filter panel open.
            R.id.v_filter_undo -> {
                mIsToolbarHide = false
                findViewById<TextView>(R.id.v_filter_undo).isEnabled = mIsToolbarHide
                if (imageEditFilterListAdapter != null) {
                    imageEditFilterListAdapter?.setSelectedPosition(0)
                }
                if (mBitmapOrig != null) {
                    mBitmap = mBitmapOrig
                    findViewById<ClipImageView>(R.id.v_imageview).setImageBitmap(mBitmap)
                }
                val json = JSONObject()
                json.put("source", source)
                json.put("from", from)
                GrowthEventTracker.a().a("upload_pic", "pic_lj_hy", json.toJSONString())
            }
            // Confirm keeps the filtered mBitmap as the new working image and returns to the edit
            // bar; the next panel opening snapshots it as the new base.
            R.id.v_filter_confirm -> {
                findViewById<Group>(R.id.v_edit_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.GONE
                currentState = 0
                mIsToolbarHide = false
            }
            R.id.v_edit_confirm -> {
                var bitmap: Bitmap? = null
                try {
                    // If clipping throws, the whole uncropped working bitmap is saved instead.
                    bitmap = findViewById<ClipImageView>(R.id.v_imageview).clip()
                } catch (e: Exception) {
                    bitmap = mBitmap
                }

                if (bitmap != null) {
                    // Each save uses a fresh UUID file name in the pictures directory, so earlier
                    // results are not overwritten.
                    val generateUuid = CryptoUtils.generateUuid()
                    val picturePath = FileUtils.getPicturesDirPath(this) + generateUuid + ".jpg"
                    try {
                        val file = File(picturePath)
                        if (!file.exists()) {
                            file.mkdirs()
                            file.createNewFile()
                        }
                        // The JPEG is written only when the path no longer exists or was deleted.
                        // Otherwise, or on any exception, the activity stays open and no result is
                        // set.
                        if (!file.exists() || file.delete()) {
                            val out = FileOutputStream(file)
                            try {
                                // Quality 100 JPEG; the result intent reports the saved bitmap's
                                // own width and height, which reflect the crop and any rotation.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                                out.flush()
                            } finally {
                                out.close()
                            }
                            val intent = Intent()
                            intent.putExtra("path", picturePath)
                            intent.putExtra("width", bitmap.width)
                            intent.putExtra("height", bitmap.height)
                            intent.putExtra("reset", false)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * Back always reports RESULT_OK with reset=true and no path, so the caller tells a cancelled
     * edit from a saved one by the reset flag rather than the result code. The back icon also goes
     * through here.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("reset", true)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Always reports true to the base activity.
     */
    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    /**
     * Always reports false to the base activity.
     */
    override fun hideActionBar(): Boolean {
        return false
    }
}
