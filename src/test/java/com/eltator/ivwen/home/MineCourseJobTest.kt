package com.eltator.ivwen.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.TeacherCourseEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import org.greenrobot.eventbus.EventBus
import com.eltator.ivwen.mpcommon.bean.eventbus.MineRefreshMessage
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The course tab of the Me page (/mine/tab/course): on the page's refresh a course the user teaches shows as a card with its learners. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MineCourseJobTest {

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

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aCourseITeachShowsAsACard() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("Mei").getString("user_id")

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = ARouter.getInstance().build("/mine/tab/course").navigation() as Fragment
        tab.userVisibleHint = true
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // the Me page's pull to refresh reloads its visible tab; with no course the empty view says so
        EventBus.getDefault().post(MineRefreshMessage())
        waitFor { texts(tab.requireView()).contains("还没有任何课程") }

        TeacherCourseEndpoints.putTeacherCourse(me, "摄影入门", 12345)
        EventBus.getDefault().post(MineRefreshMessage())
        val list = tab.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 1 && texts(list.getChildAt(0)).containsAll(listOf("摄影入门", "1.23万人学过")) }
        assertFalse(texts(tab.requireView()).contains("还没有任何课程"))
    }
}
