package com.eltator.ivwen.home.festival

import android.content.Intent
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.backendstub.StartEndpoints
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.home.MainTabActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.page.CollectionDetailActivity
import com.eltator.ivwen.home.ui.PlusPromptView
import com.eltator.ivwen.service.AppService
import com.umeng.apm.monitor.ConfigStore
import org.junit.After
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The festival popup over the "+" of the main screen: the creation entry's popup that the start's config
 * (go/config/items, creation_enter_popup_info) turns on shows its picture over the feed, and a tap opens its link.
 */
@RunWith(RobolectricTestRunner::class)
class FestivalPopupJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @After fun tearDown() {
        ActivityStack.setAgreed(RuntimeEnvironment.getApplication(), false)
        StartEndpoints.putConfig("creation_enter_popup_info", JSONObject().fluentPut("display_status", 0))
        AppService.fetchConfigItems()
        EditorJobs.waitFor { ConfigStore.a().n("support_newyear_display") == 0 }
    }

    @Test
    fun theConfiguredPopupShowsOverTheFeedAndOpensItsLink() {
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        EditorJobs.signIn("walker")
        val topic = CollectionEndpoints.putChannelTopic(1, "新年快乐", "写下新年的愿望")
        StartEndpoints.putConfig("creation_enter_popup_info", JSONObject().fluentPut("display_status", 1)
            .fluentPut("resource_type", 2).fluentPut("resource_url", BackendStub.baseUrl() + "festival.gif")
            .fluentPut("uri", "meipian://collection/detail?collection_id=" + topic.getString("id")))
        AppService.fetchConfigItems() // what the app's launch (AppService.onAppLaunch) fetches
        EditorJobs.waitFor { ConfigStore.a().n("support_newyear_display") == 1 }

        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        while (shadowOf(app).nextStartedActivity != null) Unit

        val popup = main.findViewById<ViewGroup>(R.id.promptRoot).getChildAt(0) as PlusPromptView
        assertTrue(EditorJobs.onScreen(main.window.decorView, popup))
        popup.performClick()
        assertEquals(CollectionDetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals(false, popup.isShown)
    }
}
