package com.eltator.ivwen.mpmine.main

import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.main.other.ColumnActivity
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.R
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpwidgets.MPLeftIconButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Another user's column (/user/column): the header shows the author the server has, and its button follows them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ColumnJobTest {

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
    fun theColumnShowsTheAuthorAndFollows() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.call("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "bob")
            .fluentPut("nickname", "bob").fluentPut("head_img_url", "https://img.test/bob.png"))
        val bob = EditorJobs.signIn("bob").getString("user_id")
        val ann = EditorJobs.signIn("ann").getString("user_id")

        val intent = EditorJobs.startByRoute("/user/column") { it.withString("author_id", bob) }
        val screen = Robolectric.buildActivity(ColumnActivity::class.java, intent).setup().get()
        val name = screen.findViewById<TextView>(R.id.mine_ui_author_name_txt)
        waitFor { name.text.toString() == "bob" }
        val avatar = screen.findViewById<AvatarView>(R.id.mine_ui_author_face).avatarView.controller
        assertTrue(avatar.toString().contains("uri=https://img.test/bob.png"))
        val follow = screen.findViewById<MPLeftIconButton>(R.id.v_follow_add)
        assertEquals("关注", follow.vText.text.toString())
        follow.performClick()
        waitFor { BackendStub.store.table("follows").first { it.getString("user_id") == ann && it.getString("target") == bob } != null }
        waitFor { follow.vText.text.toString() == "已关注" }
    }
}
