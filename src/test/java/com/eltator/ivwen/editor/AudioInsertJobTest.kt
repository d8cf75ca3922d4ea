package com.eltator.ivwen.editor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.home.OpeningScreenAdvertisingActivity
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.AppDatabaseHelper
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * The "insert a recording into an article" job (/editor/insertaudio/inarticle, opened for audio shared from another
 * app): the user's drafts are listed, and "插入" on one opens it in the editor with the recording to insert. Audio
 * shared from another app (ShareToActivity) reaches the app's start with its path, length and name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AudioInsertJobTest {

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
    fun dropLeftDrafts() {
        // the drafts that earlier tests of the run left in the app's database would head the picker's list
        AppDatabaseHelper.getInstance(DbContextHolder.DatabaseConfig.getContext()).getDao(MeipianArticle::class.java).deleteBuilder().delete()
    }

    /** The picker as a recording opens it (/editor/insertaudio/inarticle), once its list of articles has rows. */
    private fun openPickerForARecording(): Pair<AudioInsertInArticleActivity, RecyclerView> {
        val intent = EditorJobs.startByRoute("/editor/insertaudio/inarticle") {
            it.withString("sharePath", "/sdcard/Music/waves.m4a").withString("duration", "42").withString("fileName", "waves.m4a")
        }
        val screen = Robolectric.buildActivity(AudioInsertInArticleActivity::class.java, intent).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        val until = System.currentTimeMillis() + 10_000
        while (list.childCount == 0 && System.currentTimeMillis() < until) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return screen to list
    }

    @Test
    fun aReusedPickerTakesTheRecordingOfItsNewIntent() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val intent = EditorJobs.startByRoute("/editor/insertaudio/inarticle") {
            it.withString("sharePath", "/sdcard/Music/waves.m4a").withString("fileName", "waves.m4a")
        }
        val screen = Robolectric.buildActivity(AudioInsertInArticleActivity::class.java, intent).setup()
        screen.newIntent(Intent(intent).putExtra("sharePath", "/sdcard/Music/rain.m4a").putExtra("fileName", "rain.m4a"))
        assertEquals("/sdcard/Music/rain.m4a", screen.get().audioInsertInArticleModel.fileName)
    }

    @Test
    fun theRecordingGoesIntoAChosenDraft() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val draft = ArticleService().createArticle(0, "海边的早晨", 0, "")

        val (screen, list) = openPickerForARecording()
        assertTrue(list.findViewById<TextView>(R.id.text_title).text.contains("海边的早晨"))

        assertTrue(EditorJobs.onScreen(screen.window.decorView, list.getChildAt(0).findViewById(R.id.v_right_text),
            screen.findViewById(R.id.ui_mvvm_actionbar_area_back_root)))
        list.getChildAt(0).findViewById<View>(R.id.v_right_text).performClick()
        val editor = shadowOf(screen).nextStartedActivity
        assertEquals(ArticleEditActivity::class.java.name, editor.component!!.className)
        assertEquals(draft.id, editor.getIntExtra("article_dbid", 0))
        assertEquals("42", editor.getStringExtra("insertAudioDuration"))
        assertTrue(screen.isFinishing)
        // the editor adds the recording as an audio section: the file's path, shown by its name
        val model = Robolectric.buildActivity(ArticleEditActivity::class.java, editor).setup().get().editorArticleModel
        EditorJobs.waitFor { model.article.sections.isNotEmpty() }
        assertEquals("/sdcard/Music/waves.m4a", model.article.sections.last().audio_localpath)
        assertEquals("waves.m4a", model.article.sections.last().fileName)
    }

    /** A published article is previewed first (/article/noaction/preview): its page opens, and 确定 goes on to editing it. */
    @Test
    fun aPublishedArticleIsPreviewedThenEdited() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = EditorJobs.call("article/create", JSONObject(author).fluentPut("title", "山里的秋天"))
            .getJSONObject("data").getString("article_id")
        val article = ArticleService().createArticle(0, "山里的秋天", 0, "")
        article.server_id = mask
        article.edit_mark = 0
        ArticleService().updateArticle(article)

        val (screen, list) = openPickerForARecording()
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text_title).text.contains("山里的秋天") }
        row.findViewById<View>(R.id.root_layout).performClick()

        val previewIntent = shadowOf(screen).nextStartedActivity
        assertEquals(NoActionWebViewActivity::class.java.name, previewIntent.component!!.className)
        val preview = Robolectric.buildActivity(NoActionWebViewActivity::class.java, previewIntent).setup().get()
        assertTrue(shadowOf(findWebView(preview.findViewById(R.id.webView))).lastLoadedUrl.endsWith("/$mask?from=audit&model=offline"))
        val sure = preview.findViewById<TextView>(R.id.editor_audio_insert_in_article_sure_tv)
        assertEquals("确定", sure.text.toString())
        sure.performClick()
        assertTrue(preview.isFinishing)

        val editor = shadowOf(screen).nextStartedActivity
        assertEquals(ArticleEditActivity::class.java.name, editor.component!!.className)
        assertEquals(mask, editor.getStringExtra("mask_id"))
        assertEquals("/sdcard/Music/waves.m4a", editor.getStringExtra("insertAudioPath"))
        assertFalse(screen.isFinishing)
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()

    @Test
    fun audioSharedFromAnotherAppStartsTheAppWithIt() {
        EditorJobs.registerRoutes()
        // Another app shares a 42.5 s mp3 while this app is not running: its start gets the audio to insert.
        val audio = File(RuntimeEnvironment.getApplication().cacheDir, "waves.mp3").apply { writeBytes(ByteArray(2048) { 1 }) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.path), ShadowMediaPlayer.MediaInfo(42_500, 0))
        val share = Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(audio))
        val screen = Robolectric.buildActivity(ShareToActivity::class.java, share).setup().get()

        val start = shadowOf(screen).nextStartedActivity
        assertEquals(OpeningScreenAdvertisingActivity::class.java.name, start.component!!.className)
        assertEquals(audio.path, start.getStringExtra("sharePath"))
        assertEquals(42, start.getIntExtra("duration", 0))
        assertEquals("waves.mp3", start.getStringExtra("fileName"))
        assertTrue(screen.isFinishing)
    }
}
