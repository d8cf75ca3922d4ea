package com.eltator.mpnotice.ui

import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.mpnotice.NoticeJobs
import com.eltator.mpnotice.R
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The first notices tab ("/notice_module/home"): a new follower's notices show as a row; deleting the row (long
 * press, "删除") takes that kind of notice off the tab on the server.
 */
@RunWith(RobolectricTestRunner::class)
// a phone's height, so the list lays out its header and the row below it
@Config(application = NoticeJobs.App::class, qualifiers = "w360dp-h780dp")
class NoticeMainTabTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        NoticeJobs.routes("/notice_module/home" to NoticeHomeFragment::class.java)
    }

    @Test
    fun aDeletedRowLeavesTheTab() {
        val me = NoticeJobs.signIn("Lin")
        val fan = NoticeJobs.signIn("Bo")
        NoticeJobs.post("follow/add", JSONObject().fluentPut("author_id", me.getString("user_id")).fluentPutAll(fan))
        NoticeJobs.useApp(me)

        val tab = NoticeJobs.openTab("/notice_module/home")
        val shown = NoticeJobs.waitFor(tab.requireView(), "新粉丝")
        val title = NoticeJobs.find(tab.requireView()) { it.id == R.id.notice_home_ui_item_title && (it as TextView).text.toString() == "新粉丝" }
            ?: throw AssertionError(shown.toString())
        // the header's four kinds (book, comment, fans, reward) can be tapped
        val header = arrayOf(R.id.notice_home_header_book, R.id.notice_home_header_comment, R.id.notice_home_header_fans, R.id.notice_home_header_reward)
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(tab.requireActivity().window.decorView, *header.map { tab.requireView().findViewById<android.view.View>(it) }.toTypedArray()))
        (title.parent as android.view.View).performLongClick()
        val menu = NoticeJobs.find(ShadowDialog.getLatestDialog().window!!.decorView) { it is ListView } as ListView
        menu.performItemClick(null, 0, 0)

        val until = System.currentTimeMillis() + 10_000
        while (NoticeJobs.post("notice/summary", me).getJSONArray("rows").isNotEmpty() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(NoticeJobs.post("notice/summary", me).getJSONArray("rows").isEmpty())
        ShadowLooper.idleMainLooper()
        assertTrue(NoticeJobs.find(tab.requireView()) { it.id == R.id.notice_home_ui_item_title && (it as TextView).text.toString() == "新粉丝" } == null)
    }
}
