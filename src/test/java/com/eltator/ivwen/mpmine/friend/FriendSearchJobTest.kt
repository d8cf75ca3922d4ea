package com.eltator.ivwen.mpmine.friend

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.friend.maybe.FriendMaybeActivity
import com.eltator.ivwen.mpmine.friend.search.FriendListActivity
import com.eltator.ivwen.mpmine.friend.search.FriendSearchActivity
import com.eltator.mpui.mpwidgets.MPRecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import com.eltator.mpui.mpwidgets.MPSearchView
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
 * The friend search (/friend/search): finds users on the server by name; the row's button follows one.
 * People you may know (/home/friend_maybe): without the contacts, the server's recommended users are listed, and
 * the chosen ones are followed. The experts list (/friend/userList, PAGE_TYPE 1) shows the most followed users; its
 * button follows one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class FriendSearchJobTest {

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
    fun foundUserIsFollowed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        EditorJobs.signIn("bob")
        val me = EditorJobs.signIn("ann")

        val screen = Robolectric.buildActivity(FriendSearchActivity::class.java, EditorJobs.startByRoute("/friend/search")).setup().get()
        val search = screen.findViewById<MPSearchView>(R.id.v_search)
        search.setText("bob")
        search.vSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("bob", list.getChildAt(0).findViewById<TextView>(R.id.text_nickname).text.toString())

        list.getChildAt(0).findViewById<android.view.View>(R.id.button_follow).performClick()
        waitFor { call("follow/list", JSONObject(me).fluentPut("is_follow", 1)).getJSONArray("users").size == 1 }
    }

    @Test
    fun chosenRecommendedUserIsFollowed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("bob")
        val me = EditorJobs.signIn("ann")

        val screen = Robolectric.buildActivity(FriendMaybeActivity::class.java, EditorJobs.startByRoute("/home/friend_maybe")).setup().get()
        screen.fragmentManager.executePendingTransactions()
        val cancel = ArrayList<android.view.View>().also {
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, "取消", android.view.View.FIND_VIEWS_WITH_TEXT)
        }
        cancel.single().performClick()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        waitFor { list.childCount == 2 }
        assertEquals("bob", list.getChildAt(1).findViewById<TextView>(R.id.tvName).text.toString())

        list.getChildAt(1).findViewById<android.view.View>(R.id.rootView).performClick()
        screen.findViewById<android.view.View>(R.id.v_grantButton).performClick()
        waitFor { call("follow/list", JSONObject(me).fluentPut("is_follow", 1)).getJSONArray("users").size == 1 }
        waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun expertIsListedAndFollowed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val carl = EditorJobs.signIn("carl")
        val bob = EditorJobs.signIn("bob")
        call("follow/add", JSONObject(bob).fluentPut("author_id", carl.getString("user_id")))
        val me = EditorJobs.signIn("ann")

        val screen = Robolectric.buildActivity(FriendListActivity::class.java,
                EditorJobs.startByRoute("/friend/userList") { it.withInt("PAGE_TYPE", 1) }).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 1 }
        assertEquals("carl", list.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString())

        list.getChildAt(0).findViewById<android.view.View>(R.id.tv_follow).performClick()
        waitFor { call("follow/list", JSONObject(me).fluentPut("is_follow", 1)).getJSONArray("users").size == 1 }
    }
}
