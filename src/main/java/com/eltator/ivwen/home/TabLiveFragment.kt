/*
 * Hosts the live tab of the home screen and connects activity-scoped view models to a
 * HomeLivingController that owns the view. onCreate fetches the shared MainTabModel, injects
 * dependencies through the discover component and registers a property listener on the discover
 * tab. onCreateView registers a local broadcast receiver, points the SVGA parser at a private
 * executor and builds the controller whose root view becomes the fragment's view. Lifecycle and
 * visibility callbacks pass on to the controller and model, record pause times and refresh the
 * list when it is empty or stale. Each registration is undone on the matching teardown: the
 * receiver in onDestroyView and the listener in onDestroy.
 */
package com.eltator.ivwen.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltator.ivwen.app.BaseFragmentTwo
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.ui.HomeLivingController
import com.eltator.ivwen.mpcommon.bean.eventbus.LiveUnread
import com.eltator.ivwen.mpcommon.bean.other.MainTabModel
import com.opensource.svgaplayer.SVGAParser
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.CourseFinishLearning
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class TabLiveFragment : BaseFragmentTwo() {
    lateinit var tabState: MainTabModel
    lateinit var model: HomeDiscoverTabModel.HomeLivingModel
    lateinit var main: HomeLivingController
    /**
     * One core thread and an unbounded queue, so SVGA parse tasks handed to this executor run one
     * at a time in submission order.
     */
    private val activityExecutor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
    private var sourcePath = "live"
    /**
     * onResume clears this before calling checkTabState, so the staleness check is skipped only
     * when setUserVisibleHint reaches checkTabState before the first resume.
     */
    private var isFirstDisplay = true

    override fun needsLazyLoad(): Boolean {
        return false
    }

    override fun loadData() {
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        activity?.let {
            // Scoped to the activity, so this instance is shared with other fragments of the same
            // activity.
            tabState = ViewModelProviders.of(it).get(MainTabModel::class.java)
            // model is first read on the next line, so this injection must have set it, or that
            // read throws UninitializedPropertyAccessException.
            ViewModelProviders.of(it).get(DiscoverComponentViewModel::class.java).component.discover().inject(this)
        } ?: throw Exception("Invalid Activity")
        activity?.also { model.discoverTab.addListener(listener) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered on each view creation and unregistered in onDestroyView, so registrations
        // stay paired when the view is rebuilt.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(broadcastReceiver, IntentFilter("/live/course/section"))
        // Set before init so the shared parser uses this fragment's single-thread executor.
        SVGAParser.setThreadPoolExecutor(activityExecutor)
        SVGAParser.shareParser().init(activity!!)
        return activity?.let {
            // A missing argument falls back to the empty tag name.
            val tagName = arguments?.getString(tagNameKey) ?: emptyString
            model.setTagName(tagName)
            main = HomeLivingController(it, model)
            // container!! throws if the fragment is added without a parent container.
            main.attachView(inflater, container!!)
            main.attachActivity(activity!!, null)
            return@let main.getRootView()
        }
    }

    override fun onResume() {
        if (isFirstDisplay) {
            isFirstDisplay = false
        }
        checkTabState()
        super.onResume()
        main.onResumeMain(activity!!)
    }

    override fun onPause() {
        if (::model.isInitialized) {
            model.setVisible(false)
        }
        model.setPauseTime(System.currentTimeMillis())
        main.onPauseMain(activity!!)
        super.onPause()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(broadcastReceiver)
        this.main.onDestroyMain(activity!!)
        super.onDestroyView()
    }

    override fun onDestroy() {
        model.discoverTab.removeListener(listener)
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Any playing video is paused on every visibility change, whether the tab is being shown
        // or hidden.
        if (GSYVideoManager.instance() != null && GSYVideoManager.instance().isPlaying) {
            GSYVideoManager.onPause()
        }
        // This hint can arrive before onCreate has injected model, hence the guard.
        if (::model.isInitialized) {
            model.setVisible(isVisibleToUser)
            if (isVisibleToUser) {
                model.discoverTab.setTagName(arguments?.getString(tagNameKey) ?: emptyString)
                model.dispatch("MPDataList:event:monitor")
                checkTabState()
                // The path is cleared before notifying, so one navigation to this channel sends
                // "sign:task:living" only once.
                if (model.discoverTab.currentPath() == "/channel/live") {
                    model.discoverTab.setPath("")
                    main.notifyEvent(this, "sign:task:living")
                }
                main.notifyEvent(this, "HomeLivingModel:method:set:display")

            } else {
                model.setPauseTime(System.currentTimeMillis())
            }
            if (model.isFirst) {
                bct.a().a("TabLiveFragment:first:display", true)
            }
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        if (::model.isInitialized) {
            // && binds tighter than ||. The list refreshes if this is the first resume with an
            // empty tab key, or if the list has no items, whatever isFirst is.
            if (isFirst && model.discoverTab.tabKey() == emptyString || model.dataList().items().size == 0) {
                model.dataList().refresh()
            }
            if (model.discoverTab.currentPath() == "/channel/live") {
                model.discoverTab.setPath("")
                main.notifyEvent(this, "sign:task:living")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUnread(event: CourseFinishLearning) {
        model.unread().refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLiveUnread(event: LiveUnread) {
        model.setCourseContent(SafeJsonGetters.a(event.data, "course_class_latest_content_ver", true))
        model.refreshLive()
    }

    private fun checkTabState() {
        if (::model.isInitialized) {
            if (!isFirstDisplay) {
                if (model.discoverTab.tabKey() == emptyString) {
                    val currentTime = System.currentTimeMillis()
                    // Reload the list once the tab has been inactive for at least two minutes
                    if (currentTime - model.lastActiveTime() >= 2 * 60 * 1000) {
                        model.dataList().refresh()
                    }
                }
            }
            // Dispatched every time model is initialized, whether or not the reload above ran.
            model.dispatch("check:tab")
        }
    }

    private val listener = object : NotifyPropertyChanged.OnPropertyChangedListener {
        override fun onPropertyChanged(source: Any?, propertyName: String?) {
            // "home:sign" is matched but ignored. A bottom-tab click reaches the model only while
            // the view exists and the tab is visible.
            when (propertyName) {
                "home:sign" -> {
                }
                "home:bottom:tab:onclick" -> {
                    if (isViewCreated && isVisibleToUser) {
                        model.onTabClick()
                    }
                }
            }
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // course_id wins: an intent carrying both extras only sets the red dot and records no
            // page view.
            if (intent.hasExtra("course_id")) {
                model.dispatch("course:tab:mine:setRedDot")
            } else if (intent.hasExtra("UM_Key_SourcePage")) {
                // Elapsed time since onResumeTime is taken in seconds, e.g. 2500 ms gives 2.5.
                val duration = String.format(Locale.SIMPLIFIED_CHINESE, "", ((System.currentTimeMillis() - this@TabLiveFragment.onResumeTime).toFloat() / 1000.0))
                UmengTracker.track(
                        "UM_Event_PageView",
                        mapOf(Pair("UM_Key_Duration", duration),
                                Pair("UM_Key_SourcePage", intent.getStringExtra("UM_Key_SourcePage_old")))
                )
                // The new page name and timestamp become the start point for the next page-view
                // event; a missing extra stores an empty name.
                this@TabLiveFragment.className = intent.getStringExtra("UM_Key_SourcePage") ?: ""
                this@TabLiveFragment.onResumeTime = System.currentTimeMillis()
            }
        }
    }

    companion object {
        private const val emptyString = ""
        private const val tagNameKey = "tag_name"
    }

}
