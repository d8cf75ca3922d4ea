package com.eltator.ivwen.mpmine.sidebar.wallet

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The wallet's income page (/reward/income) lists the rewards the server has for the signed-in user; its withdrawals
 * page (/reward/expense, the wallet's withdrawal record row) lists the user's withdrawals. The wallet (/user/wallet) lays
 * its rows out on screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class RewardIncomeJobTest {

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
    fun theWalletsIncomeRowOpensTheIncomePage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val wallet = Robolectric.buildActivity(MyRewardActivity::class.java, EditorJobs.startByRoute("/user/wallet")).setup().get()
        val income = wallet.findViewById<View>(R.id.item_balance_record)
        assertTrue(EditorJobs.onScreen(wallet.window.decorView, income, wallet.findViewById(R.id.item_withdraw_apply)))
        income.performClick()
        assertEquals(RewardRecordActivity::class.java.name, shadowOf(wallet).nextStartedActivity.component!!.className)
    }

    @Test
    fun rewardReceivedIsListed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        val me = EditorJobs.signIn("ann").getString("user_id")
        // a reward bob paid for one of ann's works (payments don't go through the stand-in)
        BackendStub.store.table("rewards").insert(JSONObject().fluentPut("user_id", me).fluentPut("from", bob)
            .fluentPut("title", "春日").fluentPut("amount", 200))

        val screen = Robolectric.buildActivity(RewardRecordActivity::class.java, EditorJobs.startByRoute("/reward/income")).setup().get()
        val list = screen.findViewById<ListView>(R.id.listview)
        waitFor { list.adapter.count == 1 }
        val row = list.adapter.getView(0, null, list)
        assertEquals("bob", row.findViewById<TextView>(R.id.textview_title).text.toString())
        assertEquals("春日", row.findViewById<TextView>(R.id.textview_des).text.toString())
    }

    @Test
    fun withdrawalIsListed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann").getString("user_id")
        // a withdrawal the server made for ann (payments don't go through the stand-in)
        BackendStub.store.table("withdrawals").insert(JSONObject().fluentPut("user_id", me).fluentPut("trade_no", "T1001")
            .fluentPut("amount", 300).fluentPut("state_text", "已到账"))

        val screen = Robolectric.buildActivity(RewardExpenseActivity::class.java, EditorJobs.startByRoute("/reward/expense")).setup().get()
        val list = screen.findViewById<ListView>(R.id.listview)
        waitFor { list.adapter.count == 1 }
        val row = list.adapter.getView(0, null, list)
        assertEquals("T1001", row.findViewById<TextView>(R.id.tv_expense_no).text.toString())
        assertEquals("已到账", row.findViewById<TextView>(R.id.tv_expense_state).text.toString())
    }
}
