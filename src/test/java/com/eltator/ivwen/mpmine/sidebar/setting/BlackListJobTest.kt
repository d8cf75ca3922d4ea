package com.eltator.ivwen.mpmine.sidebar.setting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.setting.blacklist.BlackListActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The blacklist page (/mine/blacklist): shows the users I blocked on the server; "移除" unblocks one there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class BlackListJobTest {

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
    fun blockedUserIsListedAndUnblocked() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MineRoutes.register()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        val me = EditorJobs.signIn("ann")
        call("user/blacklist/add", JSONObject(me).fluentPut("banned_user_id", bob))

        val intent = EditorJobs.startByRoute("/mine/blacklist")
        val screen = Robolectric.buildActivity(BlackListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.v_list)
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }

        list.getChildAt(0).findViewById<View>(R.id.v_remove).performClick()
        waitFor { list.adapter!!.itemCount == 0 }
        assertEquals(0, call("user/blacklist", me).getJSONArray("users").size)
    }
}
