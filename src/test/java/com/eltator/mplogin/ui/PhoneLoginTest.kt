package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.Users
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.DBProvider
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mplogin.R
import com.umeng.apm.monitor.bct
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/**
 * The phone login as the login screen starts it (PhoneLoginActivity, then VerificationCodeActivity) against the
 * stand-in server: the code the server sent signs the user in; a wrong code leaves the user a guest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PhoneLoginTest.App::class,
    // the analytics SDK's classes carry no stack maps: instrumented, they get them
    instrumentedPackages = ["com.umeng.analytics", "com.umeng.commonsdk"])
class PhoneLoginTest {

    /** The app's base Application with its real REST client (MyApplication does not compile yet). */
    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
    }

    companion object {
        private const val PHONE = "13800000001"

        @BeforeClass
        @JvmStatic
        fun start() {
            BackendStub.start()
            com.umeng.apm.monitor.XlogManager.isInit = true
            com.tencent.mars.xlog.Log.setLogImp(com.tencent.mars.xlog.Xlog())
        }

        @AfterClass
        @JvmStatic
        fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        BackendStub.reset()
        StoreManager.initialize(RuntimeEnvironment.getApplication())
        DbContextHolder.setProvider(DBProvider())
        bct.a().d("1000")
        bct.a().e("guest")
        // the app asks for a code at most once in 3 s (LoginAuthService.getSmsCode); each test is a new start
        com.umeng.apm.monitor.bda.a().b(com.umeng.apm.monitor.bda.b.I, 0L)
    }

    private fun waitUntil(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Types the phone number and asks for a code; answers the code screen's intent. */
    private fun askForCode(): Intent {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity::class.java)
            .putExtra("loginType", PhoneLoginActivity.PHONE_LOGIN_TYPE)
            .putExtra("growthData", "")
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.account_login_input_phone_et).setText(PHONE)
        login.findViewById<View>(R.id.account_safe_getcode_btn).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivityForResult() != null }
        val next = shadowOf(login).nextStartedActivityForResult
        assertNotNull("the code screen opens once the server sent a code", next)
        assertEquals(VerificationCodeActivity::class.java.name, next.intent.component!!.className)
        return next.intent
    }

    private fun enterCode(codeScreen: Intent, code: String): Activity {
        val verify = Robolectric.buildActivity(VerificationCodeActivity::class.java, codeScreen).setup().get()
        verify.findViewById<EditText>(R.id.bindphone_input_verifycode_et).setText(code)
        verify.findViewById<View>(R.id.account_safe_verifycode_btn).performClick()
        return verify
    }

    @Test
    fun theCodeFromTheServerSignsTheUserIn() {
        val codeScreen = askForCode()
        val code = Users.issuedCode(PHONE)

        val verify = enterCode(codeScreen, code)
        waitUntil { verify.isFinishing }

        assertTrue(verify.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)
        assertFalse("1000" == bct.a().i())
        assertEquals(PHONE, BackendStub.store.table("users").get(bct.a().i()).getString("phone_num"))
    }

    @Test
    fun aWrongCodeLeavesTheUserAGuest() {
        val codeScreen = askForCode()
        val wrong = if (Users.issuedCode(PHONE) == "000000") "111111" else "000000"

        val verify = enterCode(codeScreen, wrong)
        waitUntil { verify.findViewById<View>(R.id.account_safe_verifycode_btn).isEnabled }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()

        assertFalse(verify.isFinishing)
        assertEquals("1000", bct.a().i())
    }
}
