/*
 * Works out whether this fragment is really on screen and turns each change into onFragmentResume
 * or onFragmentPause calls, which report page statistics. Visibility comes from three sources
 * combined: the parent base fragment (or, without one, the host's resume state), the fragment's
 * own isVisible, and the user-visible hint. Lifecycle callbacks, window attach and detach, hidden
 * changes, hint changes and a parent's listener all feed checkVisibility. A child registers with a
 * parent of this type in onAttach and leaves in onDetach, so changes flow down. Classes annotated
 * with TypeMarker also receive EventBus coded events as EventMessage.
 */
package com.eltator.ivwen.app

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.GrowthDurationEvent
import com.umeng.apm.monitor.TypeMarker
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基础Fragment，
 * TODO:注意，目前使用的是setUserVisibleHint和setFragmentVisibility加上父fragment的从而来判断Fragment可见不可见
 */
abstract class AbstractBaseFragment : Fragment(),
        OnFragmentVisibilityChangedListener,
        View.OnAttachStateChangeListener {
    private var initialized = false
    private var hidden = false
    /**
     * Set in onDestroyView and reset only in onCreate, so after a view is recreated every later
     * onFragmentResume gets viewDestroyed = true.
     */
    private var isViewDestroyed = false
    open var sourceKeyMap: HashMap<String, String>? = null

    /**
     * Cleared, not disposed, in onDestroyView, so it can still take subscriptions for a recreated
     * view.
     */
    val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    //宿主Activity的持续可见性，默认false
    private var mParentActivityVisible: Boolean = false
    //当前Fragment的持续可见性，默认不可见
    private var fragmentVisibility: Boolean = false
    /**
     * Only set when the parent fragment is also of this type; while it is null,
     * mParentActivityVisible decides the parent part of visibility.
     */
    private var mParentFragment: AbstractBaseFragment? = null
    /**
     * True between onFragmentResume and onFragmentPause; read through isFragmentVisibility.
     */
    private var pageShown = false

    private var isFirst = true
    private val logTag = this.javaClass.simpleName
    val growthEvent = GrowthDurationEvent(logTag)
    private var growthJson = JSONObject()
    /**
     * Filled from UmengTracker.fromPage on the first show only, so later shows keep reporting the
     * page this one was first opened from.
     */
    private var mFromViewV2 = ""

    private var mListeners = mutableListOf<OnFragmentVisibilityChangedListener>()
    /**
     * Stamped at the end of each onFragmentResume; onFragmentPause measures the page-view duration
     * from it.
     */
    var onResumeTime = System.currentTimeMillis()
    private var onPauseTime = System.currentTimeMillis()
    var mViewId: String = this.javaClass.simpleName
    /** The page's name in the statistics (a fragment that reports itself under another name sets it): [mViewId]. */
    var className: String
        get() = mViewId
        set(value) {
            mViewId = value
        }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        this.checkVisibility(visible)
        AppLogger.logError(javaClass.simpleName, "onFragmentVisibilityChanged: $visible")
    }

    override fun onViewAttachedToWindow(v: View) {
        checkVisibility(true)
        AppLogger.logError(javaClass.simpleName, "onViewAttachedToWindow: true")
    }

    override fun onViewDetachedFromWindow(v: View) {
        checkVisibility(false)
        AppLogger.logError(javaClass.simpleName, "onViewDetachedFromWindow: false")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.addOnAttachStateChangeListener(this)
        // onCreate is not called again when the view is recreated, so this registers again after
        // onDestroyView unregistered.
        if (javaClass.isAnnotationPresent(TypeMarker::class.java) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    open fun addOnVisibilityChangedListener(listener: OnFragmentVisibilityChangedListener?) {
        if (listener != null) {
            mListeners.add(listener)
        }
    }

    open fun clearOnVisibilityChangedListener() {
        mListeners.clear()
    }

    /**
     * Acts only on a real change; the first switch to visible passes first = true, and every later
     * one passes false.
     */
    private fun setFragmentVisibility(visibility: Boolean) {
        if (fragmentVisibility != visibility) {
            fragmentVisibility = visibility
            if (fragmentVisibility) {
                onFragmentResume(isFirst,isViewDestroyed)
                isFirst = false
            } else {
                onFragmentPause()
            }
        }
    }

    /**
     * provider is used only for this early exit: a signal that matches the stored state is
     * ignored. Otherwise the state is computed from all three sources, e.g. parent true, isVisible
     * true, hint false gives false, and nothing changes if it was already false.
     */
    private fun checkVisibility(provider: Boolean) {
        if (provider == fragmentVisibility) {
            return
        }
        // A base-type parent's stored visibility wins; the host flag counts only without one.
        val visibleByParent = mParentFragment?.isFragmentVisible()
                ?: mParentActivityVisible
        val visibleBySelf = super.isVisible()
        val visibleByHint = super.getUserVisibleHint()
        val visible = visibleByParent && visibleBySelf && visibleByHint
        val msg = String.format("==> checkVisibility = %s  ( parent = %s, super = %s, hint = %s )", visible, visibleByParent, visibleBySelf, visibleByHint)
        AppLogger.logError(logTag, msg)
        if (visible != fragmentVisibility) {
            // Own state and resume or pause run before listeners are told, so children see this
            // fragment's new state when they recompute.
            setFragmentVisibility(visible)
            onVisibilityChanged(fragmentVisibility)
        }
    }

    /**
     * Child fragments are among these listeners, so an override must call super to keep them in
     * step.
     */
    protected open fun onVisibilityChanged(visible: Boolean) {
        mListeners?.forEach {
            it.onFragmentVisibilityChanged(visible)
        }
    }

    protected open fun onActivityVisibilityChanged(visible: Boolean) {
        // Stored before recomputing so the new host state takes part in the check.
        mParentActivityVisible = visible
        checkVisibility(visible)
        AppLogger.logError(javaClass.simpleName, "onActivityVisibilityChanged: $visible")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? AbstractBaseFragment)?.let {
            mParentFragment = it
            mParentFragment?.addOnVisibilityChangedListener(this)
        }
        checkVisibility(true)
        AppLogger.logError(javaClass.simpleName, "onAttach: true")
    }

    override fun onDetach() {
        // Leaves the parent's list first; checkVisibility below still runs before mParentFragment
        // is cleared.
        mParentFragment?.mListeners?.remove(this)
        super.onDetach()
        checkVisibility(false)
        mParentFragment = null
        AppLogger.logError(javaClass.simpleName, "onDetach: false")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resets per-instance flags, so one instance that is created again starts as a first show.
        initialized = false
        hidden = false
        isFirst = true
        isViewDestroyed = false

        if (javaClass.isAnnotationPresent(TypeMarker::class.java)) {
            EventBus.getDefault().register(this)
        }

        parseIntent()

        AppLogger.logVerbose2("meipian:lifecycle:Fragment:onCreate", logTag)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        onActivityVisibilityChanged(true)
    }

    override fun onPause() {
        super.onPause()
        onActivityVisibilityChanged(false)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        // Subscriptions tied to the view end before the view is torn down.
        compositeDisposable.clear()
        super.onDestroyView()
        isViewDestroyed = true
        if (javaClass.isAnnotationPresent(TypeMarker::class.java)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkVisibility(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        AppLogger.logError(javaClass.simpleName, "hide: $hidden")
        super.onHiddenChanged(hidden)
        onHiddenChangedClient(hidden)
    }

    /**
     * Open so subclasses can react to hiding; an override must call super to keep visibility
     * tracking.
     */
    open fun onHiddenChangedClient(hidden: Boolean) {
        this.hidden = hidden
        checkVisibility(!hidden)
    }

    fun isFragmentVisible(): Boolean {
        return fragmentVisibility
    }

    /**
     * Unlike isFragmentVisible, this reflects whether onFragmentResume or onFragmentPause ran
     * last.
     */
    val isFragmentVisibility: Boolean
        get() = pageShown


    open fun addPageShowExt(jsonObject: JSONObject) {}

    /** Sets up the views once the page's root view is inflated. */
    open fun onInitView() {}

    /** Reports that the user left the page, with [ext] (e.g. where it was opened from). */
    fun reportPageLeave(ext: JSONObject) {
        // Overwrites any "aliases" in ext with this class's simple name.
        ext["aliases"] = logTag
        EventTracker.getInstance().trackViewClickExt1("page", "leave", ext.toJSONString())
    }

    open fun onFragmentResume(first: Boolean, viewDestroyed: Boolean) {
        pageShown = true
        // Captured once; see mFromViewV2.
        if (mFromViewV2.isBlank()) {
            mFromViewV2 = UmengTracker.fromPage
        }
        UmengTracker.fromPageV2 = mFromViewV2
        UmengTracker.sourcePage = mViewId
        growthEvent.markStart()

        try {
            val eventTracker = EventTracker.getInstance()
            val ext = JSONObject()
            ext["aliases"] = logTag
            // "path" is added only when the host is an AbstractBaseActivity.
            if (activity != null && activity is AbstractBaseActivity) {
                ext["path"] = (activity as AbstractBaseActivity).sourcePath
            }
            // Subclass hook to add fields before the show event is sent; any exception in this
            // block is printed, and the resume bookkeeping still goes on.
            addPageShowExt(ext)
            eventTracker.trackViewClickExt1("page", "show", ext.toJSONString())
        } catch (e: Exception) {
            e.printStackTrace()
        }


        AppLogger.logVerbose2("meipian:lifecycle:Fragment:onFragmentResume", logTag)
        onResumeTime = System.currentTimeMillis()
    }
    /**
     * Stores the payload that growthEvent.report sends at the next onFragmentPause.
     */
    fun growthEvent(jsonObject: JSONObject){
        growthJson = jsonObject
    }

    open fun onFragmentPause() {
        pageShown = false
        growthEvent.report(growthJson)

        AppLogger.logVerbose2("meipian:lifecycle:Fragment:onFragmentPause", logTag)

        // Umeng
        onPauseTime = System.currentTimeMillis()
        // Missing or non-positive timestamps are not reported.
        if (onResumeTime <= 0L || onPauseTime <= 0L) {
            return
        }
        val duration = onPauseTime - onResumeTime
        // A zero or negative span, e.g. from a clock change, sends no page view.
        if (duration <= 0L) {
            return
        }
        // Milliseconds to seconds with one decimal and a fixed locale, e.g. 10000 to 12340 gives
        // 2340 ms and "2.3".
        val seconds = String.format(Locale.SIMPLIFIED_CHINESE, "%.1f", duration.toFloat() / 1000.0)

        UmengTracker.track("UM_Event_PageView", mapOf(
                "UM_Key_Duration" to seconds,
                "UM_Key_SourcePage" to mViewId
        ))
    }

    /**
     * Keeps only argument keys wrapped in double underscores, e.g. "__from__"; missing or empty
     * arguments leave sourceKeyMap null, and no matching key leaves it empty.
     */
    fun parseIntent() {
        val arguments = arguments

        if (arguments == null || arguments.keySet().isEmpty()) {
            return
        }
        sourceKeyMap = HashMap()

        for (s in arguments.keySet()) {
            if (!s.startsWith("__") || !s.endsWith("__")) {
                continue
            }
            sourceKeyMap?.put(s, arguments.getString(s))
        }
    }

    /** Every coded event (CodedEvent, CodedBusEvent, EventMessage) comes here and is handed on as an EventMessage. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun <T> onEventBusCome(`object`: CodedEvent<T>?) {
        if (`object` != null) {
            // An event that already is an EventMessage is passed as is; any other is wrapped with
            // its code and data.
            this.receiveEvent(`object` as? EventMessage<T> ?: EventMessage(`object`.code, `object`.data))
        }
    }

    /**
     * As a sticky subscriber it also gets the last matching sticky event at registration; that
     * event is not removed here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun <T> onStickyEventBusCome(`object`: CodedEvent<T>?) {
        if (`object` != null) {
            this.receiveStickyEvent(`object` as? EventMessage<T> ?: EventMessage(`object`.code, `object`.data))
        }
    }

    /**
     * No-op defaults; subclasses override to handle the event codes they need.
     */
    open fun <T> receiveEvent(msgEvent: EventMessage<T>) {}

    open fun <T> receiveStickyEvent(msgEvent: EventMessage<T>) {}
}
