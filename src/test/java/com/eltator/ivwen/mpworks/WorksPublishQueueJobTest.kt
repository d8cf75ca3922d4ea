package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.service.ArticleService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The works publish queue: an article handed to MPWorksPublishService is stored as a waiting task, published by
 * the article publisher its route names (/article/publish/service) through the REST client to the stand-in
 * server, and each step of its status reaches the listener of its row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class WorksPublishQueueJobTest {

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
    fun aQueuedArticleIsPublishedAndItsStatusIsHeard() {
        // The queue publishes while the app is in the background: no screen of an earlier test counts as started.
        ActivityStack::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.set(null, 0)
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("cai")
        val service = ArticleService()
        val article = service.createArticle(0, "立夏", 0, "")
        service.insertText(article, "麦子黄了", false, false, false, 0, "", "", 0)
        article.privacy = 1
        service.saveArticle(article)

        MPWorksPublishService.publish(article, JSONObject().fluentPut("articleEditType", 0).fluentPut("main_page", ""))
        val task = MPWorksPublishService.getPublishTask(article.id, WorksType.Article.value())
        val titles = mutableListOf<String>()
        task?.addListener("test", object : PublishStatusListener {
            override fun onUpdate(mpPublishStatus: MPWorksPublishStatus) {
                titles.add(mpPublishStatus.params.getString("title"))
            }

            override fun onDismiss() {}
        })
        EditorJobs.waitFor { titles.contains("发布成功") }

        val mask = ArticleService.findArticleById(article.id)!!.server_id
        val onServer = EditorJobs.call("article/info", JSONObject(author).fluentPut("mask_id", mask)).getJSONObject("data")
        assertEquals("立夏", onServer.getString("title"))
        assertTrue(MPWorksPublishService.getAllPublishTask().isEmpty())
    }
}
