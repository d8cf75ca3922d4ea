package com.eltator.ivwen.home

import android.app.Activity
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.share.logic.ShareManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Binding WeChat (WxBindActivity): the page waits for WeChat's sign-in answer (WeChat and its user info server are
 * outside services); when WeChat answers an error the page closes and tells its caller code -1.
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
}
