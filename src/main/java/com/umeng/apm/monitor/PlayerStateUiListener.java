package com.umeng.apm.monitor;

/**
 * Told when a video player's UI state changes (normal, preparing, playing, paused, completed, error).
 */
public interface PlayerStateUiListener {
    void a(int state);
}
