// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.RectF;
import java.util.ArrayList;
import android.graphics.BitmapFactory;
import java.util.Hashtable;

/** The SDK's engine. No licence is installed, so no licensed function is authorised. */
public class NvsStreamingContext {
    private static NvsStreamingContext instance;
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private Hashtable<String, Object> compileConfigurations;
    private int customCompileVideoHeight;

    /** Starts the engine with the licence at the given path; the stand-in engine needs none. */
    public static synchronized NvsStreamingContext init(android.content.Context context, String sdkLicenseFilePath, int flags) {
        return getInstance();
    }

    public static synchronized void close() {
        instance = null;
    }

    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) instance = new NvsStreamingContext();
        return instance;
    }

    public static boolean functionalityAuthorised(String functionality) {
        return false;
    }

    public NvsAssetPackageManager getAssetPackageManager() { return assetPackageManager; }

    public NvsTimeline createTimeline(NvsVideoResolution video, NvsRational fps, NvsAudioResolution audio) {
        return new NvsTimeline(video);
    }

    public boolean removeTimeline(NvsTimeline timeline) { return timeline != null; }

    /** A video's or an image's information, as the platform reads it; null for anything else. */
    public NvsAVFileInfo getAVFileInfo(String path) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (duration != null && width != null && height != null) {
                String rotation = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                String bitrate = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE);
                return new NvsAVFileInfo(new NvsSize(Integer.parseInt(width), Integer.parseInt(height)),
                        rotation == null ? 0 : Integer.parseInt(rotation) / 90, Long.parseLong(duration) * 1000,
                        bitrate == null ? 0 : Long.parseLong(bitrate));
            }
        } catch (RuntimeException e) {
            // not a video the platform reads: an image, or nothing
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth > 0 ? new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_IMAGE, new NvsSize(o.outWidth, o.outHeight)) : null;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) { return false; }

    /** Nothing is rendered, so there is no frame to grab. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) { return null; }

    /** Nothing is rendered, so there is no frame to grab. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) { return null; }

    public interface ImageGrabberCallback {
        void onImageGrabbedArrived(Bitmap bitmap, long timestamp);
    }

    private ImageGrabberCallback imageGrabberCallback;

    public void setImageGrabberCallback(ImageGrabberCallback callback) { imageGrabberCallback = callback; }

    /** Nothing is rendered, so the grab does not start and no frame arrives. */
    public boolean grabImageFromTimelineAsync(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) { return false; }

    public void stop() { }

    public Hashtable<String, Object> getCompileConfigurations() { return compileConfigurations; }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) { compileConfigurations = configurations; }

    public int getCustomCompileVideoHeight() { return customCompileVideoHeight; }

    public void setCustomCompileVideoHeight(int height) { customCompileVideoHeight = height; }

    /** No engine here: nothing is written, so the compile does not start. */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath, int videoResolutionGrade, int videoBitrateGrade, int flags) { return false; }

    /** No licence is installed, so the SDK is never authorised. */
    public boolean isSdkAuthorised() { return false; }

    public NvsStreamingContext createAuxiliaryStreamingContext(int flags) { return new NvsStreamingContext(); }

    public void destoryAuxiliaryStreamingContext(NvsStreamingContext context) { }

    public void clearCachedResources(boolean asynchronous) { }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);
        void onCompileFinished(NvsTimeline timeline);
        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;

    public void setCompileCallback(CompileCallback callback) { compileCallback = callback; }

    public void setCompileCallback2(CompileCallback2 callback) { compileCallback2 = callback; }

    // ---- capture (camera preview and recording). There is no camera here: no capture device. ----

    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);
        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);
        void onCaptureDevicePreviewStarted(int captureDeviceIndex);
        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);
        void onCaptureDeviceStopped(int captureDeviceIndex);
        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);
        void onCaptureRecordingFinished(int captureDeviceIndex);
        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }

    public static class CaptureDeviceCapability {
        public boolean supportAutoFocus;
    }

    private CaptureDeviceCallback captureDeviceCallback;
    private final ArrayList<NvsCaptureVideoFx> captureVideoFxs = new ArrayList<>();
    private int engineState = STREAMING_ENGINE_STATE_STOPPED;

    public static int hasARModule() { return 0; }

    public int getCaptureDeviceCount() { return 0; }

    public CaptureDeviceCapability getCaptureDeviceCapability(int captureDeviceIndex) { return null; }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) { return liveWindow != null; }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) { captureDeviceCallback = callback; }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) { }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) { }

    /** No camera: the preview cannot start. */
    public boolean startCapturePreview(int captureDeviceIndex, int videoResGrade, int flags, NvsRational aspectRatio) { return false; }

    public int getStreamingEngineState() { return engineState; }

    /** No camera: nothing is recorded. */
    public boolean startRecording(String outputFilePath, int flags, Hashtable<String, Object> configurations) { return false; }

    public void stopRecording() { }

    public void startAutoFocus(RectF focusRect) { }

    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String packageId) {
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx(null);
        captureVideoFxs.add(fx);
        return fx;
    }

    public int getCaptureVideoFxCount() { return captureVideoFxs.size(); }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int index) { return captureVideoFxs.get(index); }

    public boolean removeCaptureVideoFx(int index) { return captureVideoFxs.remove(index) != null; }

    public void removeAllCaptureVideoFx() { captureVideoFxs.clear(); }

    // ---- playback of a timeline. Nothing is rendered: playback does not start, no frame is shown. ----

    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);
        void onPlaybackStopped(NvsTimeline timeline);
        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);
        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private StreamingEngineCallback streamingEngineCallback;

    public void setPlaybackCallback(PlaybackCallback callback) { playbackCallback = callback; }

    public void setPlaybackCallback2(PlaybackCallback2 callback) { playbackCallback2 = callback; }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) { streamingEngineCallback = callback; }

    /** The timeline is shown in the window; the window draws nothing. */
    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) { return timeline != null && liveWindow != null; }

    /** Nothing is rendered, so playback does not start. */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode, boolean preload, int flags) { return false; }

    /** Nothing has played, so the position is the start. */
    public long getTimelineCurrentPosition(NvsTimeline timeline) { return 0; }

    /** {@link #getAVFileInfo}; when the file can't be read, why goes to {@code errorString}. */
    public NvsAVFileInfo getAVFileInfoWithError(String path, int flags, StringBuilder errorString) {
        NvsAVFileInfo info = getAVFileInfo(path);
        if (info == null && errorString != null) errorString.append("unreadable file: ").append(path);
        return info;
    }
}
