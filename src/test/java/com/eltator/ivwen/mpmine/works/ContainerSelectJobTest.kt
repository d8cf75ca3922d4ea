package com.eltator.ivwen.mpmine.works

import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.works.container.select.ContainerSelectActivity
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.WorksService
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.MPWorksDao
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Choosing a collection for a work (/container/select): the work moves into it on the server and in the works list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ContainerSelectJobTest {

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
    fun workMovesIntoTheChosenCollection() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        val trip = call("works/container/add", JSONObject(me).fluentPut("container_name", "旅行")).getIntValue("container_id")
        MPWorksDao().insertOrUpdate(MPWorks().apply {
            mask_id = "a-sea"
            works_type = WorksType.Article.value()
            content = JSON.toJSONString(MeipianArticle().apply { server_id = "a-sea"; title = "海边"; container_id = 1 })
        })
        ContainerService.refresh()
        waitFor { ContainerService.getList(false).map { it.container_id } == listOf(trip) }

        val intent = EditorJobs.startByRoute("/container/select") {
            it.withString("mask_id", "a-sea").withInt("works_type", WorksType.Article.value()).withInt("container_id", 1)
        }
        val screen = Robolectric.buildActivity(ContainerSelectActivity::class.java, intent).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        waitFor { list.childCount == 2 }
        list.getChildAt(1).findViewById<View>(R.id.v_root).performClick()

        waitFor { call("user/works-collections", JSONObject(me)).getJSONArray("container_list").getJSONObject(1).getIntValue("works_count") == 1 }
        waitFor { screen.isFinishing }
        assertEquals(trip, WorksService.findArticle("a-sea")!!.container_id)
    }
}
