package com.eltator.mpnotice.ui

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.mpcommon.bean.other.GetuiMessage
import com.eltator.ivwen.router.MPRouterMethodActivity
import com.eltator.mpnotice.NoticeJobs
import com.eltator.mpnotice.fans.NoticeFansActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A tapped push notice ("getui_message" to ReJumpActivity, as the push handlers start it) about a new follower:
 * the screen opens the notice's page (the new fans) and marks that notice read on the server. A tapped push of a
 * method link ("/notice/routeservice", "/notice/im_message") goes through the method screen to its service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class ReJumpTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        // the push-click tracking starts the Umeng SDK on a background thread, whose UMConfigure fails bytecode
        // verification under Robolectric; the app's CrashHandler (left installed by the start test) would end the JVM
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        NoticeJobs.routes("/notice/fans" to NoticeFansActivity::class.java)
    }

    /** Lin, whom Bo has just followed, as the app's signed-in user. */
    private fun linWithAFollower(): JSONObject {
        val me = NoticeJobs.signIn("Lin")
        val fan = NoticeJobs.signIn("Bo")
        NoticeJobs.post("follow/add", JSONObject().fluentPut("author_id", me.getString("user_id"))
            .fluentPut("user_id", fan.getString("user_id")).fluentPut("token", fan.getString("token")))
        NoticeJobs.useApp(me)
        return me
    }

    @Test
    fun aTappedPushOpensItsPageAndMarksItsNoticeRead() {
        val me = linWithAFollower()
        val notice = NoticeJobs.post("notice/persist/list", JSONObject().fluentPutAll(me).fluentPut("group_type", 3))
            .getJSONArray("list").getJSONObject(0)
        val message = GetuiMessage().apply { title = "新粉丝"; uri = "meipian://notice/fans"; notice_id = notice.getIntValue("id") }

        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(ReJumpActivity::class.java, Intent(app, ReJumpActivity::class.java).putExtra("getui_message", message)).setup()
        assertEquals(NoticeFansActivity::class.java.name, NoticeJobs.nextStarted().component!!.className)
        fun unread() = NoticeJobs.post("notice/summary", me).getJSONArray("rows").getJSONObject(0).getIntValue("unread_count")
        val until = System.currentTimeMillis() + 5_000
        while (unread() != 0 && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(0, unread())
    }

    /** A tapped push of a method link: ReJumpActivity opens the method screen, which hands the link to its service. */
    private fun tapMethodPush(uri: String) {
        val app = RuntimeEnvironment.getApplication()
        val message = GetuiMessage().apply { title = "消息"; this.uri = uri }
        Robolectric.buildActivity(ReJumpActivity::class.java, Intent(app, ReJumpActivity::class.java).putExtra("getui_message", message)).setup()
        val method = NoticeJobs.nextStarted()
        assertEquals(MPRouterMethodActivity::class.java.name, method.component!!.className)
        Robolectric.buildActivity(MPRouterMethodActivity::class.java, method).setup()
    }

    @Test
    fun aTappedNoticeRouteLinkOpensTheNoticeListOfItsKind() {
        linWithAFollower()

        tapMethodPush("meipian://notice/routeservice?v3_group_type=3")
        val list = NoticeJobs.nextStarted()
        assertEquals(NoticeActivity::class.java.name, list.component!!.className)
        val shown = NoticeJobs.waitFor(Robolectric.buildActivity(NoticeActivity::class.java, list).setup().get().window.decorView, "Bo")
        assertTrue(shown.toString(), "粉丝" in shown && "Bo" in shown)
    }

    /** The chat signs the IM in with the server's sign and asks the IM kit for the user's chat, which is the app's own chat screen. */
    @Test
    fun aTappedPrivateMessageLinkOpensTheChatWithItsUser() {
        val me = NoticeJobs.signIn("Lin")
        val partner = NoticeJobs.signIn("Bo").getString("user_id")
        NoticeJobs.useApp(me)
        val imToken = com.umeng.apm.monitor.DefaultPrefsStore.a().b(com.umeng.apm.monitor.DefaultPrefsStore.b.ae, "")
        val imIn = com.netease.nimlib.sdk.NIMClient.getStatus() == com.netease.nimlib.sdk.StatusCode.LOGINED
        com.umeng.apm.monitor.DefaultPrefsStore.a().a(com.umeng.apm.monitor.DefaultPrefsStore.b.ae, "")
        com.netease.nimlib.sdk.NIMClient.setStandInLoggedIn(false)
        try {
            // ARouter makes its providers with the app it first started with in the process: this test's app here
            Class.forName("com.alibaba.android.arouter.core.LogisticsCenter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
            (Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers")
                .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            tapMethodPush("meipian://notice/im_message?user_id=$partner&nick_name=Bo")
            var chat: android.content.Intent? = null
            val until = System.currentTimeMillis() + 10_000
            while (chat == null && System.currentTimeMillis() < until) {
                ShadowLooper.idleMainLooper()
                chat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == SysNoticeActivity::class.java.name }
                Thread.sleep(20)
            }
            assertEquals(partner, chat!!.getStringExtra("user_id"))
            assertEquals("Bo", chat.getStringExtra("nick_name"))
            assertEquals(com.netease.nimlib.sdk.StatusCode.LOGINED, com.netease.nimlib.sdk.NIMClient.getStatus())
        } finally {
            com.umeng.apm.monitor.DefaultPrefsStore.a().a(com.umeng.apm.monitor.DefaultPrefsStore.b.ae, imToken)
            com.netease.nimlib.sdk.NIMClient.setStandInLoggedIn(imIn)
        }
    }
}
