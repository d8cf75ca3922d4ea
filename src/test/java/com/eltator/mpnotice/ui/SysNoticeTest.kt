package com.eltator.mpnotice.ui

import android.widget.Button
import android.widget.EditText
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.NoticeJobs
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * The private-message screen ("meipian://notice/sysnotice_session?user_id=..", as the notices tab opens it): a
 * message typed and sent reaches the stand-in server for the partner and shows in the screen's list, and the server
 * hands it to the IM stand-in, where the partner's conversations and chat show it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class SysNoticeTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        NoticeJobs.routes("/notice/sysnotice_session" to SysNoticeActivity::class.java)
        // the login module's services, as the app's module start registers them (sending asks LoginService)
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        // the IM signs out as the app's sign-out does, so each test's user signs in anew
        com.eltator.mpnotice.yxin.YunXinHelper.getInstance().logout2()
    }

    @Test
    fun aSentMessageReachesThePartner() {
        val me = NoticeJobs.signIn("Lin")
        val partner = NoticeJobs.signIn("Bo")
        NoticeJobs.useApp(me)
        val root = send(partner.getString("user_id"), "Bo", "Hello Bo")

        NoticeJobs.waitFor(root, "Hello Bo")
        val chat = BackendStub.store.table("chats").where { true }.single()
        assertEquals("Hello Bo", chat.getString("message"))
        assertEquals(partner.getString("user_id"), chat.getString("to_id"))
        assertTrue(NoticeJobs.texts(root).contains("Hello Bo"))
    }

    /**
     * Lin writes to Bo; Bo's IM, once signed in, lists Lin's conversation with the text and one unread message in the
     * recent conversations (the stranger list), and a tap on it opens the chat with Lin, which shows it.
     */
    @Test
    fun theMessageShowsInThePartnersConversationsAndChat() {
        val lin = NoticeJobs.signIn("Lin")
        val bo = NoticeJobs.signIn("Bo")
        NoticeJobs.useApp(lin)
        send(bo.getString("user_id"), "Bo", "Hello Bo")

        NoticeJobs.useApp(bo)
        val list = openStrangerList()
        val row = "${lin.getString("user_id")}: Hello Bo"
        assertTrue(NoticeJobs.waitFor(list.window.decorView, row).contains(row))
        assertTrue(list.findViewById<android.view.View>(com.eltator.mpnotice.R.id.tv_actionbar_right_text).isEnabled)
        // a tap on the conversation opens the private chat with Lin
        val rows = NoticeJobs.find(list.window.decorView) { it is android.widget.ListView } as android.widget.ListView
        rows.performItemClick(rows.getChildAt(0), 0, 0)
        assertTrue(NoticeJobs.waitFor(chatScreen(), "Hello Bo").contains("Hello Bo"))
    }

    /** Bo's chat with Lin is open while Lin writes to him through the app's server: the message shows in it. */
    @Test
    fun aMessageArrivingForTheOpenChatShows() {
        val lin = NoticeJobs.signIn("Lin")
        val bo = NoticeJobs.signIn("Bo")
        NoticeJobs.useApp(bo)
        openStrangerList()
        val chat = openChat(lin.getString("user_id"), "Lin")

        NoticeJobs.post("im/chat/send", JSONObject().fluentPutAll(lin).fluentPut("chat_user_id", bo.getString("user_id")).fluentPut("message", "Hi Bo"))
        assertTrue(NoticeJobs.waitFor(chat, "Hi Bo").contains("Hi Bo"))
    }

    /** Opens the chat with [userId] by its link; answers the screen's view once its input shows. */
    private fun openChat(userId: String, nickName: String): android.view.View {
        RouterWrapper.buildPostcard("meipian://notice/sysnotice_session?user_id=$userId&nick_name=$nickName")!!
            .navigation(RuntimeEnvironment.getApplication())
        return chatScreen()
    }

    /** The chat screen that was started last; answers its view once its input shows. */
    private fun chatScreen(): android.view.View {
        val intent = NoticeJobs.nextStarted()
        assertEquals(SysNoticeActivity::class.java.name, intent.component!!.className)
        val root = Robolectric.buildActivity(SysNoticeActivity::class.java, intent).setup().get().window.decorView
        val until = System.currentTimeMillis() + 5_000
        while (NoticeJobs.find(root) { it is EditText } == null && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        return root
    }

    /** The signed-in user types [text] to [userId] and taps send; answers once the server took it. */
    private fun send(userId: String, nickName: String, text: String): android.view.View {
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        val root = openChat(userId, nickName)
        val input = NoticeJobs.find(root) { it is EditText } as EditText
        val send = NoticeJobs.find(root) { it is Button && it.text == "发送" } as Button
        // the partner's name, the input and its 发送 show on the screen
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(root, root.findViewById(com.eltator.mpnotice.R.id.username_tv), input, send))
        input.setText(text)
        send.performClick()
        val sent = System.currentTimeMillis() + 5_000
        while (BackendStub.store.table("chats").where { true }.isEmpty() && System.currentTimeMillis() < sent) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        return root
    }

    /** The notices' stranger row (YXChatActivity.start) opens the recent conversations once the IM signed in. */
    private fun openStrangerList(): com.eltator.mpnotice.yxin.main.activity.YXChatActivity {
        val host = Robolectric.buildActivity(NoticeJobs.Host::class.java).setup().get()
        com.eltator.mpnotice.yxin.main.activity.YXChatActivity.start(host)
        val screen = Robolectric.buildActivity(com.eltator.mpnotice.yxin.main.activity.YXChatActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        val until = System.currentTimeMillis() + 5_000
        while (lists(screen).isEmpty() && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        return screen
    }

    private fun lists(screen: com.eltator.mpnotice.yxin.main.activity.YXChatActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<com.eltator.mpnotice.yxin.main.fragment.RecentContactsFragment>()

    /**
     * The notices' stranger row (YXChatActivity.start) opens "陌生人私信": the IM signs in with the server's sign and
     * the recent conversations show (none: no one has written to Lin), so "全部已读" stays off.
     */
    @Test
    fun theStrangerListOpensOnceTheImSignsIn() {
        NoticeJobs.useApp(NoticeJobs.signIn("Lin"))
        val screen = openStrangerList()

        val list = lists(screen).single()
        assertFalse("the IM login failed", list.arguments?.getBoolean("isempty") ?: false)
        assertTrue(NoticeJobs.texts(screen.window.decorView).contains("陌生人私信"))
        // the conversations and 全部已读 show on the screen
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(screen.window.decorView, list.requireView(),
            screen.findViewById(com.eltator.mpnotice.R.id.tv_actionbar_right_text)))
        assertFalse(screen.findViewById<android.view.View>(com.eltator.mpnotice.R.id.tv_actionbar_right_text).isEnabled)
    }
}
