package com.eltator.mpfoundation.net

import com.eltator.ivwen.storage.StoreManager
import com.umeng.apm.monitor.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The text shown for a server error code: the server's own text, else a fallback by code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorToastTest {

    @Before
    fun setUp() {
        StoreManager.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun serverTextFirstThenSilentCodesThenNetworkFallback() {
        ConfigStore.a().b().put(4101, "文章不存在")

        assertEquals("文章不存在", ErrorToast.getErrorMessage(4101))
        // Codes that showErrorCode keeps silent still get a text here.
        assertEquals("操作失败", ErrorToast.getErrorMessage(3004))
        assertEquals("操作失败", ErrorToast.getErrorMessage(3022))
        assertEquals("网络断开，请检查后重试", ErrorToast.getErrorMessage(9999))
    }
}
