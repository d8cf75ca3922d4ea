package com.eltator.ivwen.editor

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.CheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.view.ArticleSettingViewPop
import com.eltator.ivwen.mplive.MPAuthorizeActivity
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.mpui.mpwidgets.MPListTile
import com.umeng.apm.monitor.ArticleCoverEditMessage
import com.umeng.apm.monitor.EventPoster
import com.umeng.apm.monitor.ConfigStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The article settings job: on the publish settings page (/edit/publish/setting) the author opens the other settings
 * sheet (ArticleSettingViewPop), turns comments on, and publishes: the server gets the article with comments on, and the
 * published work's share sheet copies its whole link (the domain the server answered the publish with). Paid
 * reading's notice page (/article/paid) lets only an author with the real-name check agree. A published article's own
 * settings page (/edit/setting, opened by an app link such as a web page hands to the web screen's bridge) keeps a
 * turned setting on the server and in the local copy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ArticleSettingJobTest {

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
    fun commentsTurnedOnGoWithTheArticle() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val domain = ConfigStore.a().S()
        val article = ArticleService().createArticle(0, "秋游", 0, "")
        ArticleService().insertText(article, "枫叶红了", false, false, false, 0, "", "", 0)

        val intent = EditorJobs.startByRoute("/edit/publish/setting") { it.withInt("article_dbid", article.id) }
        val settingScreen = Robolectric.buildActivity(ArticlePublishSettingActivity::class.java, intent).setup()
        val setting = settingScreen.get()
        ShadowLooper.idleMainLooper()
        // The page's rows show (privacy, cover, topic ...).
        val list = setting.findViewById<RecyclerView>(R.id.v_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(list.findViewById<MPListTile>(R.id.v_privacy).getVTitle().text.isNotEmpty())
        ArticleSettingViewPop().showDialog(Bundle().apply { putInt("article_dbid", article.id) },
            setting.supportFragmentManager, "article_setting") { setting.model.refreshData() }
        ShadowLooper.idleMainLooper()
        val sheet = setting.supportFragmentManager.fragments.filterIsInstance<ArticleSettingViewPop>().single()
        val comments = (sheet.articleSettingPopView.getView() as ViewGroup).getChildAt(0) as SwitchCompat
        assertEquals("允许评论", comments.text)
        assertEquals(false, comments.isChecked)
        comments.performClick()
        sheet.dialog!!.cancel()
        ShadowLooper.idleMainLooper()

        setting.findViewById<View>(R.id.vmp_actionbar_action1).performClick()
        ShadowLooper.idleMainLooper()
        waitFor { ArticleService.findArticleById(article.id)?.server_id?.isNotEmpty() == true }
        val mask = ArticleService.findArticleById(article.id)!!.server_id
        val onServer = call("article/info", JSONObject(author).fluentPut("mask_id", mask)).getJSONObject("data")
        assertEquals(1, onServer.getIntValue("enable_comment"))

        // The publish banner's "点击分享" opens the work with its share sheet; "复制链接" copies the work's whole link.
        val work = Robolectric.buildActivity(BrowseSelfActivity::class.java, Intent(setting, BrowseSelfActivity::class.java)
            .putExtra("mask_id", mask).putExtra("show_share", true)).setup().get()
        ShadowLooper.idleMainLooper()
        val shareSheet = work.supportFragmentManager.findFragmentByTag("article_self") as MPShareViewNew
        val copy = texts(shareSheet.dialog!!.window!!.decorView).single { it.text == "复制链接" }
        generateSequence(copy as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val clip = (work.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals("https://" + java.net.URI(BackendStub.baseUrl()).authority + "/" + mask, clip.toString())
        ConfigStore.a().p(domain)
    }

    /** The other settings sheet for an article that is not stored (neither its db id nor its mask id) closes. */
    @Test
    fun theSettingsSheetForAMissingArticleCloses() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val article = ArticleService().createArticle(0, "秋游", 0, "")
        ArticleService().insertText(article, "枫叶红了", false, false, false, 0, "", "", 0)

        val intent = EditorJobs.startByRoute("/edit/publish/setting") { it.withInt("article_dbid", article.id) }
        val setting = Robolectric.buildActivity(ArticlePublishSettingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        ArticleSettingViewPop().showDialog(Bundle().apply { putInt("article_dbid", article.id + 1000); putString("mask_id", "none") },
            setting.supportFragmentManager, "article_setting") { setting.model.refreshData() }
        ShadowLooper.idleMainLooper()
        assertTrue(setting.supportFragmentManager.fragments.filterIsInstance<ArticleSettingViewPop>().isEmpty())
    }

    /** A paid article's "试读" row opens its dialog on a laid-out page; the bar's end and 确定 keep the trial length. */
    @Test
    fun aPaidArticlesTrialLengthIsChosenInItsDialog() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val article = ArticleService().createArticle(0, "秋游", 0, "")
        for (text in listOf("枫叶", "银杏", "湖水", "晚霞")) ArticleService().insertText(article, text, false, false, false, 0, "", "", 0)
        article.privacy = 4
        ArticleService().updateArticle(article)

        val intent = EditorJobs.startByRoute("/edit/publish/setting") { it.withInt("article_dbid", article.id) }
        val setting = Robolectric.buildActivity(ArticlePublishSettingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        EditorJobs.onScreen(setting.window.decorView)
        val row = setting.findViewById<View>(R.id.v_paid_section)
        assertTrue(EditorJobs.onScreen(setting.window.decorView, row))
        row.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = (setting.supportFragmentManager.findFragmentByTag("showPrivacyPaidSection") as androidx.fragment.app.DialogFragment).dialog!!
        val root = dialog.window!!.decorView
        val bar = root.findViewById<com.eltator.mpui.seekbar.MPSeekBarFollow>(R.id.v_seekbar_follow)
        assertTrue(EditorJobs.onScreen(root, bar, root.findViewById(R.id.v_confirm), root.findViewById(R.id.v_close)))
        bar.vSeekBar.progress = 101
        root.findViewById<View>(R.id.v_confirm).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(3, ArticleService.getPaidOption(ArticleService.findArticleById(article.id)).trial_section)
    }

    /** A cover chosen in the cover editor (its crop value, then its image address) becomes the article's cover. */
    @Test
    fun aCoverFromTheCoverEditorBecomesTheArticlesCover() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val article = ArticleService().createArticle(0, "秋游", 0, "")
        ArticleService().insertText(article, "枫叶红了", false, false, false, 0, "", "", 0)

        val intent = EditorJobs.startByRoute("/edit/publish/setting") { it.withInt("article_dbid", article.id) }
        val setting = Robolectric.buildActivity(ArticlePublishSettingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        EventPoster.postEvent(ArticleCoverEditMessage("0,0,1,1", "https://img.example/cover.jpg"), false)
        ShadowLooper.idleMainLooper()
        assertEquals("https://img.example/cover.jpg", setting.model.article.cover_img_url)
    }

    private fun texts(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOfNotNull(view as? TextView)

    @Test
    fun aPublishedArticlesSettingsPageKeepsATurnedSetting() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/create", JSONObject(author).fluentPut("title", "秋游").fluentPut("enable_comment", 1))
            .getJSONObject("data").getString("article_id")
        val article = ArticleService().createArticle(0, "秋游", 0, "")
        article.server_id = mask
        article.comment_state = 1
        ArticleService().updateArticle(article)

        // The link as a page hands it to the web screen's bridge (/js/generalRoute opens it through RouterWrapper).
        RouterWrapper.buildPostcard("meipian://edit/setting?mask_id=$mask")!!.navigation(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ArticleSettingActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ArticleSettingActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val comments = (page.articleSettingView.getView() as ViewGroup).getChildAt(0) as SwitchCompat
        assertEquals("允许评论", comments.text)
        assertEquals(true, comments.isChecked)
        comments.performClick()
        assertEquals(false, comments.isChecked)
        waitFor { call("article/info", JSONObject(author).fluentPut("mask_id", mask)).getJSONObject("data").getIntValue("enable_comment") == 0 }
        waitFor { ArticleService.findArticleById(article.id)!!.comment_state == 0 }
    }

    @Test
    fun paidReadingWaitsForTheAuthorsRealNameCheck() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        // The notice page (/article/paid) that "付费阅读" opens: an author without the real-name check is sent to it.
        val first = Robolectric.buildActivity(PaidWebViewActivity::class.java, EditorJobs.startByRoute("/article/paid")).setup().get()
        first.findViewById<CheckBox>(R.id.v_checkbox).performClick()
        first.findViewById<View>(R.id.v_confirm).performClick()
        waitFor { shadowOf(first).peekNextStartedActivity() != null }
        assertEquals(MPAuthorizeActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertEquals(false, first.isFinishing)

        // Once the server knows the author's real name, agreeing is kept and the page answers success.
        BackendStub.store.table("real_names").insert(JSONObject().fluentPut("user_id", author.getString("user_id")))
        val page = Robolectric.buildActivity(PaidWebViewActivity::class.java, EditorJobs.startByRoute("/article/paid")).setup().get()
        page.findViewById<CheckBox>(R.id.v_checkbox).performClick()
        page.findViewById<View>(R.id.v_confirm).performClick()
        waitFor { page.isFinishing }
        assertEquals("success", shadowOf(page).resultIntent.getStringExtra("authorization_state"))
        waitFor { BackendStub.store.table("agreements").first { it.getString("user_id") == author.getString("user_id") } != null }
    }
}
