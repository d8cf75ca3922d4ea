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

/**
 * The preview's music job: the categories and their musics come from the server; a music tapped in its category's
 * row becomes the article's music (its row outlined, its name scrolling).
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
        val preview = Robolectric.buildActivity(ArticlePreviewActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        val pager = preview.findViewById<ViewPager>(R.id.layout_music_viewpager)
        // The music tab's own click sets the tab colours from hidden colour strings; the panel is shown as it shows it.
        var panel: View = pager
        while ((panel.parent as View).id != R.id.article_preview_bottom_pan) panel = panel.parent as View
        panel.visibility = View.VISIBLE
        waitFor { pager.adapter!!.count == 2 }
        assertEquals("轻音乐", pager.adapter!!.getPageTitle(1))
        pager.currentItem = 1
        waitFor { find(pager, "晚风") != null }

        (find(pager, "晚风")!!.parent as View).performClick()
        waitFor { row(pager, "晚风").findViewById<View>(R.id.layout_theme_item_selected).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, row(pager, "晚风").findViewById<View>(R.id.layout_theme_item_txt1).visibility)
        assertEquals(View.GONE, row(pager, "晨光").findViewById<View>(R.id.layout_theme_item_selected).visibility)
    }

    private fun row(pager: View, name: String): View {
        var view: View = find(pager, name)!!
        while ((view.parent as View) !is androidx.recyclerview.widget.RecyclerView) view = view.parent as View
        return view
    }

    private fun find(view: View, text: String): TextView? {
        if (view is TextView && view.id == R.id.layout_theme_item_txt2 && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
