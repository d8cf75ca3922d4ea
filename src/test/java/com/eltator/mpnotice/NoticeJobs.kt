package com.eltator.mpnotice

import android.content.Intent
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
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.storage.StoreManager
import com.umeng.apm.monitor.bct
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** What the notice job tests share: the app's set-up, signed-in users and the stand-in server. */
object NoticeJobs {

    /** The app's base Application with its real REST client (MyApplication does not compile yet). */
    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
    }

    /** The server and the app's logger, once for a test class. */
    fun startServer() {
        BackendStub.start()
        com.umeng.apm.monitor.XlogManager.isInit = true
        com.tencent.mars.xlog.Log.setLogImp(com.tencent.mars.xlog.Xlog())
    }

    /** What the app's launch tasks set up before a screen opens: store, database, image loader, routes. */
    fun setUpApp() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        DbContextHolder.setProvider(DBProvider())
        com.eltator.mpui.mpimageloader.MPImageLoader.initialize(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        // ARouter's first init in the process kept an older app: a route opened without a screen starts from this one
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
    }

    /** Posts to the stand-in server as another client would. */
    fun post(path: String, body: JSONObject): JSONObject {
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    /** Signs a user in on the server; answers its user_id and token (the fields the app adds to its calls). */
    fun signIn(name: String): JSONObject {
        val user = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", name).fluentPut("nickname", name))
        return JSONObject().fluentPut("user_id", user.getString("user_id")).fluentPut("token", user.getString("token"))
    }

    /** [who] is the one signed in to the app. */
    fun useApp(who: JSONObject) {
        bct.a().d(who.getString("user_id"))
        bct.a().e(who.getString("token"))
    }

    /** Puts the notice routes in ARouter's table the way the module's group tables (not in the build yet) do. */
    fun routes(vararg routes: Pair<String, Class<*>>) {
        @Suppress("UNCHECKED_CAST")
        val table = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        for ((path, type) in routes) table[path] = RouteMeta.build(
            if (Fragment::class.java.isAssignableFrom(type)) RouteType.FRAGMENT else RouteType.ACTIVITY,
            type, path, path.split('/')[1], null, -1, Int.MIN_VALUE)
    }

    /** The notices tab as the main screen opens it: its route's fragment on an AppCompat screen. */
    fun openTab(path: String = "/notice_module_v2/home"): Fragment {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = ARouter.getInstance().build(path).navigation() as Fragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    /** The next screen the app started (ARouter starts it from the main looper after its interceptors). */
    fun nextStarted(): Intent {
        val until = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no screen started")
    }

    /** Taps the row [rowId] of [root] that shows [text]. */
    fun tapRow(root: View, rowId: Int, text: String) {
        var view: View = find(root) { it is TextView && text in it.text.toString() }!!
        while (view.findViewById<View>(rowId) == null) view = view.parent as View
        view.findViewById<View>(rowId).performClick()
    }

    fun find(view: View, test: (View) -> Boolean): View? {
        if (test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    /** Runs the main looper until some text on [view] holds [text] (10 s at most); answers the texts. */
    fun waitFor(view: View, text: String): List<String> {
        val until = System.currentTimeMillis() + 10_000
        while (texts(view).none { text in it } && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return texts(view)
    }
}
