package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.ExplorerInterface
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.explorer.RouterBridgeHandler
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpcommon.WebContainerBridgeTest
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.share.R
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.mpnotice.ui.NoticeShareActivity
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.bct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * A course page's "showCourseShareBoard" bridge call opens the share board with the page's platforms; the certificate
 * page's "showCourseCer" opens the course card's board with the card's picture.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class JsCourseShareBoardJobTest {

    @Test
    fun theBoardShowsThePlatformsThePageGives() {
        EditorJobs.registerRoutes()
        ActivityStack.init(RuntimeEnvironment.getApplication(), null)
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        RouterBridgeHandler().handler(WebContainerBridgeTest.RecordingPlugin(),
            """{"action":"showCourseShareBoard","params":{"title":"摄影入门","url":"https://example.com/course/7",
               "platforms_1":[{"key":"wechat","name":"微信好友"},{"key":"transmit","name":"转发"}],
               "platforms_2":[{"key":"copy","name":"复制链接"}]}}""", null)
        shadowOf(Looper.getMainLooper()).idle()

        val board = page.supportFragmentManager.findFragmentByTag("web_js") as MPShareViewNew
        assertEquals(listOf("微信好友", "转发"), names(board.dialog!!.findViewById(R.id.rv_share_default)))
        assertEquals(listOf("复制链接"), names(board.dialog!!.findViewById(R.id.rv_share_other)))
    }

    @Test
    fun backingOutOfTheMessagePageTellsThePageNoShare() {
        EditorJobs.registerRoutes()
        ActivityStack.init(RuntimeEnvironment.getApplication(), null)
        AccountPrefs.getInstance().setUserId("10001")
        bct.a().m("13900000000")
        // The login module's services, as the app's module start registers them (the message share asks LoginService).
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val toPage = mutableListOf<String>()
        val plugin = object : BridgeCompatPlugin() {
            override fun mpCallJs(action: String?, params: Map<String, Any>?, callBack: JsBridgePlugin.MapCallback?) {
                toPage.add("$action ${params?.get("action")}")
            }
        }
        plugin.mExplorerInterface = object : ExplorerInterface {
            override fun getActivity(): Activity = page
            override fun getContext(): Context = page
            override fun onMessage(id: String?, data: Any?): Any? = null
        }

        RouterBridgeHandler().handler(plugin,
            """{"action":"showCourseShareBoard","params":{"title":"摄影入门","url":"https://example.com/course/7",
               "opt":{"mask_id":"c7","works_type":1},
               "platforms_1":[{"key":"private_message","name":"私信","opt":{"abstract":"一起学摄影","image":""}}]}}""", null)
        shadowOf(Looper.getMainLooper()).idle()
        val board = page.supportFragmentManager.findFragmentByTag("web_js") as MPShareViewNew
        val row = board.dialog!!.findViewById<RecyclerView>(R.id.rv_share_default)
        assertEquals(listOf("私信"), names(row))
        row.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        EditorJobs.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }

        // The user backs out of the friend picker without sending: the page hears of no share.
        val picker = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NoticeShareActivity::class.java.name, picker.component!!.className)
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), toPage)
    }

    private fun names(row: RecyclerView): List<String> {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        row.layout(0, 0, 1080, row.measuredHeight)
        return (0 until row.adapter!!.itemCount).map {
            (row.findViewHolderForAdapterPosition(it) as com.umeng.apm.monitor.SharePopupAdapterNew.Holder).name.text.toString()
        }
    }

    @Test
    fun theCertificatePageOpensTheCardsShareBoard() {
        EditorJobs.registerRoutes()
        ActivityStack.init(RuntimeEnvironment.getApplication(), null)
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picture = File(page.cacheDir, "cert.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        RouterBridgeHandler().handler(WebContainerBridgeTest.RecordingPlugin(), JSONObject().fluentPut("action", "showCourseCer")
            .fluentPut("params", JSONObject().fluentPut("title", "摄影入门结业证书").fluentPut("img_download_url", Uri.fromFile(picture).toString()))
            .toJSONString(), null)
        EditorJobs.waitFor { page.supportFragmentManager.findFragmentByTag("article_mine") != null }

        val board = page.supportFragmentManager.findFragmentByTag("article_mine") as MPShareViewNew
        // forward, message, WeChat moments and friends, Weibo (names hidden by the app); QQ is not installed here
        assertEquals(5, names(board.dialog!!.findViewById(R.id.rv_share_default)).size)
        assertEquals(1, board.dialog!!.findViewById<RecyclerView>(R.id.rv_share_other).adapter!!.itemCount)
        File(FileUtils.getPicturesDirPath(page) + "course_0.jpg").delete()
    }
}
