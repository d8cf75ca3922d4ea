package com.eltator.ivwen.editor

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.mpnotice.ui.NoticeShareActivity
import com.umeng.apm.monitor.bct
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

/** A short content shared to a friend from its detail page (/shortContent/detail): the friend picker opens with the work. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ShortContentShareJobTest {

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
    fun aReaderSharesTheShortContentWithAFriend() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val author = EditorJobs.signIn("ann")
        val mask = call("article/publish", JSONObject(author).fluentPut("content", "今天去踏青").fluentPut("works_type", 15)
            .fluentPut("privacy", 1)).getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("bob")
        bct.a().m("13900000000")
        // The login module's services, as the app's module start registers them (the share asks LoginService).
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())

        val intent = EditorJobs.startByRoute("/shortContent/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(ShortContentDetailActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.short_detail_author).text.toString() == "ann" }
        screen.findViewById<TextView>(R.id.short_detail_share_count).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = screen.supportFragmentManager.findFragmentByTag("short_content_share") as MPShareViewNew
        val row = sheet.dialog!!.findViewById<RecyclerView>(R.id.rv_share_default)
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        row.layout(0, 0, 1080, row.measuredHeight)
        row.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val picker = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NoticeShareActivity::class.java.name, picker.component!!.className)
        val work = picker.getSerializableExtra("data") as JSONObject
        assertTrue(work.getString("uri").endsWith("mask_id=$mask"))
        assertEquals("今天去踏青", work.getString("message"))
    }
}
