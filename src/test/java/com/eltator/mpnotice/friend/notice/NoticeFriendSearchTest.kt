package com.eltator.mpnotice.friend.notice

import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.backendstub.BackendStub
import com.eltator.mpnotice.NoticeJobs
import com.eltator.mpnotice.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The friend search of the notices ("/notice/friend_search"): a name typed and searched lists the users of that name
 * that the stand-in server knows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeFriendSearchTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        NoticeJobs.routes("/notice/friend_search" to NoticeFriendSearchActivity::class.java)
    }

    @Test
    fun aSearchedNameListsThatUser() {
        val me = NoticeJobs.signIn("Lin")
        NoticeJobs.signIn("Bob")
        NoticeJobs.signIn("Yu")
        NoticeJobs.useApp(me)

        ARouter.getInstance().build("/notice/friend_search").navigation(RuntimeEnvironment.getApplication())
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeFriendSearchActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeFriendSearchActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        (NoticeJobs.find(root) { it is EditText } as EditText).setText("Bo")
        root.findViewById<android.view.View>(R.id.button_search).performClick()

        val shown = NoticeJobs.waitFor(root, "Bob")
        assertTrue(shown.toString(), "Bob" in shown && "Yu" !in shown)
    }
}
