package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.MineFollowingFragment
import com.eltator.ivwen.home.TabVideoFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The empty state over the feed lists that the home pages lay out with an overlay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class FeedEmptyStateJobTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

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

    /** The discover tab's video channel (/channel/small/video) with nothing to list: the empty state shows over the list. */
    @Test
    fun theVideoChannelShowsItsEmptyState() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val tab = ARouter.getInstance().build("/channel/small/video").navigation() as TabVideoFragment
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val overlay = tab.requireView().findViewById<View>(R.id.home_feed_card_overlay).parent as View
        val title = overlay.findViewById<TextView>(R.id.v_title)
        EditorJobs.waitFor { title.text.toString() == "暂无内容" }
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    /** The Me tab's works page (/mine/tab/following) of a user with nothing to show: a pull to refresh shows the empty state. */
    @Test
    fun theWorksPageOfANewUserShowsTheEmptyState() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Mei")
        val page = ARouter.getInstance().build("/mine/tab/following").navigation() as MineFollowingFragment
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val overlay = page.requireView().findViewById<View>(R.id.home_feed_card_overlay).parent as View
        val message = overlay.findViewById<TextView>(R.id.v_subtitle)

        page.model.adapterModel.doPullRefresh()
        EditorJobs.waitFor { message.text.toString() == "还没有任何动态" }
        assertEquals(View.VISIBLE, overlay.visibility)
    }
}
