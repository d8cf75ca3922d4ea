package com.eltator.ivwen.editor

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.service.ArticleService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The appeal job: the author opens the page of his blocked article, which the server says is blocked; he asks for its
 * unblocking (/article/block/detail) with a reason, the server holds the appeal, and the page then shows it pending.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class RequestUnblockJobTest {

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
    fun theAuthorAppealsTheBlockOfHisArticle() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        BackendStub.store.table("articles").get(mask).put("blocked", true)
        val service = ArticleService()
        val article = service.createArticle(0, "春游", 0, "")
        article.server_id = mask
        service.saveArticle(article)

        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "com.eltator.ivwen.editor.RequestUnblockActivity")
            .putExtra("mask_id", mask).putExtra("works_type", 1)
        val screen = Robolectric.buildActivity(RequestUnblockActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.state_text).text == "作品封禁中" }
        screen.findViewById<View>(R.id.text_modify).performClick()
        val appeal = shadowOf(screen).nextStartedActivity
        assertEquals(RequestUnblockDetailActivity::class.java.name, appeal.component!!.className)

        val detail = Robolectric.buildActivity(RequestUnblockDetailActivity::class.java, appeal).setup().get()
        detail.findViewById<EditText>(R.id.et_detail).setText("这篇文章写的是我们春游的经过，没有违反任何规定，请求解封。")
        detail.findViewById<ViewGroup>(R.id.v_actionbar).findViewById<View>(R.id.ui_mvvm_actionbar_area_txtbtn).performClick()
        waitFor { detail.isFinishing }
        assertEquals(true, BackendStub.store.table("articles").get(mask).getBooleanValue("unblock_requested"))

        val again = Robolectric.buildActivity(RequestUnblockActivity::class.java, intent).setup().get()
        waitFor { again.findViewById<TextView>(R.id.state_text).text == "作品审核中，请耐心等待" }
    }

    @Test
    fun aReusedPageLoadsTheWorkOfItsNewIntent() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val service = ArticleService()
        val masks = listOf("春游", "秋游").map { title ->
            val mask = call("article/publish", JSONObject(author).fluentPut("title", title).fluentPut("privacy", 1))
                .getJSONObject("data").getString("mask_id")
            BackendStub.store.table("articles").get(mask).put("blocked", true)
            val article = service.createArticle(0, title, 0, "")
            article.server_id = mask
            service.saveArticle(article)
            mask
        }
        BackendStub.store.table("articles").get(masks[1]).put("unblock_requested", true)
        val open = { mask: String ->
            Intent().setClassName(RuntimeEnvironment.getApplication(), "com.eltator.ivwen.editor.RequestUnblockActivity")
                .putExtra("mask_id", mask).putExtra("works_type", 1)
        }

        val page = Robolectric.buildActivity(RequestUnblockActivity::class.java, open(masks[0])).setup()
        waitFor { page.get().findViewById<TextView>(R.id.state_text).text == "作品封禁中" }
        page.newIntent(open(masks[1]))
        waitFor { page.get().findViewById<TextView>(R.id.state_text).text == "作品审核中，请耐心等待" }
    }
}
