package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.NoticeJobs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A notice group's list ("/notice/list"), opened as a row of the notices tab opens its uri (the group in
 * "v3_group_type"): another user's comment on my article shows with the article's title and its time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeListTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() = NoticeJobs.setUpApp()

    @Test
    fun aCommentOnMyArticleShowsInTheCommentNotices() {
        val me = NoticeJobs.signIn("Lin")
        val reader = NoticeJobs.signIn("Bo")
        val article = NoticeJobs.post("article/publish", JSONObject().fluentPutAll(me).fluentPut("title", "Spring walk").fluentPut("privacy", 1))
        NoticeJobs.post("works/comment/add", JSONObject().fluentPutAll(reader).fluentPut("mask_id", article.getString("mask_id")).fluentPut("content", "Lovely"))
        NoticeJobs.useApp(me)

        RouterWrapper.buildPostcard("meipian://notice/list?v3_group_type=2")!!.navigation(RuntimeEnvironment.getApplication())
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeActivity::class.java, intent).setup().get()
        val shown = NoticeJobs.waitFor(screen.window.decorView, "Lovely")
        assertTrue(shown.toString(), "Bo" in shown && shown.any { "Lovely" in it } && "Spring walk" in shown && "评论" in shown && "刚刚" in shown)

        // The sender's avatar opens the sender's column.
        NoticeJobs.tapRow(screen.window.decorView, com.eltator.mpnotice.R.id.notice_home_ui_item_face, "Bo")
        val column = NoticeJobs.nextStarted()
        assertEquals(com.eltator.ivwen.mpmine.main.other.ColumnActivity::class.java.name, column.component!!.className)
        assertEquals(reader.getString("user_id"), column.getStringExtra("author_id"))
    }
}
