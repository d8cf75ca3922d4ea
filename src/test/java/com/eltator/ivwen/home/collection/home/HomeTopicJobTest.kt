package com.eltator.ivwen.home.collection.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.home.discover.CollectionDiscoverFragment
import com.eltator.ivwen.home.collection.home.discover.CollectionDiscoverModel
import com.eltator.ivwen.home.collection.home.focusOn.FocusOnFragment
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicSimpleImageAdapter
import com.eltator.ivwen.home.collection.home.shortContent.CollectionShortContentFragment
import com.eltator.ivwen.home.ui.feedcard.multiple.MultipleItem
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.UserSignedInMessage
import com.umeng.apm.monitor.bct
import org.greenrobot.eventbus.EventBus
import android.os.Looper
import org.junit.AfterClass
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The topic tab (HomeTopicFragment) as the main screen adds it: a guest lands on Discover, which lists the server's
 * topics under the tab strip and its search; a tap on the 说说 title opens that page (its pull-to-refresh header draws through the GIF view, whose native
 * decoder this test shadows).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class HomeTopicJobTest {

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

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun discoverListsTheServersTopics() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        bct.a().d("1000") // a guest, as a sign-out leaves the account
        CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        CollectionEndpoints.putChannelTopic(2, "街头人像", "城市里的面孔")

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = HomeTopicFragment()
        tab.userVisibleHint = true
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        val pager = tab.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.v_pager)
        // a guest lands on Discover; the pager adds its pages on its next layout
        waitFor { pager.currentItem == 1 && tab.childFragmentManager.fragments.any { it is CollectionDiscoverFragment && it.view != null } }
        val discover = tab.childFragmentManager.fragments.first { it is CollectionDiscoverFragment }
        val list = discover.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        fun names(): List<String> = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.tv_collection_name)?.text?.toString()
        }
        // the pull-to-refresh header animates before Discover asks the server: the clock moves on as the screen's would
        val until = System.currentTimeMillis() + 10_000
        while (names().size < 2 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            // the tab as a screen lays it out: the tab strip and search on top, the pages below
            tab.requireView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            tab.requireView().layout(0, 0, 1080, 1920)
        }
        assertEquals("items: ${list.adapter?.itemCount}", listOf("街头人像", "秋天的银杏"), names())
        assertTrue(tab.requireView().findViewById<View>(R.id.img_home_topic_search).width > 0)

        val titles = tab.requireView().findViewById<View>(R.id.v_home_topic_tabs).let { all(it) }
            .filterIsInstance<ClipPagerTitleView>()
        titles.first { it.text == "说说" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
    }

    /** An operator's card on Discover that holds no topics yet shows as a row; the topics below it still list. */
    @Test
    fun aCardWithoutTopicsLeavesDiscoverShowing() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        bct.a().d("1000")
        CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        CollectionEndpoints.putChannelTopic(2, "街头人像", "城市里的面孔")
        @Suppress("UNCHECKED_CAST")
        val routes = BackendStub::class.java.getDeclaredField("routes").apply { isAccessible = true }
            .get(null) as MutableMap<String, BackendStub.Endpoint>
        val config = routes.getValue("collection/discover/config")
        BackendStub.route("collection/discover/config") {
            JSONObject().fluentPut("list", JSONArray().fluentAdd(
                JSONObject().fluentPut("id", 7).fluentPut("title", "编辑推荐").fluentPut("collections", JSONArray())))
        }
        try {
            val activity = Robolectric.buildActivity(Host::class.java).setup().get()
            val tab = HomeTopicFragment()
            tab.userVisibleHint = true
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            val pager = tab.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.v_pager)
            waitFor { pager.currentItem == 1 && tab.childFragmentManager.fragments.any { it is CollectionDiscoverFragment && it.view != null } }
            val discover = tab.childFragmentManager.fragments.first { it is CollectionDiscoverFragment }
            val list = discover.requireView().findViewById<RecyclerView>(R.id.swipe_target)
            fun texts(id: Int): List<String> = (0 until list.childCount).mapNotNull {
                list.getChildAt(it).findViewById<TextView>(id)?.text?.toString()
            }
            val until = System.currentTimeMillis() + 10_000
            while ((texts(R.id.tv_collection_name).size < 2 || "编辑推荐" !in texts(R.id.tv_title_left)) && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
                tab.requireView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                tab.requireView().layout(0, 0, 1080, 1920)
            }
            assertTrue(texts(R.id.tv_title_left).toString(), "编辑推荐" in texts(R.id.tv_title_left))
            assertEquals(listOf("街头人像", "秋天的银杏"), texts(R.id.tv_collection_name))
        } finally {
            BackendStub.route("collection/discover/config", config)
            com.umeng.apm.monitor.MmkvUtils.putString(CollectionDiscoverModel.CACHE_CONFIG, "")
        }
    }

    /** A signed-in user's 订阅 page: the followed topics' row, and below it the section of their newest works. */
    @Test
    fun subscribedShowsTheFollowedTopicsAndTheirWorks() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = EditorJobs.topicWithMeisArticle()
        val bob = EditorJobs.signIn("bob")
        EditorJobs.call("collection/follow", JSONObject(bob).fluentPut("collection_id", topic.getString("id")))

        // the pager adds its pages on its next layout; a tap on 订阅 (the page shown) reloads it
        val tab = topicTab { it is FocusOnFragment }
        val texts = openPage(tab, "订阅", { tab.requireView().findViewById(R.id.v_pager) }, "最近更新")
        assertTrue(texts.toString(), texts.containsAll(listOf("我订阅的话题 (1)", "秋天的银杏", "最近更新")))
        bct.a().d("1000") // signed out again, as the other tests here start
    }

    /** Past ten followed topics, the 订阅 page's topic row ends with 全部<n>: a tap opens the topic square (its web page). */
    @Test
    fun theFollowedTopicsRowEndsWithTheSquare() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob")
        for (i in 1..11) {
            val topic = CollectionEndpoints.putChannelTopic(1, "话题$i", "")
            EditorJobs.call("collection/follow", JSONObject(bob).fluentPut("collection_id", topic.getString("id")))
        }

        val tab = topicTab { it is FocusOnFragment }
        openPage(tab, "订阅", { tab.requireView().findViewById(R.id.v_pager) }, "我订阅的话题 (11)")
        val row = all(tab.requireView()).filterIsInstance<RecyclerView>().first { it.adapter is TopicSimpleImageAdapter }
        row.scrollToPosition(11)
        tab.requireView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        tab.requireView().layout(0, 0, 1080, 1920)
        val more = row.findViewHolderForAdapterPosition(11)!!.itemView
        assertTrue(more.isShown && all(more).filterIsInstance<TextView>().any { it.text.toString() == "全部11" })

        more.performClick()
        val next = shadowOf(tab.requireActivity()).nextStartedActivity
        assertTrue(next.getStringExtra("url")!!.endsWith("/raise/subject-plaza"))
        bct.a().d("1000") // signed out again, as the other tests here start
    }

    /** The 订阅 page: articles sent to a followed topic show as cards with their title, cover and author. */
    @Test
    fun subscribedArticlesShowTheirTitleCoverAndAuthor() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val mei = EditorJobs.signIn("Mei")
        val covers = listOf("big", "right").map { BackendStub.baseUrl() + "files/$it.jpg" }
        // style 1 is the big-image card, style 2 with pictures the right-image card
        listOf("湖边的银杏" to 1, "街角的落叶" to 2).forEachIndexed { i, (title, style) ->
            val work = EditorJobs.call("article/publish", JSONObject(mei).fluentPut("title", title).fluentPut("privacy", 1)
                .fluentPut("style_type", style).fluentPut("image_count", 3).fluentPut("cover_img_url", covers[i]))
            EditorJobs.call("topic/contribute", JSONObject(mei).fluentPut("mask_id", work.getString("mask_id"))
                .fluentPut("collection_id", topic.getString("id")))
        }
        val bob = EditorJobs.signIn("bob")
        EditorJobs.call("collection/follow", JSONObject(bob).fluentPut("collection_id", topic.getString("id")))

        val tab = topicTab { it is FocusOnFragment }
        val pager = tab.requireView().findViewById<View>(R.id.v_pager)
        val texts = openPage(tab, "订阅", { pager }, "湖边的银杏", "街角的落叶")
        assertTrue(texts.toString(), texts.containsAll(listOf("湖边的银杏", "街角的落叶")))
        val big = pager.findViewById<View>(R.id.vcl_feed_card_big_image_view)
        assertTrue(big.findViewById<MPDraweeView>(R.id.home_feed_card_item_img_item).controller.toString().contains("uri=${covers[0]}"))
        assertEquals("Mei", big.findViewById<TextView>(R.id.vtv_author_name).text.toString())
        val right = pager.findViewById<View>(R.id.vcl_feed_card_right_image_view)
        val rightCover = right.findViewById<MPDraweeView>(R.id.home_feed_card_item_content_article_cover)
        assertTrue(rightCover.isShown && rightCover.controller.toString().contains("uri=${covers[1]}"))
        assertEquals("Mei", right.findViewById<TextView>(R.id.vtv_author_name).text.toString())
        bct.a().d("1000") // signed out again, as the other tests here start
    }

    /** The 说说 page: a short content sent to a topic shows as a card with its author, its text and its two pictures. */
    @Test
    fun shortContentsShowTheirAuthorTextAndPictures() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val mei = EditorJobs.signIn("Mei")
        val urls = listOf("a", "b").map { BackendStub.baseUrl() + "files/$it.jpg" }
        val media = JSONArray().apply { urls.forEach { add(JSONObject().fluentPut("type", "image").fluentPut("url", it).fluentPut("width", 800).fluentPut("height", 600)) } }
        val work = EditorJobs.call("go/short-content/publish", JSONObject(mei).fluentPut("content", "湖边的银杏黄了").fluentPut("works_type", 15)
            .fluentPut("media", media))
        EditorJobs.call("topic/contribute", JSONObject(mei).fluentPut("mask_id", work.getString("mask_id")).fluentPut("collection_id", topic.getString("id")))
        bct.a().d("1000") // a guest again, as the other tests here start

        val tab = topicTab { it is CollectionShortContentFragment }
        val page = tab.childFragmentManager.fragments.first { it is CollectionShortContentFragment }.requireView()
        val texts = openPage(tab, "说说", { page }, "湖边的银杏黄了")
        assertTrue(texts.toString(), texts.containsAll(listOf("Mei", "湖边的银杏黄了")))
        val grid = page.findViewById<RecyclerView>(R.id.recycler_multiple_img)
        assertTrue(grid.isShown)
        assertEquals(urls, (grid.adapter as MultiTypeAdapter).items.filterIsInstance<MultipleItem>().filter { !it.placeholder }.map { it.url })
    }

    /** A guest signs in while the tab is away: shown again, it turns to the signed-in user's page, 订阅. */
    @Test
    fun aSignInTurnsTheTabToSubscribed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        bct.a().d("1000")
        val tab = topicTab { it is CollectionDiscoverFragment }
        val pager = tab.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.v_pager)
        waitFor { pager.currentItem == 1 }

        tab.userVisibleHint = false
        EditorJobs.signIn("bob")
        EventBus.getDefault().post(UserSignedInMessage())
        tab.userVisibleHint = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        bct.a().d("1000") // signed out again, as the other tests here start
    }

    /** The topic tab as the main screen adds it, once the page that [isPage] picks is made. */
    private fun topicTab(isPage: (androidx.fragment.app.Fragment) -> Boolean): HomeTopicFragment {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = HomeTopicFragment()
        tab.userVisibleHint = true
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        waitFor { tab.childFragmentManager.fragments.any { isPage(it) && it.view != null } }
        return tab
    }

    /** Taps the page title [title] and moves the clock on, laying the tab out as a screen, until [page] shows [shown]; answers its shown texts. */
    private fun openPage(tab: HomeTopicFragment, title: String, page: () -> View, vararg shown: String): List<String> {
        all(tab.requireView().findViewById(R.id.v_home_topic_tabs)).filterIsInstance<ClipPagerTitleView>()
            .first { it.text == title }.performClick()
        val texts = { all(page()).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        val until = System.currentTimeMillis() + 10_000
        while (!texts().containsAll(shown.toList()) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            tab.requireView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            tab.requireView().layout(0, 0, 1080, 1920)
        }
        return texts()
    }

    private fun all(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
