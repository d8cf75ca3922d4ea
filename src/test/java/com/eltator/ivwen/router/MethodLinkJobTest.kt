package com.eltator.ivwen.router

import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.outer.MethodMiniProgramService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A method link (a server's meipian://miniprogram/launch link): it opens the method screen (/method/activity) with the
 * link's path and parameters, which hands them to the mini program launch (/miniprogram/launch) and closes. The launch
 * itself goes to WeChat, which is not installed here, so it ends there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MethodLinkJobTest {

    @Test
    fun aMiniProgramLinkReachesTheLaunchAndTheMethodScreenCloses() {
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        RouterWrapper.buildPostcard("meipian://miniprogram/launch?wx_miniprogram_id=gh_1a2b&wx_miniprogram_path=pages/index")!!
            .navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MPRouterMethodActivity::class.java.name, intent.component!!.className)
        assertEquals("/miniprogram/launch", intent.getStringExtra("old_uri"))
        assertEquals("gh_1a2b", intent.getStringExtra("wx_miniprogram_id"))
        assertEquals("pages/index", intent.getStringExtra("wx_miniprogram_path"))

        val screen = Robolectric.buildActivity(MPRouterMethodActivity::class.java, intent).setup().get()
        assertTrue(screen.isFinishing)
        val providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers")
            .apply { isAccessible = true }.get(null) as Map<*, *>
        assertTrue(providers.containsKey(MethodMiniProgramService::class.java))
    }

    /** A server's link in a wallet tip or an ad card (Route.dispatch): a web link and an app link each open whole. */
    @Test
    fun aTipsLinkOpensItsWholeWebPageOrScreen() {
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        Route("https://help.example.com/live/help?from=room").dispatch(app)
        val web = shadowOf(app).nextStartedActivity
        assertEquals("https://help.example.com/live/help?from=room", web.getStringExtra("url"))

        Route("meipian://miniprogram/launch?wx_miniprogram_id=gh_1a2b").dispatch(app)
        val method = shadowOf(app).nextStartedActivity
        assertEquals(MPRouterMethodActivity::class.java.name, method.component!!.className)
        assertEquals("gh_1a2b", method.getStringExtra("wx_miniprogram_id"))
    }
}
