/*
 * Declares the contract for a camera recorder that previews on a display view, records video as a
 * list of clips and reports progress and results through OnRecordingCallback. Clip state is
 * exposed as a count, a total duration and a file list. Duration limits and output size are plain
 * properties that callers can set.
 */
package com.eltator.ivwen.app

import android.view.SurfaceView

/**
 * 录制器接口
 */
interface MPVideoRecorder {
    interface OnRecordingCallback {
        fun onError(errorCode: Int)
        fun onVideoClipProgress(duration: Long)
        fun onMaxDuration(duration: Long)
        /**
         * Both onVideoClipComplete overloads and onVideoFinish have empty default bodies, so
         * implementers override only the ones they need, while the first three callbacks must be
         * implemented.
         */
        fun onVideoClipComplete(validClip: Boolean, clipDuration: Long) {}
        fun onVideoClipComplete(clipDuration: Long) {}
        fun onVideoFinish(outputPath: String) {}
    }

    var key: String
    val clipCount: Int
    val clipCountDuration: Int
    val clipFileList: List<String>
    var videoMinDuration: Int
    var videoMaxDuration: Int
    var videoOutputWidth: Int
    var videoOutputHeight: Int

    fun init(displayView: SurfaceView, cameraType: Int)
    fun setDisplayView(displayView: SurfaceView)
    fun setMusic(path: String, startTime: Long, duration: Long)
    fun clearMusic()
    /**
     * The generic display type lets an implementation accept a view other than SurfaceView.
     */
    fun <T> initLiveWindow(displayView: T, cameraType: Int)
    fun <T> setLiveWindow(displayView: T)
    fun setRecordingCallback(onRecordingCallback: OnRecordingCallback)
    //美颜
    fun setBeautyStatus(actived: Boolean, level: Int)
    fun applyFilter(pid: String)
    //缩放
    fun setZoom(scaleFactor: Float)
    //聚焦
    fun setFocus(x: Float, y: Float)
    /**
     * Focuses on a rectangle instead of the single point taken by the overload above.
     */
    fun setFocus(left: Float, top: Float, right: Float, bottom: Float)

    fun setMaxDuration(time: Long)
    fun setOutputFilePath(filePath: String)
    fun startPreview()
    fun startRecording(outputPath: String)
    fun stopRecording()
    fun cancelRecording()
    fun finishRecording()
    fun stopPreview()
    fun addChip(path: String)
    fun addChips(pathLists: List<String>)
    fun deleteClip()
    fun deleteClip(index: Int)
    fun deleteClips()
    fun isRecording(): Boolean //打开录制页的时候，要注意连续点两次录制按钮的情况。
    fun switchCamera(): Int
    fun getCurrentEngineState(): Int
    fun release()
}
