package com.eltator.ivwen.home.collection.home.channel

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.umeng.apm.monitor.CollectionFeedItem
import org.robolectric.shadows.ShadowLooper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The topic channel job: /collection/channel (an operator's card) lists the card's topics from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CollectionChannelJobTest {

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

    /** The routes as the app sets them up, the channel's with them. */
    private fun setUpRoutes() {
        EditorJobs.registerRoutes()
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes["/collection/channel"] = RouteMeta.build(RouteType.ACTIVITY, CollectionChannelActivity::class.java,
            "/collection/channel", "collection", null, -1, Int.MIN_VALUE)
    }

    @Test
    fun theChannelListsTheTopicsOfItsCard() {
        BackendStub.reset()
        setUpRoutes()
        CollectionEndpoints.putChannelTopic(3, "秋天的银杏", "拍下身边的秋色")
        CollectionEndpoints.putChannelTopic(3, "街头人像", "城市里的面孔")
        CollectionEndpoints.putChannelTopic(4, "不在这个栏目", "")

        val intent = EditorJobs.startByRoute("/collection/channel") {
            it.withString("card_id", "3").withString("type", "1").withString("title", "摄影")
        }
        val screen = Robolectric.buildActivity(CollectionChannelActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.recyclerView).vList
        EditorJobs.waitFor { list.adapter?.itemCount == 2 }
        // the screen's list, laid out at a phone's size
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("摄影", screen.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals("秋天的银杏", list.getChildAt(0).findViewById<TextView>(R.id.tv_collection_name).text.toString())
        assertEquals("城市里的面孔", list.getChildAt(1).findViewById<TextView>(R.id.tv_collection_desc).text.toString())
    }

    /** The followed topics' page (type 0, 我订阅的话题's 全部) lists the topics the user follows. */
    @Test
    fun theFollowedPageListsMyTopics() {
        BackendStub.reset()
        setUpRoutes()
        val mine = CollectionEndpoints.putChannelTopic(3, "秋天的银杏", "拍下身边的秋色")
        CollectionEndpoints.putChannelTopic(3, "街头人像", "城市里的面孔")
        EditorJobs.call("collection/follow", JSONObject(EditorJobs.signIn("Lin")).fluentPut("collection_id", mine.getString("id")))

        val intent = EditorJobs.startByRoute("/collection/channel") { it.withString("type", "0") }
        val screen = Robolectric.buildActivity(CollectionChannelActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.recyclerView).vList
        // the topic, then the end of the list
        EditorJobs.waitFor { list.adapter?.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("秋天的银杏", list.getChildAt(0).findViewById<TextView>(R.id.tv_collection_name).text.toString())
    }

    /** A page that fails to load is asked for again on the next load-more: its topics are not skipped. */
    @Test
    fun aFailedPageIsLoadedAgainOnTheNextTry() {
        BackendStub.reset()
        setUpRoutes()
        // 21 topics: the first page holds the 20 newest, the second the oldest
        (0..20).forEach { CollectionEndpoints.putChannelTopic(3, "话题$it", "") }
        @Suppress("UNCHECKED_CAST")
        val routes = BackendStub::class.java.getDeclaredField("routes").apply { isAccessible = true }
            .get(null) as MutableMap<String, BackendStub.Endpoint>
        val cards = routes.getValue("collection/channel/cards")
        // the first ask for the second page fails
        val failed = java.util.concurrent.atomic.AtomicBoolean()
        val asked = java.util.Collections.synchronizedList(mutableListOf<Int>())
        BackendStub.route("collection/channel/cards") { call ->
            asked.add(call.body.getIntValue("page"))
            if (call.body.getIntValue("page") == 1 && failed.compareAndSet(false, true)) throw BackendStub.ApiError(500, "busy")
            cards.handle(call)
        }
        try {
            val intent = EditorJobs.startByRoute("/collection/channel") {
                it.withString("card_id", "3").withString("type", "1").withString("title", "摄影")
            }
            val screen = Robolectric.buildActivity(CollectionChannelActivity::class.java, intent).setup().visible().get()
            val recycler = screen.findViewById<MPRecyclerView>(R.id.recyclerView)
            val list = recycler.vList
            EditorJobs.waitFor { list.adapter?.itemCount == 20 }
            recycler.onSwipeListener!!.onLoadMore()
            EditorJobs.waitFor { failed.get() }
            // the failure reaches the list
            repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            recycler.onSwipeListener!!.onLoadMore()
            fun topics() = (list.adapter as MultiTypeAdapter).items.filterIsInstance<CollectionFeedItem>().map { it.data.getString("name") }.distinct()
            val until = System.currentTimeMillis() + 5_000
            while (topics().size < 21 && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            assertEquals("pages asked: $asked", 21, topics().size)
        } finally {
            BackendStub.route("collection/channel/cards", cards)
        }
    }
}
