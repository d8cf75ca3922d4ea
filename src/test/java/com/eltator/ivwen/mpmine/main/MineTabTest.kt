package com.eltator.ivwen.mpmine.main

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.ArticleEditActivity
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.MineLikeFragment
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.statistics.VisitorListActivity
import com.eltator.ivwen.mpmine.works.all.MineArticleListFragment
import com.eltator.ivwen.mpmine.works.all.filter.FilterMineWorksActivity
import com.eltator.ivwen.mpmine.works.all.search.SearchMineActivity
import com.eltator.ivwen.mpmine.works.collection.MineWorksFragment
import com.eltator.ivwen.mpmine.works.container.detail.ContainerDetailActivity
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.share.ui.MPShareQRCodeView
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.MPSearchView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.MPWorksDao
import com.umeng.apm.monitor.UserPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The Me tab (/mine/fragment) as the main screen opens it: shows the signed-in user's name from the server; its search
 * button opens the filter page (/mine/filter), whose search field opens the search of the user's works (/mine/search);
 * its 作品集 page lists the user's collections, whose menu deletes one; its 访客 button lists who visited the user's works; its share button
 * opens the column's share board.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MineTabTest {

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

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    /** The Me tab (/mine/fragment) on a host screen, as the main screen shows it. */
    private fun openTab(): Pair<Host, Fragment> {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = ARouter.getInstance().build("/mine/fragment").navigation() as Fragment
        tab.userVisibleHint = true
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return activity to tab
    }

    @Test
    fun showsTheSignedInUsersName() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Lin")

        val (activity, tab) = openTab()

        waitFor { tab.requireView().findViewById<TextView>(R.id.v_nick).text.toString() == "Lin" }
    }

    /**
     * The 作品集 page, once shown after sign-in, loads the user's collections and lists them under its head (新建作品集,
     * 排序); a tap on a row opens that collection.
     */
    @Test
    fun collectionsPageListsTheCollections() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("Lin")
        call("works/container/add", JSONObject(me).fluentPut("container_name", "山居"))
        call("works/container/add", JSONObject(me).fluentPut("container_name", "海边"))

        val (_, root, list) = openCollections()
        waitFor { laidOut(root).let { list()?.let { texts(it).filter { t -> t != "···" } } } == listOf("+ 新建作品集", "排序", "山居", "0 作品", "海边", "0 作品") }
        list()!!.getChildAt(2).performClick()
        assertEquals(ContainerDetailActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /** A collection's ··· opens its menu; 删除 and then 确认删除 delete the collection on the server, and it leaves the list. */
    @Test
    fun collectionsMenuDeletesTheCollection() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("Lin")
        call("works/container/add", JSONObject(me).fluentPut("container_name", "山居"))
        call("works/container/add", JSONObject(me).fluentPut("container_name", "海边"))

        val (activity, root, list) = openCollections()
        waitFor { laidOut(root).let { list()?.childCount == 3 } }
        list()!!.getChildAt(1).findViewById<View>(R.id.v_more).performClick()
        tapInSheet(activity, "mine_container", "删除")
        tapInSheet(activity, "MineWorksView", "确认删除")
        waitFor { "山居" !in call("user/works-collections", me).toJSONString() }
        waitFor { laidOut(root).let { list()?.let { texts(it).filter { t -> t != "···" } } } == listOf("+ 新建作品集", "排序", "海边", "0 作品") }
    }

    /** 我的, where the user picks the 作品集 tab: the screen, the tab's view and the collections' list once it is shown. */
    private fun openCollections(): Triple<Host, View, () -> RecyclerView?> {
        val (activity, tab) = openTab()
        val root = tab.requireView()
        waitFor { (root.findViewById<ViewPager>(R.id.v_viewpager).adapter?.count ?: 0) > 2 }
        root.findViewById<ViewPager>(R.id.v_viewpager).currentItem = 2
        return Triple(activity, root) { tab.childFragmentManager.fragments.firstOrNull { it is MineWorksFragment }?.view?.findViewById<MPRecyclerView>(R.id.v_list)?.vList }
    }

    @Suppress("DEPRECATION")
    private fun tapInSheet(activity: Host, tag: String, text: String) {
        val found = ArrayList<View>()
        waitFor { (activity.fragmentManager.findFragmentByTag(tag) as android.app.DialogFragment?)?.dialog?.window?.decorView?.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
        (found.first().parent as View).performClick()
    }

    /** 赞过, once picked, lists the work the user liked on the server, with no pull. */
    @Test
    fun likesPageListsALikedWork() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val liked = call("article/publish", JSONObject(EditorJobs.signIn("Ann")).fluentPut("title", "春游").fluentPut("privacy", 1))
        call("works/praise", JSONObject(EditorJobs.signIn("Lin")).fluentPut("mask_id", liked.getString("mask_id")))

        val (activity, tab) = openTab()
        val root = tab.requireView()
        waitFor { (root.findViewById<ViewPager>(R.id.v_viewpager).adapter?.count ?: 0) > 3 }
        root.findViewById<ViewPager>(R.id.v_viewpager).currentItem = 3
        val list = { tab.childFragmentManager.fragments.firstOrNull { it is MineLikeFragment }?.view?.findViewById<RecyclerView>(R.id.swipe_target) }
        waitFor { laidOut(root).let { list()?.let { texts(it) } }?.containsAll(listOf("Ann", "春游")) == true }
    }

    /** An article with a photo published while the app is open is in 作品, its picture at the address of the upload. */
    @Test
    fun aPublishedArticleIsInTheWorksWithItsPicturesAddress() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("Lin")
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "lake.jpg")
        photo.outputStream().use { Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val service = ArticleService()
        val article = service.createArticle(0, "湖边", 0, "")
        service.insertImageSection(article, JSONObject().fluentPut("path", photo.path).fluentPut("width", 160).fluentPut("height", 120), 0)
        article.privacy = 1
        service.saveArticle(article)
        // published while the app is open (a screen of it is started)
        Robolectric.buildActivity(Host::class.java).setup()
        MPWorksPublishService.publish(article, JSONObject().fluentPut("articleEditType", 0).fluentPut("main_page", ""))
        waitFor { ArticleService.findArticleById(article.id)!!.server_id.isNotEmpty() }
        val mask = ArticleService.findArticleById(article.id)!!.server_id

        val (activity, tab) = openTab()
        val works = { tab.childFragmentManager.fragments.filterIsInstance<MineArticleListFragment>().firstOrNull() }
        waitFor { works()?.view?.let { texts(laidOut(it)).any { t -> t.contains("湖边") } } == true }
        val address = works()!!.model.getAllArticle().filterIsInstance<MeipianArticle>().single { it.server_id == mask }.sections.single().img_url
        assertEquals(true, BackendStub.store.values.containsKey("upload:" + address.substring(address.indexOf("users/"))))
        assertEquals(true, call("article/info", JSONObject(me).fluentPut("mask_id", mask)).getJSONObject("data").toJSONString().contains(address))
    }

    /** With 作品 open, an article queued for publishing shows in it once it goes out, without reopening the tab. */
    @Test
    fun theOpenWorksListShowsAQueuedArticleOnceItIsPublished() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Lin")
        val service = ArticleService()
        val article = service.createArticle(0, "晚风", 0, "")
        service.insertText(article, "吹过湖面", false, false, false, 0, "", "", 0)
        article.privacy = 1
        service.saveArticle(article)
        val (activity, tab) = openTab()
        val works = { tab.childFragmentManager.fragments.filterIsInstance<MineArticleListFragment>().firstOrNull()?.view?.let { texts(laidOut(it)) } }
        waitFor { works()?.any { it.startsWith("草稿箱 ") } == true }

        MPWorksPublishService.publish(article, JSONObject().fluentPut("articleEditType", 0).fluentPut("main_page", ""))
        waitFor { works()!!.any { it.contains("晚风") } }
    }

    /** A draft saved in the editor is counted on 作品's 草稿箱 card at once. */
    @Test
    fun aSavedDraftIsCountedOnTheDraftsCard() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Lin")
        ArticleService().createArticle(0, "未完的游记", 0, "mine")
        val (activity, tab) = openTab()
        val card = { tab.childFragmentManager.fragments.filterIsInstance<MineArticleListFragment>().firstOrNull()?.view
            ?.let { texts(laidOut(it)).firstOrNull { t -> t.startsWith("草稿箱 ") } } }
        waitFor { card() != null }
        val drafts = card()!!.removePrefix("草稿箱 ").toInt()

        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, EditorJobs.startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        editor.editorArticleModel.titleEditText!!.setText("春游")
        editor.onBackPressed()
        ShadowLooper.idleMainLooper()
        val sheet = editor.fragmentManager.findFragmentByTag("article_edit_back") as CustomActionSheetView
        (CustomActionSheetView::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(sheet)
            as CustomActionSheetView.OnActionSheetListener).onItemClick(0, "保存草稿")
        waitFor { card() == "草稿箱 ${drafts + 1}" }
    }

    private fun laidOut(root: View): View {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return root
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun searchButtonOpensTheFilterPageWhichFiltersTheWorks() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Lin")
        // the login module's services, as the app's module start registers them (the search button asks LoginService)
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        // the works database is one per JVM: works that earlier tests published are taken out first
        MPWorksDao().getAllWorks().forEach { MPWorksDao().deleteWorks(it) }
        MPWorksDao().insertOrUpdate(MPWorks().apply {
            mask_id = "f-sea"; works_type = WorksType.Article.value()
            content = JSON.toJSONString(MeipianArticle().apply { server_id = "f-sea"; title = "筛选海边"; container_id = 1 })
        })
        MPWorksDao().insertOrUpdate(MPWorks().apply {
            mask_id = "f-hill"; works_type = WorksType.Video.value()
            content = JSON.toJSONString(MeipianVideo().apply { mask_id = "f-hill"; description = "筛选山路"; container_id = 1 })
        })
        // the search button shows with the ad row of the Me tab (the account's ad labels); the works database is one
        // per JVM, so both are put back
        val adLabels = AccountPrefs.getInstance().mineColumnAdLabels.toJSONString()
        AccountPrefs.getInstance().setMineColumnAdLabels("""[{"type":1,"img":""}]""")
        try {
            val (activity, tab) = openTab()
            val search = tab.requireView().findViewById<View>(R.id.v_search)
            waitFor { search.visibility == View.VISIBLE }
            // the first ARouter.init in this process kept an older test's app as the context of navigation()
            Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, activity.application)
            search.performClick()

            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(FilterMineWorksActivity::class.java.name, next.component!!.className)
            val screen = Robolectric.buildActivity(FilterMineWorksActivity::class.java, next).setup().visible().get()
            val list = screen.findViewById<RecyclerView>(R.id.v_list)
            waitFor { texts(list).containsAll(listOf("筛选海边", "筛选山路")) }
            screen.findViewById<View>(R.id.v_works_type).performClick()
            val choices = screen.findViewById<RecyclerView>(R.id.v_spinner_list)
            waitFor { texts(choices) == listOf("全部类型", "加精文章", "文章", "视频") }
            (0 until choices.childCount).map { choices.getChildAt(it) as TextView }.first { it.text == "视频" }.performClick()
            waitFor { texts(list).contains("筛选山路") && !texts(list).contains("筛选海边") }
            assertEquals("视频", screen.findViewById<TextView>(R.id.v_works_type).text.toString())
        } finally {
            AccountPrefs.getInstance().setMineColumnAdLabels(adLabels)
            MPWorksDao().deleteWorks("f-sea", WorksType.Article.value())
            MPWorksDao().deleteWorks("f-hill", WorksType.Video.value())
        }
    }

    @Test
    fun filterPagesVideoTypeLeavesOutWorksOutsideTheCollections() {
        BackendStub.reset()
        EditorJobs.signIn("Lin")
        // an album outside every collection (container_id 0) and a video in one; the 视频 filter lists only works in one
        MPWorksDao().insertOrUpdate(MPWorks().apply { mask_id = "f-out"; works_type = WorksType.Album.value(); container_id = 0 })
        MPWorksDao().insertOrUpdate(MPWorks().apply { mask_id = "f-in"; works_type = WorksType.Video.value() })
        try {
            val masks = MPWorksDao().getAllWorksByContainerIdJoinFilters("", "视频", "").map { it.mask_id }
            assertEquals(listOf(true, false), listOf("f-in" in masks, "f-out" in masks))
        } finally {
            MPWorksDao().deleteWorks("f-out", WorksType.Album.value())
            MPWorksDao().deleteWorks("f-in", WorksType.Video.value())
        }
    }

    @Test
    fun filterPagesSearchFieldOpensTheSearchOfTheWorks() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Lin")
        val filter = Robolectric.buildActivity(FilterMineWorksActivity::class.java, EditorJobs.startByRoute("/mine/filter"))
            .setup().visible().get()
        filter.findViewById<View>(R.id.v_search).performClick()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SearchMineActivity::class.java.name, next.component!!.className)
        val search = Robolectric.buildActivity(SearchMineActivity::class.java, next).setup().visible().get()
        assertEquals("查找我的作品", search.findViewById<MPSearchView>(R.id.v_search).vSearchEdit.hint.toString())
    }

    /** The search's results: scrolling to the end adds the next page, a pull to refresh shows the first page again. */
    @Test
    fun searchResultsLoadTheNextPageAndRefreshToTheFirst() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Lin")
        // two pages of works titled 湖: the first two, then one more
        val work = { n: Int -> JSONObject().fluentPut("mask_id", "s$n").fluentPut("title", "湖$n").fluentPut("works_type", 1) }
        BackendStub.route("mine/articles/search") { call ->
            if (call.str("last_list_id") == "p2") JSONObject().fluentPut("last_list_id", "").fluentPut("list", listOf(work(3)))
            else JSONObject().fluentPut("last_list_id", "p2").fluentPut("list", listOf(work(1), work(2)))
        }
        val search = Robolectric.buildActivity(SearchMineActivity::class.java, EditorJobs.startByRoute("/mine/search")).setup().visible().get()
        val results = search.findViewById<MPRecyclerView>(R.id.search_list)
        search.findViewById<MPSearchView>(R.id.v_search).textWatchListener!!.onClickDone("湖")
        waitFor { results.vList.adapter?.itemCount == 2 }

        results.onSwipeListener!!.onLoadMore()
        waitFor { results.vList.adapter?.itemCount == 3 }
        results.onSwipeListener!!.onRefresh()
        waitFor { results.vList.adapter?.itemCount == 2 }
    }

    /** 访客 opens the visitors of the user's column: Cy, then Bo, who read Lin's work; a tap on Bo's name opens Bo's column. */
    @Test
    fun visitorButtonListsWhoReadTheUsersWorks() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val work = call("article/publish", JSONObject(EditorJobs.signIn("Lin")).fluentPut("title", "湖边").fluentPut("privacy", 1))
        val bo = EditorJobs.signIn("Bo")
        for (reader in listOf(EditorJobs.signIn("Cy"), bo)) {
            call("go/works/read-report", JSONObject(reader).fluentPut("mask_id", work.getString("mask_id")).fluentPut("works_type", 1)
                .fluentPut("duration", 30).fluentPut("start_time", System.currentTimeMillis() / 1000 - 30))
        }
        EditorJobs.signIn("Lin")

        val (activity, tab) = openTab()
        waitFor { tab.requireView().findViewById<TextView>(R.id.v_nick).text.toString() == "Lin" }
        // today's two visitors show on 访客's badge
        val badge = tab.requireView().findViewById<TextView>(R.id.v_visitor_text)
        waitFor { badge.isShown }
        assertEquals("2", badge.text.toString())
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, activity.application)
        tab.requireView().findViewById<View>(R.id.v_visitor).performClick()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VisitorListActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(VisitorListActivity::class.java, next).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.v_list)
        waitFor { list.childCount == 2 && texts(list).containsAll(listOf("Bo", "Cy")) }
        list.getChildAt(0).findViewById<View>(R.id.textview_title).performClick()
        assertEquals(bo.getString("user_id"), shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("author_id"))
    }

    @Test
    fun shareButtonOpensTheColumnsShareBoard() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Lin")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        // the login module's services, as the app's module start registers them (the share asks LoginService)
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())

        val (activity, tab) = openTab()
        waitFor { tab.requireView().findViewById<TextView>(R.id.v_nick).text.toString() == "Lin" }
        tab.requireView().findViewById<View>(R.id.v_share).performClick()

        waitFor { (activity.supportFragmentManager.findFragmentByTag("column_mine") as? MPShareQRCodeView)?.dialog?.isShowing == true }
        val board = (activity.supportFragmentManager.findFragmentByTag("column_mine") as MPShareQRCodeView).dialog!!.window!!.decorView
        assertEquals(true, (board.findViewById<RecyclerView>(R.id.rv_share_default).adapter?.itemCount ?: 0) > 0)
    }

    /** The share board's QR card shows the QR code of the column that the server made. */
    @Test
    fun theShareBoardsQrCardShowsTheColumnsQrCode() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("Lin")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())

        val (activity, tab) = openTab()
        waitFor { tab.requireView().findViewById<TextView>(R.id.v_nick).text.toString() == "Lin" }
        tab.requireView().findViewById<View>(R.id.v_share).performClick()

        waitFor { (activity.supportFragmentManager.findFragmentByTag("column_mine") as? MPShareQRCodeView)?.dialog?.isShowing == true }
        val card = (activity.supportFragmentManager.findFragmentByTag("column_mine") as MPShareQRCodeView).dialog!!.window!!
            .decorView.findViewById<View>(R.id.layout_share_top).findViewById<android.widget.ImageView>(R.id.img_qr_code)
        waitFor { (card.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width == 250 }
        // the shown card and the share row take room on the board (the save copy lies behind them)
        val row = card.rootView.findViewById<View>(R.id.rv_share_default)
        waitFor { card.height > 0 && row.height > 0 }
    }
}
