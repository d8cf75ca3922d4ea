package com.eltator.ivwen.video.shortvideo

/** The log tag of the short video's cover screen. */
object VideoTagHolder {
    fun tag(): String = "VideoChangeCover"
}
