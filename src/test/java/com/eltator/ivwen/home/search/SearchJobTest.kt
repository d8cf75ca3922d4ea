package com.eltator.ivwen.home.search

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.routes.`ARouter$$Group$$home$$apphome`
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The search job: /home/search, a keyword typed and searched, lists the articles and users the server finds. */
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

    @Test
    fun aSearchListsTheArticlesAndUsersFound() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        // The route as its group table has it (the root tables that name the groups are not in the build yet).
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        `ARouter$$Group$$home$$apphome`().loadInto(routes)
        EditorJobs.signIn("银杏爱好者")
        val author = EditorJobs.signIn("Mei")
        EditorJobs.call("article/publish", JSONObject(author).fluentPut("title", "秋天的银杏林").fluentPut("privacy", 1))
        EditorJobs.call("article/publish", JSONObject(author).fluentPut("title", "海边日出").fluentPut("privacy", 1))

        val intent = EditorJobs.startByRoute("/home/search")
        val screen = Robolectric.buildActivity(SearchV2Activity::class.java, intent).setup().visible().get()
        val input = screen.findViewById<EditText>(R.id.etSearch)
        input.setText("银杏")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)

        val root = screen.window.decorView
        val shown = {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts(root)
        }
        try {
            EditorJobs.waitFor { shown().let { "秋天的银杏林" in it && "银杏爱好者" in it } }
        } catch (e: AssertionError) {
            throw AssertionError("shown: ${shown()}")
        }
        assertTrue(texts(root).toString(), "海边日出" !in texts(root))
    }
}
