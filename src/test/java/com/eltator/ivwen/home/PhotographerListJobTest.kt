package com.eltator.ivwen.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The photographers page (/photography/photographer) lists the server's photographers; its button follows one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class PhotographerListJobTest {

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
    fun photographerIsListedAndFollowed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        BackendStub.store.table("photographers").insert(JSONObject().fluentPut("user_id", bob).fluentPut("summary_tips", "人像摄影师"))
        val me = EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/photography/photographer") { it.withString("name", "摄影达人") }
        val screen = Robolectric.buildActivity(PhotoGraphyerListActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("bob", row.findViewById<TextView>(R.id.text_nickname).text.toString())
        assertEquals("人像摄影师", row.findViewById<TextView>(R.id.text_sumary).text.toString())

        row.findViewById<View>(R.id.button_follow).performClick()
        waitFor { call("follow/list", JSONObject(me).fluentPut("is_follow", 1)).getJSONArray("users").size == 1 }
    }
}
