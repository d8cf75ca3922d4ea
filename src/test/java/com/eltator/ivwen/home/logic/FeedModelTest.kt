package com.eltator.ivwen.home.logic

import android.app.Application
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.fastjson.FastJsonConverterFactory

/**
 * The recommend channel's feed (FeedModel) paged from the stand-in server through the home service
 * (axz feed/list, newest first): the first page replaces the cards, the next ones are appended until the server
 * has no more, a page that fails leaves the cards as they were, and dropping an author takes all
 * his cards out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedModelTest {
    companion object {
        private lateinit var base: String

        @BeforeClass
        @JvmStatic
        fun start() {
            base = BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stop() = BackendStub.stop()
    }

    private val events = mutableListOf<String>()
    private lateinit var model: FeedModel

    @Before
    fun setUp() {
        BackendStub.reset()
        model = FeedModel()
        model.homeService = homeService(base + "app/")
        model.executors = object : ModelExecutors {}
        model.addOnPropertyChangedListener(Observable.OnPropertyChangedListener { _, name -> events += name })
    }

    @Test
    fun theFeedPagesUntilTheServerHasNoMore() {
        val ann = signIn("ann")
        for (i in 1..12) publish(ann, "Walk $i")

        model.load()
        awaitEvent("feeds:pullrefresh")
        assertEquals(FeedModel.PAGE_LIMIT, model.items.size)
        val first = model.items.getJSONObject(0)
        assertEquals("Walk 12", first.getJSONObject("article").getString("title"))
        assertEquals(1, first.getIntValue("type"))

        model.requestFeeds(model.channelId(), 2)
        awaitEvent("feeds:loadmore")
        assertEquals(12, model.items.size)
        assertEquals("Walk 1", model.items.getJSONObject(11).getJSONObject("article").getString("title"))

        model.requestFeeds(model.channelId(), 2)
        assertEquals("feeds:load:nodata", events.last())
        assertEquals(12, model.items.size)
    }

    @Test
    fun droppingAnAuthorTakesHisCardsOut() {
        val ann = signIn("ann")
        val bob = signIn("bob")
        publish(ann, "Spring")
        publish(bob, "Harbour")
        publish(ann, "Autumn")

        model.refresh()
        awaitEvent("feeds:pullrefresh")
        assertEquals(3, model.items.size)

        model.unlikeAuthor(ann.getString("user_id"))
        assertEquals("feeds:reload", events.last())
        assertEquals(1, model.items.size)
        assertEquals("Harbour", model.items.getJSONObject(0).getJSONObject("article").getString("title"))
    }

    @Test
    fun aFailedPageKeepsTheCardsAndTheNextRefreshWorks() {
        val ann = signIn("ann")
        publish(ann, "Spring")
        model.refresh()
        awaitEvent("feeds:pullrefresh")

        publish(ann, "Summer")
        val service = model.homeService
        model.homeService = homeService(base + "gone/nowhere/")
        model.refresh()
        awaitEvent("feeds:load:error")
        assertEquals(1, model.items.size)

        model.homeService = service
        events.clear()
        model.refresh()
        awaitEvent("feeds:pullrefresh")
        assertEquals(2, model.items.size)
    }

    /** The home service as the app makes it, on [baseUrl] (a path the server doesn't serve gives HTTP 404). */
    private fun homeService(baseUrl: String): axz = Retrofit.Builder().baseUrl(baseUrl).client(OkHttpClient())
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(axz::class.java)

    /** Runs the main looper until the model has sent [event] (the answer comes on a pool thread). */
    private fun awaitEvent(event: String) {
        val end = System.currentTimeMillis() + 10_000
        while (event !in events && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("no $event; got $events", event in events)
    }

    /** Signs a user in as the WeChat login does. */
    private fun signIn(name: String): JSONObject =
            call("user/login", null, "sns_type", "wechat", "sns_id", name, "nickname", name)

    private fun publish(author: JSONObject, title: String) {
        call("article/publish", author, "title", title, "privacy", 1)
    }

    /** Another user's action, posted to the server as the app posts it. */
    private fun call(path: String, who: JSONObject?, vararg fields: Any): JSONObject {
        val body = JSONObject()
        who?.let { body["user_id"] = it.getString("user_id"); body["token"] = it.getString("token") }
        for (i in fields.indices step 2) body[fields[i] as String] = fields[i + 1]
        val request = okhttp3.Request.Builder().url(base + "app/" + path)
                .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }
}
