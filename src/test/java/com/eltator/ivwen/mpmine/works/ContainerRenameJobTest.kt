package com.eltator.ivwen.mpmine.works

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.works.container.detail.ContainerDetailActivity
import com.eltator.ivwen.mpmine.works.container.setting.ContainerSettingActivity
import com.eltator.ivwen.mpmine.works.container.update.ContainerCoverActivity
import com.eltator.mpui.meipianDialog.BottomEditView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import org.robolectric.shadows.ShadowLooper

/**
 * A collection (/container/detail) shows its name and the number of works the server holds in it; its settings
 * (/mine/containersetting): renaming it saves the new name on the server; a picture picked on its cover page
 * (/container/cover) is uploaded and saved as the collection's cover on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ContainerRenameJobTest {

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
    fun collectionShowsItsWorks() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        val id = call("works/container/add", JSONObject(me).fluentPut("container_name", "旅行")).getIntValue("container_id")
        val mask = call("article/publish", JSONObject(me).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        call("works/container/move", JSONObject(me).fluentPut("mask_id", mask).fluentPut("works_type", 1).fluentPut("container_id", id))

        val intent = EditorJobs.startByRoute("/container/detail") {
            it.withInt("container_id", id).withString("show_type", "0").withString("author_id", me.getString("user_id"))
        }
        val screen = Robolectric.buildActivity(ContainerDetailActivity::class.java, intent).setup().get()
        val count = screen.findViewById<TextView>(R.id.v_works_count)
        waitFor { count.text.toString() == "作品 1" }
        assertEquals("旅行", screen.findViewById<TextView>(R.id.v_big_name).text.toString())
    }

    @Test
    fun renamedCollectionIsSaved() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        val id = call("works/container/add", JSONObject(me).fluentPut("container_name", "旅行")).getIntValue("container_id")

        val intent = EditorJobs.startByRoute("/mine/containersetting") {
            it.withInt("container_id", id).withString("container_name", "旅行")
        }
        val screen = Robolectric.buildActivity(ContainerSettingActivity::class.java, intent).setup().get()
        screen.findViewById<android.view.View>(R.id.rl_container_setting_name).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = (screen.fragmentManager.findFragmentByTag("bottom_edit") as BottomEditView).dialog!!
        dialog.findViewById<EditText>(R.id.v_edit).setText("游记")
        dialog.findViewById<android.view.View>(R.id.v_right).performClick()

        waitFor {
            call("user/works-collections", JSONObject(me)).getJSONArray("container_list")
                .any { (it as JSONObject).getString("container_name") == "游记" }
        }
    }

    @Test
    fun pickedCoverIsSaved() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        val id = call("works/container/add", JSONObject(me).fluentPut("container_name", "旅行")).getIntValue("container_id")
        val app = RuntimeEnvironment.getApplication()

        val intent = EditorJobs.startByRoute("/mine/containersetting") {
            it.withInt("container_id", id).withString("container_name", "旅行")
        }
        val settings = Robolectric.buildActivity(ContainerSettingActivity::class.java, intent).setup().get()
        settings.findViewById<android.view.View>(R.id.cl_container_cover).performClick()
        val coverIntent = shadowOf(app).nextStartedActivity
        val cover = Robolectric.buildActivity(ContainerCoverActivity::class.java, coverIntent).setup().get()
        val picker = shadowOf(app).nextStartedActivity
        val photo = File(app.cacheDir, "cover.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(cover).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("path", photo.path))
        waitFor { cover.isFinishing }

        val url = shadowOf(cover).resultIntent.getStringExtra("container_cover_img_url")
        assertEquals(url.substringAfter("/users/"), call("user/works-collections", JSONObject(me)).getJSONArray("container_list")
            .map { it as JSONObject }.first { it.getIntValue("container_id") == id }.getString("cover_img_url").substringAfter("/users/"))
    }
}
