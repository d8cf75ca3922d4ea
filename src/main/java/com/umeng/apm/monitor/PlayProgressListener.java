package com.umeng.apm.monitor;

/** The video player's play progress callback (its GSY player reports through it while playing). */
public interface PlayProgressListener {
    /**
     * @param progress         percent played
     * @param secProgress      percent buffered
     * @param currentPosition  position in ms
     * @param duration         length in ms
     */
    void a(int progress, int secProgress, int currentPosition, int duration);
}
