package com.eltator.ivwen.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.ui.YuewenChargeActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Charging book coins (YuewenChargeActivity): the page shows the charge options and tips the server answers; a charge
 * of the picked option orders it, and the payment (WeChat, an outside service) is never made: the page stays open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class YuewenChargeJobTest {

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
    fun aChargeIsOrderedButNotPaid() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val ann = EditorJobs.signIn("ann")

        val page = Robolectric.buildActivity(YuewenChargeActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.charge_list)
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals("1. 书币仅限安卓移动设备上使用\n2. 充值比例是1元=100书币", page.findViewById<TextView>(R.id.charge_tips_content).text)

        val charge = page.findViewById<TextView>(R.id.charge_btn)
        charge.performClick()
        val orders = BackendStub.store.table("charge_orders")
        waitFor { orders.first { true } != null && charge.isEnabled }
        val order = orders.first { true }!!
        assertEquals(2, order.getIntValue("charge_id"))
        assertEquals(ann.getString("user_id"), order.getString("user_id"))
        assertEquals("unpaid", order.getString("state"))
        assertFalse(page.isFinishing)
    }
}
