package com.eltator.ivwen.editor

import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.ContentEndpoints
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

/** The all-topics job: the editor opens the picker (/topic/all/selection), the server's topics show, the one picked goes back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class TopicAllSelectionJobTest {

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
    fun aPickedTopicGoesBackToTheEditor() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val topicId = ContentEndpoints.putTopic("观鸟").getIntValue("id")

        val intent = EditorJobs.startByRoute("/topic/all/selection") { it.withString("mainpage", "article") }
        val screen = Robolectric.buildActivity(TopicAllSelectionActivity::class.java, intent).setup().get()
        val list = screen.findViewById<LinearLayout>(R.id.topic_list)
        waitFor { (0 until list.childCount).any { (list.getChildAt(it) as TextView).text == "观鸟" } }
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "观鸟" }.performClick()
        waitFor { screen.isFinishing }

        assertEquals("观鸟", shadowOf(screen).resultIntent.getStringExtra("selectName"))
        assertEquals(topicId, shadowOf(screen).resultIntent.getIntExtra("selectId", 0))
    }
}
