package com.eltator.ivwen.editor

import android.view.View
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

/** Reading another user's article (/article/detail): the page names its author; like and favourite reach the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class BrowseOtherJobTest {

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
    fun aReaderOpensAnArticleLikesAndKeepsIt() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        val reader = EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/article/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(BrowseOtherActivity::class.java, intent).setup().get()
        val name = screen.findViewById<TextView>(R.id.ui_mvvm_actionbar_area_userinfo_txt)
        waitFor { name.text.toString() == "ann" }

        val info = { call("article/info", JSONObject(reader).fluentPut("mask_id", mask)).getJSONObject("data") }
        screen.findViewById<View>(R.id.button_praise).performClick()
        waitFor { info().getIntValue("praise_count") == 1 }
        screen.findViewById<View>(R.id.btn_collect_bottom).performClick()
        waitFor { info().getBooleanValue("is_fav") }
    }
}
