package com.eltator.ivwen.mpmine.main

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
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The "me" page's data (MineModel through MineService) with the stand-in server: a signed-in
 * user's profile is loaded and shown; a guest's page refresh stops at once, without a request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineModelTest.App::class)
class MineModelTest {

    /** The app's base Application with its real REST client (MyApplication does not compile yet). */
    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() {
            BackendStub.start()
            // the log's native libraries can't be loaded on the JVM; the xlog stand-in is there already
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
        StoreManager.initialize(RuntimeEnvironment.getApplication())
        // as the app's module start does (MPServiceModuleApp)
        DbContextHolder.setProvider(DBProvider())
        bct.a().d("1000")
        bct.a().e("guest")
    }

    /** Signs a user in on the server as the app's WeChat login does; the app keeps id and token. */
    private fun signIn(nickname: String) {
        val body = JSONObject()
        body["sns_type"] = "wechat"
        body["sns_id"] = nickname
        body["nickname"] = nickname
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/user/login")
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        val user = JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
        bct.a().d(user.getString("user_id"))
        bct.a().e(user.getString("token"))
    }

    private fun events(model: MineModel): MutableList<String> {
        val events = ArrayList<String>()
        model.addCallback { _, event -> events.add(event) }
        return events
    }

    private fun waitFor(events: List<String>, event: String) {
        val until = System.currentTimeMillis() + 10_000
        while (event !in events && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun signedInUsersProfileComesFromTheServer() {
        signIn("Lin")
        val model = MineModel()
        val events = events(model)

        model.refreshUserStat("mine:user:stat")
        waitFor(events, "mine:user:stat")

        assertEquals(listOf("mine:user:stat"), events)
        assertEquals("Lin", model.nickname)
        assertEquals(bct.a().i(), model.userId)
    }

    @Test
    fun guestsRefreshIsCancelledWithoutARequest() {
        val model = MineModel()
        val events = events(model)

        model.onRefresh()

        assertEquals(listOf("mine:refresh:cancel"), events)
    }

    @Test
    fun onlyANumericColumnSelectsATab() {
        val model = MineModel()
        val selected = ArrayList<Any>()
        model.addCallback { sender, event -> if (event == "mine:update:select:item") selected.add(sender) }

        model.setCurrentPosition("abc")
        model.setCurrentPosition("2")

        assertEquals(listOf<Any>(2), selected)
    }
}
