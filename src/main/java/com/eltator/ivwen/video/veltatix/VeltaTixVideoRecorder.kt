/*
 * Runs camera preview and clip-by-clip video recording through the NvsStreamingContext engine,
 * behind the MPVideoRecorder interface. initLiveWindow must run first, because it binds the
 * preview window and builds the encoder settings that startRecording passes to the engine. Each
 * startRecording/stopRecording pair produces one clip. Its path and last reported duration go into
 * two parallel lists, and the delete methods trim both lists together. setRecordingCallback wires
 * engine callbacks that feed the running clip duration, stop recording once the summed duration
 * passes the limit, and track camera switching and autofocus support; release removes them again.
 */
package com.eltator.ivwen.video.veltatix

import android.graphics.RectF
import android.util.Log
import android.view.SurfaceView
import android.view.animation.AlphaAnimation
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.eltator.ivwen.app.MPVideoRecorder
import com.eltator.ivwen.video.veltatix.utils.ParameterSettingValues
import com.meicam.sdk.NvsLiveWindow
import com.meicam.sdk.NvsStreamingContext
import java.util.Hashtable

class VeltaTixVideoRecorder(
        private val lifecycleOwner: LifecycleOwner,
        private val manager: VeltaTixVideoManager
) : LifecycleObserver, MPVideoRecorder {
    private lateinit var liveWindow: NvsLiveWindow
    private lateinit var focusAnimation: AlphaAnimation
    private var isRecording = false
    private var canUseARFaceType = 0
    /**
     * Camera index that switchCamera toggles between 0 and 1; the caps-ready callback ignores
     * reports for any other index.
     */
    private var currentDeviceIndex = 0
    /**
     * Reset to false whenever the preview is restarted and set again from the device capability
     * when the caps-ready callback arrives, so focus requests in between are dropped.
     */
    private var supportAutoFocus = false
    /**
     * Blocks a second toggle in switchCamera until onCaptureDevicePreviewStarted or a failed
     * preview start clears it.
     */
    private var isSwitchingCamera = false
    private var captureDeviceCapability: NvsStreamingContext.CaptureDeviceCapability? = null
    /**
     * Length of the clip in progress, as last reported by the duration callback. It is zeroed by
     * startRecording and appended to recordTimeList on stop.
     */
    private var eachRecordingVideoTime: Long = 0
    /**
     * Sum of kept clip durations in the callback's unit; the limit check adds the running clip to
     * it.
     */
    private var totalRecordingVideoTime: Long = 0
    private lateinit var captureSettingTable: Hashtable<String, Any>
    private val streamingContext: NvsStreamingContext by lazy { NvsStreamingContext.getInstance() }
    /**
     * Parallel to recordFileList: index i in both lists describes the same clip, so every add and
     * remove touches both.
     */
    private val recordTimeList = ArrayList<Long>()
    private val recordFileList = ArrayList<String>()
    private var curRecordVideoPath: String? = null
    override var videoOutputWidth = 720
    override var videoOutputHeight = 1280
    /**
     * Multiplied by 1000 in the limit check, so with 5*60*1000 recording stops once kept plus
     * running duration exceeds 300,000,000 callback units.
     */
    override var videoMaxDuration = 5 * 60 * 1000
    override var videoMinDuration = 3 * 1000

    override var key = "short_video"

    override val clipCount: Int
        get() = recordTimeList.size

    /**
     * Returns the live backing list, so callers see later additions and deletions.
     */
    override val clipFileList: List<String>
        get() = recordFileList

    /** Length of the kept clips together, in ms. */
    override val clipCountDuration: Int
        get() = (recordTimeList.sum() / 1000).toInt()

    /** Where the next clip is written. */
    fun setOutputFilePath2(filePath: String) {
        curRecordVideoPath = filePath
    }

    override fun init(displayView: SurfaceView, cameraType: Int) = initLiveWindow(displayView, cameraType)

    override fun setDisplayView(displayView: SurfaceView) = setLiveWindow(displayView)

    override fun <T> setLiveWindow(displayView: T) {
        // Unchecked cast: a view that is not an NvsLiveWindow throws ClassCastException here.
        this.liveWindow = displayView as NvsLiveWindow
        streamingContext.connectCapturePreviewWithLiveWindow(this.liveWindow)
    }

    override fun clearMusic() {
    }

    /**
     * Passes a zero-size rectangle at the tap point to the four-argument overload.
     */
    override fun setFocus(x: Float, y: Float) = setFocus(x, y, x, y)

    /** Stops the clip being shot without keeping it. */
    override fun cancelRecording() {
        // Discards the clip: unlike stopRecording, it adds neither the path nor the duration to
        // the lists or the total.
        if (isRecording) {
            streamingContext.stopRecording()
            isRecording = false
        }
    }

    override fun finishRecording() = stopRecording()

    /**
     * Registers an existing file as a clip of zero duration. Deleting it later leaves
     * totalRecordingVideoTime unchanged, and it never counts toward the limit.
     */
    override fun addChip(path: String) {
        recordFileList.add(path)
        recordTimeList.add(0L)
    }

    override fun addChips(pathLists: List<String>) = pathLists.forEach { addChip(it) }

    override fun deleteClip(index: Int) {
        // removeAt returns the removed duration, which is subtracted so the total stays equal to
        // the list's sum. An index out of range throws before either list changes.
        totalRecordingVideoTime -= recordTimeList.removeAt(index)
        recordFileList.removeAt(index)
    }

    override fun deleteClips() {
        // Removes the last clip until none remain, keeping both lists and the total in step.
        while (clipCount > 0) deleteClip()
    }

    override fun setMaxDuration(time: Long) {
    }

    override fun setZoom(scaleFactor: Float) {
    }

    override fun setMusic(path: String, startTime: Long, duration: Long) {
    }

    override fun setBeautyStatus(actived: Boolean, level: Int) {
    }

    override fun stopPreview() {
    }

    override fun switchCamera(): Int {
        if (!isSwitchingCamera) {
            // The new index is kept even if the preview then fails to start.
            currentDeviceIndex = if (currentDeviceIndex == 0) 1 else 0
            isSwitchingCamera = true

            // onCaptureDevicePreviewStarted normally clears the flag; clearing it here on failure
            // allows another attempt.
            if (!startCapturePreview(true)) isSwitchingCamera = false

        }
        // While a switch is already under way, the index is returned unchanged.
        return currentDeviceIndex
    }

    override fun <T> initLiveWindow(displayView: T, cameraType: Int) {
        this.liveWindow = displayView as NvsLiveWindow
        // startRecording reads captureSettingTable, which is lateinit, so calling it before init
        // throws.
        initCaptureData()
        initCaptureSetting()
        // With no camera, the window is stored but never connected to the preview.
        if(streamingContext.captureDeviceCount == 0){
            return
        }
        if (!streamingContext.connectCapturePreviewWithLiveWindow(this.liveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with live window!")
        }
    }

    private fun initCaptureData() {
        streamingContext.removeAllCaptureVideoFx()
        // Fades from opaque to transparent over 1000 ms and keeps the final frame.
        focusAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 1000
            fillAfter = true
        }
        canUseARFaceType = NvsStreamingContext.hasARModule()
    }

    private fun initCaptureSetting() {
        captureSettingTable = Hashtable<String, Any>().also {
            // Encoder settings passed as they are to every startRecording call.
            it["gopsize"] = 15
            it["bitrate"] = 5000000L
        }
    }

    private fun setCaptureViewEnable(enable: Boolean) {
    }

    private fun startCapturePreview(deviceChanged: Boolean): Boolean {
        Log.i(TAG, "startCapturePreview deviceChanged=$deviceChanged")
        val parameterSettingValues = ParameterSettingValues.instance()

        val captureResolutionGrade = parameterSettingValues.captureResolutionGrade

        // Restarts the preview only for a camera switch or when the engine state is anything but
        // 1. startPreview passes false, so an engine already in state 1 is left running.
        if (deviceChanged || getCurrentEngineState() != 1) {
            supportAutoFocus = false
            // 开始预览
            if (!streamingContext.startCapturePreview(currentDeviceIndex, captureResolutionGrade, 44, null)) {
                Log.e(TAG, "Failed to start capture preview!")
                return false
            }
        }
        return true
    }

    override fun getCurrentEngineState(): Int {
        return streamingContext.streamingEngineState
    }

    override fun release() {
        // Clearing the callbacks below keeps the engine from calling into this recorder after
        // release.
        streamingContext.removeAllCaptureVideoFx()
        streamingContext.stop()
        streamingContext.setCaptureDeviceCallback(null)

        streamingContext.setCaptureRecordingDurationCallback(null)
        streamingContext.setCaptureRecordingStartedCallback(null)

        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun deleteClip() {
        totalRecordingVideoTime -= recordTimeList.last()
        recordTimeList.removeLastOrNull()
        recordFileList.removeLastOrNull()
    }

    override fun startPreview() {
        try {
            // Engine exceptions are logged; setCaptureViewEnable(true) still runs after the catch.
            startCapturePreview(false)
        } catch (e: Exception) {
            Log.e(TAG, "startCapturePreviewException: " + e.message)
            setCaptureViewEnable(false)
        }
        setCaptureViewEnable(true)
    }

    override fun startRecording(outputPath: String) {
        if (!isRecording) {
            isRecording = true
            // Zeroed so that a clip stopped before any duration callback is stored with length 0.
            eachRecordingVideoTime = 0
            curRecordVideoPath = outputPath

            // A null or empty path clears the flag again and nothing is recorded.
            if (curRecordVideoPath.isNullOrEmpty()) {
                isRecording = false
                return
            }

            // the clip path is recorded once the recording stops
            if (!streamingContext.startRecording(curRecordVideoPath, 0, captureSettingTable)) {
                // If the engine refuses to start, the flag is cleared so stopRecording will not
                // add a clip.
                isRecording = false
                return
            }
        }
    }

    override fun setOutputFilePath(filePath: String) {

    }

    override fun stopRecording() {
        if (isRecording) {
            streamingContext.stopRecording()
            // Appends path and duration together so both lists keep the same length.
            curRecordVideoPath?.let {
                recordFileList.add(it)
                recordTimeList.add(eachRecordingVideoTime)
            }
            // Keeps the total equal to the summed durations, which the limit check relies on.
            totalRecordingVideoTime += eachRecordingVideoTime
            isRecording = false
        }
    }

    override fun isRecording(): Boolean {
        return isRecording
    }

    override fun setRecordingCallback(onRecordingCallback: MPVideoRecorder.OnRecordingCallback) {
        streamingContext.setCaptureDeviceCallback(object : NvsStreamingContext.CaptureDeviceCallback {
            override fun onCaptureDeviceCapsReady(captureDeviceIndex: Int) {
                Log.i(TAG, "采集设备预览准备完成: captureDeviceIndex = $captureDeviceIndex")
                // Caps for any other device, such as the camera just switched away from, are
                // ignored.
                if (captureDeviceIndex != currentDeviceIndex) {
                    return
                }
                updateSettingsWithCapability(captureDeviceIndex)
            }

            override fun onCaptureDevicePreviewResolutionReady(captureDeviceIndex: Int) {
                Log.i(TAG, "采集设备预览解析度准备完成: captureDeviceIndex = $captureDeviceIndex")
            }

            override fun onCaptureDevicePreviewStarted(captureDeviceIndex: Int) {
                Log.i(TAG, "采集设备预览开始: captureDeviceIndex = $captureDeviceIndex")
                // Ends the switch guard that switchCamera set.
                isSwitchingCamera = false
            }

            override fun onCaptureDeviceError(captureDeviceIndex: Int, errorCode: Int) {
                Log.i(TAG, "采集设备错误: captureDeviceIndex = $captureDeviceIndex, errorCode = $errorCode")
                onRecordingCallback.onError(errorCode)
            }

            override fun onCaptureDeviceStopped(captureDeviceIndex: Int) {
                Log.i(TAG, "采集设备停止: captureDeviceIndex = $captureDeviceIndex")
            }

            override fun onCaptureDeviceAutoFocusComplete(captureDeviceIndex: Int, isSucceeded: Boolean) {
                Log.i(TAG, "采集设备自动对焦完成: captureDeviceIndex = $captureDeviceIndex, succeeded = $isSucceeded")
            }

            override fun onCaptureRecordingFinished(captureDeviceIndex: Int) {
                Log.i(TAG, "采集录制完成: captureDeviceIndex = $captureDeviceIndex,本段视频录制时长: ${eachRecordingVideoTime / 1000} ms")
                // Reports the last stored duration divided by 1000 as the clip length.
                onRecordingCallback.onMaxDuration(eachRecordingVideoTime / 1000)
            }

            override fun onCaptureRecordingError(captureDeviceIndex: Int) {
                Log.i(TAG, "采集录制失败: captureDeviceIndex = $captureDeviceIndex")

            }
        })

        streamingContext.setCaptureRecordingDurationCallback { captureDeviceIndex, recordingDuration ->
            // 录制时长回调

            eachRecordingVideoTime = recordingDuration

            onRecordingCallback.onVideoClipProgress(recordingDuration / 1000)

            Log.d(TAG, """
                最大录制时长 = ${videoMaxDuration / 1000}s
                剩余时长 = ${(videoMaxDuration / 1000) - totalRecordingVideoTime / 1000000 - recordingDuration / 1000000}s
            """.trimIndent())

            // Example: with the default limit of 300000, the threshold is 300,000,000. A kept
            // total of 200,000,000 plus 100,000,001 reported exceeds it and stops recording.
            if (totalRecordingVideoTime + recordingDuration > videoMaxDuration * 1000) {
                Log.i(TAG, "达到最大录制时长，停止录制")
                // stopRecording saves the clip and clears isRecording, so further duration
                // callbacks cannot add it twice.
                stopRecording()
            }

        }

        streamingContext.setCaptureRecordingStartedCallback { captureDeviceIndex ->
            Log.i(TAG, "采集录制开始回调接口: captureDeviceIndex = $captureDeviceIndex")

        }
    }

    override fun setFocus(left: Float, top: Float, right: Float, bottom: Float) {
        // Requests before the caps-ready callback, or on devices without autofocus, are ignored.
        if (supportAutoFocus)
            streamingContext.startAutoFocus(RectF(left, top, right, bottom))
    }

    override fun applyFilter(pid: String) {
        removeAllFilterFx()
        if (pid.isNotEmpty()) {
            streamingContext.appendPackagedCaptureVideoFx(pid)
        }
    }

    private fun removeAllFilterFx() {
        val removeFxIndexList = ArrayList<Int>()
        // Indices are only collected here, because removing during the scan would shift later
        // entries.
        for (i in 0 until streamingContext.captureVideoFxCount) {
            val nvsCaptureVideoFx = streamingContext.getCaptureVideoFxByIndex(i)
            if (null != nvsCaptureVideoFx) {
                val captureVideoFxName = nvsCaptureVideoFx.builtinCaptureVideoFxName
                // Effects with no builtin name, or named Beauty, Face Effect or AR Scene, survive
                // a filter change.
                if (null == captureVideoFxName || captureVideoFxName == "Beauty" || captureVideoFxName == "Face Effect" || captureVideoFxName == "AR Scene") {
                    continue
                }
                removeFxIndexList.add(i)
                Log.e("===>","fx name: $captureVideoFxName")
            }
        }
        if (removeFxIndexList.isNotEmpty()) {
            // Removing from the highest index down leaves the lower collected indices valid.
            for (index in removeFxIndexList.size - 1 downTo 0) {
                streamingContext.removeCaptureVideoFx(removeFxIndexList[index])
            }
        }
    }

    /**
     * 获取采集设备能力，并更新是否支持自动对焦
     *
     */
    private fun updateSettingsWithCapability(captureDeviceIndex: Int) {
        // The capability is kept for the device just reported. If it is null, supportAutoFocus
        // keeps its current value.
        captureDeviceCapability = streamingContext.getCaptureDeviceCapability(captureDeviceIndex)
        if (null == captureDeviceCapability)
            return
        supportAutoFocus = captureDeviceCapability!!.supportAutoFocus
    }

    companion object {

        private const val TAG = "VeltaTixVideoRecorder"
    }

}
