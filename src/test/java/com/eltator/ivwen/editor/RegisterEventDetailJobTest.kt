package com.eltator.ivwen.editor

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.foundation.enums.WorksType
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A registered event (/userEvent/detail, the original-work button of an event's repost) opens with its author. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class RegisterEventDetailJobTest {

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
    fun registeredEventOpensWithItsAuthor() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mask = call("article/publish", JSONObject(EditorJobs.signIn("ann")).fluentPut("content", "周日读书会")
            .fluentPut("works_type", WorksType.RegisterEvent.value()).fluentPut("privacy", 1)).getJSONObject("data").getString("mask_id")
        EditorJobs.signIn("bob")

        val intent = EditorJobs.startByRoute("/userEvent/detail") { it.withString("mask_id", mask) }
        val screen = Robolectric.buildActivity(RegisterEventDetailActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.short_detail_author).text.toString() == "ann" }
    }

    @Test
    fun registerEventLabelIsNotLeftFromAnEarlierItem() {
        WorksType.valueOf(WorksType.RegisterEvent.value(), 1)
        assertEquals("注册动态", WorksType.valueOf(WorksType.RegisterEvent.value()).nameInHans())
        assertEquals("用户关注动态", WorksType.RegisterEvent.nameInHans(2))
    }
}
