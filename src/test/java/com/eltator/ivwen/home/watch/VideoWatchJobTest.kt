package com.eltator.ivwen.home.watch

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The watch job: the publish notification's intent opens the watch screen on the published video, from the server. */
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
}
