package com.eltator.mpnotice.ui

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
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The share pop ("/notice/share/pop", from 1): a work sent to a chat contact reaches the stand-in server for the contact. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeShareSendPopTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        // the UI provider, as the app's module start sets it (MPServiceModuleApp); the pop's input layout reads it
        AppContextHolder.setProvider(UIProvider())
    }

    @Test
    fun aWorkSharedToAContactReachesTheContact() {
        val me = NoticeJobs.signIn("Lin")
        val contact = NoticeJobs.signIn("Bo")
        NoticeJobs.useApp(me)
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        val data = hashMapOf<String, Any>("id" to "77", "type" to 1, "author_name" to "Lin", "message" to "Spring trip",
            "user_id" to contact.getString("user_id"), "user_name" to "Bo")
        RouterWrapper.buildPostcard("/notice/share/pop")!!.withSerializable("data", data).withInt("from", 1)
            .navigation(RuntimeEnvironment.getApplication())
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeShareSendPopActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeShareSendPopActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val pop = screen.supportFragmentManager.findFragmentByTag("noticeSend")!!.requireView()
        pop.findViewById<EditText>(R.id.edit).setText("Look at this")
        pop.findViewById<TextView>(R.id.send).performClick()

        val until = System.currentTimeMillis() + 10_000
        while (BackendStub.store.table("chats").where { it.getString("message") == "Spring trip" }.isEmpty()
            && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        val card = BackendStub.store.table("chats").where { it.getString("message") == "Spring trip" }.single()
        assertEquals(contact.getString("user_id"), card.getString("to_id"))
        assertEquals("77", card.getJSONObject("ext").getJSONObject("works").getString("id"))
    }
}
