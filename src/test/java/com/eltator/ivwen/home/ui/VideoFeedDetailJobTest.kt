package com.eltator.ivwen.home.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The video detail job: /videos/detail shows a video's title and its comments from the server; a comment sent reaches it;
 * a reply to a comment reaches it and shows under the comment; a comment liked, or deleted from its menu, reaches it and shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class VideoFeedDetailJobTest {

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
    fun theDetailShowsTheVideoAndItsCommentsAndTakesOne() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val video = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "海边")
            .fluentPut("url", "http://127.0.0.1:9/sea.mp4").fluentPut("cover_url", "http://127.0.0.1:9/sea.jpg"))
        val mask = video.getString("mask_id")
        EditorJobs.call("video/comment/add", JSONObject(mei).fluentPut("mask_id", mask).fluentPut("content", "浪好大"))
        EditorJobs.signIn("Lin")

        val intent = EditorJobs.startByRoute("/videos/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(VideoFeedDetailActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.video_info_list)
        EditorJobs.waitFor { list.adapter?.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("海边", list.getChildAt(0).findViewById<TextView>(R.id.video_detail_title_tv).text.toString())
        assertEquals("浪好大", list.getChildAt(1).findViewById<TextView>(R.id.tv_floor_content).text.toString())

        screen.findViewById<EditText>(R.id.video_info_comment_input).setText("真美")
        screen.findViewById<View>(R.id.video_info_comment_send).performClick()
        EditorJobs.waitFor { list.adapter?.itemCount == 4 }
        val comments = EditorJobs.call("video/comment/list", JSONObject().fluentPut("mask_id", mask)).getJSONArray("list")
        val mine = comments.map { it as JSONObject }.single { it.getString("content") == "真美" }
        assertEquals("Lin", mine.getJSONObject("author").getString("nickname"))
    }

    @Test
    fun aReplyToACommentReachesTheServerAndShowsUnderIt() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val mask = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "海边")).getString("mask_id")
        EditorJobs.call("video/comment/add", JSONObject(mei).fluentPut("mask_id", mask).fluentPut("content", "浪好大"))
        EditorJobs.signIn("Lin")

        val intent = EditorJobs.startByRoute("/videos/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(VideoFeedDetailActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.video_info_list)
        EditorJobs.waitFor { list.adapter?.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).findViewById<View>(R.id.video_comment_floor_replycount_tv).performClick()
        EditorJobs.waitFor { screen.supportFragmentManager.findFragmentByTag("video")?.view != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("video") as InputBottomBarDialog
        dialog.requireView().findViewById<TextView>(R.id.video_options_remark_txt).text = "同感"
        dialog.requireView().findViewById<View>(R.id.video_options_remark_txt_fin).performClick()

        val reply = { list.getChildAt(1)?.findViewById<TextView>(R.id.tv_comment_01)?.text?.toString() ?: "" }
        EditorJobs.waitFor {
            list.layout(0, 0, 1080, 1920)
            reply().contains("同感")
        }
        assertEquals("Lin：同感", reply().replace(" ", ""))
        val floor = EditorJobs.call("video/comment/list", JSONObject().fluentPut("mask_id", mask)).getJSONArray("list").getJSONObject(0)
        assertEquals("同感", floor.getJSONArray("replies").getJSONObject(0).getString("content"))
    }

    @Test
    fun aCommentLikedOrDeletedFromItsMenuReachesTheServerAndShows() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val mask = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "海边")).getString("mask_id")
        EditorJobs.call("video/comment/add", JSONObject(mei).fluentPut("mask_id", mask).fluentPut("content", "浪好大"))
        val lin = EditorJobs.signIn("Lin")
        EditorJobs.call("video/comment/add", JSONObject(lin).fluentPut("mask_id", mask).fluentPut("content", "路过"))

        val intent = EditorJobs.startByRoute("/videos/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(VideoFeedDetailActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.video_info_list)
        EditorJobs.waitFor { list.adapter?.itemCount == 4 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5760, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5760)
        val row = { content: String -> (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tv_floor_content)?.text?.toString() == content } }
        val like = row("浪好大").findViewById<View>(R.id.video_comment_floor_parisecount_tv)
        like.performClick()
        val comments = { EditorJobs.call("video/comment/list", JSONObject().fluentPut("mask_id", mask)).getJSONArray("list").map { it as JSONObject } }
        EditorJobs.waitFor { comments().single { it.getString("content") == "浪好大" }.getIntValue("like_count") == 1 }
        assertEquals("1", like.findViewById<TextView>(R.id.textview).text.toString())

        val text = row("路过").findViewById<TextView>(R.id.tv_floor_content)
        (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(text) }
        @Suppress("DEPRECATION")
        val sheet = { tag: String -> screen.fragmentManager.findFragmentByTag(tag) as CustomActionSheetView? }
        val tap = { tag: String, item: String ->
            val found = ArrayList<View>()
            EditorJobs.waitFor { sheet(tag)?.dialog?.window?.decorView?.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
            (found.first().parent as View).performClick()
        }
        tap("_comment_tip", "删除")
        tap("VideoInfoActivity", "确认删除")
        EditorJobs.waitFor { list.adapter?.itemCount == 3 }
        assertEquals(listOf("浪好大"), comments().map { it.getString("content") })
    }

    @Test
    fun theRepliesPanelAtItsEndAsksForTheRepliesAfterItsLastOne() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val mask = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "海边")).getString("mask_id")
        val floor = EditorJobs.call("video/comment/add", JSONObject(mei).fluentPut("mask_id", mask).fluentPut("content", "浪好大")).getString("comment_id")
        val lin = EditorJobs.signIn("Lin")
        val reply = EditorJobs.call("video/comment/add", JSONObject(lin).fluentPut("mask_id", mask).fluentPut("content", "同感")
            .fluentPut("reply_comment_id", floor)).getString("comment_id")
        @Suppress("UNCHECKED_CAST")
        val routes = BackendStub::class.java.getDeclaredField("routes").apply { isAccessible = true }
            .get(null) as MutableMap<String, BackendStub.Endpoint>
        val replies = routes.getValue("video/comment/replies")
        // each reply's list_id is its id, as the panel pages by it; the cursors the panel sends are kept
        val asked = java.util.Collections.synchronizedList(mutableListOf<String>())
        BackendStub.route("video/comment/replies") { call ->
            asked.add(call.str("last_list_id"))
            (replies.handle(call) as JSONObject).also { view ->
                view.getJSONArray("replies").map { it as JSONObject }.forEach { it.put("list_id", it.getString("id")) }
            }
        }
        try {
            val intent = EditorJobs.startByRoute("/videos/detail") { it.withString("mask_id", mask) }
            val screen = Robolectric.buildActivity(VideoFeedDetailActivity::class.java, intent).setup().visible().get()
            val list = screen.findViewById<RecyclerView>(R.id.video_info_list)
            EditorJobs.waitFor { list.adapter?.itemCount == 3 }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.getChildAt(1).findViewById<View>(R.id.tv_comment_01).performClick()
            EditorJobs.waitFor { asked.size == 1 }

            screen.findViewById<MPRecyclerView>(R.id.v_list).onSwipeListener!!.onLoadMore()
            EditorJobs.waitFor { asked.size == 2 }
            assertEquals(listOf("", reply), asked.toList())
        } finally {
            BackendStub.route("video/comment/replies", replies)
        }
    }

    /** A reply in the replies panel is liked, and once that is answered, unliked again. */
    @Test
    fun aReplyInTheRepliesPanelCanBeLikedAndUnlikedAgain() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        val mask = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "海边")).getString("mask_id")
        val floor = EditorJobs.call("video/comment/add", JSONObject(mei).fluentPut("mask_id", mask).fluentPut("content", "浪好大")).getString("comment_id")
        EditorJobs.call("video/comment/add", JSONObject(mei).fluentPut("mask_id", mask).fluentPut("content", "同感").fluentPut("reply_comment_id", floor))
        EditorJobs.signIn("Lin")

        val intent = EditorJobs.startByRoute("/videos/detail") { it.withString("mask_id", mask) }
        val controller = Robolectric.buildActivity(VideoFeedDetailActivity::class.java, intent).setup().visible()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.video_info_list)
        EditorJobs.waitFor { list.adapter?.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(1).findViewById<View>(R.id.tv_comment_01).performClick()
        val replies = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        val praise = {
            replies.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            replies.layout(0, 0, 1080, 1920)
            (0 until replies.childCount).map { replies.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_floor_content)?.text?.toString()?.contains("同感") == true }
                ?.findViewById<View>(R.id.tv_praise)
        }
        EditorJobs.waitFor { praise() != null }
        val likes = { EditorJobs.call("video/comment/list", JSONObject().fluentPut("mask_id", mask)).getJSONArray("list").getJSONObject(0)
            .getJSONArray("replies").getJSONObject(0).getIntValue("like_count") }
        praise()!!.performClick()
        EditorJobs.waitFor { likes() == 1 }
        EditorJobs.waitFor { praise()!!.isEnabled }
        praise()!!.performClick()
        EditorJobs.waitFor { likes() == 0 }
        controller.pause().stop().destroy()
    }
}
