package com.eltator.gallery

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.main.other.ColumnActivity
import com.eltator.matisse.R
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

/** An author's avatar tapped on his column (/user/column): the image viewer (/tools/gallery/new) opens on it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AvatarGalleryJobTest {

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
    fun theAuthorsAvatarOpensInTheViewer() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.call("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "bob")
            .fluentPut("nickname", "bob").fluentPut("head_img_url", "https://img.test/bob.png"))
        val bob = EditorJobs.signIn("bob").getString("user_id")
        EditorJobs.signIn("ann")
        val column = Robolectric.buildActivity(ColumnActivity::class.java,
            EditorJobs.startByRoute("/user/column") { it.withString("author_id", bob) }).setup().get()
        waitFor { column.findViewById<TextView>(com.eltator.ivwen.mpmine.R.id.mine_ui_author_name_txt).text.toString() == "bob" }

        column.findViewById<android.view.View>(com.eltator.ivwen.mpmine.R.id.mine_ui_author_face).performClick()
        val intent = shadowOf(column).nextStartedActivity
        assertEquals(NewGalleryActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(NewGalleryActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val gallery = viewer.supportFragmentManager.fragments.filterIsInstance<NewGalleryFragment>().single()
        assertEquals("1", gallery.requireView().findViewById<TextView>(R.id.tv_max).text.toString())
        assertTrue(intent.getStringExtra("images")!!.contains("https://img.test/bob.png"))
    }
}
