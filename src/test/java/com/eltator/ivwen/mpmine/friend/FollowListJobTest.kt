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

/**
 * My follow list (/mine/follow): lists the people I follow on the server; the row's button unfollows there. On my fans
 * list a fan's "移除" asks first, and "移除" in the dialog removes the fan there.
 */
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

    @Test
    fun fanIsRemovedAfterTheDialog() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val bob = EditorJobs.signIn("bob")
        val me = EditorJobs.signIn("ann")
        call("follow/add", JSONObject(bob).fluentPut("author_id", me.getString("user_id")))

        val intent = EditorJobs.startByRoute("/mine/follow") {
            it.withString("targetUserID", me.getString("user_id")).withBoolean("isFollow", false).withString("nickname", "我")
        }
        val screen = Robolectric.buildActivity(FollowActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.v_list)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<android.view.View>(R.id.btnRemove).performClick()
        @Suppress("DEPRECATION")
        val dialog = { screen.fragmentManager.findFragmentByTag("mp_dialog") as android.app.DialogFragment? }
        waitFor { dialog()?.dialog != null }
        val buttons = ArrayList<android.view.View>().also { dialog()!!.dialog!!.window!!.decorView.findViewsWithText(it, "移除", android.view.View.FIND_VIEWS_WITH_TEXT) }
        buttons.single { (it as TextView).text.toString() == "移除" }.performClick()
        waitFor { call("follow/list", JSONObject(me)).getJSONArray("users").isEmpty() }
    }
}
