package com.eltator.ivwen.mplive.core;

/**
 * A past live's player as the playback screen drives it: start, pause (paused), stop, and the
 * playback's events through a {@link PlaybackListener}.
 */
public interface IMPLivePlayService {

    interface PlaybackListener {
        void onPlaybackStarted();

        void onNetworkError();

        void onPlaybackStopped();

        /** The position played, in seconds. */
        void onPlayProgress(int progress);

        void onPlaybackPrepared();

        void onSeekTo(int position);

        void onPlaybackEnded();
    }

    /** A null listener hears nothing any more. */
    void setListener(PlaybackListener listener);

    void start();

    void stop();

    boolean isPlaying();

    boolean isPaused();

    void setPaused(boolean paused);
}
