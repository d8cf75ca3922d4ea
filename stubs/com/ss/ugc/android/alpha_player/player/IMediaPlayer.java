// Stands in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player, not served by Maven Central): the media player that a controller drives.
package com.ss.ugc.android.alpha_player.player;

import android.view.Surface;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        void onError(int what, int extra, String desc);
    }

    void initMediaPlayer() throws Exception;

    void setSurface(Surface surface);

    void setDataSource(String dataPath) throws Exception;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void setLooping(boolean looping);

    void setScreenOnWhilePlaying(boolean onWhilePlaying);

    void setOnCompletionListener(OnCompletionListener completionListener);

    void setOnPreparedListener(OnPreparedListener preparedListener);

    void setOnErrorListener(OnErrorListener errorListener);

    String getPlayerType();
}
