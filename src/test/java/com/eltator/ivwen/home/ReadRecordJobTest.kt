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

/**
 * The reading history (/mine/readrecord): the works the user read, as the server kept his read reports; a row opens its
 * work by its type (a short content its own page).
 */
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
    fun theReadWorksAreInTheHistory() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mask = EditorJobs.call("article/publish", JSONObject(EditorJobs.signIn("bob")).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val talk = EditorJobs.call("go/short-content/publish", JSONObject(EditorJobs.signIn("bob")).fluentPut("content", "湖边的早晨")
            .fluentPut("works_type", 15)).getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("ann")
        MPWorksReadReportService.worksReadReport(talk, WorksType.ShortContent, 30, 1f, null)
        MPWorksReadReportService.worksReadReport(mask, WorksType.Article, 30, 1f, null)
        waitFor { BackendStub.store.table("go/works/read-report").where { true }.size == 2 }

        val screen = Robolectric.buildActivity(ReadRecordActivity::class.java, EditorJobs.startByRoute("/mine/readrecord")).setup().visible().get()
        val list = screen.findViewById<android.view.ViewGroup>(android.R.id.content).let { findList(it) }
        waitFor { list.adapter?.itemCount == 3 }
        waitFor { list.childCount == 3 }
        val rows = (1..2).associateBy { list.getChildAt(it).findViewById<TextView>(R.id.video_detail_title).text.toString() }
        assertEquals(setOf("春游", "湖边的早晨"), rows.keys)
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        for ((title, page, work) in listOf(Triple("春游", com.eltator.ivwen.editor.BrowseOtherActivity::class.java, mask),
                Triple("湖边的早晨", com.eltator.ivwen.editor.ShortContentDetailActivity::class.java, talk))) {
            list.getChildAt(rows.getValue(title)).performClick()
            var next: android.content.Intent? = null
            waitFor { next = next ?: org.robolectric.Shadows.shadowOf(screen.application).nextStartedActivity; next != null }
            assertEquals(page.name, next!!.component!!.className)
            assertEquals(work, next!!.getStringExtra("mask_id"))
        }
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
