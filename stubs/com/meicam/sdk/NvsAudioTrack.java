// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import java.util.ArrayList;

public class NvsAudioTrack {
    private final ArrayList<NvsAudioClip> clips = new ArrayList<>();

    public NvsAudioClip appendClip(String path) {
        NvsAudioClip clip = new NvsAudioClip(path);
        clips.add(clip);
        return clip;
    }

    public NvsAudioClip appendClip(String path, long trimIn, long trimOut) {
        return appendClip(path);
    }

    public boolean removeAllClips() { clips.clear(); return true; }

    public NvsAudioClip addClip(String path, long inPoint, long trimIn, long trimOut) { return appendClip(path); }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) { }
}
