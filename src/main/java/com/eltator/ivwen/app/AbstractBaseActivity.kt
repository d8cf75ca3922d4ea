/*
 * Serves as the base activity for the app's screens. It places each screen's layout in a shared
 * frame with an optional action bar, sets up the status bar and an edge swipe-back gesture, and
 * reports page events and visit durations. The work follows the lifecycle: onCreate builds the
 * view, reads the intent's double-underscore extras, sends a page-show event and may register for
 * bus events. onResume records the source page, stamps the resume time and writes the top activity
 * to a key-value store; onPause reports duration, and onDestroy clears the cached entry and
 * unregisters. Subclasses adjust this through the open hooks for layout, title bar, swipe-back,
 * caching and events.
 */
package com.eltator.ivwen.app

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpbase.R
import com.eltator.ivwen.mptools.DeviceRomChecker
import com.eltator.ivwen.storage.StoreManager
import com.eltator.ivwen.tools.AndroidPCutoutSupport
import com.eltator.ivwen.tools.HuaweiCutoutSupport
import com.eltator.ivwen.tools.ICutoutSupport
import com.eltator.ivwen.tools.MiCutoutSupport
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.swipback.SwipeBackManager
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.PageDurationTracker
import io.reactivex.disposables.CompositeDisposable
import java.lang.reflect.Method
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbstractBaseActivity
    : AppCompatActivity() {
    // Holds only the intent extras whose keys start and end with "__", filled by parseIntent; it
    // stays null if the intent had no extras.
    var sourceKeyMap: Map<String, String>? = null

    private var swipeBack: SlideBackTimer? = null
    // Only written here, from onWindowFocusChanged, so it mirrors the latest focus state.
    private var windowFocused: Boolean = false
    protected val className = javaClass.simpleName
    private val fullClassName = javaClass.name
    // Starts as {"class_name": <full class name>}; onResume and updateCacheData store its JSON
    // under the full class name, so keys a subclass adds are persisted too.
    protected var cacheData = JSONObject().apply {
        put("class_name", fullClassName)
    }

    val growthEvent = PageDurationTracker(className)

    /** The page's name in the growth events: its class name. */
    fun getPageName(): String = className
    // Reused across every pause, so keys added by addGrowthExtras or addPageDurationExt stay until
    // they are overwritten.
    private var growthJson = JSONObject()
    var sourcePath = ""
    // Starts at construction time and is restamped by recordClassName on every resume; the pause
    // duration is measured from it.
    var onResumeTime = System.currentTimeMillis()
    var onPauseTime = System.currentTimeMillis()
    // The read id is added to the page-view event only when this differs from -1.
    private var keyReadId: Long = -1


    // Lazy, so the dispose call in onDestroy creates an empty container if a screen never used it.
    val compositeDisposable by lazy { CompositeDisposable() }

    // Despite its name, this asks the hidden ActivityInfo.isTranslucentOrFloating whether the
    // window theme is translucent or floating, reading the internal Window styleable by
    // reflection. Any reflection failure is printed and yields false, so the API 26 orientation
    // workarounds are skipped.
    private fun getSelectionCollection(): Boolean {
        try {
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val windowStyleable = styleableClass.getField("Window").get(null) as IntArray
            val array = obtainStyledAttributes(windowStyleable)
            try {
                val method: Method = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                method.isAccessible = true
                val result = method.invoke(null, array) as Boolean
                method.isAccessible = false
                return result
            } finally {
                array.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Uses reflection to reset the requested screen orientation stored in the activity info.
     */
    private fun getSelectedItems(): Boolean {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activity = field.get(this) as ActivityInfo
            activity.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    // Without swipe-back, the screen's view is appended to the base layout's root_layout under the
    // optional action bar. With swipe-back, the view replaces the base layout through super.
    override fun setContentView(view: View) {
        if (!isSwipeBackEnabled()) {
            val rootLayout = findViewById<LinearLayout>(R.id.root_layout)
            if (rootLayout != null) {
                // The stub can be inflated only once, so calling this override a second time on
                // the same frame would fail here.
                if (!hideActionBar()) rootLayout.findViewById<ViewStub>(R.id.actionBarStub).inflate()
                rootLayout.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                val viewTitle = findViewById<TextView>(R.id.text_title)
                viewTitle?.let {
                    // The activity title is shown only when it is non-blank; otherwise the title
                    // view keeps its layout visibility.
                    if (!title.isNullOrBlank()) {
                        it.visibility = View.VISIBLE
                        it.text = title
                    }
                }

            }
        } else {
            super.setContentView(view)
        }

        // Runs on every setContentView call. Because onCreate calls this before sending the
        // page-show event, sourcePath is already set when that event is built.
        intent?.let {
            it.extras?.let { parseIntent(it) }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        this.windowFocused = hasFocus
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26, Android rejects a fixed orientation for translucent or floating activities,
        // so the request is only logged there.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getSelectionCollection()) {
            AppLog.c("AbstractBaseActivity", "avoid calling setRequestedOrientation when Oreo.")
        } else {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // mFromViewV2 falls back to the tracker's current page, and the result is published as the
        // tracker's fromPageV2.
        if (mFromViewV2.isBlank()) {
            mFromViewV2 = UmengTracker.fromPage
        }
        UmengTracker.fromPageV2 = mFromViewV2
        LifecycleProviders.of(this)
        // Resets the stored orientation before super.onCreate, so a translucent or floating screen
        // on API 26 does not start with a fixed orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getSelectionCollection()) {
            val result = getSelectedItems()
            AppLog.c("AbstractBaseActivity", "onCreate fixOrientation when Oreo, result = $result")
        }

        // Must come before super.onCreate. AppCompat installs its own inflater factory there, and
        // a LayoutInflater accepts only one factory.
        MPInflaterFactory.installCustomViewFactory(this)

        super.onCreate(savedInstanceState)
        // Order matters: the base frame is set through super, and then the screen's inflated
        // layout goes through the override above so it lands inside root_layout.
        resetConfiguration()
        setTranslucentStatus(true)
        super.setContentView(R.layout.activity_abstract_base)
        this.setContentView(View.inflate(this, this.getContentViewID2(), null))
        this.setTranslucentStatusLight()

        LifecycleProviders.of(this)?.onActivityCreated(this, savedInstanceState)
        // Registration depends on the TypeMarker annotation, and onDestroy unregisters under the
        // same check, so the two calls stay paired.
        if (javaClass.isAnnotationPresent(TypeMarker::class.java)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }

        try {
            // Any failure while building or sending the page-show event is printed and does not
            // stop onCreate.
            GrowthEventTracker.a().a("page", "show", JSONObject().also {
                it["aliases"] = className
                it["path"] = sourcePath
                addPageShowExt(it)
            }.toJSONString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        swipeBack = SlideBackTimer(this)
        // Swipe-back is off on API 26 or when the helper reports it disabled. Otherwise it follows
        // isNewAnimation and covers the full screen width. For example, on a 1080-pixel-wide
        // screen the swipe width is 1080.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || swipeBack?.isSlideBackDisabled() == true) {
            this.swipeBack?.setEnabled(false)
        } else {

            this.swipeBack?.setEnabled(isNewAnimation())
            if (isNewAnimation()) {
                this.swipeBack?.setSwipeWidth(resources.displayMetrics.widthPixels)
            }

            this.swipeBack?.setOnFinishListener(SwipeBackManager.OnFinishListener { GrowthEventTracker.a().a("back", "gesture_slideright_success") })
        }


        AppLog.c("meipian:lifecycle:activity:onCreate", className)
    }

    override fun onStart() {
        super.onStart()
        AppLog.c("meipian:lifecycle:activity:onStart", className)
    }

    override fun onStop() {
        super.onStop()
        AppLog.c("meipian:lifecycle:activity:onStop", className)
    }

    /**
     * 未以 newanim 方式打开时返回 true
     */
    open fun isNewAnimation(): Boolean {
        return intent == null || !intent.getBooleanExtra("newanim", false)
    }

    fun setSwipeBackEnabled(enable: Boolean) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.swipeBack?.setEnabled(false)
        } else {
            this.swipeBack?.setEnabled(enable)

            if (enable) {
                this.swipeBack?.setSwipeWidth(resources.displayMetrics.widthPixels)
            }
        }
    }

    // Example: extras {"__path__": "home/feed", "id": "7"} give sourceKeyMap {"__path__":
    // "home/feed"} and sourcePath "home/feed". A "__" key holding a non-string value is stored as
    // "".
    fun parseIntent(bundle: Bundle) {
        // With empty extras the map is not replaced, so a map from an earlier call stays in use.
        if (bundle.keySet() != null && bundle.keySet().isNotEmpty()) {
            val map = HashMap<String, String>()
            sourceKeyMap = map
            for (key in bundle.keySet()) {
                if (key.startsWith("__") && key.endsWith("__")) {
                    val value = bundle.getString(key) ?: ""
                    map[key] = value
                }
            }

        }


        sourceKeyMap?.let {
            if (it.containsKey("__path__")) {
                sourcePath = it["__path__"] as String
            }
        }
    }

    private fun resetConfiguration() {
        // 字体不跟随系统设置变化
        val res = resources
        // setToDefaults sets fontScale to 1, and updating the resources with it makes text ignore
        // the system font size.
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
    }

    override fun onDestroy() {
        LifecycleProviders.of(this)?.onActivityDestroyed(this)
        // Overwrites this screen's cached JSON with "" so the store no longer holds data for a
        // destroyed page.
        if (isCacheEnabled) {
            StoreManager.getMMKVInstance(cachedKey).putString(fullClassName, "")
        }
        super.onDestroy()
        compositeDisposable?.dispose()

        if (javaClass.isAnnotationPresent(TypeMarker::class.java)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LifecycleProviders.of(this)?.onActivitySaveInstanceState(this, outState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun <T> onEventBusCome(codedEvent: CodedEvent<T>?) {
        // Null events are ignored, so subclasses always receive a non-null event. Every coded event (CodedEvent,
        // CodedBusEvent, EventMessage) comes here and is handed on as a CodedBusEvent.
        if (null != codedEvent) {
            receiveEvent(codedEvent as? CodedBusEvent<T> ?: CodedBusEvent(codedEvent.code, codedEvent.data))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun <T> onStickyEventBusCome(codedEvent: CodedEvent<T>?) {
        if (null != codedEvent) {
            // Sticky subscription: on registration, EventBus also delivers the last posted sticky
            // event of a matching type.
            receiveStickyEvent(codedEvent as? CodedBusEvent<T> ?: CodedBusEvent(codedEvent.code, codedEvent.data))
        }
    }

    open fun <T> receiveEvent(codedEvent: CodedBusEvent<T>) {
        //to be overrided
    }

    open fun <T> receiveStickyEvent(codedEvent: CodedBusEvent<T>) {
        //to be overrided
    }

    /** The screen's layout; a screen gives it under this name or as [getContentViewID]. */
    protected open fun getContentViewID2(): Int = getContentViewID()

    // A screen must override this or getContentViewID2. onCreate always inflates the returned id,
    // and 0 is not a valid layout.
    open fun getContentViewID(): Int = 0

    /** A screen with its own title bar returns true: the base action bar is then left out. */
    open fun hideActionBar(): Boolean = false

    /** Shows the action bar's back button, which goes back; a screen may then set the bar up further. */
    protected open fun initActionBar() {
        findViewById<View>(R.id.button_back_iv_text)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { onBackPressed() }
        }
    }

    open fun isSwipeBackEnabled(): Boolean {
        return false
    }

    open fun addPageShowExt(jsonObject: JSONObject) {
    }

    open fun addPageDurationExt(jsonObject: JSONObject) {
    }

    /**
     * 记录来源页面
     */
    private var mFromViewV2: String = ""

    protected fun getMFromViewV2(): String {
        return mFromViewV2
    }

    var mViewId = javaClass.simpleName


    // Publishes mViewId as the tracker's source page and restarts the duration clock used by
    // traceOnPauseInternal.
    fun recordClassName() {
        UmengTracker.sourcePage = mViewId
        onResumeTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        recordClassName()
        growthEvent.a()

        AppLog.c("meipian:lifecycle:activity:onResume", className)
        // All three writes go to the store named by cachedKey: the last resumed class, its resume
        // time in milliseconds, and this page's cacheData JSON.
        if (isCacheEnabled) {
            StoreManager.getMMKVInstance(cachedKey).putString(topActivityKey, fullClassName)
            StoreManager.getMMKVInstance(cachedKey).putLong(topActivityTimeKey, System.currentTimeMillis())
            StoreManager.getMMKVInstance(cachedKey).putString(fullClassName, cacheData.toJSONString())
        }
    }

    fun traceOnPause() {
        traceOnPauseInternal()
    }

    override fun onPause() {
        super.onPause()

        // Screens whose simple name is "BrowseOtherActivity" skip this duration report but still
        // go through traceOnPause.
        if (!TextUtils.equals(className, "BrowseOtherActivity")) {
            addPageDurationExt(growthJson)
            growthJson.put("path", sourcePath)
            growthEvent.a(growthJson)
        }

        traceOnPause()
        AppLog.c("meipian:lifecycle:activity:onPause", className)
    }

    private fun traceOnPauseInternal() {
        // Screens on the tracker's whitelist send no page-view event, and their onPauseTime is
        // left unchanged.
        if (UmengTracker.activityWhitelist.contains(javaClass.simpleName)) {
            return
        }

        onPauseTime = System.currentTimeMillis()

        // Both timestamps must be positive and the pause must come after the resume; otherwise
        // nothing is sent.
        if (onResumeTime > 0 && onPauseTime > 0
                && onPauseTime - onResumeTime > 0) {

            val map = ArrayMap<String, Any>()
            // Milliseconds become seconds with one decimal. For example, a resume at 10000 and a
            // pause at 12345 give 2345 ms, which becomes 2.345 and is formatted as "2.3".
            val dur = String.format(Locale.SIMPLIFIED_CHINESE,
                    "%.1f",
                    (onPauseTime - onResumeTime).toFloat() / 1000.0)
            map["UM_Key_Duration"] = dur
            map["UM_Key_SourcePage"] = mViewId
            if (keyReadId != -1L) {
                map["UM_Key_ReadId"] = keyReadId
            }
            UmengTracker.track("UM_Event_PageView", map)
        }
    }

    open val isCacheEnabled: Boolean
        get() = true

    // Lets a screen persist cacheData changes at once instead of waiting for the next onResume.
    fun updateCacheData() {
        if (isCacheEnabled) {
            StoreManager.getMMKVInstance(cachedKey).putString(fullClassName, cacheData.toJSONString())
        }
    }

    fun hideKeyboard() {
        val inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val window = window
        // The focused view's token is tried only when a view has focus and the window's soft input
        // mode is not STATE_HIDDEN. The decor view's token is tried afterwards in every case.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && currentFocus != null) {
            inputMgr.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        inputMgr.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    // Each entry is copied into growthJson and sent with this and later pause reports; an existing
    // key is overwritten.
    fun addGrowthExtras(hashMap: HashMap<String, Any>) {
        hashMap.keys.forEach {
            growthJson.put(it, hashMap[it])
        }
    }

    /**
     * Sets or clears the translucent status flag, then draws a transparent status bar behind the layout.
     *
     * @param translucent true for translucent status bar.
     */
    protected fun setTranslucentStatus(translucent: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val win = window
            val winParams = win.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            if (translucent) {
                winParams.flags = winParams.flags or bits
            } else {
                winParams.flags = winParams.flags and bits.inv()
            }
            win.attributes = winParams

            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                win.statusBarColor = Color.TRANSPARENT
            }
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE draws content under the status bar, and
            // LIGHT_STATUS_BAR gives it dark icons. These only apply from API 23, which the outer
            // check requires.
            win.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }

    fun setTranslucentStatusLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Keeps the layout under the status bar with dark icons, and also sets the vendor
            // dark-mode flag below.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setStatusBarDarkMode(true)
    }

    protected fun setTranslucentStatusDark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same layout flags without LIGHT_STATUS_BAR, so the icons stay light, and the vendor
            // flag is cleared.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        setStatusBarDarkMode(false)
    }

    protected fun setWindowStatusBarColor(colorResId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            // A window draws statusBarColor only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(colorResId)
        }
    }

    private fun setStatusBarDarkMode(darkmode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val clazz = window.javaClass
            try {
                var darkModeFlag = 0
                // The vendor LayoutParams class exists only on some ROMs. Elsewhere the lookup
                // throws, the empty catch swallows it, and the call has no effect.
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                darkModeFlag = field.getInt(layoutParams)
                val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.java, Int::class.java)
                // setExtraFlags takes a value and a mask: the dark-mode bit is set when darkmode
                // is true and cleared otherwise.
                extraFlagField.invoke(window, if (darkmode) darkModeFlag else 0, darkModeFlag)
            } catch (e: Exception) {

            }

        }
    }

    /**
     * 刘海屏全面屏设配
     */
    protected fun setSupportCutout() {
        // API 28 and up uses the platform cutout support. API 26–27 picks a ROM-specific helper,
        // and below that or on other ROMs nothing is applied.
        var cutoutSupport: ICutoutSupport? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cutoutSupport = AndroidPCutoutSupport()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (DeviceRomChecker.isHuaweiRom()) {
                cutoutSupport = HuaweiCutoutSupport()
            } else if (DeviceRomChecker.isMiuiRom()) {
                cutoutSupport = MiCutoutSupport()
            }
        }
        cutoutSupport?.layoutInCutout(this)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // When the swipe-back helper takes the event, it is consumed here and never reaches the
        // screen's views.
        if (this.swipeBack != null && this.swipeBack!!.interceptTouchEvent(event)) {
            return true
        }

        return super.dispatchTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        this.swipeBack?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun finish() {
        super.finish()

        // With the default isNewAnimation, exactly one branch runs: screens opened with "newanim"
        // leave with the bottom-out animation, and all others report a back action.
        if (intent != null && intent.getBooleanExtra("newanim", false)) {
            overridePendingTransition(0, com.eltator.mpui.R.anim.popwindow_bottom_out)
        }

        if (isNewAnimation()) {
            GrowthEventTracker.a().a("back", "action_success")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape always turns swipe-back off. Portrait restores it per isNewAnimation, though
        // setSwipeBackEnabled still keeps it off on API 26.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            this.setSwipeBackEnabled(false)
        } else {
            this.setSwipeBackEnabled(isNewAnimation())
        }

    }

    companion object {
        /**
         * The store name used for all cache writes; topActivityKey and topActivityTimeKey are the
         * entry keys written in onResume.
         */
        val cachedKey = "AbstractBaseActivity"
        val topActivityKey = "TOP_ACTIVITY"
        val topActivityTimeKey = "TOP_ACTIVITY_TIME"
    }

}
