package com.eltator.ivwen.mpmine.sidebar.setting

import android.view.View
import android.widget.LinearLayout
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.setting.app.SettingActivity
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mplogin.ui.LogoutDialog
import com.umeng.apm.monitor.AccountPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Settings (/app/setting): 退出登录, confirmed, signs the user out and shows the signed-out screen; 帮助与反馈 opens the help page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class SettingLogoutJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @Test
    fun confirmedLogoutSignsTheUserOut() {
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("walker").getString("user_id")
        val settings = Robolectric.buildActivity(SettingActivity::class.java, EditorJobs.startByRoute("/app/setting")).setup().get()
        settings.findViewById<View>(R.id.v_logout).performClick()
        ShadowLooper.idleMainLooper()
        val buttons = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.buttonContainer)
        buttons.getChildAt(buttons.childCount - 1).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(LogoutDialog::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        assertNotEquals(me, AccountPrefs.getInstance().userId)
    }

    @Test
    fun helpOpensTheHelpPage() {
        EditorJobs.registerRoutes()
        EditorJobs.signIn("walker")
        val settings = Robolectric.buildActivity(SettingActivity::class.java, EditorJobs.startByRoute("/app/setting")).setup().get()
        settings.findViewById<View>(R.id.v_help).performClick()

        val help = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UrlUtils.faqUrl, help.getStringExtra("url"))
    }
}
