package com.eltator.ivwen.mpcredit

import android.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CreditEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.old.R
import com.eltator.mpui.mpwidgets.MPRecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The credit article list (/credit/article/list): the user's articles, one picked and its exchange confirmed; its back arrow closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CreditArticleListJobTest {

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

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    @Test
    fun anArticlePickedForTheFreeAdExchangeSpendsTheCredits() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        CreditEndpoints.putTask("daily_sign", 30)
        call("credit/task/finish", JSONObject(me).fluentPut("task_name", "daily_sign").fluentPut("object_type", "day").fluentPut("object_id", "1"))
        CreditEndpoints.putProduct("no_ad", 20)
        call("article/publish", JSONObject(me).fluentPut("title", "春游").fluentPut("privacy", 1))

        val intent = EditorJobs.startByRoute("/credit/article/list") {
            it.withString("view_type", "2").withString("product_id", "no_ad").withString("credit_count", "30").withString("exchange_count", "20")
        }
        val page = Robolectric.buildActivity(CreditArticleListActivity::class.java, intent).setup().get()
        val list = page.findViewById<MPRecyclerView>(R.id.v_list).vList
        waitFor { list.adapter!!.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("春游", row.findViewById<TextView>(R.id.text_title).text.toString())

        row.findViewById<View>(R.id.v_right_text).performClick()
        waitFor { page.fragmentManager.findFragmentByTag("mp_dialog") != null }
        val dialog = page.fragmentManager.findFragmentByTag("mp_dialog") as DialogFragment
        assertTrue(dialog.dialog!!.window!!.decorView.withText("当前积分30，确认使用20积分兑换免广告？") != null)
        dialog.dialog!!.window!!.decorView.withText("确认兑换")!!.performClick()
        waitFor { CreditEndpoints.balance(me.getLongValue("user_id")) == 10 }

        // its back arrow closes the list
        val back = page.findViewById<ViewGroup>(R.id.v_back)
        assertTrue((back.getChildAt(0) as ImageView).drawable != null)
        back.performClick()
        assertTrue(page.isFinishing)
    }
}
