package com.eltator.ivwen.mpcredit

import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CreditEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.umeng.apm.monitor.AppDatabaseHelper
import com.umeng.apm.monitor.UserPrefs
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The credit centre (/credit/center): its page asks for the contacts; once granted, the server credits the task. */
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

        val call = JSONObject().fluentPut("action", "authorityContacts").fluentPut("params", JSONObject())
        (page.explorer.pluginManager.getPlugin("CreditActivityPlugin") as JsBridgePlugin)
            .handleMessageFromJsBridge(JSONObject().fluentPut("callbackId", "cb1").fluentPut("data", call.toJSONString()).toJSONString())
        waitFor { CreditEndpoints.balance(me.getLongValue("user_id")) == 20 }
    }
}
