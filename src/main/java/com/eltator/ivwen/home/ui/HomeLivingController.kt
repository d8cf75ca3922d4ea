package com.eltator.ivwen.home.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.StyleSpan
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPLiteFileCacheManager
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPViewPagerAdapter
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.aop.ContinueDelegate
import com.eltator.mpfoundation.aop.LoginInterceptorHandler
import com.google.android.material.appbar.AppBarLayout
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.bct
import java.text.DecimalFormat

/**
 * The lecture ("讲堂") channel's page: a head with its entries and the live courses to come
 * ([HomeDiscoverTabModel.HomeLivingModel.previewItems]), a tab row, and two pages: the best courses
 * (tab0) and the live rooms on air (tab1, [HomeLivingCardOverlay]).
 */
class HomeLivingController(activity: FragmentActivity, override var model: HomeDiscoverTabModel.HomeLivingModel) :
    StatefulViewController<HomeDiscoverTabModel.HomeLivingModel>(activity) {

    /** Bold text in the lecture channel's cards (a course's name or price). */
    class BoldStyleSpan : StyleSpan(Typeface.BOLD) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isFakeBoldText = true
        }
    }

    /** Prices are shown in yuan with at most two decimals. */
    val priceFormat = DecimalFormat("0.##")

    /** Fetches a teacher's qualification icon for the preview rows. */
    val iconLoader = MPLiteFileCacheManager(FileUtils.getLiveCacheDir(activity.applicationContext))

    /** The layout listener of the first best course (the latest one bound). */
    var layoutChangeListener: View.OnLayoutChangeListener? = null

    private var appBar: AppBarLayout? = null
    private var tabList: RecyclerView? = null
    private var viewPager: ViewPager? = null
    internal val pages = ArrayList<MPViewPagerAdapter.Item<Int>>()

    private val main = MPLayout(activity, R.layout.home_living_main, init = HomeLivingMainClosure(this))

    fun model(): HomeDiscoverTabModel.HomeLivingModel = model

    fun activity(): FragmentActivity = getActivity()

    fun attachView(inflater: LayoutInflater, container: ViewGroup): View {
        setRootView(main.build(inflater, container))
        return rootView!!
    }

    /** Starts listening to the model and loads the head and the course page. */
    fun attachActivity(activity: Activity, savedInstanceState: Bundle?) {
        onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
        model.dispatch("HomeLivingModel:method:loadTabData")
    }

    fun onResumeMain(activity: Activity) {
        main.onHostResume(activity)
    }

    fun onPauseMain(activity: Activity) {
        main.onHostPause(activity)
    }

    fun onDestroyMain(activity: Activity) {
        layoutChangeListener = null
        main.onHostDestroy(activity)
        onHostDestroy(activity)
    }

    /** Passes a page event ([event], from [sender]) on as if the model had sent it. */
    fun notifyEvent(sender: Any, event: String) {
        a(sender, event)
    }

    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        main.doUpdate(sender, propertyName)
        pages.forEach { it.controller?.doUpdate(sender, propertyName) }
        if (propertyName == "HomeLivingModel:scrollTop") {
            appBar?.setExpanded(true)
        }
    }

    /** "1.2万" for large counts. */
    fun formatCount(count: Int): String = FormatUtils.formatCount(count)

    fun formatLearnedCount(count: Int): String = FormatUtils.formatCount(count)

    /** Signs the signed-in user up for a live course preview (or takes it back); [action] gets the preview after. */
    fun checkIn(activity: Activity, viewData: JSONObject, action: (data: JSONObject) -> Unit) {
        LoginInterceptorHandler.handle(true, 41, ContinueDelegate {
            model.checkIn(viewData) { action(viewData) }
        })
    }

    /** Opens a best course; its "new" and "updated" marks are seen from now on. */
    fun onCourseClick(course: JSONObject, teacher: JSONObject) {
        GlobalKvStore.a.a("${course.getLongValue("id")}_is_new_course", true)
        GlobalKvStore.a.b("${course.getLongValue("id")}_latest_section_updated_at", course.getLongValue("latest_section_updated_at") * 1000)
        RouterWrapper.buildPostcard(SafeJsonGetters.a(course, "uri", true))?.navigation(activity())
    }

    /** The first best course was laid out: the course page's empty view makes way for it. */
    fun onBestCourseLayoutChange(course: JSONObject) {
        if (model.tab0().items().contains(course)) {
            rootView?.findViewById<View>(R.id.home_feed_card_overlay)?.visibility = View.GONE
        }
    }

    /** The tab row: the course page (0) and the live page (1, with a red dot while it has unseen content). */
    class LivingTabAdapter(
        private val model: HomeDiscoverTabModel.HomeLivingModel,
        private val onLive: () -> Unit,
        private val onCourse: () -> Unit,
        var selected: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val titles = arrayOf("课程", "直播")

        override fun getItemCount(): Int = titles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tab = TextView(parent.context)
            tab.gravity = Gravity.CENTER
            tab.setPadding(40, 16, 40, 16)
            return object : RecyclerView.ViewHolder(tab) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tab = holder.itemView as TextView
            val dot = position == 1 && model.unread().hasUnread && !bct.a().b("home_living_tab2RedDot", false)
            tab.text = if (dot) titles[position] + " •" else titles[position]
            tab.setTextColor(if (position == selected) Color.parseColor("#1A1A1A") else Color.parseColor("#8A8C8F"))
            tab.typeface = if (position == selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tab.setOnClickListener { if (position == 1) onLive() else onCourse() }
        }
    }

    companion object {
        /** The model loads the page's head (its entries and previews). */
        @JvmStatic
        fun getTabLoader(controller: HomeLivingController): HomeDiscoverTabModel.HomeLivingModel = controller.model

        @JvmStatic
        fun getViewPager(controller: HomeLivingController): ViewPager = controller.viewPager!!

        @JvmStatic
        fun getRecyclerView(controller: HomeLivingController): RecyclerView = controller.tabList!!

        @JvmStatic
        fun getSelectedTab(controller: HomeLivingController): Int = controller.viewPager?.currentItem ?: 0

        @JvmStatic
        fun initAppBar(controller: HomeLivingController, appBarLayout: AppBarLayout) {
            controller.appBar = appBarLayout
        }

        @JvmStatic
        fun initTabList(controller: HomeLivingController, recyclerView: RecyclerView) {
            controller.tabList = recyclerView
        }

        /** The pager shows the course page and the live page; the tab row follows it. */
        @JvmStatic
        fun initPager(controller: HomeLivingController, pager: ViewPager) {
            controller.viewPager = pager
            val activity = controller.activity()
            controller.pages.clear()
            controller.pages.add(MPViewPagerAdapter.Item("课程", HomeLivingMain41Closure(controller), 0))
            controller.pages.add(MPViewPagerAdapter.Item("直播", {
                HomeLivingCardOverlay(activity, controller.model.tab1()).createPage(1).also { it.onHostCreate(activity, null) }
            }, 1))
            pager.adapter = MPViewPagerAdapter(controller.pages)
            pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    (controller.tabList?.adapter as? LivingTabAdapter)?.let {
                        it.selected = position
                        it.notifyDataSetChanged()
                    }
                }
            })
        }

        /** An entry that needs a signed-in user opens after the login (at once when signed in). */
        @JvmStatic
        fun openWithLogin(controller: HomeLivingController, activity: FragmentActivity, item: JSONObject) {
            LoginInterceptorHandler.handle(true, 24, ContinueDelegate {
                RouterWrapper.buildPostcard(SafeJsonGetters.a(item, "uri", true))?.navigation(activity)
            })
        }
    }
}
