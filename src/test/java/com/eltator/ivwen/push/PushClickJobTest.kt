package com.eltator.ivwen.push

import android.content.Intent
import android.net.Uri
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.MainTabActivity
import com.eltator.ivwen.main.page.MemberCenterActivity
import com.eltator.mpnotice.ui.ReJumpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tapped push, as the push service is told of it, reaches the app's push handler, which opens the page the push names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class PushClickJobTest {

    @Test
    fun aTappedPushOpensThePageItNames() {
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        val click = Intent(app, PushService::class.java).setAction("com.eltator.ivwen.push.intent.action.ON_EVENT")
            .putExtra("com.eltator.ivwen.push.intent.extras.EVENT_TYPE", "NOTIFICATION_CLICKED")
            .putExtra("com.eltator.ivwen.push.intent.extras.CHANNEL", "getui")
            .putExtra("com.eltator.ivwen.push.intent.extras.PAYLOAD", """{"type":1,"title":"会员","uri":"meipian://user/vipcenter"}""")
        Robolectric.buildService(PushService::class.java, click).create().startCommand(0, 1)

        val jump = shadowOf(app).nextStartedActivity
        assertEquals(ReJumpActivity::class.java.name, jump.component!!.className)
        Robolectric.buildActivity(ReJumpActivity::class.java, jump).setup()
        assertEquals(MemberCenterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A vendor push's tap opens the push link, which the manifest gives to PushActivity; it opens the page the payload names. */
    @Test
    fun aVendorPushLinkOpensThePageItNames() {
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://push.sampleapp.example?payload=" +
            """{"type":1,"title":"会员","uri":"meipian://user/vipcenter"}"""))
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(PushActivity::class.java.name, target)

        Robolectric.buildActivity(PushActivity::class.java, link.setClassName(app, target)).setup()
        val jump = shadowOf(app).nextStartedActivity
        assertEquals(ReJumpActivity::class.java.name, jump.component!!.className)
        Robolectric.buildActivity(ReJumpActivity::class.java, jump).setup()
        assertEquals(MemberCenterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** A push that names a back route, tapped while the home is not open, opens that route first and then its page. */
    @Test
    fun aPushWithABackRouteOpensItFirst() {
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        val click = Intent(app, PushService::class.java).setAction("com.eltator.ivwen.push.intent.action.ON_EVENT")
            .putExtra("com.eltator.ivwen.push.intent.extras.EVENT_TYPE", "NOTIFICATION_CLICKED")
            .putExtra("com.eltator.ivwen.push.intent.extras.CHANNEL", "getui")
            .putExtra("com.eltator.ivwen.push.intent.extras.PAYLOAD",
                """{"type":1,"title":"会员","uri":"meipian://user/vipcenter?back_router=meipian%3A%2F%2Fmeipian%2Fhome"}""")
        Robolectric.buildService(PushService::class.java, click).create().startCommand(0, 1)
        // the push comes while the app shows no home (earlier tests of this process opened one)
        val homeLaunched = ActivityStack::class.java.getDeclaredField("isHomeLaunched").apply { isAccessible = true }
        val homeWasLaunched = homeLaunched.getBoolean(null)
        homeLaunched.setBoolean(null, false)
        try {
            Robolectric.buildActivity(ReJumpActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        } finally {
            homeLaunched.setBoolean(null, homeWasLaunched)
        }

        // the latest screen first: the page, then the back route under it
        val page = shadowOf(app).nextStartedActivity
        assertEquals(MemberCenterActivity::class.java.name, page.component!!.className)
        assertFalse(page.hasExtra("back_router"))
        assertEquals(MainTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
