package com.umeng.apm.monitor

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.eltator.ivwen.storage.StoreManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The account state that screens read through AccountSpUtils.getInstance() follows what the login
 * service stores from a login answer (through bct, as LoginAuthService.updateAccountData does) and
 * what a logout writes back (MPUserService: the guest id "1000" and token "guest").
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountLoginStateTest {

    @Before
    fun initStore() {
        StoreManager.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun loginAnswerIsReadBackAndLogoutReturnsToGuest() {
        // a login answer: user 4242, token, phone bound, member_status 2 (a member)
        bct.a().d("4242")
        bct.a().e("tok-4242")
        bct.a().m("13800000000")
        bct.a().g(2)

        val account = AccountSpUtils.getInstance()
        assertFalse(account.z())
        assertEquals("4242", account.i())
        assertEquals("tok-4242", account.getToken())
        assertTrue(account.isBindPhone())
        assertTrue(account.isVip())

        // an expired member (member_status 1) is no VIP
        bct.a().g(1)
        assertFalse(account.isVip())

        // logout
        bct.a().d("1000")
        bct.a().e("guest")
        assertTrue(account.isGuest())
        assertEquals("1000", account.userID)
    }
}
