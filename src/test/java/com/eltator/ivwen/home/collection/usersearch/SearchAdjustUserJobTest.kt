package com.eltator.ivwen.home.collection.usersearch

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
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

/** A topic host's staff search (/collection/adjust/search/user): a name searched lists the users found, and a manager set from there is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class SearchAdjustUserJobTest {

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
        if (view is TextView && view.visibility == View.VISIBLE) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    /** The search page of a topic with one manager place of 3 taken, after "银杏" was searched there. */
    private fun searched(): View {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        EditorJobs.signIn("银杏摄影师")
        EditorJobs.signIn("Lin")
        val intent = EditorJobs.startByRoute("/collection/adjust/search/user") {
            it.withInt("collection_id", topic.getIntValue("id")).withInt("administratorTotal", 3).withInt("administratorNum", 1)
                .withInt("commentatorTotal", 5).withInt("commentatorNum", 0)
        }
        val screen = Robolectric.buildActivity(SearchAdjustUserActivity::class.java, intent).setup().visible().get()
        val input = screen.findViewById<EditText>(R.id.etSearch)
        input.setText("银杏")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val root = screen.window.decorView
        EditorJobs.waitFor {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            "银杏摄影师" in texts(root)
        }
        return root
    }

    @Test
    fun aSearchListsTheUsersFoundWithTheirRoleButtons() {
        val root = searched()
        assertEquals("设为管理员", root.findViewById<TextView>(R.id.tv_manager).text.toString())
        assertEquals("设为评论员", root.findViewById<TextView>(R.id.tv_commentators).text.toString())
    }

    @Test
    fun aManagerSetFromTheResultsIsKept() {
        val root = searched()
        root.findViewById<TextView>(R.id.tv_manager).performClick()
        EditorJobs.waitFor { root.findViewById<TextView>(R.id.tv_manager).text.toString() == "撤销管理员" }
        val staff = BackendStub.store.table("topic_staff").where { it.getString("role") == "manager" }
        assertEquals(1, staff.size)
    }
}
