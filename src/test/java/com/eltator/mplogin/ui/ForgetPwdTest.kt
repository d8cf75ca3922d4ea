package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.Users
import com.eltator.ivwen.app.DBProvider
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mplogin.R
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mpnotice.NoticeJobs
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.DefaultPrefsStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The forgotten password (ForgetPwdActivity, then VerificationCodeActivity and PhonePwdSetActivity) against the
 * stand-in server: the code sent to the account's phone lets the user set a new password, which signs them in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PhoneLoginTest.App::class, instrumentedPackages = ["com.umeng.analytics", "com.umeng.commonsdk"])
class ForgetPwdTest {

    companion object {
        private const val PHONE = "13800000002"

        @BeforeClass
        @JvmStatic
        fun start() = NoticeJobs.startServer()

        @AfterClass
        @JvmStatic
        fun stop() = BackendStub.stop()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun theCodeSentToThePhoneSetsANewPasswordAndSignsIn() {
        BackendStub.reset()
        StoreManager.initialize(RuntimeEnvironment.getApplication())
        DbContextHolder.setProvider(DBProvider())
        bct.a().d("1000")
        bct.a().e("guest")
        DefaultPrefsStore.a().b(DefaultPrefsStore.b.I, 0L)
        NoticeJobs.post("go/user/sms-code", JSONObject().fluentPut("phone_num", PHONE))
        val owner = NoticeJobs.post("user/phonelogin", JSONObject().fluentPut("phone_num", PHONE)
            .fluentPut("verification_code", Users.issuedCode(PHONE))).getJSONObject("data").getString("user_id")

        val forget = Robolectric.buildActivity(ForgetPwdActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity::class.java)).setup().get()
        forget.findViewById<EditText>(R.id.account_login_input_phone_et).setText(PHONE)
        forget.findViewById<View>(R.id.account_safe_getcode_btn).performClick()
        waitUntil { shadowOf(forget).peekNextStartedActivityForResult() != null }
        val verify = Robolectric.buildActivity(VerificationCodeActivity::class.java,
            shadowOf(forget).nextStartedActivityForResult.intent).setup().get()
        verify.findViewById<EditText>(R.id.bindphone_input_verifycode_et).setText(Users.issuedCode(PHONE))
        verify.findViewById<View>(R.id.account_safe_verifycode_btn).performClick()
        waitUntil { shadowOf(verify).peekNextStartedActivityForResult() != null }

        val setPwd = Robolectric.buildActivity(PhonePwdSetActivity::class.java,
            shadowOf(verify).nextStartedActivityForResult.intent).setup().get()
        setPwd.findViewById<EditText>(R.id.account_login_input_phone_et).setText("abc12345")
        setPwd.findViewById<View>(R.id.account_setpwd_btn).performClick()
        waitUntil { setPwd.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(setPwd).resultCode)
        assertEquals(LoginAuthService.transPassword("abc12345"), BackendStub.store.table("users").get(owner).getString("password"))
        assertEquals(owner, bct.a().i())
    }
}
