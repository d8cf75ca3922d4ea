package com.eltator.ivwen

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.StartEndpoints
import com.eltator.ivwen.home.MainTabActivity
import com.eltator.ivwen.home.OpeningScreenAdvertisingActivity
import com.eltator.ivwen.home.ui.ChannlePageAdapter
import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.MmkvUtils
import kotlinx.coroutines.runBlocking
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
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
        // each test starts as a new user does: the consent (kept for the process) not given yet
        ActivityStack.setAgreed(RuntimeEnvironment.getApplication(), false)
        // The start reloads the stored publish tasks: those that earlier tests left are dropped.
        runBlocking { MPWorksDatabase.getInstance().mpWorksAlbumDao.let { dao -> dao.getAll().forEach { dao.delete(it) } } }
    }

    private var main: ActivityController<MainTabActivity>? = null

    // The started screen ends as the system ends it: its views leave the window, and the discover page lets go of
    // the process-wide bus listener it took for them (its pages, the video channel's network watch among them, go too).
    @After
    fun closeMain() {
        main?.pause()?.stop()?.destroy()
    }

    private fun post(path: String, body: JSONObject): JSONObject {
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private fun texts(view: View) = all(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** The app started as the launcher starts it, the consent agreed: the main tabs' screen. */
    private fun startMain(): MainTabActivity {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(OpeningScreenAdvertisingActivity::class.java, AppStartRun.launcherIntent(app)).setup()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        val next = AppStartRun.nextStarted(app)
        assertEquals(MainTabActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(MainTabActivity::class.java, next).setup().also { main = it }.get()
    }

    private fun <T> waitFor(find: () -> T?): T? {
        var found: T? = null
        val until = System.currentTimeMillis() + 10_000
        while (found == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
            found = find()
        }
        return found
    }

    private fun waitFor(root: View, text: String) = waitFor { all(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text } }

    @Test
    fun aPublishedArticleShowsInTheDiscoverFeed() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        post("article/publish", JSONObject().fluentPut("title", "Walk by the lake").fluentPut("privacy", 1)
            .fluentPut("token", author.getString("token")))
        assertNotNull("no card", waitFor(startMain().window.decorView, "Walk by the lake"))
    }

    @Test
    fun theVideoChannelListsThePublishedVideos() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        post("video/publish", JSONObject().fluentPut("description", "海边").fluentPut("url", "http://127.0.0.1:9/sea.mp4")
            .fluentPut("cover_url", "http://127.0.0.1:9/sea.jpg").fluentPut("token", author.getString("token")))
        // the channels the server sends (go/home/tabs), as an earlier start kept them: the discover page's strip
        val channels = "[{\"uri\":\"/follow/page\",\"tag_name\":\"关注\"},{\"uri\":\"/recommend/articles\",\"tag_name\":\"推荐\"," +
            "\"default\":true},{\"uri\":\"/recommend/videos/flex\",\"tag_name\":\"视频\"}]"
        StartEndpoints.putConfig("main_channel", JSON.parseArray(channels))
        MmkvUtils.putString("_main_channel", channels)
        try {
            val main = startMain()
            // the discover page's strip: the 视频 title opens its page, which lists the video with no refresh layout's complaint
            waitFor { all(main.window.decorView).filterIsInstance<ClipPagerTitleView>().firstOrNull { it.text == "视频" } }!!.performClick()
            val pager = all(main.window.decorView).filterIsInstance<ViewPager>().single { it.adapter?.getPageTitle(it.currentItem) == "视频" }
            val page = (pager.adapter as ChannlePageAdapter).getItem(pager.currentItem).requireView()
            assertNotNull("no card", waitFor(page, "海边"))
            assertTrue(texts(page).toString(), texts(page).none { "SmartRefreshLayout" in it })
        } finally {
            MmkvUtils.putString("_main_channel", "")
        }
    }

    /** A channel the server sends that this app has no page for is left out of the strip; the default channel opens. */
    @Test
    fun aChannelWithoutAPageIsLeftOutAndTheDefaultOneOpens() {
        val channels = "[{\"uri\":\"/channel/not_in_this_app\",\"tag_name\":\"新频道\"},{\"uri\":\"/follow/page\",\"tag_name\":\"关注\"}," +
            "{\"uri\":\"/recommend/articles\",\"tag_name\":\"推荐\",\"default\":true}]"
        StartEndpoints.putConfig("main_channel", JSON.parseArray(channels))
        MmkvUtils.putString("_main_channel", channels)
        try {
            val main = startMain()
            val pager = waitFor { all(main.window.decorView).filterIsInstance<ViewPager>().firstOrNull { it.adapter is ChannlePageAdapter } }!!
            assertEquals("推荐", pager.adapter!!.getPageTitle(pager.currentItem))
        } finally {
            MmkvUtils.putString("_main_channel", "")
        }
    }
}
