package com.eltator.ivwen

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.home.MainTabActivity
import com.eltator.ivwen.home.OpeningScreenAdvertisingActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.storage.ShadowMMKV
import org.junit.After
import org.junit.AfterClass
import com.umeng.apm.monitor.ConfigSpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app starts the way the launcher starts it: Robolectric creates MyApplication from the
 * manifest (its launch tasks run), the manifest's launcher Activity is the splash, which asks for
 * the privacy consent; after "同意" the splash ad answers no fill and the splash opens the main
 * tabs (/meipian/home), which show their four tabs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs it
class AppStartTest {

    companion object {
        // Started before the app is made: the start's launch tasks reach the server, and the API clients the app
        // makes once a process (the home component, ServiceLocator's) keep its host for the tests that come after.
        // The app's key-value stores (MMKV, maps in memory under ShadowMMKV) are kept for the process too: what the
        // start writes there (the server's config, where no flower config turns the flowers off) is put back after.
        private lateinit var kept: Map<Long, Map<String, Any?>>

        @BeforeClass @JvmStatic fun startServer() {
            BackendStub.start()
            kept = mmkvStores().mapValues { LinkedHashMap(it.value) }
        }

        @AfterClass @JvmStatic fun stopServer() {
            BackendStub.stop()
            mmkvStores().forEach { (handle, store) -> store.clear(); kept[handle]?.let(store::putAll) }
        }

        @Suppress("UNCHECKED_CAST")
        private fun mmkvStores() = ShadowMMKV::class.java.getDeclaredField("STORES").apply { isAccessible = true }
            .get(null) as MutableMap<Long, MutableMap<String, Any?>>
    }

    // The consent is kept in the prefs of the app that ActivityStack holds, which is kept for the process: an earlier
    // start (DiscoverFeedJobTest) may have left it agreed, and the next start would find it agreed.
    @Before @After
    fun consentNotGiven() = ActivityStack.setAgreed(RuntimeEnvironment.getApplication(), false)

    @Test
    fun consentThenSplashOpensTheMainTabs() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MyApplication::class.java, app.javaClass)

        val launch = AppStartRun.launcherIntent(app)
        assertEquals(OpeningScreenAdvertisingActivity::class.java.name, launch.component?.className)
        val splash = Robolectric.buildActivity(OpeningScreenAdvertisingActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()

        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(consent.isShowing)
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertTrue(ActivityHolder.isInitAllowed())
        assertTrue(splash.isFinishing)

        val next = AppStartRun.nextStarted(app)
        assertEquals(MainTabActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainTabActivity::class.java, next).setup().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)

        assertEquals(4, main.findViewById<ViewPager>(R.id.main_content).adapter!!.count)
        val tabs = listOf(R.id.maintab_dis_tv, R.id.maintab_circle_tv, R.id.maintab_msg_tv, R.id.maintab_mine_tv)
            .map { main.findViewById<TextView>(it) }
        assertTrue(tabs.all { it.isShown })
        assertEquals(listOf("发现", "话题", "消息", "我的"), tabs.map { it.text.toString() })
        // the start's config bulletin (asked in the background, once the main tabs open) leaves the host that the
        // app's web links are built on
        val host = java.net.URI.create(BackendStub.baseUrl()).authority
        EditorJobs.waitFor { ConfigSpUtils.getInstance().S() == host }
    }
}
