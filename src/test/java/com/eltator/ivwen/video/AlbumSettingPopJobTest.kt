package com.eltator.ivwen.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.video.shortvideo.VideoChangeCoverActivity
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.apm.monitor.AlbumSettingDialogProvider
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.MmkvUtils
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * The album's other settings (/album/setting/pop) before it is published: flowers turned on there (the switch
 * starts from the user's last choice, off) stay with the album, and the album the server gets takes flowers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AlbumSettingPopJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = BackendStub.stop()
    }

    @Test
    fun flowersTurnedOnReachThePublishedAlbum() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("mei")
        // An album whose video was composed and uploaded before (its media hash matches its pictures).
        val pictures = JSONObject().fluentPut("sub_img_files", listOf(JSONObject().fluentPut("imgPath", "http://127.0.0.1:9/spring.jpg")))
        val albumId = MPAlbumDao().insert(VideoAlbum().apply {
            title = "春天"; mask_id = ""; gift_switch = 0
            url = "http://127.0.0.1:9/spring.mp4"; cover_img = "http://127.0.0.1:9/spring.jpg"
            extra = com.alibaba.fastjson.JSON.parseObject(pictures.toJSONString()).fluentPut("media_hash", CryptoUtils.md5(pictures.toJSONString() + tpl_url + tpl_id, false)).toJSONString()
        })
        // The server's config shows flowers: an earlier app start in this process may have kept one without them.
        val flowersShown = GlobalKvStore.a.b("flower_display_status", 1)
        MmkvUtils.putInt("flower_display_status", 1)
        val hostScreen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = hostScreen.get()

        val pop = ARouter.getInstance().build("/album/setting/pop").navigation() as AlbumSettingDialogProvider
        pop.showDialog(Bundle().apply { putInt("dbid", albumId); putInt("publishWorkType", WorksType.Album.value()) },
            host.supportFragmentManager, "album_setting", null)
        ShadowLooper.idleMainLooper()
        val flowers = ShadowDialog.getLatestDialog().findViewById<SwitchCompat>(R.id.switch_flower)
        assertFalse(flowers.isChecked)
        flowers.performClick()
        ShadowLooper.idleMainLooper()
        // The switch keeps the user's choice in the account store, kept for the process: put back for later tests.
        bct.a().n(0)

        // The switch's settings reach the album on the device when the server has taken them (its reply saves them).
        EditorJobs.waitFor { MPAlbumService.getAlbumByDbId(albumId)!!.gift_switch == 1 }
        MPWorksPublishService.publish(MPAlbumService.getAlbumByDbId(albumId)!!, JSONObject().fluentPut("mainpage", "photo"))
        // With the app open (its screen is started) the queue publishes at once.
        // Its own album, by title: an album that an earlier test left queued may reach the server too.
        EditorJobs.waitFor { BackendStub.store.table("albums").first { it.getString("title") == "春天" } != null }
        assertEquals(1, BackendStub.store.table("albums").first { it.getString("title") == "春天" }!!.getIntValue("gift_switch"))
        MmkvUtils.putInt("flower_display_status", flowersShown)
    }

    /** A short video's cover is changed from its settings (/videos/change/cover): the frame chosen goes back as a picture file. */
    @Test
    fun theChosenCoverGoesBackAsAPicture() {
        EditorJobs.registerRoutes()
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val source = DataSource.toDataSource(video.absolutePath)
        for ((key, value) in mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to "6000",
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "640", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "360",
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0")) ShadowMediaMetadataRetriever.addMetadata(source, key, value)
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888))

        val intent = EditorJobs.startByRoute("/videos/change/cover") {
            it.withString("video_path", video.absolutePath).withString("source_from", "from_setting_cover")
        }
        val screen = Robolectric.buildActivity(VideoChangeCoverActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.viv_confirm).performClick()

        EditorJobs.waitFor { screen.isFinishing }
        val cover = JSONObject.parseObject(shadowOf(screen).resultIntent.getStringExtra("cover"))
        assertEquals(64, cover.getIntValue("width"))
        assertTrue(File(cover.getString("path")).length() > 0)
    }
}
