package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollegeEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.mplive.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The course job: /live/course opens the course screen, which shows the course and its sections from the server; a section opens its page and its back arrow closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CollegeTestApplication::class)
class MPCourseJobTest {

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

    @Before
    fun routes() {
        BackendStub.reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes["/live/course"] = RouteMeta.build(RouteType.ACTIVITY, MPCourseActivity::class.java, "/live/course", "live", null, -1, Int.MIN_VALUE)
    }

    private fun open(courseId: Int): Activity {
        ARouter.getInstance().build("/live/course").withInt("course_id", courseId).navigation(RuntimeEnvironment.getApplication())
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(MPCourseActivity::class.java, intent).setup().get()
    }

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun theCourseScreenShowsTheCourseAndItsSections() {
        val id = CollegeEndpoints.putCourse("摄影入门", "从构图开始", "第一课 构图", "第二课 光线")
        val screen = open(id.toInt())
        val sections = screen.findViewById<LinearLayout>(R.id.college_course_sections)
        waitFor { sections.childCount == 2 }
        assertEquals("摄影入门", screen.findViewById<TextView>(R.id.college_course_title).text.toString())
        assertEquals("第二课 光线", (sections.getChildAt(1) as TextView).text.toString())

        // a section's row opens it
        sections.getChildAt(1).performClick()
        val section = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MPCourseSectionActivity::class.java.name, section.component!!.className)
        val listed = EditorJobs.call("course/sections", JSONObject().fluentPut("course_id", id)).getJSONArray("data")
        assertEquals(listed.getJSONObject(1).getLongValue("id"), section.getLongExtra("section_id", 0))

        // its back arrow closes the course
        val back = screen.findViewById<ImageView>(R.id.college_course_back)
        assertTrue(back.drawable != null)
        back.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anUnknownCourseShowsTheLoadError() {
        val screen = open(999)
        val description = screen.findViewById<TextView>(R.id.college_course_description)
        waitFor { description.text.toString() == "加载失败" }
        assertEquals(0, screen.findViewById<LinearLayout>(R.id.college_course_sections).childCount)
    }
}
