package com.eltator.ivwen.video

import android.os.Bundle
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
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.apm.monitor.azm
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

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
        val hostScreen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = hostScreen.get()

        val pop = ARouter.getInstance().build("/album/setting/pop").navigation() as azm
        pop.showDialog(Bundle().apply { putInt("dbid", albumId); putInt("publishWorkType", WorksType.Album.value()) },
            host.supportFragmentManager, "album_setting", null)
        ShadowLooper.idleMainLooper()
        val flowers = ShadowDialog.getLatestDialog().findViewById<SwitchCompat>(R.id.switch_flower)
        assertFalse(flowers.isChecked)
        flowers.performClick()
        ShadowLooper.idleMainLooper()

        MPWorksPublishService.publish(MPAlbumService.getAlbumByDbId(albumId)!!, JSONObject().fluentPut("mainpage", "photo"))
        // The queue publishes once the app is left (every 3 s it looks again).
        EditorJobs.leaveApp(hostScreen)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        EditorJobs.waitFor { BackendStub.store.table("albums").first { true } != null }
        assertEquals(1, BackendStub.store.table("albums").first { true }!!.getIntValue("gift_switch"))
    }
}
