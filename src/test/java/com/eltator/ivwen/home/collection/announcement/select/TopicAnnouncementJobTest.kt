package com.eltator.ivwen.home.collection.announcement.select

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.announcement.AnnouncementManagerActivity
import com.umeng.apm.monitor.bct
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
 * The topic announcement job: /collection/announcement/edit/pop (as the announcement manager opens it) takes the
 * announcement's text and sends it to the server, then closes. /collection/announcement/manager shows the topic's
 * announcement and takes it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class TopicAnnouncementJobTest {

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
    fun theAnnouncementTypedInThePopupReachesTheServer() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes["/collection/announcement/edit/pop"] = RouteMeta.build(RouteType.ACTIVITY, SelectAnnouncementPopActivity::class.java,
            "/collection/announcement/edit/pop", "collection", null, -1, Int.MIN_VALUE)
        EditorJobs.signIn("ann")
        val data = JSONObject().fluentPut("collection_id", 7).fluentPut("mask_id", "m42").fluentPut("type", 1)
            .fluentPut("title", "秋天的银杏")
        val intent = EditorJobs.startByRoute("/collection/announcement/edit/pop") { it.withSerializable("data", data) }
        val screen = Robolectric.buildActivity(SelectAnnouncementPopActivity::class.java, intent).setup().get() as FragmentActivity
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val popup = screen.supportFragmentManager.findFragmentByTag("noticeSend") as DialogFragment
        popup.requireView().findViewById<EditText>(R.id.edit_announcement).setText("本周话题：银杏")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        popup.requireView().findViewById<android.view.View>(R.id.tv_announcement_send).performClick()

        EditorJobs.waitFor { screen.isFinishing }
        val sent = CollectionEndpoints.announcements(7)
        assertEquals(1, sent.size)
        assertEquals("本周话题：银杏", sent[0].getString("title"))
        assertEquals("m42", sent[0].getString("works_mask_id"))
    }

    @Test
    fun theManagerShowsTheAnnouncementAndTakesItBack() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        BackendStub.store.table("collection_announcement").insert(JSONObject().fluentPut("collection_id", 7)
            .fluentPut("works_mask_id", "m42").fluentPut("title", "本周话题：银杏").fluentPut("type", 1))
        val intent = EditorJobs.startByRoute("/collection/announcement/manager") { it.withInt("collection_id", 7) }
        val screen = Robolectric.buildActivity(AnnouncementManagerActivity::class.java, intent).setup().visible().get()
        EditorJobs.waitFor { screen.findViewById<TextView>(R.id.tv_announcement_content)?.text?.toString() == "本周话题：银杏" }

        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.tv_cancel_announcement)))
        screen.findViewById<android.view.View>(R.id.tv_cancel_announcement).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val confirm = screen.supportFragmentManager.findFragmentByTag("dialog1_4") as DialogFragment
        assertTrue(EditorJobs.onScreen(confirm.dialog!!.window!!.decorView, confirm.requireView().findViewById(R.id.v_confirm)))
        confirm.requireView().findViewById<android.view.View>(R.id.v_confirm).performClick()
        EditorJobs.waitFor { CollectionEndpoints.announcements(7).isEmpty() }
    }

    /** The manager's 编辑 opens the popup with the announcement's link (its 查看内容详情 shows); the title sent shows in the manager. */
    @Test
    fun theManagersEditKeepsTheLinkAndShowsTheNewTitle() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        EditorJobs.signIn("ann")
        bct.a().m("13900000000")
        BackendStub.store.table("collection_announcement").insert(JSONObject().fluentPut("collection_id", 7)
            .fluentPut("works_mask_id", "m42").fluentPut("title", "本周话题：银杏").fluentPut("type", 1).fluentPut("url", "/collection/detail"))
        val intent = EditorJobs.startByRoute("/collection/announcement/manager") { it.withInt("collection_id", 7) }
        val screen = Robolectric.buildActivity(AnnouncementManagerActivity::class.java, intent).setup().visible().get()
        EditorJobs.waitFor { screen.findViewById<TextView>(R.id.tv_announcement_content)?.text?.toString() == "本周话题：银杏" }

        screen.findViewById<android.view.View>(R.id.tv_edit_title).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val pop = Robolectric.buildActivity(SelectAnnouncementPopActivity::class.java, next).setup().get() as FragmentActivity
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val popup = pop.supportFragmentManager.findFragmentByTag("noticeSend") as DialogFragment
        assertEquals(android.view.View.VISIBLE, popup.requireView().findViewById<android.view.View>(R.id.content_two).visibility)

        popup.requireView().findViewById<EditText>(R.id.edit_announcement).setText("下周话题：落叶")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        popup.requireView().findViewById<android.view.View>(R.id.tv_announcement_send).performClick()
        EditorJobs.waitFor { screen.findViewById<TextView>(R.id.tv_announcement_content)?.text?.toString() == "下周话题：落叶" }
    }
}
