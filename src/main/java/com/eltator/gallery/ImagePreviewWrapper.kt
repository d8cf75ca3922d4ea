/*
 * Wraps GalleryBuilder to show a full-screen image gallery with an overlay that displays a
 * current/total counter and an optional save button. The EnvCallback stores the image list and
 * start index in imageUrls and currentIndex, and the CustomOverlay and GalleryPageCallback objects
 * share them. createView builds the overlay, onPageSelected updates the index, counter, analytics
 * and save-button visibility, and onImageCached marks an entry as cached. Tapping save asks for
 * storage write permission, picks which URL field of the current entry to download, saves it under
 * a camera directory and marks the entry saved on success. The save button stays hidden unless
 * enableDownload is 1.
 */
package com.eltator.gallery

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.GalleryUtils
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.matisse.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.showCertainPermissionDialog
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import java.io.File

/**
 * 图片预览控件
 */
class ImagePreviewWrapper(
    private val activity: FragmentActivity
) {

    /**
     * Set only by provideInitImgsInfo. When it is null or empty, the save click returns at once,
     * and onPageSelected returns right after updating the counter.
     */
    private var imageUrls: JSONArray? = null
    /**
     * Zero-based index of the shown page; the counter displays it plus one, so index 0 shows "1".
     */
    private var currentIndex = 0
    /**
     * These overlay views are assigned only in createView; because they are lateinit, reading any
     * of them before createView runs throws.
     */
    private lateinit var rootLayout: View
    private lateinit var labelLayout: View
    private lateinit var tvCurrent: TextView
    private lateinit var tvMax: TextView
    private lateinit var vSave: RelativeLayout

    /**
     * Activity-based entry point; every parameter except isUseTransitionAnim is required, and all
     * are passed unchanged to genGalleryBuilder and buildWithActivity.
     */
    fun showWithActivity(
        useStorageImages: Boolean,
        images: String,
        index: Int,
        isUseTransitionAnim: Boolean = true,
        enableDownload: Int,
        source: String,
        analyticsGallery: String,
        worksAuthorId: String
    ) {
        genGalleryBuilder(enableDownload, source, analyticsGallery, worksAuthorId)
            .buildWithActivity(activity, useStorageImages, images, index, isUseTransitionAnim)
    }

    /**
     * Same as showWithActivity but goes through buildWithFragment; with the defaults, downloading
     * is on (enableDownload = 1) and the transition animation is off.
     */
    fun showWithFragment(
        useStorageImages: Boolean = false,
        images: String = "",
        index: Int = 0,
        isUseTransitionAnim: Boolean = false,
        enableDownload: Int = 1,
        source: String = "",
        analyticsGallery: String = "",
        worksAuthorId: String = ""
    ) {
        genGalleryBuilder(enableDownload, source, analyticsGallery, worksAuthorId)
            .buildWithFragment(activity, useStorageImages, images, index, isUseTransitionAnim)
    }

    /**
     * The anonymous callbacks capture enableDownload, source, analyticsGallery and worksAuthorId,
     * so each show call gets its own settings. The imageUrls, currentIndex and view fields are
     * shared by the whole wrapper.
     */
    private fun genGalleryBuilder(
        enableDownload: Int,
        source: String,
        analyticsGallery: String,
        worksAuthorId: String
    ): GalleryBuilder {
        return GalleryBuilder(
            object : EnvCallback {
                // Only forwards to the interface's default implementation.
                override fun provideActivity(activity: FragmentActivity) {
                    super.provideActivity(activity)
                }

                // createView and the page callbacks read these fields rather than their own
                // copies, so the counter and save logic follow whatever list and index this
                // callback last received.
                override fun provideInitImgsInfo(info: JSONArray?, index: Int) {
                    imageUrls = info
                    currentIndex = index
                }
            },
            object : CustomOverlay {
                override fun createView(parent: ViewGroup, activity: FragmentActivity): View {
                    rootLayout = LayoutInflater.from(parent.context).inflate(R.layout.fragment_image_preview_overlay, parent, false)
                    labelLayout = rootLayout.findViewById(R.id.layout_label)
                    tvCurrent = rootLayout.findViewById(R.id.tv_current)
                    tvMax = rootLayout.findViewById(R.id.tv_max)
                    vSave = rootLayout.findViewById(R.id.layout_save)

                    // The button starts hidden; only onPageSelected or onImageCached can make it
                    // visible.
                    vSave.visibility = View.INVISIBLE
                    // Uses the fields as they stand when the view is made; if provideInitImgsInfo
                    // has not run yet, the counter reads "1" and "0".
                    tvCurrent.text = (currentIndex + 1).toString()
                    tvMax.text = (imageUrls?.size ?: 0).toString()

                    // With downloading off, no listener is set, so the hidden button does nothing.
                    if (enableDownload == 1) {
                        vSave.setOnClickListener(object: View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (imageUrls == null || imageUrls!!.isEmpty()) {
                                    return
                                }
                                // Takes the entry of the page currently shown, as last set by
                                // onPageSelected or by the start index.
                                val item = imageUrls!![currentIndex] as JSONObject

                                //保存图片埋点
                                if (!TextUtils.isEmpty(analyticsGallery)) {
                                    val exts = JSONObject()
                                    // A missing "source" key counts as 0; any non-zero value, for
                                    // example 2, picks the second type label.
                                    val type = if (item.containsKey("source")) {
                                        item.getIntValue("source")
                                    } else {
                                        0
                                    }
                                    exts.put("type", if (type == 0) "图片" else "拼图")
                                    if (item.containsKey("splicing_template_id")) {
                                        exts.put("splicing_template_id", item.getIntValue("splicing_template_id"))
                                    }
                                    exts.put("source", source)
                                    exts.put("from", analyticsGallery)
                                    if (item.containsKey("img_url")) {
                                        exts.put("url", item.getString("img_url"))
                                    }
                                    GrowthEventTracker.a().a("visit", "save_click", exts.toJSONString())
                                }

                                // The analytics event is sent before the permission request, so a
                                // click is counted even when permission is denied or the download
                                // fails.
                                PermissionRequest.with(activity)
                                    .permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .request(object: PermissionCallback {
                                        override fun onGranted(granted: MutableList<String>, all: Boolean) {
                                            // Defaults to "img_url". The origin field is chosen
                                            // only when the bct check returns false, the author id
                                            // matches and that field's value has a length above 0;
                                            // an empty origin value falls back to "img_url".
                                            var imageUrl = "img_url"
                                            if (!bct.a().z()) {
                                                if (worksAuthorId == bct.a().i()) {
                                                    // 自己的作品下载原图
                                                    val originCount = SafeJsonGetters.a(item, "origin_not_watermark_url", true).length
                                                    imageUrl = if (originCount > 0) {
                                                        "origin_not_watermark_url"
                                                    } else {
                                                        "img_url"
                                                    }
                                                } else {
                                                    // 别人的作品下载带水印的图片
                                                    imageUrl = "img_url"
                                                }
                                            } else {
                                                imageUrl = "img_url"
                                            }
                                            // If the entry lacks the chosen key, nothing is
                                            // downloaded and no toast is shown.
                                            if (item.containsKey(imageUrl)) {
                                                val url = item.getString(imageUrl)
                                                // Builds "<camera dir><generated id>.<url
                                                // extension>", so each save gets a new file name
                                                // rather than a fixed name per image.
                                                val destPath = FileUtils.getCameraDirPath("Camera", MPApplication.getInstance()) +
                                                        CryptoUtils.generateUuid() + "." + FileUtils.getFileExtension(url)
                                                val destFile = File(destPath)

                                                ImageLoader.download(
                                                    uri = Uri.parse(url),
                                                    target = destFile,
                                                    context = MPApplication.getInstance(),
                                                    listener = object : FetchImageListener<File> {
                                                        override fun onSuccess(data: File) {
                                                            // The toast and the save button are views: they change on the UI thread.
                                                            activity.runOnUiThread {
                                                                ErrorToast.showToast(activity, "已保存到系统相册")
                                                                //通知相册更新
                                                                GalleryUtils.scanFile(activity, data!!.absolutePath)
                                                                // Writes into the same JSONObject held in imageUrls,
                                                                // so onPageSelected keeps the button hidden when the
                                                                // user returns to this page.
                                                                item["saved"] = true
                                                                vSave.visibility = View.INVISIBLE
                                                            }
                                                        }

                                                        override fun onFail() {
                                                            // Failure only shows the error toast; the button and
                                                            // the saved flag are left unchanged.
                                                            MPApplication.getInstance().ioExecutor.execute {
                                                                ErrorToast.showErrorCodeToast(9004)
                                                            }
                                                        }
                                                    })
                                            }
                                        }

                                        // Any denial, whether or not neverAsk is set, shows the
                                        // permission dialog.
                                        override fun onDenied(denied: MutableList<String>, neverAsk: Boolean) {
                                            showCertainPermissionDialog(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        }

                                    })
                            }
                        })
                    }
                    return rootLayout
                }
            },
            null,
            object : GalleryPageCallback {
                // This and the next two overrides only forward to the interface defaults.
                override fun onScroll(viewHolder: RecyclerView.ViewHolder, view: View, fraction: Float) {
                    super.onScroll(viewHolder, view, fraction)
                }

                override fun onAnimationEnd(viewHolder: RecyclerView.ViewHolder, onSuccess: () -> Unit) {
                    super.onAnimationEnd(viewHolder, onSuccess)
                }

                override fun onScrollRelease(viewHolder: RecyclerView.ViewHolder, view: View, velocityY: Float) {
                    super.onScrollRelease(viewHolder, view, velocityY)
                }

                override fun onHideOverlay(viewHolder: RecyclerView.ViewHolder, view: View) {
                    // Fades the label and the button to fully transparent over
                    // GalleryConfig.animationDuration() minus 50 ms; with 300 the fade takes 250
                    // ms. Nothing in this file restores their alpha.
                    labelLayout.animate().setDuration(GalleryConfig.animationDuration() - 50).alpha(0f).start()
                    vSave.animate().setDuration(GalleryConfig.animationDuration() - 50).alpha(0f).start()
                }

                override fun onPageSelected(page: Int) {
                    currentIndex = page
                    // The catch keeps a failed counter update from skipping the analytics and
                    // button logic below.
                    try {
                        tvCurrent.text = (currentIndex + 1).toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (imageUrls == null || imageUrls!!.isEmpty()) {
                        return
                    }

                    // page is used directly as the index into imageUrls.
                    val item = imageUrls!![page] as JSONObject

                    //图片浏览埋点
                    if (!TextUtils.isEmpty(analyticsGallery)) {
                        val exts = JSONObject()
                        val type = if (item.containsKey("source")) {
                            item.getIntValue("source")
                        } else {
                            0
                        }
                        exts.put("type", if (type == 0) "图片" else "拼图")
                        if (item.containsKey("splicing_template_id")) {
                            exts.put("splicing_template_id", item.getIntValue("splicing_template_id"))
                        }
                        exts.put("source", source)
                        exts.put("from", analyticsGallery)
                        if (item.containsKey("img_url")) {
                            exts.put("url", item.getString("img_url"))
                        }
                        GrowthEventTracker.a().a("visit", "photo_slide", exts.toJSONString())
                    }

                    // Analytics still fire when downloading is off; only the button is forced
                    // hidden.
                    if (enableDownload != 1) {
                        vSave.visibility = View.INVISIBLE
                        return
                    }

                    // Both branches reduce to one rule: the button shows only when "saved" is not
                    // true and "is_cached" is true. For example, {is_cached: true} shows it,
                    // {saved: true, is_cached: true} hides it, and {} hides it.
                    if (item.containsKey("saved")) {
                        if (item.getBooleanValue("saved")) {
                            //已经保存过，不显示下载按钮
                            vSave.visibility = View.INVISIBLE
                        } else {
                            //没有保存过，但是缓存过，可以显示下载
                            if (item.containsKey("is_cached")) {
                                if (item.getBooleanValue("is_cached")) {
                                    vSave.visibility = View.VISIBLE
                                } else {
                                    vSave.visibility = View.INVISIBLE
                                }
                            } else {
                                vSave.visibility = View.INVISIBLE
                            }
                        }
                    } else {
                        //没有保存过，但是缓存过，可以显示下载
                        if (item.containsKey("is_cached")) {
                            if (item.getBooleanValue("is_cached")) {
                                vSave.visibility = View.VISIBLE
                            } else {
                                vSave.visibility = View.INVISIBLE
                            }
                        } else {
                            vSave.visibility = View.INVISIBLE
                        }
                    }
                }

                override fun onImageCached(index: Int, data: JSONObject) {
                    // Marks the passed entry as cached, for onPageSelected to read later; the
                    // button is shown right away only when downloading is on and this is the
                    // current page.
                    data["is_cached"] = true
                    if (enableDownload == 1 && currentIndex == index) {
                        vSave.visibility = View.VISIBLE
                    }
                }
            }
        )
    }
}
