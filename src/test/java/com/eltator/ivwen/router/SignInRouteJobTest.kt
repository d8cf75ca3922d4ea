package com.eltator.ivwen.router

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.core.LogisticsCenter
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.setting.AccountSafeActivity
import com.eltator.ivwen.mpmine.sidebar.setting.app.SettingActivity
import com.eltator.mplogin.ui.MainLoginActivity
import com.umeng.apm.monitor.AccountPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A route that its table marks for signed-in users (账号与安全 in settings, /mine/account/safe), tapped while
 * signed out, opens the sign-in screen first: signed in, the route goes on; backed out, it stops.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class SignInRouteJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @Test
    fun accountSafetyGoesOnOnceTheUserSignsIn() {
        val (settings, login) = tapAccountSafetySignedOut()
        EditorJobs.signIn("ann")
        shadowOf(settings).receiveResult(login, Activity.RESULT_OK, null)
        waitFor { latestScreen() == AccountSafeActivity::class.java.name }
    }

    @Test
    fun accountSafetyStopsWhenSignInIsLeft() {
        val (settings, login) = tapAccountSafetySignedOut()
        shadowOf(settings).receiveResult(login, Activity.RESULT_CANCELED, null)
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals(MainLoginActivity::class.java.name, latestScreen())
    }

    /** Signed out, the user opens settings and taps 账号与安全: the sign-in screen opens, and the route waits for it. */
    private fun tapAccountSafetySignedOut(): Pair<SettingActivity, Intent> {
        EditorJobs.registerRoutes()
        AccountPrefs.getInstance().setUserId("1000")
        val settings = Robolectric.buildActivity(SettingActivity::class.java, EditorJobs.startByRoute("/app/setting")).setup().get()
        // the interceptor waits for the sign-in screen's answer on ARouter's own thread, as in the app
        val inline = swapExecutor(ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()))
        try {
            settings.findViewById<View>(R.id.v_account_safe).performClick()
            waitFor { latestScreen() == MainLoginActivity::class.java.name }
            return settings to shadowOf(settings).peekNextStartedActivityForResult().intent
        } finally {
            swapExecutor(inline)
        }
    }

    private fun swapExecutor(executor: ThreadPoolExecutor): ThreadPoolExecutor {
        val field = LogisticsCenter::class.java.getDeclaredField("executor").apply { isAccessible = true }
        return (field.get(null) as ThreadPoolExecutor).also { field.set(null, executor) }
    }

    /** The screen started last. */
    private fun latestScreen() = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className
}
