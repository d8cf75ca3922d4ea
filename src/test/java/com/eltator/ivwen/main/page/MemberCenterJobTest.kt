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
        assertTrue(EditorJobs.onScreen(centre.window.decorView, centre.findViewById(R.id.webview)))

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

    /** The half-screen member centre (/user/vipcenter/light): its page's "gotoMemberCharge" opens the charge screen. */
    @Test
    fun theHalfScreenCentreOpensTheCharge() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val light = Robolectric.buildActivity(MemberCenterLightActivity::class.java,
            EditorJobs.startByRoute("/user/vipcenter/light") { it.withString("source_channel", "recycle") }).setup().get()
        assertTrue(EditorJobs.onScreen(light.window.decorView, light.findViewById(R.id.top_area), light.findViewById(R.id.webview)))

        val goods = JSONObject().fluentPut("id", 8).fluentPut("subject", "年度会员")
        val call = JSONObject().fluentPut("action", "gotoMemberCharge").fluentPut("params", goods)
        (light.explorer.pluginManager.getPlugin("MemberCenterLightActivityPlugin") as JsBridgePlugin)
            .handleMessageFromJsBridge(JSONObject().fluentPut("callbackId", "cb1").fluentPut("data", call.toJSONString()).toJSONString())

        val charge = shadowOf(light).nextStartedActivity
        assertEquals(MemberChargeActivity::class.java.name, charge.component!!.className)
        assertEquals(8, JSONObject.parseObject(charge.getStringExtra("goods_info")).getIntValue("id"))
        assertEquals("recycle", charge.getStringExtra("source_channel"))
    }

    /** The renewals screen (/user/vipcenter/manage) lists the member's renewal; turning it off there ends it on the server. */
    @Test
    fun aRenewalTurnedOffEndsOnTheServer() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        val renewal = BackendStub.store.table("renewals").insert(JSONObject().fluentPut("user_id", me.getString("user_id"))
            .fluentPut("title", "连续包月").fluentPut("status", 1).fluentPut("expire_at_text", "2027-01-17"))
        val manage = Robolectric.buildActivity(MemberCenterManageActivity::class.java,
            EditorJobs.startByRoute("/user/vipcenter/manage")).setup().get()
        val rows = manage.findViewById<android.view.ViewGroup>(R.id.v_content_container)
        waitFor { rows.childCount == 1 }
        assertEquals("已开启", rows.getChildAt(0).findViewById<TextView>(R.id.v_member_status).text.toString())

        val switch = rows.getChildAt(0).findViewById<android.widget.Switch>(R.id.v_wx_switch)
        switch.isPressed = true
        switch.performClick()
        waitFor { manage.supportFragmentManager.findFragmentByTag("member_manage")?.view != null }
        manage.supportFragmentManager.findFragmentByTag("member_manage")!!.requireView().findViewById<View>(R.id.vip_action_tv1).performClick()
        waitFor { manage.supportFragmentManager.findFragmentByTag("dialog1_1") != null }

        assertEquals(0, renewal.getIntValue("status"))
        assertEquals("未开启", rows.getChildAt(0).findViewById<TextView>(R.id.v_member_status).text.toString())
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

    /** A paid gift that the wallet covers (/user/giftgiving, as a video's gift button opens it) slides in the pay panel. */
    @Test
    fun aPaidGiftTheWalletCoversOpensThePayPanel() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        // a reward ann received (payments don't go through the stand-in)
        BackendStub.store.table("rewards").insert(JSONObject().fluentPut("user_id", me.getString("user_id")).fluentPut("amount", 1000))
        val screen = Robolectric.buildActivity(GiftGivingActivity::class.java, EditorJobs.startByRoute("/user/giftgiving") {
            it.withInt("given_obj_type", 1).withString("given_obj_id", "w7").withString("given_author_id", "10001")
                .withString("given_author_name", "小林")
        }).setup().get()
        val gifts = screen.findViewById<android.widget.LinearLayout>(R.id.gift_list)
        waitFor { (gifts.getChildAt(1) as TextView).text.toString() == "10鲜花  ￥1.00" }

        gifts.getChildAt(1).performClick()
        screen.findViewById<View>(R.id.gift_give).performClick()
        waitFor { screen.findViewById<TextView>(R.id.pay_price) != null }
        assertEquals("1.00", screen.findViewById<TextView>(R.id.pay_price).text.toString())
        assertEquals("云帆钱包（剩余￥10.00)", screen.findViewById<TextView>(R.id.pay_selector_mp_txt).text.toString())
    }

    /** A paid gift the wallet doesn't cover (10鲜花) places a gift order and goes on to the payment, which stays unpaid. */
    @Test
    fun aPaidGiftPlacesAnOrderThatStaysUnpaid() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        val screen = Robolectric.buildActivity(GiftGivingActivity::class.java, EditorJobs.startByRoute("/user/giftgiving") {
            it.withInt("given_obj_type", 1).withString("given_obj_id", "w7").withString("given_author_id", "10001")
        }).setup().get()
        val gifts = screen.findViewById<android.widget.LinearLayout>(R.id.gift_list)
        waitFor { (gifts.getChildAt(1) as TextView).text.toString() == "10鲜花  ￥1.00" }

        gifts.getChildAt(1).performClick()
        screen.findViewById<View>(R.id.gift_give).performClick()
        // no payment app here: the payment fails (3) and the order stays unpaid
        waitFor { BackendStub.store.table("gift_orders").first { it.getIntValue("pay_result") == 3 } != null }
        val order = BackendStub.store.table("gift_orders").first { true }!!
        assertEquals(me.getString("user_id"), order.getString("user_id"))
        assertEquals(10, order.getIntValue("gift_amount"))
        assertEquals(0, order.getIntValue("pay_status"))
        assertFalse(screen.isFinishing)
    }
}
