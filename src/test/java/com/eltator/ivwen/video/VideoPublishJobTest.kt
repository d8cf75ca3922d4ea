package com.eltator.ivwen.video

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import com.eltator.ivwen.mpworks.PublishStatusListener
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.service.WorksService
import com.eltator.ivwen.video.shortvideo.VideoFilmActivity
import com.umeng.umzid.pro.MeipianVideoDao
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/**
 * Publishing a short video as its publish settings hand it to the works queue: the video publisher of
 * /shortvideo/publish/service (from the mpvideo route table) uploads its files and makes the
 * video on the stand-in server, which serves them back; the video then shows in the user's works list. The shooting screen (/videos/film,
 * from the create menu) opens, and closes at once as the engine stand-in holds no licence.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class VideoPublishJobTest {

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
    fun aPublishedVideoShowsInTheWorksList() {
        // The queue publishes while the app is open: one of its screens is started.
        Robolectric.buildActivity(android.app.Activity::class.java).setup()
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val lin = EditorJobs.signIn("lin")
        // A video on the phone, with its cover: both go up with the publish.
        val film = File(RuntimeEnvironment.getApplication().cacheDir, "sea.mp4").apply { writeBytes(ByteArray(2000) { it.toByte() }) }
        val still = File(RuntimeEnvironment.getApplication().cacheDir, "sea.jpg").apply { writeBytes(ByteArray(500) { (it * 7).toByte() }) }
        val video = MeipianVideoService.creatVideo().apply { mask_id = ""; description = "海边"; duration = 15; url = film.path; cover_url = still.path }
        MeipianVideoDao().insert(video)

        MPWorksPublishService.publish(video, JSONObject().fluentPut("mainpage", "shortvideo"))
        val titles = mutableListOf<String>()
        MPWorksPublishService.getPublishTask(video.id, WorksType.Video.value())!!.addListener("test", object : PublishStatusListener {
            override fun onUpdate(mpPublishStatus: MPWorksPublishStatus) {
                titles.add(mpPublishStatus.params.getString("title"))
            }

            override fun onDismiss() {}
        })
        EditorJobs.waitFor { titles.contains("发布成功") }

        val works = WorksService.findByContainer(1, true).filterIsInstance<MeipianVideo>()
        assertEquals("海边", works.single().description)
        assertEquals(works.single().mask_id, BackendStub.store.table("videos").first { true }.getString("mask_id"))
        // the player's video (video/detail) and its cover load from the addresses the server gives
        val played = EditorJobs.call("video/detail", JSONObject(lin).fluentPut("mask_id", works.single().mask_id))
        assertArrayEquals(film.readBytes(), URL(played.getString("url")).readBytes())
        assertArrayEquals(still.readBytes(), URL(played.getString("cover_url")).readBytes())
    }

    @Test
    fun theCreateMenusShootingScreenOpensAndStopsWithoutTheEngineLicence() {
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/videos/film").withString("sourceFrom", "").withString("analytics_mainpage", "shortvideo")
            .withString("source_from", "from_film").navigation(app)
        // A screen finished in onCreate is destroyed next, as Android does.
        val screen = Robolectric.buildActivity(VideoFilmActivity::class.java, shadowOf(app).nextStartedActivity).create()
        assertTrue(screen.get().isFinishing)
        assertEquals("App视频拍摄功能未获授权，请重试", ShadowToast.getTextOfLatestToast())
        screen.destroy()
    }
}
