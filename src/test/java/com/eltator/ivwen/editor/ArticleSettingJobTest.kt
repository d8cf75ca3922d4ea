package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.view.ArticleSettingViewPop
import com.eltator.ivwen.service.ArticleService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The article settings job: on the publish settings page (/edit/publish/setting) the author opens the other settings
 * sheet (ArticleSettingViewPop), turns comments on, and publishes: the server gets the article with comments on.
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
        val article = ArticleService().createArticle(0, "秋游", 0, "")
        ArticleService().insertText(article, "枫叶红了", false, false, false, 0, "", "", 0)

        val intent = EditorJobs.startByRoute("/edit/publish/setting") { it.withInt("article_dbid", article.id) }
        val settingScreen = Robolectric.buildActivity(ArticlePublishSettingActivity::class.java, intent).setup()
        val setting = settingScreen.get()
        ShadowLooper.idleMainLooper()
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
        EditorJobs.leaveApp(settingScreen)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        waitFor { ArticleService.findArticleById(article.id)?.server_id?.isNotEmpty() == true }
        val mask = ArticleService.findArticleById(article.id)!!.server_id
        val onServer = call("article/info", JSONObject(author).fluentPut("mask_id", mask)).getJSONObject("data")
        assertEquals(1, onServer.getIntValue("enable_comment"))
    }
}
