package com.eltator.ivwen.mpcredit

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.collection.home.discover.binder.CollectionDisHeaderBinder
import com.umeng.apm.monitor.DisHeaderItem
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

/** The topic tab's "优质创作者" button opens the creators' honour page (/credit/center/collection_trend) for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CollectionTrendJobTest {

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
    fun topCreatorsButtonOpensTheHonourPage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann").getString("user_id")
        val app = RuntimeEnvironment.getApplication()
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        val binder = CollectionDisHeaderBinder()
        val holder = binder.onCreateViewHolder(app, FrameLayout(app))
        binder.onBindViewHolder(holder, DisHeaderItem(""))
        holder.btnTopAuthor.performClick()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CollectionTrendActivity::class.java.name, intent.component!!.className)
        val url = intent.getStringExtra("url")!!
        assertTrue(url, url.contains("/raise/week-report/honor?user_id=$me"))
        val page = Robolectric.buildActivity(CollectionTrendActivity::class.java, intent).setup().get()
        assertTrue(shadowOf(findWebView(page.explorer.view)).lastLoadedUrl.contains("/raise/week-report/honor"))
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
