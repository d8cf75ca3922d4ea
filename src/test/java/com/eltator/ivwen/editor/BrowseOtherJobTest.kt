package com.eltator.ivwen.editor

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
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

/**
 * Reading another user's article (/article/detail): the page names its author; like and favourite reach the server.
 * A topic's manager who opens a work sent to the topic with its review row ("manager_info", as the review list reads
 * it) gets the manager panel once the page has loaded, and recommends the work there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class BrowseOtherJobTest {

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
    fun aReaderOpensAnArticleLikesAndKeepsIt() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val reader = EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/article/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(BrowseOtherActivity::class.java, intent).setup().get()
        val name = screen.findViewById<TextView>(R.id.ui_mvvm_actionbar_area_userinfo_txt)
        waitFor { name.text.toString() == "ann" }

        val info = { call("article/info", JSONObject(reader).fluentPut("mask_id", mask)).getJSONObject("data") }
        screen.findViewById<View>(R.id.button_praise).performClick()
        waitFor { info().getIntValue("praise_count") == 1 }
        screen.findViewById<View>(R.id.btn_collect_bottom).performClick()
        waitFor { info().getBooleanValue("is_fav") }
    }

    @Test
    fun aTopicsManagerRecommendsAWorkSentToTheTopic() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = EditorJobs.topicWithMeisArticle()
        val manager = EditorJobs.signIn("ann")
        val row = call("collection/manage/list", JSONObject(manager).fluentPut("collection_id", topic.getString("id")))
            .getJSONObject("data").getJSONArray("list").getJSONObject(0)
        val work = row.getJSONObject("work_info").fluentPut("collection_id", row.getIntValue("collection_id"))
            .fluentPut("pos", 0).fluentPut("manager_sate_type", 0)

        val intent = EditorJobs.startByRoute("/article/detail") {
            it.withString("mask_id", work.getString("mask_id")).withString("manager_info", work.toJSONString())
        }
        val screen = Robolectric.buildActivity(BrowseOtherActivity::class.java, intent).setup().get()
        val web = findWebView(screen.window.decorView)
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        waitFor { screen.findViewById<View>(R.id.vcl_recommended) != null }
        val recommend = screen.findViewById<View>(R.id.vcl_recommended)
        assertTrue(EditorJobs.onScreen(screen.window.decorView, recommend))
        recommend.performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("dialog1_4") != null }
        val confirm = screen.supportFragmentManager.findFragmentByTag("dialog1_4") as DialogFragment
        confirm.dialog!!.findViewById<View>(R.id.v_confirm).performClick()

        waitFor { screen.findViewById<TextView>(R.id.vtv_manager_state).text.toString() == "已推荐该内容" }
        val reviewed = call("collection/manage/list-first", JSONObject(manager).fluentPut("collection_id", topic.getString("id")))
            .getJSONObject("data").getJSONArray("list")
        assertEquals(2, reviewed.getJSONObject(0).getIntValue("deal_state"))
    }

    @Test
    fun thePagesMusicSheetClosesWhenTheScreenIsRecreated() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/article/detail") { it.withString("mask_id", mask) }
        val controller = Robolectric.buildActivity(BrowseOtherActivity::class.java, intent).setup()
        controller.get().jsHandler.execute("{\"action\":\"showPlayAudio\",\"params\":{\"music_title\":\"春之歌\",\"isPlaying\":true}}", "")
        waitFor { controller.get().supportFragmentManager.findFragmentByTag("_music_fav_no_collect") != null }

        // e.g. the phone is turned: the sheet could no longer reach the reloaded page
        val again = controller.recreate().get()
        waitFor { again.supportFragmentManager.findFragmentByTag("_music_fav_no_collect") == null }
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
