// Stands in for Tencent LiteAV / TRTC (com.tencent.liteav:LiteAVSDK, a closed SDK with native code, not used here): the real-time room (push, co-host, remote views). There is no network service here: entering a room
// answers onEnterRoom with a negative result (not entered), leaving answers onExitRoom(0); the rest keeps state.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    /** The result onEnterRoom gives: the room could not be entered (no live service). */
    public static final long ENTER_ROOM_FAILED = -1;

    private static TRTCCloud instance;

    private TRTCCloudListener listener;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private TRTCCloudListener.TRTCVideoRenderListener localRenderListener;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private int role = TRTCCloudDef.TRTCRoleAudience;
    private boolean inRoom;
    private boolean previewing;
    private boolean audioStarted;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        inRoom = false;
        if (listener != null) listener.onEnterRoom(ENTER_ROOM_FAILED);
    }

    public void exitRoom() {
        boolean was = inRoom;
        inRoom = false;
        if (listener != null) listener.onExitRoom(0);
    }

    public void switchRole(int role) {
        this.role = role;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        previewing = true;
    }

    public void stopLocalPreview() {
        previewing = false;
    }

    public void startLocalAudio() {
        audioStarted = true;
    }

    public void stopLocalAudio() {
        audioStarted = false;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void stopAllRemoteView() {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        localRenderListener = listener;
        return 0;
    }

    public String callExperimentalAPI(String jsonStr) {
        return null;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public void enableAudioEarMonitoring(boolean enable) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void setGSensorMode(int mode) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void setAudioQuality(int quality) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setVideoMuteImage(Bitmap image, int fps) {
    }

    public void setAudioCaptureVolume(int volume) {
    }

    public void switchCamera() {
    }

    private boolean videoEncoderMirror;

    public void setVideoEncoderMirror(boolean mirror) {
        videoEncoderMirror = mirror;
    }

    /** Whether the pushed picture is mirrored (what the audience sees). */
    public boolean isVideoEncoderMirror() {
        return videoEncoderMirror;
    }

    public void setLocalViewMirror(int mirrorType) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalViewFillMode(int mode) {
    }
}
