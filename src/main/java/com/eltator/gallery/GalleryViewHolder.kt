package com.eltator.gallery

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.eltator.matisse.R

/** One gallery page: the zoomable picture, the view for very long pictures, and the spinner. */
class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val zoomableView: CustomZoomableDraweeView = view.findViewById(R.id.gallery_zoomable_view)
    val scaleView: CustomSubsamplingScaleImageView = view.findViewById(R.id.gallery_scale_view)
    val progressBar: ProgressBar = view.findViewById(R.id.gallery_progress)
    var isLongImage: Boolean = false
        private set

    fun setLongImage(longImage: Boolean) {
        isLongImage = longImage
    }
}
