package com.eltator.ivwen.mpcommon

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltator.backendstub.BackendStub
import com.eltator.gallery.NewGalleryFragment
import com.eltator.ivwen.app.DBProvider
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.BrowseOtherActivity
import com.eltator.ivwen.editor.BrowseSelfActivity
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.FullScreenWebViewActivity
import com.eltator.ivwen.home.collection.view.MPCollectionEspressoTipsDialogFragment
import com.eltator.ivwen.home.page.CollectionDetailActivity
import com.eltator.ivwen.mpbook.MeipianBookShopActivity
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcredit.CreditActivity
import com.eltator.ivwen.mplive.MPAuthorizeActivity
import com.eltator.ivwen.mplive.MPLiveActivity
import com.eltator.ivwen.mpmine.account.AccountActivity
import com.eltator.ivwen.mpmine.main.other.ColumnActivity
import com.eltator.ivwen.mpmine.sidebar.help.CustomerChatActivity
import com.eltator.ivwen.mpmine.sidebar.help.FAQActivity
import com.eltator.ivwen.mpmine.sidebar.wallet.MyRewardActivity
import com.eltator.ivwen.mpmine.works.all.pick.PickArticleActivity
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.app.ShareProvider
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mplogin.ui.BindPhoneSnsActivity
import com.eltator.mplogin.ui.MainLoginActivity
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AppDatabaseHelper
import com.umeng.apm.monitor.UserPrefs
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.mpcollege.CollegeTestApplication
import com.eltator.ivwen.mpcollege.MPCollegePayActivity
import com.eltator.ivwen.old.R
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

/**
 * The page-to-app navigation calls: with the app's web screen (/browser/general) up on a page of the server, the page
 * queues {"action","params"} for the "mpWebBridge" handler (WebViewJavascriptBridge's wvjbscheme urls), and each
 * action opens its screen with the extras it passes, shows over the web screen, answers the page or stores what it is given.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CollegeTestApplication::class)
class JsNavigationJobTest {

    companion object {
        private lateinit var base: String

        @BeforeClass
        @JvmStatic
        fun startServer() {
            base = BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = BackendStub.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var screen: HotItemsWebViewActivity
    private lateinit var webView: WebView
    private var calls = 0

    @Before
    fun openWebScreen() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        val url = base + "clientp/help"
        screen = PageBridge.open(app, url)
        webView = findWebView(screen.findViewById(R.id.hotItemsWebview))
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
    }

    /** The page calls [action]: the bridge script signals its queue, the app fetches it and the page hands it over. */
    private fun pageCalls(action: String, params: String) {
        PageBridge.send(webView, "cb_${++calls}", action, params)
        ShadowLooper.idleMainLooper()
    }

    /** The screen the last call started (navigation may go through ARouter's interceptor thread). */
    private fun nextScreen(): Intent {
        var started: Intent? = null
        val until = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            started = shadowOf(app).nextStartedActivity
        }
        return started!!
    }

    private fun opens(action: String, params: String, screenClass: Class<*>): Intent {
        pageCalls(action, params)
        val started = nextScreen()
        assertEquals(action, screenClass.name, started.component?.className)
        return started
    }

    /** The app's answer to the page's last call (the bridge script's _handleMessageFromNative('…') argument). */
    private fun lastReply(): String {
        val js = shadowOf(webView).lastLoadedUrl.substringAfter("('").substringBeforeLast("')")
        val text = StringBuilder()
        var i = 0
        while (i < js.length) {
            if (js[i] == '\\') i++
            text.append(js[i++])
        }
        return JSON.parseObject(text.toString()).getString("responseData")
    }

    /** The app's bus (EventBusTask's subscriber index) takes the web screen: its sign-in handler is found. */
    @Test
    fun theAppsEventBusTakesTheWebScreen() {
        val bus = org.greenrobot.eventbus.EventBus.builder().addIndex(com.umeng.apm.monitor.AppEventBusIndex()).build()
        bus.register(screen)
        assertTrue(bus.hasSubscriberForEvent(com.umeng.apm.monitor.LoginEvent::class.java))
    }

    @Test
    fun pageNavigationCallsOpenTheirScreensWithTheirExtras() {
        assertEquals("m1", opens("gotoArticlePage", """{"mask_id":"m1","type":0}""",
            BrowseOtherActivity::class.java).getStringExtra("mask_id"))
        assertEquals("m2", opens("gotoArticlePage", """{"maskId":"m2"}""", BrowseSelfActivity::class.java).getStringExtra("mask_id"))
        assertEquals("10001", opens("gotoUserColumnPage", """{"userId":10001}""", ColumnActivity::class.java).getStringExtra("author_id"))
        assertEquals(base + "clientp/ranking", opens("gotoWebPage", """{"url":"${base}clientp/ranking"}""",
            WebActivity::class.java).getStringExtra("url"))
        assertEquals("a1", opens("generalRoute", """{"uri":"meipian://article/detail?mask_id=a1"}""",
            BrowseOtherActivity::class.java).getStringExtra("mask_id"))
        assertEquals(base + "clientp/bookshop", opens("gotoBookShopPage", """{"url":"${base}clientp/bookshop"}""",
            MeipianBookShopActivity::class.java).getStringExtra("url"))
        opens("gotoAccountPage", "{}", AccountActivity::class.java)
        val pick = opens("articlePick", """{"from":"topic","share":1}""", PickArticleActivity::class.java)
        assertEquals("topic", pick.getStringExtra("from"))
        assertEquals(1, pick.getIntExtra("share", 0))
        assertEquals("9", opens("gotoTopicDetailPage", """{"topic_id":"9"}""", CollectionDetailActivity::class.java).getStringExtra("topic_id"))
        val book = opens("gotoCustomerServiceForBookPage", """{"service_url":"${base}clientp/print"}""", CustomerChatActivity::class.java)
        assertEquals(1, book.getIntExtra("CHATTYPE", 0))
        assertEquals(base + "clientp/print", book.getStringExtra("service_url"))
        assertEquals(-1, opens("gotoCustomerServiceForHelpPage", "{}", CustomerChatActivity::class.java).getIntExtra("CHATTYPE", -1))
        assertEquals(UrlUtils.faqUrl, opens("gotoHelpPage", "{}", FAQActivity::class.java).getStringExtra("url"))
        opens("gotoMyWalletPage", "{}", MyRewardActivity::class.java)
        val user = opens("openUserInfo", """{"user_id":10002}""", MPLiveActivity::class.java)
        assertEquals("MPLiveModel:event:room:openUserInfo", user.action)
        assertEquals(10002, user.getIntExtra("user_id", 0))
        val guardian = opens("liveOpenGuardianSuccess", """{"left_free_barrage_count":3}""", MPLiveActivity::class.java)
        assertEquals("MPLiveModel:event:room:guardian", guardian.action)
        assertEquals(3, guardian.getIntExtra("left_free_barrage_count", 0))
        assertEquals("mine", opens("realNameAuthentication", """{"source":"mine"}""", MPAuthorizeActivity::class.java).getStringExtra("source"))
        assertTrue(opens("golist/", "{}", WebActivity::class.java).getStringExtra("url")!!.contains("/print/orderlist?userid="))
        assertEquals(base + "music", opens("gotoMusicPlayPage", """{"url":"${base}music"}""", FullScreenWebViewActivity::class.java).getStringExtra("url"))
        assertEquals("m3", opens("generalRouteCallback", """{"path":"/article/detail","params":{"mask_id":"m3"}}""",
            BrowseOtherActivity::class.java).getStringExtra("mask_id"))
    }

    /** The page's course pay call waits for the pay screen: with no WeChat here it ends unpaid, and the page hears so. */
    @Test
    fun aCoursePayOpenedByThePageAnswersThePageWithItsResult() {
        ShareManager.getInstance().init(app, ShareProvider())
        val started = opens("generalRouteCallback", """{"path":"/course/wechat/pay","params":{"appid":"wx7","prepayid":"wx2026","noncestr":"n1"}}""",
            MPCollegePayActivity::class.java)
        val pay = Robolectric.buildActivity(MPCollegePayActivity::class.java, started).setup().get()
        shadowOf(screen).receiveResult(started, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        assertEquals("fail", JSON.parseObject(lastReply()).getString("result"))
    }

    @Test
    fun signingInAndBindingAPhoneOpenTheirScreensForASignedOutUserAndAUserWithoutAPhone() {
        MploginServiceGenerated().onCreate(app)
        val account = AccountPrefs.getInstance()
        val before = account.userIdOrDefault
        val token = account.getString(UserPrefs.PrefKeys.TOKEN, "")
        try {
            account.setUserId("1000")
            val login = opens("gotoUserLoginPage", """{"loginType":41}""", MainLoginActivity::class.java)
            assertEquals(41, JSON.parseObject(login.getStringExtra("growthLoginData")).getIntValue("type"))

            EditorJobs.signIn("bea")
            account.setPhone("")
            assertTrue(opens("gotoBindPhonePage", "{}", BindPhoneSnsActivity::class.java).getBooleanExtra("fromOneKeyBindPhone", false))
        } finally {
            account.setUserId(before)
            account.setString(UserPrefs.PrefKeys.TOKEN, token)
        }
    }

    @Test
    fun imagesAndTheWorksSelectionOpenOverTheWebScreen() {
        pageCalls("gotoImagesViewerPage", """{"images":[{"url":"${base}img/1.jpg"},{"url":"${base}img/2.jpg"}],"position":1}""")
        assertTrue(screen.supportFragmentManager.fragments.any { it is NewGalleryFragment })

        pageCalls("showWorksSelectionPop", """{"selectionType":1}""")
        assertTrue(screen.supportFragmentManager.findFragmentByTag("_espresso") is MPCollectionEspressoTipsDialogFragment)
    }

    @Test
    fun thePageGetsThePublishableArticlesAndStoresTheUsersCertification() {
        DbContextHolder.setProvider(DBProvider())
        val articles = AppDatabaseHelper.getInstance(app).getDao(MeipianArticle::class.java)
        articles.deleteBuilder().delete()
        val service = ArticleService()
        service.saveArticle(service.createArticle(0, "春游", 0, "").apply { server_id = "s42"; container_id = 1 })
        pageCalls("getUserArticleList", "{}")
        val list = JSON.parseArray(lastReply())
        assertEquals("s42", list.getJSONObject(0).getString("server_id"))
        assertEquals("", list.getJSONObject(0).getString("content"))
        articles.deleteBuilder().delete()

        val account = AccountPrefs.getInstance()
        val before = account.getMineQualification().toJSONString()
        try {
            pageCalls("updateMyCertificationInfo", """{"qualification":{"name":"摄影师"},"bedge_img_url":"${base}img/b.png"}""")
            assertEquals("摄影师", account.getMineQualification().getString("name"))
            assertEquals(base + "img/b.png", account.badgeImgUrl)
        } finally {
            account.setMineQualification(before)
        }
    }

    @Test
    fun thePagesNotificationsReachTheScreensThatListen() {
        val heard = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent) }
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("/live/course/section"))
        pageCalls("postNotification", """{"eventName":"buyCourseSuccess","courseId":77}""")
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        assertEquals("77", heard.single().getStringExtra("course_id"))
        assertEquals("buyCourseSuccess", heard.single().getStringExtra("action"))

        // a credit centre page under the web screen reloads when the page names its address
        val credit = Robolectric.buildActivity(CreditActivity::class.java,
            Intent(app, CreditActivity::class.java).putExtra("url", base + "h5/credit")).setup().get()
        pageCalls("refreshWebViewStack", """{"url":"${base}h5/credit?from=task"}""")
        assertEquals(1, shadowOf(findWebView(credit.findViewById(android.R.id.content))).reloadInvocations)
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
