package com.eltator.ivwen.home.shortcontent

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpwidgets.MPEmptyView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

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
}
