package com.eltator.ivwen.home.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.mpnotice.ui.NoticeShareActivity
import com.eltator.mplogin.ui.MainLoginActivity
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.app.AccountServiceAdapter
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.DBProvider
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.HomeDependencyModule
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.TabBestFragment
import com.eltator.ivwen.home.TabBestFragmentMembersInjector
import com.eltator.ivwen.home.logic.AbstractViewModel
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.logic.FeedModel
import com.eltator.ivwen.home.logic.HomeBestViewModel
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.facebook.drawee.view.SimpleDraweeView
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.bct
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration

/**
 * The home tab's "best" feed as the main screen opens it (the "/recommend/articles" fragment) with the stand-in
 * server: an article another user published shows as a card, a short content as its works card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HomeFeedTest.App::class)
class HomeFeedTest {

    /** The app's base Application with its real REST client (MyApplication does not compile yet). */
    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
    }

    /** The main screen's place for the tab: an AppCompat screen. */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Before
    fun setUp() {
        BackendStub.start()
        BackendStub.reset()
        com.umeng.apm.monitor.XlogManager.isInit = true
        com.tencent.mars.xlog.Log.setLogImp(com.tencent.mars.xlog.Xlog())
        val app = RuntimeEnvironment.getApplication() as MPApplication
        StoreManager.initialize(app)
        DbContextHolder.setProvider(DBProvider())
        com.eltator.mpui.mpimageloader.MPImageLoader.initialize(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes.putIfAbsent("/recommend/articles", RouteMeta.build(RouteType.FRAGMENT, TabBestFragment::class.java,
            "/recommend/articles", "recommend", null, -1, Int.MIN_VALUE))
        // The home component (DaggerHomeComponent) is not in the build yet: the models get their services as its
        // HomeDependencyModule gives them.
        val api = app.appComponent.api()
        HomeDependencyModule.component // built once a process (the cards build it): the injector it sets is the one to put back
        appInjector = AbstractViewModel.injector
        AbstractViewModel.injector = { model ->
            when (model) {
                is HomeBestViewModel -> {
                    model.executors = app; model.homeService = api.a(axz::class.java)
                    model.cache = app.appComponent.cache(); model.accountService = AccountServiceAdapter(bct.a())
                }
                is FeedModel -> {
                    model.executors = app; model.homeService = api.a(axz::class.java); model.giftService = api.a(ays::class.java)
                    model.cache = app.appComponent.cache(); model.accountService = AccountServiceAdapter(bct.a())
                }
            }
        }
    }

    // the app's own injector, kept for the process: later tests' models need it back
    private var appInjector = AbstractViewModel.injector

    @After
    fun stop() {
        AbstractViewModel.injector = appInjector
        BackendStub.stop()
    }

    private fun post(path: String, body: JSONObject): JSONObject {
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    /** Opens the feed as the main screen does and waits for a card that shows [title]. */
    private fun openFeed(title: String): View {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = ARouter.getInstance().build("/recommend/articles").navigation() as TabBestFragment
        val app = MPApplication.getInstance()
        TabBestFragmentMembersInjector.create {
            HomeDiscoverTabModel.HomeBestModel(HomeDiscoverTabModel(app, app.appComponent.api().a(axz::class.java),
                app.appComponent.api().a(ays::class.java), AccountServiceAdapter(bct.a()), app.appComponent.cache(),
                app.appComponent.appHelper()))
        }.injectMembers(tab)
        tab.userVisibleHint = true
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab as Fragment).commitNow()

        val until = System.currentTimeMillis() + 10_000
        while (title !in texts(tab.requireView()) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return tab.requireView()
    }

    @Test
    fun aPublishedArticleShowsInTheFeed() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        post("article/publish", JSONObject().fluentPut("title", "Walk by the lake").fluentPut("privacy", 1)
            .fluentPut("token", author.getString("token")))

        val feed = openFeed("Walk by the lake")
        assertTrue(texts(feed).toString(), "Walk by the lake" in texts(feed))
    }

    /** An article's card shows its title, its author and its cover (the one-picture row of the card's pictures). */
    @Test
    fun anArticleCardShowsItsTitleCoverAndAuthor() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        val cover = BackendStub.baseUrl() + "files/lake.jpg"
        post("article/publish", JSONObject().fluentPut("title", "Walk by the lake").fluentPut("privacy", 1)
            .fluentPut("cover_img_url", cover).fluentPut("token", author.getString("token")))

        val feed = openFeed("Walk by the lake")
        assertEquals("Mei", feed.findViewById<TextView>(R.id.home_feed_article_author_name).text.toString())
        val row = feed.findViewById<ViewGroup>(R.id.home_feed_article_img).getChildAt(0) as ViewGroup
        val img = row.getChildAt(0) as SimpleDraweeView
        assertTrue(img.isShown && img.controller.toString().contains("uri=$cover"))
    }

    /** An article card (b4) whose article has no cover list binds the rest of the card. */
    @Test
    fun anArticleCardWithoutACoverListStillBinds() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val card = FeedArticleB4View(activity)
        card.bindModel(FeedItemModel(FeedModel()).apply {
            data = JSONObject().fluentPut("type", 1).fluentPut("article", JSONObject().fluentPut("title", "Walk by the lake"))
        })
        val view = card.render(android.widget.FrameLayout(activity))
        card.onComponentUpdate(card.model, "feeds:item:load")
        assertEquals(View.GONE, view.findViewById<View>(R.id.home_feed_article_pic_count_tv).visibility)
    }

    /** A card that shares a video shows the shared video's length, which only the referenced content carries. */
    @Test
    fun aSharedVideoCardShowsTheVideosLength() {
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val activity = controller.get()
        val card = com.eltator.ivwen.home.ui.feedcard.ItemContentVideoView(activity, JSONObject())
        val view = card.build(android.view.LayoutInflater.from(activity), android.widget.FrameLayout(activity))
        card.doUpdate(JSONObject().fluentPut("content_type", 6).fluentPut("activity", JSONObject().fluentPut("interact_type", 2))
            .fluentPut("ref_content", JSONObject().fluentPut("title", "Sea").fluentPut("duration", 125)), "feeds:item:load")
        assertEquals(" 02:05", view.findViewById<TextView>(R.id.home_feed_card_item_content_video_tag).text.toString())
        controller.pause().stop().destroy()
    }

    /** A short content's card shows its text and its picture. */
    @Test
    fun aShortContentCardShowsItsTextAndPicture() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        val photo = BackendStub.baseUrl() + "files/leaf.jpg"
        val media = JSONArray().fluentAdd(JSONObject().fluentPut("type", "image").fluentPut("url", photo).fluentPut("width", 800).fluentPut("height", 600))
        post("article/publish", JSONObject().fluentPut("content", "湖边的银杏黄了").fluentPut("works_type", 15).fluentPut("privacy", 1)
            .fluentPut("media", media).fluentPut("token", author.getString("token")))

        val feed = openFeed("湖边的银杏黄了")
        assertTrue(texts(feed).toString(), "湖边的银杏黄了" in texts(feed))
        val img = feed.findViewById<MPDraweeView>(R.id.home_feed_card_item_img_item)
        assertTrue(img.isShown && img.controller.toString().contains("uri=$photo"))
    }

    /** Liking a short content's card in 推荐 likes the work on the server and the card counts it; its 关注 follows the author. */
    @Test
    fun aShortContentCardLikesTheWorkAndFollowsItsAuthor() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        val reader = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Lin").fluentPut("nickname", "Lin"))
        post("article/publish", JSONObject().fluentPut("content", "湖边的银杏黄了").fluentPut("works_type", 15).fluentPut("privacy", 1)
            .fluentPut("token", author.getString("token")))
        bct.a().d(reader.getString("user_id")); bct.a().e(reader.getString("token"))
        try {
            val feed = openFeed("湖边的银杏黄了")
            feed.findViewById<View>(R.id.home_feed_card_item_bottom_praise_root).performClick()
            feed.findViewById<View>(R.id.home_feed_card_item_following).performClick()
            val mine = { kind: String -> BackendStub.store.table(kind).first { it.getString("user_id") == reader.getString("user_id") } }
            val until = System.currentTimeMillis() + 10_000
            while ((mine("likes") == null || mine("follows") == null) && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(mine("likes") != null && mine("follows")!!.getString("target") == author.getString("user_id"))
            assertEquals("1", feed.findViewById<TextView>(R.id.home_feed_card_item_bottom_praise_txt).text.toString())
            assertTrue(feed.findViewById<View>(R.id.home_feed_card_item_bottom_praise_img).isSelected)
            assertEquals("已关注", feed.findViewById<TextView>(R.id.home_feed_card_item_following_txt).text.toString())
        } finally {
            bct.a().d("1000"); bct.a().e("guest") // a guest again, as the other tests here start
        }
    }

    /** Signed out, a 推荐 card's 赞 opens the sign-in screen and sends nothing; signed in there, the like goes on. */
    @Test
    fun aSignedOutLikeAsksForSignInAndGoesOnAfter() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        val reader = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Lin").fluentPut("nickname", "Lin"))
        post("article/publish", JSONObject().fluentPut("content", "湖边的银杏黄了").fluentPut("works_type", 15).fluentPut("privacy", 1)
            .fluentPut("token", author.getString("token")))
        com.eltator.ivwen.ActivityHolder.init(RuntimeEnvironment.getApplication(), null)
        try {
            val feed = openFeed("湖边的银杏黄了")
            feed.findViewById<View>(R.id.home_feed_card_item_bottom_praise_root).performClick()
            val host = feed.context as AppCompatActivity
            val login = shadowOf(host).nextStartedActivityForResult.intent
            assertEquals(MainLoginActivity::class.java.name, login.component!!.className)
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(BackendStub.store.table("likes").where { true }.isEmpty())

            bct.a().d(reader.getString("user_id")); bct.a().e(reader.getString("token"))
            shadowOf(host).receiveResult(login, android.app.Activity.RESULT_OK, null)
            waitFor { BackendStub.store.table("likes").first { it.getString("user_id") == reader.getString("user_id") } != null }
        } finally {
            bct.a().d("1000"); bct.a().e("guest")
        }
    }

    /** The screen laid out at 1080x1920, as a phone shows it. */
    private fun layOut(view: View) {
        view.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.rootView.layout(0, 0, 1080, 1920)
    }

    /** Two short contents' cards show on one screen: a card wraps its content (it took the list's whole height). */
    @Test
    fun twoShortContentsShowOnOneScreen() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        val contents = listOf("湖边的银杏黄了", "山上落雪了")
        for (text in contents) post("article/publish", JSONObject().fluentPut("content", text).fluentPut("works_type", 15)
            .fluentPut("privacy", 1).fluentPut("token", author.getString("token")))
        val feed = openFeed(contents[0])
        layOut(feed)
        for (text in contents) {
            val found = ArrayList<View>().also { feed.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            assertTrue(text, found.any { it.isShown && IntArray(2).also(it::getLocationOnScreen)[1] < 1920 })
        }
    }

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** A 推荐 works card's 分享 opens the share board; 美友 (a reader with a bound phone) opens the friend picker with the work. */
    @Test
    fun aWorksCardSharesTheWorkWithAFriend() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        val reader = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Lin").fluentPut("nickname", "Lin"))
        post("article/publish", JSONObject().fluentPut("content", "湖边的银杏黄了").fluentPut("works_type", 15).fluentPut("privacy", 1)
            .fluentPut("token", author.getString("token")))
        bct.a().d(reader.getString("user_id")); bct.a().e(reader.getString("token")); bct.a().m("13900000000")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        // the share platforms, as the app's start sets them up
        com.eltator.ivwen.share.logic.ShareManager.getInstance().init(RuntimeEnvironment.getApplication(), com.eltator.ivwen.app.ShareProvider())
        try {
            val feed = openFeed("湖边的银杏黄了")
            layOut(feed)
            val share = feed.findViewById<View>(R.id.home_feed_card_item_bottom_share)
            assertTrue(share.isShown)
            share.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val board = (feed.context as AppCompatActivity).supportFragmentManager.findFragmentByTag("home_best_share") as MPShareViewNew
            val row = board.dialog!!.findViewById<RecyclerView>(R.id.rv_share_default)
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
            row.layout(0, 0, 1080, row.measuredHeight)
            row.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()

            val picker = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(NoticeShareActivity::class.java.name, picker.component!!.className)
            val work = picker.getSerializableExtra("data") as JSONObject
            assertEquals("湖边的银杏黄了", work.getString("message"))
            assertEquals(author.getString("user_id"), work.getString("author_id"))
        } finally {
            bct.a().d("1000"); bct.a().e("guest"); bct.a().m("")
        }
    }

    /** The author's own 推荐 card: more offers the recycle bin; confirming deletes the work on the server and the card leaves the feed. */
    @Test
    fun moreOnTheAuthorsOwnCardMovesTheWorkToTheRecycleBin() {
        val author = post("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", "Mei").fluentPut("nickname", "Mei"))
        post("article/publish", JSONObject().fluentPut("content", "湖边的银杏黄了").fluentPut("works_type", 15).fluentPut("privacy", 1)
            .fluentPut("token", author.getString("token")))
        bct.a().d(author.getString("user_id")); bct.a().e(author.getString("token"))
        try {
            val feed = openFeed("湖边的银杏黄了")
            layOut(feed)
            val more = feed.findViewById<View>(R.id.home_feed_card_item_more)
            assertTrue(more.isShown)
            more.performClick()
            val activity = feed.context as AppCompatActivity
            @Suppress("DEPRECATION")
            val sheet = { activity.fragmentManager.findFragmentByTag("recycle_bin_article") as CustomActionSheetView? }
            val found = ArrayList<View>()
            waitFor { sheet()?.dialog?.window?.decorView?.findViewsWithText(found, "确认删除", View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
            (found.first().parent as View).performClick()

            waitFor { BackendStub.store.table("articles").first { it.getString("author_id") == author.getString("user_id") } == null }
            waitFor { "湖边的银杏黄了" !in texts(feed) }
        } finally {
            bct.a().d("1000"); bct.a().e("guest")
        }
    }
}
