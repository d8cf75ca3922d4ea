/*
 * Adapts a Tencent TRTC cloud object to the IMPLivePushService interface, so a host can preview
 * and publish local camera and microphone, watch remote users and play background music in a room.
 * Construction applies fixed encoder, QoS, audio and mirror settings. The caller then previews
 * with startPreviewLocalStream, joins a room by passing an encoded URI to startLocalStream, and
 * leaves with stopLocalStream or release. SDK callbacks come through one TRTCCloudListener,
 * installed by the eventListener setter, and go to whatever eventListener holds when they fire.
 * bgmList and userVoiceVolumes carry state between calls: the tracks this class started, and the
 * last volume seen per user.
 */
package com.eltator.ivwen.mplive.core.services

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.IMPLiveEffectHandler
import com.eltator.ivwen.mplive.core.IMPLivePushService
import com.tencent.liteav.audio.TXAudioEffectManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.bct

class TXMPLivePusher(private val activity: Activity) : IMPLivePushService {
    companion object {
        const val TAG = "TXLivePusher"
    }

    /**
     * Obtained through sharedInstance, so every setting below changes the SDK's shared object
     * rather than a copy owned by this pusher.
     */
    private var trtcCloud = TRTCCloud.sharedInstance(activity.applicationContext)
    /**
     * The setter passes each new value straight to the SDK; stopPreviewLocalStream resets it to
     * false through this same setter.
     */
    override var muteLocalVideoStream = false
        set(value) {
            field = value
            trtcCloud.muteLocalVideo(value)
        }

    // 要求必须是 TRTCVideoRenderListener
    override var effectHandler: IMPLiveEffectHandler? = null
        set(value) {
            // Any value that is not a TRTCVideoRenderListener, null included, is ignored: the
            // field keeps its previous handler and the SDK is left untouched.
            if (value is TRTCCloudListener.TRTCVideoRenderListener) {
                field = value
                //listener 必须是 TRTCCloudListener.TRTCVideoRenderListener
                trtcCloud.setLocalVideoRenderListener(
                    2,
                    3,
                    value
                )
                // Sends the JSON {"api":"setCustomRenderMode","params":{"mode":1}} through the
                // SDK's experimental entry point.
                trtcCloud.callExperimentalAPI(JSONObject().apply {
                    this["api"] = "setCustomRenderMode"
                    this["params"] = JSONObject().apply {
                        this["mode"] = 1
                    }
                }.toJSONString())

                // Built-in beauty, whitening and sharpness are turned off whenever a custom
                // handler is installed, and nothing in this class turns them back on.
                trtcCloud.beautyManager.setBeautyLevel(0f)//美颜
                trtcCloud.beautyManager.setWhitenessLevel(0f)//美白
                trtcCloud.beautyManager.enableSharpnessEnhancement(false)//腾讯滤镜
            }
        }

    /**
     * Applied immediately, and applied again by startPreviewLocalStream so the current value holds
     * once the preview starts.
     */
    override var enableAudioEarMonitoring = false
        set(value) {
            field = value
            trtcCloud.enableAudioEarMonitoring(value)
        }

    override var eventListener: IMPLivePushService.EventListener? = null
        set(value) {
            field = value
            // Each assignment installs a fresh SDK listener; its callbacks read eventListener when
            // they fire, so assigning null leaves a listener that forwards nothing.
            trtcCloud.setListener(object : TRTCCloudListener() {
                override fun onEnterRoom(l: Long) {
                    AppLog.c("TXLivePusher", "$l")
                    // The SDK's numeric result is passed on as a string.
                    eventListener?.onRoomEntered("$l")
                }

                override fun onExitRoom(i: Int) {
                    AppLog.c("TXLivePusher", "$i")
                    // The exit reason is only logged; the event listener always receives an empty
                    // string.
                    eventListener?.onRoomExited("")
                }

                override fun onError(i: Int, s: String?, bundle: Bundle?) {
                    eventListener?.onError(i, s, bundle)
                }

                override fun onNetworkQuality(
                    trtcQuality: TRTCCloudDef.TRTCQuality?,
                    arrayList: ArrayList<TRTCCloudDef.TRTCQuality>?
                ) {
                    trtcQuality?.let {
                        // Only quality values 3 to 6 raise onNetworkQualityPoor. Every other
                        // value, including null, reports nothing.
                        if (it.quality in 3..6)
                            eventListener?.onNetworkQualityPoor()
                    }
                }

                override fun onConnectionLost() {
                    eventListener?.onConnectionLost()
                }

                override fun onConnectionRecovery() {
                    eventListener?.onConnectionRecovery()
                }

                override fun onUserVoiceVolume(
                    userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?,
                    i: Int
                ) {
                    AppLog.c(
                        "TXLivePusher",
                        userVolumes?.joinToString { volumeInfo ->
                            Pair(volumeInfo.userId, volumeInfo.volume).toString()
                        }
                    )
                    // Every known user is reset to 0 before this round is applied, so users
                    // missing from the callback report silence. For example, {a=40, b=10} followed
                    // by a callback holding only b=30 gives {a=0, b=30}.
                    for (entry in userVoiceVolumes) {
                        entry.setValue(0)
                    }
                    userVolumes?.let { volumes ->
                        volumes.forEach { trtcVolumeInfo ->
                            trtcVolumeInfo.userId.also { userVoiceVolumes[it] = trtcVolumeInfo.volume }
                        }
                        // The listener gets the live map itself, which keeps every user ever seen.
                        // A null list still zeroes the map but reports nothing.
                        eventListener?.onUserVoiceVolume("onUserVoiceVolume", userVoiceVolumes)
                    }
                }

                override fun onRemoteUserEnterRoom(userId: String?) {
                    // Events with a null user id are dropped.
                    if (eventListener != null && userId != null) {
                        eventListener?.onRemoteUserEnter(userId)
                    }
                }

                override fun onRemoteUserLeaveRoom(s: String?, i: Int) {
                    if (eventListener != null && s != null) {
                        eventListener?.onRemoteUserLeave(s)
                    }
                }

                override fun onUserVideoAvailable(userId: String?, available: Boolean) {
                    AppLog.c("TXLivePusher", "$userId:$available")
                }

                override fun onRecvCustomCmdMsg(
                    s: String?,
                    i: Int,
                    i1: Int,
                    bytes: ByteArray?
                ) {
                    if (eventListener != null && s != null && bytes != null)
                        // Kotlin's String(ByteArray) decodes the payload as UTF-8; a null sender
                        // or payload drops the message.
                        eventListener?.onRecvCustomCmdMsg(s, i, i1, String(bytes))
                }
            })
        }

    /**
     * Holds the view last given to startPreviewLocalStream.
     */
    private var localVideoView: TXCloudVideoView? = null
    /**
     * Tracks the current mirror state so switchCamera can invert it.
     */
    private var mirrorEnabled = true
    /**
     * Music params keyed by music id. An entry stays until stopPlayBGM or clearAllBGM removes it,
     * even after the track finishes.
     */
    private val bgmList = SparseArray<TXAudioEffectManager.AudioMusicParam>()
    /**
     * Last reported volume per user id. Entries are zeroed but never removed.
     */
    private val userVoiceVolumes = HashMap<String, Int>()

    init {
        // Property initializers run before this block, so trtcCloud already holds the shared
        // instance when initTXSDK runs.
        initTXSDK()
    }

    private fun initTXSDK() {
        trtcCloud = TRTCCloud.sharedInstance(activity.applicationContext)
        // Same encoder values as quality tier 3 in setVideoQuality, so a new pusher starts at that
        // tier.
        TRTCCloudDef.TRTCVideoEncParam().apply {
            videoResolution = 112
            videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            videoFps = 20//指定采集和编码的帧率
            videoBitrate = 4000//指定视频画面的编码码率
            minVideoBitrate = 1500//指定视频画面的最小码率
        }.also(trtcCloud::setVideoEncoderParam)

        //关闭采集I420视频旋转
        trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE)
        //启动 QOS 流控控制
        trtcCloud.setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam().apply {
            preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH
            controlMode = 1
        })
        trtcCloud.setAudioQuality(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC) // high quality

        // Turns on mirroring for both the encoded stream and the local view, and records it in
        // mirrorEnabled.
        setMirror(true)
    }


    override fun callSDKFunctionAPI(apiName: String, state: Any?) {
        // Unknown API names do nothing. The state argument is not used for volume evaluation,
        // which is always enabled with 300.
        when (apiName) {
            "enableAudioVolumeEvaluation" ->
                trtcCloud.enableAudioVolumeEvaluation(300)
            "enableAudioANS" ->
                if (state is JSONObject) {
                    // Wraps the caller's JSON as {"api":"enableAudioANS","params":state}; a state
                    // that is not a JSONObject is ignored.
                    val params = JSONObject()
                    params["api"] = "enableAudioANS"
                    params["params"] = state
                    trtcCloud.callExperimentalAPI(params.toJSONString())
                }
        }

    }

    override fun setEmptyImage(bitmap: Bitmap) {
        trtcCloud.setVideoMuteImage(bitmap, 5)
    }

    override fun startRemoteStream(endPoint: String, videoView: View) {
        // Views of any other type are ignored silently.
        if (videoView is TXCloudVideoView) {
            trtcCloud.startRemoteView(endPoint, videoView)
        }
    }

    override fun stopRemoteStream(endPoint: String) {
        trtcCloud.stopRemoteView(endPoint)
    }

    override fun startPlayBGM(path: String, id: Int, isPublish: Boolean) {
        val bgmParamM = TXAudioEffectManager.AudioMusicParam(
            id,
            path
        )
        bgmParamM.publish = isPublish
        // Starting a track with an id already in use replaces that id's entry.
        bgmList.put(id, bgmParamM)
        trtcCloud.audioEffectManager.startPlayMusic(bgmParamM)
    }

    override fun stopPlayBGM(id: Int) {
        // Ids this class did not start are ignored here and in pause and resume.
        if (bgmList.indexOfKey(id) >= 0) {
            trtcCloud.audioEffectManager.stopPlayMusic(id)
            bgmList.remove(id)
        }
    }

    override fun pausePlayBGM(id: Int) {
        if (bgmList.indexOfKey(id) >= 0) {
            // Pausing keeps the entry, so resumePlayBGM can still find the id.
            trtcCloud.audioEffectManager.pausePlayMusic(id)
        }
    }

    override fun resumePlayBGM(id: Int) {
        if (bgmList.indexOfKey(id) >= 0) {
            trtcCloud.audioEffectManager.resumePlayMusic(id)
        }
    }

    override fun clearAllBGM() {
        // Every registered id is stopped before the map is emptied.
        for (i in 0 until bgmList.size()) {
            trtcCloud.audioEffectManager.stopPlayMusic(bgmList.keyAt(i))
        }
        bgmList.clear()
    }

    override fun setBGMPlayObserver(id: Int, observer: IMPLivePushService.BGMPlayObserver) {
        // 将 SDK 的播放回调转发给 observer
        trtcCloud.audioEffectManager.setMusicObserver(id, object : TXAudioEffectManager.TXMusicPlayObserver {
            override fun onStart(musicId: Int, errCode: Int) {
                observer.onStart(musicId, errCode)
            }

            override fun onPlayProgress(musicId: Int, curPtsMS: Long, durationMS: Long) {
                observer.onPlayProgress(musicId, curPtsMS, durationMS)
            }

            override fun onComplete(musicId: Int, errCode: Int) {
                observer.onComplete(musicId, errCode)
            }
        })
    }

    override fun setMusicVolume(volume: Int) {
        trtcCloud.audioEffectManager.setAllMusicVolume(volume)
    }

    override fun setAudioCaptureVolume(volume: Int) {
        trtcCloud.setAudioCaptureVolume(volume)
    }

    override fun setVideoQuality(quality: Int) {
        val param = TRTCCloudDef.TRTCVideoEncParam()
        // Tiers 1 to 5 raise bitrate step by step. Tier 5 keeps tier 4's resolution but moves to
        // 25 fps with a 5000 minimum bitrate.
        when (quality) {
            1 -> {
                param.videoResolution = 108
                param.videoFps = 20//指定采集和编码的帧率
                param.videoBitrate = 1000//指定视频画面的编码码率
                param.minVideoBitrate = 400//指定视频画面的最小码率
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
            2 -> {
                param.videoResolution = 110
                param.videoFps = 20//指定采集和编码的帧率
                param.videoBitrate = 2000//指定视频画面的编码码率
                param.minVideoBitrate = 500//指定视频画面的最小码率
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
            3 -> {
                param.videoResolution = 112
                param.videoFps = 20//指定采集和编码的帧率
                param.videoBitrate = 4000//指定视频画面的编码码率
                param.minVideoBitrate = 1500//指定视频画面的最小码率
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
            4 -> {
                param.videoResolution = 114
                param.videoFps = 20//指定采集和编码的帧率
                param.videoBitrate = 6000//指定视频画面的编码码率
                param.minVideoBitrate = 3000//指定视频画面的最小码率
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
            5 -> {
                param.videoResolution = 114
                param.videoFps = 25//指定采集和编码的帧率
                param.videoBitrate = 6000//指定视频画面的编码码率
                param.minVideoBitrate = 5000//指定视频画面的最小码率
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
            else -> {
                // Any value outside 1 to 5 gets tier 2's settings.
                param.videoResolution = 110
                param.videoFps = 20//指定采集和编码的帧率
                param.videoBitrate = 2000//指定视频画面的编码码率
                param.minVideoBitrate = 500//指定视频画面的最小码率
                param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            }
        }
        trtcCloud.setVideoEncoderParam(param)
    }

    override fun switchCamera() {
        trtcCloud.switchCamera()
        // Inverts the mirror on every switch: starting from true, the first switch gives false and
        // the second gives true again.
        setMirror(!mirrorEnabled)
    }

    override fun setMirror(enable: Boolean) {
        mirrorEnabled = enable
        trtcCloud.setVideoEncoderMirror(mirrorEnabled)
        trtcCloud.setLocalViewMirror(if (mirrorEnabled) TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE else TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE)
    }

    override fun setRenderRotation(rotation: Int) {
        trtcCloud.setLocalViewRotation(
            when (rotation) {
                // Only exactly 90, 180 and 270 map to a rotation; any other value, such as -90 or
                // 360, falls back to 0.
                90 -> TRTCCloudDef.TRTC_VIDEO_ROTATION_90
                180 -> TRTCCloudDef.TRTC_VIDEO_ROTATION_180
                270 -> TRTCCloudDef.TRTC_VIDEO_ROTATION_270
                else -> TRTCCloudDef.TRTC_VIDEO_ROTATION_0
            }
        )
    }

    override fun startPreviewLocalStream(view: View) {
        if (view is TXCloudVideoView) {
            localVideoView = view
            trtcCloud.setLocalViewFillMode(0)
            trtcCloud.enableAudioEarMonitoring(enableAudioEarMonitoring)
            // Switches to the anchor role before starting camera and microphone;
            // stopPreviewLocalStream switches back to audience.
            trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor)
            trtcCloud.startLocalPreview(true, localVideoView ?: throw NullPointerException("TXCloudVideoView"))//启动本地视频的预览
            trtcCloud.startLocalAudio()
        }
    }

    override fun stopPreviewLocalStream() {
        // Goes through the property setter, so the SDK also unmutes local video.
        muteLocalVideoStream = false
        trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAudience)
        trtcCloud.stopLocalAudio()
        trtcCloud.stopLocalPreview()
    }

    override fun startLocalStream(endPoint: String) {
        val url = Uri.parse(endPoint)
        val params = TRTCCloudDef.TRTCParams()
        // Without aid or a last path segment, no room is entered and nothing is reported.
        url.getQueryParameter("aid")?.let {
            // A non-numeric aid or room id makes Integer.parseInt throw; unlike scene, it is not
            // caught here.
            params.sdkAppId = Integer.parseInt(it) //得到腾讯云分配的appId
            params.userId = bct.a().i()
            // 得到腾讯云分配的房间号
            url.lastPathSegment?.let { roomId ->
                params.roomId = Integer.parseInt(roomId)
                params.userSig = url.getQueryParameter("sig")
                val sid = url.getQueryParameter("sid")
                // streamId is set only when sid is present and non-empty.
                if (!TextUtils.isEmpty(sid)) {
                    params.streamId = sid
                }
                val scene = url.getQueryParameter("scene")
                // A missing, empty or non-numeric scene falls back to TRTC_APP_SCENE_LIVE; for
                // example, scene=bad enters as live.
                trtcCloud.enterRoom(params, if (!TextUtils.isEmpty(scene))
                    try {
                        scene?.toInt() ?: TRTCCloudDef.TRTC_APP_SCENE_LIVE
                    } catch (e: Exception) {
                        TRTCCloudDef.TRTC_APP_SCENE_LIVE
                    }
                else TRTCCloudDef.TRTC_APP_SCENE_LIVE)
            }
        }
    }

    override fun stopLocalStream() {
        // Music is stopped and remote views are closed before the room is left.
        clearAllBGM()
        trtcCloud.stopAllRemoteView()
        trtcCloud.exitRoom()
    }

    override fun release() {
        stopPreviewLocalStream()
        stopLocalStream()
        // The SDK listener is detached last, after preview and room have been stopped.
        trtcCloud.setListener(null)
    }
}
