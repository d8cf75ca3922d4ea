package com.eltator.ivwen.home.ui

import android.app.Application
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.Users
import com.eltator.ivwen.app.AppAuthPassport
import com.eltator.ivwen.home.logic.FeedModel
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.AppConfig
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.Log
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.RestfulApi
import com.umeng.apm.monitor.axa
import com.umeng.apm.monitor.axt
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.bdc
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The recommend channel's feed (the home tab's first page: FeedModel behind TabBestFragment's FeedView) over the
 * app's own REST client and the stand-in server: it pages the published articles in as feed cards, and says when
 * there is nothing more or the server can't be reached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFeedTest {

    private val events = ArrayList<Pair<String, Any>>()
    private lateinit var feed: FeedModel
    private lateinit var api: RestfulApi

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

    @Before
    fun start() {
        BackendStub.start()
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        api = RestfulApi(passport, object : AppExecutors {}, Log("api", app, -1, "api"), null)
        feed = FeedModel()
        // what the home component gives the model (HomeDependencyModule): the app's pools and its HomeService
        feed.executors = object : axa {}
        feed.homeService = api.createService(axz::class.java)
        feed.addOnPropertyChangedListener(object : Observable.OnPropertyChangedListener {
            override fun onPropertyChanged(sender: Any, propertyPath: String) {
                if (propertyPath.startsWith("feeds:")) events.add(propertyPath to sender)
            }
        })
    }

    @After
    fun stop() = BackendStub.stop()

    @Test
    fun theFeedPagesThePublishedArticlesIn() {
        signIn("13800000021")
        val editor = api.createService(axt::class.java)
        for (i in 1..12) editor.f(JSONObject().fluentPut("title", "Walk $i").fluentPut("privacy", 1)).blockingFirst()

        feed.load()
        awaitEvent("feeds:pullrefresh")
        assertEquals(10, feed.items.size)
        assertEquals("Walk 12", feed.items.getJSONObject(0).getJSONObject("article").getString("title"))

        feed.requestFeeds(feed.channelId(), 2)
        val more = awaitEvent("feeds:loadmore") as IntArray
        assertArrayEquals(intArrayOf(10, 2), more)
        assertEquals("Walk 1", feed.items.getJSONObject(11).getJSONObject("article").getString("title"))

        feed.requestFeeds(feed.channelId(), 2)
        awaitEvent("feeds:load:nodata")
        assertEquals(12, feed.items.size)
    }

    @Test
    fun aFeedThatCannotBeReachedSaysSoAndKeepsNoCards() {
        BackendStub.stop()
        feed.load()
        awaitEvent("feeds:load:error")
        assertEquals(0, feed.items.size)
    }

    /** Runs the main thread until the model reports [name]; gives what it sent with it. */
    private fun awaitEvent(name: String): Any {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            events.firstOrNull { it.first == name }?.let { events.clear(); return it.second }
            Thread.sleep(20)
        }
        throw AssertionError("no $name; heard ${events.map { it.first }}")
    }

    /** Signs in with the code the server issued (the login screens' calls) and keeps the session. */
    private fun signIn(phone: String) {
        val login = api.createService(bdc::class.java)
        login.b(JSONObject().fluentPut("phone_num", phone)).compose(ApiResultTransformer()).blockingFirst()
        val user = login.h(JSONObject().fluentPut("phone_num", phone).fluentPut("verification_code", Users.issuedCode(phone)))
            .compose(ApiResultTransformer()).blockingFirst().getJSONObject("data")
        passport.uid = user.getString("user_id")
        passport.session = user.getString("token")
    }
}
