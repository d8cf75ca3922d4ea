package com.eltator.ivwen.home.collection.adjust

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A topic's roles page (/collection/adjust): a topic where nobody holds a role says there is nobody. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CollectionAdjustJobsJobTest {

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

    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view.visibility != View.VISIBLE) return into
        if (view is TextView) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    @Test
    fun aTopicWithNobodyInARoleSaysSo() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        EditorJobs.signIn("Lin")
        val intent = EditorJobs.startByRoute("/collection/adjust") { it.withInt("collection_id", topic.getIntValue("id")) }
        val root = Robolectric.buildActivity(CollectionAdjustJobsActivity::class.java, intent).setup().visible().get().window.decorView
        EditorJobs.waitFor { "没有相关用户" in texts(root) }
    }
}
