package com.eltator.ivwen.editor

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpnotice.fans.ShadowGifViewUtils
import com.eltator.mpui.mpwidgets.MPRecyclerView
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
import java.time.Duration

/**
 * The "insert a recording into an article" job (/editor/insertaudio/inarticle, opened for audio shared from another
 * app): the user's drafts are listed, and "插入" on one opens it in the editor with the recording to insert.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class, shadows = [ShadowGifViewUtils::class], instrumentedPackages = ["pl.droidsonroids.gif"])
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

    @Test
    fun theRecordingGoesIntoAChosenDraft() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val draft = ArticleService().createArticle(0, "海边的早晨", 0, "")

        val intent = EditorJobs.startByRoute("/editor/insertaudio/inarticle") {
            it.withString("sharePath", "/sdcard/Music/waves.m4a").withString("duration", "42").withString("fileName", "/data/rec/waves.m4a")
        }
        val screen = Robolectric.buildActivity(AudioInsertInArticleActivity::class.java, intent).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        val until = System.currentTimeMillis() + 10_000
        while (list.childCount == 0 && System.currentTimeMillis() < until) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue(list.findViewById<TextView>(R.id.text_title).text.contains("海边的早晨"))

        list.getChildAt(0).findViewById<View>(R.id.v_right_text).performClick()
        val editor = shadowOf(screen).nextStartedActivity
        assertEquals(ArticleEditActivity::class.java.name, editor.component!!.className)
        assertEquals(draft.id, editor.getIntExtra("article_dbid", 0))
        assertEquals("/data/rec/waves.m4a", editor.getStringExtra("insertAudioPath"))
        assertEquals("42", editor.getStringExtra("insertAudioDuration"))
        assertTrue(screen.isFinishing)
    }
}
