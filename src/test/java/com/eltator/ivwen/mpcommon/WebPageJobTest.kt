package com.eltator.ivwen.mpcommon

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.backendstub.BackendStub
import com.facebook.drawee.backends.pipeline.Fresco
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.mpcollege.CollegeTestApplication
import com.eltator.ivwen.old.R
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

/** The web page job: /browser/general opens a page of the server in the app's web screen, whose bridge takes the page's calls. */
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

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
