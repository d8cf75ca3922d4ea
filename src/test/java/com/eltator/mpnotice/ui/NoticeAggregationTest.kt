package com.eltator.mpnotice.ui

import android.widget.ListView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.NoticeJobs
import com.eltator.mpnotice.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The aggregated notices of one category ("/notice/aggregation"): another user's like of my article shows as a card;
 * a long press on it and "删除" delete it on the server and from the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeAggregationTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() = NoticeJobs.setUpApp()

    @Test
    fun aLikeShowsInTheAggregatedListAndIsDeleted() {
        val me = NoticeJobs.signIn("Lin")
        val reader = NoticeJobs.signIn("Bo")
        val article = NoticeJobs.post("article/publish", JSONObject().fluentPutAll(me).fluentPut("title", "Spring walk").fluentPut("privacy", 1))
        NoticeJobs.post("article/praise", JSONObject().fluentPutAll(reader).fluentPut("mask_id", article.getString("mask_id")))
        NoticeJobs.useApp(me)

        RouterWrapper.buildPostcard("/notice/aggregation")!!.withString("category", "interaction").navigation(RuntimeEnvironment.getApplication())
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeAggregationActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeAggregationActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        assertTrue(NoticeJobs.waitFor(root, "Bo 赞了你的作品").toString(), "Bo 赞了你的作品" in NoticeJobs.texts(root))

        NoticeJobs.find(root) { it.id == R.id.notice_v2_aggregation_item_root }!!.performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<ListView>(R.id.listview).performItemClick(null, 0, 0)
        val until = System.currentTimeMillis() + 10_000
        while ((BackendStub.store.table("notices").where { true }.isNotEmpty() || "Bo 赞了你的作品" in NoticeJobs.texts(root))
            && System.currentTimeMillis() < until) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(BackendStub.store.table("notices").where { true }.isEmpty())
        assertTrue("Bo 赞了你的作品" !in NoticeJobs.texts(root))
    }
}
