package com.eltator.ivwen.mpcommon

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.backendstub.BackendStub
import com.facebook.drawee.backends.pipeline.Fresco
import com.eltator.ivwen.explorer.RouterBridgeHandler
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.mpbook.MeipianBookShopActivity
import com.eltator.ivwen.mpcollege.CollegeTestApplication
import com.eltator.ivwen.old.R
import com.eltator.ivwen.app.UIProvider
import com.eltator.mpui.AppContextHolder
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/**
 * The web page job: /browser/general opens a page of the server in the app's web screen, whose bridge takes the page's
 * calls; a page's "goBookMallUrl" call opens the book shop (/mpbook/shop) on the page it names; a long press on a
 * picture of the page offers to save it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CollegeTestApplication::class)
class WebPageJobTest {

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

    @Test
    fun theGeneralBrowserLoadsTheServersPageAndThePageCallsTheApp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        Fresco.initialize(app)
        val url = base + "clientp/ranking"
        ARouter.getInstance().build("/browser/general").withString("url", url).withString("title", "排行榜").navigation(app)
        val screen = Robolectric.buildActivity(HotItemsWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val webView = findWebView(screen.findViewById(R.id.hotItemsWebview))
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith(url))
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "排行榜")
        assertEquals("排行榜", screen.findViewById<TextView>(R.id.text_webtitle).text.toString())

        val page = shadowOf(webView).getJavascriptInterface("android") as JsWebExplorer.JsBridge
        page.deleteComment("c1")
        ShadowLooper.idleMainLooper()
        assertTrue(screen.fragmentManager.findFragmentByTag("OldJsDeleteComment") != null)
    }

    @Test
    fun aPagesBookMallCallOpensTheShopOnItsPage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        Fresco.initialize(app)
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        val url = base + "clientp/bookshop"
        RouterBridgeHandler().handler(WebContainerBridgeTest.RecordingPlugin(),
            """{"action":"goBookMallUrl","params":{"url":"$url"}}""") { }
        var started: android.content.Intent? = null
        val until = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            started = shadowOf(app).nextStartedActivity
        }
        assertEquals(url, started!!.getStringExtra("url"))
        val shop = Robolectric.buildActivity(MeipianBookShopActivity::class.java, started).setup().get()

        assertTrue(shadowOf(findWebView(shop.findViewById(R.id.hotItemsWebview))).lastLoadedUrl.startsWith(url))
    }

    @Test
    fun aLongPressOnAPictureOffersToSaveItAndSavesIt() {
        val app = RuntimeEnvironment.getApplication()
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        AppContextHolder.setProvider(UIProvider()) // as the app's start does (MPServiceModuleApp)
        val screen = PageBridge.open(app, base + "clientp/ranking")
        val webView = findWebView(screen.findViewById(R.id.hotItemsWebview))
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
            "data:image/png;base64," + android.util.Base64.encodeToString(png, android.util.Base64.NO_WRAP)))
        // the platform WebView hands a long press to its engine, which isn't here: the screen's listener takes it
        shadowOf(webView).onLongClickListener.onLongClick(webView)
        ShadowLooper.idleMainLooper()

        val sheet = (screen.fragmentManager.findFragmentByTag("save_img") as android.app.DialogFragment).dialog
        var save: View? = findText(sheet.window!!.decorView, "保存图片")
        while (save != null && !save.isClickable) save = save.parent as? View
        save!!.performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    private fun findText(view: View, text: String): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findText(g.getChildAt(it), text) }.firstOrNull() }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
