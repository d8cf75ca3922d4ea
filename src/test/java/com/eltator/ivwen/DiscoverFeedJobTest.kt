package com.eltator.ivwen

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.StartEndpoints
import com.eltator.ivwen.home.MainTabActivity
import com.eltator.ivwen.home.OpeningScreenAdvertisingActivity
import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.MmkvUtils
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The discover tab's feed as the app opens it (the launcher's splash, the consent agreed, the main
 * tabs) with the stand-in server: an article another user published shows as a card of the
 * recommend channel, and a published video as a card of the 视频 channel.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverFeedJobTest {

    companion object {
        // Started before the app is made: the start's launch tasks already reach the server.
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        BackendStub.reset()
        // The start reloads the stored publish tasks: those that earlier tests left are dropped.
        runBlocking { MPWorksDatabase.getInstance().mpWorksAlbumDao.let { dao -> dao.getAll().forEach { dao.delete(it) } } }
    }

    private fun post(path: String, body: JSONObject): JSONObject {
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    private fun find(view: View, text: String): TextView? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun texts(view: View): List<String> = when {
        view is TextView && view.isShown -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The app started as the launcher starts it, the consent agreed: the main tabs' screen. */
    private fun startMain(): MainTabActivity {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(OpeningScreenAdvertisingActivity::class.java, AppStartRun.launcherIntent(app)).setup()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        val next = AppStartRun.nextStarted(app)
        assertEquals(MainTabActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(MainTabActivity::class.java, next).setup().get()
    }

    private fun waitFor(main: MainTabActivity, text: String): TextView? {
        var found: TextView? = null
        val until = System.currentTimeMillis() + 10_000
        while (found == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
            found = find(main.window.decorView, text)
        }
        return found
    }

    @Test
    fun aPublishedArticleShowsInTheDiscoverFeed() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        post("article/publish", JSONObject().fluentPut("title", "Walk by the lake").fluentPut("privacy", 1)
            .fluentPut("token", author.getString("token")))
        assertNotNull("no card", waitFor(startMain(), "Walk by the lake"))
    }

    @Test
    fun theVideoChannelListsThePublishedVideos() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        post("video/publish", JSONObject().fluentPut("description", "海边").fluentPut("url", "http://127.0.0.1:9/sea.mp4")
            .fluentPut("cover_url", "http://127.0.0.1:9/sea.jpg").fluentPut("token", author.getString("token")))
        // the channels the server sends (go/home/tabs), as an earlier start kept them: the discover page's strip
        val channels = "[{\"uri\":\"/follow/page\",\"tag_name\":\"关注\"},{\"uri\":\"/recommend/articles\",\"tag_name\":\"推荐\"," +
            "\"default\":true},{\"uri\":\"/channel/small/video\",\"tag_name\":\"视频\"}]"
        StartEndpoints.putConfig("main_channel", JSON.parseArray(channels))
        MmkvUtils.putString("_main_channel", channels)
        try {
            val main = startMain()
            waitFor(main, "视频")!!.performClick()
            assertNotNull("no card", waitFor(main, "海边"))
            assertTrue(texts(main.window.decorView).toString(), texts(main.window.decorView).none { "SmartRefreshLayout" in it })
        } finally {
            MmkvUtils.putString("_main_channel", "")
        }
    }
}
