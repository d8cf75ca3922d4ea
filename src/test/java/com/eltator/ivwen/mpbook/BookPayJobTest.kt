package com.eltator.ivwen.mpbook

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.gallery.ImageSelectActivity
import com.eltator.gallery.model.ImageModel
import com.eltator.ivwen.editor.BrowseOtherActivity
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.mpcommon.PageBridge
import com.facebook.drawee.backends.pipeline.Fresco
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
import java.io.File

/**
 * An article page's "bookbuy" call opens the print shop's goods page (/mpbook/shop/goods) on the address it names; the
 * book shop page's pick call goes through the media picker (/tools/pickMedia), and the pick comes back to the page.
 */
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

    @Test
    fun theShopsPickCallOpensThePickerAndHandsThePickBackToThePage() {
        EditorJobs.registerRoutes()
        val app = RuntimeEnvironment.getApplication()
        Fresco.initialize(app)
        val url = BackendStub.baseUrl() + "clientp/bookshop"
        val shop = Robolectric.buildActivity(MeipianBookShopActivity::class.java,
            EditorJobs.startByRoute("/mpbook/shop") { it.withString("url", url) }).setup().get()
        val webView = findWebView(shop.findViewById(android.R.id.content))
        shadowOf(webView).webViewClient.onPageFinished(webView, url)

        PageBridge.send(webView, "cb_pick", "chooseImages", """{"count":2}""")
        val picker = shadowOf(shop).nextStartedActivityForResult
        assertEquals(ImageSelectActivity::class.java.name, picker.intent.component!!.className)
        // the picker imports the user's pick and closes
        val photo = File(app.cacheDir, "book.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        var imported = false
        ImageModel.getInstance().addImages(listOf(photo.path), object : ImageModel.ImageLoadCallback {
            override fun onComplete() { imported = true }
            override fun onProgress(progress: Int) {}
        })
        waitFor { imported }
        shadowOf(shop).receiveResult(picker.intent, Activity.RESULT_OK, null)

        waitFor { shadowOf(webView).lastLoadedUrl.contains("cb_pick") }
        // the page's callback (the bridge's script, its escapes taken out) gets the picked image
        val reply = shadowOf(webView).lastLoadedUrl.replace("\\", "")
        assertTrue(reply.contains(""""code":1000"""))
        assertTrue(reply.contains(""""path":"mp:image_select${ImageModel.getInstance().selectedImages.last().path}""""))
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
