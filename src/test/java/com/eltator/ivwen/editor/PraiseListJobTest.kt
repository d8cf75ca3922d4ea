package com.eltator.ivwen.editor

import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The praise list of an article (PraiseActivity, /article/praise): the readers who liked it, as the server has them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class PraiseListJobTest {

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
    fun theAuthorSeesWhoLikedTheArticle() {
        BackendStub.reset()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        call("article/praise", JSONObject(EditorJobs.signIn("bob")).fluentPut("mask_id", mask))
        EditorJobs.signIn("ann")

        // As the article page opens it for its author (/article/praise).
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/article/praise") { it.withInt("praiseCount", 1).withString("articleID", mask) }
        val screen = Robolectric.buildActivity(PraiseActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.swipe_target)
        waitFor { list.adapter.count == 1 }
        val row = list.adapter.getView(0, null, list) as TextView
        waitFor { row.text.toString() == "bob" && screen.findViewById<TextView>(R.id.text_title).text.toString() == "1" }
    }
}
