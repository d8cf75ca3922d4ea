// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import java.util.ArrayList;

public class NvsVideoClip {
    private final String path;
    private final ArrayList<NvsVideoFx> fxs = new ArrayList<>();

    private final long trimIn;
    private final long trimOut;

    NvsVideoClip(String path, long trimIn, long trimOut) {
        this.path = path;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public long getTrimIn() { return trimIn; }

    public long getTrimOut() { return trimOut; }

    public String getFilePath() { return path; }

    private int imageMotionMode;
    private int sourceBackgroundMode;

    public int getImageMotionMode() { return imageMotionMode; }

    public void setImageMotionMode(int mode) { imageMotionMode = mode; }

    public void setImageMotionAnimationEnabled(boolean enabled) {}

    public int getSourceBackgroundMode() { return sourceBackgroundMode; }

    public void setSourceBackgroundMode(int mode) { sourceBackgroundMode = mode; }

    public NvsVideoFx appendBuiltinFx(String name) {
        NvsVideoFx fx = new NvsVideoFx(name);
        fxs.add(fx);
        return fx;
    }

    /** This stand-in plays nothing: every clip stands at 0 with no length. */
    public long getInPoint() { return 0; }

    public long getOutPoint() { return 0; }
}
