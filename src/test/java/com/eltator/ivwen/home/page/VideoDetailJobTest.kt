package com.eltator.ivwen.home.page

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.mpui.gsyvideo.MPBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A short content card's video opens the full-screen player (/video/full/detail), which plays it under its author's bar. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class VideoDetailJobTest {

    @Test
    fun thePagePlaysTheCardsVideo() {
        EditorJobs.registerRoutes()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/lake.mp4"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val card = JSONObject().fluentPut("url", "http://127.0.0.1:9/lake.mp4").fluentPut("mask_id", "v-lake")
            .fluentPut("works_type", 2).fluentPut("video_current_pos", 0)
            .fluentPut("author", JSONObject().fluentPut("id", "7").fluentPut("nickname", "湖边的人"))
        val intent = EditorJobs.startByRoute("/video/full/detail") { it.withString("detail_data", card.toJSONString()) }

        val screen = Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup()
        val page = screen.get()
        val player = page.findViewById<MPBaseVideoPlayer>(R.id.detail_player)
        EditorJobs.waitFor { player.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
        assertEquals("湖边的人", page.findViewById<TextView>(R.id.nick_name_simple).text.toString())
        screen.pause().stop().destroy()
    }
}
