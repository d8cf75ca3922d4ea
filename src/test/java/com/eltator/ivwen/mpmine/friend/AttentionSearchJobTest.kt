package com.eltator.ivwen.mpmine.friend

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.friend.attention.search.AttentionSearchActivity
import com.eltator.mpui.mpwidgets.MPSearchView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Searching whom I follow (/search/followList): the followed users whose name holds the word, from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AttentionSearchJobTest {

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
    fun aSearchListsTheMatchingFollowedUser() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        val cat = EditorJobs.signIn("cat").getString("user_id")
        val me = EditorJobs.signIn("ann")
        call("follow/add", JSONObject(me).fluentPut("author_id", bob))
        call("follow/add", JSONObject(me).fluentPut("author_id", cat))

        val intent = EditorJobs.startByRoute("/search/followList")
        val screen = Robolectric.buildActivity(AttentionSearchActivity::class.java, intent).setup().get()
        screen.findViewById<MPSearchView>(R.id.search_bar).setText("bo")
        screen.findViewById<View>(R.id.container_search_tips).performClick()

        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("bob", list.getChildAt(0).findViewById<TextView>(R.id.text_nickname).text.toString())
    }
}
