package com.eltator.ivwen.mpworks

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.UploadEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpui.meipianDialog.MeipianDialog
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import java.net.URL

/**
 * The works publish queue: an article handed to MPWorksPublishService is stored as a waiting task, published by
 * the article publisher its route names (/article/publish/service) through the REST client to the stand-in
 * server, and each step of its status reaches the listener of its row. A failed task's card (继续发布) publishes it again.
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
        val author = signIn()
        val article = article("立夏", "麦子黄了") { it.privacy = 1 }
        val titles = queue(article).second
        EditorJobs.waitFor { titles.contains("发布成功") }

        val mask = ArticleService.findArticleById(article.id)!!.server_id
        val onServer = EditorJobs.call("article/info", JSONObject(author).fluentPut("mask_id", mask)).getJSONObject("data")
        assertEquals("立夏", onServer.getString("title"))
        assertTrue(MPWorksPublishService.getAllPublishTask().isEmpty())
    }

    @Test
    fun aRecordedAudioGoesUpWithItsArticle() {
        signIn()
        val recording = File(RuntimeEnvironment.getApplication().cacheDir, "record_1.m4a").apply { writeBytes(ByteArray(4096) { 7 }) }
        // the section the editor adds from the recorder's result (type 8, its file, length and name)
        val article = article("小满", "雨声") {
            it.sections.add(ArticleService.parseSection(JSONObject().fluentPut("type", 8).fluentPut("audio_localpath", recording.path)
                .fluentPut("audio_duration", 3).fluentPut("fileName", recording.name).fluentPut("audio_source", 1)))
        }
        val titles = queue(article).second
        EditorJobs.waitFor { titles.contains("发布成功") }

        val mask = ArticleService.findArticleById(article.id)!!.server_id
        val onServer = BackendStub.store.table("articles").where { it.getString("mask_id") == mask }.single()
        val audio = onServer.getJSONArray("content").map { it as JSONObject }.single { it.getIntValue("type") == 8 }
        val key = audio.getString("audio_url").replaceFirst(Regex("^https?://[^/]+/"), "")
        assertArrayEquals(recording.readBytes(), URL(UploadEndpoints.url(key)).readBytes())
    }

    @Test
    fun aFailedPublishGoesOnFromItsCard() {
        val author = signIn()
        val article = article("芒种", "麦子熟了") {}
        // The stand-in server turns the first publish away, as a server that is down would.
        @Suppress("UNCHECKED_CAST")
        val routes = BackendStub::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(null) as Map<String, BackendStub.Endpoint>
        val create = routes.getValue("article/create")
        BackendStub.route("article/create") { throw BackendStub.ApiError(500, "busy") }
        val (task, titles) = try {
            queue(article).also { (_, titles) -> EditorJobs.waitFor { titles.contains("发布失败") } }
        } finally {
            BackendStub.route("article/create", create)
        }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        task.getPublishCard()!!.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        val card = host.fragmentManager.findFragmentByTag("mp_dialog") as MeipianDialog
        val goOn = buttons(card.view!!).first { it.text == "继续发布" }
        assertTrue(EditorJobs.onScreen(card.dialog.window!!.decorView, goOn))
        goOn.performClick()
        EditorJobs.waitFor { titles.contains("发布成功") }

        val mask = ArticleService.findArticleById(article.id)!!.server_id
        val onServer = EditorJobs.call("article/info", JSONObject(author).fluentPut("mask_id", mask)).getJSONObject("data")
        assertEquals("芒种", onServer.getString("title"))
    }

    /** The background picture upload of an article with no picture of its own on the phone ends at once, as done. */
    @Test
    fun thePictureUploadOfAnArticleWithNoLocalPictureEnds() {
        signIn()
        val article = article("夏至", "只有字") {}
        val heard = mutableListOf<String>()
        MeipianArticlePublishService().uploadImage(article, null, object : UploadImageListener {
            override fun onImageUploaded(url: String) { heard.add(url) }
            override fun onUploadComplete() { heard.add("done") }
            override fun onUploadFailed(errorCode: Int) { heard.add("failed $errorCode") }
        })
        EditorJobs.waitFor { heard.isNotEmpty() }
        assertEquals(listOf("done"), heard)
    }

    /** The queue publishes while the app is open: one of its screens is started. */
    private fun signIn(): JSONObject {
        Robolectric.buildActivity(Activity::class.java).setup()
        BackendStub.reset()
        EditorJobs.registerRoutes()
        return EditorJobs.signIn("cai")
    }

    private fun article(title: String, text: String, set: (MeipianArticle) -> Unit): MeipianArticle {
        val service = ArticleService()
        val article = service.createArticle(0, title, 0, "")
        service.insertText(article, text, false, false, false, 0, "", "", 0)
        set(article)
        service.saveArticle(article)
        return article
    }

    /** Queues the article and collects the titles that its task reports. */
    private fun queue(article: MeipianArticle): Pair<MPWorksPublishStatus, MutableList<String>> {
        MPWorksPublishService.publish(article, JSONObject().fluentPut("articleEditType", 0).fluentPut("main_page", ""))
        val task = MPWorksPublishService.getPublishTask(article.id, WorksType.Article.value())!!
        val titles = mutableListOf<String>()
        task.addListener("test", object : PublishStatusListener {
            override fun onUpdate(mpPublishStatus: MPWorksPublishStatus) {
                titles.add(mpPublishStatus.params.getString("title"))
            }

            override fun onDismiss() {}
        })
        return task to titles
    }

    private fun buttons(view: View): List<TextView> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
    } else listOfNotNull((view as? TextView)?.takeIf { it.hasOnClickListeners() })
}
