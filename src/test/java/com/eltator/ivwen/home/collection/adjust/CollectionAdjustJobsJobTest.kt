package com.eltator.ivwen.home.collection.adjust

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.backendstub.CollectionStaffEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.usersearch.SearchAdjustUserActivity
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    /** The host sees the topic's manager with 撤销管理员; 添加 opens the user search with the manager places taken and given. */
    @Test
    fun theHostSeesTheTopicsManager() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = EditorJobs.topicWithMeisArticle().fluentPut("administrator_total", 3)
        val mei = EditorJobs.signIn("Mei").getString("user_id")
        val lin = EditorJobs.signIn("Lin")
        CollectionStaffEndpoints.putHost(topic, lin.getString("user_id"))
        EditorJobs.call("collection/manager/add", JSONObject(lin).fluentPut("collection_id", topic.getString("id")).fluentPut("manager_id", mei))

        val intent = EditorJobs.startByRoute("/collection/adjust") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionAdjustJobsActivity::class.java, intent).setup().visible().get()
        val root = screen.window.decorView
        EditorJobs.waitFor {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            "撤销管理员" in texts(root)
        }
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        while (shadowOf(screen.application).nextStartedActivity != null) { }
        screen.findViewById<View>(R.id.tv_adjust_add_new).performClick()
        val next = shadowOf(screen.application).nextStartedActivity
        assertEquals(SearchAdjustUserActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(1, 3), listOf(next.getIntExtra("administratorNum", -1), next.getIntExtra("administratorTotal", -1)))
    }

    /** A commentator set from the user search counts on the roles page: 添加 then hands the search one commentator place taken. */
    @Test
    fun aCommentatorSetFromTheSearchCountsOnTheRolesPage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = EditorJobs.topicWithMeisArticle().fluentPut("administrator_total", 3).fluentPut("commentator_total", 5)
        val mei = EditorJobs.signIn("Mei").getString("user_id")
        val lin = EditorJobs.signIn("Lin")
        CollectionStaffEndpoints.putHost(topic, lin.getString("user_id"))
        EditorJobs.call("collection/manager/add", JSONObject(lin).fluentPut("collection_id", topic.getString("id")).fluentPut("manager_id", mei))

        val intent = EditorJobs.startByRoute("/collection/adjust") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(CollectionAdjustJobsActivity::class.java, intent).setup().visible().get()
        val root = screen.window.decorView
        EditorJobs.waitFor {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            "撤销管理员" in texts(root)
        }
        val searchIntent = EditorJobs.startByRoute("/collection/adjust/search/user") {
            it.withInt("collection_id", topic.getIntValue("id")).withInt("administratorTotal", 3).withInt("administratorNum", 1)
                .withInt("commentatorTotal", 5).withInt("commentatorNum", 0)
        }
        val search = Robolectric.buildActivity(SearchAdjustUserActivity::class.java, searchIntent).setup().visible().get()
        val input = search.findViewById<EditText>(R.id.etSearch)
        input.setText("Mei")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = search.window.decorView
        EditorJobs.waitFor {
            found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            found.layout(0, 0, 1080, 1920)
            "设为评论员" in texts(found)
        }
        found.findViewById<TextView>(R.id.tv_commentators).performClick()
        EditorJobs.waitFor { found.findViewById<TextView>(R.id.tv_commentators).text.toString() == "撤销评论员" }

        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        while (shadowOf(screen.application).nextStartedActivity != null) { }
        screen.findViewById<View>(R.id.tv_adjust_add_new).performClick()
        val next = shadowOf(screen.application).nextStartedActivity
        assertEquals(listOf(1, 5), listOf(next.getIntExtra("commentatorNum", -1), next.getIntExtra("commentatorTotal", -1)))
    }
}
