package com.eltator.mpui.mpwidgets

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * A plain player for a local video file: set it up with the file's path, then play, pause, release.
 */
class MPVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {

    fun setUp(url: String) {
        setVideoPath(url)
    }

    fun play() {
        start()
    }

    fun release() {
        stopPlayback()
    }
}
