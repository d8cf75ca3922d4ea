package com.eltator.ivwen.home.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.home.MainTabActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.page.CollectionDetailActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The discover feed of the main screen: an operation's advert card over the works, a published article and a short
 * video each on its card; the advert's button opens its link, the video's card the player.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendFeedJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @After fun consentBack() = ActivityStack.setAgreed(RuntimeEnvironment.getApplication(), false)

    private fun find(view: View, text: String): TextView? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun theFeedShowsTheAdvertAnArticleAndAShortVideo() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "冬日摄影季", "拍下冬天")
        BackendStub.store.table("feed_adverts").insert(JSONObject().fluentPut("nickname", "冬日摄影季").fluentPut("btn_name", "去参加")
            .fluentPut("btn_click_uri", "meipian://collection/detail?collection_id=" + topic.getString("id")))
        val mei = EditorJobs.signIn("Mei")
        EditorJobs.call("article/publish", JSONObject(mei).fluentPut("title", "Walk by the lake").fluentPut("privacy", 1))
        val mask = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "海边的浪").fluentPut("cover_url", BackendStub.baseUrl() + "sea.jpg")).getString("mask_id")

        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true).get()
        // the main screen opens on the tab it was left on: the user goes to 发现
        main.findViewById<View>(R.id.maintab_dis).performClick()
        EditorJobs.waitFor { EditorJobs.onScreen(main.window.decorView) && find(main.window.decorView, "Walk by the lake") != null }
        val video = find(main.window.decorView, "海边的浪")!!
        assertEquals(R.id.home_feed_video_title, video.id)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        while (shadowOf(app).nextStartedActivity != null) Unit

        val button = find(main.window.decorView, "去参加")!!
        assertEquals(R.id.home_feed_card_item_following, button.id)
        assertTrue(EditorJobs.onScreen(main.window.decorView, button, find(main.window.decorView, "冬日摄影季")!!, video))
        button.performClick()
        assertEquals(CollectionDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // the video's card opens the player on it
        generateSequence(video.parent as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val player = shadowOf(app).nextStartedActivity
        assertEquals(com.eltator.ivwen.video.CorePlayerActivity::class.java.name, player.component?.className)
        assertEquals(mask, player.getStringExtra("mask_id"))
    }
}
