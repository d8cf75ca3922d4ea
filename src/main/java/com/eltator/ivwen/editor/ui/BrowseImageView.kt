/*
 * Shows the article images exported by the model in a swipeable pager and lets the user save them
 * to the gallery or share the current one. onComponentRender binds the layout views and routes
 * both bottom buttons to onClick. The model then reports a load result through onComponentUpdate:
 * failure finishes the activity, and success sorts the files, builds the pager and enables the
 * buttons. All handlers read the same model state: the image file list, the current index and the
 * saved flag. The saved flag decides whether onHostDestroy deletes the exported files.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.graphics.PointF
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.BrowseImageModel
import com.eltator.ivwen.mptools.GalleryUtils
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.ui.MPShareView
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ShareResultListener
import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * The model must be set before any event or click arrives, because every handler reads its files,
 * index or article.
 */
class BrowseImageView(activity: FragmentActivity) : AbstractView<BrowseImageModel>(activity),
        View.OnClickListener {

    lateinit var pager: ViewPager
    lateinit var ivMessage: ImageView
    lateinit var tvMessage: TextView
    lateinit var llSave: RelativeLayout
    lateinit var tvImMessage: TextView
    lateinit var llShare: RelativeLayout
    lateinit var llBottombar: LinearLayout
    lateinit var bottombar: LinearLayout
    lateinit var tvImageCount: TextView

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "browse:image:load:failed" -> {
                activity.finish()
            }
            "browse:image:load:success" -> {
                model.getImageFiles()?.let {
                    if (it.isNotEmpty()) {
                        // The toast and the counter are only shown when the article was split into
                        // more than one image. With a single image, the counter keeps the
                        // visibility set by the layout.
                        if (it.size > 1) {
                            ErrorToast.showToastMessage("由于文章过长，已经分为${it.size}张导出，左右滑动查看")
                            tvImageCount.visibility = View.VISIBLE
                        }
                        try {
                            // The comparator reorders the list in place before the adapter sees
                            // it. If sorting throws, the pager is still built with the list in its
                            // current order.
                            Collections.sort(it, ImageSortComparator)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        pager.adapter = ImagePagerAdapter(it)
                        llShare.isEnabled = true
                        llSave.isEnabled = true
                        // The counter is one-based: with index 0 and three files it reads "1/3".
                        tvImageCount.text = "${model.getCurrentIndex() + 1}/${it.size}"
                        pager.addOnPageChangeListener(PageChangeListener(it, this))
                    } else {
                        disableBottom()
                    }
                } ?: disableBottom()
            }
        }
    }

    private fun disableBottom() {
        llShare.isEnabled = false
        llSave.isEnabled = false
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        pager = container.findViewById(R.id.viewpager)
        ivMessage = container.findViewById(R.id.iv_message)
        tvMessage = container.findViewById(R.id.tv_message)
        llSave = container.findViewById(R.id.ll_save)
        tvImMessage = container.findViewById(R.id.tv_im_message)
        llShare = container.findViewById(R.id.ll_share)
        llBottombar = container.findViewById(R.id.ll_bottombar)
        bottombar = container.findViewById(R.id.bottombar)
        tvImageCount = container.findViewById(R.id.tv_image_count)
        llSave.setOnClickListener(ClickUtils.disableReclick(this))
        llShare.setOnClickListener(ClickUtils.disableReclick(this))
        return container
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_save -> {
                // Each file is copied to the gallery by its absolute path. Marking the model as
                // saved keeps onHostDestroy from deleting them. If the list is null, nothing is
                // saved and no toast appears.
                model.getImageFiles()?.let {
                    it.forEach {
                        GalleryUtils.saveImage(activity, it.absolutePath)
                    }
                    model.markSaved(true)
                    ErrorToast.showToastMessage("保存成功")
                }
            }
            R.id.ll_share -> {
                showShareView()
            }
        }
    }

    private fun showShareView() {
        model.getImageFiles()?.let {
            // The model's current index must be within the file list's bounds, and getArticle()
            // must be non-null, or this throws.
            val currentFile = it[model.getCurrentIndex()]
            val path = currentFile.absolutePath
            val params = JSONObject()
            params["type"] = 16
            val shareView = MPShareView.newInstance(model.getArticle()!!.title, "", ArticleService.getArticleId(model.getArticle()!!), path, "pic", params)
            val shareItems: ArrayList<ShareItem> = ArrayList()
            shareItems.add(ShareItem(R.drawable.logo_shotmessage_selector, "其他"))
            // A single extra share item is offered. Of the result callbacks, only the one that
            // receives share data responds, by logging and showing a completion toast.
            shareView.notifyListChanged(null, shareItems, object : ShareResultListener {
                override fun a() {
                }

                override fun a(code: Int) {
                }

                override fun a(data: MPShareData?) {
                    AppLog.g("share", "分享完成")
                    ErrorToast.showToast(activity, "分享完成")
                }
            })
            shareView.setOnClickListener(
                SharePosterListener(path, this)
            )
            // show is only called when the fragment is not already attached, so it is not added to
            // the fragment manager twice.
            if (!shareView.isAdded) {
                shareView.show(activity.supportFragmentManager, "poster")
            }
        }
    }


    /**
     * Unless the user saved, every exported image is deleted along with the file at the model's
     * image path. That file is only removed when the file list is non-null. Exceptions are
     * swallowed so that host teardown still completes.
     */
    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
        try {
            if (!model.isSaved()) {
                model.getImageFiles()?.let {
                    if (it.isNotEmpty()) {
                        it.forEach {
                            it.delete()
                        }
                    }
                    if (File(model.getImagePath()).exists()) {
                        File(model.getImagePath()).delete()
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds one zoomable page per file in sorted order. Each returned page is its own key object,
     * which is why isViewFromObject uses identity and destroyItem removes that same view.
     */
    private inner class ImagePagerAdapter(private val images: List<File>) : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun instantiateItem(view: ViewGroup, position: Int): Any {

            // The layout is inflated without attaching it, then added manually at index 0 so the
            // returned view is the one in the container.
            val imageLayout = LayoutInflater.from(activity).inflate(R.layout.editor_item_browse_image, view, false)

            val imageView = imageLayout.findViewById<View>(R.id.imageView) as SubsamplingScaleImageView

            val ivLoading = imageLayout.findViewById<View>(R.id.iv_loading) as ImageView
            // The loading indicator is only hidden by onImageLoaded. If the image fails to load,
            // it stays visible because the error callbacks do nothing.
            ivLoading.visibility = View.VISIBLE

            imageView.setDoubleTapZoomScale(0.88f)

            val path = images[position].absolutePath
            imageView.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener {

                override fun onReady() {
                }

                override fun onImageLoaded() {
                    ivLoading.visibility = View.INVISIBLE
                }

                override fun onPreviewLoadError(e: Exception) {
                }

                override fun onImageLoadError(e: Exception) {
                }

                override fun onTileLoadError(e: Exception) {
                }

                override fun onPreviewReleased() {
                }
            })

            // The image opens at scale 0.8 with no rotation, centred on source point (0,0), its
            // top-left corner.
            imageView.setImage(ImageSource.uri(path), ImageViewState(0.8f, PointF(), 0))

            view.addView(imageLayout, 0)
            return imageLayout
        }


        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Returning null means the adapter saves no state of its own.
         */
        override fun saveState(): Parcelable? {
            return null
        }
    }
}
