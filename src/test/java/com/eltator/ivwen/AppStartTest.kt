package com.eltator.ivwen

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.eltator.ivwen.home.OpeningScreenAdvertisingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Records the routes that no table matched (ARouter hands them to its DegradeService). */
class LostRoutes : DegradeService {
    override fun init(context: Context?) {}
    override fun onLost(context: Context?, postcard: Postcard) {
        lost += postcard
    }

    companion object {
        val lost = mutableListOf<Postcard>()
        private val META = RouteMeta.build(RouteType.PROVIDER, LostRoutes::class.java, "/starttest/lost", "starttest", null, -1, Int.MIN_VALUE)

        /** Registers it the way a Providers table and its group would. */
        fun register() {
            val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
            register.isAccessible = true
            register.invoke(null, Providers::class.java.name)
            LogisticsCenter.addRouteGroupDynamic("starttest", IRouteGroup { it["/starttest/lost"] = META })
        }
    }

    class Providers : IProviderGroup {
        override fun loadInto(providers: MutableMap<String, RouteMeta>) {
            providers[DegradeService::class.java.name] = META
        }
    }
}

/**
 * The app starts the way the launcher starts it: Robolectric creates MyApplication from the
 * manifest (its launch tasks run), the manifest's launcher Activity is the splash, which asks for
 * the privacy consent; after "同意" the splash ad answers no fill and the splash asks for the main
 * tabs (/meipian/home) with the launch extras, then closes.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun consentThenSplashOpensTheMainTabs() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MyApplication::class.java, app.javaClass)
        LostRoutes.register()

        // audio shared from another app comes in through the splash with these extras
        val launch = AppStartRun.launcherIntent(app)
            .putExtra("sharePath", "/sdcard/a.m4a").putExtra("duration", 12).putExtra("fileName", "a.m4a")
        assertEquals(OpeningScreenAdvertisingActivity::class.java.name, launch.component?.className)
        val splash = Robolectric.buildActivity(OpeningScreenAdvertisingActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()

        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(consent.isShowing)
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)

        assertTrue(ActivityHolder.isInitAllowed())
        // MainTabActivity is not in the build yet: the route is asked for and not found
        val asked = LostRoutes.lost.singleOrNull { it.path == "/meipian/home" }
        assertNotNull(asked)
        assertEquals("/sdcard/a.m4a", asked!!.extras.getString("sharePath"))
        assertEquals(12, asked.extras.getInt("duration"))
        assertEquals("a.m4a", asked.extras.getString("fileName"))
        assertTrue(splash.isFinishing)
    }
}
