package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.mpnotice.NoticeJobs
import com.eltator.mpnotice.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Another user comments on and likes my article; on the notices tab I tap the interactions row, and the
 * interaction list ("/notice/interactive") shows the comment and the like; a row opens the article.
 */
@RunWith(RobolectricTestRunner::class)
// the Umeng events' stand-in as the editor's job tests install it (the tab's row tap sends one; UmengTracker is one
// object for the whole run, which keeps the stand-in it was first given)
@Config(application = NoticeJobs.App::class)
class NoticeInteractTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        NoticeJobs.routes("/notice_module_v2/home" to NoticeV2HomeFragment::class.java,
            "/notice/interactive" to NoticeInteractActivity::class.java)
    }

    @Test
    fun aCommentOnMyArticleShowsInTheInteractionList() {
        val me = NoticeJobs.signIn("Lin")
        val reader = NoticeJobs.signIn("Bo")
        val article = NoticeJobs.post("article/publish", JSONObject().fluentPutAll(me).fluentPut("title", "Spring walk").fluentPut("privacy", 1))
        NoticeJobs.post("works/comment/add", JSONObject().fluentPutAll(reader).fluentPut("mask_id", article.getString("mask_id")).fluentPut("content", "Lovely"))
        NoticeJobs.useApp(me)

        val tab = NoticeJobs.openTab()
        NoticeJobs.waitFor(tab.requireView(), "Lovely")
        NoticeJobs.tapRow(tab.requireView(), R.id.notice_fragment_main_ui_root_layout, "Lovely")
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeInteractActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeInteractActivity::class.java, intent).setup().get()
        val shown = NoticeJobs.waitFor(screen.window.decorView, "评论了你的作品：Lovely")
        assertTrue(shown.toString(), "评论了你的作品：Lovely" in shown && "Bo" in shown && "Spring walk" in shown)

        // The row opens the article it tells of.
        NoticeJobs.tapRow(screen.window.decorView, R.id.rootView, "Bo")
        val opened = NoticeJobs.nextStarted()
        assertEquals(com.eltator.ivwen.editor.BrowseOtherActivity::class.java.name, opened.component!!.className)
        assertEquals(article.getString("mask_id"), opened.getStringExtra("mask_id"))
    }
}
