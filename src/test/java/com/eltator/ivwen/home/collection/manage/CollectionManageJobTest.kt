package com.eltator.ivwen.home.collection.manage

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.backendstub.CollectionStaffEndpoints
import com.eltator.ivwen.editor.BrowseOtherActivity
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.page.CollectionDetailActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The topic review job: /collection/managerList shows the works sent to the topic and how many wait, from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CollectionManageJobTest {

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
    fun thePendingListShowsTheWorksSentToTheTopic() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = EditorJobs.topicWithMeisArticle()
        EditorJobs.signIn("Lin")

        val intent = EditorJobs.startByRoute("/collection/managerList") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionManageNewActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor { list.adapter?.itemCount == 3 }
        assertEquals("待审核 1", screen.findViewById<TextView>(R.id.vmt_title).text.toString())
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val title = list.getChildAt(1).findViewById<TextView>(R.id.item_manager_content_article_title).text.toString()
        assertTrue(title, title.contains("湖边的银杏"))

        // A tap on the row opens the work with its row as the manage info.
        list.getChildAt(1).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(BrowseOtherActivity::class.java.name, opened.component!!.className)
        assertEquals(topic.getString("id"), JSONObject.parseObject(opened.getStringExtra("manager_info")).getString("collection_id"))
    }

    @Test
    fun aShortContentSentToTheTopicShowsItsTextAndPhotos() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val mei = EditorJobs.signIn("Mei")
        val photo = JSONObject().fluentPut("type", "image").fluentPut("url", BackendStub.baseUrl() + "qiniu/leaf.jpg")
        val work = EditorJobs.call("article/publish", JSONObject(mei).fluentPut("content", "湖边的银杏黄了").fluentPut("works_type", 15)
            .fluentPut("privacy", 1).fluentPut("media", JSONArray().fluentAdd(photo)))
        EditorJobs.call("topic/contribute", JSONObject(mei).fluentPut("mask_id", work.getString("mask_id"))
            .fluentPut("collection_id", topic.getString("id")))
        EditorJobs.signIn("Lin")

        val intent = EditorJobs.startByRoute("/collection/managerList") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionManageNewActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor { list.adapter?.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(1)
        val text = row.findViewById<TextView>(R.id.vtv_short_content).text.toString()
        assertTrue(text, text.contains("湖边的银杏黄了"))
        assertEquals(1, row.findViewById<RecyclerView>(R.id.vrc_image).adapter!!.itemCount)
    }

    /** The topic's host opens the topic page: the host row names the host, and 话题管理 opens the topic's review list. */
    @Test
    fun theHostReachesTheReviewListFromTheTopicPage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = EditorJobs.topicWithMeisArticle()
        CollectionStaffEndpoints.putHost(topic, EditorJobs.signIn("Lin").getString("user_id"))

        val intent = EditorJobs.startByRoute("/collection/detail") { it.withInt("collection_id", topic.getIntValue("id")) }
        val page = Robolectric.buildActivity(CollectionDetailActivity::class.java, intent).setup().visible().get()
        val host = page.findViewById<View>(R.id.cl_host_container)
        EditorJobs.waitFor { host.visibility == View.VISIBLE }
        assertEquals("主持人：Lin", host.findViewById<TextView>(R.id.tv_host).text.toString())
        while (shadowOf(page.application).nextStartedActivity != null) { }
        page.findViewById<View>(R.id.btnHost).performClick()
        val next = shadowOf(page.application).nextStartedActivity
        assertEquals(CollectionManageNewActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(CollectionManageNewActivity::class.java, next).setup().visible().get()
        EditorJobs.waitFor { screen.findViewById<TextView>(R.id.vmt_title).text.toString() == "待审核 1" }
    }
}
