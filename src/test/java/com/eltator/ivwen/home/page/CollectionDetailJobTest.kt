package com.eltator.ivwen.home.page

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.editor.ShortContentDetailActivity
import com.eltator.ivwen.home.HomeTalkDetailFragment
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.ContributeToTopicActivity
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.mpnotice.ui.NoticeShareActivity
import com.eltator.mpnotice.ui.NoticeShareSendPopActivity
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.SharePopupAdapterNew
import com.umeng.apm.monitor.bct
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.eltator.ivwen.tools.UrlUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The topic detail job: /collection/detail shows the topic and the talks sent to it, from the server; a talk's card opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CollectionDetailJobTest {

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

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theDetailShowsTheTopicAndItsWorks() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val (topic, work) = putTopicWithAWork()

        val intent = EditorJobs.startByRoute("/collection/detail") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().visible().get()
        val name = screen.findViewById<TextView>(R.id.v_big_name)
        EditorJobs.waitFor { name.text.toString() == "秋天的银杏" }
        assertEquals("1", screen.findViewById<TextView>(R.id.v_works_count).text.toString())
        val newest = screen.supportFragmentManager.fragments.filterIsInstance<HomeTalkDetailFragment>().first()
        val list = newest.contentComponent.list
        EditorJobs.waitFor { list.adapter?.itemCount == 1 }
        list.layout(0, 0, 1080, 1920)
        assertTrue(texts(list.getChildAt(0)).contains("湖边的银杏"))

        // a tap on the card opens the work's detail (the first ARouter.init in this process kept an older test's app)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        list.getChildAt(0).performClick()
        var next: Intent? = null
        EditorJobs.waitFor { next = next ?: shadowOf(screen.application).nextStartedActivity; next != null }
        assertEquals(ShortContentDetailActivity::class.java.name, next!!.component!!.className)
        assertEquals(work.getString("mask_id"), next!!.getStringExtra("mask_id"))
    }

    /** A topic link (as a web page's gotoTopicDetailPage, too) opens /topic/detail with a topic_id text: the screen shows that topic. */
    @Test
    fun theTopicRouteShowsTheTopic() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")

        // a topic link, as a page or a message hands it on, opens /topic/detail with the link's last segment
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        UrlUtils.openUrlActivity("https://www.gamma.example/client/topic/detail/" + topic.getString("id"), null, 0)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val screen = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().visible().get()
        val name = screen.findViewById<TextView>(R.id.v_big_name)
        EditorJobs.waitFor { name.text.toString() == "秋天的银杏" }
    }

    /** A topic link whose query holds a slash still opens /topic/detail with the topic's id. */
    @Test
    fun aTopicLinkWithASlashInItsQueryOpensTheTopic() {
        EditorJobs.registerRoutes()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        UrlUtils.openUrlActivity("https://www.gamma.example/client/topic/detail/37?from=home/feed", null, 0)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CollectionDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("37", intent.getStringExtra("topic_id"))
    }

    /** A card's 分享 opens the share sheet with the work's address and the share channels. */
    @Test
    fun aCardsShareOpensTheShareSheet() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        // the server's config turns the vote switch off (vote_switch 0); with it on (as an editor test leaves it in the
        // process-wide store), a card's bottom bar binds no taps
        AccountPrefs.getInstance().setPhoneVoteSwitch(false)
        val (topic, work) = putTopicWithAWork()

        val intent = EditorJobs.startByRoute("/collection/detail") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().visible().get()
        // the pages are made once the topic's detail answers
        EditorJobs.waitFor { screen.supportFragmentManager.fragments.any { it is HomeTalkDetailFragment } }
        val list = screen.supportFragmentManager.fragments.filterIsInstance<HomeTalkDetailFragment>().first().contentComponent.list
        EditorJobs.waitFor { list.adapter?.itemCount == 1 }
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.home_feed_card_item_bottom_share).performClick()
        ShadowLooper.idleMainLooper()

        val sheet = screen.supportFragmentManager.findFragmentByTag("article_mine") as MPShareViewNew
        assertTrue(sheet.requireArguments().getString("url")!!.endsWith("works/" + work.getString("mask_id") + "?__path__=feed"))
        // the sheet's channel row, laid out so that its items are bound
        val shareRow = {
            val row = (screen.supportFragmentManager.findFragmentByTag("article_mine") as MPShareViewNew).dialog!!
                .findViewById<RecyclerView>(R.id.rv_share_default)
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
            row.layout(0, 0, 1080, row.measuredHeight)
            row
        }
        val row = shareRow()
        assertEquals(listOf("我的动态", "美友"), (0 until row.adapter!!.itemCount)
            .map { (row.findViewHolderForAdapterPosition(it) as SharePopupAdapterNew.Holder).name.text.toString() })

        // 我的动态 opens the repost screen, 美友 the friend picker (as on an article's sheet)
        bct.a().m("13900000000")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val opened = listOf(0, 1).map { item ->
            if (item > 0) {
                Thread.sleep(1000) // the share button takes one tap a second
                list.getChildAt(0).findViewById<View>(R.id.home_feed_card_item_bottom_share).performClick()
            }
            ShadowLooper.idleMainLooper()
            shareRow().findViewHolderForAdapterPosition(item)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(NoticeShareSendPopActivity::class.java.name, NoticeShareActivity::class.java.name), opened)
    }

    /** When the topic's list comes to rest, the works wholly on screen are reported as seen (home/exposure: the topic and "<mask_id>_<works_type>"). */
    @Test
    fun theWorksInSightAreReportedAsSeen() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val (topic, work) = putTopicWithAWork()

        val intent = EditorJobs.startByRoute("/collection/detail") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().visible().get()
        EditorJobs.waitFor { screen.supportFragmentManager.fragments.any { it is HomeTalkDetailFragment } }
        val list = screen.supportFragmentManager.fragments.filterIsInstance<HomeTalkDetailFragment>().first().contentComponent.list
        EditorJobs.waitFor { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(list.getChildAt(0).isShown)

        // a fling that settles: the list comes to rest
        list.smoothScrollBy(0, 10)
        EditorJobs.waitFor { ShadowLooper.idleMainLooper(); list.scrollState == RecyclerView.SCROLL_STATE_IDLE }
        val seen = "${work.getString("mask_id")}_15"
        EditorJobs.waitFor { BackendStub.store.table("home/exposure").first { it.getString("collection_id") == topic.getString("id") } != null }
        val report = BackendStub.store.table("home/exposure").first { it.getString("collection_id") == topic.getString("id") }
        assertEquals(listOf(seen), report.getJSONArray("works").toJavaList(String::class.java))
    }

    /** Laid out on a 1080x1920 screen, the topic's 分享 has its height on the page, and a tap opens the topic's share sheet. */
    @Test
    fun theTopicsShareIsOnThePage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")

        val intent = EditorJobs.startByRoute("/collection/detail") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().visible().get()
        EditorJobs.waitFor { screen.findViewById<TextView>(R.id.v_big_name).text.toString() == "秋天的银杏" }
        val decor = screen.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        val share = screen.findViewById<View>(R.id.btnShare)
        val at = IntArray(2).also { share.getLocationInWindow(it) }
        assertTrue(share.height > 0 && at[1] + share.height <= 1920)

        share.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.supportFragmentManager.findFragmentByTag("collection_detail") is MPShareViewNew)
    }

    /** A follower taps 已订阅: the topic is no longer followed, the button reads 订阅 and no follow dialog shows. */
    @Test
    fun aFollowerStopsFollowingTheTopic() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val bob = EditorJobs.signIn("bob")
        EditorJobs.call("collection/follow", JSONObject(bob).fluentPut("collection_id", topic.getString("id")))

        val intent = EditorJobs.startByRoute("/collection/detail") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().visible().get()
        val follow = screen.findViewById<TextView>(R.id.clFollowTop)
        EditorJobs.waitFor { follow.text.toString() == "已订阅" }
        follow.performClick()
        EditorJobs.waitFor { EditorJobs.call("collection/detail", JSONObject(bob).fluentPut("collection_id", topic.getString("id")))
            .getJSONObject("data").getIntValue("is_follow") == 0 }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals("订阅", follow.text.toString())
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    /** 参与 opens the join panel; its 文章 opens the contribute screen for this topic. */
    @Test
    fun joinOffersToContributeAnArticle() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/collection/detail") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().visible().get()
        EditorJobs.waitFor { screen.findViewById<TextView>(R.id.v_big_name).text.toString() == "秋天的银杏" }
        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.v_viewpager), screen.findViewById(R.id.v_tabs),
            screen.findViewById(R.id.v_join_button)))
        screen.findViewById<View>(R.id.v_join_button).performClick()
        assertTrue(screen.findViewById<View>(R.id.v_action1).isShown)
        assertEquals("文章", screen.findViewById<TextView>(R.id.main_tab_action1).text.toString())
        while (shadowOf(screen.application).nextStartedActivity != null) { }
        screen.findViewById<View>(R.id.v_action1).performClick()
        ShadowLooper.idleMainLooper()
        val next = shadowOf(screen.application).nextStartedActivity
        assertEquals(ContributeToTopicActivity::class.java.name, next.component!!.className)
        assertEquals(topic.getString("id"), next.getStringExtra("collection_id"))
    }

    /** A channel topic with one work of Mei's sent to it. */
    private fun putTopicWithAWork(): Pair<JSONObject, JSONObject> {
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val mei = EditorJobs.signIn("Mei")
        val work = EditorJobs.call("article/publish", JSONObject(mei).fluentPut("content", "湖边的银杏").fluentPut("works_type", 15)
            .fluentPut("privacy", 1))
        EditorJobs.call("topic/contribute", JSONObject(mei).fluentPut("mask_id", work.getString("mask_id"))
            .fluentPut("collection_id", topic.getString("id")))
        return topic to work
    }
}
