// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** The SDK's engine. No licence is installed, so no licensed function is authorised. */
public class NvsStreamingContext {
    private static NvsStreamingContext instance;
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();

    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) instance = new NvsStreamingContext();
        return instance;
    }

    public static boolean functionalityAuthorised(String functionality) {
        return false;
    }

    public NvsAssetPackageManager getAssetPackageManager() { return assetPackageManager; }

    public NvsTimeline createTimeline(NvsVideoResolution video, NvsRational fps, NvsAudioResolution audio) {
        return new NvsTimeline();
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
}
