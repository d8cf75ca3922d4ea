/*
 * Holds the default request options for image loading: progressive rendering and automatic
 * rotation are set, while resizing, postprocessing and both listeners default to null.
 */
package com.eltator.mpui.mpimageloader

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.Postprocessor
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.listener.BaseRequestListener

internal class DefaultMPDraweeViewSettings {
    companion object {
        /**
         * Read once when the companion object loads, so later changes to the default request
         * config are not seen here.
         */
        val isProgressiveRenderingEnabled = ImagePipelineConfig.getDefaultImageRequestConfig().isProgressiveRenderingEnabled
        val rotationOption = RotationOptions.autoRotateAtRenderTime()

        /**
         * Null means no downsampling is requested.
         */
        val resizeOption: ResizeOptions? = null
        val postprocessor: Postprocessor? = null
        val requestListener: BaseRequestListener? = null
        val controllerListener: BaseControllerListener<ImageInfo>? = null
    }
}
