package com.eltator.mpnotice.fans

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.mpnotice.NoticeJobs
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The new-fans screen ("/notice/fans") with the stand-in server: it lists the users who followed the signed-in user,
 * and a last row saying there are no more; a follower's avatar opens their column.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeFansTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        NoticeJobs.routes("/notice/fans" to NoticeFansActivity::class.java)
    }

    private fun follow(fan: JSONObject, author: JSONObject) {
        NoticeJobs.post("follow/add", JSONObject().fluentPut("author_id", author.getString("user_id"))
            .fluentPut("user_id", fan.getString("user_id")).fluentPut("token", fan.getString("token")))
    }

    @Test
    fun theFansScreenListsTheNewFollowers() {
        val me = NoticeJobs.signIn("Lin")
        val bo = NoticeJobs.signIn("Bo")
        follow(bo, me)
        follow(NoticeJobs.signIn("Yu"), me)
        NoticeJobs.useApp(me)

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/notice/fans").navigation(org.robolectric.RuntimeEnvironment.getApplication())
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeFansActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeFansActivity::class.java, intent).setup().get()
        val shown = NoticeJobs.waitFor(screen.window.decorView, "没有更多内容了")
        // one row for each follower, named in its line, then the row that ends the list
        assertTrue(shown.toString(), shown.any { "Bo" in it && "关注了你" in it } && shown.any { "Yu" in it })
        assertTrue(shown.toString(), "没有更多内容了" in shown)

        // A follower's avatar opens that user's column.
        NoticeJobs.tapRow(screen.window.decorView, com.eltator.mpnotice.R.id.notice_friend_item_author_face, "Bo")
        val column = NoticeJobs.nextStarted()
        assertEquals(com.eltator.ivwen.mpmine.main.other.ColumnActivity::class.java.name, column.component!!.className)
        assertEquals(bo.getString("user_id"), column.getStringExtra("author_id"))
    }

    /** Pulling the fans list down loads it again from its start: a new follower shows above the others, and no row repeats. */
    @Test
    fun pullingTheListDownReloadsItFromTheStart() {
        val me = NoticeJobs.signIn("Lin")
        follow(NoticeJobs.signIn("Bo"), me)
        NoticeJobs.useApp(me)

        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/notice/fans").navigation(org.robolectric.RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(NoticeFansActivity::class.java, NoticeJobs.nextStarted()).setup().get()
        NoticeJobs.waitFor(screen.window.decorView, "没有更多内容了")
        follow(NoticeJobs.signIn("Yu"), me)

        val refresh = screen.findViewById<MPRefreshLayout>(com.eltator.mpnotice.R.id.swipe_layout)
        val until = System.currentTimeMillis() + 10_000
        while (!refresh.autoRefresh() && System.currentTimeMillis() < until) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        while (NoticeJobs.texts(screen.window.decorView).none { "Yu" in it } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // Yu's row, Bo's row, then the row that ends the list
        assertEquals(3, screen.findViewById<RecyclerView>(com.eltator.mpnotice.R.id.vmp_recyclerview).adapter!!.itemCount)
    }
}
