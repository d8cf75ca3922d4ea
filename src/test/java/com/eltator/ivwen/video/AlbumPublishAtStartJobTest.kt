package com.eltator.ivwen.video

import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.room.MPWorksDatabase
import com.eltator.ivwen.service.WorksService
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.apm.monitor.MPWorksPublisher
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * At start the app reloads the publish tasks an earlier run stored (MainServiceLauncher.onMainCreate ->
 * initLocalWorksPublisher): the album task gets the album publisher (/album/publish/service of the mpvideo table);
 * continued from its card, it publishes the album, whose video was composed and uploaded before, to the stand-in
 * server, and the album joins the works list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AlbumPublishAtStartJobTest {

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
    fun aStoredAlbumTaskIsPublishedAtStart() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("mei")
        val album = VideoAlbum().apply {
            title = "春天"; url = "http://127.0.0.1:9/spring.mp4"; cover_img = "http://127.0.0.1:9/spring.jpg"
            extra = JSONObject().fluentPut("sub_img_files", listOf(JSONObject().fluentPut("imgPath", "http://127.0.0.1:9/spring.jpg"))).toJSONString()
        }
        val albumId = MPAlbumDao().insert(album)
        runBlocking {
            val dao = MPWorksDatabase.getInstance().mpWorksAlbumDao
            dao.getAll().forEach { dao.delete(it) }
            dao.insert(MPWorksPublisher().apply {
                works_id = albumId.toLong(); works_type = WorksType.Album.value(); works_mask_id = ""; publish_status = 0
                data = JSONObject().fluentPut("mainpage", "photo").toJSONString(); create_time = System.currentTimeMillis()
            })
        }

        MPWorksPublishService.initLocalWorksPublisher()
        // The reloaded task's card: "continue".
        MPWorksPublishService.getPublishTask(albumId, WorksType.Album.value())!!.publishAction.onContinue()

        EditorJobs.waitFor { BackendStub.store.table("albums").first { true } != null }
        val published = BackendStub.store.table("albums").first { true }!!
        assertEquals("春天", published.getString("title"))
        EditorJobs.waitFor { WorksService.findAlbum(published.getString("mask_id")) != null }
    }
}
