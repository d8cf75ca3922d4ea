package com.eltator.ivwen.main.page

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.old.R
import com.umeng.apm.monitor.bct
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The member centre (/user/vipcenter): its page's "gotoMemberCharge" opens the charge screen; paying there goes
 * nowhere (no WeChat here, the server keeps the order unpaid), so the screen asks whether to give up and the user
 * stays no member.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MemberCenterJobTest {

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
    fun payingForMembershipLeavesTheUserUnpaid() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        val centre = Robolectric.buildActivity(MemberCenterActivity::class.java, EditorJobs.startByRoute("/user/vipcenter")).setup().get()

        val goods = JSONObject().fluentPut("id", 7).fluentPut("subject", "连续包月").fluentPut("price", 19.0)
        val call = JSONObject().fluentPut("action", "gotoMemberCharge").fluentPut("params", goods)
        (centre.explorer.pluginManager.getPlugin("MemberCenterActivityPlugin") as JsBridgePlugin)
            .handleMessageFromJsBridge(JSONObject().fluentPut("callbackId", "cb1").fluentPut("data", call.toJSONString()).toJSONString())
        val charge = Robolectric.buildActivity(MemberChargeActivity::class.java, shadowOf(centre).nextStartedActivityForResult.intent).setup().get()
        assertEquals("连续包月", charge.findViewById<TextView>(R.id.v_goods_name).text.toString())

        charge.findViewById<View>(R.id.v_confirm).performClick()
        waitFor { charge.supportFragmentManager.findFragmentByTag("member_charge_back") != null }
        waitFor { BackendStub.store.table("orders").first { it.getIntValue("trade_state") == 3 } != null }
        val order = BackendStub.store.table("orders").first { it.getString("user_id") == me.getString("user_id") }
        assertEquals(0, order.getIntValue("pay_status"))
        assertEquals(7, order.getIntValue("product_id"))
        assertFalse(bct.a().P())
    }

    /** The gift leaderboard (/gift/billboard, opened by its route from a page) shows the page it is given. */
    @Test
    fun theGiftBillboardShowsItsPage() {
        EditorJobs.registerRoutes()
        val url = BackendStub.baseUrl() + "clientp/gift/billboard"
        val board = Robolectric.buildActivity(GiftBillBoardActivity::class.java,
            EditorJobs.startByRoute("/gift/billboard") { it.withString("url", url) }).setup().get()
        val page = generateSequence(listOf<View>(board.findViewById(R.id.webview))) { views ->
            views.flatMap { v -> (0 until ((v as? android.view.ViewGroup)?.childCount ?: 0)).map { (v as android.view.ViewGroup).getChildAt(it) } }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<android.webkit.WebView>().first()
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith(url))
    }
}
