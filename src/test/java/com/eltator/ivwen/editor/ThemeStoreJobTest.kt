package com.eltator.ivwen.editor

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.startByRoute
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.template.EditorStoreActivity
import com.eltator.ivwen.statistics.StatisticsUploader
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
import org.robolectric.shadows.ShadowLooper

/**
 * The template store job: from the preview's template chooser the store opens in the editor's scope; a theme's tab
 * shows the theme's templates from the server, and the favourite mark on one of them is kept by the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ThemeStoreJobTest {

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
    fun aStoreTemplateIsMarkedFavourite() {
        val (store, theme, author) = openStoreTab("樱花")
        val item = find(store.window.decorView, "樱花")!!.parent as View
        item.findViewById<View>(R.id.layout_theme_item_fav).performClick()
        waitFor {
            call("editor/templates", JSONObject(author).fluentPut("theme_id", theme.getString("id")))
                .getJSONArray("data").getJSONObject(0).getBooleanValue("is_fav")
        }
    }

    @Test
    fun aStoreTemplateIsPickedForTheArticle() {
        val (store, _, _) = openStoreTab("樱花")
        (find(store.window.decorView, "樱花")!!.parent as View).performClick()
        assertTrue(store.isFinishing)
        assertEquals("樱花", store.store.parentModel.selectedTemplate!!.getString("name"))
    }

    /** The store's tab turned to reports the templates it shows (the growth tracker's "shop_moban_show"). */
    @Test
    fun aShownStoreTabReportsItsTemplates() {
        val (store, _, _) = openStoreTab("樱花")
        val pager = store.findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = 0
        pager.currentItem = 1
        waitFor {
            StatisticsUploader.getEvents().any { it.key == "moban" && it.sub_key == "shop_moban_show" && it.content.contains("樱花") }
        }
    }

    @Test
    fun aThemeWithoutTemplatesShowsTheNotice() {
        openStoreTab(null)
    }

    @Test
    fun theSearchShowsHotAndRecentKeys() {
        val (store, _, author) = openStoreTab("樱花")
        for (title in listOf("樱花", "樱花", "春")) call("editor/theme/search", JSONObject(author).fluentPut("title", title))
        assertTrue(EditorJobs.onScreen(store.window.decorView, store.findViewById(R.id.navBack), store.findViewById(R.id.vHint)))
        store.findViewById<View>(R.id.vHint).performClick()
        val hot = store.findViewById<ViewGroup>(R.id.vrv_hot_search_list)
        waitFor { find(hot, "樱花") != null && find(hot, "春") != null }
        find(hot, "樱花")!!.performClick()
        waitFor { find(store.findViewById(R.id.v_result_list), "樱花") != null }

        // Opened again, the search reads its recent keys back from where the last search kept them.
        val again = Robolectric.buildActivity(EditorStoreActivity::class.java, store.intent).setup().get()
        waitFor { again.findViewById<ViewPager>(R.id.view_pager).adapter!!.count == 2 }
        again.findViewById<View>(R.id.vHint).performClick()
        waitFor { find(again.findViewById(R.id.vrv_recent_search_list), "樱花") != null }
    }

    /** Opens the store from the preview of a new article and shows the tab of a theme with [template] (or none: its notice). */
    private fun openStoreTab(template: String?): Triple<EditorStoreActivity, JSONObject, JSONObject> {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val theme = BackendStub.store.table("themes").insert(JSONObject().fluentPut("name", "春日"))
        if (template != null) BackendStub.store.table("templates").insert(JSONObject().fluentPut("name", template)
            .fluentPut("theme_id", theme.getString("id")).fluentPut("cover_img", ""))
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        editor.findViewById<View>(R.id.ui_actionbar_btn_right_txt).performClick()
        Robolectric.buildActivity(ArticlePreviewActivity::class.java, shadowOf(editor).nextStartedActivity).setup()

        val intent = Intent(editor, EditorStoreActivity::class.java).putExtra("newanim", true)
        val store = Robolectric.buildActivity(EditorStoreActivity::class.java, intent).setup().get()
        val pager = store.findViewById<ViewPager>(R.id.view_pager)
        waitFor { pager.adapter!!.count == 2 }
        assertEquals("春日", pager.adapter!!.getPageTitle(1))
        pager.currentItem = 1
        waitFor { find(store.window.decorView, template ?: "暂无模版数据") != null }
        return Triple(store, theme, author)
    }

    private fun find(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
