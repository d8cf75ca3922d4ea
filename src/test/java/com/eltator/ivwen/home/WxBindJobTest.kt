package com.eltator.ivwen.home

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.RouterBridgeHandler
import com.eltator.ivwen.mpcommon.WebContainerBridgeTest
import com.eltator.ivwen.share.logic.ShareManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
 * Binding WeChat (WxBindActivity): the page waits for WeChat's sign-in answer (WeChat and its user info server are
 * outside services); when WeChat answers an error the page closes and tells its caller code -1. A web page asks for it
 * with "openBindWeChat"; WeChat is not installed here, so the app says to install it first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class WxBindJobTest {

    @Test
    fun aFailedWeChatSignInClosesThePageWithCodeMinusOne() {
        val page = Robolectric.buildActivity(WxBindActivity::class.java).setup().get()

        ShareManager.getInstance().getWxLoginListener()!!.onError(-4)

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(-1, shadowOf(page).resultIntent.getIntExtra("code", 0))
    }

    @Test
    fun aPageAskingToBindWeChatIsToldToInstallWeChat() {
        EditorJobs.registerRoutes()
        ActivityStack.init(RuntimeEnvironment.getApplication(), null)
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        RouterBridgeHandler().handler(WebContainerBridgeTest.RecordingPlugin(), """{"action":"openBindWeChat","params":{}}""", null)
        ShadowLooper.idleMainLooper()

        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
