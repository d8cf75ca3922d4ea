package com.eltator.ivwen.mpmine.works

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.works.container.add.WorksToContainerActivity
import com.eltator.mpui.mpwidgets.MPRecyclerView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Adding works to a collection (/container/worksto): the work picked moves into it on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class WorksToContainerJobTest {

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
    fun pickedWorkMovesIntoTheCollection() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(me).fluentPut("title", "海边").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val trip = call("works/container/add", JSONObject(me).fluentPut("container_name", "旅行")).getIntValue("container_id")

        val intent = EditorJobs.startByRoute("/container/worksto") { it.withInt("container_id", trip) }
        val screen = Robolectric.buildActivity(WorksToContainerActivity::class.java, intent).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.vtv_select).performClick()
        screen.findViewById<View>(R.id.v_done).performClick()

        waitFor { BackendStub.store.table("container_works").first { it.getString("mask_id") == mask }?.getString("container_id") == "$trip" }
        waitFor { screen.isFinishing }
    }
}
