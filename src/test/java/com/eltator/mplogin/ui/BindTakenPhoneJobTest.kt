package com.eltator.mplogin.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.Users
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.DBProvider
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mplogin.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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

/**
 * Binding a phone that another account holds (the account screen's phone binding): the server asks first, and the app
 * shows that account. When it keeps another sign-in, the tips page (BindSnsTipsActivity) lets the user move the number
 * here; when the number is its only way in, the error page (BindSnsErrorActivity) says so and closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BindTakenPhoneJobTest.App::class, instrumentedPackages = ["com.umeng.analytics", "com.umeng.commonsdk"])
class BindTakenPhoneJobTest {

    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
    }

    companion object {
        private const val PHONE = "13800000002"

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
        com.eltator.mpui.mpimageloader.MPImageLoader.initialize(RuntimeEnvironment.getApplication())
        DbContextHolder.setProvider(DBProvider())
        // the code is asked for, and checked, at most once in 3 s, kept process-wide: each test is a new start
        com.umeng.apm.monitor.DefaultPrefsStore.a().b(com.umeng.apm.monitor.DefaultPrefsStore.b.I, 0L)
        com.umeng.apm.monitor.DefaultPrefsStore.a().b(com.umeng.apm.monitor.DefaultPrefsStore.b.z, 0L)
    }

    /** The signed-in user types [PHONE] and the server's code: answers the confirm page the app opens. */
    private fun bindTakenPhone(): android.content.Intent {
        val bind = Robolectric.buildActivity(BindPhoneSnsActivity::class.java).setup().get()
        bind.findViewById<EditText>(R.id.account_login_input_phone_et).setText(PHONE)
        assertTrue(EditorJobs.onScreen(bind.window.decorView, bind.findViewById(R.id.account_login_input_phone_et), bind.findViewById(R.id.v_text)))
        bind.findViewById<View>(R.id.account_safe_getcode_btn).performClick()
        waitFor { shadowOf(bind).peekNextStartedActivityForResult() != null }
        val verify = Robolectric.buildActivity(BindPhoneSnsVerifyCodeActivity::class.java,
            shadowOf(bind).nextStartedActivityForResult.intent).setup().get()
        verify.findViewById<EditText>(R.id.bindphone_input_verifycode_et).setText(Users.issuedCode(PHONE))
        verify.findViewById<View>(R.id.account_safe_verifycode_btn).performClick()
        waitFor { shadowOf(verify).peekNextStartedActivityForResult() != null }
        return shadowOf(verify).nextStartedActivityForResult.intent
    }

    @Test
    fun aNumberOfAWeChatAccountMovesHereOnceConfirmed() {
        val bob = EditorJobs.signIn("bob")
        call("go/user/sms-code", JSONObject().fluentPut("phone_num", PHONE))
        call("go/user/sns/bind", JSONObject(bob).fluentPut("sns_type", 5).fluentPut("sns_id", PHONE)
            .fluentPut("verification_code", Users.issuedCode(PHONE)))
        val ann = EditorJobs.signIn("ann")

        val intent = bindTakenPhone()
        assertEquals(BindSnsTipsActivity::class.java.name, intent.component!!.className)
        val tips = Robolectric.buildActivity(BindSnsTipsActivity::class.java, intent).setup().get()
        assertEquals("bob", tips.findViewById<TextView>(R.id.bind_tips_name_tv).text.toString())
        tips.findViewById<View>(R.id.continueActionBtn).performClick()
        waitFor { tips.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(tips).resultCode)
        assertEquals(PHONE, BackendStub.store.table("users").get(ann.getString("user_id")).getString("phone_num"))
        assertEquals(null, BackendStub.store.table("users").get(bob.getString("user_id")).getString("phone_num"))
    }

    @Test
    fun theOnlySignInOfAnotherAccountStaysThere() {
        call("go/user/sms-code", JSONObject().fluentPut("phone_num", PHONE))
        val carl = call("user/phonelogin", JSONObject().fluentPut("phone_num", PHONE).fluentPut("nickname", "carl")
            .fluentPut("verification_code", Users.issuedCode(PHONE))).getJSONObject("data")
        val ann = EditorJobs.signIn("ann")

        val intent = bindTakenPhone()
        assertEquals(BindSnsErrorActivity::class.java.name, intent.component!!.className)
        val error = Robolectric.buildActivity(BindSnsErrorActivity::class.java, intent).setup().get()
        assertEquals("carl", error.findViewById<TextView>(R.id.bind_tips_name_tv).text.toString())
        error.findViewById<View>(R.id.continueActionBtn).performClick()

        assertTrue(error.isFinishing)
        assertTrue(shadowOf(error).resultIntent.getBooleanExtra("showexit", false))
        assertEquals(null, BackendStub.store.table("users").get(ann.getString("user_id")).getString("phone_num"))
        assertEquals(PHONE, BackendStub.store.table("users").get(carl.getString("user_id")).getString("phone_num"))
    }
}
