package com.eltator.ivwen.home

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.MPSearchView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The topic invite page (/topic/invite_contribute): the user invites a friend he follows to contribute to the topic. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class TopicInviteJobTest {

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
    fun theInviteOfAFriendReachesTheServer() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val bob = EditorJobs.signIn("bob")
        val ann = EditorJobs.signIn("ann")
        EditorJobs.call("follow/add", JSONObject(ann).fluentPut("author_id", bob.getString("user_id")))

        val intent = EditorJobs.startByRoute("/topic/invite_contribute") {
            it.withInt("collection_id", topic.getIntValue("id")).withString("collection_name", "秋天的银杏")
        }
        val screen = Robolectric.buildActivity(TopicInviteMembersActivity::class.java, intent).setup().visible().get()
        val friends = screen.supportFragmentManager.fragments.filterIsInstance<TopicInviteFriendsFragment>().first()
        val list = friends.requireView().findViewById<MPRecyclerView>(R.id.topic_invite_list)
        waitFor { list.adapter.itemCount == 2 }
        list.vList.layout(0, 0, 1080, 1920)
        val bobRow = list.vList.getChildAt(1)
        assertEquals("bob", bobRow.findViewById<TextView>(R.id.text_nickname).text.toString())
        val invite = bobRow.findViewById<TextView>(R.id.v_right_text)
        invite.performClick()

        waitFor { invite.text.toString() == "已邀请" }
        val sent = BackendStub.store.table("topic_invites").where { true }.single()
        assertEquals(bob.getString("user_id"), sent.getString("user"))
        assertEquals(topic.getString("id"), sent.getString("topic"))
    }

    /** The invite page's search entry lies above its lists and opens the search page. */
    @Test
    fun theSearchEntryOpensTheSearch() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        EditorJobs.signIn("ann")
        val intent = EditorJobs.startByRoute("/topic/invite_contribute") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(TopicInviteMembersActivity::class.java, intent).setup().visible().get()
        val search = screen.findViewById<android.view.View>(R.id.search_rlt)
        assertTrue(EditorJobs.onScreen(screen.window.decorView, search, screen.findViewById(R.id.v_vpages)))
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        search.performClick()
        assertEquals(TopicInviteSearchActivity::class.java.name,
            org.robolectric.Shadows.shadowOf(screen.application).nextStartedActivity.component!!.className)
    }

    @Test
    fun aUserFoundBySearchIsInvited() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val bob = EditorJobs.signIn("bob")
        EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/topic/invite_contribute/search") { it.withInt("collection_id", topic.getIntValue("id")) }
        val screen = Robolectric.buildActivity(TopicInviteSearchActivity::class.java, intent).setup().visible().get()
        screen.findViewById<MPSearchView>(R.id.search_bar).setText("bo")
        screen.findViewById<android.view.View>(R.id.container_search_tips).performClick()
        val list = screen.findViewById<MPRecyclerView>(R.id.searchRecyclerView)
        waitFor { list.adapter.itemCount == 1 }
        list.vList.layout(0, 0, 1080, 1920)
        val bobRow = list.vList.getChildAt(0)
        assertEquals("bob", bobRow.findViewById<TextView>(R.id.text_nickname).text.toString())
        bobRow.findViewById<TextView>(R.id.v_right_text).performClick()

        waitFor { BackendStub.store.table("topic_invites").where { true }.size == 1 }
        assertEquals(bob.getString("user_id"), BackendStub.store.table("topic_invites").where { true }.single().getString("user"))
    }
}
