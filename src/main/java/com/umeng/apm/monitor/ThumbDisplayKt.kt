/*
 * Loads an image into a SimpleDraweeView through Fresco and asks the pipeline to resize it to the
 * given width and height. The String overload parses to a Uri and the three-argument Uri overload
 * fixes autoPlay to false. Both end in the four-argument version, which builds and installs a new
 * controller.
 */
package com.umeng.apm.monitor

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * 小图展示
 */
fun SimpleDraweeView.displayThumb(uri: String, resizeWidth: Int, resizeHeight: Int) {
    displayThumb(Uri.parse(uri), resizeWidth, resizeHeight)
}

/**
 * 小图展示
 */
fun SimpleDraweeView.displayThumb(uri: Uri, resizeWidth: Int, resizeHeight: Int) {
    displayThumb(uri, resizeWidth, resizeHeight, false)
}

/**
 * 小图展示
 */
fun SimpleDraweeView.displayThumb(uri: Uri, resizeWidth: Int, resizeHeight: Int, autoPlay: Boolean) {
    //图片的显示
    val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
            .setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions(
                    resizeWidth, resizeHeight))
            .build()

    // The current controller is passed as the old one so Fresco can reuse it rather than build a
    // controller from scratch.
    controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(imageRequest)
            .setAutoPlayAnimations(autoPlay)
            .setOldController(controller)
            .build()

}
