package com.eltator.ivwen.home.watch

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.ContentEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.video.AlbumSettingActivity
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.apm.monitor.bct
import com.umeng.umzid.pro.MeipianVideoDao
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The watch job: the publish notification's intent opens the watch screen on the published video, from the server;
 * the top menu's 设置 opens the settings of the user's own album or video (/album/setting).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class VideoWatchJobTest {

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
    fun theWatchScreenShowsThePublishedVideo() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val lin = EditorJobs.signIn("Lin")
        val video = EditorJobs.call("video/publish", JSONObject(lin).fluentPut("description", "海边")
            .fluentPut("url", "http://127.0.0.1:9/msvideo_sea.mp4").fluentPut("cover_url", "http://127.0.0.1:9/sea.jpg"))

        val intent = Intent(RuntimeEnvironment.getApplication(), Class.forName("com.eltator.ivwen.home.watch.VideoWatchActivity"))
            .putExtra("mask_id", video.getString("mask_id")).putExtra("show_share", true).putExtra("__path__", "publish")
        val screen = Robolectric.buildActivity(VideoWatchActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        EditorJobs.waitFor { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("海边", list.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Lin", list.getChildAt(0).findViewById<TextView>(R.id.tv_author_name).text.toString())
    }

    /**
     * The top menu's 设置 opens the album's settings page, which reads the album's topic back from the server
     * (video/info); leaving it sends the settings the device keeps (flowers turned off there) to the server and answers
     * RESULT_OK. The page is not laid out: its topic row stops at a colour the first commit hides
     * (Color.parseColor("")), so no switch can be tapped.
     */
    @Test
    fun theTopMenusSettingsSaveTheAlbum() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val lin = EditorJobs.signIn("Lin")
        val topic = ContentEndpoints.putTopic("踏青")
        val maskId = EditorJobs.call("go/album/publish", JSONObject(lin).fluentPut("title", "春游").fluentPut("open_state", 1)
            .fluentPut("url", "http://127.0.0.1:9/spring.mp4").fluentPut("gift_switch", 1).fluentPut("collection_id", topic.getIntValue("id"))).getString("mask_id")
        MPAlbumDao().insert(VideoAlbum().apply { title = "春游"; mask_id = maskId; gift_switch = 0 })
        val lastFlowers = bct.a().Y()

        val intent = Intent(RuntimeEnvironment.getApplication(), VideoWatchAlbumActivity::class.java).putExtra("mask_id", maskId)
        val settings = settingsOf(Robolectric.buildActivity(VideoWatchAlbumActivity::class.java, intent).setup().visible().get())
        assertEquals("设置", settings.findViewById<TextView>(R.id.v_title).text.toString())
        assertEquals(maskId, settings.model.album!!.mask_id)
        EditorJobs.waitFor { settings.model.collectionName == "踏青" }
        assertEquals(topic.getIntValue("id"), settings.model.collectionId)
        settings.onBackPressed()
        EditorJobs.waitFor { BackendStub.store.table("albums").get(maskId)!!.getIntValue("gift_switch") == 0 }
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals("春游", shadowOf(settings).resultIntent.getStringExtra("title"))
        // The settings keep the user's last flower choice for the process: put back for later tests.
        bct.a().n(lastFlowers)
    }

    /** A video's 设置 saves the same way: leaving the page sends the device's copy (flowers off) to the server's video. */
    @Test
    fun theTopMenusSettingsSaveTheVideo() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val lin = EditorJobs.signIn("Lin")
        val video = EditorJobs.call("video/publish", JSONObject(lin).fluentPut("description", "海边")
            .fluentPut("url", "http://127.0.0.1:9/msvideo_sea.mp4").fluentPut("gift_switch", 1))
        val maskId = video.getString("mask_id")
        MeipianVideoDao().findByMaskId(maskId)?.let { MeipianVideoDao().deleteOne(it) } // a copy an earlier test left under the same mask_id
        MeipianVideoDao().insert(MeipianVideo().apply { description = "海边"; mask_id = maskId; video_id = video.getIntValue("id"); gift_switch = 0 })
        val lastFlowers = bct.a().Y()

        val intent = Intent(RuntimeEnvironment.getApplication(), VideoWatchActivity::class.java).putExtra("mask_id", maskId)
        val settings = settingsOf(Robolectric.buildActivity(VideoWatchActivity::class.java, intent).setup().visible().get())
        assertEquals(maskId, settings.model.mpVideo!!.mask_id)
        settings.onBackPressed()
        EditorJobs.waitFor { BackendStub.store.table("videos").get(maskId)!!.getIntValue("gift_switch") == 0 }
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        bct.a().n(lastFlowers)
    }

    /** The watch screen's top menu → 设置: the settings page it opens (created, not laid out). */
    private fun settingsOf(screen: Activity): AlbumSettingActivity {
        EditorJobs.waitFor { screen.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        screen.findViewById<View>(R.id.right_click_layout).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ViewGroup>(R.id.v_root)
        (0 until menu.childCount).map { menu.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.v_name).text == "设置" }.findViewById<View>(R.id.root).performClick()
        return Robolectric.buildActivity(AlbumSettingActivity::class.java, shadowOf(screen).nextStartedActivity)
            .create().start().resume().get()
    }
}
