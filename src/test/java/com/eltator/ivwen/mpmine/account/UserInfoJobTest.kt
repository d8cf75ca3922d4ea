package com.eltator.ivwen.mpmine.account

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.account.userinfo.UserInfoActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Another user's info page (/column/user/info): shows their profile; its follow switch follows them on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class UserInfoJobTest {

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
    fun followSwitchFollowsTheUser() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val bob = EditorJobs.signIn("bob").getString("user_id")
        val me = EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/column/user/info") {
            it.withString("user_id", bob).withString("userinfo", JSONObject().fluentPut("nickname", "bob").toJSONString())
        }
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get()
        assertEquals("bob", screen.findViewById<TextView>(R.id.text_nickname).text.toString())
        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.text_nickname), screen.findViewById(R.id.follow_state)))

        screen.findViewById<SwitchCompat>(R.id.follow_state).performClick()
        waitFor { call("follow/list", JSONObject(me).fluentPut("is_follow", 1)).getJSONArray("users").size == 1 }
    }

    @Test
    fun aFollowedUsersPageShowsFollowOnAndBlockOff() {
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/column/user/info") {
            it.withString("user_id", "7").withString("userinfo", JSONObject().fluentPut("nickname", "bob").fluentPut("subscribe_type", 1).toJSONString())
        }
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get()

        assertTrue(screen.findViewById<SwitchCompat>(R.id.follow_state).isChecked)
        assertFalse(screen.findViewById<SwitchCompat>(R.id.blacklist_state).isChecked)
    }
}
