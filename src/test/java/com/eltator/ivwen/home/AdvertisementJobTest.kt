package com.eltator.ivwen.home

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.eltator.ivwen.app.ShareProvider
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.view.AdvertisementWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** An ad's landing page (/browser/advertise) opens the address the ad card gives it; its 分享 opens the share sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AdvertisementJobTest {

    @Test
    fun theLandingPageLoadsTheAdsAddressAndItsShareOpensTheSheet() {
        EditorJobs.registerRoutes()
        val url = "http://127.0.0.1:9/landing.html"
        val intent = EditorJobs.startByRoute("/browser/advertise") { it.withString("url", url) }
        val page = Robolectric.buildActivity(AdvertisementActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(page.findViewById<AdvertisementWebView>(R.id.webview).webView).lastLoadedUrl)

        ShareManager.getInstance().init(page.application, ShareProvider()) // as the app's start does (MPServiceModuleApp)
        page.findViewById<TextView>(R.id.bt_web_share).apply { assertEquals("分享", text.toString()) }.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue((page.supportFragmentManager.findFragmentByTag("advertisement") as DialogFragment).dialog!!.isShowing)
    }
}
