// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

public class NvsAudioClip {
    private final String path;
    private boolean loop;

    NvsAudioClip(String path) {
        this.path = path;
    }

    public void setLoopAudio(boolean loop) { this.loop = loop; }
}
