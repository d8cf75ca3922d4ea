package com.eltator.ivwen.video.veltatix

import android.media.MediaMetadataRetriever
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.video.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * A video longer than 30 minutes picked for a shoot goes to the crop screen (/video/crop, as the
 * recorder's picker callback opens it): the screen reads the video and selects its first 30 minutes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class VideoCropJobTest {

    @Test
    fun aLongVideoOpensWithItsFirstThirtyMinutesSelected() {
        EditorJobs.registerRoutes()
        val path = "/sdcard/DCIM/long.mp4"
        for ((key, value) in mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "1080",
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "1920", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
                MediaMetadataRetriever.METADATA_KEY_BITRATE to "4000000", MediaMetadataRetriever.METADATA_KEY_DURATION to "2400000")) {
            ShadowMediaMetadataRetriever.addMetadata(path, key, value)
        }
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/video/crop").withString("video_path", path).withInt("video_mode", 1)
            .withInt("duration", 2400000).withString("analytics_mainpage", "shortvideo").navigation(app)

        val activity = Robolectric.buildActivity(VideoCropActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        assertFalse(activity.isFinishing)
        assertEquals("下一步", activity.findViewById<TextView>(R.id.ui_actionbar_btn_right_txt).text.toString())
        assertEquals("已经选取30分，最多能选取30分钟", activity.findViewById<TextView>(R.id.aliyun_duration_txt).text.toString())
    }

    @Test
    fun aCropLinkWithoutAVideoClosesTheScreen() {
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/video/crop").withInt("video_mode", 1).navigation(app)

        val screen = Robolectric.buildActivity(VideoCropActivity::class.java, shadowOf(app).nextStartedActivity).create()

        assertTrue(screen.get().isFinishing)
        screen.destroy()
    }
}
