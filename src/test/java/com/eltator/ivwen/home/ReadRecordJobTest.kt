package com.eltator.ivwen.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.service.MPWorksReadReportService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reading history (/mine/readrecord): an article the user read, as the server kept his read report. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ReadRecordJobTest {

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
    fun theReadArticleIsInTheHistory() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mask = EditorJobs.call("article/publish", JSONObject(EditorJobs.signIn("bob")).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("ann")
        MPWorksReadReportService.worksReadReport(mask, WorksType.Article, 30, 1f, null)
        waitFor { BackendStub.store.table("go/works/read-report").where { true }.isNotEmpty() }

        val screen = Robolectric.buildActivity(ReadRecordActivity::class.java, EditorJobs.startByRoute("/mine/readrecord")).setup().visible().get()
        val list = screen.findViewById<android.view.ViewGroup>(android.R.id.content).let { findList(it) }
        waitFor { list.adapter?.itemCount == 2 }
        val adapter = list.adapter as com.eltator.ivwen.home.ui.ReadRecordAdapter
        val row = adapter.createViewHolder(list, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        assertEquals("春游", row.itemView.findViewById<TextView>(R.id.video_detail_title).text.toString())
    }

    private fun findList(group: android.view.ViewGroup): RecyclerView {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is RecyclerView) return child
            if (child is android.view.ViewGroup) runCatching { return findList(child) }
        }
        throw NoSuchElementException("no list")
    }
}
