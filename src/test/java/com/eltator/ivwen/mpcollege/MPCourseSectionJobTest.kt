package com.eltator.ivwen.mpcollege

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollegeEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.mpcommon.WebActivity
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.share.R as ShareR
import com.umeng.apm.monitor.AccountPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The course section job: /live/course/section shows a section and its comments from the server; its praise reaches it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MPCourseSectionJobTest {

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
    fun aSectionShowsWithItsCommentsAndItsPraiseReachesTheServer() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val section = CollegeEndpoints.putSection("摄影入门", "第一课 构图", "讲得清楚")
        val lin = EditorJobs.signIn("Lin")

        val intent = EditorJobs.startByRoute("/live/course/section") { it.withLong("section_id", section.toLong()) }
        val screen = Robolectric.buildActivity(MPCourseSectionActivity::class.java, intent).setup().get()
        val comments = screen.findViewById<LinearLayout>(R.id.college_section_comments)
        EditorJobs.waitFor { comments.childCount == 1 }
        assertEquals("第一课 构图", screen.findViewById<TextView>(R.id.college_section_title).text.toString())
        assertEquals("讲得清楚", (comments.getChildAt(0) as TextView).text.toString())

        screen.findViewById<TextView>(R.id.college_section_praise).performClick()
        EditorJobs.waitFor { EditorJobs.call("course/section/info", JSONObject(lin).fluentPut("section_id", section)).getIntValue("liked") == 1 }
        assertEquals("1", screen.findViewById<TextView>(R.id.college_section_praise).text.toString())
    }

    @Test
    fun aCommentOpensItsThreadWhereAReplyTakesAPraise() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val section = CollegeEndpoints.putSection("摄影入门", "第一课 构图", "讲得清楚")
        val bob = EditorJobs.signIn("Bob")
        val commentId = EditorJobs.call("course/section/comment/list", JSONObject(bob).fluentPut("mask_id", section))
            .getJSONArray("list").getJSONObject(0).getString("id")
        EditorJobs.call("video/comment/add", JSONObject(bob).fluentPut("mask_id", section).fluentPut("works_type", 30)
            .fluentPut("content", "同感").fluentPut("reply_comment_id", commentId))
        val lin = EditorJobs.signIn("Lin")

        val intent = EditorJobs.startByRoute("/live/course/section") { it.withLong("section_id", section.toLong()) }
        val screen = Robolectric.buildActivity(MPCourseSectionActivity::class.java, intent).setup().get()
        val comments = screen.findViewById<LinearLayout>(R.id.college_section_comments)
        EditorJobs.waitFor { comments.childCount == 1 }
        comments.getChildAt(0).performClick()
        EditorJobs.waitFor { screen.findViewById<LinearLayout>(R.id.college_thread_replies)?.childCount == 1 }
        val reply = screen.findViewById<LinearLayout>(R.id.college_thread_replies).getChildAt(0)
        assertEquals("Bob：同感", reply.findViewById<TextView>(R.id.college_thread_reply_content).text.toString())

        reply.findViewById<View>(R.id.college_thread_reply_praise).performClick()
        EditorJobs.waitFor {
            EditorJobs.call("video/comment/replies", JSONObject(lin).fluentPut("comment_id", commentId))
                .getJSONArray("replies").getJSONObject(0).getIntValue("is_praised") == 1
        }
    }

    @Test
    fun aReplyTypedUnderACommentShowsInItsThread() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val section = CollegeEndpoints.putSection("摄影入门", "第一课 构图", "讲得清楚")
        EditorJobs.signIn("Lin")
        val intent = EditorJobs.startByRoute("/live/course/section") { it.withLong("section_id", section.toLong()) }
        val screen = Robolectric.buildActivity(MPCourseSectionActivity::class.java, intent).setup().get()
        val comments = screen.findViewById<LinearLayout>(R.id.college_section_comments)
        EditorJobs.waitFor { comments.childCount == 1 }
        comments.getChildAt(0).performClick()
        EditorJobs.waitFor { screen.findViewById<View>(R.id.college_thread_head) != null }
        screen.findViewById<View>(R.id.college_thread_head).performClick()
        EditorJobs.waitFor { screen.supportFragmentManager.findFragmentByTag("college_comment_reply") != null }
        val input = (screen.supportFragmentManager.findFragmentByTag("college_comment_reply") as DialogFragment).dialog!!.window!!.decorView
        input.findViewById<EditText>(R.id.video_options_remark_txt).setText("同感")
        input.findViewById<View>(R.id.video_options_remark_txt_fin).performClick()
        EditorJobs.waitFor { screen.findViewById<LinearLayout>(R.id.college_thread_replies)?.childCount == 1 }
        val reply = screen.findViewById<LinearLayout>(R.id.college_thread_replies).getChildAt(0)
        assertEquals("Lin：同感", reply.findViewById<TextView>(R.id.college_thread_reply_content).text.toString())
    }

    /** Bob's course with one section, opened from the course screen by the signed-in [user] (its row tapped). */
    private fun bobsSectionOpenedBy(user: String): MPCourseSectionActivity {
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("Bob").getString("user_id")
        val course = CollegeEndpoints.putCourse("摄影入门", "从构图开始", "第一课 构图")
        BackendStub.store.table("courses").get(course.toString()).put("teacher_user_id", bob)
        EditorJobs.signIn(user)
        val courseScreen = Robolectric.buildActivity(MPCourseActivity::class.java,
            EditorJobs.startByRoute("/live/course") { it.withInt("course_id", course.toInt()) }).setup().get()
        val sections = courseScreen.findViewById<LinearLayout>(R.id.college_course_sections)
        EditorJobs.waitFor { sections.childCount == 1 }
        sections.getChildAt(0).performClick()
        val section = Robolectric.buildActivity(MPCourseSectionActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        EditorJobs.waitFor { section.findViewById<TextView>(R.id.college_section_title).text.toString() == "第一课 构图" }
        return section
    }

    @Test
    fun theSectionsFollowButtonFollowsItsAuthor() {
        BackendStub.reset()
        val section = bobsSectionOpenedBy("Lin")
        val follow = section.findViewById<CircleProgressButton>(R.id.college_section_follow)
        assertTrue(EditorJobs.onScreen(section.window.decorView, follow, follow.text, section.findViewById(R.id.college_section_share)))
        assertEquals("关注", follow.text.text.toString())

        follow.performClick()
        EditorJobs.waitFor { follow.text.text.toString() == "已关注" }
        val lin = AccountPrefs.getInstance().userIdOrDefault
        val bob = BackendStub.store.table("users").first { it.getString("nickname") == "Bob" }.getString("id")
        assertTrue(BackendStub.store.table("follows").first { it.getString("user_id") == lin && it.getString("target") == bob } != null)
    }

    @Test
    fun theSectionsShareButtonShowsTheShareBoard() {
        BackendStub.reset()
        val section = bobsSectionOpenedBy("Lin")
        section.findViewById<View>(R.id.college_section_share).performClick()
        EditorJobs.waitFor { section.supportFragmentManager.findFragmentByTag("course_section_share") != null }
        val board = section.supportFragmentManager.findFragmentByTag("course_section_share") as MPShareViewNew
        assertTrue(board.dialog!!.isShowing)
        val other = board.dialog!!.findViewById<RecyclerView>(ShareR.id.rv_share_other)
        assertEquals(2, other.adapter!!.itemCount)

        // 复制链接 shares the section's link
        other.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        other.layout(0, 0, 1080, other.measuredHeight)
        other.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val clip = (section.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.toString().endsWith("course/sections/" + section.intent.getLongExtra("section_id", 0)))
    }

    @Test
    fun aSharedSectionIsReportedToTheServer() {
        BackendStub.reset()
        val shares = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()
        BackendStub.route("works/share") { call -> shares.add(call.body); JSONObject() }
        val section = bobsSectionOpenedBy("Lin")
        section.findViewById<View>(R.id.college_section_share).performClick()
        EditorJobs.waitFor { section.supportFragmentManager.findFragmentByTag("course_section_share") != null }
        val board = section.supportFragmentManager.findFragmentByTag("course_section_share") as MPShareViewNew
        val other = board.dialog!!.findViewById<RecyclerView>(ShareR.id.rv_share_other)
        other.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        other.layout(0, 0, 1080, other.measuredHeight)
        other.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        EditorJobs.waitFor { shares.isNotEmpty() }
        assertEquals(section.intent.getLongExtra("section_id", 0).toString(), shares[0].getString("mask_id"))
    }

    @Test
    fun theSectionsFavouriteKeepsItsCourse() {
        BackendStub.reset()
        val section = bobsSectionOpenedBy("Lin")
        val favourite = section.findViewById<View>(R.id.college_section_favorite)
        assertTrue(EditorJobs.onScreen(section.window.decorView, favourite))
        favourite.performClick()
        EditorJobs.waitFor { favourite.isSelected }
        val lin = AccountPrefs.getInstance().userIdOrDefault
        assertTrue(BackendStub.store.table("courses").first { true }.getJSONArray("favoriters").contains(lin))
    }

    /** A course web page calls the app's bridge by name, as the page's script does. */
    private fun coursePageCalls(action: String, params: JSONObject): WebActivity {
        val web = Robolectric.buildActivity(WebActivity::class.java,
            EditorJobs.startByRoute("/browser/inner") { it.withString("url", "http://127.0.0.1:9/course.html") }).setup().get()
        val call = JSONObject().fluentPut("action", action).fluentPut("params", params)
        (WebActivity::class.java.getDeclaredField("jsBridge").apply { isAccessible = true }.get(web) as JsBridgePlugin).handleMessageFromJsBridge(JSONObject()
            .fluentPut("handlerName", JsBridgePlugin.mpHandlerName).fluentPut("callbackId", "cb1").fluentPut("data", call.toJSONString()).toJSONString())
        return web
    }

    @Test
    fun aCoursePageOpensItsCommentInputWithItsHint() {
        EditorJobs.registerRoutes()
        val web = coursePageCalls("showCourseCommentInput", JSONObject().fluentPut("placehold", "说说这一课"))
        EditorJobs.waitFor { web.supportFragmentManager.findFragmentByTag("course") != null }
        val input = (web.supportFragmentManager.findFragmentByTag("course") as DialogFragment).dialog!!.window!!.decorView
        assertEquals("说说这一课", input.findViewById<EditText>(R.id.video_options_remark_txt).hint.toString())
    }

    /**
     * The page's link to the course's WeChat pay (/course/wechat/pay, its generalRoute call builds the postcard so)
     * opens the pay screen; WeChat is not installed here, so it ends unpaid.
     */
    @Test
    fun aCoursePaymentEndsUnpaid() {
        EditorJobs.registerRoutes()
        RouterWrapper.buildPostcard("meipian://course/wechat/pay?appid=wx7&prepayid=wx2026&noncestr=n1")!!
            .navigation(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("wx2026", intent.getStringExtra("prepayid"))
        val pay = Robolectric.buildActivity(MPCollegePayActivity::class.java, intent).setup().get()
        assertTrue(pay.isFinishing)
        assertEquals("fail", JSONObject.parseObject(shadowOf(pay).resultIntent.getStringExtra("callback_json")).getString("result"))
    }
}
