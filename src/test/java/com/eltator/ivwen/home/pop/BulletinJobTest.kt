package com.eltator.ivwen.home.pop

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.StartEndpoints
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.home.MainTabActivity
import com.eltator.ivwen.leveldialog.LevelDialogManager
import com.eltator.ivwen.leveldialog.MpNoticeDialogFragment
import com.eltator.ivwen.leveldialog.MpVipReminderDialogFragment
import com.eltator.ivwen.leveldialog.MpVipReminderDialogModel
import com.eltator.ivwen.service.AppService
import com.eltator.mpfoundation.R
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.GlobalKvStore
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The server's bulletin (the start's go/config/bulletin) pops up over the main screen as its notice, once; so does a dialog queued while it is open. */
@RunWith(RobolectricTestRunner::class)
class BulletinJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @After fun tearDown() {
        ActivityStack.setAgreed(RuntimeEnvironment.getApplication(), false)
        LevelDialogManager.removeAllData()
        BackendStub.reset()
    }

    @Test
    fun theServersBulletinShowsOverTheMainScreen() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        EditorJobs.signIn("lin")
        StartEndpoints.putConfig("bulletin", JSONObject().fluentPut("bulletin_title", "新年活动")
            .fluentPut("bulletin_desc", "新年摄影大赛开始报名"))
        AppService.fetchConfigBulletin() // what the app's launch (AppService.onAppLaunch) fetches
        EditorJobs.waitFor { UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, false) }

        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val notice = main.supportFragmentManager.fragments.filterIsInstance<MpNoticeDialogFragment>().single().requireView()
        val message = notice.findViewById<TextView>(R.id.messageTextView)
        assertEquals("新年活动", notice.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("新年摄影大赛开始报名", message.text.toString())
        assertTrue(EditorJobs.onScreen(notice.rootView, message))
        assertEquals(false, UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, false))
    }

    /** A bulletin without a link offers only 我知道了, no 查看详情. */
    @Test
    fun aBulletinWithoutALinkHasNoDetailsButton() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        EditorJobs.signIn("qin")
        StartEndpoints.putConfig("bulletin", JSONObject().fluentPut("bulletin_desc", "端午摄影征集"))
        AppService.fetchConfigBulletin()
        EditorJobs.waitFor { UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, false) }
        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val notice = main.supportFragmentManager.fragments.filterIsInstance<MpNoticeDialogFragment>().single().requireView()
        assertEquals(View.GONE, notice.findViewById<TextView>(R.id.bottom_btn2).visibility)
    }

    /** The bulletin shows once: leaving the app and coming back keeps the one bulletin, and after 我知道了 and a resume it is gone. */
    @Test
    fun theBulletinShowsOnceAndNotAgainAfterItIsClosed() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        EditorJobs.signIn("yu")
        StartEndpoints.putConfig("bulletin", JSONObject().fluentPut("bulletin_desc", "元宵灯会摄影征集"))
        AppService.fetchConfigBulletin()
        EditorJobs.waitFor { UserPrefs.getInstance().getBooleanOrDefault(UserPrefs.PrefKeys.MSG_NOTICE_FLAG, false) }
        val screen = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        screen.pause().resume().windowFocusChanged(true)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val notices = { screen.get().supportFragmentManager.fragments.filterIsInstance<MpNoticeDialogFragment>() }
        assertEquals(1, notices().size)

        val ok = notices().single().requireView().findViewById<TextView>(R.id.bottom_btn1)
        assertEquals("我知道了", ok.text.toString())
        ok.performClick()
        screen.pause().resume().windowFocusChanged(true)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(0, notices().size)
    }

    /** A dialog queued while the main screen is open (the member's reminder that the membership ends) pops up over it. */
    @Test
    fun aDialogQueuedWhileTheMainScreenIsOpenShowsOverIt() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        EditorJobs.signIn("mei")
        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        MpVipReminderDialogModel.handleVipReminderData(JSONObject().fluentPut("member_due_days", 1)
            .fluentPut("member_expired_at", "2027-02-01").fluentPut("member_due_text", "会员明天到期"))
        EditorJobs.waitFor { main.supportFragmentManager.fragments.any { it is MpVipReminderDialogFragment } }
        GlobalKvStore.a(MpVipReminderDialogModel.currentKey, false)
    }
}
