package com.eltator.ivwen.home.main.creation

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.service.AppService
import com.umeng.apm.monitor.GlobalKvStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The creation hot list (/collection/hotList): the topics the server recommends for creating, as the app kept them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CreationRcmdJobTest {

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
    fun theHotListShowsTheRecommendedTopics() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        EditorJobs.signIn("ann")
        AppService.fetchCreationRcmd() // what the app's launch (AppService.onAppLaunch) fetches
        waitFor { GlobalKvStore.b("creation_hot_rcmd", "")!!.contains("秋天的银杏") }

        val intent = EditorJobs.startByRoute("/collection/hotList") { it.withString("title", "创作热点") }
        val screen = Robolectric.buildActivity(CreationRcmdActivity::class.java, intent).setup().visible().get()
        assertEquals("创作热点", screen.findViewById<TextView>(R.id.vtv_header_title).text.toString())
        val list = screen.findViewById<RecyclerView>(R.id.vrv_topic_list)
        list.layout(0, 0, 1080, 1920)
        assertEquals("#秋天的银杏", list.getChildAt(0).findViewById<TextView>(R.id.vtv_topic_title).text.toString())
    }
}
