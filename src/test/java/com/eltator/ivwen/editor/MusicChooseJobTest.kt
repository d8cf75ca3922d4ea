package com.eltator.ivwen.editor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.startByRoute
import com.eltator.ivwen.editor.EditorJobs.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.android.controller.ActivityController
import com.eltator.ivwen.statistics.StatisticsUploader
import com.umeng.apm.monitor.AccountPrefs

/**
 * The preview's music job: the categories and their musics come from the server; a music tapped in its category's
 * row becomes the article's music (its row outlined, its name scrolling); a shown category reports its musics; a
 * failed load offers a retry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MusicChooseJobTest {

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
    fun aTappedMusicBecomesTheArticles() {
        val (_, pager) = openMusicPanel()
        pager.currentItem = 1
        waitFor { find(pager, "晚风") != null }

        (find(pager, "晚风")!!.parent as View).performClick()
        waitFor { row(pager, "晚风").findViewById<View>(R.id.layout_theme_item_selected).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, row(pager, "晚风").findViewById<View>(R.id.layout_theme_item_txt1).visibility)
        assertEquals(View.GONE, row(pager, "晨光").findViewById<View>(R.id.layout_theme_item_selected).visibility)
    }

    /** Turning to a category's tab reports the musics it shows (the growth tracker's "music_show"). */
    @Test
    fun aShownCategoryReportsItsMusics() {
        val (_, pager) = openMusicPanel()
        waitFor { find(pager, "晚风") != null }
        pager.currentItem = 1
        waitFor {
            StatisticsUploader.getEvents().any { it.key == "music_popup" && it.sub_key == "music_show" && it.content.contains("晚风") }
        }
    }

    /**
     * Back in the preview with the network down, the favourites reload fails and the pages say so; once the network
     * is back, the retry loads the favourites again.
     */
    @Test
    fun aFailedLoadIsRetried() {
        val (preview, pager) = openMusicPanel()
        waitFor { find(pager, "晚风") != null }
        BackendStub.stop()
        preview.pause().resume()
        waitFor { texts(pager, "加载失败，点击重试").isNotEmpty() }

        BackendStub.start()
        val music = BackendStub.store.table("music").first { it.getString("name") == "晨光" }
        BackendStub.store.table("music_favs").insert(JSONObject().fluentPut("user_id", AccountPrefs.getInstance().userIdOrDefault)
            .fluentPut("music_id", music.getLongValue("id")))
        texts(pager, "加载失败，点击重试").forEach { it.performClick() }
        waitFor { rows(pager, "晨光") == 2 }
    }

    /** Opens the preview of a new article with one music category ("轻音乐": 晨光, 晚风) and shows its music panel. */
    private fun openMusicPanel(): Pair<ActivityController<ArticlePreviewActivity>, ViewPager> {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val category = BackendStub.store.table("music_categories").insert(JSONObject().fluentPut("name", "轻音乐"))
        for (name in listOf("晨光", "晚风")) {
            BackendStub.store.table("music").insert(JSONObject().fluentPut("name", name).fluentPut("url", "http://music/$name.mp3")
                .fluentPut("cover_url", "none").fluentPut("category_id", category.getLongValue("id")))
        }
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        editor.findViewById<View>(R.id.ui_actionbar_btn_right_txt).performClick()
        val preview = Robolectric.buildActivity(ArticlePreviewActivity::class.java, shadowOf(editor).nextStartedActivity).setup()
        val pager = preview.get().findViewById<ViewPager>(R.id.layout_music_viewpager)
        // The music tab's own click sets the tab colours from hidden colour strings; the panel is shown as it shows it.
        var panel: View = pager
        while ((panel.parent as View).id != R.id.article_preview_bottom_pan) panel = panel.parent as View
        panel.visibility = View.VISIBLE
        waitFor { pager.adapter!!.count == 2 }
        assertEquals("轻音乐", pager.adapter!!.getPageTitle(1))
        return preview to pager
    }

    private fun row(pager: View, name: String): View {
        var view: View = find(pager, name)!!
        while ((view.parent as View) !is androidx.recyclerview.widget.RecyclerView) view = view.parent as View
        return view
    }

    private fun texts(view: View, text: String): List<TextView> =
        if (view is TextView && view.id == R.id.layout_theme_layout_txt && view.text.toString() == text) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it), text) } else emptyList()

    /** How many music rows named [name] the pages show. */
    private fun rows(view: View, name: String): Int =
        if (view is TextView && view.id == R.id.layout_theme_item_txt2 && view.text.toString() == name) 1
        else if (view is ViewGroup) (0 until view.childCount).sumOf { rows(view.getChildAt(it), name) } else 0

    private fun find(view: View, text: String): TextView? {
        if (view is TextView && view.id == R.id.layout_theme_item_txt2 && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
