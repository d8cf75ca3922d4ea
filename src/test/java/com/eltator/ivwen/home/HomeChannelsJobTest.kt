package com.eltator.ivwen.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The discover page's channels, each opened by its route as the discover tab opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class HomeChannelsJobTest {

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

    private fun open(route: String): Fragment {
        EditorJobs.registerRoutes()
        val channel = ARouter.getInstance().build(route).navigation() as Fragment
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, channel).commitNow()
        return channel
    }

    private fun shows(view: View, text: String): Boolean =
        (view is TextView && view.isShown && view.text.toString() == text) ||
            (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })

    /** The follow channel (/follow/page) lists the works of the people the user follows, on cards with their author. */
    @Test
    fun theFollowChannelShowsAFollowedAuthorsWork() {
        BackendStub.reset()
        val bob = EditorJobs.signIn("bob")
        EditorJobs.call("article/publish", JSONObject(bob).fluentPut("title", "Walk by the lake").fluentPut("privacy", 1))
        val carl = EditorJobs.signIn("carl")
        EditorJobs.call("article/publish", JSONObject(carl).fluentPut("title", "City lights").fluentPut("privacy", 1))
        val ann = EditorJobs.signIn("ann")
        EditorJobs.call("follow/add", JSONObject(ann).fluentPut("author_id", bob.getString("user_id")))

        val channel = open("/follow/page")
        EditorJobs.waitFor { shows(channel.requireView(), "Walk by the lake") }
        assertFalse(shows(channel.requireView(), "City lights"))
        // The list's configurer turns loading more off once the feed says there is no more.
        val refresh = channel.requireView().findViewById<SmartRefreshLayout>(com.eltator.ivwen.foundation.R.id.swipe_layout)
        val loadMore = SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore").apply { isAccessible = true }
        EditorJobs.waitFor { !loadMore.getBoolean(refresh) }
    }

    /** The live channel (/channel/live) lists the rooms on air. */
    @Test
    fun theLiveChannelShowsARoomOnAir() {
        BackendStub.reset()
        val bob = EditorJobs.signIn("bob")
        EditorJobs.call("live/publish/start", JSONObject(bob).fluentPut("title", "晚间读书会").fluentPut("cover", ""))
        EditorJobs.signIn("ann")

        val channel = open("/channel/live")
        EditorJobs.waitFor { shows(channel.requireView(), "晚间读书会") }
    }
}
