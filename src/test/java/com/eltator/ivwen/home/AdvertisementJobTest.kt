package com.eltator.ivwen.home

import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.view.AdvertisementWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An ad's landing page (/browser/advertise) opens the address the ad card gives it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AdvertisementJobTest {

    @Test
    fun theLandingPageLoadsTheAdsAddress() {
        EditorJobs.registerRoutes()
        val url = "http://127.0.0.1:9/landing.html"
        val intent = EditorJobs.startByRoute("/browser/advertise") { it.withString("url", url) }
        val page = Robolectric.buildActivity(AdvertisementActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(page.findViewById<AdvertisementWebView>(R.id.webview).webView).lastLoadedUrl)
    }
}
