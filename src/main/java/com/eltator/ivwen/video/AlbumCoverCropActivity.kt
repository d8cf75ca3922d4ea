/*
 * Lets the user pick a crop rectangle over an album cover image and returns the cover URL plus a
 * crop string to the caller. The image comes either from the first "path" in a JSON selection list
 * or from the "cover" and "crop" extras. Once the bitmap loads, it is shrunk if its longest side
 * exceeds 4000 pixels, and the stored crop is shrunk with it. A crop listener then records the
 * rectangle the view reports. On confirm, a local image is uploaded through QiniuService unless it
 * is already remote or was uploaded before, and finishWithResult scales the rectangle back up
 * before posting it on EventBus and in the result intent.
 */
package com.eltator.ivwen.video

import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.GalleryFiles
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.QiniuService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.clipzoomimageview.AlbumClipZoomImageView
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.CropResult
import com.umeng.apm.monitor.EventTracker
import org.greenrobot.eventbus.EventBus

class AlbumCoverCropActivity : AbstractBaseActivity() {

    override fun getContentViewID(): Int {
        return R.layout.album_cover_crop_ui
    }

    lateinit var buttonLeftText: RelativeLayout
    lateinit var buttonRightText: RelativeLayout
    /**
     * Guards onCropChanged so that rectangles reported before a bitmap has been set are ignored.
     */
    private var isLoadSuccess = false

    /**
     * Crop rectangle in the coordinates of the displayed bitmap, which may be downscaled. All four
     * stay zero until onCropChanged runs after a successful load.
     */
    private var mleft = 0f
    private var mtop = 0f
    private var mwidth = 0f
    private var mheight = 0f
    private var isLocal = false
    private var mImageUrl = ""
    /**
     * Crop string in the form "<width>x<height>a<left>a<top>", as received from the "crop" extra.
     */
    private var mCrop = ""

    lateinit var cropImage: AlbumClipZoomImageView

    var progressUtils = ProgressUtils()


    /**
     * Divisor applied to oversized bitmaps. A value of 1 means the bitmap was left as is, and
     * finishWithResult multiplies the rectangle back only when this is above 1.
     */
    private var scale = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusDark()
        onInit()
    }

    private var from = ""
    /**
     * A non-empty "extra_result_selection_path_json" takes precedence, and in that case "cover"
     * and "crop" are not read, so no prior crop is restored.
     */
    fun onInit() {
        from = intent.getStringExtra("from") ?: ""
        val resultSelectionPathJson = intent.getStringExtra("extra_result_selection_path_json")
        if (TextUtils.isEmpty(resultSelectionPathJson)) {
            mImageUrl = intent.getStringExtra("cover") ?: ""
            mCrop = intent.getStringExtra("crop") ?: ""
        } else {
            // Only the first element of the selection array is used, and only when it has a "path"
            // key.
            val jsonArray = JSON.parseArray(resultSelectionPathJson)
            if (jsonArray != null && jsonArray.isNotEmpty()) {
                val obj: JSONObject? = jsonArray.get(0) as JSONObject
                if (obj != null && obj.containsKey("path")) {
                    mImageUrl = obj.getString("path")
                    if (!mImageUrl.startsWith("http")) {
                        isLocal = true
                    }
                }
            }
        }

        buttonLeftText = findViewById(R.id.button_left_text)
        buttonRightText = findViewById(R.id.button_right_text)

        cropImage = findViewById(R.id.image_crop)
        initActions()
        if (!TextUtils.isEmpty(mImageUrl)) {
            // Applies the unscaled crop before loading. If the image turns out to be oversized,
            // onSuccess replaces it with a scaled copy.
            cropImage.setOnce(mCrop)
            loadImageView(mImageUrl)
        }
    }

    private fun loadImageView(coverImage: String) {
        ImageLoader.fetchImage(Uri.parse(coverImage), object : FetchImageListener<Bitmap> {
            override fun onSuccess(bitmap: Bitmap) {
                val width = bitmap?.width ?: 0
                val height = bitmap?.height ?: 0
                val max = Math.max(width, height)
                // Very large images are scaled down; the stored crop is scaled down with them
                if (max > 4000) {
                    // Example: a 6000x3000 bitmap gives max 6000 and scale 1.5, so it is redrawn
                    // at 4000x2000.
                    scale = max / 4000f
                    val bitmapBmScale = Bitmap.createScaledBitmap(
                        bitmap!!,
                        Math.round(width / scale),
                        Math.round(height / scale),
                        true
                    )
                    if (!TextUtils.isEmpty(mCrop)) {
                        // Example with scale 1.5: "3000x1500a600a300" splits into
                        // ["3000x1500","600","300"] and becomes "2000.0x1000.0a400.0a200.0". Every
                        // part goes through toFloat().toInt(), so fractional input is truncated
                        // before dividing.
                        val crops = mCrop.split("a".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        // With fewer than three parts, the crop set in onInit stays in place,
                        // unscaled.
                        if (crops.size >= 3) {
                            val left = crops[1].toFloat().toInt()
                            val top = crops[2].toFloat().toInt()
                            val crop1 = crops[0].split("x".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray().get(0).toFloat()
                                .toInt()
                            val crop2 = crops[0].split("x".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray().get(1).toFloat()
                                .toInt()
                            val scaledLeft = left / scale
                            val scaledTop = top / scale
                            val newCrop = (crop1 / scale).toString() + "x" + crop2 / scale + "a" + scaledLeft + "a" + scaledTop
                            cropImage.setOnce(newCrop)
                        }
                    }
                    cropImage.setImageBitmap(bitmapBmScale)
                } else {
                    cropImage.setImageBitmap(bitmap)
                }
                isLoadSuccess = true
            }

            override fun onFail() {

            }
        })

        // Registered right after the fetch is started. Callbacks are only acted on once
        // isLoadSuccess is true.
        cropImage.setCropListener(object : AlbumClipZoomImageView.CropListener {
            override fun onCropChanged(left: Float, top: Float, width: Float, height: Float) {
                if (isLoadSuccess) {
                    mleft = left
                    mtop = top
                    mwidth = width
                    mheight = height

                    AppLogger.logDebug2(
                        "image_msg",
                        "width = $mwidth\nheight = $mheight\nleft = $mleft\ntop = $mtop"
                    )
                }
            }

            override fun onBitmap(bitmap: Bitmap) {

            }
        })
    }

    private fun initActions() {
        buttonLeftText.setOnClickListener {
            // Clicks are tracked only when "from" is present and not "edit". The label is
            // "photo_set" for "setting" and "photo_suc" for anything else.
            if (!TextUtils.isEmpty(from) && !TextUtils.equals("edit", from)) {
                EventTracker.getInstance()
                    .trackViewClickExt1("fm", "cjqx_click", if (TextUtils.equals(from, "setting")) "photo_set" else "photo_suc")
            }
            onBackPressed()
        }

        buttonRightText.setOnClickListener {
            if (!TextUtils.isEmpty(from) && !TextUtils.equals("edit", from)) {
                EventTracker.getInstance()
                    .trackViewClickExt1("fm", "cjwc_click", if (TextUtils.equals(from, "setting")) "photo_set" else "photo_suc")
            }
            upload()
        }
    }

    fun upload() {
        //已经是线上地址不用更新.
        if (mImageUrl.startsWith("http")) {
            finishWithResult()
            return
        }

        // Looks up a URL that was cached for this file by an earlier upload. onCompleteFile stores
        // that URL keyed by the uploaded file's name without its extension.
        val localfile = GalleryFiles.getUploadedUrl(mImageUrl)
        if (!TextUtils.isEmpty(localfile)) {
            mImageUrl = localfile
            finishWithResult()
            return
        }

        val qiniuService = QiniuService()
        // Cancelling the progress dialog cancels the upload.
        progressUtils.showProgressDialog(this, "正在裁剪", true, DialogInterface.OnCancelListener {
            qiniuService.cancel()
        })
        // The upload request is a one-element JSON array whose "key" is the local image path.
        val media = JSONArray()
        val image = JSONObject()
        image["key"] = mImageUrl
        image["width"] = 0
        image["height"] = 0
        image["type"] = 1
        media.add(image)
        qiniuService.asyncSend(media, object : QiniuService.OnUploadListenter {

            override fun onProgress(percent: Int) {
                progressUtils.setProgress(percent)
            }

            override fun onCompleteFile(key: String, persistentId: String) {
                // Replaces the local path with the remote URL built from the image base URL and
                // the returned key. That URL's file name then becomes the cache key in
                // GalleryFiles.
                mImageUrl = "${AppEnvironment.getImageBaseUrl()}/$key"
                val localName = FileUtils.getFilenameFromPathNoExt(mImageUrl)
                GalleryFiles.saveUploadedUrl(localName, mImageUrl)
            }

            override fun onSuccess() {
                progressUtils.hideProgressDialog(this@AlbumCoverCropActivity)
                // finishWithResult reports whatever mImageUrl holds at this point, which is the
                // remote URL if onCompleteFile has already run.
                finishWithResult()
            }

            override fun onFailure(code: Int) {
                // On failure the activity stays open, so the user can press confirm again.
                ErrorToast.showErrorCode(this@AlbumCoverCropActivity, code)
                progressUtils.hideProgressDialog(this@AlbumCoverCropActivity)
            }

            override fun onCancel() {

            }
        })
    }

    private fun finishWithResult() {
        // Crop format: "<width>x<height>a<left>a<top>", in original image pixels
        val result =
            if (mheight != 0f && mwidth != 0f) {
                // Converts back to original pixels. Example: a width of 400 at scale 1.5 is
                // reported as 600.0.
                if (scale > 1) {
                      (mwidth * scale).toString() + "x" + mheight * scale +
                            "a" + mleft * scale +
                            "a" + mtop * scale
                } else {
                      mwidth.toString() + "x" + mheight + "a" + mleft + "a" + mtop
                }
            } else {
                ""
            }

        // The same URL and crop go both to EventBus subscribers, as event code 1004, and to the
        // activity result.
        EventBus.getDefault().post(CodedEvent(1004, CropResult(mImageUrl, result)))

        // Reuses the launching intent, so its original extras, such as "from", are returned along
        // with the new ones.
        val intent = intent
        intent.putExtra("cover", mImageUrl)
        intent.putExtra("crop", result)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        val intent = intent
        // Backing out still returns RESULT_OK, and the "reset" flag tells the caller that no new
        // crop was chosen.
        intent.putExtra("reset", true)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
