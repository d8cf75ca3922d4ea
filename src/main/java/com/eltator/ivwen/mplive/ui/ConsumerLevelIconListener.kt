/*
 * After the final image arrives, stretches the drawee's width to follow the image's proportions at
 * the view's current layout height.
 */
package com.eltator.ivwen.mplive.ui

import android.graphics.drawable.Animatable

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.eltator.mpui.mpimageloader.MPDraweeView

internal class ConsumerLevelIconListener(internal val drawee: MPDraweeView) : BaseControllerListener<ImageInfo>() {
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        drawee.apply {
            val lp = layoutParams
            // Keep the icon's aspect ratio at the view's fixed height
            lp.width = (lp.height.toFloat() / imageInfo!!.height.toFloat()).times(imageInfo.width).toInt()
            layoutParams = lp
        }
    }

}
