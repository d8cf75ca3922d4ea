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
import com.eltator.ivwen.mpmine.friend.search.NewFindFriendsActivity
import com.eltator.ivwen.mpmine.friend.search.contact.ContactsFriendsActivity
import android.content.Intent
import org.robolectric.Shadows.shadowOf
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
 * button follows one. The address book friends (/friend/contact): contacts on the app are offered to follow, the
 * others are invited by SMS with the server's text. Find friends (/friend/home) lists the recommended users: one is
 * followed, another turned down.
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

    @Test
    fun contactsAreOfferedAndInvited() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob")
        BackendStub.store.table("users").get(bob.getString("user_id")).put("phone_num", "13800000001")
        val me = EditorJobs.signIn("ann")
        for ((name, phone) in listOf("Bob" to "13800000001", "Dan" to "13800000002")) {
            BackendStub.store.table("contacts").insert(JSONObject().fluentPut("user_id", me.getString("user_id"))
                    .fluentPut("contact_name", name).fluentPut("phone_number", phone))
        }
        BackendStub.store.values["invite_text"] = "来看看我的作品"

        val screen = Robolectric.buildActivity(ContactsFriendsActivity::class.java, EditorJobs.startByRoute("/friend/contact")).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.vList).vList
        waitFor { list.childCount == 4 }
        assertEquals("Bob", list.getChildAt(1).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("1个手机联系人可邀请", (list.getChildAt(2) as TextView).text.toString())

        list.getChildAt(3).findViewById<android.view.View>(R.id.tv_invitation).performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_SENDTO }
        assertEquals("来看看我的作品", shadowOf(screen).nextStartedActivity.getStringExtra("sms_body"))
        waitFor { list.getChildAt(3).findViewById<TextView>(R.id.tv_invitation).text.toString() == "已邀请" }
    }

    @Test
    fun recommendedUserIsFollowedOrTurnedDown() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob")
        val carl = EditorJobs.signIn("carl")
        val me = EditorJobs.signIn("ann")

        val screen = Robolectric.buildActivity(NewFindFriendsActivity::class.java, EditorJobs.startByRoute("/friend/home")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.adapter!!.itemCount == 5 && list.childCount == 5 }
        assertEquals("carl", list.getChildAt(2).findViewById<TextView>(R.id.text_nickname).text.toString())
        assertEquals("没有更多推荐了", (list.getChildAt(4) as TextView).text.toString())

        list.getChildAt(2).findViewById<android.view.View>(R.id.button_follow).performClick()
        waitFor { call("follow/list", JSONObject(me).fluentPut("is_follow", 1)).getJSONArray("users").size == 1 }
        assertEquals(carl.getString("user_id"), call("follow/list", JSONObject(me).fluentPut("is_follow", 1)).getJSONArray("users").getJSONObject(0).getString("user_id"))
        list.getChildAt(3).findViewById<android.view.View>(R.id.v_refuse_button).performClick()
        waitFor { list.adapter!!.itemCount == 4 && BackendStub.store.table("refusals").first { it.getString("target") == bob.getString("user_id") } != null }
    }

    /** Find friends' search row and head open the friend search, the address book friends and nearby people. */
    @Test
    fun theHeadOpensTheOtherWaysToFindFriends() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")

        val screen = Robolectric.buildActivity(NewFindFriendsActivity::class.java, EditorJobs.startByRoute("/friend/home")).setup().get()
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, screen.application)
        val list = screen.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 3 }
        for ((id, opened) in listOf(R.id.tv_find_search to FriendSearchActivity::class.java,
                R.id.tv_find_contacts to ContactsFriendsActivity::class.java, R.id.tv_find_nearby to FriendListActivity::class.java)) {
            screen.findViewById<android.view.View>(id).performClick()
            var next: Intent? = null
            waitFor { next = next ?: shadowOf(screen.application).nextStartedActivity; next != null }
            assertEquals(opened.name, next!!.component!!.className)
        }
    }
}
