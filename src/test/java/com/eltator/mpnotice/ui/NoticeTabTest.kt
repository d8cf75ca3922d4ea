package com.eltator.mpnotice.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.home.page.CollectionDetailActivity
import com.eltator.ivwen.home.TopicInviteFriendsFragment
import com.eltator.ivwen.home.TopicInviteMembersActivity
import com.eltator.mpnotice.NoticeJobs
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
 * The notices tab as the main screen opens it (the "/notice_module_v2/home" fragment) with the stand-in server:
 * after another user follows the signed-in user and a third comments on their article, the tab shows a "new fans"
 * row naming the follower and an interaction row with the comment; the recommended users follow under their heading.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeTabTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() {
        NoticeJobs.setUpApp()
        NoticeJobs.routes("/notice_module_v2/home" to NoticeV2HomeFragment::class.java)
    }

    @Test
    fun aNewFollowerShowsOnTheTab() {
        val me = NoticeJobs.signIn("Lin")
        val fan = NoticeJobs.signIn("Bo")
        NoticeJobs.post("follow/add", JSONObject().fluentPut("author_id", me.getString("user_id"))
            .fluentPut("user_id", fan.getString("user_id")).fluentPut("token", fan.getString("token")))
        // a comment on the user's article too: each kind has its row (a row fills no more than its own height)
        val reader = NoticeJobs.signIn("Cy")
        val article = NoticeJobs.post("article/publish", JSONObject().fluentPutAll(me).fluentPut("title", "Spring walk").fluentPut("privacy", 1))
        NoticeJobs.post("works/comment/add", JSONObject().fluentPutAll(reader).fluentPut("mask_id", article.getString("mask_id")).fluentPut("content", "Lovely"))
        NoticeJobs.useApp(me)

        val tab = NoticeJobs.openTab()
        NoticeJobs.waitFor(tab.requireView(), "Lovely")
        val shown = NoticeJobs.waitFor(tab.requireView(), "Bo 关注了你")
        assertTrue(shown.toString(), "Bo 关注了你" in shown && "Cy 评论了你的作品：Lovely" in shown)
    }

    /**
     * Lin invites Bo from the topic's invite page (邀请 on a followed user's row); Bo's tab shows the invite, which opens
     * the topic-invite notices: Lin, and the topic's card, which opens the topic.
     */
    @Test
    fun anInviteToATopicShowsOnTheInviteesTab() {
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val bo = NoticeJobs.signIn("Bo")
        val lin = NoticeJobs.signIn("Lin")
        NoticeJobs.post("follow/add", JSONObject().fluentPutAll(lin).fluentPut("author_id", bo.getString("user_id")))
        NoticeJobs.useApp(lin)
        ARouter.getInstance().build("/topic/invite_contribute").withInt("collection_id", topic.getIntValue("id"))
            .withString("collection_name", "秋天的银杏").navigation(RuntimeEnvironment.getApplication())
        val page = Robolectric.buildActivity(TopicInviteMembersActivity::class.java, NoticeJobs.nextStarted()).setup().visible().get()
        val friends = page.supportFragmentManager.fragments.filterIsInstance<TopicInviteFriendsFragment>().first().requireView()
        NoticeJobs.waitFor(friends, "Bo")
        NoticeJobs.tapRow(friends, com.eltator.ivwen.home.R.id.v_right_text, "Bo")
        NoticeJobs.waitFor(friends, "已邀请")

        NoticeJobs.useApp(bo)
        val tab = NoticeJobs.openTab().requireView()
        NoticeJobs.waitFor(tab, "Lin 邀请你参与话题：秋天的银杏")
        NoticeJobs.tapRow(tab, com.eltator.mpnotice.R.id.notice_fragment_main_ui_root_layout, "Lin 邀请你参与话题：秋天的银杏")
        val list = Robolectric.buildActivity(NoticeActivity::class.java, NoticeJobs.nextStarted()).setup().get().window.decorView
        val shown = NoticeJobs.waitFor(list, "拍下身边的秋色")
        assertTrue(shown.toString(), listOf("话题邀请", "Lin", "邀请你参与话题", "秋天的银杏", "拍下身边的秋色", "刚刚").all { it in shown })
        NoticeJobs.tapRow(list, com.eltator.mpnotice.R.id.notice_topic_invite_layout, "秋天的银杏")
        assertEquals(CollectionDetailActivity::class.java.name, NoticeJobs.nextStarted().component!!.className)
    }

    /**
     * Lin signs out (设置's 退出登录: MPUserService.onLogout) and Bo signs in on the same phone with his number's code:
     * the open tab loads anew and shows Bo's conversations, not Lin's.
     */
    @Test
    fun afterASwitchTheTabShowsTheNewUsersConversations() {
        com.eltator.mpnotice.yxin.YunXinHelper.getInstance().logout2()
        val phone = "13800000002"
        val lin = NoticeJobs.signIn("Lin")
        NoticeJobs.post("go/user/sms-code", JSONObject().fluentPut("phone_num", phone))
        val bo = NoticeJobs.post("user/phonelogin", JSONObject().fluentPut("phone_num", phone).fluentPut("nickname", "Bo")
            .fluentPut("verification_code", com.eltator.backendstub.Users.issuedCode(phone)))
        val cy = NoticeJobs.signIn("Cy")
        for ((to, text) in listOf(lin to "Hi Lin", bo to "Hi Bo")) NoticeJobs.post("im/chat/send", JSONObject().fluentPutAll(cy)
            .fluentPut("chat_user_id", to.getString("user_id")).fluentPut("message", text)
            .fluentPut("ext", JSONObject().fluentPut("relation_type", 1).fluentPut("nickName_" + cy.getString("user_id"), "Cy")))
        NoticeJobs.useApp(lin)
        val tab = NoticeJobs.openTab().requireView()
        assertTrue(NoticeJobs.waitFor(tab, "Hi Lin").any { "Hi Lin" in it })

        com.eltator.ivwen.mine.MPUserService.onLogout()
        NoticeJobs.post("go/user/sms-code", JSONObject().fluentPut("phone_num", phone))
        val verify = Robolectric.buildActivity(com.eltator.mplogin.ui.VerificationCodeActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), com.eltator.mplogin.ui.VerificationCodeActivity::class.java)
                .putExtra("phoneNum", phone).putExtra("verifyFrom", 5).putExtra("growthData", "")).setup().get()
        verify.findViewById<android.widget.EditText>(com.eltator.mplogin.R.id.bindphone_input_verifycode_et)
            .setText(com.eltator.backendstub.Users.issuedCode(phone))
        verify.findViewById<android.view.View>(com.eltator.mplogin.R.id.account_safe_verifycode_btn).performClick()

        val shown = NoticeJobs.waitFor(tab, "Hi Bo")
        assertEquals(bo.getString("user_id"), com.umeng.apm.monitor.bct.a().i())
        assertTrue(shown.toString(), shown.any { "Hi Bo" in it } && shown.none { "Hi Lin" in it })
    }

    /** Under the notices come the recommended users (other users), headed 美友推荐 and ended by 没有更多内容了. */
    @Test
    fun recommendedUsersShowUnderTheirHeading() {
        val me = NoticeJobs.signIn("Lin")
        NoticeJobs.signIn("Bo")
        NoticeJobs.useApp(me)

        val list = NoticeJobs.openTab().requireView().findViewById<android.view.View>(com.eltator.mpnotice.R.id.notice_main_mv)
        val shown = NoticeJobs.waitFor(list, "没有更多内容了").filter { it.isNotEmpty() }
        // the rows in order (Bo's follow button may show its label by then, or not yet)
        val rows = listOf("美友推荐", "Bo", "没有更多内容了")
        assertEquals(shown.toString(), rows, shown.filter { it in rows })
    }

    /** With notifications off the tab's tip offers "去开启"; its close button hides the whole tip. */
    @Test
    fun closingThePushTipHidesIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        NoticeJobs.useApp(NoticeJobs.signIn("Lin"))

        val root = NoticeJobs.openTab().requireView()
        val open = root.findViewById<android.widget.TextView>(com.eltator.mpnotice.R.id.v_right_text)
        val until = System.currentTimeMillis() + 5_000
        while (!open.isShown && System.currentTimeMillis() < until) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertTrue(open.isShown && open.text == "去开启")
        root.findViewById<android.view.View>(com.eltator.mpnotice.R.id.notice_main_home_tips_close_iv).performClick()
        assertFalse(open.isShown)
        com.umeng.apm.monitor.GlobalKvStore.b("notice_push_tips_close_time", 0L) // the close time is kept process-wide
    }
}
