package com.eltator.mpnotice.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.DBProvider
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.storage.StoreManager
import com.umeng.apm.monitor.bct
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The notices tab as the main screen opens it (the "/notice_module_v2/home" fragment) with the stand-in server:
 * after another user follows the signed-in user, the tab shows a "new fans" row naming that user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeTabTest.App::class)
class NoticeTabTest {

    /** The app's base Application with its real REST client (MyApplication does not compile yet). */
    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
    }

    /** The main screen's place for the tab: an AppCompat screen. */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() {
            BackendStub.start()
            com.umeng.apm.monitor.XlogManager.isInit = true
            com.tencent.mars.xlog.Log.setLogImp(com.tencent.mars.xlog.Xlog())
        }

        @AfterClass
        @JvmStatic
        fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        DbContextHolder.setProvider(DBProvider())
        // as the app's image loader launch task does (ImageLoaderTask)
        com.eltator.mpui.mpimageloader.MPImageLoader.initialize(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        // The route group of this module is not in the build yet: the tab's route is put in ARouter's table the
        // way ARouter$$Group$$notice_module_v2$$mpnotice would.
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes.putIfAbsent("/notice_module_v2/home", RouteMeta.build(RouteType.FRAGMENT, NoticeV2HomeFragment::class.java,
            "/notice_module_v2/home", "notice_module_v2", null, -1, Int.MIN_VALUE))
    }

    /** A call as another app would post it; answers the server's reply. */
    private fun post(path: String, body: JSONObject): JSONObject {
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    private fun signIn(name: String): JSONObject =
        post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", name).fluentPut("nickname", name))

    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    @Test
    fun aNewFollowerShowsOnTheTab() {
        val me = signIn("Lin")
        val fan = signIn("Bo")
        post("follow/add", JSONObject().fluentPut("author_id", me.getString("user_id"))
            .fluentPut("user_id", fan.getString("user_id")).fluentPut("token", fan.getString("token")))
        bct.a().d(me.getString("user_id"))
        bct.a().e(me.getString("token"))

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = ARouter.getInstance().build("/notice_module_v2/home").navigation() as Fragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        val until = System.currentTimeMillis() + 10_000
        while ("Bo" !in texts(tab.requireView()) && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(texts(tab.requireView()).toString(), "Bo" in texts(tab.requireView()))
    }
}
