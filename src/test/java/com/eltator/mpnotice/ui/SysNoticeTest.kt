package com.eltator.mpnotice.ui

import android.widget.Button
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.NoticeJobs
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The private-message screen ("meipian://notice/sysnotice_session?user_id=..", as the notices tab opens it): a
 * message typed and sent reaches the stand-in server for the partner and shows in the screen's list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class SysNoticeTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        NoticeJobs.routes("/notice/sysnotice_session" to SysNoticeActivity::class.java)
        // the login module's services, as the app's module start registers them (sending asks LoginService)
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
    }

    @Test
    fun aSentMessageReachesThePartner() {
        val me = NoticeJobs.signIn("Lin")
        val partner = NoticeJobs.signIn("Bo")
        NoticeJobs.useApp(me)
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")

        RouterWrapper.buildPostcard("meipian://notice/sysnotice_session?user_id=${partner.getString("user_id")}&nick_name=Bo")!!
            .navigation(RuntimeEnvironment.getApplication())
        val intent = NoticeJobs.nextStarted()
        assertEquals(SysNoticeActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(SysNoticeActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        val until = System.currentTimeMillis() + 5_000
        while (NoticeJobs.find(root) { it is EditText } == null && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        (NoticeJobs.find(root) { it is EditText } as EditText).setText("Hello Bo")
        (NoticeJobs.find(root) { it is Button && it.text == "发送" } as Button).performClick()

        NoticeJobs.waitFor(root, "Hello Bo")
        val sent = System.currentTimeMillis() + 5_000
        while (BackendStub.store.table("chats").where { true }.isEmpty() && System.currentTimeMillis() < sent) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val chat = BackendStub.store.table("chats").where { true }.single()
        assertEquals("Hello Bo", chat.getString("message"))
        assertEquals(partner.getString("user_id"), chat.getString("to_id"))
        assertTrue(NoticeJobs.texts(root).contains("Hello Bo"))
    }

    /**
     * The notices' stranger row (YXChatActivity.start) opens "陌生人私信": the IM signs in with the server's sign and
     * the recent conversations show (none: the IM stand-in keeps no sessions), so "全部已读" stays off.
     */
    @Test
    fun theStrangerListOpensOnceTheImSignsIn() {
        NoticeJobs.useApp(NoticeJobs.signIn("Lin"))
        val host = Robolectric.buildActivity(NoticeJobs.Host::class.java).setup().get()
        com.eltator.mpnotice.yxin.main.activity.YXChatActivity.start(host)
        val screen = Robolectric.buildActivity(com.eltator.mpnotice.yxin.main.activity.YXChatActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        val lists = { screen.supportFragmentManager.fragments.filterIsInstance<com.eltator.mpnotice.yxin.main.fragment.RecentContactsFragment>() }
        val until = System.currentTimeMillis() + 5_000
        while (lists().isEmpty() && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

        val list = lists().single()
        assertFalse("the IM login failed", list.arguments?.getBoolean("isempty") ?: false)
        assertTrue(NoticeJobs.texts(screen.window.decorView).contains("陌生人私信"))
        assertFalse(screen.findViewById<android.view.View>(com.eltator.mpnotice.R.id.tv_actionbar_right_text).isEnabled)
    }
}
