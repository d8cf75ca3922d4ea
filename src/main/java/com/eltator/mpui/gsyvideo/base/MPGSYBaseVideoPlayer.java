package com.eltator.mpui.gsyvideo.base;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's base of its player views, on the GSYVideoPlayer stand-in's standard player. A player
 * made with fullFlag is the full-screen copy of another one and starts in full-screen state.
 */
public class MPGSYBaseVideoPlayer extends StandardGSYVideoPlayer {
    public MPGSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public MPGSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPGSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag != null && fullFlag);
    }
}
