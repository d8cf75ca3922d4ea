/*
 * Opens one image for editing, lets the user rotate it, crop it or apply a GPU filter, and returns
 * the edited result to the caller. onCreate reads the "image_url" extra, downloads remote images
 * or compresses external ones, then displayImage decodes the picture into currentBitmap, which
 * every edit reads and replaces. currentState says whether the main panel (0), crop panel (1) or
 * filter panel (2) is showing, and isToolbarHidden drives the undo buttons of the crop and filter
 * panels. The finish button writes currentBitmap to a new JPEG and sets the result intent, or for
 * GIFs passes back the input path untouched.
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
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.GalleryFiles
import com.eltator.gallery.imageedit.cropper.CropImageView
import com.eltator.gallery.internal.ui.widget.ItemSpacingDecoration
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.BitmapUtils
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.matisse.R
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.eltator.mpui.photoview.PhotoView
import com.umeng.apm.monitor.ImageCompressJob
import com.umeng.apm.monitor.SingleCompressListener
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
import java.io.File
import java.io.FileOutputStream

/**
 * Registers itself as the click listener for the edit, crop and filter buttons, so those clicks
 * arrive in onClick, which dispatches on the view id.
 */
class ImageEditActivity : AbstractBaseActivity(), View.OnClickListener {
    companion object {
    }

    //Original image path
    private lateinit var orgImagePath: String

    //Original Bitmap
    private var originalBitmap: Bitmap? = null

    //Current Bitmap
    private var currentBitmap: Bitmap? = null

    //是否在编辑中
    private var isEditing = false

    //0 主编辑页面
    //1 裁剪
    //2 滤镜
    private var currentState = 0

    //是否可以点击 undo
    private var isToolbarHidden = false

    override fun getContentViewID(): Int {
        return R.layout.gallery_image_edit_ui
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusDark()
        //button
        findViewById<ImageView>(R.id.v_back_icon).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.v_rotate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.v_crop).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.v_filter).setOnClickListener(this)
        findViewById<TextView>(R.id.v_edit_confirm).setOnClickListener(this)
        //Original image path
        val extraImageUrl = intent.getStringExtra("image_url")
        // source and from are used only in the tracking payloads; a missing extra becomes an empty
        // string.
        source = intent.getStringExtra("source") ?: ""
        from = intent.getStringExtra("from") ?: ""
        isOriginEnable = intent.getBooleanExtra("extra_result_original_enable", false)
        // Without an image path there is nothing to edit, so the activity closes before any
        // loading starts.
        if (TextUtils.isEmpty(extraImageUrl)) {
            finish()
            return
        }
        // Rotate, crop and filter stay disabled until a bitmap has loaded. updateBottomButton
        // re-enables them only for non-GIF images, and the GIF branch of displayImage never calls
        // it, so for GIFs they stay off.
        findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = false
        findViewById<RelativeLayout>(R.id.v_crop).isEnabled = false
        findViewById<RelativeLayout>(R.id.v_filter).isEnabled = false
        orgImagePath = GalleryFiles.toLocalPath(extraImageUrl)
        findViewById<ProgressBar>(R.id.v_loading).visibility = View.VISIBLE
        // Remote images are fetched into the pictures directory under the file name taken from the
        // URL, and that local copy becomes orgImagePath. This path goes straight to displayImage
        // and skips tryCompressImage.
        if (orgImagePath.startsWith("http") || orgImagePath.startsWith("HTTP")) {
            //如果是网络图片, 下载之后再操作
            val tempLocalPath = FileUtils.getPicturesDirPath(MPApplication.getInstance()) + FileUtils.getFileNameFromUrl(orgImagePath)
            ImageLoader.download(Uri.parse(orgImagePath), File(tempLocalPath), this@ImageEditActivity, object : FetchImageListener<File> {
                override fun onSuccess(result: File) {
                    if (result != null) {
                        MPApplication.getInstance().executor
                                .execute {
                                    orgImagePath = result.absolutePath
                                    // The type must be set from the downloaded file before
                                    // displayImage, because displayImage and updateBottomButton
                                    // branch on isGif.
                                    type = BitmapUtils.getImageType(orgImagePath)
                                    displayImage(orgImagePath)
                                }
                    } else {
                        findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                    }
                }

                // On a failed download only the spinner is hidden, and the edit buttons remain
                // disabled.
                override fun onFail() {
                    MPApplication.getInstance().executor
                            .execute {
                                findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                            }
                }
            })
        } else {
            // Local files also get their type before display, for the same reason, and then go
            // through the compression step.
            type = BitmapUtils.getImageType(orgImagePath)
            tryCompressImage(orgImagePath)
        }
        //裁剪
        findViewById<TextView>(R.id.v_crop_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.v_crop_undo).setOnClickListener(this)
        findViewById<TextView>(R.id.v_crop_confirm).setOnClickListener(this)
        findViewById<CropImageView>(R.id.v_crop_image).setGuidelines(2)
        //滤镜
        findViewById<TextView>(R.id.v_filter_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.v_filter_undo).setOnClickListener(this)
        findViewById<TextView>(R.id.v_filter_confirm).setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.v_filter_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.v_filter_list).addItemDecoration(ItemSpacingDecoration())
        // A tap on the image slides the top bar and bottom panel out of view and back, but only
        // while the main panel is showing. isEditing false means the bars are in place: the first
        // tap moves the action bar up by its measured height and the bottom panel down by its
        // height, then sets isEditing true. The next tap moves both back by the same relative
        // amounts.
        findViewById<PhotoView>(R.id.v_imageview).setOnViewTapListener { _, _, _ ->
            //收起actionbar bottombar
            if (currentState == 0) {
                if (isEditing) {
                    findViewById<RelativeLayout>(R.id.v_actionbar).animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(findViewById<RelativeLayout>(R.id.v_actionbar).measuredHeight.toFloat()).start()
                    findViewById<ConstraintLayout>(R.id.v_edit_bottom).animate().translationYBy(-findViewById<ConstraintLayout>(R.id.v_edit_bottom).measuredHeight.toFloat()).setInterpolator(FastOutSlowInInterpolator()).start()
                } else {
                    findViewById<RelativeLayout>(R.id.v_actionbar).animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(-findViewById<RelativeLayout>(R.id.v_actionbar).measuredHeight.toFloat()).start()
                    findViewById<ConstraintLayout>(R.id.v_edit_bottom).animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(findViewById<ConstraintLayout>(R.id.v_edit_bottom).measuredHeight.toFloat()).start()
                }
                isEditing = !isEditing
            }
        }
        // Logs that the edit page was shown. Every later tracking call uses the same "upload_pic"
        // category with a per-action key and the same source/from JSON payload.
        GrowthEventTracker.a().a("upload_pic", "pic_show", JSONObject().apply {
            put("source", source)
            put("from", from)
        }.toJSONString())
    }

    /**
     * Only images that FileUtils reports as external are compressed, with output going to the
     * pictures directory. Other paths are shown as they are.
     */
    private fun tryCompressImage(imageUrl: String) {
        if (FileUtils.isExternalPath(imageUrl)) {
            ImageCompressJob.a(File(imageUrl),
                    File(FileUtils.getPicturesDirPath(this)))
                    .b(2000)
                    .c(10000)
                    .a(3)
                    .a(false)
                    .b(false)
                    .a(object : SingleCompressListener {
                        override fun a() {

                        }

                        // Only a result that contains the "path" key replaces orgImagePath and
                        // starts display with the compressed file.
                        override fun a(jsonObject: JSONObject) {
                            if (jsonObject.containsKey("path")) {
                                orgImagePath = jsonObject.getString("path")
                                displayImage(orgImagePath)
                            }
                        }

                        // On a compression error only the spinner is hidden, so no image is shown
                        // and the edit buttons stay disabled.
                        override fun a(e: Throwable) {
                            findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                        }
                    })
        } else {
            displayImage(orgImagePath)
        }
    }

    /**
     * Image type as reported by BitmapUtils. isGif compares it with "gif".
     */
    private var type = ""
    var source = ""
    var from = ""
    private var isOriginEnable = false
    /**
     * Decodes imagePath into currentBitmap and shows it. GIFs are decoded directly with sampling
     * and shown as a still bitmap, and the edit buttons are not touched. Other images load through
     * ImageLoader, which enables the edit buttons and hides the spinner as soon as loading
     * succeeds.
     */
    private fun displayImage(imagePath: String) {
        if (isGif) {
            currentBitmap = BitmapUtils.decodeSampledBitmap(imagePath)
            if (currentBitmap != null) {
                findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                findViewById<PhotoView>(R.id.v_imageview).setImageBitmap(currentBitmap)
            }
        } else {
            ImageLoader.loadBitmap(File(imagePath), object : FetchImageListener<Bitmap> {
                override fun onSuccess(result: Bitmap) {
                    updateBottomButton()
                    findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                    if (result != null) {
                        val width = result.width
                        val height = result.height
                        // If the longer side is over 4000 px, the bitmap is scaled down so that
                        // side becomes 4000, keeping the aspect ratio. For example, 6000x3000
                        // gives scaleFactor 1.5 and a 4000x2000 bitmap.
                        val maxWidthHeight = Math.max(width, height)
                        if (maxWidthHeight > 4000) {
                            val scaleFactor = (maxWidthHeight / 4000.0f).toDouble()
                            val scaleWidth = Math.round(width / scaleFactor).toInt()
                            val scaleHeight = Math.round(height / scaleFactor).toInt()
                            currentBitmap = Bitmap.createScaledBitmap(result, scaleWidth, scaleHeight, true)
                        } else {
                            currentBitmap = Bitmap.createBitmap(result)
                        }
                        findViewById<PhotoView>(R.id.v_imageview).setImageBitmap(currentBitmap)
                    }
                }

                override fun onFail() {
                    findViewById<ProgressBar>(R.id.v_loading).visibility = View.GONE
                }
            })
        }
    }

    /**
     * True only when type is exactly "gif". GIFs can be viewed and returned but not rotated,
     * cropped or filtered.
     */
    private val isGif: Boolean
        get() = TextUtils.equals("gif", type)

    /**
     * Enables the three edit entries for still images and disables them for GIFs, based on the
     * current type.
     */
    private fun updateBottomButton() {
        if (!isGif) {
            findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = true
            findViewById<RelativeLayout>(R.id.v_crop).isEnabled = true
            findViewById<RelativeLayout>(R.id.v_filter).isEnabled = true
        } else {
            findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = false
            findViewById<RelativeLayout>(R.id.v_crop).isEnabled = false
            findViewById<RelativeLayout>(R.id.v_filter).isEnabled = false
        }
    }

    //旋转, 裁剪, 滤镜
    override fun onClick(v: View?) {
        // Branches cover the back arrow, the main rotate, crop, filter and finish entries, and the
        // cancel, undo and confirm buttons of the crop and filter panels. Each branch logs its own
        // tracking key.
        when (v?.id) {
            R.id.v_back_icon -> {
                GrowthEventTracker.a().a("upload_pic", "pic_fh", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
                onBackPressed()
            }
            R.id.v_filter -> {
                // Builds eleven previews for the filter strip. Index 0 is the unfiltered thumbnail
                // and index i is the thumbnail under filters[i], so list positions line up with
                // filter indices in onFilterSelected. If currentBitmap is null, the strip is
                // empty.
                val tempList = ArrayList<Bitmap>()
                if (currentBitmap != null) {
                    val thumbImage = getThumbImage(currentBitmap!!)
                    // One GPUImage holds the thumbnail while the filter is swapped before each
                    // bitmapWithFilterApplied call. Every preview is therefore rendered from the
                    // same unfiltered thumbnail.
                    val gpuImage = GPUImage(this)
                    gpuImage.setImage(thumbImage)
                    tempList.add(thumbImage)
                    gpuImage.setFilter(filters[1])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[2])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[3])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[4])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[5])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[6])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[7])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[8])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[9])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                    gpuImage.setFilter(filters[10])
                    tempList.add(gpuImage.bitmapWithFilterApplied)
                }
                // Snapshot of the image at the moment the panel opens. Each filter choice is
                // applied to this snapshot rather than to the previous filtered result, so filters
                // do not stack within one visit, and cancel or undo go back to it.
                originalBitmap = currentBitmap
                // A new adapter and listener are created each time the panel opens, built from the
                // current previews.
                imageEditFilterListAdapter = ImageEditFilterListAdapter(this, tempList)
                findViewById<RecyclerView>(R.id.v_filter_list).setAdapter(imageEditFilterListAdapter)
                imageEditFilterListAdapter?.setOnFilterSelectedListener(object : ImageEditFilterListAdapter.OnFilterSelectedListener {
                    override fun onFilterSelected(position: Int) {
                        // Position 0 restores the snapshot and disables undo. Any other position
                        // renders filters[position] over the full-size snapshot, sets
                        // isToolbarHidden and enables undo.
                        if (position == 0) {
                            currentBitmap = originalBitmap
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = false
                        } else {
                            isToolbarHidden = true
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = isToolbarHidden
                            val gpuImage = GPUImage(this@ImageEditActivity)
                            gpuImage.setFilter(filters[position])
                            gpuImage.setImage(originalBitmap)
                            currentBitmap = gpuImage.bitmapWithFilterApplied
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = true
                        }
                        findViewById<PhotoView>(R.id.v_imageview).setImageBitmap(currentBitmap)
                    }
                })
                // Undo starts in whatever state isToolbarHidden holds. The cancel, confirm and
                // undo branches reset it to false, so after any of those it opens disabled.
                findViewById<TextView>(R.id.v_filter_undo).isEnabled = isToolbarHidden
                findViewById<Group>(R.id.v_edit_container).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.VISIBLE
                currentState = 2
                GrowthEventTracker.a().a("upload_pic", "pic_lj", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            // Rebuilds the crop view from currentBitmap, which crop editing has not changed yet,
            // so the selection starts over on the uncropped image.
            R.id.v_crop_undo -> {
                setCropImageBitmap()
                isToolbarHidden = false
                findViewById<TextView>(R.id.v_crop_undo).isEnabled = isToolbarHidden
                GrowthEventTracker.a().a("upload_pic", "pic_cj_hy", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            R.id.v_crop_cancel -> {
                findViewById<Group>(R.id.v_edit_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_crop_container).visibility = View.GONE
                findViewById<PhotoView>(R.id.v_imageview).visibility = View.VISIBLE
                currentState = 0
                isToolbarHidden = false
                GrowthEventTracker.a().a("upload_pic", "pic_cj_can", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            // The crop view was loaded with setCropImageBitmap's viewport-scaled copy, and its
            // cropped result replaces currentBitmap. With a null result currentBitmap is left
            // unchanged.
            R.id.v_crop_confirm -> {
                //裁剪结果
                val croppedImage = findViewById<CropImageView>(R.id.v_crop_image).croppedImage
                if (croppedImage != null) {
                    currentBitmap = croppedImage
                    findViewById<Group>(R.id.v_edit_container).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.v_crop_container).visibility = View.GONE
                    findViewById<PhotoView>(R.id.v_imageview).visibility = View.VISIBLE
                    findViewById<PhotoView>(R.id.v_imageview).setImageBitmap(currentBitmap)
                }
                currentState = 0
                isToolbarHidden = false
                GrowthEventTracker.a().a("upload_pic", "pic_cj_qd", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            // Entering crop hides the photo view and gives the crop view a scaled copy of
            // currentBitmap. Any change reported by the crop view sets isToolbarHidden and enables
            // undo.
            R.id.v_crop -> {
                findViewById<Group>(R.id.v_edit_container).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.v_crop_container).visibility = View.VISIBLE
                findViewById<PhotoView>(R.id.v_imageview).visibility = View.GONE
                setCropImageBitmap()
                currentState = 1
                findViewById<CropImageView>(R.id.v_crop_image).setOnChangeListener { isToolbarHidden = true
                    findViewById<TextView>(R.id.v_crop_undo).isEnabled = isToolbarHidden }
                findViewById<TextView>(R.id.v_crop_undo).isEnabled = isToolbarHidden
                GrowthEventTracker.a().a("upload_pic", "pic_cj", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            // Returns to the main panel, resets the strip to the first item and puts back the
            // snapshot taken when the panel opened, dropping any filter chosen in this visit.
            R.id.v_filter_cancel -> {
                findViewById<Group>(R.id.v_edit_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.GONE
                currentState = 0
                isToolbarHidden = false
                imageEditFilterListAdapter?.setSelectedPosition(0)
                if (originalBitmap != null) {
                    currentBitmap = originalBitmap
                    findViewById<PhotoView>(R.id.v_imageview).setImageBitmap(currentBitmap)
                }
                GrowthEventTracker.a().a("upload_pic", "pic_lj_can", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            // Keeps whatever filter is in currentBitmap. originalBitmap is replaced the next time
            // the panel opens, so a later visit filters the already filtered image.
            R.id.v_filter_confirm -> {
                findViewById<Group>(R.id.v_edit_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.GONE
                currentState = 0
                isToolbarHidden = false
                GrowthEventTracker.a().a("upload_pic", "pic_lj_qd", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            // Stays in the panel but acts like choosing position 0: the selection moves to the
            // first item and the snapshot is shown again.
            R.id.v_filter_undo -> {
                isToolbarHidden = false
                findViewById<TextView>(R.id.v_filter_undo).isEnabled = isToolbarHidden
                imageEditFilterListAdapter?.setSelectedPosition(0)
                if (originalBitmap != null) {
                    currentBitmap = originalBitmap
                    findViewById<PhotoView>(R.id.v_imageview).setImageBitmap(currentBitmap)
                }
                GrowthEventTracker.a().a("upload_pic", "pic_lj_hy", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            // Each tap makes a new bitmap rotated 90 degrees clockwise, so width and height swap.
            // For example, 4000x3000 becomes 3000x4000, and four taps return to the starting
            // orientation.
            R.id.v_rotate -> {
                if (currentBitmap != null) {
                    val matrix = Matrix()
                    matrix.postRotate(90f)
                    currentBitmap = Bitmap.createBitmap(currentBitmap!!,
                            0,
                            0,
                            currentBitmap!!.width,
                            currentBitmap!!.height,
                            matrix,
                            true)
                    findViewById<PhotoView>(R.id.v_imageview).setImageBitmap(currentBitmap)
                }
                GrowthEventTracker.a().a("upload_pic", "pic_rev", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
            }
            R.id.v_edit_confirm -> {
                GrowthEventTracker.a().a("upload_pic", "pic_wc", JSONObject().apply {
                    put("source", source)
                    put("from", from)
                }.toJSONString())
                // GIFs are never edited, so the caller gets back the original "image_url" extra
                // with is_gif set to true.
                if (isGif) {
                    val intent = Intent()
                    intent.putExtra("image_url", this.intent.getStringExtra("image_url"))
                    intent.putExtra("is_gif", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {

                    MPApplication.getInstance().prepareCacheDir()

                    if (currentBitmap != null) {
                        // Each save goes to a new file in the pictures directory, named by a
                        // generated UUID, so earlier results are not overwritten.
                        val editImagePath = FileUtils.getPicturesDirPath(this) + CryptoUtils.generateUuid() + ".jpg"
                        try {
                            val f = File(editImagePath)
                            if (!f.exists()) {
                                f.mkdirs()
                                f.createNewFile()
                            }
                            // If the file cannot be deleted, or any step throws, no result is set
                            // and the activity stays open. The same happens when currentBitmap is
                            // null.
                            if (f.exists()) {
                                val deleteResult = f.delete()
                                if (!deleteResult) {
                                    return
                                }
                            }
                            // Writes JPEG at quality 100. use closes the stream even if compress
                            // throws.
                            FileOutputStream(f).use { fout ->
                            currentBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                            fout.flush()
                            }
                            // The result carries the saved path plus the bitmap's size, which
                            // after rotation or cropping can differ from the input image.
                            val intent = Intent()
                            intent.putExtra("image_url", editImagePath)
                            intent.putExtra("width", currentBitmap!!.width)
                            intent.putExtra("height", currentBitmap!!.height)
                            intent.putExtra("is_gif", false)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }

    /**
     * Scales currentBitmap uniformly to fit a viewport that is the screen width minus 36dp wide
     * and the screen height minus 36dp, a 48dp toolbar and the status bar high, using the smaller
     * of the two ratios. Example: a 1080x2340 px screen at density 3 with a 72 px status bar gives
     * 972x2016. A 4000x3000 bitmap then uses min(0.243, 0.672) and becomes about 972x729. Images
     * smaller than the viewport are scaled up the same way.
     */
    private fun setCropImageBitmap() {
        if (currentBitmap != null) {
            //计算scale大小
            val oWidth = currentBitmap!!.width
            val oHeight = currentBitmap!!.height
            val mViewPortWidth = (DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(36f, this)) * 1f
            val ivCropToolbarHeight = DensityUtils.dp2px(48f, this)
            val screenWinTB = DensityUtils.getScreenHeight(this) - DensityUtils.dp2px(36f, this) - ivCropToolbarHeight - DensityUtils.getStatusBarHeight(this)
            val mViewPortHeight = screenWinTB * 1f
            val scaleX = mViewPortWidth / oWidth
            val scaleY = mViewPortHeight / oHeight
            val m = Matrix()
            m.postScale(Math.min(scaleX, scaleY), Math.min(scaleX, scaleY))
            val bitmap = Bitmap.createBitmap(currentBitmap!!, 0, 0, oWidth, oHeight, m, true)
            findViewById<CropImageView>(R.id.v_crop_image).setImageBitmap(bitmap)
        }
    }

    /**
     * Side length in pixels of each filter preview.
     */
    private val thumbSize = 100
    /**
     * Scales the shorter side to thumbSize and crops the centred square. For 400x300, scaledLength
     * = 100*400/300 = 133 by integer division. The bitmap becomes 133x100, and the crop starts at
     * x=16, y=0, giving 100x100. If either side is at most 100, the input bitmap itself is
     * returned.
     */
    private fun getThumbImage(orig: Bitmap): Bitmap {
        var thumb = orig
        val actualWidth = thumb.width
        val actualHeight = thumb.height
        if (actualHeight > thumbSize && actualWidth > thumbSize) {
            // Scale the short side to thumbSize, then crop the centered square
            val scaledLength = thumbSize * Math.max(actualWidth, actualHeight) / Math.min(actualWidth, actualHeight)
            val scaledWidth = if (actualWidth > actualHeight) scaledLength else thumbSize
            val scaledHeight = if (actualWidth > actualHeight) thumbSize else scaledLength
            val bitmap = Bitmap.createScaledBitmap(thumb, scaledWidth, scaledHeight, true)
            thumb = Bitmap.createBitmap(bitmap,
                    (scaledWidth - thumbSize) / 2,
                    (scaledHeight - thumbSize) / 2, thumbSize, thumbSize)
        }
        return thumb
    }

    //滤镜
    var imageEditFilterListAdapter: ImageEditFilterListAdapter? = null
    /**
     * Index order must match the preview list. Position 0 is handled without a filter, and indices
     * 1 to 10 back preview positions 1 to 10. The filters are created with the activity as context
     * when the activity object is constructed.
     */
    private val filters = arrayOf<GPUImageFilter>(jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter(1.5f),
            jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter(1.5f),
            GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0.0f, 0.0f, 0.0f), 0.3f, 0.75f),
            EarlyBirdFilter(this@ImageEditActivity),
            CoolToneFilter(this@ImageEditActivity),
            WarmToneFilter(this@ImageEditActivity),
            jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter(),
            VividFilter(this@ImageEditActivity),
            CoolFadedFilter(this@ImageEditActivity),
            FadedFilmFilter(this@ImageEditActivity),
            jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter())
}
