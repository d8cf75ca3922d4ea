package com.eltator.ivwen.mpcredit

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CreditEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.old.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The credit bill job: /credit/bill lists the signed-in user's credit entries from the server; its back arrow closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CreditBillJobTest {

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
    fun theBillListsTheCreditsEarned() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes["/credit/bill"] = RouteMeta.build(RouteType.ACTIVITY, CreditBillListActivity::class.java, "/credit/bill", "credit", null, -1, Int.MIN_VALUE)
        val user = EditorJobs.signIn("dan")
        CreditEndpoints.putTask("daily_sign", 5)
        EditorJobs.call("credit/task/finish", JSONObject(user).fluentPut("task_name", "daily_sign").fluentPut("object_type", "day").fluentPut("object_id", "1"))

        val bill = Robolectric.buildActivity(CreditBillListActivity::class.java, EditorJobs.startByRoute("/credit/bill")).setup().get()
        val list = bill.findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor { list.adapter!!.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("daily_sign", row.findViewById<TextView>(R.id.tv_bill_description).text.toString())
        assertEquals("+5", row.findViewById<TextView>(R.id.tv_bill_num).text.toString())

        // one bar: its title 花瓣账单 sits with the back arrow, the list under it
        val back = bill.findViewById<android.view.ViewGroup>(R.id.button_back_iv_text)
        val title = bill.findViewById<TextView>(R.id.text_title)
        assertTrue(EditorJobs.onScreen(bill.window.decorView, back, title, list))
        assertEquals("花瓣账单", title.text.toString())
        assertEquals(back.parent, title.parent)

        // its back arrow closes it
        assertTrue((back.getChildAt(0) as android.widget.ImageView).drawable != null)
        back.performClick()
        assertTrue(bill.isFinishing)
    }
}
