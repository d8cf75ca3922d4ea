/*
 * Shows a looping preview of one video, whose address comes from the "url" extra, in one of two
 * modes chosen by the "is_youku" extra. In web mode the web view loads a fixed player page on the
 * stored domain, and VideoPreviewWebViewClient then hands the video address to that page by
 * calling renderYouku once the page has loaded. Otherwise the native player view is set up through
 * VideoOptionBuilder and started at once, with on-screen controls hidden. onPause and onResume
 * pause and resume the native player, and onDestroy releases all GSY players and destroys the web
 * view. Several lifecycle overrides wrap their superclass call in ActivityAgent.onTrace start and
 * end calls.
 */
package com.eltator.ivwen.editor

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.mpui.gsyvideo.MPBaseVideoPlayer
import com.eltator.mpui.gsyvideo.VideoOptionBuilder
import com.eltator.mpui.webview.MPWebView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.ConfigSpUtils
import java.io.File

open class VideoPreviewActivity : AbstractBaseActivity(), View.OnClickListener {
    /**
     * Built when the activity object is constructed, so the domain is read from ConfigSpUtils once
     * per instance; a domain stored later is not seen by an activity that already exists.
     */
    private val playerUrl: String = "https://" + ConfigSpUtils.getInstance().storedDomain + "/app/youku-player.htm"
    /**
     * Stays empty until onCreate reads the "url" extra, and stays empty if that extra is missing;
     * both the web and the native branch read it.
     */
    private var videoUrl = ""
    /**
     * Only the native branch uses this, through setIsTouchWiget; the web page ignores it.
     */
    private var canTouchWidget: Boolean = true

    override fun getContentViewID() = R.layout.editor_activity_video_preview


    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onCreate", true)
        super.onCreate(savedInstanceState)

        findViewById<RelativeLayout>(R.id.button_back_iv_text).setOnClickListener(this)
        videoUrl = intent.getStringExtra("url") ?: ""
        // 默认可以进行滑动
        canTouchWidget = intent.getBooleanExtra("touch_widget",true)
        // The two views share one layout, and exactly one is made visible, so the other mode's
        // view stays in the hierarchy but is hidden.
        if (intent.getBooleanExtra("is_youku", false)) {
            findViewById<MPWebView>(R.id.webview).visibility = View.VISIBLE
            findViewById<MPBaseVideoPlayer>(R.id.player).visibility = View.GONE
            findViewById<MPWebView>(R.id.webview).webChromeClient = WebChromeClient()
            // Without this client the page would load but never receive the video address, because
            // the address is only passed to it in onPageFinished.
            findViewById<MPWebView>(R.id.webview).webViewClient = VideoPreviewWebViewClient()
            val settings = findViewById<MPWebView>(R.id.webview).settings
            settings.javaScriptEnabled = true
            settings.textZoom = 100
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the https player page pull in plain http resources; this setting only
                // exists from API 21, hence the version check.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets the page start playback without a user tap; the version check limits the
                // call to the API levels where this setting exists.
                settings.mediaPlaybackRequiresUserGesture = false
            }
            // The video address is not part of this request; the page gets it later through the
            // injected renderYouku call.
            findViewById<MPWebView>(R.id.webview).loadUrl(playerUrl)
        } else {
            findViewById<MPWebView>(R.id.webview).visibility = View.GONE
            findViewById<MPBaseVideoPlayer>(R.id.player).visibility = View.VISIBLE
            VideoOptionBuilder().apply {
                setUrl(videoUrl)
                setPlayTag("videopreview")
                setPlayPosition(0)
                // Uses the app-wide cache directory from MPApplication, so cached video data
                // outlives this activity.
                setCachePath(File(FileUtils.getCacheDirPath(MPApplication.Companion.getInstance())))
                setAutoFullWithSize(false)
                setReleaseWhenLossAudio(false)
                setShowFullAnimation(false)
                setShowPauseCover(false)
                setNeedShowWifiTip(false)
                setRotateViewAuto(false)
                setRotateWithSystem(false)
                setThumbPlay(false)
                setIsTouchWiget(canTouchWidget)
                setIsTouchWigetFull(false)
                // Together with setCachePath above, this makes the player cache the stream while
                // playing it.
                setCacheWithPlay(true)
                setLooping(true)
            }.build(findViewById<MPBaseVideoPlayer>(R.id.player))
            // These calls run after build, so they act on the player that is already configured.
            findViewById<MPBaseVideoPlayer>(R.id.player).setActivityContext(this)
            findViewById<MPBaseVideoPlayer>(R.id.player).setTopLayoutVisible(View.GONE)
            findViewById<MPBaseVideoPlayer>(R.id.player).setControlsVisible(false)
            findViewById<MPBaseVideoPlayer>(R.id.player).startPlayLogic()
        }
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onCreate", false)
    }

    /**
     * Inner, so it can read videoUrl and look up the web view of the enclosing activity.
     */
    private inner class VideoPreviewWebViewClient : WebViewClient() {
        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
            // Escape the value so it stays inside the JavaScript string literal
            val escapedUrl = videoUrl.replace("\\", "\\\\").replace("'", "\\'")
            // For example, a videoUrl of a'b becomes a\'b, so the page receives
            // renderYouku('a\'b'). onPageFinished can fire more than once for the same view, and
            // each time it does, renderYouku is called again.
            findViewById<MPWebView>(R.id.webview)?.loadUrl("javascript:renderYouku('$escapedUrl')")
        }

        /**
         * Decides from the app's own ApplicationInfo flags whether to continue past a certificate
         * error.
         */
        override fun onReceivedSslError(webView: WebView, handler: SslErrorHandler, error: SslError) {
            (this@VideoPreviewActivity as Context).let { context ->
                val packageName = context.packageName
                val pm = context.packageManager
                try {
                    val info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    // Handle all SSL errors for debug package only
                    if (info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                        handler.proceed()
                    } else {
                        handler.cancel()
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // If the app cannot look up its own package, the load is cancelled, just as it
                    // is for a non-debuggable build.
                    handler.cancel()
                }
            }
        }

        /**
         * Logs every resource URL the page requests, at error level, and does not call the
         * superclass.
         */
        override fun onLoadResource(view: WebView, url: String) {
            Log.e("加载链接",url)
        }
    }

    /**
     * Only the back control is handled; clicks on any other view are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_back_iv_text -> {
                onBackPressed()
            }
            else -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs in both modes; in web mode the player is hidden and was never started.
        findViewById<MPBaseVideoPlayer>(R.id.player).onVideoPause()
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onResume", true)
        super.onResume()
        findViewById<MPBaseVideoPlayer>(R.id.player).onVideoResume()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onResume", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every GSY player instance, not only the one in this activity.
        GSYVideoManager.releaseAllVideos()
        if (findViewById<MPWebView>(R.id.webview) != null) {
            // The web view's child views are removed before the web view itself is destroyed.
            findViewById<MPWebView>(R.id.webview).removeAllViews()
            findViewById<MPWebView>(R.id.webview).destroy()
        }
    }

    /**
     * Returning true makes the base activity hide the action bar for this screen.
     */
    override fun hideActionBar() = true

    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onRestart", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.VideoPreviewActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
