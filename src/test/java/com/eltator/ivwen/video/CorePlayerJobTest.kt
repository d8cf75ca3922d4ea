package com.eltator.ivwen.video

import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.video.ui.SampleCoverVideo
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The core player: a video's link (meipian://videos/player) opens /videos/pager on the server's video (its url) and shows its description;
 * a video review has blocked opens, from the player, its banned screen (/videos/baned), which lets its author remove it; the small-video channel pages through the published videos.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CorePlayerJobTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = BackendStub.stop()
    }

    @Test
    fun aVideoLinkOpensThePlayerOnTheVideoAndShowsItsDescription() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val mask = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "海边")
            .fluentPut("url", "http://127.0.0.1:9/sea.mp4").fluentPut("cover_url", "http://127.0.0.1:9/sea.jpg")).getString("mask_id")
        EditorJobs.signIn("Lin")

        val app = RuntimeEnvironment.getApplication()
        // Offline the player is set up on the video without starting: started, its loading animation restarts itself
        // each time it ends, and under Robolectric an endless animation ends after one run.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        RouterWrapper.buildPostcard("meipian://videos/player?mask_id=$mask")!!.navigation(app)
        val screen = Robolectric.buildActivity(CorePlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        val player = { list.getChildAt(0)?.findViewById<SampleCoverVideo>(R.id.sampleCoverVideo) }
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            player()?.orignialUrl == "http://127.0.0.1:9/sea.mp4"
        }
        assertEquals("海边", player()!!.findViewById<TextView>(R.id.video_desc_tv).text.toString())
        // on a phone's screen the video's area fills the player
        assertTrue(EditorJobs.onScreen(screen.window.decorView, player()!!.findViewById(R.id.surface_container)))
    }

    @Test
    fun theAuthorRemovesABannedVideo() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val video = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("url", "http://127.0.0.1:9/sea.mp4"))
        val id = video.getString("id")
        // review blocks the video: the player, opened on it, opens the banned screen (/videos/baned)
        BackendStub.store.table("videos").get(id)!!["review_status"] = 2

        val app = RuntimeEnvironment.getApplication()
        // the screens open, as the app's start keeps them (the player asks for the top one); the player's navigation() uses
        // ARouter's context, which the first ARouter.init in this process set to an older test's app
        com.eltator.ivwen.ActivityStack.init(app, null)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        RouterWrapper.buildPostcard("meipian://videos/player?mask_id=" + video.getString("mask_id"))!!.navigation(app)
        Robolectric.buildActivity(CorePlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible()
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).peekNextStartedActivity()?.component?.className == VideoBanedActivity::class.java.name
        }
        val screen = Robolectric.buildActivity(VideoBanedActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.textView4).performClick()
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            screen.isFinishing
        }
        assertNull(BackendStub.store.table("videos").get(id))
    }

    /** The small-video channel (ChannelPlayerFragment, a page of the discover channels) shows the published video with its title. */
    @Test
    fun theVideoChannelShowsThePublishedVideo() {
        BackendStub.reset()
        val mei = EditorJobs.signIn("Mei")
        EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "海边").fluentPut("url", "http://127.0.0.1:9/sea.mp4"))
        EditorJobs.signIn("Lin")

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val channel = ChannelPlayerFragment()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, channel).commitNow()
        val list = channel.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        val title = { list.getChildAt(0)?.findViewById<TextView>(R.id.video_desc_tv)?.text.toString() }
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            title() == "海边"
        }
        assertEquals("海边", title())
    }

    /** The discover tab's video channel (/channel/small/video, opened by its route as the tab opens it) lists a published video; its card opens the player on it. */
    @Test
    fun theDiscoverVideoChannelListsAPublishedVideoWhoseCardOpensThePlayer() {
        val mask = aPublishedVideo("湖边", "lake.mp4").first

        val app = RuntimeEnvironment.getApplication()
        val list = openVideoChannel().second
        val title = { list.getChildAt(0)?.findViewById<TextView>(com.eltator.ivwen.home.R.id.home_feed_card_item_content_title)?.text?.toString() }
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            title() == "湖边"
        }
        list.getChildAt(0).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CorePlayerActivity::class.java.name, started.component!!.className)
        assertEquals(mask, started.getStringExtra("mask_id"))
    }

    /** 赞 on a video card of the discover tab's video channel likes the video (works/praise): kept on the server and shown on the card. */
    @Test
    fun aVideoCardsPraiseIsKeptAndShown() {
        val mask = aPublishedVideo("湖边", "lake.mp4").first

        val list = openVideoChannel().second
        val praise = { list.getChildAt(0)?.findViewById<TextView>(com.eltator.ivwen.home.R.id.home_feed_card_item_bottom_praise_txt) }
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            praise()?.isShown == true
        }
        (praise()!!.parent as View).performClick()
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            BackendStub.store.table("video_likes").where { it.getString("target") == mask }.size == 1
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("1", praise()!!.text.toString())
    }

    /** 分享 on a video card of the discover tab's video channel shows the share sheet of the card's share; 评论 opens the video's comments. */
    @Test
    fun aVideoCardsShareShowsTheShareSheetAndItsCommentOpensTheComments() {
        val (mask, lin) = aPublishedVideo("湖边", "lake.mp4")

        val (host, list) = openVideoChannel()
        val button = { id: Int -> list.getChildAt(0)?.findViewById<View>(id) }
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            button(com.eltator.ivwen.home.R.id.home_feed_card_item_bottom_share)?.isShown == true
        }
        button(com.eltator.ivwen.home.R.id.home_feed_card_item_bottom_share)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = host.supportFragmentManager.findFragmentByTag("article_mine") as androidx.fragment.app.DialogFragment
        assertEquals(true, sheet.dialog?.isShowing)

        button(com.eltator.ivwen.home.R.id.home_feed_card_item_bottom_comment)!!.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(com.eltator.ivwen.editor.WorksCommentActivity::class.java.name, started.component!!.className)
        assertEquals(mask, started.getStringExtra("mask_id"))
        // a comment sent there is kept on the video, and the page lists it
        val page = Robolectric.buildActivity(com.eltator.ivwen.editor.WorksCommentActivity::class.java, started).setup().get()
        page.findViewById<android.widget.EditText>(com.eltator.ivwen.editor.R.id.works_comment_input).setText("好看")
        page.findViewById<View>(com.eltator.ivwen.editor.R.id.works_comment_send).performClick()
        EditorJobs.waitFor { page.findViewById<android.widget.EditText>(com.eltator.ivwen.editor.R.id.works_comment_input).text.isEmpty() }
        val kept = EditorJobs.call("go/comment/list", JSONObject(lin).fluentPut("mask_id", mask).fluentPut("works_type", 6))
        assertEquals("好看", kept.getJSONArray("list").getJSONObject(0).getString("content"))
    }

    /** The player shows the video's comments over it (video/comments); a tap on one opens the comment panel, which lists them. */
    @Test
    fun thePlayerShowsTheVideosCommentsAndItsPanelListsThem() {
        val (mask, lin) = aPublishedVideo("海边", "sea.mp4")
        EditorJobs.call("video/comment/add", JSONObject(lin).fluentPut("mask_id", mask).fluentPut("content", "好看"))

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        RouterWrapper.buildPostcard("meipian://videos/player?mask_id=$mask")!!.navigation(app)
        val screen = Robolectric.buildActivity(CorePlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        // The player asks for the video (video/detail) and its comments (video/comments) at once, and puts the comments on
        // the video's row 100 ms after they arrive; the row is there only once the video has come. So the clock stands
        // still until the player has its video, whichever answer comes first.
        EditorJobs.waitFor { list.getChildAt(0)?.findViewById<SampleCoverVideo>(R.id.sampleCoverVideo)?.orignialUrl == "http://127.0.0.1:9/sea.mp4" }
        val comment = { list.getChildAt(0)?.findViewById<View>(R.id.comment_1) }
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            comment()?.findViewById<TextView>(R.id.tv_text)?.text?.toString() == ": 好看"
        }
        comment()!!.performClick()
        val panel = { screen.supportFragmentManager.findFragmentByTag("VideoCommentFragment") as androidx.fragment.app.DialogFragment? }
        val rows = { (panel()?.dialog?.findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0) as android.widget.ListView?)?.adapter }
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rows()?.count == 1
        }
        assertEquals("Lin：好看", rows()!!.getItem(0))
    }

    /** The comment box under the player sends a comment on the video (video/comment/add, by the video's id). */
    @Test
    fun aCommentWrittenUnderThePlayerIsKeptOnTheVideo() {
        val mask = aPublishedVideo("海边", "sea.mp4").first

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        RouterWrapper.buildPostcard("meipian://videos/player?mask_id=$mask")!!.navigation(app)
        val screen = Robolectric.buildActivity(CorePlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.getChildAt(0)?.findViewById<SampleCoverVideo>(R.id.sampleCoverVideo)?.orignialUrl == "http://127.0.0.1:9/sea.mp4"
        }
        list.getChildAt(0).findViewById<View>(R.id.video_comment_layout).performClick()
        val box = shadowOf(app).latestPopupWindow.contentView as android.view.ViewGroup
        (box.getChildAt(0) as android.widget.EditText).setText("真美")
        box.getChildAt(1).performClick()
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            BackendStub.store.table("video_comments").where { it.getString("content") == "真美" }.size == 1
        }
        assertEquals(mask, BackendStub.store.table("video_comments").where { true }.first().getString("target"))
    }

    /** A double tap on the video in the swipe player likes it (video/praise, by the video's id): the like is kept on the server. */
    @Test
    fun aDoubleTapInThePlayerLikesTheVideo() {
        val mask = aPublishedVideo("海边", "sea.mp4").first

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        RouterWrapper.buildPostcard("meipian://videos/player?mask_id=$mask")!!.navigation(app)
        val screen = Robolectric.buildActivity(CorePlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        val player = { list.getChildAt(0)?.findViewById<SampleCoverVideo>(R.id.sampleCoverVideo) }
        // the double tap likes once the player is set up on the video and has its info (the description shown)
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            player()?.orignialUrl == "http://127.0.0.1:9/sea.mp4" && player()!!.findViewById<TextView>(R.id.video_desc_tv).text.toString() == "海边"
        }
        val love = player()!!.findViewById<View>(R.id.mLoveAinmView)
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP).forEach { (at, action) ->
            love.dispatchTouchEvent(MotionEvent.obtain(0, at, action, 10f, 10f, 0))
        }
        EditorJobs.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            BackendStub.store.table("video_likes").where { it.getString("target") == mask }.size == 1
        }
    }

    /** A fresh stand-in with the app's routes; Mei publishes a video ([file] on a closed port), and Lin signs in to watch. Its mask_id and Lin. */
    private fun aPublishedVideo(description: String, file: String): Pair<String, JSONObject> {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val mask = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", description)
            .fluentPut("url", "http://127.0.0.1:9/$file")).getString("mask_id")
        return mask to EditorJobs.signIn("Lin")
    }

    /** The discover tab's video channel, opened by its route as the tab opens it, in a host screen; and its list. */
    private fun openVideoChannel(): Pair<Host, RecyclerView> {
        val tab = ARouter.getInstance().build("/channel/small/video").navigation() as androidx.fragment.app.Fragment
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return host to tab.requireView().findViewById(R.id.swipe_target)
    }
}
