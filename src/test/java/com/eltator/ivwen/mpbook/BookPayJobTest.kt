package com.eltator.ivwen.mpbook

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.BrowseOtherActivity
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.JsBridgePlugin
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

/** An article page's "bookbuy" call opens the print shop's goods page (/mpbook/shop/goods) on the address it names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class BookPayJobTest {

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
    fun articlePagesBookCallOpensTheGoodsPage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mask = call("article/publish", JSONObject(EditorJobs.signIn("ann")).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("bob")
        val article = Robolectric.buildActivity(BrowseOtherActivity::class.java,
            EditorJobs.startByRoute("/article/detail") { it.withString("mask_id", mask) }).setup().get()
        waitFor { article.findViewById<TextView>(com.eltator.ivwen.editor.R.id.ui_mvvm_actionbar_area_userinfo_txt).text.toString() == "ann" }

        val shop = BackendStub.baseUrl() + "clientp/print/goods"
        val page = shadowOf(findWebView(article.findViewById(android.R.id.content))).getJavascriptInterface("android")
        (page as JsBridgePlugin.JsBridgeInterface).bookbuy(shop, mask)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BookPayActivity::class.java.name, intent.component!!.className)
        assertEquals(mask, intent.getStringExtra("article_id"))
        val goods = Robolectric.buildActivity(BookPayActivity::class.java, intent).setup().get()
        assertTrue(shadowOf(findWebView(goods.findViewById(android.R.id.content))).lastLoadedUrl.startsWith(shop))
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
