package com.eltator.ivwen.home.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;
import com.eltator.mpui.gsyvideo.base.MPGSYBaseVideoPlayer;

/**
 * The app's standard player view: the app's base player that carries the data of the card it
 * plays (copied to its full-screen copy) and hides its play overlay once the video plays.
 */
public class MPStandardGSYVideoPlayer extends MPGSYBaseVideoPlayer {
    private JSONObject dataJSONObject;

    public MPStandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public MPStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPStandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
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
