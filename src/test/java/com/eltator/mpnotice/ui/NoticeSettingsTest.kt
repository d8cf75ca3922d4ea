package com.eltator.mpnotice.ui

import android.view.View
import androidx.appcompat.widget.SwitchCompat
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
import org.robolectric.shadows.ShadowLooper

/**
 * The notices tab's settings row opens the notice settings ("/notice/list" without a group): its switches show the
 * settings the server keeps, and turning "评论和回复" off is kept there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeSettingsTest {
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
    fun turningCommentNoticesOffIsKept() {
        val me = NoticeJobs.signIn("Lin")
        NoticeJobs.useApp(me)

        val tab = NoticeJobs.openTab()
        tab.requireView().findViewById<View>(R.id.notice_home_setting_rl).performClick()
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        assertTrue(NoticeJobs.waitFor(root, "评论和回复").containsAll(listOf("消息提醒设置", "赞与打赏", "评论和回复", "粉丝")))

        val row = NoticeJobs.find(root) { it is android.widget.TextView && it.text == "评论和回复" }!!.parent as View
        val switch = row.findViewById<SwitchCompat>(R.id.notice_settings_ui_item_switcher)
        val until = System.currentTimeMillis() + 5_000
        while (!switch.isChecked && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertTrue(switch.isChecked)
        switch.performClick()
        fun kept() = NoticeJobs.post("notice/settings", me).getJSONObject("settings").getIntValue("comment")
        while (kept() != 0 && System.currentTimeMillis() < until + 5_000) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(0, kept())
    }
}
