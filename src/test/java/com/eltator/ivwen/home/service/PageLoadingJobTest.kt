package com.eltator.ivwen.home.service

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.RouterBridgeHandler
import com.eltator.ivwen.mpcommon.WebActivity
import com.eltator.ivwen.mpcommon.WebContainerBridgeTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * A web page's loading indicator: the page's "showLoading" call (/js/showLoading) puts the app's loading HUD
 * (/service/huder) with the page's title over the screen, and its "hideLoading" call takes it away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class PageLoadingJobTest {

    @Test
    fun thePageShowsAndHidesTheLoadingHud() {
        EditorJobs.registerRoutes()
        Robolectric.buildActivity(WebActivity::class.java,
            EditorJobs.startByRoute("/browser/inner") { it.withString("url", "http://127.0.0.1:9/form.html") }).setup()
        val page = WebContainerBridgeTest.RecordingPlugin()

        RouterBridgeHandler().handler(page, """{"action":"showLoading","params":{"title":"正在提交…"}}""") { }
        ShadowLooper.idleMainLooper()
        val hud = ShadowDialog.getLatestDialog()
        assertTrue(hud.isShowing)
        assertEquals(listOf("正在提交…"), texts(hud.window!!.decorView))

        RouterBridgeHandler().handler(page, """{"action":"hideLoading","params":{}}""") { }
        ShadowLooper.idleMainLooper()
        assertFalse(hud.isShowing)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
