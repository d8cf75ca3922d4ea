package com.eltator.mpui.gsyvideo.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A player view of the app on the shared player (MPShortVideoPlayer and MPBaseVideoPlayer build
 * their controls on it).
 */
public class MPGSYVideoPlayer extends MPGSYBaseVideoPlayer {
    public MPGSYVideoPlayer(Context context) {
        super(context);
    }

    public MPGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }
}
