package com.eltator.ivwen.editor

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.mpui.meipianDialog.BottomEditView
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

/** The Youku insert page (/youku/insert): a Youku link pasted is looked up on the server and its video goes back to the editor. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class YoukuInsertJobTest {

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
    fun aPastedLinkGoesBackToTheEditor() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val video = BackendStub.store.table("youku_videos").insert(JSONObject().fluentPut("title", "西湖游船")
            .fluentPut("thumbnail", "https://video.example/1.jpg").fluentPut("link", "https://v.youku.com/v_show/id_XMTIz.html"))

        val intent = EditorJobs.startByRoute("/youku/insert") { it.withString("growthData", "") }
        val screen = Robolectric.buildActivity(YoukuVideoInsertActivity::class.java, intent).setup().get()
        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.v_youku_url)))
        screen.findViewById<View>(R.id.v_youku_url).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = (screen.fragmentManager.findFragmentByTag("bottom_edit") as BottomEditView).dialog!!
        dialog.findViewById<EditText>(R.id.v_edit).setText("https://v.youku.com/v_show/id_XMTIz.html")
        dialog.findViewById<View>(R.id.v_right).performClick()

        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(video.getString("id"), shadowOf(screen).resultIntent.getStringExtra("video_id"))
        assertEquals("https://video.example/1.jpg", shadowOf(screen).resultIntent.getStringExtra("thumb_path"))
    }
}
