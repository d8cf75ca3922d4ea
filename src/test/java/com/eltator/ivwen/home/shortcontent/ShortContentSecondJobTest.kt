package com.eltator.ivwen.home.shortcontent

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.editor.ShortContentDetailActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.router.RouterWrapper
import android.widget.TextView
import com.eltator.ivwen.editor.R as EditorR
import com.eltator.mpui.mpwidgets.MPEmptyView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The short content page (/short/content/second) as a card opens it: the opened content comes
 * first, the feed from the stand-in server follows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ShortContentSecondJobTest {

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
    fun theOpenedContentComesFirstThenTheFeed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("Mei")
        EditorJobs.call("article/publish", JSONObject().fluentPut("title", "Walk by the lake")
            .fluentPut("privacy", 1).fluentPut("token", author.getString("token")))
        EditorJobs.signIn("reader")
        val opened = JSONObject().fluentPut("type", 1).fluentPut("works_type", 1).fluentPut("mask_id", "opened1")
            .fluentPut("title", "A note")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShortContentSecondActivity::class.java)
            .putExtra("data", opened.toJSONString())

        val page = Robolectric.buildActivity(ShortContentSecondActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor { list.adapter?.itemCount == 2 }
        val items = page.model.feedModel.items.map { it as JSONObject }
        assertEquals("opened1", items[0].getString("mask_id"))
        assertEquals("Walk by the lake", items[1].getJSONObject("article").getString("title"))
    }

    /** With nothing to show, the view over the list offers a retry, which loads what was published since. */
    @Test
    fun anEmptyPageOffersARetryThatLoadsTheFeed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("Mei")
        EditorJobs.signIn("reader")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShortContentSecondActivity::class.java)

        val page = Robolectric.buildActivity(ShortContentSecondActivity::class.java, intent).setup().get()
        val empty = page.findViewById<MPEmptyView>(R.id.home_feed_card_overlay)
        EditorJobs.waitFor { empty.isShown && empty.vTitle.text.toString() == "网络出现了点小故障" }
        EditorJobs.call("article/publish", JSONObject().fluentPut("title", "Walk by the lake")
            .fluentPut("privacy", 1).fluentPut("token", author.getString("token")))
        empty.vButton.performClick()
        EditorJobs.waitFor { page.findViewById<RecyclerView>(R.id.swipe_target).adapter?.itemCount == 1 && !empty.isShown }
    }

    /**
     * A short content's detail opened by the link its feed card carries (ShortContentHelper's detail_uri), by a reader
     * who is not its author: 关注 follows the author, 赞 likes it and the bar counts the like.
     */
    @Test
    fun aReaderFollowsTheAuthorAndLikesTheShortContentFromItsDetail() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = EditorJobs.call("article/publish", JSONObject(author).fluentPut("content", "今天去踏青").fluentPut("works_type", 15)
            .fluentPut("privacy", 1)).getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("bob")
        val app = RuntimeEnvironment.getApplication()
        RouterWrapper.buildPostcard("meipian://shortContent/detail?__locationId__=1&__path__=follow&mask_id=$mask")!!.navigation(app)

        val screen = Robolectric.buildActivity(ShortContentDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val praise = screen.findViewById<TextView>(EditorR.id.short_detail_praise)
        EditorJobs.waitFor { screen.findViewById<TextView>(EditorR.id.short_detail_author).text.toString() == "ann" }
        screen.findViewById<TextView>(EditorR.id.short_detail_follow).performClick()
        EditorJobs.waitFor { ShadowToast.getTextOfLatestToast() == "已关注" }
        assertEquals(1, BackendStub.store.table("follows").where { true }.size)
        praise.performClick()
        EditorJobs.waitFor { praise.text.toString() == "1" && praise.isSelected }
    }
}
