package com.eltator.ivwen.editor

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.mpui.mpwidgets.MPRecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The article comment thread job (/article/comment/detail): the author opens a reader's comment on his article,
 * sees it with its replies from the server, answers it (the reply is listed and the server holds it) and likes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CommentTwoJobTest {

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

    /** The floor texts the thread's list shows (the comment first, then its replies). */
    private fun shown(list: ViewGroup): List<String> {
        val texts = ArrayList<String>()
        for (i in 0 until list.childCount) {
            list.getChildAt(i).findViewById<TextView>(R.id.tv_floor_content)?.let { texts.add(it.text.toString()) }
        }
        return texts
    }

    /** Lets the screen run (its list refresh is animated, the REST calls answer on other threads) until [done]. */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun theAuthorAnswersAndLikesACommentInItsThread() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        // The sign-in module's services, as the app's start registers them (the like checks the sign-in).
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val reader = EditorJobs.signIn("bob")
        val commentId = call("works/comment/add", JSONObject(reader).fluentPut("mask_id", mask).fluentPut("content", "真美"))
            .getJSONObject("data").getIntValue("comment_id")
        EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/article/comment/detail") {
            it.withString("mask_id", mask).withInt("top_id", commentId).withString("author_id", author.getString("user_id"))
        }
        val screen = Robolectric.buildActivity(CommentTwoActivity::class.java, intent).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        waitFor { shown(list) == listOf("真美") }

        screen.findViewById<TextView>(R.id.edit_comment).text = "谢谢"
        screen.findViewById<View>(R.id.comment_send).performClick()
        waitFor { shown(list) == listOf("真美", "谢谢") }
        // The reply's nickname shows in the thread's nickname colour, as the comment's own does.
        val reply = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_floor_content)?.text?.toString() == "谢谢" }
        assertEquals(Color.parseColor("#576B95"), reply.findViewById<TextView>(R.id.tv_nick).currentTextColor)

        list.getChildAt(0).findViewById<View>(R.id.ll_praise).performClick()
        val thread = JSONObject()
        waitFor {
            thread.putAll(call("comments/list", JSONObject(author).fluentPut("article_id", mask).fluentPut("top_id", commentId))
                .getJSONObject("data"))
            thread.getJSONObject("upper_comment").getIntValue("praise_count") == 1
        }
        assertEquals("谢谢", thread.getJSONArray("comments").getJSONObject(0).getString("comment"))
        assertEquals("ann", thread.getJSONArray("comments").getJSONObject(0).getString("nickname"))
    }

    @Test
    fun theThreadsTitleCountsAllItsRepliesNotOnePage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val reader = EditorJobs.signIn("bob")
        val commentId = call("works/comment/add", JSONObject(reader).fluentPut("mask_id", mask).fluentPut("content", "真美"))
            .getJSONObject("data").getIntValue("comment_id")
        // one reply more than the server sends in a page
        repeat(21) {
            call("works/comment/add", JSONObject(reader).fluentPut("mask_id", mask).fluentPut("top_id", commentId).fluentPut("content", "又一张$it"))
        }
        EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/article/comment/detail") {
            it.withString("mask_id", mask).withInt("top_id", commentId).withString("author_id", author.getString("user_id"))
        }
        val screen = Robolectric.buildActivity(CommentTwoActivity::class.java, intent).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        waitFor { shown(list).any { it.startsWith("又一张") } }
        assertEquals("21", screen.findViewById<TextView>(R.id.text_title).text.toString())
    }
}
