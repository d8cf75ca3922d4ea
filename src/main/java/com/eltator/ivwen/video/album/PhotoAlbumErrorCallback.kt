package com.eltator.ivwen.video.album

import com.umeng.apm.monitor.AppLogger
import com.veltatix.photoalbum.NvPhotoAlbumHelper

/** Logs what went wrong while an album's timeline was made from its template. */
class PhotoAlbumErrorCallback private constructor() : NvPhotoAlbumHelper.OnErrorCallBack {

    override fun errorCallBack(errorMsg: String) {
        AppLogger.logDebug2(ImagesVideoController.TAG, "photo album timeline: $errorMsg")
    }

    companion object {
        private val instance = PhotoAlbumErrorCallback()

        fun getInstance(): PhotoAlbumErrorCallback = instance
    }
}
