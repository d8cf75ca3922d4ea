package com.eltator.ivwen.mpmine.main

import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.main.other.ColumnActivity
import com.eltator.ivwen.mpmine.friend.search.NewFindFriendsActivity
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpwidgets.MPLeftIconButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Another user's column (/user/column): the header shows the author the server has, and its button follows them. On
 * my own column the button reads "找好友" and opens the find-friends page (/friend/home).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ColumnJobTest {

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
    fun theColumnShowsTheAuthorAndFollows() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.call("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "bob")
            .fluentPut("nickname", "bob").fluentPut("head_img_url", "https://img.test/bob.png"))
        val bob = EditorJobs.signIn("bob").getString("user_id")
        EditorJobs.call("follow/add", JSONObject(EditorJobs.signIn("cat")).fluentPut("author_id", bob))
        val ann = EditorJobs.signIn("ann").getString("user_id")

        val intent = EditorJobs.startByRoute("/user/column") { it.withString("author_id", bob) }
        val screen = Robolectric.buildActivity(ColumnActivity::class.java, intent).setup().get()
        val name = screen.findViewById<TextView>(R.id.mine_ui_author_name_txt)
        waitFor { name.text.toString() == "bob" }
        assertEquals("1", screen.findViewById<TextView>(R.id.mine_ui_author_follower_num).text.toString())
        val avatar = screen.findViewById<AvatarView>(R.id.mine_ui_author_face).avatarView.controller
        assertTrue(avatar.toString().contains("uri=https://img.test/bob.png"))
        val follow = screen.findViewById<MPLeftIconButton>(R.id.v_follow_add)
        assertEquals("关注", follow.vText.text.toString())
        follow.performClick()
        waitFor { BackendStub.store.table("follows").first { it.getString("user_id") == ann && it.getString("target") == bob } != null }
        waitFor { follow.vText.text.toString() == "已关注" }
    }

    /** The column of someone I follow shows that I follow them. */
    @Test
    fun aFollowedAuthorsColumnShowsTheFollow() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        EditorJobs.call("follow/add", JSONObject(EditorJobs.signIn("ann")).fluentPut("author_id", bob))

        val intent = EditorJobs.startByRoute("/user/column") { it.withString("author_id", bob) }
        val screen = Robolectric.buildActivity(ColumnActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.mine_ui_author_name_txt).text.toString() == "bob" }
        assertEquals("已关注", screen.findViewById<MPLeftIconButton>(R.id.v_follow_add).vText.text.toString())
    }

    /** Another user's column pages the author's works below the header; a tap opens the work's page. */
    @Test
    fun anotherUsersColumnListsTheirWorks() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob")
        EditorJobs.call("article/publish", JSONObject(bob).fluentPut("title", "春游").fluentPut("privacy", 1))
        EditorJobs.signIn("cat")

        val intent = EditorJobs.startByRoute("/user/column") { it.withString("author_id", bob.getString("user_id")) }
        val screen = Robolectric.buildActivity(ColumnActivity::class.java, intent).setup().get()
        fun titled(view: android.view.View): Boolean = view is TextView && view.text.toString() == "春游" ||
            view is android.view.ViewGroup && (0 until view.childCount).any { titled(view.getChildAt(it)) }
        waitFor { titled(screen.findViewById(R.id.v_viewpager)) }
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        fun card(view: android.view.View): android.view.View? = if (view.id == R.id.root_layout) view else
            (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { card(g.getChildAt(it)) } }
        card(screen.findViewById(R.id.v_viewpager))!!.performClick()
        var next: android.content.Intent? = null
        waitFor { next = next ?: org.robolectric.Shadows.shadowOf(screen.application).nextStartedActivity; next != null }
        assertEquals(com.eltator.ivwen.editor.BrowseOtherActivity::class.java.name, next!!.component!!.className)
    }

    /** Another user's column has its action bar: the author's name, and the menu button opens the column's share board. */
    @Test
    fun theColumnsMenuOpensItsShareBoard() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        EditorJobs.signIn("ann")
        // the login module's services, as the app's module start registers them (the menu asks LoginService)
        com.eltator.ivwen.component.impl.service.MploginServiceGenerated().onCreate(org.robolectric.RuntimeEnvironment.getApplication())

        val screen = Robolectric.buildActivity(ColumnActivity::class.java,
            EditorJobs.startByRoute("/user/column") { it.withString("author_id", bob) }).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.mine_ui_author_name_txt).text.toString() == "bob" }
        assertEquals("bob", screen.findViewById<TextView>(R.id.ui_mvvm_actionbar_area_userinfo_txt).text.toString())
        // the bar's areas reach down to its divider at the bottom
        assertEquals(screen.findViewById<android.view.View>(R.id.v_actionbar_root).height - 1,
            screen.findViewById<android.view.View>(R.id.ui_mvvm_actionbar_area_action_root).height)
        screen.findViewById<android.view.View>(R.id.ui_mvvm_actionbar_area_iconbtn).performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("share_column") != null }
        // the board's items and cancel lie on screen
        val board = (screen.supportFragmentManager.findFragmentByTag("share_column") as androidx.fragment.app.DialogFragment).dialog!!
        assertTrue(EditorJobs.onScreen(board.window!!.decorView, board.findViewById(R.id.ll_item), board.findViewById(R.id.btn_cancel)))
    }

    /** Opens [author]'s column, its menu's share board, and taps the board's item named [item] (it lies on screen). */
    private fun tapBoardItem(author: String, item: String) {
        com.eltator.ivwen.component.impl.service.MploginServiceGenerated().onCreate(org.robolectric.RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(ColumnActivity::class.java,
            EditorJobs.startByRoute("/user/column") { it.withString("author_id", author) }).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.mine_ui_author_name_txt).text.toString() == "bob" }
        screen.findViewById<android.view.View>(R.id.ui_mvvm_actionbar_area_iconbtn).performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("share_column") != null }
        val board = (screen.supportFragmentManager.findFragmentByTag("share_column") as androidx.fragment.app.DialogFragment).dialog!!
        val row = board.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_share_other)
        EditorJobs.onScreen(board.window!!.decorView)
        val cell = (0 until row.childCount).map { row.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title).text.toString() == item }.findViewById<android.view.View>(R.id.ll_item)
        assertTrue(EditorJobs.onScreen(board.window!!.decorView, cell))
        cell.performClick()
    }

    /** The board's 移出黑名单 takes the author off my blacklist. */
    @Test
    fun theBoardTakesABlockedAuthorOffTheBlacklist() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        EditorJobs.call("user/blacklist/add", JSONObject(EditorJobs.signIn("ann")).fluentPut("banned_user_id", bob))
        assertEquals(1, BackendStub.store.table("blacklist").where { true }.size)
        tapBoardItem(bob, "移出\n黑名单")
        waitFor { BackendStub.store.table("blacklist").where { true }.isEmpty() }
    }

    /** On the column of someone who follows me, the board's 移除粉丝 ends their follow. */
    @Test
    fun theBoardRemovesAFan() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob")
        val ann = EditorJobs.signIn("ann").getString("user_id")
        EditorJobs.call("follow/add", JSONObject(bob).fluentPut("author_id", ann))
        tapBoardItem(bob.getString("user_id"), "移除粉丝")
        waitFor { BackendStub.store.table("follows").where { true }.isEmpty() }
    }

    /** The column's read count opens the stats dialog, whose button closes it. */
    @Test
    fun theReadCountOpensTheStatsDialog() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        EditorJobs.signIn("ann")
        val screen = Robolectric.buildActivity(ColumnActivity::class.java,
            EditorJobs.startByRoute("/user/column") { it.withString("author_id", bob) }).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.mine_ui_author_name_txt).text.toString() == "bob" }
        screen.findViewById<android.view.View>(R.id.mine_ui_author_read_num).performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val done = dialog.findViewById<android.view.View>(R.id.mine_ui_author_read_fin_txt)
        assertTrue(EditorJobs.onScreen(dialog.window!!.decorView, done))
        done.performClick()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun myOwnColumnsButtonFindsFriends() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val ann = EditorJobs.signIn("ann").getString("user_id")

        val screen = Robolectric.buildActivity(ColumnActivity::class.java,
            EditorJobs.startByRoute("/user/column") { it.withString("author_id", ann) }).setup().get()
        val button = screen.findViewById<MPLeftIconButton>(R.id.v_follow_add)
        waitFor { button.vText.text.toString() == "找好友" }
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, screen.application)
        button.performClick()
        var next: android.content.Intent? = null
        waitFor { next = next ?: org.robolectric.Shadows.shadowOf(screen.application).nextStartedActivity; next != null }
        assertEquals(NewFindFriendsActivity::class.java.name, next!!.component!!.className)
        assertTrue(BackendStub.store.table("follows").where { true }.isEmpty())
    }
}
