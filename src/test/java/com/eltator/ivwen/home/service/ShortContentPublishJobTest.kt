package com.eltator.ivwen.home.service

import android.graphics.Bitmap
import android.os.Environment
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import org.robolectric.Robolectric
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import com.eltator.ivwen.mpworks.PublishStatusListener
import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.MPWorksShortContent
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * A short content with a photo, handed to the works publish queue, is published by its publisher
 * (/short/publish/service): the photo goes up to the file host, then the text with the photo's address to the server.
 * With several photos, each keeps its own address.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ShortContentPublishJobTest {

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
    fun aShortContentWithAPhotoReachesTheServer() {
        val photo = photo(File(RuntimeEnvironment.getApplication().cacheDir, "lake.jpg"), 160)
        val (talk, onServer) = publish(photo)
        assertEquals("湖边散步", onServer.getString("content"))
        assertEquals(talk.mask_id, onServer.getString("mask_id"))
        // the photo's address, which the app puts on its CDN host, is kept as the stand-in's, which serves the photo
        assertTrue(URL(onServer.getJSONArray("media").getJSONObject(0).getString("url")).readBytes().isNotEmpty())
    }

    @Test
    fun threePhotosKeepEachItsOwnAddress() {
        // two from the camera folder (compressed before they go up), one already in the app's folder between them
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }
        val widths = listOf(161, 131, 101)
        val photos = listOf(File(camera, "IMG_1.jpg"), File(FileUtils.getPicturesDirPath(RuntimeEnvironment.getApplication()), "mine.jpg"),
            File(camera, "IMG_2.jpg")).mapIndexed { i, file -> photo(file, widths[i]) }
        val media = publish(*photos.toTypedArray()).second.getJSONArray("media")
        assertEquals(widths, (0 until 3).map { ImageIO.read(URL(media.getJSONObject(it).getString("url"))).width })
    }

    private fun photo(file: File, width: Int): File = file.apply {
        outputStream().use { Bitmap.createBitmap(width, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** The short content with these photos, handed to the works publish queue until it is published; what the stand-in keeps. */
    private fun publish(vararg photos: File): Pair<MPWorksShortContent, JSONObject> {
        // The queue publishes while the app is open: one of its screens is started.
        Robolectric.buildActivity(android.app.Activity::class.java).setup()
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("mei")
        val talk = MPWorksShortContent().apply {
            content = "湖边散步"
            media = JSONArray(photos.map { JSONObject().fluentPut("type", "img").fluentPut("url", it.path) }).toJSONString()
        }
        talk.dbid = runBlocking { MPWorksDatabase.getInstance().mpWorksArticleDao.a(talk) }

        MPWorksPublishService.publish(talk, JSONObject())
        val titles = mutableListOf<String>()
        MPWorksPublishService.getPublishTask(talk.dbid.toInt(), talk.works_type)?.addListener("test", object : PublishStatusListener {
            override fun onUpdate(mpPublishStatus: MPWorksPublishStatus) {
                titles.add(mpPublishStatus.params.getString("title"))
            }

            override fun onDismiss() {}
        })
        EditorJobs.waitFor { titles.contains("发布成功") }
        return talk to BackendStub.store.table("articles").where { it.getIntValue("works_type") == 15 }.single()
    }
}
