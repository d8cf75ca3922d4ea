package com.eltator.ivwen.mpcredit

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CreditEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.old.R
import com.umeng.apm.monitor.AppDatabaseHelper
import com.umeng.apm.monitor.UserPrefs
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
import org.robolectric.annotation.Config

/** The credit centre (/credit/center): its page fills the screen and asks for the contacts; once granted, the server credits the task. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CreditCenterJobTest {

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
    fun grantingTheContactsEarnsCredits() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        CreditEndpoints.putTask("authorize_contacts", 20)
        val me = EditorJobs.signIn("ann")
        // the task list the launch downloads (credit_task_list.json), stored as the app stores it at sign-in
        UserPrefs.getInstance().setString("credit_task_list.json_content",
            "[{\"name\":\"authorize_contacts\",\"type\":3,\"max_times\":1,\"credits\":20,\"status\":1}]")
        AppDatabaseHelper.loadCreditTasks()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS")
        val intent = EditorJobs.startByRoute("/credit/center") { it.withString("url", BackendStub.baseUrl() + "h5/credit") }
        val page = Robolectric.buildActivity(CreditActivity::class.java, intent).setup().get()
        // on a 1080x1920 screen the page fills it, under its title bar's back button
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        page.window.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        assertEquals(1920, page.findViewById<View>(R.id.hotItemsWebview).height)
        assertTrue(page.findViewById<View>(R.id.left_click_layout).height > 0)

        val call = JSONObject().fluentPut("action", "authorityContacts").fluentPut("params", JSONObject())
        (page.explorer.pluginManager.getPlugin("CreditActivityPlugin") as JsBridgePlugin)
            .handleMessageFromJsBridge(JSONObject().fluentPut("callbackId", "cb1").fluentPut("data", call.toJSONString()).toJSONString())
        waitFor { CreditEndpoints.balance(me.getLongValue("user_id")) == 20 }
    }
}
