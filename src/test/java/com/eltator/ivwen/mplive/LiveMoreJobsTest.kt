package com.eltator.ivwen.mplive

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.mpcredit.CreditActivity
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import org.junit.After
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
import org.robolectric.shadows.ShadowLooper

/** More live jobs, started by their routes as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LiveJobsTest.App::class)
class LiveMoreJobsTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    // a room's calls still on their way answer before the next test's server forgets their token
    @After fun settle() { Thread.sleep(500); ShadowLooper.idleMainLooper() }

    /** A viewer's 守护 in the room opens the room's guard page, where a guardian is bought (no payment goes through). */
    @Test
    fun aViewersKeeperOpensTheRoomsGuardPage() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        @Suppress("UNCHECKED_CAST")
        (Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>)["/live/room"] =
            RouteMeta.build(RouteType.ACTIVITY, MPLiveActivity::class.java, "/live/room", "live", null, -1, Int.MIN_VALUE)
        val anchor = EditorJobs.signIn("守护主播")
        EditorJobs.call("live/publish/start", JSONObject(anchor).fluentPut("title", "守夜"))
        val viewer = EditorJobs.signIn("守护观众")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.TOKEN, viewer.getString("token"))

        ARouter.getInstance().build("/live/room").withString("role", "audience")
            .withString("anchor_id", anchor.getString("user_id")).navigation(app)
        val room = Robolectric.buildActivity(MPLiveActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        EditorJobs.waitFor { room.supportFragmentManager.findFragmentByTag("audience") is MPLivePlayFragment }
        ShadowLooper.idleMainLooper()
        val keeper = room.findViewById<android.view.View>(R.id.live_room_info_keeper)
        assertTrue(EditorJobs.onScreen(room.window.decorView, keeper))

        keeper.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(CreditActivity::class.java.name, opened.component!!.className)
        val url = opened.getStringExtra("url")!!
        assertTrue(url, url.endsWith("/live/guard/home?room_id=" + anchor.getString("user_id")))
        val page = Robolectric.buildActivity(CreditActivity::class.java, opened).setup().get()
        assertTrue(page.findViewById<android.view.View>(R.id.hotItemsWebview) != null)
    }
}
