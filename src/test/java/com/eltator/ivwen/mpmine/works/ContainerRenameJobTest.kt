package com.eltator.ivwen.mpmine.works

import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.works.container.setting.ContainerSettingActivity
import com.eltator.mpui.meipianDialog.BottomEditView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A collection's settings (/mine/containersetting): renaming it saves the new name on the server. */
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
}
