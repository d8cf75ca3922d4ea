package com.eltator.ivwen.editor

import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.ContentEndpoints
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The topic job: an author opens the topic picker (/topic/selection) for a work, picks a topic, the work joins it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class TopicSelectionJobTest {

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
    fun aPickedTopicTakesTheWork() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        ContentEndpoints.putTopic("踏青")

        val intent = EditorJobs.startByRoute("/topic/selection") { it.withString("mask_id", mask).withString("mainpage", "article") }
        val screen = Robolectric.buildActivity(TopicSelectionActivity::class.java, intent).setup().get()
        val list = screen.findViewById<LinearLayout>(R.id.topic_list)
        waitFor { (0 until list.childCount).any { (list.getChildAt(it) as TextView).text == "踏青" } }
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "踏青" }.performClick()
        waitFor { screen.isFinishing }

        assertEquals("踏青", shadowOf(screen).resultIntent.getStringExtra("selectName"))
        val joined = call("go/collection/joined", author).getJSONArray("data")
        assertEquals("踏青", joined.getJSONObject(0).getString("name"))
    }
}
