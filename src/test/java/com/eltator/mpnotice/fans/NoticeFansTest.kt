package com.eltator.mpnotice.fans

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import org.junit.Assert.assertEquals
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
 * The new-fans screen ("/notice/fans") with the stand-in server: it lists the users who followed the signed-in user,
 * and a last row saying there are no more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeFansTest.App::class, shadows = [ShadowGifViewUtils::class], instrumentedPackages = ["pl.droidsonroids.gif"])
class NoticeFansTest {

    /** The app's base Application with its real REST client (MyApplication does not compile yet). */
    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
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
        com.eltator.mpui.mpimageloader.MPImageLoader.initialize(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        // the route as ARouter$$Group$$notice$$mpnotice puts it (that table is not in the build yet)
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes.putIfAbsent("/notice/fans", RouteMeta.build(RouteType.ACTIVITY, NoticeFansActivity::class.java,
            "/notice/fans", "notice", null, -1, Int.MIN_VALUE))
    }

    private fun post(path: String, body: JSONObject): JSONObject {
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    private fun signIn(name: String): JSONObject =
        post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", name).fluentPut("nickname", name))

    private fun follow(fan: JSONObject, author: JSONObject) {
        post("follow/add", JSONObject().fluentPut("author_id", author.getString("user_id"))
            .fluentPut("user_id", fan.getString("user_id")).fluentPut("token", fan.getString("token")))
    }

    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    private fun waitFor(view: View, text: String) {
        val until = System.currentTimeMillis() + 10_000
        while (text !in texts(view) && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun theFansScreenListsTheNewFollowers() {
        val me = signIn("Lin")
        follow(signIn("Bo"), me)
        follow(signIn("Yu"), me)
        bct.a().d(me.getString("user_id"))
        bct.a().e(me.getString("token"))

        val app = RuntimeEnvironment.getApplication()
        // no interceptor table is loaded under Robolectric: the route goes straight to its screen
        ARouter.getInstance().build("/notice/fans").greenChannel().navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NoticeFansActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeFansActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        waitFor(root, "没有更多内容了")
        val shown = texts(root)
        // one row for each follower, named in its line, then the row that ends the list
        assertTrue(shown.toString(), shown.any { "Bo" in it && "关注了你" in it } && shown.any { "Yu" in it })
        assertTrue(shown.toString(), "没有更多内容了" in shown)
    }
}
