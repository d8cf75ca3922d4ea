package com.zenretra.hads.ad.hrewardvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.zenretra.hads.net.request.HadsExtraKeys;

/** Plays a hads reward video full screen and tells the listener set before it starts. */
public class HadsRewardVideoAdActivity extends Activity {
    private static HadsRewardVideoListener listener;

    public static void setListener(HadsRewardVideoListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(new String(HadsExtraKeys.VIDEO_URL));
        VideoView video = new VideoView(this);
        setContentView(video);
        if (url == null || url.isEmpty()) {
            if (listener != null) listener.onVideoError("no video");
            finish();
            return;
        }
        video.setOnCompletionListener((MediaPlayer mp) -> {
            if (listener != null) listener.onVideoComplete();
        });
        video.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onVideoError("play error " + what);
            return true;
        });
        video.setVideoPath(url);
        video.start();
    }

    @Override
    protected void onDestroy() {
        if (listener != null) listener.onAdClosed();
        listener = null;
        super.onDestroy();
    }
}
