package com.eltator.mpnotice.ui

import android.provider.Settings
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.backendstub.BackendStub
import com.eltator.mpnotice.NoticeJobs
import com.eltator.mpnotice.R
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

/** The push guide (/permission/push/page): its button opens the system's notification settings of the app and leaves the guide. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class PushPermissionTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Test
    fun theGuideOpensTheAppsNotificationSettings() {
        NoticeJobs.setUpApp()
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/permission/push/page").navigation(app)
        val guide = Robolectric.buildActivity(PushPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        guide.findViewById<View>(R.id.v_grantButton).performClick()

        val settings = shadowOf(guide).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertTrue(guide.isFinishing)
    }
}
