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
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.launchtasks.ArouterTask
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
 * stand-in server: the code the server sent signs the user in; a wrong code leaves the user a guest. Then the
 * screens around it: registering a new number, binding a phone, setting a password and the forced sign-out screen.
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
        // the app asks for a code, and checks one, at most once in 3 s (LoginAuthService.getSmsCode, smsCheck); the
        // times are kept process-wide (an earlier test's check blocks this one's): each test is a new start
        com.umeng.apm.monitor.DefaultPrefsStore.a().b(com.umeng.apm.monitor.DefaultPrefsStore.b.I, 0L)
        com.umeng.apm.monitor.DefaultPrefsStore.a().b(com.umeng.apm.monitor.DefaultPrefsStore.b.z, 0L)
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
        // the button's word (获取验证码) shows on the screen as it opens
        assertTrue(EditorJobs.onScreen(login.window.decorView, login.findViewById(R.id.v_text)))
        login.findViewById<View>(R.id.account_safe_getcode_btn).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivityForResult() != null }
        val next = shadowOf(login).nextStartedActivityForResult
        assertNotNull("the code screen opens once the server sent a code", next)
        assertEquals(VerificationCodeActivity::class.java.name, next.intent.component!!.className)
        return next.intent
    }

    /** ARouter as the launch task sets it up for this test's app (its first init in the process kept an older app). */
    private fun routes() {
        val app = RuntimeEnvironment.getApplication()
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
    }

    /** The screen the app starts next (a route's screen is started once its interceptors let it through). */
    private fun started(): Intent {
        var intent: Intent? = null
        waitUntil { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        assertNotNull("nothing started; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), intent)
        return intent!!
    }

    private fun enterCode(codeScreen: Intent, code: String): Activity {
        val verify = Robolectric.buildActivity(VerificationCodeActivity::class.java, codeScreen).setup().get()
        verify.findViewById<EditText>(R.id.bindphone_input_verifycode_et).setText(code)
        verify.findViewById<View>(R.id.account_safe_verifycode_btn).performClick()
        return verify
    }

    /** A guest's action that needs an account: LoginServiceImpl opens the login entry (/account/mainlogin), whose phone way opens the phone login. */
    @Test
    fun aGuestIsSentThroughTheLoginEntryToPhoneLogin() {
        routes()
        // The app's screen stack, as the app's start registers it (an earlier test's screens are not this test's).
        com.eltator.ivwen.ActivityStack.init(RuntimeEnvironment.getApplication(), null)
        val guest = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(com.eltator.mplogin.service.LoginServiceImpl().checkLoginState(guest))
        val entry = started()
        assertEquals(MainLoginActivity::class.java.name, entry.component!!.className)

        val main = Robolectric.buildActivity(MainLoginActivity::class.java, entry).setup().get()
        // the carrier answers no number: the one-key login signs no one in and the entry stays for the phone way
        ShadowLooper.idleMainLooper()
        assertFalse(main.isFinishing)
        assertEquals("1000", bct.a().i())
        main.findViewById<View>(R.id.main_login_phone).performClick()
        val phone = shadowOf(main).nextStartedActivityForResult
        assertNotNull("the phone login opens", phone)
        assertEquals(PhoneLoginActivity::class.java.name, phone.intent.component!!.className)
        // WeChat, a stand-in, is not installed: the sign-in fails with the local error text the app's start loaded
        com.umeng.apm.monitor.ConfigPrefs.getInstance().loadServerErrors("servererror.json")
        com.eltator.ivwen.share.logic.ShareManager.getInstance().init(RuntimeEnvironment.getApplication(), com.eltator.ivwen.app.ShareProvider())
        main.findViewById<View>(R.id.main_login_wechat).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("第三方账号授权失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCodeFromTheServerSignsTheUserIn() {
        // the number has an account
        EditorJobs.call("go/user/sms-code", com.alibaba.fastjson.JSONObject().fluentPut("phone_num", PHONE))
        EditorJobs.call("user/phonelogin", com.alibaba.fastjson.JSONObject().fluentPut("phone_num", PHONE).fluentPut("verification_code", Users.issuedCode(PHONE)))
        val codeScreen = askForCode()
        val code = Users.issuedCode(PHONE)

        val verify = enterCode(codeScreen, code)
        waitUntil { verify.isFinishing }

        assertTrue(verify.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)
        assertFalse("1000" == bct.a().i())
        assertEquals(PHONE, BackendStub.store.table("users").get(bct.a().i()).getString("phone_num"))
    }

    /** The code screen's back area is on the laid-out screen, and a tap on it leaves the screen. */
    @Test
    fun theCodeScreensBackLeavesIt() {
        val verify = Robolectric.buildActivity(VerificationCodeActivity::class.java, askForCode()).setup().get()
        val back = verify.findViewById<View>(R.id.left_click_layout)
        assertTrue(EditorJobs.onScreen(verify.window.decorView, back))
        back.performClick()
        assertTrue(verify.isFinishing)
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

    /** The app's start fetches the server's error table (servererror.json): a wrong code toasts the server's text for it. */
    @Test
    fun aWrongCodeToastsTheServersTextForIt() {
        // the app's screen stack (toasts go to its top screen), as the app's start registers it
        com.eltator.ivwen.ActivityStack.init(RuntimeEnvironment.getApplication(), null)
        // as AppService.onAppLaunch does: the table kept so far, then the server's newer one
        com.umeng.apm.monitor.ConfigPrefs.getInstance().loadServerErrors("servererror.json")
        com.eltator.ivwen.service.AppService.updateResourceFiles(true)
        waitUntil { com.umeng.apm.monitor.ConfigStore.a().b()?.get(Users.WRONG_CODE) != null }
        val codeScreen = askForCode()
        val wrong = if (Users.issuedCode(PHONE) == "000000") "111111" else "000000"

        enterCode(codeScreen, wrong)
        val serversText = "verification code wrong or used"
        waitUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == serversText }

        assertEquals(serversText, org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /** The phone login's area opens the country list; the country found by its code comes back as the number's prefix. */
    @Test
    fun aCountryPickedSetsTheAreaCode() {
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            PhoneLoginActivity::class.java).putExtra("loginType", PhoneLoginActivity.PHONE_LOGIN_TYPE).putExtra("growthData", "")).setup().get()
        val area = login.findViewById<View>(R.id.account_login_input_phone_area)
        assertTrue(area.isShown && area.height > 0)
        area.performClick()
        val pick = shadowOf(login).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(com.eltator.mplogin.ui.chooser.country.PickActivity::class.java, pick.intent).setup().get()
        val rows = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_pick)
        assertEquals("A", (rows.findViewHolderForAdapterPosition(0)!!.itemView as android.widget.TextView).text.toString())
        picker.findViewById<View>(R.id.activity_pick_search_btn).performClick()
        picker.findViewById<EditText>(R.id.activity_pick_search_txt).setText("852")
        ShadowLooper.idleMainLooper()
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertTrue(picker.isFinishing)
        shadowOf(login).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("+852", login.findViewById<android.widget.TextView>(R.id.account_login_input_phone_area_code).text.toString())
    }

    /** A number with no account yet: the code screen opens the register screen, whose name makes the account. */
    @Test
    fun aNewNumberIsRegisteredUnderTheNameTyped() {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication())
        val verify = enterCode(askForCode(), Users.issuedCode(PHONE))
        waitUntil { shadowOf(verify).peekNextStartedActivityForResult() != null }
        val next = shadowOf(verify).nextStartedActivityForResult
        assertNotNull("the register screen opens", next)
        assertEquals(AccountRegisterActivity::class.java.name, next.intent.component!!.className)
        assertEquals("1000", bct.a().i())
        val register = Robolectric.buildActivity(AccountRegisterActivity::class.java, next.intent).setup().get()
        register.findViewById<EditText>(R.id.account_login_input_account_et).setText("安妮")
        register.findViewById<View>(R.id.account_register_btn).performClick()
        waitUntil { register.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        val user = BackendStub.store.table("users").get(bct.a().i())
        assertEquals("安妮", user.getString("nickname"))
        assertEquals(PHONE, user.getString("phone_num"))
    }

    /** The register screen makes the account through the register call (user/add), not the social sign-in. */
    @Test
    fun theRegisterScreenMakesTheAccountThroughUserAdd() {
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication())
        @Suppress("UNCHECKED_CAST")
        val routes = BackendStub::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(null) as Map<String, BackendStub.Endpoint>
        val add = routes.getValue("user/add")
        val added = java.util.Collections.synchronizedList(mutableListOf<String>())
        BackendStub.route("user/add") { call -> added.add(call.str("nickname")); add.handle(call) }
        BackendStub.store.values["code:$PHONE"] = "246810"
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountRegisterActivity::class.java)
            .putExtra("phoneNum", PHONE).putExtra("verifycode", "246810")
            .putExtra("loginType", 5).putExtra("growthData", "")
        val controller = Robolectric.buildActivity(AccountRegisterActivity::class.java, intent).setup()
        try {
            val register = controller.get()
            register.findViewById<EditText>(R.id.account_login_input_account_et).setText("安妮")
            register.findViewById<View>(R.id.account_register_btn).performClick()
            waitUntil { register.isFinishing }

            assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
            assertEquals(listOf("安妮"), added.toList())
        } finally {
            BackendStub.route("user/add", add)
            controller.destroy()
        }
    }

    /** The account screen's phone binding (BindPhoneSnsActivity, then its code screen) keeps the number on the server. */
    @Test
    fun aSignedInUserBindsAPhone() {
        val me = EditorJobs.signIn("ann")
        val bind = Robolectric.buildActivity(BindPhoneSnsActivity::class.java).setup().get()
        bind.findViewById<EditText>(R.id.account_login_input_phone_et).setText(PHONE)
        bind.findViewById<View>(R.id.account_safe_getcode_btn).performClick()
        waitUntil { shadowOf(bind).peekNextStartedActivityForResult() != null }

        val verify = Robolectric.buildActivity(BindPhoneSnsVerifyCodeActivity::class.java,
            shadowOf(bind).nextStartedActivityForResult.intent).setup().get()
        verify.findViewById<EditText>(R.id.bindphone_input_verifycode_et).setText(Users.issuedCode(PHONE))
        verify.findViewById<View>(R.id.account_safe_verifycode_btn).performClick()
        waitUntil { verify.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(verify).resultCode)
        assertEquals(PHONE, BackendStub.store.table("users").get(me.getString("user_id")).getString("phone_num"))
    }

    /**
     * A signed-in user without a phone taps what needs one (a stranger's message, OneKeyBindHelper.bindPhone): the
     * carrier gives no number, so the bind page (/account/newbindphone) opens; the server's code binds the typed
     * number, and the tap goes on.
     */
    @Test
    fun withoutACarrierNumberThePhoneIsBoundOnTheBindPage() {
        routes()
        com.eltator.ivwen.component.impl.service.MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val me = EditorJobs.signIn("ann")
        com.umeng.apm.monitor.AccountPrefs.getInstance().setPhone("")
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        var goesOn = false
        com.eltator.mplogin.service.OneKeyBindHelper.bindPhone(from) { goesOn = true }
        waitUntil { shadowOf(from).peekNextStartedActivityForResult() != null }
        val page = shadowOf(from).nextStartedActivityForResult
        assertEquals(BindPhoneSnsActivity::class.java.name, page.intent.component!!.className)
        val bind = Robolectric.buildActivity(BindPhoneSnsActivity::class.java, page.intent).setup().get()
        bind.findViewById<EditText>(R.id.account_login_input_phone_et).setText(PHONE)
        bind.findViewById<View>(R.id.account_safe_getcode_btn).performClick()
        waitUntil { shadowOf(bind).peekNextStartedActivityForResult() != null }
        val code = shadowOf(bind).nextStartedActivityForResult.intent
        val verify = Robolectric.buildActivity(BindPhoneSnsVerifyCodeActivity::class.java, code).setup().get()
        verify.findViewById<EditText>(R.id.bindphone_input_verifycode_et).setText(Users.issuedCode(PHONE))
        verify.findViewById<View>(R.id.account_safe_verifycode_btn).performClick()
        waitUntil { verify.isFinishing }
        shadowOf(bind).receiveResult(code, shadowOf(verify).resultCode, null)
        shadowOf(from).receiveResult(page.intent, shadowOf(bind).resultCode, null)

        assertEquals(PHONE, BackendStub.store.table("users").get(me.getString("user_id")).getString("phone_num"))
        assertTrue(goesOn)
    }

    /** The account screen's "change password" (/mine/account/changepassword, then the code screen) keeps the new password. */
    @Test
    fun aSignedInUserSetsAPassword() {
        routes()
        val me = EditorJobs.signIn("ann")
        BackendStub.store.table("users").get(me.getString("user_id")).put("phone_num", PHONE)
        val set = Robolectric.buildActivity(BindPwdSetActivity::class.java, EditorJobs.startByRoute("/mine/account/changepassword") {
            it.withString("psw", "").withString("phoneNum", PHONE) }).setup().get()
        set.findViewById<EditText>(R.id.account_login_input_phone_et).setText("abc12345")
        set.findViewById<View>(R.id.account_setpwd_btn).performClick()

        val verify = Robolectric.buildActivity(BindPhoneSnsVerifyCodeActivity::class.java, started()).setup().get()
        waitUntil { Users.issuedCode(PHONE) != null }
        verify.findViewById<EditText>(R.id.bindphone_input_verifycode_et).setText(Users.issuedCode(PHONE))
        verify.findViewById<View>(R.id.account_safe_verifycode_btn).performClick()
        val user = BackendStub.store.table("users").get(me.getString("user_id"))
        waitUntil { user.getString("password") != null }

        assertEquals(com.eltator.mplogin.service.LoginAuthService.transPassword("abc12345"), user.getString("password"))
    }

    /** Signed in elsewhere, the old token is refused (1006): the sign-out screen opens, and "sign in again" goes home. */
    @Test
    fun aRefusedTokenOpensTheSignOutScreen() {
        val app = RuntimeEnvironment.getApplication()
        routes()
        val me = EditorJobs.signIn("ann")
        EditorJobs.call("user/login", com.alibaba.fastjson.JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "ann"))
        val verify = Robolectric.buildActivity(BindPhoneSnsVerifyCodeActivity::class.java,
            Intent(app, BindPhoneSnsVerifyCodeActivity::class.java).putExtra("phoneNum", PHONE)).setup().get()
        verify.findViewById<EditText>(R.id.bindphone_input_verifycode_et).setText("123456")
        verify.findViewById<View>(R.id.account_safe_verifycode_btn).performClick()
        val signOut = started()
        assertEquals(LogoutDialog::class.java.name, signOut.component!!.className)
        assertFalse(me.getString("user_id") == bct.a().i())
        val dialog = Robolectric.buildActivity(LogoutDialog::class.java, signOut).setup().get()
        val relogin = dialog.findViewById<android.widget.TextView>(R.id.tv_relogin)
        assertTrue(relogin.isShown && relogin.text.isNotEmpty())
        relogin.performClick()
        val home = shadowOf(dialog).nextStartedActivity
        assertEquals("com.eltator.ivwen.home.MainTabActivity", home.component!!.className)
        assertTrue(home.getBooleanExtra("isShowLoginPage", false))
    }
}
