package com.eltator.ivwen.mplive

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.storage.StoreManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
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

/** The live jobs, each started by its route as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LiveJobsTest.App::class)
class LiveJobsTest {

    /** The app's base Application, its graph on the stand-in server. */
    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Testing", emptyList())

        override fun onCreate() {
            super.onCreate()
            StoreManager.initialize(this)
            Fresco.initialize(this)
        }
    }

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

    @After
    fun settle() {
        // A room's calls still on their way when a test ends would answer in the next test, where the server no
        // longer knows their token and the app signs that test's user out.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
    }

    @Before
    fun routes() {
        BackendStub.reset()
        // The rooms' lists live as long as the app (a room's back drops its own): each test starts without them.
        com.eltator.ivwen.mplive.logic.MPLiveModel().liveListStore().lists().clear()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        // The live route group (ARouter$$Group$$live$$mplive) also names course screens that are not in the
        // build, so the live screens' routes are put in the table the way its loadInto would.
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        for ((path, type) in mapOf("/live/room" to MPLiveActivity::class.java, "/live/pay" to MPLivePayActivity::class.java,
                "/live/music" to MPLiveMusicActivity::class.java, "/live/authorize" to MPAuthorizeActivity::class.java,
                "/live/jsbridge" to MPLiveJSBridgeActivity::class.java)) {
            routes[path] = RouteMeta.build(RouteType.ACTIVITY, type, path, "live", null, -1, Int.MIN_VALUE)
        }
        routes["/live/effect/download"] = RouteMeta.build(RouteType.PROVIDER, MPLiveEffectDownloadService::class.java,
            "/live/effect/download", "live", null, -1, Int.MIN_VALUE)
    }

    private fun <T : Activity> open(path: String, type: Class<T>, configure: (Postcard) -> Unit): T {
        val postcard = ARouter.getInstance().build(path)
        configure(postcard)
        postcard.navigation(RuntimeEnvironment.getApplication())
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Posts to the stand-in server as another client (the anchor's app) would. */
    private fun call(path: String, body: JSONObject): JSONObject {
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    private fun signUp(name: String): JSONObject =
        call("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", name).fluentPut("nickname", name))

    private fun signIn(name: String): JSONObject = signUp(name).also {
        AccountPrefs.getInstance().setUserId(it.getString("user_id"))
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.TOKEN, it.getString("token"))
    }

    private fun exactly(size: Int) = android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY)
    private fun atMost(size: Int) = android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.AT_MOST)

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun watchingALiveShowsTheAnchorsRoom() {
        val anchor = signUp("夜空主播")
        call("live/publish/start", JSONObject().fluentPut("user_id", anchor.getString("user_id"))
            .fluentPut("token", anchor.getString("token")).fluentPut("title", "星空摄影"))
        signIn("星空观众")

        // The anchor's column shows them on air; a tap on their avatar opens the room.
        val column = open("/user/column", com.eltator.ivwen.mpmine.main.other.ColumnActivity::class.java) {
            it.withString("author_id", anchor.getString("user_id"))
        }
        waitFor { column.findViewById<android.view.View>(R.id.user_head_image_live_state).visibility == android.view.View.VISIBLE }
        column.findViewById<android.view.View>(R.id.mine_ui_author_face).performClick()
        val room = Robolectric.buildActivity(MPLiveActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        waitFor { room.supportFragmentManager.findFragmentByTag("audience") is MPLivePlayFragment }
        ShadowLooper.idleMainLooper()

        val name = room.findViewById<TextView>(R.id.live_room_info_user_nickname)
        assertEquals("夜空主播", name.text.toString())
        assertEquals("星空摄影", room.findViewById<TextView>(R.id.live_room_info_title).text.toString())
        assertTrue(room.findViewById<TextView>(R.id.live_room_info_room_id).text.startsWith("房间号：1000"))
        // the room's info and its video show on the screen
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(room.window.decorView, name,
            room.findViewById(R.id.live_tx_cloud_video)))
    }

    /** A room's card on the lecture page's live tab (/channel/live) opens the room for a viewer. */
    @Test
    fun aLiveCardOfTheLecturePageOpensItsRoom() {
        val anchor = signUp("读书主播")
        call("live/publish/start", JSONObject(anchor).fluentPut("title", "晚间读书会"))
        signIn("看客")
        val channel = ARouter.getInstance().build("/channel/live").navigation() as androidx.fragment.app.Fragment
        Robolectric.buildActivity(com.eltator.mpnotice.NoticeJobs.Host::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, channel).commitNow()
        waitFor { channel.requireView().findViewById<android.view.View>(R.id.home_feed_card_living_item_bg) != null }
        var card = channel.requireView().findViewById<android.view.View>(R.id.home_feed_card_living_item_bg)
        while (card.parent !is androidx.recyclerview.widget.RecyclerView) card = card.parent as android.view.View

        card.performClick()
        var room: Intent? = null
        waitFor { room = room ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; room != null }
        assertEquals(MPLiveActivity::class.java.name, room!!.component!!.className)
        assertEquals(anchor.getString("user_id"), room!!.getStringExtra("anchor_id"))
        assertEquals("audience", room!!.getStringExtra("role"))
    }

    /** A best course of the lecture page (/channel/live) opens the course screen with the course's id. */
    @Test
    fun aBestCourseOfTheLecturePageOpensTheCourse() {
        val teacher = signUp("摄影老师")
        val course = com.eltator.backendstub.TeacherCourseEndpoints.putTeacherCourse(teacher.getString("user_id"), "手机摄影入门", 12)
        signIn("学员")
        val channel = ARouter.getInstance().build("/channel/live").navigation() as androidx.fragment.app.Fragment
        Robolectric.buildActivity(com.eltator.mpnotice.NoticeJobs.Host::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, channel).commitNow()
        val name = { com.eltator.mpnotice.NoticeJobs.find(channel.requireView()) { it is TextView && it.text.toString() == "手机摄影入门" } }
        waitFor { name() != null }
        var card = name()!!
        while (card.parent !is androidx.recyclerview.widget.RecyclerView) card = card.parent as android.view.View

        card.performClick()
        var opened: Intent? = null
        waitFor { opened = opened ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; opened != null }
        assertEquals(com.eltator.ivwen.mpcollege.MPCourseActivity::class.java.name, opened!!.component!!.className)
        assertEquals(course.toString(), opened!!.getStringExtra("course_id"))
        val screen = Robolectric.buildActivity(com.eltator.ivwen.mpcollege.MPCourseActivity::class.java, opened).setup().get()
        val title = screen.findViewById<TextView>(R.id.college_course_title)
        waitFor { title.text.toString() == "手机摄影入门" }
    }

    @Test
    fun aViewerAsksTheAnchorToJoinOnTheMicWithSoundOnly() {
        val anchor = signUp("连麦主播")
        call("live/publish/start", JSONObject().fluentPut("user_id", anchor.getString("user_id"))
            .fluentPut("token", anchor.getString("token")).fluentPut("title", "夜谈"))
        val viewer = signIn("想连麦")
        val room = open("/live/room", MPLiveActivity::class.java) {
            it.withString("role", "audience").withString("anchor_id", anchor.getString("user_id"))
        }
        waitFor { room.supportFragmentManager.findFragmentByTag("audience") is MPLivePlayFragment }
        ShadowLooper.idleMainLooper()

        // The 连麦 button opens the mode sheet; the sound-only mode is picked.
        room.findViewById<android.view.View>(R.id.live_room_info_chat_mode).performClick()
        sheet().findViewById<android.view.View>(R.id.live_chatmode_options_soundonly).performClick()
        assertEquals(R.drawable.live_chatmode_option_on,
            shadowOf(sheet().findViewById<android.widget.ImageView>(R.id.live_chatmode_options_soundonly_img).drawable).createdFromResId)
        // The button's first tap sets it up, the next one asks the anchor.
        val ask = sheet().findViewById<TextView>(R.id.live_chatmode_do)
        ask.performClick()
        assertEquals("申请连麦", ask.text.toString())
        ask.performClick()
        waitFor { BackendStub.store.table("live_chat_requests").first { true } != null }
        val request = BackendStub.store.table("live_chat_requests").first { true }!!
        assertEquals(viewer.getString("user_id"), request.getString("user_id"))
        assertEquals(BackendStub.store.table("lives").first { true }!!.getString("id"), request.getString("live_id"))
        assertEquals(2, request.getIntValue("mode"))
    }

    @Test
    fun aViewerJoinsTheRoomsChatWithTheServersSign() {
        val anchor = signUp("聊天主播")
        call("live/publish/start", JSONObject().fluentPut("user_id", anchor.getString("user_id"))
            .fluentPut("token", anchor.getString("token")).fluentPut("title", "闲聊"))
        val viewer = signIn("聊天观众")
        com.netease.nimlib.sdk.NIMClient.setStandInLoggedIn(false)
        val room = open("/live/room", MPLiveActivity::class.java) {
            it.withString("role", "audience").withString("anchor_id", anchor.getString("user_id"))
        }
        waitFor { com.netease.nimlib.sdk.NIMClient.getStatus() == com.netease.nimlib.sdk.StatusCode.LOGINED }
        // The room asked the server for the viewer's IM sign and keeps it.
        assertEquals(BackendStub.store.table("users").get(viewer.getString("user_id"))!!.getString("im_sign"),
            com.umeng.apm.monitor.DefaultPrefsStore.a().b(com.umeng.apm.monitor.DefaultPrefsStore.b.ae, ""))
        assertTrue(!room.isFinishing)
    }

    @Test
    fun aViewerOpensTheAnchorsCardAndFollowsTheAnchor() {
        val anchor = signUp("晚霞主播")
        call("live/publish/start", JSONObject().fluentPut("user_id", anchor.getString("user_id"))
            .fluentPut("token", anchor.getString("token")).fluentPut("title", "晚霞"))
        val fan = signUp("老粉")
        call("follow/add", JSONObject().fluentPut("user_id", fan.getString("user_id"))
            .fluentPut("token", fan.getString("token")).fluentPut("author_id", anchor.getString("user_id")))
        val viewer = signIn("新观众")

        val room = open("/live/room", MPLiveActivity::class.java) {
            it.withString("role", "audience").withString("anchor_id", anchor.getString("user_id"))
        }
        waitFor { room.supportFragmentManager.findFragmentByTag("audience") is MPLivePlayFragment }
        ShadowLooper.idleMainLooper()
        (room.findViewById<android.view.View>(R.id.live_room_info_user)).performClick()

        val card = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("晚霞主播", card.findViewById<TextView>(R.id.live_room_info_user_info_name).text.toString())
        assertEquals("1粉丝", card.findViewById<TextView>(R.id.live_room_info_user_info_follower).text.toString())
        val follow = card.findViewById<TextView>(R.id.live_room_info_user_info_action1)
        assertEquals("关注", follow.text.toString())
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(card, card.findViewById(R.id.live_room_info_user_info_name), follow))

        follow.performClick()
        waitFor { follow.text.toString() == "已关注" }
        assertEquals("2粉丝", card.findViewById<TextView>(R.id.live_room_info_user_info_follower).text.toString())
        assertTrue(BackendStub.store.table("follows").first { it.getString("user_id") == viewer.getString("user_id") } != null)
    }

    @Test
    fun aViewerInTheRoomOpensTheGiftGivingForTheAnchor() {
        val anchor = signUp("送花主播")
        call("live/publish/start", JSONObject(anchor).fluentPut("title", "花开"))
        signIn("送花观众")
        val room = open("/live/room", MPLiveActivity::class.java) {
            it.withString("role", "audience").withString("anchor_id", anchor.getString("user_id"))
        }
        waitFor { room.supportFragmentManager.findFragmentByTag("audience") is MPLivePlayFragment }
        ShadowLooper.idleMainLooper()
        val gift = room.findViewById<android.view.View>(R.id.live_room_info_flower)
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(room.window.decorView, gift))

        gift.performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(com.eltator.ivwen.main.page.GiftGivingActivity::class.java.name, opened.component!!.className)
        assertEquals(anchor.getString("user_id"), opened.getStringExtra("given_author_id"))
        val screen = Robolectric.buildActivity(com.eltator.ivwen.main.page.GiftGivingActivity::class.java, opened).setup().get()
        assertEquals("送花主播", screen.findViewById<TextView>(com.eltator.ivwen.old.R.id.gift_author_name).text.toString())
    }

    @Test
    fun aViewerMentionsTheAnchorAndTheMessageShowsInTheRoomsChat() {
        val anchor = signUp("夜话主播")
        call("live/publish/start", JSONObject().fluentPut("user_id", anchor.getString("user_id"))
            .fluentPut("token", anchor.getString("token")).fluentPut("title", "夜话"))
        signIn("聊天观众")
        val room = open("/live/room", MPLiveActivity::class.java) {
            it.withString("role", "audience").withString("anchor_id", anchor.getString("user_id"))
        }
        waitFor { room.supportFragmentManager.findFragmentByTag("audience") is MPLivePlayFragment }
        ShadowLooper.idleMainLooper()

        // The anchor's card, its "@" entry, then the input bar.
        room.findViewById<android.view.View>(R.id.live_room_info_user).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<android.view.View>(R.id.live_room_info_user_info_action3).performClick()
        val input = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(input).view as android.widget.EditText).append("晚上好")
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val chat = room.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.live_room_info_chat_list)
        chat.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY))
        chat.layout(0, 0, 1080, 600)
        assertEquals("聊天观众：@夜话主播 晚上好", (chat.getChildAt(0) as TextView).text.toString())
    }

    /** A viewer's message goes into the room's chat: another viewer in the room sees it. */
    @Test
    fun aViewersMessageReachesAnotherViewerInTheRoom() {
        val anchor = signUp("茶话主播")
        call("live/publish/start", JSONObject(anchor).fluentPut("title", "茶话"))
        val enter = { name: String ->
            val viewer = signIn(name)
            com.netease.nimlib.sdk.NIMClient.setStandInLoggedIn(false)
            val room = open("/live/room", MPLiveActivity::class.java) {
                it.withString("role", "audience").withString("anchor_id", anchor.getString("user_id"))
            }
            waitFor { com.netease.nimlib.sdk.NIMClient.standInAccount() == viewer.getString("user_id") }
            ShadowLooper.idleMainLooper()
            room
        }
        val first = enter("先到的观众")
        val second = enter("后到的观众")

        second.findViewById<android.view.View>(R.id.live_room_info_user).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .findViewById<android.view.View>(R.id.live_room_info_user_info_action3).performClick()
        val input = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(input).view as android.widget.EditText).append("大家好")
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()

        val chat = first.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.live_room_info_chat_list)
        waitFor { chat.adapter!!.itemCount == 1 }
        chat.measure(exactly(1080), exactly(600))
        chat.layout(0, 0, 1080, 600)
        assertEquals("后到的观众：@茶话主播 大家好", (chat.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aLiveWebPageOpensInTheBridgePageWithItsChannel() {
        val url = BackendStub.baseUrl() + "live/ranking/expense?room_id=7"
        val page = open("/live/jsbridge", MPLiveJSBridgeActivity::class.java) {
            it.withString("url", url).withString("source_channel", "live_room")
        }
        val frame = page.findViewById<android.view.ViewGroup>(R.id.webview)
        val web = (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<android.webkit.WebView>().single()
        assertEquals("$url&source_channel=live_room", shadowOf(web).lastLoadedUrl)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "贡献榜")
        assertEquals("贡献榜", page.findViewById<TextView>(R.id.v_title).text.toString())
    }

    @Test
    fun aRechargeInTheRoomPlacesAnOrderThatStaysUnpaid() {
        val viewer = signIn("观众")
        val pay = open("/live/pay", MPLivePayActivity::class.java) { it.withString("amount", "6") }
        waitFor { BackendStub.store.table("live_orders").first { true } != null }
        ShadowLooper.idleMainLooper()

        val order = BackendStub.store.table("live_orders").first { true }!!
        assertEquals(viewer.getString("user_id"), order.getString("user_id"))
        assertEquals(6, order.getIntValue("amount"))
        assertEquals(1, order.getIntValue("pay_type"))
        // No payment channel answers, so no result goes back to the room.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).resultCode)
    }

    @Test
    fun theAnchorKeepsAHotPieceOfMusicAmongTheFavourites() {
        val anchor = signIn("主播")
        com.eltator.backendstub.LiveEndpoints.putMusic("1", "夜曲")
        com.eltator.backendstub.LiveEndpoints.putMusic("1", "晴天")
        val music = open("/live/music", MPLiveMusicActivity::class.java) { it.withBundle("music_info", android.os.Bundle()) }
        val fragment = music.supportFragmentManager.fragments.filterIsInstance<MPLiveMusicFragment>().single()
        // The screen opens on its second tab, the hot music.
        val tabs = fragment.preview as com.eltator.ivwen.mplive.ui.MPLiveMusicListController
        assertEquals("热门", tabs.dataList[tabs.pager.currentItem].title)
        val list = tabs.dataList[1].view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 2 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.live_music_item_title).text.toString() == "夜曲" }

        row.findViewById<android.view.View>(R.id.live_music_item_fav).performClick()
        waitFor { BackendStub.store.table("live_music_favorites").first { true } != null }
        // The tapped row redraws on the main looper, which waitFor need not have run if the server was quick.
        ShadowLooper.idleMainLooper()
        val favourite = BackendStub.store.table("live_music_favorites").first { true }!!
        assertEquals(anchor.getString("user_id"), favourite.getString("user_id"))
        assertEquals("夜曲", favourite.getJSONObject("music").getString("name"))
        assertEquals(R.mipmap.live_room_info_fav_on,
            shadowOf(row.findViewById<android.widget.ImageView>(R.id.live_music_item_fav).drawable).createdFromResId)
    }

    @Test
    fun theAnchorPlaysAPieceOfACategoryAndPausesIt() {
        signIn("选曲主播")
        BackendStub.store.values["upload:night.mp3"] = byteArrayOf(1, 2, 3)
        val piece = com.eltator.backendstub.LiveEndpoints.putMusic("7", "夜曲")
        piece["url"] = com.eltator.backendstub.UploadEndpoints.url("night.mp3")
        // A category row of the music screen opens its list by the route, with the category.
        val music = open("/live/music", MPLiveMusicActivity::class.java) {
            it.withBundle("music_info", android.os.Bundle().apply { putString("id", "7"); putString("name", "夜") })
        }
        val list = music.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 1 }
        val file = java.io.File(music.cacheDir, "live_music/${piece.getString("id")}_url")
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(file.absolutePath),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(180_000, 0))
        val state = { shadowOf(list.getChildAt(0).findViewById<android.widget.ImageView>(R.id.live_room_info_music_item_state).drawable).createdFromResId }
        assertEquals(R.mipmap.live_video_icon_play_centre, state())

        // The cover's tap downloads the piece from its url and plays it.
        list.getChildAt(0).findViewById<android.view.View>(R.id.live_music_item_cover).performClick()
        waitFor { state() == R.mipmap.live_video_icon_suspend }
        assertTrue(byteArrayOf(1, 2, 3).contentEquals(file.readBytes()))
        // A second tap pauses it.
        list.getChildAt(0).findViewById<android.view.View>(R.id.live_music_item_cover).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.mipmap.live_video_icon_play_centre, state())
    }

    @Test
    fun aCertifiedAnchorGoesOnAirWithTheTitle() {
        val anchor = signIn("认证主播")
        BackendStub.store.table("users").get(anchor.getString("user_id"))!!.put("certificated", true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.ACCESS_FINE_LOCATION)

        val room = open("/live/room", MPLiveActivity::class.java) { it.withString("role", "anchor") }
        waitFor { room.supportFragmentManager.findFragmentByTag("anchor") is MPLivePushFragment }
        ShadowLooper.idleMainLooper()
        room.findViewById<android.widget.EditText>(R.id.live_room_settings_title).setText("晨光直播")
        room.findViewById<android.view.View>(R.id.live_room_settings_start).performClick()

        waitFor { BackendStub.store.table("lives").first { it.getString("anchor_user_id") == anchor.getString("user_id") } != null }
        val live = BackendStub.store.table("lives").first { it.getString("anchor_user_id") == anchor.getString("user_id") }!!
        assertEquals("晨光直播", live.getString("title"))
        assertTrue(live.getBooleanValue("anchor_is_online"))
        // On air, the room's chat sits on the screen under the room's info.
        waitFor { room.findViewById<android.view.View>(R.id.live_room_info_func) != null }
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(room.window.decorView, room.findViewById(R.id.live_room_info_chat_list)))
    }

    /** A certified anchor goes on air and opens the "more" sheet of the room (the function button). */
    private fun onAirWithTheMoreSheet(anchor: JSONObject): MPLiveActivity {
        BackendStub.store.table("users").get(anchor.getString("user_id"))!!.put("certificated", true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val room = open("/live/room", MPLiveActivity::class.java) { it.withString("role", "anchor") }
        waitFor { room.supportFragmentManager.findFragmentByTag("anchor") is MPLivePushFragment }
        ShadowLooper.idleMainLooper()
        room.findViewById<android.view.View>(R.id.live_room_settings_start).performClick()
        waitFor { room.findViewById<android.view.View>(R.id.live_room_info_func) != null }
        room.findViewById<android.view.View>(R.id.live_room_info_func).performClick()
        return room
    }

    /** The shown sheet's view, laid out as on a phone screen so that its lists bind their rows. */
    private fun sheet(): android.view.View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.apply {
        measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    @Test
    fun anAnchorOnAirOpensTheMusicScreen() {
        val room = onAirWithTheMoreSheet(signIn("唱歌主播"))
        val music = room.findViewById<android.view.View>(R.id.live_room_info_music)
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(room.window.decorView, music))

        music.performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MPLiveMusicActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(MPLiveMusicActivity::class.java, opened).setup().get()
        assertTrue(screen.supportFragmentManager.fragments.single() is MPLiveMusicFragment)
    }

    /** A hot piece picked on the music screen plays in the room: the music bar shows its name, and its tap pauses it. */
    @Test
    fun theAnchorPicksAPieceForTheRoomAndPausesItFromTheMusicBar() {
        val room = onAirWithTheMoreSheet(signIn("点歌主播"))
        BackendStub.store.values["upload:night.mp3"] = byteArrayOf(1, 2, 3)
        com.eltator.backendstub.LiveEndpoints.putMusic("1", "夜曲")["url"] = com.eltator.backendstub.UploadEndpoints.url("night.mp3")
        room.findViewById<android.view.View>(R.id.live_room_info_music).performClick()
        val screen = Robolectric.buildActivity(MPLiveMusicActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        val tabs = screen.get().supportFragmentManager.fragments.filterIsInstance<MPLiveMusicFragment>().single()
            .preview as com.eltator.ivwen.mplive.ui.MPLiveMusicListController
        val list = tabs.dataList[1].view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 1 }

        list.getChildAt(0).findViewById<android.view.View>(R.id.live_music_item_cover).performClick()
        waitFor { screen.get().isFinishing }
        screen.pause()
        assertEquals("夜曲", room.findViewById<TextView>(R.id.live_room_info_music_txt).text.toString())
        val state = room.findViewById<android.widget.ImageView>(R.id.live_room_info_music_state)
        state.performClick()
        assertEquals(R.mipmap.live_video_icon_play_centre, shadowOf(state.drawable).createdFromResId)
        // the bar's close stops the piece
        room.findViewById<android.view.View>(R.id.live_room_info_music_close).performClick()
    }

    @Test
    fun anAnchorOnAirTakesAnAdminsRoleAwayFromTheMoreSheet() {
        val anchor = signIn("开播主播")
        val helper = signUp("场控小王")
        val room = onAirWithTheMoreSheet(anchor)
        com.eltator.backendstub.LiveEndpoints.putAdmin(anchor.getString("user_id"), helper.getString("user_id"))

        // The admin entry opens the room's admin list in the sheet.
        sheet().findViewById<android.view.View>(R.id.live_room_info_more_fun8).performClick()
        waitFor { sheet().findViewById<TextView>(R.id.live_room_info_admin_list_item_nickname)?.text == "场控小王" }

        sheet().findViewById<android.view.View>(R.id.live_room_info_admin_list_item_remove).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = room.supportFragmentManager.findFragmentByTag("live_admin_remove") as androidx.fragment.app.DialogFragment
        val asked = dialog.dialog!!.window!!.decorView
        // the question and its buttons show in the dialog
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(asked, asked.findViewById(R.id.v_content),
            asked.findViewById(R.id.v_confirm), asked.findViewById(R.id.v_cancel)))
        asked.findViewById<android.view.View>(R.id.v_confirm).performClick()
        waitFor { BackendStub.store.table("live_admins").first { true } == null }
        // The last admin gone, the sheet closes.
        waitFor { !shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing }
    }

    /** The help entry (帮助) of the "more" sheet opens the live help page, a web link, in the app's web screen. */
    @Test
    fun anAnchorOnAirOpensTheHelpPageFromTheMoreSheet() {
        onAirWithTheMoreSheet(signIn("求助主播"))
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit

        sheet().findViewById<android.view.View>(R.id.live_room_info_more_fun10).performClick()
        var page: Intent? = null
        waitFor { page = page ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; page != null }
        assertEquals(com.eltator.ivwen.mpcommon.HotItemsWebViewActivity::class.java.name, page!!.component!!.className)
        assertEquals("https://www.livehelp.example/live/help/home", page!!.getStringExtra("url"))
    }

    @Test
    fun anAnchorOnAirMirrorsThePushedPictureFromTheMoreSheet() {
        onAirWithTheMoreSheet(signIn("镜像主播"))
        val trtc = com.tencent.trtc.TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication())
        assertTrue(trtc.isVideoEncoderMirror)

        sheet().findViewById<android.view.View>(R.id.live_room_info_more_fun4).performClick()
        assertTrue(!trtc.isVideoEncoderMirror)
    }

    @Test
    fun anAnchorOnAirTurnsTheEarReturnOnFromTheMoreSheet() {
        val room = onAirWithTheMoreSheet(signIn("耳返主播"))
        val pusher = (room.supportFragmentManager.findFragmentByTag("anchor") as MPLivePushFragment).livePushService
            as com.eltator.ivwen.mplive.core.IMPLivePushService
        assertTrue(!pusher.enableAudioEarMonitoring)

        // The room's preview hands the event on to the pusher (PreviewEventHandler).
        sheet().findViewById<android.view.View>(R.id.live_room_info_more_fun6).performClick()
        assertTrue(pusher.enableAudioEarMonitoring)
        assertEquals("关闭耳返", sheet().findViewById<TextView>(R.id.live_room_info_more_fun6_txt).text.toString())
    }

    @Test
    fun anAnchorOnAirPicksAFilterInTheBeautySheetAndKeepsIt() {
        val anchor = signIn("美颜主播")
        val app = RuntimeEnvironment.getApplication()
        com.umeng.apm.monitor.azt.a(app, true, 1)
        onAirWithTheMoreSheet(anchor)

        // The beauty entry opens the beauty sheet; its 滤镜 tab lists the filters of the live settings.
        sheet().findViewById<android.view.View>(R.id.live_room_info_more_fun2).performClick()
        sheet().findViewById<android.view.ViewGroup>(R.id.live_effect_beauty_tabs).getChildAt(1).performClick()
        val filters = sheet().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.live_effect_filter_list)
        assertEquals(2, filters.adapter!!.itemCount)
        filters.getChildAt(1).performClick()
        sheet()

        // The chosen filter is applied and kept in the anchor's own settings, which the next live starts from.
        val saved = com.alibaba.fastjson.JSON.parseObject(AccountPrefs.getInstance().a(AccountPrefs.getInstance().i() +
            "_live_settings_" + com.umeng.apm.monitor.DefaultPrefsStore.a().d("live_meiyan_config_android.json"), ""))
        val tab = saved.getJSONArray("effect_tabs").getJSONObject(1)
        assertEquals("滤镜", tab.getString("tab_name"))
        assertEquals(1, tab.getIntValue("tab_selected_position"))
    }

    /** The room settings' 美颜, while the effects are not in place, downloads the package the server's resource file names; then it opens the beauty sheet. */
    @Test
    fun theBeautyOfTheRoomSettingsDownloadsTheServersEffectPackage() {
        val app = RuntimeEnvironment.getApplication()
        BackendStub.store.values["upload:effect.zip"] = java.io.ByteArrayOutputStream().also { bytes ->
            java.util.zip.ZipOutputStream(bytes).use { it.putNextEntry(java.util.zip.ZipEntry("filter/warm.json")); it.write("{}".toByteArray()) }
        }.toByteArray()
        BackendStub.store.values["file:live_effect_resource.json"] = JSONObject().fluentPut("name", "live_effect_resource.json")
            .fluentPut("version", 2).fluentPut("content", JSONObject().fluentPut("live_effect_resource", com.eltator.backendstub.UploadEndpoints.url("effect.zip")))
        com.eltator.ivwen.service.AppService.updateResourceFiles(true)
        waitFor { com.umeng.apm.monitor.MmkvUtils.getResourceVersion("live_effect_resource.json") == 2 }
        val anchor = signIn("新主播")
        BackendStub.store.table("users").get(anchor.getString("user_id"))!!.put("certificated", true)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_FINE_LOCATION)
        val room = open("/live/room", MPLiveActivity::class.java) { it.withString("role", "anchor") }
        waitFor { room.supportFragmentManager.findFragmentByTag("anchor") is MPLivePushFragment }
        ShadowLooper.idleMainLooper()

        // the settings open the download's link with no context: ARouter's own, this test's app
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        room.findViewById<android.view.View>(R.id.live_room_settings_beauty).performClick()
        Robolectric.buildActivity(com.eltator.ivwen.router.MPRouterMethodActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // the version mark comes before the download's marker file goes: wait for what 美颜 checks (its key is not read)
        waitFor { com.umeng.apm.monitor.azt.b(app, 2) && com.umeng.apm.monitor.azt.a(app, null) }
        assertTrue(java.io.File(com.umeng.apm.monitor.azt.b(app), "filter/warm.json").exists())

        // The app's own effects were copied from its assets first, so 美颜 now opens the beauty sheet.
        room.findViewById<android.view.View>(R.id.live_room_settings_beauty).performClick()
        assertTrue(sheet().findViewById<android.view.ViewGroup>(R.id.live_effect_beauty_tabs).childCount > 0)
    }

    @Test
    fun theRealNameCheckAsksForATokenAndDoesNotPassWithoutTheVerifier() {
        val user = signIn("待认证")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())

        val screen = open("/live/authorize", MPAuthorizeActivity::class.java) { }
        // Laid out as on a phone, the bar and the start button (with its word) are on screen.
        screen.window.decorView.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        val start = screen.findViewById<TextView>(R.id.live_authorize_act)
        assertEquals("开始认证", start.text.toString())
        assertTrue(start.height > 0 && screen.findViewById<android.view.View>(R.id.live_authorize_actionbar).height > 1)
        start.performClick()
        waitFor { BackendStub.store.table("live_verify_tokens").first { true } != null }
        ShadowLooper.idleMainLooper()

        assertEquals(user.getString("user_id"), BackendStub.store.table("live_verify_tokens").first { true }!!.getString("user_id"))
        // The verifier is not here, so the check ends as not done: the screen stays, with no success.
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun theRealNameCheckWithNoTokenTakesItsWaitAway() {
        signIn("待认证")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        // The server hands out no token.
        @Suppress("UNCHECKED_CAST")
        val routes = BackendStub::class.java.getDeclaredField("routes").apply { isAccessible = true }.get(null) as Map<String, BackendStub.Endpoint>
        val verify = routes.getValue("live/verify/token")
        BackendStub.route("live/verify/token") { JSONObject() }
        try {
            val screen = open("/live/authorize", MPAuthorizeActivity::class.java) { }
            screen.findViewById<TextView>(R.id.live_authorize_act).performClick()
            val wait = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            assertTrue(wait.isShowing)
            waitFor { !wait.isShowing }
        } finally {
            BackendStub.route("live/verify/token", verify)
        }
    }

    @Test
    fun theRealNameCheckFailingAfterItsScreenIsGoneDoesNotCrash() {
        signIn("待认证")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val errors = mutableListOf<Throwable>()
        val handler = io.reactivex.plugins.RxJavaPlugins.getErrorHandler()
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            ARouter.getInstance().build("/live/authorize").navigation(RuntimeEnvironment.getApplication())
            val controller = Robolectric.buildActivity(MPAuthorizeActivity::class.java,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
            controller.get().findViewById<TextView>(R.id.live_authorize_act).performClick()
            // The user leaves before the token comes back; the check then fails (no verifier here).
            controller.pause().stop().destroy()
            waitFor { BackendStub.store.table("live_verify_tokens").first { true } != null }
            Thread.sleep(500)
            ShadowLooper.idleMainLooper()
            assertTrue(errors.joinToString(), errors.none { it is NullPointerException })
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(handler)
        }
    }

    @Test
    fun watchingAPastLiveShowsItsRoom() {
        val anchor = signUp("回放主播")
        val earlier = com.eltator.backendstub.LiveEndpoints.putPlayback(anchor.getString("user_id"), "前夜", 1800)
        val playback = com.eltator.backendstub.LiveEndpoints.putPlayback(anchor.getString("user_id"), "昨夜星河", 3600)

        val room = open("/live/room", MPLiveActivity::class.java) {
            it.withString("role", "playback").withString("playback_id", playback.getString("id"))
        }
        waitFor { room.supportFragmentManager.findFragmentByTag("playback") is MPLivePlaybackFragment }
        ShadowLooper.idleMainLooper()

        assertEquals("回放主播", room.findViewById<TextView>(R.id.live_room_info_user_nickname).text.toString())
        assertEquals("昨夜星河", room.findViewById<TextView>(R.id.live_room_info_title).text.toString())
        assertTrue(room.model.isPlayback())
        // The room keeps the other past lives (live/playback/list) to go on to.
        waitFor { room.model.liveListStore().lists().getJSONObject("other")?.getJSONArray("data")
            ?.any { (it as JSONObject).getString("playback_id") == earlier.getString("id") } == true }
        // A replay shows its player row (the time played and the length) in place of the live's chat input and buttons.
        val player = room.findViewById<android.view.View>(R.id.live_room_info_player)
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(room.window.decorView, player))
        assertEquals(android.view.View.GONE, room.findViewById<android.view.View>(R.id.live_room_info_bottom).visibility)
        assertEquals("60:00", room.findViewById<TextView>(R.id.images_video_preview_player_seekbar_sub_txt).text.toString())
        assertEquals(3600, room.findViewById<android.widget.SeekBar>(R.id.images_video_preview_player_seekbar).max)
    }

    /** The guard page, opened from the room's keeper (守护), tells the room the viewer now guards it. */
    @Test
    fun aViewerWhoGuardsTheRoomFromTheGuardPageLightsTheKeeper() {
        val anchor = signUp("守护主播")
        call("live/publish/start", JSONObject(anchor).fluentPut("title", "守夜"))
        signIn("守护观众")
        val opened = ARouter.getInstance().build("/live/room").withString("role", "audience")
            .withString("anchor_id", anchor.getString("user_id"))
        opened.navigation(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(MPLiveActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        val room = controller.get()
        waitFor { room.supportFragmentManager.findFragmentByTag("audience") is MPLivePlayFragment }
        ShadowLooper.idleMainLooper()
        val keeper = room.findViewById<android.view.View>(R.id.live_room_info_keeper)
        assertTrue(com.eltator.ivwen.editor.EditorJobs.onScreen(room.window.decorView, keeper))

        keeper.performClick()
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertTrue(page.getStringExtra("url")!!.endsWith("/live/guard/home?room_id=" + anchor.getString("user_id")))
        // The page's bridge call once the guard is bought; it comes back to the room.
        val plugin = object : com.eltator.ivwen.explorer.BridgeCompatPlugin() {
            override fun getActivity(): Activity = room
        }
        com.eltator.ivwen.explorer.RouterBridgeHandler().handler(plugin,
            """{"action":"liveOpenGuardianSuccess","params":{"left_free_barrage_count":3}}""", null)
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // The keeper's glow starts on the next frame, with the guardian's 20 seconds.
        val main = shadowOf(android.os.Looper.getMainLooper())
        var tasks = 0
        while (keeper.animation == null && tasks++ < 100) main.runOneTask()
        assertEquals(20000L, keeper.animation.duration)
        assertTrue(room.model.userInfo.getBooleanValue("is_guardian"))
        assertEquals(3, room.model.userInfo.getIntValue("left_free_barrage_count"))
    }

    @Test
    fun aLivePageReadsTheLiveShareConfig() {
        // The value the server's config bulletin leaves (ConfigBulletinObserver).
        com.umeng.apm.monitor.MmkvUtils.putInt("live_wx_share_type", 2)
        val replies = mutableListOf<String>()
        com.eltator.ivwen.explorer.RouterBridgeHandler().handler(
            com.eltator.ivwen.mpcommon.WebContainerBridgeTest.RecordingPlugin(), """{"action":"getConfigInfo"}""") { replies.add(it) }
        assertEquals(2, JSONObject.parseObject(replies.single()).getIntValue("live_wx_share_type"))
    }

    @Test
    fun leavingALiveShowsItInTheMiniWindow() {
        val anchor = signUp("小窗主播")
        call("live/publish/start", JSONObject().fluentPut("user_id", anchor.getString("user_id"))
            .fluentPut("token", anchor.getString("token")).fluentPut("title", "小窗"))
        signIn("小窗观众")
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        // The main screen starts the floating player service (MainTabActivity.initAfterCreate).
        val main = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        MPApplication.appComponent().stateService().start(main.get())

        val postcard = ARouter.getInstance().build("/live/room").withString("role", "audience")
            .withString("anchor_id", anchor.getString("user_id"))
        postcard.navigation(RuntimeEnvironment.getApplication())
        val roomController = Robolectric.buildActivity(MPLiveActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        val room = roomController.get()
        waitFor { room.supportFragmentManager.findFragmentByTag("audience") is MPLivePlayFragment }
        ShadowLooper.idleMainLooper()
        assertTrue(!com.lzf.easyfloat.EasyFloat.isShow("testFloat"))

        // Back leaves the room; the main screen comes back with the live in the mini window.
        room.onBackPressed()
        roomController.pause().stop()
        main.pause().resume()
        assertTrue(com.lzf.easyfloat.EasyFloat.isShow("testFloat"))
        // The room's video is in the window, under its icons, and as large as the window.
        val video = (MPApplication.appComponent().stateService().player as com.umeng.apm.monitor.MPLiveStreamPlayer).c()!!
        val window = android.widget.FrameLayout(main.get()).apply { addView(video.parent as android.view.View) }
        window.measure(atMost(1080), atMost(1920))
        window.layout(0, 0, window.measuredWidth, window.measuredHeight)
        assertTrue(video.height > 0 && video.height == window.height && window.height < 1920)
        // The service outlives the test's app: it lets go of this one, as the main screen does when it goes.
        MPApplication.appComponent().stateService().stop()
        com.lzf.easyfloat.EasyFloat.dismiss("testFloat")
    }
}
