package com.eltator.ivwen

import android.app.Application
import android.content.Intent
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.service.AfterPrivacyTasksManager
import com.eltator.ivwen.launchtasks.PushInitTask
import com.eltator.ivwen.push.PushService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The app's base with the production module and no launch tasks. */
class ConsentTestApp : MPApplication() {
    override fun createAppConfig() = AppModule(this, "Production", emptyList())
}

/**
 * The privacy consent gates the SDK tasks: before it they return at once, agreeing starts the
 * after-privacy tasks (push registration among them), refusing starts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ConsentTestApp::class)
class ConsentGateTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        AfterPrivacyTasksManager.isAfterPrivacyTasksInitialized = false
    }

    private fun nextService(waitMillis: Long): Intent? {
        val end = System.currentTimeMillis() + waitMillis
        while (true) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedService?.let { return it }
            if (System.currentTimeMillis() > end) return null
            Thread.sleep(20)
        }
    }

    @Test
    fun agreeingRunsThePrivacyGatedTasks() {
        assertFalse(ActivityHolder.isInitAllowed())
        PushInitTask(app).run(PushInitTask.PUSH_INIT_TASK)
        assertNull("no push before the consent", nextService(0))

        MPServiceApplication.onPrivacyChanged(app, true)

        assertTrue(ActivityHolder.isInitAllowed())
        assertTrue(AfterPrivacyTasksManager.isAfterPrivacyTasksInitialized)
        val push = nextService(3000)
        assertEquals(PushService::class.java.name, push?.component?.className)
        assertEquals("com.eltator.ivwen.push.intent.action.REGISTER", push?.action)
    }

    @Test
    fun refusingStartsNothing() {
        MPServiceApplication.onPrivacyChanged(app, false)

        assertFalse(ActivityHolder.isInitAllowed())
        assertFalse(AfterPrivacyTasksManager.isAfterPrivacyTasksInitialized)
        PushInitTask(app).run(PushInitTask.PUSH_INIT_TASK)
        assertNull(nextService(200))
    }
}
