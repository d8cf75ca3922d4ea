package com.eltator.backendstub

import android.app.Application
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AppAuthPassport
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.AppConfig
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.HomeApi
import com.umeng.apm.monitor.Log
import com.umeng.apm.monitor.RestfulApi
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.UserAuthApi
import io.reactivex.Observable
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's own client (RestfulApi as AppModule builds it, its Retrofit services, ApiResultTransformer) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppClientTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun start() {
            BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stop() = BackendStub.stop()
    }

    private lateinit var api: RestfulApi

    @Before
    fun setUp() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        api = RestfulApi(passport, object : AppExecutors {}, Log("api", app, -1, "api"), null)
    }

    /** The app's passport with the session kept here (AccountPrefs opens its store with a key from the native bridge). */
    private val passport = object : AppConfig by AppAuthPassport("Production") {
        var uid = "1000"
        var session = ""
        override fun getUserId() = uid
        override fun getToken() = session
        override fun isGuest() = uid == "1000"
        override fun getGuestId() = ""
        override fun getUuid() = ""
    }

    private fun <T> Observable<JSONObject>.data(): T = compose(ApiResultTransformer()).blockingFirst().get("data") as T

    /** What the caller's onError gets (blockingFirst wraps a checked one). */
    private fun failure(call: () -> Unit): MPApiThrowable? = runCatching(call).exceptionOrNull().let { it as? MPApiThrowable ?: it?.cause as? MPApiThrowable }

    /** Registers the number with the code the server issued (the login and register screens' calls) and keeps the session. */
    private fun signIn(phone: String): JSONObject {
        api.createService(UserAuthApi::class.java).b(JSONObject().fluentPut("phone_num", phone)).data<Any?>()
        val user: JSONObject = api.createService(com.umeng.apm.monitor.ays::class.java).c(JSONObject().fluentPut("sns_type", 5)
            .fluentPut("phone_num", phone).fluentPut("verification_code", Users.issuedCode(phone))).data()
        passport.uid = user.getString("user_id")
        passport.session = user.getString("token")
        return user
    }

    @Test
    fun homeTabsAndFollowFeedShowWhatWasPublished() {
        StartEndpoints.putConfig("main_channel", JSON.parseArray("[{\"uri\":\"/recommend/articles\",\"tag_name\":\"推荐\",\"default\":true}]"))
        val author = signIn("13800000001")
        val published: JSONObject = api.createService(ArticleWorksApi::class.java).f(JSONObject().fluentPut("title", "Spring walk").fluentPut("privacy", 1)).data()

        signIn("13800000002")
        val tabs: JSONObject = api.createService(HomeApi::class.java).getHomeTab(JSONObject().fluentPut("new_device", false)).data()
        assertEquals("/recommend/articles", tabs.getJSONArray("main_channel").getJSONObject(0).getString("uri"))
        val feeds = api.createService(axz::class.java)
        val follow = JSONObject().fluentPut("channel", "follow").fluentPut("next", "").fluentPut("page_limit", 10)
        assertEquals(0, feeds.feeds(follow).data<JSONObject>().getJSONArray("list").size)

        api.createService(FollowService.Api::class.java).add(JSONObject().fluentPut("author_id", author.getString("user_id"))).data<Any?>()
        val card = feeds.feeds(follow).data<JSONObject>().getJSONArray("list").getJSONObject(0)
        assertEquals(published.getString("mask_id"), card.getString("mask_id"))
        assertEquals("Spring walk", card.getJSONObject("article").getString("title"))
        assertEquals(2, card.getJSONObject("author").getIntValue("relation_type"))
    }

    @Test
    fun aRefusalReachesTheCallerAsTheServersCodeAndMessage() {
        signIn("13800000003")
        val error = failure { api.createService(axz::class.java).O(JSONObject().fluentPut("mask_id", "nothing")).data<Any?>() }
        assertEquals(BackendStub.NOT_FOUND, error!!.errorCode)
        assertEquals("no such article", error.msg)
    }

    @Test
    fun aServerFailureReachesTheCallerAsANetworkError() {
        BackendStub.route("go/home/tabs") { throw IllegalStateException("broken") }
        try {
            val error = failure { api.createService(HomeApi::class.java).getHomeTab(JSONObject()).data<Any?>() }
            assertEquals(9004, error!!.errorCode)
        } finally {
            StartEndpoints.register()
        }
    }
}
