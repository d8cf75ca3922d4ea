package com.eltator.ivwen.home.ui

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.ContentEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpwidgets.MPRecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Contributing to a topic (/topic/contribute): the author picks one of his articles and the server files it under the topic. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ContributeToTopicJobTest {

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
    fun thePickedArticleIsContributedToTheTopic() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = ContentEndpoints.putTopic("湖边的春天")
        val mei = EditorJobs.signIn("mei")
        val mask = EditorJobs.call("article/publish", JSONObject(mei).fluentPut("title", "柳絮").fluentPut("privacy", 1))
            .getString("mask_id")

        val intent = EditorJobs.startByRoute("/topic/contribute") {
            it.withString("collection_id", topic.getString("id")).withString("collection_name", "湖边的春天")
        }
        val screen = Robolectric.buildActivity(ContributeToTopicActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list)
        waitFor { list.adapter.itemCount == 1 }
        list.vList.layout(0, 0, 1080, 1920)
        val row = list.vList.getChildAt(0)
        assertEquals("柳絮", row.findViewById<TextView>(R.id.text_title).text.toString())
        row.findViewById<TextView>(R.id.v_right_text).performClick()

        waitFor { screen.isFinishing }
        val sent = BackendStub.store.table("topic_works").where { true }.single()
        assertEquals(mask, sent.getString("target"))
        assertEquals(topic.getString("mask_id"), sent.getString("topic"))
    }
}
