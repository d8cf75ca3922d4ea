package com.alibaba.android.arouter.routes

import android.app.Application
import com.alibaba.android.arouter.core.AutowiredServiceImpl
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.AutowiredService
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.launchtasks.ArouterTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import com.eltator.ivwen.storage.StoreManager
import com.umeng.apm.monitor.AccountPrefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** ARouter initialised by the app's launch task, then driven through the route tables. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouteTablesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun initLikeTheApp() {
        // the store task runs before ARouter's in the app: path rewriting reads the A/B settings from it
        StoreManager.initialize(app)
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
    }

    @Test
    fun providerRoutesResolveByPathAndByType() {
        assertTrue(ARouter.getInstance().build("/arouter/service/autowired").navigation() is AutowiredServiceImpl)
        assertNotNull(ARouter.getInstance().navigation(AutowiredService::class.java))
    }

    /** Every page route of every Root table in the build, whatever module shares its group name. */
    @Test
    fun everyRoutePresentResolvesAndActivitiesStart() {
        // some routes are marked for signed-in users: signed out, those open the sign-in screen instead
        val signedIn = AccountPrefs.getInstance().userIdOrDefault
        AccountPrefs.getInstance().setUserId("2001")
        try {
            for (module in arrayOf("apphome", "appold", "matisse", "mpeditor", "mpfoundation", "mpgallery",
                    "mplifecycle", "mplive", "mplogin", "mpmine", "mpnotice", "mpui", "mpvideo")) {
                val groups = HashMap<String, Class<out IRouteGroup>>()
                val root = try { Class.forName("com.alibaba.android.arouter.routes.ARouter$\$Root$$$module") } catch (e: ClassNotFoundException) { continue }
                (root.newInstance() as IRouteRoot).loadInto(groups)
                for (group in groups.values) {
                    val atlas = HashMap<String, RouteMeta>()
                    group.newInstance().loadInto(atlas)
                    // Providers resolve through the same route map; they are left out here as
                    // completion would also create and init them.
                    for ((path, meta) in atlas.filterValues { it.type != RouteType.PROVIDER }) {
                        val postcard = ARouter.getInstance().build(path)
                        LogisticsCenter.completion(postcard)
                        assertEquals(path, meta.destination, postcard.destination)
                        if (meta.type == RouteType.ACTIVITY) {
                            ARouter.getInstance().build(path).navigation(app)
                            assertEquals(path, meta.destination.name, shadowOf(app).nextStartedActivity.component?.className)
                        }
                    }
                }
            }
        } finally {
            AccountPrefs.getInstance().setUserId(signedIn)
        }
    }

    @Test(expected = NoRouteFoundException::class)
    fun unknownPathIsNoRoute() {
        LogisticsCenter.completion(Postcard("/nowhere/at/all", "nowhere"))
    }
}
