/*
 * Lets the user crop, rotate and filter one cover image, then returns the image address plus a
 * crop string of the form <width>x<height>a<left>a<top>. onInit reads the image path and any
 * earlier crop from the intent, downloads remote images to the pictures directory, and hands a
 * local path to loadImageView. loadImageView decodes and shrinks the image, recording the factors
 * scale and orgScale. The crop view reports its rectangle through a listener into left, top, width
 * and height, while onClick drives rotation, the filter panel and confirmation. On confirm an
 * edited bitmap is saved as JPEG and uploaded, an unedited local file is uploaded as is, and
 * setResult scales the rectangle back by both factors before publishing the result and finishing.
 */
package com.eltator.ivwen.editor

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.GalleryFiles
import com.eltator.gallery.imageedit.ImageEditFilterListAdapter
import com.eltator.gallery.internal.ui.widget.ItemSpacingDecoration
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.view.ClipZoomImageView
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.BitmapUtils
import com.eltator.ivwen.mptools.ConvertUtils
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.QiniuService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.EditingCoverChangedMessage
import com.umeng.apm.monitor.CoverCropResult
import com.umeng.apm.monitor.EventBusPoster
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.umzid.pro.EarlyBirdFilter
import com.umeng.apm.monitor.CoolToneFilter
import com.umeng.apm.monitor.WarmToneFilter
import com.umeng.apm.monitor.VividFilter
import com.umeng.apm.monitor.FadedFilmFilter
import com.umeng.apm.monitor.CoolFadedFilter
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream

/**
 * Works with two bitmaps. origBitmap is what the crop view currently shows and what gets saved.
 * bitmap is the base that filter selections are applied to and that cancel or undo restore.
 */
class CoverCropActivity : AbstractBaseActivity(), View.OnClickListener {
    private lateinit var cropImage: ClipZoomImageView
    /**
     * Snapshot of origBitmap taken when the filter panel opens. Each selection applies its filter
     * to this snapshot, so filters never stack on each other.
     */
    private var bitmap: Bitmap? = null
    /**
     * Current image after rotation and any chosen filter; this is the bitmap written to disk on
     * confirm.
     */
    private var origBitmap: Bitmap? = null
    /**
     * Set only after a non-GIF image has loaded; until then crop callbacks are ignored.
     */
    private var loadSuccess: Boolean = false
    /**
     * Last crop rectangle reported by the crop view, in coordinates of the decoded and possibly
     * shrunken bitmap; setResult multiplies these back up. If no callback arrives they stay zero,
     * which makes the crop string empty.
     */
    private var left: Float = 0.0f
    private var top: Float = 0.0f
    private var width = 0.0f
    private var height = 0.0f
    /**
     * Aspect ratio passed to the crop view; it is 0 when the intent carries neither a string nor
     * an int extra.
     */
    private var aspectX = 0
    private var aspectY = 0
    /**
     * 0 while the rotate/filter bar shows, 2 while the filter panel is open.
     */
    private var currentState = 0
    /**
     * True while a non-zero filter is applied in the open panel; it decides whether undo is
     * enabled.
     */
    private var editing = false
    /**
     * True after a rotation or a confirmed filter. Only then is the bitmap re-encoded and uploaded
     * instead of the original file.
     */
    private var edited = false
    private var imageEditFilterListAdapter: ImageEditFilterListAdapter? = null
    /**
     * Indexed by filter list position. Positions 1 to 10 of the thumbnail strip are rendered with
     * filters[1] to filters[10], and position 0 is the unfiltered image, so the selection listener
     * never applies index 0.
     */
    private val filters = arrayOf<GPUImageFilter>(
            GPUImageContrastFilter(1.5f),
            GPUImageContrastFilter(1.5f),
            GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0.0f, 0.0f, 0.0f), 0.3f, 0.75f),
            EarlyBirdFilter(this),
            CoolToneFilter(this),
            WarmToneFilter(this),
            GPUImageGrayscaleFilter(),
            VividFilter(this),
            CoolFadedFilter(this),
            FadedFilmFilter(this),
            GPUImageSepiaToneFilter())

    /**
     * Local path or remote address of the image. When an upload completes, this is replaced with
     * the image base URL plus the uploaded key, before setResult reads it.
     */
    private var imageUrl = ""
    /**
     * Earlier crop string from the intent; loadImageView rewrites it into the coordinates of the
     * decoded bitmap.
     */
    private var crop = ""
    internal val progressUtils = ProgressUtils()
    /**
     * Factor by which a decoded bitmap longer than 4000 px on either side is shrunk; it stays 1
     * otherwise.
     */
    private var scale: Float = 1.0f
    /**
     * Ratio of the file's real width to the width the image loader decoded; it stays 1 unless the
     * loader returned a narrower bitmap.
     */
    private var orgScale: Float = 1.0f
    /**
     * Only compared with "setting" to pick the page label passed to the tracking calls.
     */
    private var from: String = ""
    /**
     * Selects album behaviour ("photo") or article behaviour ("article") through isAlbum and
     * isArticle.
     */
    private var source: String = ""
    //缩略图尺寸
    private val thumbSize = 100

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_cover_crop
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusDark()
        onInit()
    }

    protected fun onInit() {
        // There are two launch modes. One is a gallery selection sent as a JSON array, of which
        // only the first entry's path is used. The other is separate cover and crop extras, and an
        // earlier crop is read only in this second mode.
        val jsonString = intent.getStringExtra("extra_result_selection_path_json")

        if (TextUtils.isEmpty(jsonString)) {
            imageUrl = intent.getStringExtra("cover") ?: ""
            crop = intent.getStringExtra("crop") ?: ""
        } else {
            val selectionPaths = JSON.parseArray(jsonString)
            if (selectionPaths != null && selectionPaths.size > 0) {
                val imageJson = selectionPaths[0] as JSONObject
                if (imageJson != null) {
                    if (imageJson.containsKey("path")) {
                        imageUrl = imageJson.getString("path")
                    }
                }
            }
        }
        from = intent.getStringExtra("from") ?: ""
        source = intent.getStringExtra("source") ?: ""
        // aspectX and aspectY may arrive as string or int extras. A non-empty string takes
        // precedence and must parse as an integer.
        aspectX = if (!TextUtils.isEmpty(intent.getStringExtra("aspectX"))) {
            intent.getStringExtra("aspectX").toInt()
        } else {
            intent.getIntExtra("aspectX", 0)
        }
        aspectY = if (!TextUtils.isEmpty(intent.getStringExtra("aspectY"))) {
            intent.getStringExtra("aspectY").toInt()
        } else {
            intent.getIntExtra("aspectY", 0)
        }
        val text = intent.getStringExtra("title") ?: ""
        val tvTitle = findViewById<TextView>(R.id.v_title)
        tvTitle.text = text
        cropImage = findViewById<ClipZoomImageView>(R.id.v_imageview)
        cropImage.visibility = View.INVISIBLE
        cropImage.setCropRatio(aspectX, aspectY)
        // Album covers get a fixed 480 dp vertical height for the crop area.
        if (isAlbum()) {
            cropImage.setVerticalHeightValue(DensityUtils.dp2px(480.0f, this))
            cropImage.invalidate()
        }

        // With no image there is nothing to crop, so leave before any click listener is set up.
        if (TextUtils.isEmpty(imageUrl)) {
            finish()
            return
        }
        // Remote images are downloaded to the pictures directory under a name taken from the URL.
        // Once the file exists, it is loaded on the UI thread because the crop view is touched.
        if (imageUrl.startsWith("http") || imageUrl.startsWith("HTTP")) {
            imageUrl = ConvertUtils.getRealUrl(imageUrl)
            val fetchCacheFileName = FileUtils.getPicturesDirPath(MPApplication.getInstance()) + FileUtils.getFileNameFromUrl(imageUrl)
            ImageLoader.download(Uri.parse(imageUrl), File(fetchCacheFileName), this, object : FetchImageListener<File> {
                override fun onSuccess(file: File) {
                    runOnUiThread {
                        loadImageView(fetchCacheFileName)
                    }
                }

                override fun onFail() {}
            })
        } else {
            loadImageView(imageUrl)
        }
        findViewById<ImageView>(R.id.v_back_icon).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.v_rotate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.v_filter).setOnClickListener(this)
        findViewById<TextView>(R.id.v_edit_confirm).setOnClickListener(this)
        // Rotate and filter stay disabled until loadImageView has a bitmap to work on.
        findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = false
        findViewById<RelativeLayout>(R.id.v_filter).isEnabled = false

        findViewById<TextView>(R.id.v_filter_cancel).setOnClickListener(this)

        findViewById<TextView>(R.id.v_filter_undo).setOnClickListener(this)
        findViewById<TextView>(R.id.v_filter_confirm).setOnClickListener(this)
        //滤镜列表
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.v_filter_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.v_filter_list).addItemDecoration(ItemSpacingDecoration())
        // The v_params_editor group is hidden only when the hidden_editor extra is present and
        // true.
        findViewById<Group>(R.id.v_params_editor).visibility =
                if (intent.extras.containsKey("hidden_editor") && getIntent().getBooleanExtra("hidden_editor", false)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
    }


    /**
     * Compares the type string BitmapUtils reports for the file with "gif".
     */
    private fun isGif(fetchCacheFileName: String): Boolean {
        return TextUtils.equals("gif", BitmapUtils.getImageType(fetchCacheFileName))
    }


    /**
     * GIFs are decoded once and shown with rotate and filter left disabled and no crop listener,
     * so their crop string stays empty. Other files first have only their bounds read to learn the
     * real width, then are loaded through ImageLoader. The crop string and bitmap are rescaled as
     * needed, the crop view is shown, and editing is enabled.
     */
    private fun loadImageView(fetchCacheFileName: String) {
        if (isGif(fetchCacheFileName)) {
            origBitmap = BitmapUtils.decodeSampledBitmap(fetchCacheFileName)
            bitmap = origBitmap
            if (null != bitmap) {
                cropImage.visibility = View.VISIBLE
                cropImage.setImageBitmap(origBitmap)
                findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = false
                findViewById<RelativeLayout>(R.id.v_filter).isEnabled = false
            }
        } else {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, outWidth is filled without allocating pixels, giving
            // the file's true width to compare with the loader's result.
            BitmapFactory.decodeFile(fetchCacheFileName, options)
            val orgWidth = options.outWidth
            ImageLoader.loadBitmap(File(fetchCacheFileName), object : FetchImageListener<Bitmap> {
                override fun onSuccess(t: Bitmap) {
                    if (t != null) {
                        val width = t.width
                        val height = t.height
                        if (width > 0) {
                            // The loader returned a narrower bitmap, so a crop given in file
                            // pixels is divided by orgScale. Example: file width 3000 and decoded
                            // width 1500 give orgScale 2, so crop "1000x500a100a50" becomes
                            // "500.0x250.0a50.0a25.0".
                            if (orgWidth > width) {
                                orgScale = orgWidth * 1.0f / width
                                if (!TextUtils.isEmpty(crop)) {
                                    // crop format: <width>x<height>a<left>a<top>
                                    val values = crop.split("a".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    if (values.size >= 3) {
                                        val cpX = values[1].toFloat().toInt()
                                        val cpY = values[2].toFloat().toInt()
                                        val cw = values[0].split("x".toRegex()).dropLastWhile { it.isEmpty() }[0].toFloat().toInt()
                                        val ch = values[0].split("x".toRegex()).dropLastWhile { it.isEmpty() }[1].toFloat().toInt()
                                        crop = "" + cw / orgScale + "x" + ch / orgScale + "a" + cpX / orgScale + "a" + cpY / orgScale
                                    }
                                }
                            }
                        }
                        // A bitmap longer than 4000 px on either side is scaled so that side
                        // becomes 4000. Example: 6000x3000 gives scale 1.5 and a 4000x2000 bitmap.
                        val maxSize = Math.max(width, height)
                        if (maxSize > 4000) {
                            scale = maxSize / 4000.0f
                            val scaledBitmap = Bitmap.createScaledBitmap(t,
                                    Math.round(width / scale),
                                    Math.round(height / scale),
                                    true)
                            // The crop, already divided by orgScale, is divided by scale into a
                            // local copy for the view. The crop field keeps the value divided only
                            // by orgScale.
                            if (!TextUtils.isEmpty(crop)) {
                                val values = crop.split("a".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (values.size >= 3) {
                                    val cpX = values[1].toFloat().toInt()
                                    val cpY = values[2].toFloat().toInt()
                                    val cw = values[0].split("x".toRegex()).dropLastWhile { it.isEmpty() }[0].toFloat().toInt()
                                    val ch = values[0].split("x".toRegex()).dropLastWhile { it.isEmpty() }[1].toFloat().toInt()
                                    val crop =
                                            "" + cw / scale + "x" + ch / scale + "a" + cpX / scale + "a" + cpY / scale
                                    cropImage.setOnce(crop)
                                }
                            }
                            cropImage.visibility = View.VISIBLE
                            cropImage.setImageBitmap(scaledBitmap)
                            bitmap = scaledBitmap
                            origBitmap = scaledBitmap
                        } else {
                            cropImage.visibility = View.VISIBLE
                            // The bitmap keeps its decoded size here, so the crop string needs no
                            // further scaling.
                            cropImage.setOnce(crop)
                            bitmap = Bitmap.createBitmap(t)
                            origBitmap = bitmap
                            cropImage.setImageBitmap(origBitmap)
                        }
                        findViewById<RelativeLayout>(R.id.v_rotate).isEnabled = true
                        findViewById<RelativeLayout>(R.id.v_filter).isEnabled = true
                        loadSuccess = true
                    }
                }

                override fun onFail() {
                }
            })
            // Registered only on this branch, so a GIF never reports a rectangle.
            cropImage.setCropListener(object : ClipZoomImageView.CropListener {
                override fun onCropChanged(l: Float, t: Float, w: Float, h: Float) {
                    // Ignore callbacks that arrive before the loader has delivered the bitmap.
                    if (loadSuccess) {
                        left = l
                        top = t
                        width = w
                        height = h
                        AppLog.d("image_msg", "width = $width\nheight = $height\nleft = $left\ntop = $top")
                    }
                }
            })
        }

    }


    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.v_back_icon -> {
                onBackPressed()
                GrowthEventTracker.a().a("fm", "cjqx_click", if (!TextUtils.equals(from, "setting")) "success_page" else "settings_page")
            }

            R.id.v_rotate -> {
                // Rotation works on origBitmap, so a confirmed filter is kept and each press turns
                // the current image 90 degrees clockwise. bitmap is not touched here; it is taken
                // again when the filter panel next opens.
                if (null == this.origBitmap) {
                    return
                }
                val matrix = Matrix()
                matrix.postRotate(90f) //旋转90度
                val orgWidth = this.origBitmap!!.width
                val orgHeight = this.origBitmap!!.height
                val newBM = Bitmap.createBitmap(this.origBitmap!!, 0, 0, orgWidth, orgHeight, matrix, true)
                this.origBitmap = newBM
                findViewById<ClipZoomImageView>(R.id.v_imageview).setClipBitmap(this.origBitmap)
                edited = true
            }
            R.id.v_filter -> {
                // Builds the preview strip. Position 0 is a 100 px square thumbnail of the current
                // image, and positions 1 to 10 are that thumbnail rendered through filters[1] to
                // filters[10], using one GPUImage whose filter is swapped each time.
                val surfaceBitmaps = ArrayList<Bitmap>()
                if (origBitmap != null) {
                    val mThumbBitmap = getThumbImage(origBitmap!!)
                    val gpuImage = GPUImage(this)
                    gpuImage.setImage(mThumbBitmap)
                    surfaceBitmaps.add(mThumbBitmap)

                    gpuImage.setFilter(filters[1])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[2])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[3])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[4])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[5])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[6])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[7])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[8])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[9])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())

                    gpuImage.setFilter(filters[10])
                    surfaceBitmaps.add(gpuImage.getBitmapWithFilterApplied())
                }
                // Freezes the current image, rotations included, as the base for every filter
                // selection.
                bitmap = origBitmap
                imageEditFilterListAdapter = ImageEditFilterListAdapter(this, surfaceBitmaps)
                findViewById<RecyclerView>(R.id.v_filter_list).adapter = imageEditFilterListAdapter
                imageEditFilterListAdapter?.setOnFilterSelectedListener(object : ImageEditFilterListAdapter.OnFilterSelectedListener {
                    override fun onFilterSelected(key: Int) {
                        // Key 0 puts the base back. Any other key renders filters[key] over the
                        // full-size base and replaces origBitmap with the result.
                        if (key == 0) {
                            origBitmap = bitmap
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = false
                        } else {
                            editing = true
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = editing
                            val gpuImage = GPUImage(this@CoverCropActivity)
                            gpuImage.setFilter(filters.get(key))
                            gpuImage.setImage(bitmap)
                            origBitmap = gpuImage.getBitmapWithFilterApplied()
                            findViewById<TextView>(R.id.v_filter_undo).isEnabled = true
                        }
                        findViewById<ClipZoomImageView>(R.id.v_imageview).setImageBitmap(origBitmap)
                    }
                })
                findViewById<TextView>(R.id.v_filter_undo).isEnabled = editing
                findViewById<Group>(R.id.v_edit_container).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.VISIBLE
                currentState = 2
            }
            // Closes the panel and discards any filter chosen in it by restoring the base; edited
            // keeps its earlier value.
            R.id.v_filter_cancel -> {
                findViewById<Group>(R.id.v_edit_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.GONE
                currentState = 0
                editing = false
                imageEditFilterListAdapter?.setSelectedPosition(0)
                val bitmap1 = this@CoverCropActivity.bitmap
                if (bitmap1 != null) {
                    origBitmap = bitmap1
                    findViewById<ClipZoomImageView>(R.id.v_imageview).setImageBitmap(origBitmap)
                }
            }
            // Restores the base and resets the selection to position 0, but leaves the panel open.
            R.id.v_filter_undo -> {
                editing = false
                findViewById<TextView>(R.id.v_filter_undo).isEnabled = editing
                imageEditFilterListAdapter?.setSelectedPosition(0)
                val bitmap1 = this@CoverCropActivity.bitmap
                if (bitmap1 != null) {
                    origBitmap = bitmap1
                    findViewById<ClipZoomImageView>(R.id.v_imageview).setImageBitmap(origBitmap)
                }
            }
            // Keeps the filtered origBitmap and marks the image edited, so it is saved again on
            // final confirm.
            R.id.v_filter_confirm -> {
                findViewById<Group>(R.id.v_edit_container).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.v_filter_container).visibility = View.GONE
                currentState = 0
                edited = true
            }
            R.id.v_edit_confirm -> {
                GrowthEventTracker.a().a("fm",
                        "cjwc_click", if (!TextUtils.equals(from, "setting")) "success_page" else "settings_page")
                // Edited images are saved as a JPEG at quality 100 under a random UUID name in the
                // pictures directory, then uploaded. Unedited local files are uploaded as they
                // are, and remote ones are returned without upload. A save error shows a toast and
                // keeps the screen open.
                if (edited) {
                    if (origBitmap != null) {
                        val outputFileName = FileUtils.getPicturesDirPath(this) + CryptoUtils.generateUuid() + ".jpg"
                        try {
                            val output = File(outputFileName)
                            if (!output.exists()) {
                                output.mkdirs()
                                output.createNewFile()
                            }
                            if (output.exists() && !output.delete()) {
                            } else {
                                val out = FileOutputStream(output)
                                origBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
                                out.flush()
                                out.close()
                                imageUrl = outputFileName
                                upload()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(this, "图片保存失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    if (isLocal()) {
                        upload()
                    } else {
                        setResult()
                    }
                }
            }
        }
    }


    /**
     * Sends imageUrl as a single entry with zero width and height and type 1; cancelling the
     * progress dialog cancels the upload. Each completed file replaces imageUrl with the image
     * base URL plus the returned key, and stores that address keyed by the file name without
     * extension. On success setResult runs with that address; on failure the error code is shown
     * and the screen stays open for another try.
     */
    fun upload() {
        val qiniuService = QiniuService()
        progressUtils.showProgressDialog(this, "正在裁剪", true, DialogInterface.OnCancelListener { qiniuService.cancel() })
        val fileUtils = JSONArray()
        val obj = JSONObject()
        obj.put("key", imageUrl)
        obj.put("width", 0)
        obj.put("height", 0)
        obj.put("type", 1)
        fileUtils.add(obj)
        qiniuService.asyncSend(fileUtils, object : QiniuService.OnUploadListener {
            override fun onCompleteFile(key: String, persistentId: String) {
                this@CoverCropActivity.imageUrl = AppEnvironment.getImageBaseUrl() + "/" + key
                GalleryFiles.saveUploadedUrl(FileUtils.getFilenameFromPathNoExt(imageUrl), imageUrl)
            }

            override fun onProgress(percent: Int) {
                progressUtils.setProgress(percent)
            }

            override fun onSuccess() {
                progressUtils.hideProgressDialog(this@CoverCropActivity)
                setResult()
            }

            override fun onFailure(errorCode: Int) {
                ErrorToast.showErrorCode(this@CoverCropActivity, errorCode)
                progressUtils.hideProgressDialog(this@CoverCropActivity)
            }

            override fun onCancel() {
            }

        })
    }


    /**
     * Maps the crop rectangle back to the file's pixel space by multiplying by scale and orgScale.
     * Each factor is either 1 or above 1, so the four branches amount to one multiplication by
     * both. Example: width 400 with scale 1.5 and orgScale 2 yields 1200. With a zero width or
     * height the crop string stays empty.
     */
    private fun setResult() {
        //width x height a left a top
        var conf = ""
        if (height != 0f && width != 0f) {
            if (scale > 1) {
                if (orgScale > 1) {
                    conf = "" + width * scale * orgScale + "x" + height * scale * orgScale + "a" + left * scale * orgScale + "a" + top * scale * orgScale
                } else {
                    conf = "" + width * scale + "x" + height * scale + "a" + left * scale + "a" + top * scale
                }
            } else {
                if (orgScale > 1) {
                    conf = "" + width * orgScale + "x" + height * orgScale + "a" + left * orgScale + "a" + top * orgScale
                } else {
                    conf = "" + width + "x" + height + "a" + left + "a" + top
                }
            }
        }
        // Album sources publish event code 1004 carrying a CoverCropResult, and article sources
        // build an EditingCoverChangedMessage. Any other source gets only the activity result.
        if (isAlbum()) {
            EventBus.getDefault().post(CodedBusEvent(1004, CoverCropResult(imageUrl, conf)))
        } else {
            if (isArticle()) {
                EventBusPoster.a(EditingCoverChangedMessage(imageUrl, conf), false)
            }
        }
        // The cover and crop extras are written into the launching intent, which is returned as
        // the result.
        val intent = getIntent()
        intent.putExtra("cover", imageUrl)
        intent.putExtra("crop", conf)
        setResult(Activity.RESULT_OK, intent)

        finish()
    }

    /**
     * Back also returns RESULT_OK, so callers can tell it apart only by the reset extra.
     */
    override fun onBackPressed() {
        val intent = getIntent()
        intent.putExtra("reset", true)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    /**
     * Centre-crops to a thumbSize square by scaling the shorter side to 100 and trimming the
     * longer side equally at both ends. Example: 400x300 scales to 133x100, and the square starts
     * at x 16. If either side is 100 or less, the bitmap is returned unscaled and may not be
     * square.
     */
    private fun getThumbImage(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        if (h <= thumbSize || w <= thumbSize) {
            return bitmap
        } else {
            var mThumbBitmap: Bitmap
            val max = Math.max(w, h)
            val min = Math.min(w, h)
            if (w > h) {
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, max * thumbSize / min, thumbSize, true)
                mThumbBitmap = Bitmap.createBitmap(scaledBitmap,
                        (max * thumbSize / min - thumbSize) / 2,
                        0,
                        thumbSize,
                        thumbSize)
            } else {
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, max * thumbSize / min, true)
                mThumbBitmap = Bitmap.createBitmap(scaledBitmap,
                        0,
                        (max * thumbSize / min - thumbSize) / 2,
                        thumbSize,
                        thumbSize)
            }

            return mThumbBitmap
        }
    }

    private fun isAlbum(): Boolean {
        return TextUtils.equals(source, "photo")
    }

    private fun isArticle(): Boolean {
        return TextUtils.equals(source, "article")
    }

    /**
     * Only a lowercase "http" prefix counts as remote here.
     */
    private fun isLocal(): Boolean {
        return !imageUrl.startsWith("http")
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hideActionBar(): Boolean {
        return false
    }

    companion object {
    }

}
