package com.eltator.ivwen.home.ui.dragview

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.home.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.gsyvideo.MPShortVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A feed card's short video opens the drag-to-close page (meipian://video/simple/drga), which plays the card's video; leaving hands the list the position. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class VideoSimpleDragJobTest {

    @Test
    fun thePagePlaysTheCardsVideo() {
        EditorJobs.registerRoutes()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/sea.mp4"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val feed = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: ActivityResult? = null
        val card = JSONObject().fluentPut("url", "http://127.0.0.1:9/sea.mp4").fluentPut("mask_id", "v-sea").fluentPut("works_type", 2)
        RouterWrapper.startActivityForCallBack(feed, "meipian://video/simple/drga",
            Bundle().apply { putString("detail_data", card.toJSONString()) }, object : ActivityResultCallback {
                override fun onResult(r: ActivityResult?) { result = r }
            }, null)

        val page = Robolectric.buildActivity(VideoSimpleDragActivity::class.java, shadowOf(feed).nextStartedActivity).setup()
        val player = page.get().findViewById<MPShortVideoPlayer>(R.id.detail_player_drag)
        EditorJobs.waitFor { player.currentState == GSYVideoView.CURRENT_STATE_PLAYING }

        page.pause()
        assertEquals(Activity.RESULT_OK, result!!.resultCode)
        assertEquals(true, page.get().isFinishing)
    }
}
