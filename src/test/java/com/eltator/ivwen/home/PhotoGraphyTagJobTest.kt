package com.eltator.ivwen.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A photography category (/photography/category): its title bar names it and its feed shows the published works. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class PhotoGraphyTagJobTest {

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

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCategoryShowsItsFeed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.call("article/publish", JSONObject(EditorJobs.signIn("ann")).fluentPut("title", "湖边人像").fluentPut("privacy", 1))

        val intent = EditorJobs.startByRoute("/photography/category") { it.withString("type", "3").withString("name", "人像") }
        val screen = Robolectric.buildActivity(PhotoGraphyTagActivity::class.java, intent).setup().visible().get()
        val root = screen.findViewById<ViewGroup>(android.R.id.content)
        waitFor { texts(root).containsAll(listOf("人像", "湖边人像")) }
    }
}
