package com.eltator.ivwen.editor

import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A published short content opened by its route (/shortContent/detail): its author and comments show; a like reaches the
 * server; the follow button shows whether the reader follows the author. A dynamic content opens by its own route (/dynamicContent/detail).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ShortContentDetailJobTest {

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
    fun aReaderSeesTheShortContentWithItsCommentsAndLikesIt() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("content", "今天去踏青").fluentPut("works_type", 15)
            .fluentPut("privacy", 1)).getJSONObject("data").getString("mask_id")
        call("works/comment/add", JSONObject(EditorJobs.signIn("cat")).fluentPut("mask_id", mask).fluentPut("content", "好美"))
        val reader = EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/shortContent/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(ShortContentDetailActivity::class.java, intent).setup().get()
        val name = screen.findViewById<TextView>(R.id.short_detail_author)
        val comments = screen.findViewById<LinearLayout>(R.id.short_detail_comments)
        waitFor { name.text.toString() == "ann" }
        waitFor { comments.childCount == 1 && (comments.getChildAt(0) as TextView).text.toString() == "cat：好美" }

        screen.findViewById<TextView>(R.id.short_detail_praise).performClick()
        waitFor { call("article/info", JSONObject(reader).fluentPut("mask_id", mask)).getJSONObject("data").getIntValue("praise_count") == 1 }
    }

    @Test
    fun aReaderWhoFollowsTheAuthorSeesTheFollowButtonAsFollowed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("content", "今天去踏青").fluentPut("works_type", 15)
            .fluentPut("privacy", 1)).getJSONObject("data").getString("mask_id")
        val reader = EditorJobs.signIn("bob")
        call("follow/add", JSONObject(reader).fluentPut("author_id", author.getString("user_id")))

        val intent = EditorJobs.startByRoute("/shortContent/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(ShortContentDetailActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.short_detail_author).text.toString() == "ann" }
        waitFor { screen.findViewById<TextView>(R.id.short_detail_follow).text.toString() == "已关注" }
    }

    @Test
    fun aReaderOpeningItsCommentsFromTheFollowFeedGetsAWellFormedPageAddress() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("content", "今天去踏青").fluentPut("works_type", 15)
            .fluentPut("privacy", 1)).getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/shortContent/detail") {
            it.withString("mask_id", mask).withString("__path__", "follow").withInt("showInputBox", 1)
        }
        val screen = Robolectric.buildActivity(ShortContentDetailActivity::class.java, intent).setup().get()
        assertTrue(screen.mModel.getUrl(), screen.mModel.getUrl().endsWith("/$mask?__path__=follow&anchor=comment"))
    }

    @Test
    fun aDynamicContentOpensByItsRouteWithItsAuthor() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("content", "周末市集").fluentPut("works_type", 20)
            .fluentPut("privacy", 1)).getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/dynamicContent/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(DynamicContentDetailActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.short_detail_author).text.toString() == "ann" }
    }
}
