package com.eltator.ivwen.video

import android.app.Activity
import android.content.Intent
import android.view.View
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.MusicEndpoints
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.ArticleEditActivity
import com.eltator.ivwen.editor.ArticlePreviewActivity
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.launchtasks.KuGouTask
import org.junit.AfterClass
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
 * An article being written whose music is a song of the partner music service (source_platform "kugou"): when its
 * preview (/article/preview) is drawn again after its publish settings changed it, the song's play url is looked up
 * (KGMiniPlayerSDK.fetchData, set up by the app's KuGou launch task) on the music info stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class KuGouMusicLookupJobTest {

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
    fun theArticlesSongGetsItsPlayUrl() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        KuGouTask(app).run(KuGouTask.KUGOU_TASK)
        val song = MusicEndpoints.putMusic("青花瓷", "周", "http://127.0.0.1:9/qhc.mp3", "h42", "a42")
        // The article being written has the song as its music; "预览" stores it and opens its preview.
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, EditorJobs.startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        editor.editorArticleModel.titleEditText!!.setText("立夏")
        editor.editorArticleModel.article.apply {
            music_id = song.getString("id")
            music_name = "青花瓷"
            source_platform = "kugou"
            sdk_data = song.getJSONObject("sdk_data").toJSONString()
        }
        editor.findViewById<View>(com.eltator.ivwen.editor.R.id.ui_actionbar_btn_right_txt).performClick()
        val preview = Robolectric.buildActivity(ArticlePreviewActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        // "完成" opens the publish settings; they come back having changed the article.
        preview.findViewById<View>(com.eltator.ivwen.editor.R.id.vmp_actionbar_action1).performClick()
        val settings = shadowOf(preview).nextStartedActivity
        shadowOf(preview).receiveResult(settings, Activity.RESULT_OK, Intent().putExtra("is_update", true))

        EditorJobs.waitFor { preview.musicModel.kugoMusicUrlList[song.getString("id")] == "http://127.0.0.1:9/qhc.mp3" }
    }
}
