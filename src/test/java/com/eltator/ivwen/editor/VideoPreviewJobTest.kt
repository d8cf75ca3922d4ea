package com.eltator.ivwen.editor

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.eltator.mpui.gsyvideo.MPBaseVideoPlayer
import com.eltator.mpui.webview.MPWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The video preview job (/edit/preview/video, as the JS bridge opens it): a video plays in the app's player; back closes
 * it. The music page (/web/music) opens full screen on the address it is given.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class VideoPreviewJobTest {

    @Test
    fun aVideoPlaysInThePlayer() {
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/edit/preview/video") {
            it.withString("url", "https://video.example/spring.mp4").withBoolean("is_youku", false)
        }
        val screen = Robolectric.buildActivity(VideoPreviewActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<MPBaseVideoPlayer>(R.id.player).visibility)
        assertEquals(View.GONE, screen.findViewById<MPWebView>(R.id.webview).visibility)
        // on a phone's screen the player takes the page under the back button, and both have size
        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.player), screen.findViewById(R.id.button_back_iv_text)))

        screen.findViewById<View>(R.id.button_back_iv_text).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theMusicPageOpensFullScreenOnItsAddress() {
        EditorJobs.registerRoutes()
        // As the web pages' "gotoMusicPlayPage" call opens it.
        val url = "https://music.example/play?id=7"
        val intent = EditorJobs.startByRoute("/web/music") { it.withString("url", url) }
        val screen = Robolectric.buildActivity(FullScreenWebViewActivity::class.java, intent).setup().get()
        assertTrue(shadowOf(findWebView(screen.findViewById(R.id.webview))).lastLoadedUrl.startsWith(url))
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
