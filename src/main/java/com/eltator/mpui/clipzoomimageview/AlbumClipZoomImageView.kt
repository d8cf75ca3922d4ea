package com.eltator.mpui.clipzoomimageview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.eltator.ivwen.editor.view.ClipZoomImageView

/** The crop view of an album video's cover: the editor's crop view that also tells which bitmap it was given. */
class AlbumClipZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ClipZoomImageView(context, attrs) {

    interface CropListener : ClipZoomImageView.CropListener {
        fun onBitmap(bitmap: Bitmap)
    }

    private var albumCropListener: CropListener? = null

    fun setCropListener(listener: CropListener) {
        albumCropListener = listener
        super.setCropListener(listener)
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        if (bm != null) albumCropListener?.onBitmap(bm)
    }
}
