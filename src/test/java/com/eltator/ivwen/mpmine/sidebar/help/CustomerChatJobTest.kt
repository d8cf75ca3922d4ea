package com.eltator.ivwen.mpmine.sidebar.help

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.StartEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.RouterBridgeHandler
import com.eltator.ivwen.mpcommon.WebActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.AppService
import com.umeng.apm.monitor.GlobalKvStore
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

/**
 * The online customer service (/chat/customer): the help link (meipian://ntalker/help, which the app's path
 * replacement sends to /chat/customer) opens the chat page at the address the server's config gives, and a link the
 * chat page hands the app (its "gotoWebPage" call) opens in the inner browser (/browser/inner).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CustomerChatJobTest {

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
            GlobalKvStore.a("online_customer_service", "")
            BackendStub.stop()
        }
    }

    private fun openChat(): CustomerChatActivity {
        EditorJobs.registerRoutes()
        StartEndpoints.putConfig("online_customer_service", JSONObject().fluentPut("main_base_url", base + "kf/chat?sys=mp"))
        AppService.helper.fetchConfigItems()
        EditorJobs.waitFor { GlobalKvStore.a("online_customer_service")!!.contains("kf/chat") }
        RouterWrapper.buildPostcard("meipian://ntalker/help")!!.navigation(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CustomerChatActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CustomerChatActivity::class.java, intent).setup().get()
    }

    @Test
    fun theHelpLinkOpensTheChatAtTheConfiguredAddress() {
        val chat = openChat()
        assertEquals("在线客服", chat.findViewById<TextView>(R.id.tv_title).text.toString())
        val loaded = shadowOf(findWebView(chat.findViewById(R.id.webview))).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(base + "kf/chat?sys=mp&businessParam=appVersion:1.0,"))
    }

    @Test
    fun aLinkOfTheChatPageOpensInTheInnerBrowser() {
        val chat = openChat()
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        RouterBridgeHandler().handler(chat.customerServicePlugin!!, """{"action":"gotoWebPage","params":{"url":"${base}kf/order?id=7"}}""") { }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val browser = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

        assertEquals(base + "kf/order?id=7", shadowOf(findWebView(browser.findViewById(com.eltator.ivwen.old.R.id.webview))).lastLoadedUrl)
        assertEquals(View.VISIBLE, browser.findViewById<View>(com.eltator.ivwen.old.R.id.rl_web_contorl).visibility)
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView((view as ViewGroup).getChildAt(it)) }.getOrNull() }.first()
}
