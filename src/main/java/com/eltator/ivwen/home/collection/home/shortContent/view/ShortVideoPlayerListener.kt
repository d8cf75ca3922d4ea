/*
 * Handles the video player callbacks for one feed card. Play, pause and auto-complete each pass
 * the card's "mask_id" and the player to CommonShortContentVideoHelper.updateMaskRecord, with true
 * only when playback is really running. Progress callbacks copy their values into that helper.
 * Fullscreen, pause and error callbacks pass a "video" category, an event name and a JSON string
 * to GrowthEventTracker. Auto-complete can also restart the stay count, which is shared with
 * StayCountObserver through the same helper.
 */
package com.eltator.ivwen.home.collection.home.shortContent.view

import android.app.Activity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.ui.FeedCardVideoPlayerNew
import com.eltator.mpui.gsyvideo.MPBaseVideoPlayer
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

class ShortVideoPlayerListener(
    private val maskObject: JSONObject,
    private val extraObject: JSONObject,
    private val itemArray: JSONArray,
    private val activity: Activity,
    private val listener: FeedCardListener,
    private val playerView: FeedCardVideoPlayerNew
) : MPBaseVideoPlayer.GSYVideoStateCallBack {
    override fun onVideoAutoComplete() {
        // The mask_id is read from maskObject on each callback, so whatever that object holds at
        // call time decides the key.
        val maskId = SafeJsonGetters.a(maskObject, "mask_id", true)
        // False here and in onVideoPause, against true in onVideoRealPlaying, tells the helper the
        // video is no longer running.
        CommonShortContentVideoHelper.updateMaskRecord(maskId, playerView, false)
        // Restart the stay counter when it has not counted any tick yet
        if (CommonShortContentVideoHelper.getStayCount() == 0) {
            CommonShortContentVideoHelper.stopStayCount()
            CommonShortContentVideoHelper.startStayCount(playerView)
        }
    }

    override fun onVideoEnterFullscreen() {
        val extra = JSONObject()
        // Both fullscreen callbacks use the same "full_click" name and differ only in the "state"
        // value.
        extra["state"] = "全屏"
        GrowthEventTracker.a().a("video", "full_click", extra.toJSONString())
    }

    override fun onVideoPause() {
        val maskId = SafeJsonGetters.a(maskObject, "mask_id", true)
        CommonShortContentVideoHelper.updateMaskRecord(maskId, playerView, false)
        GrowthEventTracker.a().a("video", "stop_new", JSONObject().toJSONString())
    }

    /**
     * Left empty because the true mask record is set in onVideoRealPlaying instead.
     */
    override fun onVideoPlay() {
    }

    override fun onVideoPlayError() {
        GrowthEventTracker.a().a("video", "fail_new", JSONObject().toJSONString())
    }

    override fun onVideoPlayProgress(
        progress: Int,
        position: Int,
        mTotalDuration: Int
    ) {
        // Position and duration arrive as Int and are widened to Long, and each progress callback
        // sets all three values again.
        CommonShortContentVideoHelper.setPlayPosition(position.toLong())
        CommonShortContentVideoHelper.setPlayProgress(progress)
        CommonShortContentVideoHelper.setTotalDuration(mTotalDuration.toLong())
    }

    override fun onVideoQuitFullscreen() {
        val extra = JSONObject()
        extra["state"] = "退出全屏"
        GrowthEventTracker.a().a("video", "full_click", extra.toJSONString())
    }

    override fun onVideoRealPlaying() {
        val maskId = SafeJsonGetters.a(maskObject, "mask_id", true)
        CommonShortContentVideoHelper.updateMaskRecord(maskId, playerView, true)
    }
}
