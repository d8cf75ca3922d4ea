package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.mpnotice.NoticeJobs
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The notices tab as the main screen opens it (the "/notice_module_v2/home" fragment) with the stand-in server:
 * after another user follows the signed-in user and a third comments on their article, the tab shows a "new fans"
 * row naming the follower and an interaction row with the comment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeTabTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        NoticeJobs.routes("/notice_module_v2/home" to NoticeV2HomeFragment::class.java)
    }

    @Test
    fun aNewFollowerShowsOnTheTab() {
        val me = NoticeJobs.signIn("Lin")
        val fan = NoticeJobs.signIn("Bo")
        NoticeJobs.post("follow/add", JSONObject().fluentPut("author_id", me.getString("user_id"))
            .fluentPut("user_id", fan.getString("user_id")).fluentPut("token", fan.getString("token")))
        // a comment on the user's article too: each kind has its row (a row fills no more than its own height)
        val reader = NoticeJobs.signIn("Cy")
        val article = NoticeJobs.post("article/publish", JSONObject().fluentPutAll(me).fluentPut("title", "Spring walk").fluentPut("privacy", 1))
        NoticeJobs.post("works/comment/add", JSONObject().fluentPutAll(reader).fluentPut("mask_id", article.getString("mask_id")).fluentPut("content", "Lovely"))
        NoticeJobs.useApp(me)

        val tab = NoticeJobs.openTab()
        NoticeJobs.waitFor(tab.requireView(), "Lovely")
        val shown = NoticeJobs.waitFor(tab.requireView(), "Bo 关注了你")
        assertTrue(shown.toString(), "Bo 关注了你" in shown && "Cy 评论了你的作品：Lovely" in shown)
    }
}
