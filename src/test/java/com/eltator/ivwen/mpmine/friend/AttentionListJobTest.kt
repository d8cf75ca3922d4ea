package com.eltator.ivwen.mpmine.friend

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.friend.attention.AttentionActivity
import com.eltator.ivwen.mpmine.friend.search.contact.ContactsFriendsActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** My followed list (/user/myFollowList): lists whom I follow on the server, under the search row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AttentionListJobTest {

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

    /** My follow list (/user/myFollowList), as the app opens it, and its rows. */
    private fun openFollowList(): Pair<AttentionActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(AttentionActivity::class.java, EditorJobs.startByRoute("/user/myFollowList")).setup().get()
        return screen to screen.findViewById(R.id.swipe_target)
    }

    @Test
    fun followedUserIsListed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        val me = EditorJobs.signIn("ann")
        call("follow/add", JSONObject(me).fluentPut("author_id", bob))

        val (_, list) = openFollowList()
        waitFor { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals("bob", list.getChildAt(1).findViewById<TextView>(R.id.text_nickname).text.toString())
    }

    /** Under a short list the recommended users follow the contacts row; one is followed from its row, kept. */
    @Test
    fun recommendedUserIsFollowedFromTheList() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        val cat = EditorJobs.signIn("cat").getString("user_id")
        val me = EditorJobs.signIn("ann")
        call("follow/add", JSONObject(me).fluentPut("author_id", bob))

        val (screen, list) = openFollowList()
        waitFor { list.adapter!!.itemCount == 5 && list.childCount == 5 }
        assertEquals("通讯录好友", (list.getChildAt(3) as TextView).text.toString())
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        list.getChildAt(3).performClick()
        assertEquals(ContactsFriendsActivity::class.java.name, shadowOf(screen.application).nextStartedActivity.component!!.className)
        assertEquals("cat", list.getChildAt(4).findViewById<TextView>(R.id.text_nickname).text.toString())
        list.getChildAt(4).findViewById<android.view.View>(R.id.button_follow).performClick()
        waitFor { BackendStub.store.table("follows").first { it.getString("target") == cat } != null }

        // bob's button unfollows, then follows again
        val bobButton = { list.getChildAt(1).findViewById<com.eltator.mpui.circleprogressbutton.CircleProgressButton>(R.id.button_follow) }
        bobButton().performClick()
        waitFor { BackendStub.store.table("follows").first { it.getString("target") == bob } == null && bobButton().text.text.toString() == "关注" }
        bobButton().performClick()
        waitFor { BackendStub.store.table("follows").first { it.getString("target") == bob } != null }
    }
}
