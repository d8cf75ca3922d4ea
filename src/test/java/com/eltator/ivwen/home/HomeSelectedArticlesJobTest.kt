package com.eltator.ivwen.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The selected articles page (/feed/rcmd/list): the articles published on the server show with their titles. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class HomeSelectedArticlesJobTest {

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
    fun thePageListsThePublishedArticles() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        EditorJobs.call("article/publish", JSONObject(mei).fluentPut("title", "Walk by the lake").fluentPut("privacy", 1))

        val intent = EditorJobs.startByRoute("/feed/rcmd/list") { it.withInt("style", 1) }
        val page = Robolectric.buildActivity(HomeSelectedArticlesActivity::class.java, intent).setup().visible().get()
        val list = page.findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor { list.adapter?.itemCount == 1 }
        // the list lies on the page, inside its pull-to-refresh layout
        assertTrue(EditorJobs.onScreen(page.window.decorView, list))
        assertEquals("小美精选", page.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals("Walk by the lake", list.getChildAt(0).findViewById<TextView>(R.id.home_photography_title_tv).text.toString())
    }
}
