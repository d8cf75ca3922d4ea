/*
 * Callbacks for an album publish: pause, integer progress, error code with message, and the
 * finished VideoAlbum.
 */
package com.eltator.ivwen.mpworks

import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum

interface PublishAlbumListener {
    fun onPause()
    fun onProgress(progress: Int)
    fun onError(err: Int, msg: String)

    @Throws(ClassNotFoundException::class, InterruptedException::class)
    fun onSuccess(album: VideoAlbum)
}
