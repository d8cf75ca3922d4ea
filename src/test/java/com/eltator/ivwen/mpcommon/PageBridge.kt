package com.eltator.ivwen.mpcommon

import android.app.Application
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityStack
import com.facebook.drawee.backends.pipeline.Fresco
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** A page of the server on the app's web screen, calling the app through its bridge script, for the /js/ job tests. */
object PageBridge {

    /** Opens /browser/general on [url] and lets the page finish loading. */
    fun open(app: Application, url: String): HotItemsWebViewActivity {
        Fresco.initialize(app)
        ActivityStack.init(app, null)
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        ARouter.getInstance().build("/browser/general").withString("url", url).navigation(app)
        return Robolectric.buildActivity(HotItemsWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The page calls [action] as its bridge script does: it signals its queue, then hands over the queue's one message. */
    fun send(webView: WebView, id: String, action: String, params: String) {
        val message = JSONObject().fluentPut("handlerName", "mpWebBridge").fluentPut("callbackId", id)
            .fluentPut("data", """{"action":"$action","params":$params}""")
        val client = shadowOf(webView).webViewClient
        client.shouldOverrideUrlLoading(webView, "wvjbscheme://__QUEUE_MESSAGE__/")
        client.shouldOverrideUrlLoading(webView, "wvjbscheme://return/_fetchQueue/" +
            URLEncoder.encode(JSONArray().fluentAdd(message).toJSONString(), "UTF-8"))
    }
}
