// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.util.Hashtable;

/** The SDK's engine. No licence is installed, so no licensed function is authorised. */
public class NvsStreamingContext {
    private static NvsStreamingContext instance;
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private Hashtable<String, Object> compileConfigurations;
    private int customCompileVideoHeight;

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

    /** Image files only: their type and size; null for anything else. */
    public NvsAVFileInfo getAVFileInfo(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth > 0 ? new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_IMAGE, new NvsSize(o.outWidth, o.outHeight)) : null;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) { return false; }

    /** Nothing is rendered, so there is no frame to grab. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) { return null; }

    public void stop() { }

    public Hashtable<String, Object> getCompileConfigurations() { return compileConfigurations; }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) { compileConfigurations = configurations; }

    public int getCustomCompileVideoHeight() { return customCompileVideoHeight; }

    public void setCustomCompileVideoHeight(int height) { customCompileVideoHeight = height; }

    /** No engine here: nothing is written, so the compile does not start. */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath, int videoResolutionGrade, int videoBitrateGrade, int flags) { return false; }
}
