package com.eltator.ivwen.editor

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import androidx.fragment.app.FragmentActivity
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.ui.comment.ContainerDetailClickListener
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

/**
 * The comments job: a reader opens a work's comments (/works/comment), writes one, and the server holds it;
 * the list shows the work's comments, and a comment's page opened from the list takes a reply;
 * the author opens that comment's thread (/works/comment/detail) and answers it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class WorksCommentJobTest {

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
    fun aCommentWrittenInTheBoxReachesTheWork() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val reader = EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/works/comment") { it.withString("mask_id", mask).withInt("works_type", 1) }
        val screen = Robolectric.buildActivity(WorksCommentActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.works_comment_input).setText("真美")
        screen.findViewById<android.view.View>(R.id.works_comment_send).performClick()
        waitFor { screen.findViewById<EditText>(R.id.works_comment_input).text.isEmpty() }

        val comments = call("go/comment/list", JSONObject(reader).fluentPut("mask_id", mask)).getJSONObject("data")
            .getJSONArray("list")
        assertEquals(1, comments.size)
        assertEquals("真美", comments.getJSONObject(0).getString("content"))
        assertEquals("bob", comments.getJSONObject(0).getJSONObject("author").getString("nickname"))
    }

    @Test
    fun theListShowsTheWorksCommentsAndAReplyInACommentsPageReachesIt() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val reader = EditorJobs.signIn("bob")
        val commentId = call("works/comment/add", JSONObject(reader).fluentPut("mask_id", mask).fluentPut("content", "真美"))
            .getJSONObject("data").getString("comment_id")
        for (reply in listOf("一", "二", "三")) {
            call("works/comment/add", JSONObject(author).fluentPut("mask_id", mask).fluentPut("content", reply).fluentPut("reply_comment_id", commentId))
        }
        EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/works/comment") { it.withString("mask_id", mask).withInt("works_type", 1) }
        val screen = Robolectric.buildActivity(WorksCommentActivity::class.java, intent).setup().get()
        waitFor { textIn(screen.window.decorView, "共3条回复 >") != null }
        assertTrue(textIn(screen.window.decorView, "真美") != null)

        textIn(screen.window.decorView, "共3条回复 >")!!.performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("detail")?.view?.let { textIn(it, "3条回复") } != null }
        val page = screen.supportFragmentManager.findFragmentByTag("detail")!!.requireView()
        page.findViewById<View>(R.id.edit_comment).performClick()
        screen.findViewById<EditText>(R.id.works_comment_input).setText("再谢")
        screen.findViewById<View>(R.id.works_comment_send).performClick()
        val replies = { call("go/comment/list", JSONObject(author).fluentPut("mask_id", mask)).getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONArray("replies") }
        waitFor { replies().size == 4 }
        assertEquals("再谢", replies().getJSONObject(0).getString("content"))
    }

    @Test
    fun aLikeOnACommentInTheListReachesTheServer() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        call("works/comment/add", JSONObject(author).fluentPut("mask_id", mask).fluentPut("content", "真美"))
        val reader = EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/works/comment") { it.withString("mask_id", mask).withInt("works_type", 1) }
        val screen = Robolectric.buildActivity(WorksCommentActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<View>(R.id.video_comment_floor_parisecount_tv)?.isShown == true }
        val like = screen.findViewById<View>(R.id.video_comment_floor_parisecount_tv)
        assertTrue(EditorJobs.onScreen(screen.window.decorView, like, (like.parent as View).findViewById(R.id.ll_content)))
        like.performClick()
        val comment = { call("go/comment/list", JSONObject(reader).fluentPut("mask_id", mask)).getJSONObject("data").getJSONArray("list").getJSONObject(0) }
        waitFor { comment().getIntValue("is_praised") == 1 }
        assertEquals(1, comment().getIntValue("like_count"))
    }

    /** The shown text view under [view] whose text contains [text]. */
    private fun textIn(view: View, text: String): TextView? = when {
        view is TextView && view.isShown && view.text.contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textIn(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aReplyInTheThreadReachesTheComment() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val reader = EditorJobs.signIn("bob")
        val commentId = call("works/comment/add", JSONObject(reader).fluentPut("mask_id", mask).fluentPut("content", "真美"))
            .getJSONObject("data").getString("comment_id")
        EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/works/comment/detail") { it.withString("mask_id", mask).withString("comment_id", commentId) }
        val screen = Robolectric.buildActivity(ShortContentCommentTwoActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.short_comment_two_head).text.endsWith("真美") }
        screen.findViewById<EditText>(R.id.short_comment_two_input).setText("谢谢")
        screen.findViewById<View>(R.id.short_comment_two_send).performClick()
        val replies = screen.findViewById<LinearLayout>(R.id.short_comment_two_replies)
        waitFor { replies.childCount == 1 }

        val thread = call("works/comments", JSONObject(author).fluentPut("mask_id", mask).fluentPut("comment_id", commentId))
            .getJSONObject("data")
        assertEquals("谢谢", thread.getJSONArray("replies").getJSONObject(0).getString("content"))
        assertEquals("ann", thread.getJSONArray("replies").getJSONObject(0).getJSONObject("author").getString("nickname"))
    }

    /** A video comment card's collection link (来自) opens the collection with its author's name. */
    @Test
    fun theCollectionLinkOpensWithTheAuthorsName() {
        EditorJobs.registerRoutes()
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val comment = JSONObject().fluentPut("author", JSONObject().fluentPut("id", "7").fluentPut("nickname", "bob").fluentPut("head_img_url", "http://img/bob.png"))
        ContainerDetailClickListener(comment, JSONObject().fluentPut("container_id", 3).fluentPut("display_name", "山居"), screen).onClick(null)
        assertEquals("bob", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("nick_name"))
    }
}
