package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.DefaultExplorerView
import com.eltator.ivwen.explorer.ExplorerBridge
import com.eltator.ivwen.explorer.ExplorerConfig
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.explorer.PluginEntry
import com.eltator.ivwen.explorer.RouterBridgeHandler
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.storage.StoreManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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

/**
 * The web container (explorer over the platform WebView, with its plugins) loading a page of the
 * stand-in server, and page-to-app bridge messages going through RouterBridgeHandler and ARouter
 * to the "/js/{action}" handlers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebContainerBridgeTest {

    /** The host side of the page: records what the explorer reports. */
    class RecordingPlugin : BridgeCompatPlugin() {
        val messages = mutableListOf<String>()
        override fun onMessage(id: String, data: Any?): Any? {
            messages.add(id)
            return null
        }
    }

    private lateinit var activity: Activity
    private val plugin = RecordingPlugin()
    private val hostMessages = mutableListOf<String>()

    companion object {
        private lateinit var base: String

        @BeforeClass
        @JvmStatic
        fun startServer() {
            base = BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            BackendStub.stop()
        }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        // ARouter compares the app's versionName at init; the test manifest has none.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        ActivityStack.init(app, null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun openExplorer(): DefaultExplorerView {
        val config = ExplorerConfig()
        config.parseWithoutConfigFile(activity)
        val entries = config.pluginEntries
        entries.add(PluginEntry("TestPlugin", plugin))
        val explorer = DefaultExplorerView(DefaultExplorerView.createEngine(activity, config.preferences))
        explorer.init(object : ExplorerBridge(activity) {
            override fun onMessage(id: String, data: Any?): Any? {
                hostMessages.add(id)
                return null
            }
        }, entries, config.preferences)
        return explorer
    }

    @Test
    fun pageOfTheStandInServerLoadsAndABridgeCallReachesItsHandler() {
        val explorer = openExplorer()
        val url = base + "clientp/help"
        explorer.loadUrlIntoView(url, false, null)

        val webView = explorer.view as WebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertTrue(plugin.messages.contains("onPageFinished"))
        assertTrue(hostMessages.contains("onPageFinished"))

        val replies = mutableListOf<String>()
        val bridge = RouterBridgeHandler()
        bridge.handler(plugin, """{"action":"setStorage","params":{"draft":{"title":"春游"}}}""") { replies.add(it) }
        bridge.handler(plugin, """{"action":"getStorage","params":{"keys":["draft"]}}""") { replies.add(it) }

        assertEquals(1000, JSON.parseObject(replies[0]).getIntValue("code"))
        assertEquals("春游", JSON.parseObject(replies[1]).getJSONObject("draft").getString("title"))
    }

    @Test
    fun checkJsApiTellsWhichActionsTheAppHandles() {
        val replies = mutableListOf<String>()
        RouterBridgeHandler().handler(plugin, """{"action":"checkJsApi","params":{"apis":["getStorage","nosuchaction"]}}""") { replies.add(it) }

        val answer = JSON.parseObject(replies.single())
        assertTrue(answer.getBooleanValue("getStorage"))
        assertFalse(answer.getBooleanValue("nosuchaction"))
    }

    @Test
    fun anUnknownActionGetsNoReply() {
        val replies = mutableListOf<String>()
        RouterBridgeHandler().handler(plugin, """{"action":"nosuchaction","params":{}}""") { replies.add(it) }
        assertTrue(replies.isEmpty())
    }

    @Test
    fun aFailedLoadShowsTheErrorViewAndItsTapRetriesTheFailingUrl() {
        val explorer = openExplorer()
        val frame = ObservableWebViewNew(activity)
        var retried: String? = null
        frame.injectExplorerView(explorer).setOnErrorListener { _, _, failingUrl -> retried = failingUrl }

        frame.onReceivedError(-2, "net::ERR_CONNECTION_REFUSED", base + "clientp/ranking")
        assertTrue(frame.isErrorShown)
        // the error view is the frame's topmost child
        frame.getChildAt(frame.childCount - 1).performClick()

        assertEquals(base + "clientp/ranking", retried)
        assertFalse(frame.isErrorShown)
    }

    @Test
    fun exitCurrentPageClosesOnlyTheTopScreen() {
        val top = Robolectric.buildActivity(Activity::class.java).setup().get()
        RouterBridgeHandler().handler(plugin, """{"action":"exitCurrentPage","params":{"animation":false}}""", null)

        assertTrue(top.isFinishing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRewardVideoThatNoVendorFillsEndsInTheNoVideoToastAndNoReward() {
        val replies = mutableListOf<String>()
        RouterBridgeHandler().handler(plugin, """{"action":"rewardVideoAD","params":{"display_page_type":3,"activity_id":"a1"}}""") { replies.add(it) }
        ShadowLooper.idleMainLooper()

        assertEquals("暂时没有视频，请稍后再来吧", ShadowToast.getTextOfLatestToast())
        assertTrue(replies.isEmpty())
    }
}
