package com.eltator.ivwen.mpmine.friend

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.friend.follow.FollowActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** My follow list (/mine/follow): lists the people I follow on the server; the row's button unfollows there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class FollowListJobTest {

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
    fun followedUserIsListedAndUnfollowed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val bob = EditorJobs.signIn("bob").getString("user_id")
        val me = EditorJobs.signIn("ann")
        call("follow/add", JSONObject(me).fluentPut("author_id", bob))

        val intent = EditorJobs.startByRoute("/mine/follow") {
            it.withString("targetUserID", me.getString("user_id")).withBoolean("isFollow", true).withString("nickname", "ann")
        }
        val screen = Robolectric.buildActivity(FollowActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.v_list)
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("bob", list.getChildAt(0).findViewById<TextView>(R.id.text_nickname).text.toString())

        list.getChildAt(0).findViewById<android.view.View>(R.id.button_follow).performClick()
        waitFor { call("follow/list", JSONObject(me).fluentPut("is_follow", 1)).getJSONArray("users").isEmpty() }
    }
}
