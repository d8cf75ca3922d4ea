package com.eltator.ivwen.home.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The live course entry of the home feed opens /live/course/living: pulled down, the page asks the server for the
 * live course previews and, with none scheduled, says so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CourseLivePreviewJobTest {

    @Before
    fun startServer() {
        BackendStub.start()
        BackendStub.reset()
    }

    @After
    fun stopServer() = BackendStub.stop()

    private fun views(view: View, into: MutableList<View> = ArrayList()): List<View> {
        into.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) views(view.getChildAt(i), into)
        return into
    }

    @Test
    fun thePreviewPageSaysNoneAreScheduled() {
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/live/course/living")
        val screen = Robolectric.buildActivity(MPCourseLiveActivity::class.java, intent).setup().visible().get()
        val root = screen.window.decorView
        views(root).filterIsInstance<MPRefreshLayout>().first().autoRefresh()

        val none = "现在没有直播预告哦"
        val until = System.currentTimeMillis() + 10_000
        while (views(root).none { it is TextView && it.isShown && it.text.toString() == none } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(views(root).any { it is TextView && it.isShown && it.text.toString() == none })
    }
}
