// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import java.util.ArrayList;

/** Tracks of clips; this stand-in keeps them but never plays or renders them, so its length is 0. */
public class NvsTimeline {
    private final ArrayList<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final ArrayList<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final NvsVideoResolution videoRes;

    NvsTimeline(NvsVideoResolution videoRes) { this.videoRes = videoRes; }

    public NvsVideoResolution getVideoRes() { return videoRes; }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack t = new NvsVideoTrack();
        videoTracks.add(t);
        return t;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack t = new NvsAudioTrack();
        audioTracks.add(t);
        return t;
    }

    public long getDuration() { return 0; }

    public int getVideoTrackCount() { return videoTracks.size(); }

    public NvsVideoTrack getVideoTrackByIndex(int index) { return index < videoTracks.size() ? videoTracks.get(index) : null; }

    public int getAudioTrackCount() { return audioTracks.size(); }

    public NvsAudioTrack getAudioTrackByIndex(int index) { return index < audioTracks.size() ? audioTracks.get(index) : null; }

    public boolean addWatermark(String watermarkFilePath, int displayWidth, int displayHeight, float opacity, int position, int marginX, int marginY) { return false; }

    public void deleteWatermark() { }

    /** This stand-in lays no stickers on a timeline, so there is no first one. */
    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() { return null; }

    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) { return null; }

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String builtinName) { return new NvsTimelineVideoFx(); }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String packageId) { return new NvsTimelineVideoFx(); }
}
