package com.eltator.ivwen.home.search

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.routes.`ARouter$$Group$$home$$apphome`
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.page.CollectionDetailActivity
import com.eltator.ivwen.mpmine.main.other.ColumnActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The search job: /home/search, a keyword typed and searched, lists the articles and users the server finds; a user row opens that user's home page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class SearchJobTest {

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

    /** A fresh stand-in, and the routes as the app sets them up, the search's with them. */
    private fun setUpRoutes() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        `ARouter$$Group$$home$$apphome`().loadInto(routes)
    }

    @Test
    fun aSearchListsTheArticlesAndUsersFound() {
        setUpRoutes()
        val fan = EditorJobs.signIn("银杏爱好者")
        val author = EditorJobs.signIn("Mei")
        EditorJobs.call("article/publish", JSONObject(author).fluentPut("title", "秋天的银杏林").fluentPut("privacy", 1))
        EditorJobs.call("article/publish", JSONObject(author).fluentPut("title", "海边日出").fluentPut("privacy", 1))

        val intent = EditorJobs.startByRoute("/home/search")
        val screen = Robolectric.buildActivity(SearchV2Activity::class.java, intent).setup().visible().get()
        val input = screen.findViewById<EditText>(R.id.etSearch)
        input.setText("银杏")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val root = screen.window.decorView
        val shown = { laidOutTexts(root) }
        try {
            EditorJobs.waitFor { shown().let { "秋天的银杏林" in it && "银杏爱好者" in it } }
        } catch (e: AssertionError) {
            throw AssertionError("shown: ${shown()}")
        }
        assertTrue(texts(root).toString(), "海边日出" !in texts(root))

        // the user row opens the user's home page (the first ARouter.init in this process kept an older test's app)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        var row: View = find(root, "银杏爱好者")!!
        while (row.id != R.id.rootView) row = row.parent as View
        row.performClick()
        var next: Intent? = null
        EditorJobs.waitFor { next = next ?: shadowOf(screen.application).nextStartedActivity; next != null }
        assertEquals(ColumnActivity::class.java.name, next!!.component!!.className)
        assertEquals(fan.getString("user_id"), next!!.getStringExtra("author_id"))
    }

    /** 关注 on a found user's row (the server's rows carry no relation_type) follows them, and the button reads 已关注. */
    @Test
    fun followingAFoundUserShowsFollowed() {
        setUpRoutes()
        EditorJobs.signIn("银杏爱好者")
        EditorJobs.signIn("Mei")
        val screen = Robolectric.buildActivity(SearchV2Activity::class.java, EditorJobs.startByRoute("/home/search")).setup().visible().get()
        val input = screen.findViewById<EditText>(R.id.etSearch)
        input.setText("银杏")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val root = screen.window.decorView
        EditorJobs.waitFor { "银杏爱好者" in laidOutTexts(root) }
        var row: View = find(root, "银杏爱好者")!!
        while (row.id != R.id.rootView) row = row.parent as View
        val follow = row.findViewById<TextView>(R.id.btnFollow)
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        EditorJobs.waitFor { follow.text.toString() == "已关注" }
    }

    /** A searched word is kept under 最近搜索 once the input is cleared; its tag searches it again. */
    @Test
    fun aRecentSearchSearchesAgain() {
        setUpRoutes()
        val author = EditorJobs.signIn("Mei")
        EditorJobs.call("article/publish", JSONObject(author).fluentPut("title", "秋天的银杏林").fluentPut("privacy", 1))

        val screen = Robolectric.buildActivity(SearchV2Activity::class.java, EditorJobs.startByRoute("/home/search")).setup().visible().get()
        val input = screen.findViewById<EditText>(R.id.etSearch)
        input.setText("银杏")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        screen.findViewById<View>(R.id.btnDelete).performClick()
        val root = screen.window.decorView
        val shown = { laidOutTexts(root) }
        EditorJobs.waitFor { shown().let { "最近搜索" in it && "银杏" in it } }
        find(root, "银杏")!!.performClick()
        EditorJobs.waitFor { input.text.toString() == "银杏" && "秋天的银杏林" in shown() }
    }

    /** A hot topic on the search page opens that topic's page. */
    @Test
    fun aHotTopicOpensItsTopic() {
        setUpRoutes()
        EditorJobs.signIn("Mei")
        CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val screen = Robolectric.buildActivity(SearchV2Activity::class.java, EditorJobs.startByRoute("/home/search")).setup().visible().get()
        val root = screen.window.decorView
        EditorJobs.waitFor { "秋天的银杏" in laidOutTexts(root) }
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        var row: View = find(root, "秋天的银杏", R.id.tvTitle)!!
        while (row.id != R.id.rootView) row = row.parent as View
        row.performClick()
        var next: Intent? = null
        EditorJobs.waitFor { next = next ?: shadowOf(screen.application).nextStartedActivity; next != null }
        val topic = Robolectric.buildActivity(CollectionDetailActivity::class.java, next).setup().visible().get()
        EditorJobs.waitFor { topic.findViewById<TextView>(R.id.v_big_name).text.toString() == "秋天的银杏" }
    }

    /** The texts that [root] shows once laid out on a 1080×1920 screen. */
    private fun laidOutTexts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return texts(root)
    }

    private fun find(view: View, text: String, id: Int? = null): View? {
        if (view is TextView && view.text.toString() == text && (id == null || view.id == id)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text, id)?.let { return it }
        return null
    }
}
