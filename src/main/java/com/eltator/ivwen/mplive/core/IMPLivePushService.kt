package com.eltator.ivwen.mplive.core

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.IMPLiveEffectHandler
import com.umeng.apm.monitor.MPLivePusher

/**
 * The anchor's (or a co-host's) pusher: the local camera preview and stream, the remote streams
 * of the other co-hosts, background music and the video settings. Room and network events go to
 * [eventListener]. The screens drive it under its short names ([MPLivePusher]), which lead to the
 * members below.
 */
interface IMPLivePushService : MPLivePusher {

    /** What happens in the room the stream is pushed into. */
    interface EventListener {
        fun onRoomEntered(result: String)
        fun onRoomExited(reason: String)
        fun onError(code: Int, message: String?, extra: Bundle?)
        fun onNetworkQualityPoor()
        fun onConnectionLost()
        fun onConnectionRecovery()
        /** The voice level of each user in the room, by user id. */
        fun onUserVoiceVolume(apiName: String, volumes: HashMap<String, Int>)
        fun onRemoteUserEnter(userId: String)
        fun onRemoteUserLeave(userId: String)
        fun onRecvCustomCmdMsg(userId: String, cmdId: Int, seq: Int, message: String)
    }

    /** The progress of one piece of background music. */
    interface BGMPlayObserver {
        fun onStart(id: Int, errCode: Int)
        fun onPlayProgress(id: Int, progressMs: Long, durationMs: Long)
        fun onComplete(id: Int, errCode: Int)
    }

    var muteLocalVideoStream: Boolean
    var effectHandler: IMPLiveEffectHandler?
    var enableAudioEarMonitoring: Boolean
    var eventListener: EventListener?

    /** Calls an SDK function by name, with its argument. */
    fun callSDKFunctionAPI(apiName: String, state: Any?)
    fun setEmptyImage(bitmap: Bitmap)
    fun startRemoteStream(endPoint: String, videoView: View)
    fun stopRemoteStream(endPoint: String)
    fun startPlayBGM(path: String, id: Int, isPublish: Boolean)
    fun stopPlayBGM(id: Int)
    fun pausePlayBGM(id: Int)
    fun resumePlayBGM(id: Int)
    fun clearAllBGM()
    fun setBGMPlayObserver(id: Int, observer: BGMPlayObserver)
    fun setMusicVolume(volume: Int)
    fun setAudioCaptureVolume(volume: Int)
    fun setVideoQuality(quality: Int)
    fun switchCamera()
    fun setMirror(enable: Boolean)
    fun setRenderRotation(rotation: Int)
    fun startPreviewLocalStream(view: View)
    fun stopPreviewLocalStream()
    fun startLocalStream(endPoint: String)
    fun stopLocalStream()
    fun release()

    override fun setPushParams(params: JSONObject) = callSDKFunctionAPI("setPushParams", params)
    override fun a(apiName: String) = callSDKFunctionAPI(apiName, null)
    override fun a(apiName: String, state: Any?) = callSDKFunctionAPI(apiName, state)
    override fun setVideoRenderListener(listener: IMPLiveEffectHandler?) {
        effectHandler = listener
    }
    override fun setLogLevel(level: Int) = callSDKFunctionAPI("setLogLevel", level)
    override fun f() = release()

    override fun setEventListener(listener: MPLivePusher.d?) {
        eventListener = if (listener == null) null else object : EventListener {
            override fun onRoomEntered(result: String) = listener.a(result)
            override fun onRoomExited(reason: String) = listener.d(reason)
            override fun onError(code: Int, message: String?, extra: Bundle?) = listener.a(code, message, extra)
            override fun onNetworkQualityPoor() = listener.b()
            override fun onConnectionLost() = listener.a()
            override fun onConnectionRecovery() = listener.c()
            override fun onUserVoiceVolume(apiName: String, volumes: HashMap<String, Int>) = listener.a(apiName, volumes)
            override fun onRemoteUserEnter(userId: String) = listener.c(userId)
            override fun onRemoteUserLeave(userId: String) = listener.b(userId)
            override fun onRecvCustomCmdMsg(userId: String, cmdId: Int, seq: Int, message: String) =
                listener.a(userId, cmdId, seq, message)
        }
    }
}
