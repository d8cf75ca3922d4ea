package com.eltator.ivwen.mpcommon

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.app.ShareProvider
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.mpcollege.CollegeTestApplication
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.AppService
import com.eltator.ivwen.old.R
import com.umeng.apm.monitor.MmkvUtils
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
import java.io.File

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
        // as the app's start does (MPServiceModuleApp)
        ShareManager.getInstance().init(app, ShareProvider())
        val url = base + "clientp/help"
        screen = PageBridge.open(app, url)
        webView = findView(screen.findViewById(R.id.hotItemsWebview), WebView::class.java)!!
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
    }

    /** The page queues one call and the app fetches it; the answer is read by [reply] with the returned id. */
    private fun call(action: String, params: String): String {
        val id = "cb_" + ++calls
        PageBridge.send(webView, id, action, params)
        ShadowLooper.idleMainLooper()
        return id
    }

    /** The last message the app sent to the page's script. */
    private fun lastMessage(): JSONObject = JSON.parseObject(shadowOf(webView).lastLoadedUrl
        .substringAfter("_handleMessageFromNative('").substringBeforeLast("');")
        .replace("\\\"", "\"").replace("\\\\", "\\"))

    /** The app's last answer to the page's call [id], as the page's script gets it. */
    private fun answer(id: String): String {
        val message = lastMessage()
        assertEquals(id, message.getString("responseId"))
        return message.getString("responseData")
    }

    private fun reply(id: String): JSONObject = JSON.parseObject(answer(id))

    @Test
    fun showToastShowsThePagesText() {
        val id = call("showToast", """{"title":"草稿已保存"}""")
        assertEquals("草稿已保存", ShadowToast.getTextOfLatestToast())
        assertEquals(1000, reply(id).getIntValue("code"))
    }

    @Test
    fun showLoadingShowsTheHudWithThePagesTitleUntilHideLoadingOrItsTimeIsUp() {
        call("showLoading", """{"title":"正在上传"}""")
        val hud = ShadowDialog.getLatestDialog()
        assertTrue(hud.isShowing)
        assertNotNull(findText(hud.window!!.decorView, "正在上传"))
        call("hideLoading", "{}")
        assertFalse(hud.isShowing)

        call("showLoading", """{"title":"正在保存","autoHideTime":1}""")
        val timed = ShadowDialog.getLatestDialog()
        assertTrue(timed.isShowing)
        val until = System.currentTimeMillis() + 5_000
        while (timed.isShowing && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
        }
        assertFalse(timed.isShowing)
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
        // on a 1080x1920 screen the button lies on the screen, with a height
        val known = findText(dialog.window!!.decorView, "我知道了")!!
        dialog.window!!.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        val at = IntArray(2).also { known.getLocationInWindow(it) }
        assertTrue(known.height > 0 && at[1] + known.height <= 1920)
        known.performClick()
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
        call("customNavbar", """{"title":"我的订单","right_menus_list":[{"title":"更多","sub_menus":[{"title":"刷新","action":"jsapi:reload"}]}]}""")
        assertEquals("我的订单", screen.findViewById<TextView>(R.id.text_webtitle).text.toString())
        // the right menu's button opens its sub menu; a sub menu item takes the button's place and calls the page
        tap(findText(screen.findViewById(R.id.right_layout_v2), "更多")!!)
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(menu.isShowing)
        tap(findText(menu.contentView, "刷新")!!)
        assertNotNull(findText(screen.findViewById(R.id.right_layout_v2), "刷新"))
        assertEquals("reload", JSON.parseObject(lastMessage().getString("data")).getString("action"))

        call("updateNavbar", """{"show":false}""")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.biaotilan).visibility)
        assertFalse(screen.findViewById<View>(R.id.text_webtitle).isShown)
    }

    @Test
    fun setScreenOrientationTurnsTheScreen() {
        call("setScreenOrientation", """{"orientation":"landscape"}""")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.requestedOrientation)
    }

    @Test
    fun setSwipeBackEnabledTurnsSwipingTheScreenAwayOffAndOn() {
        call("setSwipeBackEnabled", """{"enable":false}""")
        swipeRight()
        assertFalse(screen.isFinishing)

        call("setSwipeBackEnabled", """{"enable":true}""")
        swipeRight()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun pickAreaOpensOnThePagesAreaAndAnswersThePickedOne() {
        val id = call("pickArea", """{"province":"浙江省","city":"杭州市","is_city_required":true}""")
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val (province, city) = findAll(picker, NumberPicker::class.java)
        assertEquals("浙江省", province.displayedValues[province.value])
        assertEquals("杭州市", city.displayedValues[city.value])
        city.value = city.displayedValues.indexOf("宁波市")
        findText(picker, "确定")!!.performClick()
        val answer = reply(id)
        assertEquals("浙江省", answer.getString("province"))
        assertEquals("宁波市", answer.getString("city"))
    }

    @Test
    fun queryFontsTellsWhichOfTheServersFontsAreDownloadedAndWebFontWhereOneIs() {
        val app = RuntimeEnvironment.getApplication()
        val fonts = JSONArray().fluentAdd(JSONObject().fluentPut("name", "楷体").fluentPut("font_url", base + "fonts/kai.ttf"))
            .fluentAdd(JSONObject().fluentPut("name", "宋体").fluentPut("font_url", base + "fonts/song.ttf"))
        BackendStub.store.values["file:font_lib.json"] = JSONObject().fluentPut("name", "font_lib.json").fluentPut("version", 2)
            .fluentPut("content", JSONObject().fluentPut("font_list", fonts))
        val kai = File(FileUtils.getFontFilePath(app, "kai.ttf")).apply { writeText("ttf") }
        try {
            AppService.updateResourceFiles(true)
            val until = System.currentTimeMillis() + 10_000
            while (MmkvUtils.getResourceContent("font_lib.json").isEmpty() && System.currentTimeMillis() < until) Thread.sleep(50)

            val listed = JSON.parseArray(answer(call("queryFonts", "{}")))
            assertEquals(listOf("楷体" to true, "宋体" to false), listed.map { (it as JSONObject).getString("name") to it.getBooleanValue("downloaded") })
            assertEquals(kai.absolutePath, reply(call("webFont", """{"name":"kai.ttf"}""")).getString("path"))
        } finally {
            kai.delete()
            MmkvUtils.setResourceContent("font_lib.json", "")
            MmkvUtils.setResourceVersion("font_lib.json", 0)
        }
    }

    @Test
    fun showShareBoardShowsThePagesPlatformsAndCopyingTheLinkAnswersThePage() {
        val url = base + "clientp/ranking"
        val id = call("showShareBoard", """{"title":"排行榜","url":"$url","platforms_1":[{"key":"wechat","title":"微信"},{"key":"copy","title":"复制链接"}]}""")
        val board = dialogOf("web_js").window!!.decorView
        assertNotNull(findText(board, "微信"))
        tap(findText(board, "复制链接")!!)
        assertEquals(url, clipboardText())
        assertEquals("copy", reply(id).getString("platform"))
    }

    @Test
    fun showCourseShareBoardAnswersTheTappedPlatformAndTellsThePageTheShareWentThrough() {
        val url = base + "clientp/course"
        call("showCourseShareBoard", """{"title":"摄影课","url":"$url","platforms_1":[{"key":"copy","name":"复制链接"}]}""")
        tap(findText(dialogOf("web_js").window!!.decorView, "复制链接")!!)
        assertEquals(url, clipboardText())
        val told = lastMessage()
        assertEquals("worksShare", JSON.parseObject(told.getString("data")).getString("action"))
        assertEquals("onShareSuccess", JSON.parseObject(told.getString("data")).getJSONObject("params").getString("action"))
    }

    @Test
    fun shareToPlatformSharesStraightToTheNamedPlatform() {
        val url = base + "clientp/help"
        assertEquals("copy", reply(call("shareToPlatform", """{"platform":"copy","title":"帮助","url":"$url"}""")).getString("platform"))
        assertEquals(url, clipboardText())
        // no WeChat app is installed here
        assertEquals(1006, reply(call("shareToPlatform", """{"platform":"wechat","title":"帮助","url":"$url"}""")).getIntValue("code"))
    }

    @Test
    fun scrollViewCanBouncesTurnsTheInnerBrowsersOverScrollOff() {
        // the general browser keeps this call to itself; the inner browser (/browser/inner) hands it on
        val app = RuntimeEnvironment.getApplication()
        val url = base + "clientp/help"
        ARouter.getInstance().build("/browser/inner").withString("url", url).navigation(app)
        val inner = Robolectric.buildActivity(WebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        webView = findView(inner.window.decorView, WebView::class.java)!!
        shadowOf(webView).webViewClient.onPageFinished(webView, url)

        val id = call("scrollViewCanBounces", """{"canBounces":false}""")
        assertEquals(View.OVER_SCROLL_NEVER, webView.overScrollMode)
        assertEquals(1000, reply(id).getIntValue("code"))
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun clipboardText(): String {
        val clipboard = screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        return clipboard.primaryClip!!.getItemAt(0).text.toString()
    }

    private fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun swipeRight() {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 2f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 200f, 0))
        }
    }

    private fun <T : View> findAll(view: View, type: Class<T>): List<T> =
        if (type.isInstance(view)) listOf(type.cast(view))
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { findAll(g.getChildAt(it), type) } } ?: emptyList()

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
