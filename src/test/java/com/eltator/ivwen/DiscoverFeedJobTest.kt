package com.eltator.ivwen

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.home.MainTabActivity
import com.eltator.ivwen.home.OpeningScreenAdvertisingActivity
import com.eltator.ivwen.room.MPWorksDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * recommend channel.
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

    @Test
    fun aPublishedArticleShowsInTheDiscoverFeed() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        post("article/publish", JSONObject().fluentPut("title", "Walk by the lake").fluentPut("privacy", 1)
            .fluentPut("token", author.getString("token")))
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(OpeningScreenAdvertisingActivity::class.java, AppStartRun.launcherIntent(app)).setup()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        val next = AppStartRun.nextStarted(app)
        assertEquals(MainTabActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainTabActivity::class.java, next).setup().get()

        var title: TextView? = null
        val until = System.currentTimeMillis() + 10_000
        while (title == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
            title = find(main.window.decorView, "Walk by the lake")
        }
        assertNotNull("no card", title)
    }
}
