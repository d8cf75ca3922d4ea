package com.eltator.ivwen.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.HomeLivingEndpoints
import com.eltator.backendstub.TeacherCourseEndpoints
import com.eltator.ivwen.home.ui.MPCourseMineActivity
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    /** A card of the follow channel shows the followed author's article: its title, its text, its cover and the author. */
    @Test
    fun theFollowChannelsCardShowsTheWork() {
        BackendStub.reset()
        val bob = EditorJobs.signIn("bob")
        val cover = BackendStub.baseUrl() + "files/lake.jpg"
        EditorJobs.call("article/publish", JSONObject(bob).fluentPut("title", "Walk by the lake").fluentPut("privacy", 1)
            .fluentPut("abstract", "The lake at dawn").fluentPut("cover_img_url", cover).fluentPut("image_count", 1))
        val ann = EditorJobs.signIn("ann")
        EditorJobs.call("follow/add", JSONObject(ann).fluentPut("author_id", bob.getString("user_id")))

        val channel = open("/follow/page")
        EditorJobs.waitFor { shows(channel.requireView(), "Walk by the lake") }
        assertTrue(shows(channel.requireView(), "The lake at dawn") && shows(channel.requireView(), "bob"))
        val img = channel.requireView().findViewById<MPDraweeView>(R.id.home_feed_card_item_img_item)
        assertTrue(img.isShown && img.controller.toString().contains("uri=$cover"))
    }

    /** The 说说 channel (/channel/shortContent) lists the public short contents the server holds, a card each. */
    @Test
    fun theShortContentChannelShowsAShortContent() {
        BackendStub.reset()
        val bob = EditorJobs.signIn("bob")
        val mask = EditorJobs.call("go/short-content/publish", JSONObject(bob).fluentPut("content", "湖边的早晨")
            .fluentPut("works_type", 15)).getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("ann")

        val channel = open("/channel/shortContent") as TabShortContentFragment
        EditorJobs.waitFor { shows(channel.requireView(), "bob") }
        assertEquals(listOf(mask), channel.model.contentList.items.map { (it as JSONObject).getString("mask_id") })
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun textView(root: View, text: String): TextView =
        views(root).first { it is TextView && it.isShown && it.text.toString() == text } as TextView

    /** The live channel (/channel/live) opens on the lecture page; its live tab lists the rooms on air, a card each. */
    @Test
    fun theLiveChannelShowsARoomOnAir() {
        BackendStub.reset()
        val bob = EditorJobs.signIn("bob")
        EditorJobs.call("live/publish/start", JSONObject(bob).fluentPut("title", "晚间读书会").fluentPut("cover", ""))
        EditorJobs.signIn("ann")

        val channel = open("/channel/live")
        EditorJobs.waitFor { shows(channel.requireView(), "直播") }
        textView(channel.requireView(), "直播").performClick()
        EditorJobs.waitFor {
            views(channel.requireView()).any { it is RecyclerView && it.isShown && it.adapter?.itemCount == 1 && it.childCount == 1 }
        }
    }

    /**
     * The lecture page shows the best courses and the live courses to come; "点击报名" signs the user up for one
     * (the server counts the sign-up, the button turns to "已报名").
     */
    @Test
    fun theLecturePageShowsCoursesAndSignsUpForALiveCourse() {
        BackendStub.reset()
        val tom = EditorJobs.signIn("tom")
        TeacherCourseEndpoints.putTeacherCourse(tom.getString("user_id"), "手机摄影入门", 12)
        val preview = BackendStub.store.table("course_lives").insert(JSONObject().fluentPut("title", "夜景怎么拍")
            .fluentPut("teacher", JSONObject().fluentPut("id", tom.getString("user_id")).fluentPut("nickname", "tom"))
            .fluentPut("start_live_time_display", "明天 20:00")).getString("id")
        EditorJobs.signIn("ann")

        val channel = open("/channel/live")
        EditorJobs.waitFor { shows(channel.requireView(), "手机摄影入门") && shows(channel.requireView(), "夜景怎么拍") }
        textView(channel.requireView(), "点击报名").performClick()
        EditorJobs.waitFor { shows(channel.requireView(), "已报名") }
        assertEquals(1, BackendStub.store.table("course_lives").get(preview).getIntValue("checkin_count"))
    }

    /** An entry of the lecture page opens its link: one that needs a signed-in user opens at once for one. */
    @Test
    fun theLecturePageEntryOpensItsLink() {
        BackendStub.reset()
        HomeLivingEndpoints.putNavigation("我的课程", "/course/mycourse", true)
        EditorJobs.signIn("ann")

        val channel = open("/channel/live")
        EditorJobs.waitFor { shows(channel.requireView(), "我的课程") }
        (textView(channel.requireView(), "我的课程").parent as View).performClick()
        assertEquals(MPCourseMineActivity::class.java.name, shadowOf(channel.requireActivity()).nextStartedActivity.component?.className)
    }
}
