package com.eltator.mpui.mpimageloader

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType

/**
 * The app's image loader: Fresco, behind the MPDraweeView views.
 */
object MPImageLoader {

    @Volatile
    var isInitialized = false
        private set

    /**
     * Sets Fresco up once per process; down-sampling keeps large pictures from filling the memory.
     * Encoded bytes are kept in Java buffers, not in the native memory of Fresco's own libraries.
     */
    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        if (isInitialized || Fresco.hasBeenInitialized()) {
            isInitialized = true
            return
        }
        val config = ImagePipelineConfig.newBuilder(context.applicationContext)
            .setDownsampleEnabled(true)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .build()
        Fresco.initialize(context.applicationContext, config, null, false)
        isInitialized = true
    }
}
