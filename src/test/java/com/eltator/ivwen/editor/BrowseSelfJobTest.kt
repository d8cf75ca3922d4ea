package com.eltator.ivwen.editor

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The reading job on one's own work (/article/myDetail): "赞" likes it on the server, "评论" opens its comments. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class BrowseSelfJobTest {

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
    fun theAuthorLikesTheWorkAndOpensItsComments() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")

        val intent = EditorJobs.startByRoute("/article/myDetail") { it.withString("mask_id", mask).withString("title", "春游") }
        val screen = Robolectric.buildActivity(BrowseSelfActivity::class.java, intent).setup().get()
        val praise = screen.findViewById<TextView>(R.id.browse_self_praise)
        praise.performClick()
        waitFor { praise.text.toString() == "已赞" }
        val info = call("article/info", JSONObject(author).fluentPut("mask_id", mask)).getJSONObject("data")
        assertEquals(1, info.getIntValue("praise_count"))

        screen.findViewById<View>(R.id.browse_self_comment).performClick()
        val comments = shadowOf(screen).nextStartedActivity
        assertEquals(WorksCommentActivity::class.java.name, comments.component!!.className)
        assertEquals(mask, comments.getStringExtra("mask_id"))
    }

    @Test
    fun aWorkOpenedByItsMaskIdAloneShowsItsPage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/article/myDetail") { it.withString("mask_id", "m2") }
        val screen = Robolectric.buildActivity(BrowseSelfActivity::class.java, intent).setup().get()
        assertTrue(shadowOf(findWebView(screen.findViewById(R.id.browse_self_webview))).lastLoadedUrl?.contains("/m2") == true)
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
