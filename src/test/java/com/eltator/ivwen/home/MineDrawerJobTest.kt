package com.eltator.ivwen.home

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.mplogin.ui.MainLoginActivity
import com.eltator.ivwen.mpmine.sidebar.recycle.MineRecycleActivity
import com.eltator.ivwen.mpmine.sidebar.setting.app.SettingActivity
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
import org.robolectric.shadows.ShadowLooper
import com.umeng.apm.monitor.AccountPrefs
import java.util.concurrent.TimeUnit

/** The Me tab's settings button opens the side drawer, whose rows open the pages they name. */
@RunWith(RobolectricTestRunner::class)
class MineDrawerJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @After fun consentBack() = ActivityStack.setAgreed(RuntimeEnvironment.getApplication(), false)

    private fun row(menus: ViewGroup, title: String): View =
        (0 until menus.childCount).map { menus.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.more_menu_txt)?.text?.toString() == title }

    @Test
    fun theSettingsButtonOpensTheDrawerAndItsRowsOpenTheirPages() {
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        EditorJobs.signIn("walker")
        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        main.findViewById<View>(R.id.maintab_mine).performClick()
        main.findViewById<View>(R.id.v_setting).performClick()
        // The drawer slides in over frames that a screen's drawing drives (computeScroll); nothing draws here.
        val drawer = main.findViewById<DrawerLayout>(R.id.activity_main_tab_layout)
        repeat(60) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); drawer.computeScroll() }
        assertTrue(drawer.isDrawerOpen(Gravity.END))

        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        row(main.findViewById(R.id.mine_fragment_ui_menus), "回收站").performClick()
        assertEquals(MineRecycleActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        row(main.findViewById(R.id.mine_fragment_ui_bottom_menus), "设置").performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** Signed out, tapping 消息 opens the sign-in screen. */
    @Test
    fun signedOutTheMessagesTabAsksForSignIn() {
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        AccountPrefs.getInstance().setUserId("1000")
        ActivityStack.init(app, null) // the screens the sign-in step opens from, as the start's launch tasks set it up
        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        main.findViewById<View>(R.id.maintab_msg).performClick()
        assertEquals(MainLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
