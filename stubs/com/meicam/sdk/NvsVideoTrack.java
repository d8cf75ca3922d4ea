// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import java.util.ArrayList;

public class NvsVideoTrack {
    private final ArrayList<NvsVideoClip> clips = new ArrayList<>();

    /** The stand-in reads no file, so an untrimmed clip's trim runs to the end of time. */
    public NvsVideoClip appendClip(String path) {
        return appendClip(path, 0, Long.MAX_VALUE);
    }

    public NvsVideoClip appendClip(String path, long trimIn, long trimOut) {
        NvsVideoClip clip = new NvsVideoClip(path, trimIn, trimOut);
        clips.add(clip);
        return clip;
    }

    public NvsVideoClip getClipByIndex(int index) { return index < clips.size() ? clips.get(index) : null; }

    public boolean removeAllClips() { clips.clear(); return true; }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) { }

    public NvsTimelineVideoFx addPackagedTrackVideoFx(long inPoint, long duration, String packageId) { return new NvsTimelineVideoFx(); }

    public int getClipCount() { return clips.size(); }

    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) { return null; }

    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String name) { return null; }

    /** Nothing is drawn, so no caption is kept. */
    public Object addCaption(String text, long inPoint, long duration, String captionStylePackageId) { return null; }

    public boolean changeOutPoint(int clipIndex, long newOutPoint) { return clipIndex < clips.size(); }
}
