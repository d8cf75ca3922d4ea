package com.eltator.ivwen.home.watch.view

import android.content.Context
import android.util.AttributeSet
import com.eltator.ivwen.home.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** The player of one page of the watch screen: the work's video over the whole page. */
class VideoWatchPlayer : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.view_video_watch_player

    /** Starts preparing the video set up last, unless it is already preparing or playing. */
    fun preparePlay() {
        if (currentState == -1 || currentState == CURRENT_STATE_NORMAL) startPlayLogic()
    }
}
