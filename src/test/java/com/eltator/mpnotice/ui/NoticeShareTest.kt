package com.eltator.mpnotice.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.app.UIProvider
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.NoticeJobs
import com.eltator.mpnotice.R
import com.eltator.mpui.AppContextHolder
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The share page ("/notice/share", with the share card a work's share board builds): a followed friend picked from its list gets the work. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeShareTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        AppContextHolder.setProvider(UIProvider())
    }

    @Test
    fun aFollowedFriendPickedFromTheListGetsTheWork() {
        val me = NoticeJobs.signIn("Lin")
        val friend = NoticeJobs.signIn("Bo")
        NoticeJobs.post("follow/add", JSONObject().fluentPut("author_id", friend.getString("user_id")).fluentPutAll(me))
        NoticeJobs.useApp(me)
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        val card = hashMapOf<String, Any>("id" to "77", "type" to 1, "title" to "Spring trip", "message" to "Spring trip",
            "author_id" to me.getString("user_id"), "author_name" to "Lin")
        RouterWrapper.buildPostcard("/notice/share")!!.withSerializable("data", card).navigation(RuntimeEnvironment.getApplication())
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeShareActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeShareActivity::class.java, intent).setup().get()

        val list = screen.findViewById<View>(R.id.list_share)
        assertTrue(NoticeJobs.waitFor(list, "Bo").contains("Bo"))
        NoticeJobs.tapRow(list, R.id.item_root, "Bo")
        ShadowLooper.idleMainLooper()
        val pop = screen.supportFragmentManager.findFragmentByTag("noticeSend")!!.requireView()
        pop.findViewById<EditText>(R.id.edit).setText("Look at this")
        pop.findViewById<TextView>(R.id.send).performClick()

        val until = System.currentTimeMillis() + 10_000
        while (BackendStub.store.table("chats").where { it.getString("message") == "Spring trip" }.isEmpty()
            && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val sent = BackendStub.store.table("chats").where { it.getString("message") == "Spring trip" }.single()
        assertEquals(friend.getString("user_id"), sent.getString("to_id"))
        assertEquals("77", sent.getJSONObject("ext").getJSONObject("works").getString("id"))
        while (!screen.isFinishing && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
