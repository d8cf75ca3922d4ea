package com.eltator.ivwen.video.album

import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoTrack
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Takes the album's photos as the engine can read them (in order), lays each on the grab timeline's
 * track, then has the controller grab each one's blurred background and render the album with
 * them.
 */
class GrabImageObserver(
    private val controller: ImagesVideoController,
    private val videoTrack: NvsVideoTrack,
    private val imagesPaths: ArrayList<String>,
    private val timeline: NvsTimeline,
    private val renderStartTime: Long,
    private val projectPath: String,
    private val licPath: String,
    private val templateDirPath: String,
    private val extensionObj: PhotoAlbumExtension,
    private val delayClearCache: Boolean,
    private val delayPlayMusicUrl: String
) : Observer<String> {

    private val paths = ArrayList<String>()

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(path: String) {
        paths.add(path)
        videoTrack.appendClip(path)
    }

    override fun onError(e: Throwable) {
        controller.handleRenderFailure("图片处理失败，已经切换为默认模版")
    }

    override fun onComplete() {
        if (paths.isEmpty()) {
            controller.handleRenderFailure("图片丢失，已经切换为默认模版")
            return
        }
        controller.getGrabImageFromTimelineAsync(controller.grabMap, imagesPaths, 0, videoTrack, timeline) {
            com.umeng.apm.monitor.AppLogger.logVerbose2(ImagesVideoController.TAG, "高斯模糊处理耗时=" + (System.currentTimeMillis() - renderStartTime) + "ms")
            controller.generatePhotoAlbum(projectPath, licPath, templateDirPath, extensionObj, ArrayList(controller.grabMap.values), delayClearCache, delayPlayMusicUrl)
        }
    }
}
