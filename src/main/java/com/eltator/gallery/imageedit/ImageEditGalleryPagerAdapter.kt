/*
 * Builds each page of an image pager. A page inflates its layout and shows a spinner. It then
 * either downloads a remote image into the pictures directory or uses the local file, and passes
 * that file to displayImage. displayImage reads only the image bounds and picks one of two
 * viewers: the subsampling view when the longer side is at least 8000 pixels, or the zoomable
 * drawee view, loaded through the image pipeline, for everything else. Taps on either viewer go to
 * the mutable listener field, and pages are rebuilt on every data change.
 */
package com.eltator.gallery.imageedit

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.eltator.gallery.GalleryFiles
import com.eltator.gallery.imageedit.bean.ImageGalleryBean
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.matisse.R
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.eltator.mpui.mpimageloader.zoomable.ZoomableDraweeView
import com.eltator.mpui.mpimageloader.zoomable.ZoomableTapListener
import java.io.File

/**
 * mItems is read only by index, and a null listener makes taps do nothing.
 */
class ImageEditGalleryPagerAdapter(private val context: Context, private val mItems: MutableList<ImageGalleryBean>, var listener: OnClickListener?) : PagerAdapter() {

    override fun getCount(): Int = mItems.size

    /**
     * Returns the page view itself as the key object, which isViewFromObject and destroyItem rely
     * on. For a remote image the page is returned before the download ends, so the spinner stays
     * up until a callback runs.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.image_edit_gallery_pager_ui, container, false)
        val scaleImageView = view.findViewById<SubsamplingScaleImageView>(R.id.image_view)
        val scaleView = view.findViewById<ZoomableDraweeView>(R.id.scale_view)
        val image = mItems[position]
        val mLoading = view.findViewById<View>(R.id.loading) as ProgressBar
        mLoading.visibility = View.VISIBLE
        val imagePath = GalleryFiles.toLocalPath(image.path)
        // A path counts as remote only when it begins with "http" or "HTTP". "https" URLs also
        // match, since they share that prefix.
        if (imagePath.startsWith("http") || imagePath.startsWith("HTTP")) {
            // The target is the pictures directory plus the file name from the URL, so two URLs
            // ending in the same file name write to the same file.
            val path = FileUtils.getPicturesDirPath(context) + FileUtils.getFileNameFromUrl(imagePath)
            ImageLoader.download(Uri.parse(imagePath), File(path), context, object : FetchImageListener<File> {
                // On failure the spinner is hidden on the UI executor.
                override fun onFail() {
                    MPApplication.getInstance().uiExecutor.execute {
                        mLoading.visibility = View.GONE
                    }
                }

                override fun onSuccess(file: File) {
                    // As on failure, views are touched only inside the UI executor.
                    MPApplication.getInstance().uiExecutor.execute {
                        file?.let {
                            displayImage(scaleView, scaleImageView, mLoading, file)
                        }
                    }
                }

            })
        } else {
            displayImage(scaleView, scaleImageView, mLoading, File(imagePath))
        }
        // Index 0 places the new page first in the container's child order.
        container.addView(view, 0)
        scaleImageView.setOnClickListener {
            listener?.onClick()
        }
        return view
    }

    /**
     * Decoding with inJustDecodeBounds reads the size without loading pixels. If decoding fails,
     * both sizes are -1, neither threshold matches, and the drawee branch is used.
     */
    private fun displayImage(scaleView: ZoomableDraweeView, scaleImageView: SubsamplingScaleImageView, mLoading: ProgressBar, file: File) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        val imageWidth = options.outWidth
        val imageHeight = options.outHeight
        // Very long images go to the subsampling view, the rest to the zoomable drawee view
        if (imageHeight >= imageWidth && imageHeight >= 8000) {
            scaleView.visibility = View.GONE
            scaleImageView.visibility = View.VISIBLE
            scaleImageView.setImage(ImageSource.uri(file.absolutePath))
            // Double tap zooms the width to fill the screen. For example, a 1080 x 9000 image on a
            // 1080-pixel-wide screen gets scale 1.0.
            scaleImageView.setDoubleTapZoomScale(ScreenUtils.getScreenWidth(context) / imageWidth.toFloat())
            mLoading.visibility = View.GONE
        } else if (imageWidth > imageHeight && imageWidth >= 8000) {
            scaleView.visibility = View.GONE
            scaleImageView.visibility = View.VISIBLE
            scaleImageView.setImage(ImageSource.uri(file.absolutePath))
            scaleImageView.setDoubleTapZoomScale(ScreenUtils.getScreenHeight(context) / imageHeight.toFloat())
            mLoading.visibility = View.GONE
        } else {
            scaleView.visibility = View.VISIBLE
            scaleImageView.visibility = View.GONE
            // Touch interception stays allowed while zoomed, and long press is off, so the
            // single-tap listener below handles taps.
            scaleView?.setAllowTouchInterceptionWhileZoomed(true)
            scaleView?.setIsLongpressEnabled(false)
            scaleView?.setTapListener(object : ZoomableTapListener(scaleView) {
                // listener clicks
                override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                    listener?.onClick()
                    return true
                }
            })
            // autoRotate applies the orientation stored in the file's metadata.
            var request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.fromFile(file))
                    .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                    .build()
            val controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .setOldController(scaleView.controller)
                    .build()
            scaleView.controller = controller
            // The spinner is hidden as soon as the controller is set, not when the pipeline
            // finishes loading.
            mLoading.visibility = View.GONE
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so each page
     * reflects the current mItems.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    /**
     * No page state is saved or restored.
     */
    override fun saveState(): Parcelable? = null

    /**
     * Callback for a single tap on either viewer.
     */
    open interface OnClickListener {
        fun onClick()
    }
}
