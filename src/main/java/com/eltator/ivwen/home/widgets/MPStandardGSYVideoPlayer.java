package com.eltator.ivwen.home.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's standard player view: the library's standard player that carries the data of the card
 * it plays (copied to its full-screen copy) and hides its play overlay once the video plays.
 */
public class MPStandardGSYVideoPlayer extends StandardGSYVideoPlayer {
    private JSONObject dataJSONObject;

    public MPStandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public MPStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A player made with fullFlag is the full-screen copy of another one. */
    public MPStandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
    }

    public JSONObject getDataJSONObject() {
        return dataJSONObject;
    }

    public void setDataJSONObject(JSONObject dataJSONObject) {
        this.dataJSONObject = dataJSONObject;
    }

    /** The cover and the start button over the picture go once it plays. */
    protected void hidePlayOverlay() {
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        hidePlayOverlay();
    }
}
