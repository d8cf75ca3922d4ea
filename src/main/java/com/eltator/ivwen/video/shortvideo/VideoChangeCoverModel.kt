package com.eltator.ivwen.video.shortvideo

import com.eltator.ivwen.video.logic.AbstractViewModel
import com.eltator.ivwen.video.veltatix.MPClipContainerHelper
import com.eltator.ivwen.video.veltatix.VeltaTixVideoManager

/**
 * The model of the cover screen of a short video (/videos/change/cover, VideoCoverOptionsView): the video whose
 * frames are shown, the time the chooser stands at ([tempSeek], ms) and whether the chosen cover goes back to the
 * screen that asked for it ([isForResult]).
 */
class VideoChangeCoverModel : AbstractViewModel() {

    /** Reads the video's frames. */
    val clipHelper = MPClipContainerHelper()

    var videoPath: String = ""
        private set

    /** The video's length in ms. */
    var videoDuration: Long = 0
        private set

    var isForResult: Boolean = false
        private set

    var tempSeek: Long = 0

    /** The video at [path]; the album settings ("from_setting_cover") want the cover back. */
    fun setVideo(path: String, sourceFrom: String?) {
        videoPath = path
        videoDuration = VeltaTixVideoManager.instance.getVideoInfo(path)?.getLongValue("duration") ?: 0
        isForResult = sourceFrom == "from_setting_cover"
    }

    /** The chooser moved to [tempSeek]. */
    fun refreshSeek() {
        notifyPropertyChanged("video:change:cover:seek", tempSeek)
    }

    fun release() {
        clipHelper.release()
        onUnload()
    }
}
