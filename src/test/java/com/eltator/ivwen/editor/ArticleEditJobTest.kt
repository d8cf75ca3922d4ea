package com.eltator.ivwen.editor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.startByRoute
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.adapter.EditorArticleAdapter
import com.eltator.ivwen.editor.template.EditorStoreActivity
import com.eltator.ivwen.editor.ui.EditorArticleFooterView
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.RouterBridgeHandler
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.statistics.StatisticsUploader
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.umeng.apm.monitor.ConfigPrefs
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The article job: the editor opened by its route (/edit/article) on a new article, its title typed and a paragraph
 * written in the text editor (/edit/text), kept as a draft on leaving; and a published article pulled from the
 * stand-in server, edited and sent back with "完成". A web page opens the editor (gotoArticleEditPage) and hears how
 * it ended.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ArticleEditJobTest {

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

    @Before
    fun setUp() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
    }

    @Test
    fun aNewArticleIsWrittenAndKeptAsADraft() {
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        val model = editor.editorArticleModel
        model.titleEditText!!.setText("春游")

        // The insert button opens the add menu (the app's bundled menu); its "文字" opens the text editor, and what
        // it hands back becomes a paragraph.
        val list = editor.findViewById<RecyclerView>(R.id.v_list)
        val footer = (list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) as EditorArticleAdapter.VideoItemHodler)
            .rowView as EditorArticleFooterView
        footer.vInsert.performClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val menu = footer.editorInsertPopupWindow
        assertTrue(menu.isShowing)
        val icons = menu.contentView.findViewById<ViewGroup>(R.id.v_icons_show)
        (0 until icons.childCount).map { icons.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.v_name)?.text?.toString() == "文字" }.performClick()
        val textEdit = shadowOf(editor).nextStartedActivity
        assertEquals(HtmlTextEditActivity::class.java.name, textEdit.component!!.className)
        val text = Robolectric.buildActivity(HtmlTextEditActivity::class.java, textEdit).setup().get()
        text.findViewById<EditText>(R.id.v_edit).setText("花开了\n去公园")
        text.findViewById<TextView>(R.id.v_done).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, model.article.sections.size)
        assertEquals("花开了<br>去公园", model.article.sections[0].text)

        // Back asks what to do with the changes; "保存草稿" keeps the article in the local store.
        editor.onBackPressed()
        ShadowLooper.idleMainLooper()
        val sheet = editor.fragmentManager.findFragmentByTag("article_edit_back") as CustomActionSheetView
        val listener = CustomActionSheetView::class.java.getDeclaredField("listener").apply { isAccessible = true }
            .get(sheet) as CustomActionSheetView.OnActionSheetListener
        listener.onItemClick(0, "保存草稿")
        ShadowLooper.idleMainLooper()
        assertTrue(editor.isFinishing)
        val stored = ArticleService.findArticleById(model.article.id)!!
        assertEquals("春游", stored.title)
        assertEquals("花开了<br>去公园", ArticleService.parseSections(ArticleService.sectionsToJson(stored))[0].text)
    }

    @Test
    fun anInsertButtonBelowTheScreenStaysUsable() {
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        val list = editor.findViewById<RecyclerView>(R.id.v_list)
        val menu = ((list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) as EditorArticleAdapter.VideoItemHodler)
            .rowView as EditorArticleFooterView).editorInsertPopupWindow
        menu.dismiss()
        // A section scrolled partly off the screen: its button lies below the screen, so no menu opens there.
        val button = View(editor).apply { layout(0, 5000, 60, 5060) }
        menu.show(button, editor, false)
        assertTrue(button.isEnabled)
    }

    @Test
    fun aParagraphReopenedInTheTextEditorKeepsItsLineBreaks() {
        val open = Intent(RuntimeEnvironment.getApplication(), HtmlTextEditActivity::class.java).putExtra("org_text", "花开了<br>去公园")
        val text = Robolectric.buildActivity(HtmlTextEditActivity::class.java, open).setup().get()
        assertEquals("花开了\n去公园", text.findViewById<EditText>(R.id.v_edit).text.toString())
    }

    @Test
    fun anEditedPublishedArticleIsSentToTheServer() {
        val author = EditorJobs.signIn("ann")
        val sections = JSONArray().fluentAdd(JSONObject().fluentPut("type", 1).fluentPut("text", "花开了"))
        val published = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1)
            .fluentPut("content", sections.toJSONString())).getJSONObject("data")
        val mask = published.getString("mask_id")

        val intent = startByRoute("/edit/article") {
            it.withString("mask_id", mask).withInt("article_edit_type", 2).withBoolean("need_pull", true)
        }
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, intent).setup().get()
        waitFor { editor.editorArticleModel.isArticleLoaded() }
        val model = editor.editorArticleModel
        assertEquals("春游", model.article.title)
        model.titleEditText!!.setText("春游记")

        editor.findViewById<View>(R.id.ui_actionbar_btn_right_txt).performClick()
        waitFor { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val answer = call("article/info", JSONObject(author).fluentPut("mask_id", mask))
        val onServer = answer.getJSONObject("data") ?: throw AssertionError(answer.toJSONString())
        assertEquals("春游记", onServer.getString("title"))
    }

    @Test
    fun thePreviewOpensOnTheArticleBeingWritten() {
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        editor.editorArticleModel.titleEditText!!.setText("春游")

        // "预览" stores the article and opens the preview on it (/article/preview).
        editor.findViewById<View>(R.id.ui_actionbar_btn_right_txt).performClick()
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(ArticlePreviewActivity::class.java.name, intent.component!!.className)
        val preview = Robolectric.buildActivity(ArticlePreviewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(editor.editorArticleModel.article.id, preview.editorArticleModel.article.id)
        assertEquals("春游", ArticleService.findArticleById(intent.getIntExtra("article_dbid", -1))!!.title)
    }

    @Test
    fun theTemplateStoreListsTheServersThemes() {
        BackendStub.store.table("themes").insert(JSONObject().fluentPut("name", "春日"))
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        editor.findViewById<View>(R.id.ui_actionbar_btn_right_txt).performClick()
        Robolectric.buildActivity(ArticlePreviewActivity::class.java, shadowOf(editor).nextStartedActivity).setup()

        // The preview's template chooser opens the store in the same editor scope.
        val intent = Intent(editor, EditorStoreActivity::class.java).putExtra("newanim", true)
        val store = Robolectric.buildActivity(EditorStoreActivity::class.java, intent).setup().get()
        waitFor { store.store.data.size == 2 }
        assertEquals("我的", store.store.data.getJSONObject(0).getString("name"))
        assertEquals("春日", store.store.data.getJSONObject(1).getString("name"))
    }

    @Test
    fun aTappedTemplateBecomesTheArticlesAndItsStarKeepsIt() {
        val (preview, pager, template) = previewOnATheme()
        // A template tapped on its theme's page becomes the article's and is outlined; its star keeps it among the
        // user's favourites on the server.
        assertTrue(EditorJobs.onScreen(preview.window.decorView, preview.findViewById(R.id.article_preview_bottom_switcher),
            templateRow(pager, "花朵")!!))
        templateRow(pager, "花朵")!!.performClick()
        assertEquals(template.getString("id"), preview.themeModel.selectedTemplate!!.getString("id"))
        waitFor { templateRow(pager, "花朵")!!.findViewById<View>(R.id.layout_theme_item_selected).visibility == View.VISIBLE }
        templateRow(pager, "花朵")!!.findViewById<View>(R.id.layout_theme_item_fav).performClick()
        waitFor { BackendStub.store.table("template_favs").first { it.getString("template_id") == template.getString("id") } != null }
    }

    @Test
    fun aLayoutOptionTappedIsTriedOnTheArticle() {
        // The layout options as the app's resource update keeps them: one item with four options in slots.
        val options = JSONArray()
        for (name in listOf("横排", "竖排", "居中", "靠右")) {
            options.add(JSONObject().fluentPut("ui_data", JSONObject().fluentPut("title", name).fluentPut("icon", "none")))
        }
        val item = JSONObject().fluentPut("key", "text_direction").fluentPut("title", "文字方向").fluentPut("display_style", "1")
            .fluentPut("default_item", 0).fluentPut("options", options)
        ConfigPrefs.getInstance().putString("official_template_config_items.json",
            JSONObject().fluentPut("config_items", JSONArray().fluentAdd(item)).toJSONString())
        val (preview, pager, _) = previewOnATheme()

        // Choosing a template lays its layout options out in the layout panel; a slot tapped becomes the current one.
        templateRow(pager, "花朵")!!.performClick()
        val items = preview.findViewById<ViewGroup>(R.id.editor_article_preview_style_items)
        waitFor { items.childCount == 1 }
        val slots = items.getChildAt(0).findViewById<ViewGroup>(R.id.editor_article_preview_style_ui_layout_item_options)
        assertEquals("竖排", slots.findViewById<TextView>(R.id.layout_theme_item_txt_1).text.toString())
        slots.getChildAt(1).performClick()
        assertEquals(1, preview.styleModel.displayTemplateStyles.getJSONObject(0).getIntValue("current_item"))
        assertEquals(View.VISIBLE, slots.findViewById<View>(R.id.layout_theme_item_selected_1).visibility)
        assertEquals(View.GONE, slots.findViewById<View>(R.id.layout_theme_item_selected_0).visibility)
    }

    /** A theme's tab turned to reports the templates it shows (the growth tracker's "moban_show"). */
    @Test
    fun aShownThemeReportsItsTemplates() {
        val (_, pager, _) = previewOnATheme()
        pager.currentItem = 0
        pager.currentItem = 1
        waitFor {
            StatisticsUploader.getEvents().any { it.key == "moban" && it.sub_key == "moban_show" && it.content.contains("花朵") }
        }
    }

    /** The preview of a new article, its template panel on the page of a theme ("春日") with one template ("花朵"). */
    private fun previewOnATheme(): Triple<ArticlePreviewActivity, ViewPager, JSONObject> {
        EditorJobs.signIn("ann")
        val theme = BackendStub.store.table("themes").insert(JSONObject().fluentPut("name", "春日").fluentPut("is_rcmd", true))
        val template = BackendStub.store.table("templates").insert(JSONObject().fluentPut("theme_id", theme.getString("id"))
            .fluentPut("name", "花朵").fluentPut("cover_img", "none"))
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        editor.findViewById<View>(R.id.ui_actionbar_btn_right_txt).performClick()
        val preview = Robolectric.buildActivity(ArticlePreviewActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        // The tabs: "我的" first, then the theme.
        val pager = preview.findViewById<ViewPager>(R.id.layout_theme_viewpager)
        var panel: View = pager
        while ((panel.parent as View).id != R.id.article_preview_bottom_pan) panel = panel.parent as View
        panel.visibility = View.VISIBLE
        waitFor { pager.adapter!!.count == 2 }
        pager.currentItem = 1
        waitFor { templateRow(pager, "花朵") != null }
        return Triple(preview, pager, template)
    }

    private fun templateRow(view: View, name: String): View? {
        if (view is ViewGroup && view.parent is RecyclerView &&
            (view.findViewById<View>(R.id.layout_theme_item_bottom_txt) as? TextView)?.text?.toString() == name) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) templateRow(view.getChildAt(i), name)?.let { return it }
        return null
    }

    @Test
    fun aNewArticleIsPublishedAndTheFeedListsIt() {
        EditorJobs.signIn("bea")
        // The login module's services, as the app's module start registers them ("发布" asks LoginService).
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val editorScreen = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup()
        val editor = editorScreen.get()
        ShadowLooper.idleMainLooper()
        val article = editor.editorArticleModel.article
        editor.editorArticleModel.titleEditText!!.setText("夏至")
        ArticleService().insertText(article, "荷花开了", false, false, false, 0, "", "", 0)
        article.privacy = 1

        // "预览" opens the preview; its "完成" opens the publish settings (/edit/publish/setting), whose "发布"
        // hands the article to the works publish queue.
        editor.findViewById<View>(R.id.ui_actionbar_btn_right_txt).performClick()
        val previewScreen = Robolectric.buildActivity(ArticlePreviewActivity::class.java, shadowOf(editor).nextStartedActivity).setup()
        val preview = previewScreen.get()
        ShadowLooper.idleMainLooper()
        assertTrue(preview.findViewById<View>(R.id.vmp_actionbar_action1).isShown)
        preview.findViewById<View>(R.id.vmp_actionbar_action1).performClick()
        ShadowLooper.idleMainLooper()
        val settingIntent = shadowOf(preview).nextStartedActivity
        assertEquals(ArticlePublishSettingActivity::class.java.name, settingIntent.component!!.className)
        val settingScreen = Robolectric.buildActivity(ArticlePublishSettingActivity::class.java, settingIntent).setup()
        val setting = settingScreen.get()
        ShadowLooper.idleMainLooper()
        assertTrue(setting.findViewById<View>(R.id.vmp_actionbar_action1).isShown)
        setting.findViewById<View>(R.id.vmp_actionbar_action1).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(setting.isFinishing)

        // With the app open (its screens are started) the queue publishes at once: no 3 s wait goes by.
        waitFor { ArticleService.findArticleById(article.id)?.server_id?.isNotEmpty() == true }
        val mask = ArticleService.findArticleById(article.id)!!.server_id

        val feed = call("feed/list", JSONObject()).getJSONObject("data").getJSONArray("list")
        assertTrue(feed.toJSONString(), feed.any { (it as JSONObject).getString("mask_id") == mask })
    }

    @Test
    fun aWebPageOpensTheEditorOnItsArticleAndHearsItWasPublished() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val replies = mutableListOf<String>()
        RouterBridgeHandler().handler(BridgeCompatPlugin(),
            """{"action":"gotoArticleEditPage","params":{"mask_id":"m1","article_edit_type":2}}""") { replies.add(it) }
        ShadowLooper.idleMainLooper()
        val edit = shadowOf(host).nextStartedActivityForResult
        assertEquals(ArticleEditActivity::class.java.name, edit.intent.component!!.className)
        assertEquals("m1", edit.intent.getStringExtra("mask_id"))

        shadowOf(host).receiveResult(edit.intent, Activity.RESULT_OK, Intent().putExtra("is_publish", true))
        ShadowLooper.idleMainLooper()
        assertEquals(1000, JSONObject.parseObject(replies.single()).getIntValue("code"))
    }
}
