package com.eltator.ivwen.mpcommon

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.mpcollege.CollegeTestApplication
import com.eltator.ivwen.old.R
import com.facebook.drawee.backends.pipeline.Fresco
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

/**
 * The page's own UI through the bridge: the app's web screen (/browser/general) is up on a page of the server, the page
 * queues {"action", "params"} messages the way its bridge script does (wvjbscheme), and the app shows toasts, loading,
 * dialogs, sheets and its nav bar, and answers the page with what the user picked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CollegeTestApplication::class)
class JsPageUiJobTest {

    companion object {
        private lateinit var base: String

        @BeforeClass
        @JvmStatic
        fun startServer() {
            base = BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = BackendStub.stop()
    }

    private lateinit var screen: HotItemsWebViewActivity
    private lateinit var webView: WebView
    private var calls = 0

    @Before
    fun openWebScreen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        Fresco.initialize(app)
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        ActivityStack.init(app, null)
        val url = base + "clientp/help"
        ARouter.getInstance().build("/browser/general").withString("url", url).navigation(app)
        screen = Robolectric.buildActivity(HotItemsWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        webView = findView(screen.findViewById(R.id.hotItemsWebview), WebView::class.java)!!
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
    }

    /** The page queues one call and the app fetches it; the answer is read by [reply] with the returned id. */
    private fun call(action: String, params: String): String {
        val id = "cb_" + ++calls
        val message = JSONObject().fluentPut("handlerName", "mpWebBridge").fluentPut("callbackId", id)
            .fluentPut("data", """{"action":"$action","params":$params}""")
        val client = shadowOf(webView).webViewClient
        client.shouldOverrideUrlLoading(webView, "wvjbscheme://__QUEUE_MESSAGE__/")
        client.shouldOverrideUrlLoading(webView, "wvjbscheme://return/_fetchQueue/" +
            URLEncoder.encode(JSONArray().fluentAdd(message).toJSONString(), "UTF-8"))
        ShadowLooper.idleMainLooper()
        return id
    }

    /** The app's last answer to the page's call [id], as the page's script gets it. */
    private fun reply(id: String): JSONObject {
        val js = shadowOf(webView).lastLoadedUrl
        val json = js.substringAfter("_handleMessageFromNative('").substringBeforeLast("');")
            .replace("\\\"", "\"").replace("\\\\", "\\")
        val message = JSON.parseObject(json)
        assertEquals(id, message.getString("responseId"))
        return JSON.parseObject(message.getString("responseData"))
    }

    @Test
    fun showToastShowsThePagesText() {
        val id = call("showToast", """{"title":"草稿已保存"}""")
        assertEquals("草稿已保存", ShadowToast.getTextOfLatestToast())
        assertEquals(1000, reply(id).getIntValue("code"))
    }

    @Test
    fun showLoadingShowsTheHudWithThePagesTitleAndHideLoadingClosesIt() {
        call("showLoading", """{"title":"正在上传"}""")
        val hud = ShadowDialog.getLatestDialog()
        assertTrue(hud.isShowing)
        assertNotNull(findText(hud.window!!.decorView, "正在上传"))

        call("hideLoading", "{}")
        assertFalse(hud.isShowing)
    }

    @Test
    fun loadingViewShowsAndHidesTheScreensLoading() {
        val loading = findView(screen.findViewById(R.id.hotItemsWebview), ProgressBar::class.java)!!
        call("loadingView", """{"show":true}""")
        assertEquals(View.VISIBLE, loading.visibility)
        call("loadingView", """{"show":false}""")
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun showAlertShowsThePagesButtonsAndAnswersTheTappedOne() {
        val id = call("showAlert", """{"title":"删除草稿","message":"删除后不能恢复","buttons":["删除","取消"]}""")
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("删除后不能恢复", shadowOf(alert).message.toString())
        assertEquals("取消", alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).text.toString())
        alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, reply(id).getIntValue("index"))
    }

    @Test
    fun showActionSheetListsThePagesItemsAndAnswersThePickedOne() {
        val id = call("showActionSheet", """{"title":"设置封面","items":["拍照","从相册选择"]}""")
        val sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("拍照", "从相册选择"), sheet.items.map { it.toString() })
        sheet.clickOnItem(1)
        ShadowLooper.idleMainLooper()
        assertEquals(1, reply(id).getIntValue("index"))
    }

    @Test
    fun showPopupShowsThePagesContentAndAnswersWhenItCloses() {
        val id = call("showPopup", """{"title":"活动规则","content":"每天签到一次"}""")
        val popup = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("每天签到一次", shadowOf(popup).message.toString())
        popup.dismiss()
        ShadowLooper.idleMainLooper()
        assertEquals(1000, reply(id).getIntValue("code"))
    }

    @Test
    fun showDialogShowsThePagesTextsAndAnswersTheTappedButton() {
        val id = call("showDialog", """{"title":"开通会员","message":"解锁全部模板","confirmBtnText":"去开通","cancelBtnText":"再想想"}""")
        val dialog = dialogOf("jsdialog")
        assertNotNull(findText(dialog.window!!.decorView, "解锁全部模板"))
        findText(dialog.window!!.decorView, "再想想")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("cancel", reply(id).getString("clickBtn"))
    }

    @Test
    fun auditDialogsTellWhyAWorkIsUnderReview() {
        val id = call("auditShowDialog", "{}")
        val dialog = dialogOf("auditShowDialog")
        assertNotNull(findText(dialog.window!!.decorView, "什么是审核中？"))
        findText(dialog.window!!.decorView, "我知道了")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("confirm", reply(id).getString("clickBtn"))

        val blueV = call("articleAuditShowDialog", """{"title":"审核中","content":"文章正在审核"}""")
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("文章正在审核", shadowOf(alert).message.toString())
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1000, reply(blueV).getIntValue("code"))
    }

    @Test
    fun showBottomSheetListsThePagesItemsAndAnswersThePickedOne() {
        val id = call("showBottomSheet", """{"data":[{"title":"举报"},{"title":"删除"}]}""")
        val sheet = screen.fragmentManager.findFragmentByTag("jsbottomsheet") as android.app.DialogFragment
        ShadowLooper.idleMainLooper()
        findText(sheet.dialog!!.window!!.decorView, "删除")!!.let { (it.parent as View).performClick() }
        ShadowLooper.idleMainLooper()
        val answer = reply(id)
        assertEquals(1, answer.getIntValue("selectedPosition"))
        assertEquals("删除", answer.getString("selectedContent"))
    }

    @Test
    fun customNavbarAndUpdateNavbarSetTheScreensTitleBar() {
        call("customNavbar", """{"title":"我的订单"}""")
        assertEquals("我的订单", screen.findViewById<TextView>(R.id.text_webtitle).text.toString())

        call("updateNavbar", """{"show":false}""")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.biaotilan).visibility)
    }

    @Test
    fun setScreenOrientationTurnsTheScreen() {
        call("setScreenOrientation", """{"orientation":"landscape"}""")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
    }

    private fun dialogOf(tag: String): Dialog {
        ShadowLooper.idleMainLooper()
        return (screen.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).dialog!!
    }

    private fun findText(view: View, text: String): TextView? =
        if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findText(g.getChildAt(it), text) }.firstOrNull() }

    private fun <T : View> findView(view: View, type: Class<T>): T? =
        if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findView(g.getChildAt(it), type) }.firstOrNull() }
}
