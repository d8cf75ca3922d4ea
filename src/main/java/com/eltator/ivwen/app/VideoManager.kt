package com.eltator.ivwen.app

/**
 * The recorder's longest shoot, in ms: the process-wide [MPVideoManager.videoMaxDuration].
 */
object VideoManager {

    @JvmStatic
    fun getMaxDuration(): Long = MPVideoManager.videoMaxDuration

    @JvmStatic
    fun setMaxDuration(duration: Int) {
        MPVideoManager.videoMaxDuration = duration.toLong()
    }
}
