package com.eltator.ivwen.home.ui

import android.app.Application
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.Users
import com.eltator.ivwen.home.logic.FeedModel
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.axa
import com.umeng.apm.monitor.axz
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.fastjson.FastJsonConverterFactory

/**
 * The recommend channel's feed (the home tab's first page: FeedModel behind TabBestFragment's FeedView) over the
 * app's HomeService interface and the stand-in server: it pages the published articles in as feed cards, and says
 * when there is nothing more or the server can't be reached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFeedTest {

    private val events = ArrayList<Pair<String, Any>>()
    private lateinit var feed: FeedModel

    @Before
    fun start() {
        val base = BackendStub.start()
        BackendStub.reset()
        feed = FeedModel()
        // what the home component gives the model (HomeDependencyModule): the app's pools and HomeService. The
        // service is built over plain Retrofit, as the other API tests do: the app's RestfulApi signs each call
        // with the account store, whose key comes from a native library that the JVM lacks.
        feed.executors = object : axa {}
        feed.homeService = Retrofit.Builder().baseUrl(base + "app/").client(OkHttpClient())
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(axz::class.java)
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
        val author = signIn("13800000021")
        for (i in 1..12) post("article/publish", author, "title", "Walk $i", "privacy", 1)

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

    private fun signIn(phone: String): JSONObject {
        post("user/sendcode", null, "phone_num", phone)
        return post("user/phonelogin", null, "phone_num", phone, "verification_code", Users.issuedCode(phone)).getJSONObject("data")
    }

    /** Another user's call, posted as the app's SignInterceptor sends it (user_id and token in the body). */
    private fun post(api: String, user: JSONObject?, vararg fields: Any): JSONObject {
        val body = JSONObject()
        body["user_id"] = user?.getLongValue("user_id") ?: 1000
        body["token"] = user?.getString("token") ?: "guest"
        for (i in fields.indices step 2) body[fields[i] as String] = fields[i + 1]
        val request = Request.Builder().url(BackendStub.baseUrl() + "app1/" + api)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject.parseObject(it.body!!.string()) }
    }
}
