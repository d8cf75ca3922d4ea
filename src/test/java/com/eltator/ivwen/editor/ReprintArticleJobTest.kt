package com.eltator.ivwen.editor

import android.view.View
import android.widget.EditText
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.EditorEndpoints
import com.eltator.mpfoundation.net.MPApiThrowable
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The reprint job (/article/export/outer): an outside article's link is sent to the server; the stand-in reads no
 * outside page, so it refuses it and the page stays open with the app's text for that answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ReprintArticleJobTest {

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
    fun anOutsideLinkIsSentToTheServer() {
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val page = Robolectric.buildActivity(ReprintArticleActivity::class.java,
            EditorJobs.startByRoute("/article/export/outer")).setup().get()
        page.findViewById<EditText>(R.id.reprint_link_et).setText("https://www.example.com/spring")
        assertTrue(EditorJobs.onScreen(page.window.decorView, page.findViewById(R.id.reprint_link_et),
            page.findViewById(R.id.right_layout), page.findViewById(R.id.left_click_layout)))
        page.findViewById<View>(R.id.right_layout).performClick()
        // The app shows its own text for the server's code (no text of its own for 9001: the fallback).
        val shown = MPApiThrowable(EditorEndpoints.LINK_NOT_READABLE).message
        EditorJobs.waitFor { ShadowToast.getTextOfLatestToast() == shown }
        assertFalse(page.isFinishing)
    }
}
