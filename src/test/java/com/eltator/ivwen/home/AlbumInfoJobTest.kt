package com.eltator.ivwen.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The album detail job: /album/detail shows an album's title from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AlbumInfoJobTest {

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
    fun theAlbumPageShowsTheAlbum() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val album = EditorJobs.call("go/album/publish", JSONObject(mei).fluentPut("title", "春天")
            .fluentPut("url", "http://127.0.0.1:9/spring.mp4").fluentPut("cover_img", "http://127.0.0.1:9/spring.jpg"))

        val intent = EditorJobs.startByRoute("/album/detail") { it.withString("mask_id", album.getString("mask_id")) }
        val screen = Robolectric.buildActivity(AlbumInfoActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.video_info_list)
        EditorJobs.waitFor { list.adapter?.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("春天", list.getChildAt(0).findViewById<TextView>(R.id.video_detail_title_tv).text.toString())
    }
}
