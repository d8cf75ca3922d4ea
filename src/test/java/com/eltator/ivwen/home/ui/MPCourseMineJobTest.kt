package com.eltator.ivwen.home.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollegeEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My courses (/course/mycourse): a course whose section the user began learning shows in the list, from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MPCourseMineJobTest {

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
    fun aCourseBegunShowsInMyCourses() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val section = CollegeEndpoints.putSection("摄影入门", "第一课")
        val me = EditorJobs.signIn("Mei")
        EditorJobs.call("course/section/learn/begin", JSONObject(me).fluentPut("section_id", section).fluentPut("second", 0))

        val intent = EditorJobs.startByRoute("/course/mycourse") {}
        val screen = Robolectric.buildActivity(MPCourseMineActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor { list.adapter?.itemCount == 2 }
        list.layout(0, 0, 1080, 1920)
        val titles = (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.home_live_class_best_course_preview_title)?.text?.toString()
        }
        assertEquals(listOf("摄影入门"), titles)
    }
}
