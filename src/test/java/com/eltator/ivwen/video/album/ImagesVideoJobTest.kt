package com.eltator.ivwen.video.album

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.MusicEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.video.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Making a video of photos: the photo picker forwards the photos picked to the album editor
 * (/album/edit, as the main tab's "+" menu asks it); the editor opens a new album of them, and its
 * music tab lists the music library's categories from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ImagesVideoJobTest {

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
    fun thePhotosPickedOpenTheEditorWithTheMusicCategories() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MusicEndpoints.putCategory("轻音乐")
        MusicEndpoints.putCategory("流行")
        val picked = JSONArray().fluentAdd(JSONObject().fluentPut("path", "/sdcard/DCIM/a.jpg"))
            .fluentAdd(JSONObject().fluentPut("path", "/sdcard/DCIM/b.jpg"))

        // As the picker forwards them to its crop route.
        RouterWrapper.buildPostcard("meipian://album/edit?analytics_mainpage=photo")!!
            .withString("extra_result_selection_path_json", picked.toJSONString())
            .navigation(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val editor = Robolectric.buildActivity(ImagesVideoActivity::class.java, intent).setup().get()

        assertFalse(editor.isFinishing)
        assertEquals("photo", editor.model.analytics.getString("mainpage"))
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), editor.model.selectedImages)
        editor.findViewById<TextView>(R.id.images_video_preview_music).performClick()
        val pager = editor.findViewById<ViewPager>(R.id.layout_music_viewpager)
        EditorJobs.waitFor { pager.adapter?.count == 2 }
        assertEquals(View.VISIBLE, (pager.parent as View).visibility)
        assertEquals(setOf("轻音乐", "流行"), (0 until 2).map { pager.adapter!!.getPageTitle(it).toString() }.toSet())
    }
}
