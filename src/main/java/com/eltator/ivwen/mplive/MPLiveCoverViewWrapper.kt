/*
 * Shows a live-room cover in a one-image gallery whose overlay lets the user pick, square-crop and
 * upload a replacement, then passes the resulting URL to the callback given to show. show stores
 * the callback and builds the gallery. The gallery's EnvCallback stores its activity in
 * galleryActivity, which uploadHead later uses for the wait dialog, so uploadHead depends on show
 * having run and the gallery having delivered its activity. The left button and a completed upload
 * both close the gallery through the builder kept from buildWithFragment. On upload failure the
 * dialog is hidden, the gallery stays open and the callback is not invoked.
 */
package com.eltator.ivwen.mplive

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.common.util.UriUtil
import com.eltator.gallery.CustomOverlay
import com.eltator.gallery.CustomViewHolderOverlay
import com.eltator.gallery.GalleryPageCallback
import com.eltator.gallery.EnvCallback
import com.eltator.gallery.GalleryBuilder
import com.eltator.gallery.GalleryConfig
import com.eltator.gallery.GalleryViewHolder
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.service.QiniuService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MPLiveCoverViewWrapper {
    private lateinit var galleryActivity: FragmentActivity
    private lateinit var rootLayout: View
    private var galleryBuilder: GalleryBuilder? = null
    /**
     * Replaced on each show call; invoked with the public URL from onCompleteFile, and never on
     * failure or when the picker is cancelled.
     */
    private var resultCallback: ((String?) -> Unit)? = null
    private val progressUtils: ProgressUtils = ProgressUtils()

    fun show(activity: FragmentActivity, url: String?, cacheKey: String?, callback: (String?) -> Unit) {
        resultCallback = callback
        var coverUrl = url
        // Fall back to the default head image when no cover is given
        if (TextUtils.isEmpty(coverUrl)) {
            // The resource id becomes a URI string so it fits the same img_url and thumb_url
            // fields as a remote URL.
            coverUrl = UriUtil.getUriForResourceId(R.drawable.account_head_big_default).toString()
        }
        val builder = GalleryBuilder(object : EnvCallback {
                    override fun provideActivity(activity: FragmentActivity) { galleryActivity = activity }
                },
                object : CustomOverlay { override fun createView(parent: ViewGroup, activity: FragmentActivity): View? {
                    // Kept in a field because onHideOverlay fades this same view; it exists only
                    // once the gallery has asked the overlay to create its view.
                    rootLayout = LayoutInflater.from(parent.context).inflate(R.layout.live_room_settings_cover_view_ui, parent, false)
                    val rightTv = rootLayout.findViewById<AppCompatTextView>(R.id.button_right_text)
                    rightTv.text = ""
                    MPInflaterFactory.addTranslucentStateForTextView(rightTv, rightTv.resources.getColor(R.color.color_s7), activity)
                    rightTv.setOnClickListener {
                        // The picker allows one image from gallery or camera, no video, and routes
                        // through a crop capped at width 1920 with a 1:1 aspect. ResultOkPredicate
                        // drops non-OK results, so a cancelled pick never reaches onNext.
                        WeakActivityHolder.of(activity).newRequest()
                                .setShowCamera(true).setMaxCount(1).setTitle("").setShowOriginal(false).setSource("header").setSingleSelect(true).setShowVideo(false).enableCrop(true)
                                .setCropRoute("meipian://gallery/imagecrop?maxWidth=1920&aspectX=1&aspectY=1")
                                .request()
                                .filter(ResultOkPredicate())
                                .safeSubscribe(object : Observer<Any> {
                                    private fun onActivityResult(activityResult: ActivityResult) {
                                        // The "path" extra is the local file of the cropped image;
                                        // a null or empty path skips the upload.
                                        val path = activityResult.data.getStringExtra("path")
                                        if (!TextUtils.isEmpty(path)) uploadHead(path)
                                    }

                                    override fun onNext(o: Any) = onActivityResult(o as ActivityResult)
                                    override fun onError(e: Throwable) {}
                                    override fun onComplete() {}
                                    override fun onSubscribe(d: Disposable) {}
                                })
                    }
                    rootLayout.findViewById<AppCompatTextView>(R.id.button_left_text).setOnClickListener {
                        // galleryBuilder is assigned only after buildWithFragment returns, hence
                        // the null-aware call.
                        galleryBuilder?.finish()
                    }
                    return rootLayout
                } },
                CoverViewHolderOverlay(),
                object : GalleryPageCallback {
                    override fun onHideOverlay(viewHolder: RecyclerView.ViewHolder, view: View) {
                        // The fade is 50 ms shorter than the gallery's animation duration, so the
                        // overlay is fully transparent before the page animation ends.
                        rootLayout.animate().setDuration(GalleryConfig.animationDuration() - 50).alpha(0.0f).start()
                    }
                }
        )
        // The gallery reads a JSON array with one item, using the cover URL for both the full and
        // the thumbnail image; the trailing 0 passed to buildWithFragment opens that first item.
        val jsonArray = JSONArray(1)
        val jsonObject = JSONObject(3)
        jsonObject["img_url"] = coverUrl
        jsonObject["thumb_url"] = coverUrl
        jsonObject["cache_key"] = cacheKey
        jsonArray.add(jsonObject)
        galleryBuilder = builder.buildWithFragment(activity, false, jsonArray.toJSONString(), 0, true)
    }

    /**
     * 上传封面
     *
     * @param headPath 文件地址
     */
    fun uploadHead(headPath: String?) {
        progressUtils.showWaitDialog(galleryActivity, "正在上传封面…")
        // The upload list holds a single entry whose key is the local file path; the width and
        // height are sent as 0.
        val array = JSONArray()
        val upload = JSONObject()
        upload["key"] = headPath
        upload["width"] = 0
        upload["height"] = 0
        upload["type"] = 1
        array.add(upload)
        QiniuService().asyncSend(array, object : QiniuService.OnUploadListener {
            override fun onSuccess() {}

            override fun onCompleteFile(key: String, persistentId: String) {
                // The uploaded key is appended to the image base URL, so base "B" and key "k1"
                // give "B/k1".
                val fileUrl: String = AppEnvironment.imageBaseUrl() + "/" + key
                // The callback runs before the dialog is hidden and the gallery is finished, so
                // the caller has the URL before the preview closes.
                resultCallback?.invoke(fileUrl)
                progressUtils.hideWaitDialog(galleryActivity)
                ErrorToast.showToastMessage("")
                galleryBuilder?.finish()
            }

            override fun onFailure(i: Int) {
                // Only the dialog is dismissed here, leaving the gallery open so the right button
                // can start another pick.
                progressUtils.hideWaitDialog(galleryActivity)
                ErrorToast.showToastMessage("")
            }

            override fun onProgress(i: Int) {

            }

            override fun onCancel() {

            }

        })
    }

    class CoverViewHolderOverlay : CustomViewHolderOverlay {
        override fun initialize(viewHolder: GalleryViewHolder) {
            // Clearing the placeholder means no default image is drawn while the cover loads.
            viewHolder.zoomableView.hierarchy.setPlaceholderImage(null as Drawable?)
        }
    }
}
