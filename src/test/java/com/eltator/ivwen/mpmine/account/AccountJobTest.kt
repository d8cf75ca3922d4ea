package com.eltator.ivwen.mpmine.account

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.account.career.CareerActivity
import com.eltator.ivwen.mpmine.sidebar.setting.AccountSafeActivity
import com.eltator.mpui.actionSheetView.CustomActionSheetView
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

/**
 * My profile (/user/account): picking "男" on the gender row saves it on the server and shows it; the account safety
 * page's 账号资料 opens it, and its 职业 row opens the career list (screens the manifest declares).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AccountJobTest {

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
    fun pickedGenderIsSaved() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/user/account")
        val screen = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.rl_sex).performClick()
        @Suppress("DEPRECATION")
        val sheet = { screen.fragmentManager.findFragmentByTag("action") as CustomActionSheetView? }
        val male = ArrayList<View>()
        waitFor { sheet()?.dialog?.window?.decorView?.findViewsWithText(male, "男", View.FIND_VIEWS_WITH_TEXT); male.isNotEmpty() }
        (male.single().parent as View).performClick()

        waitFor { call("user/author-info", JSONObject(me).fluentPut("author_id", me.getString("user_id"))).getIntValue("gender") == 1 }
        waitFor { screen.findViewById<TextView>(R.id.text_gender).text.toString() == "男" }
    }

    @Test
    fun accountInfoAndCareerOpenFromAccountSafety() {
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val app = RuntimeEnvironment.getApplication()
        // a start of a screen that the manifest doesn't declare fails, as on a device
        shadowOf(app).checkActivities(true)
        // the row navigates with no context: ARouter's, which the first init in this process kept (an older test's app)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        val safe = Robolectric.buildActivity(AccountSafeActivity::class.java, EditorJobs.startByRoute("/mine/account/safe")).setup().get()
        safe.findViewById<View>(R.id.account_safe_changeinfo).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.rl_career).performClick()
        assertEquals(CareerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
