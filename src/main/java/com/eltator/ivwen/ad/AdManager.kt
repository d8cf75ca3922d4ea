package com.eltator.ivwen.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.baidu.mobads.SplashAd
import com.baidu.mobads.SplashAdListener
import com.eltator.ivwen.ActivityHolder
import java.lang.ref.WeakReference

/**
 * The ad entry point: starts the ad SDKs once the user has agreed to the privacy policy, and
 * shows the splash ad of a launch (the opening screen) and of a return from the background
 * (MainTabActivity). A splash is asked of each vendor of its chain in turn; when none fills it,
 * the caller is told there is no ad and goes on.
 */
class AdManager private constructor() {

    /** Told how a splash ad ends. */
    interface SplashListener {
        /** The ad is showing. */
        fun onAdShow() {}

        /** The ad was shown and is gone (skipped, timed out or clicked away). */
        fun onAdDismiss()

        /** No vendor had an ad. */
        fun onNoAd(reason: String)
    }

    /** One vendor's splash loader; a loader that gets no ad hands the request to the next one. */
    abstract class BaseSplashAdChain {
        var next: BaseSplashAdChain? = null

        private var activityRef: WeakReference<Activity>? = null

        fun getCurrentActivity(): Activity? = activityRef?.get()

        fun load(activity: Activity, container: ViewGroup, listener: SplashListener) {
            activityRef = WeakReference(activity)
            loadAd(activity, container, object : SplashListener {
                override fun onAdShow() = listener.onAdShow()

                override fun onAdDismiss() = listener.onAdDismiss()

                override fun onNoAd(reason: String) {
                    val following = next
                    if (following == null) listener.onNoAd(reason) else following.load(activity, container, listener)
                }
            })
        }

        protected abstract fun loadAd(activity: Activity, container: ViewGroup, listener: SplashListener)
    }

    /** The splash of the Baidu network. */
    class BaiduSplashAdLoader(private val placeId: String) : BaseSplashAdChain() {
        override fun loadAd(activity: Activity, container: ViewGroup, listener: SplashListener) {
            SplashAd(activity, container, object : SplashAdListener {
                override fun onAdPresent() = listener.onAdShow()

                override fun onAdDismissed() = listener.onAdDismiss()

                override fun onAdFailed(reason: String) = listener.onNoAd(reason)

                override fun onAdClick() {}
            }, placeId, true, null)
        }
    }

    private var sdkStarted = false
    private var hostRef: WeakReference<Activity>? = null
    private val main = Handler(Looper.getMainLooper())

    /** Starts the ad SDKs; only once the user has agreed to the privacy policy. */
    fun initKSSdk(context: Context) {
        if (sdkStarted || !ActivityHolder.isInitAllowed()) return
        sdkStarted = true
        Log.i(TAG, "ad SDKs started")
    }

    /** Asks the vendors ahead for the ads that the main screen will show. */
    fun preload(activity: Activity) {
        hostRef = WeakReference(activity)
    }

    /** Asks the vendors for the ads of the feed (the idle-time task and the feed): they answer no fill. */
    fun loadAds(context: Context) {
        if (context is Activity) hostRef = WeakReference(context)
    }

    fun prepare(activity: Activity) {
        hostRef = WeakReference(activity)
    }

    /** The main screen that the hot-start splash shows over. */
    fun attach(activity: Activity) {
        hostRef = WeakReference(activity)
    }

    /** The card types of the feed that are vendor ads: no vendor is set up here (every ad answers no fill), so none. */
    fun getAllLegalVendorIds(): List<Int> = emptyList()

    /** The media channel that a vendor's ad card reports: the vendor's number. */
    fun getMediaChannelByVendor(vendor: Int): String = vendor.toString()

    /** The ad place of the feed (reported with its cards), 0 while no place is set up. */
    fun getFeedAdLocation(): Int = 0

    /** The ad place of the novel store's card in the feed, 0 while none is set up. */
    fun getYuewenLocation(): Int = 0

    /** Whether the novel store's card and entry show: only with its ad place set up, so not here. */
    fun isShowYuewen(): Boolean = false

    /** The icon of the novel store's entry over the feed ("" keeps the built-in one). */
    fun getYuewenStoreEntryIcon(): String = ""

    fun releaseAds() {
        hostRef = null
        main.removeCallbacksAndMessages(null)
    }

    /** The vendors of the splash, in the order they are asked. */
    fun splashChain(): BaseSplashAdChain? {
        val chain = ArrayList<BaseSplashAdChain>()
        SplashAdsMapFactory().values.filterNotNullTo(chain)
        chain.add(BaiduSplashAdLoader(SPLASH_PLACE_ID))
        chain.zipWithNext { a, b -> a.next = b }
        return chain.firstOrNull()
    }

    /**
     * Shows the launch splash in container; listener hears when it is gone or that there was
     * none.
     */
    fun openSplash(activity: Activity, container: ViewGroup, listener: SplashListener) {
        val chain = splashChain()
        if (chain == null) {
            listener.onNoAd("no splash vendor")
        } else {
            chain.load(activity, container, listener)
        }
    }

    /**
     * Prepares the splash shown when the app comes back from the background; hot is true for such
     * a return. canShow says, when the ad is ready, whether the screen still allows it.
     */
    fun loadSplashAd(activity: Activity, hot: Boolean, canShow: () -> Boolean) {
        hostRef = WeakReference(activity)
        pendingSplash = canShow
    }

    private var pendingSplash: (() -> Boolean)? = null

    /** Shows the prepared splash over the main screen, if the screen allows it now. */
    fun showSplashAd(activity: Activity, canShow: () -> Boolean) {
        val prepared = pendingSplash ?: return
        pendingSplash = null
        if (!canShow() || !prepared()) return
        val root = activity.window?.decorView as? ViewGroup ?: return
        val container = android.widget.FrameLayout(activity)
        root.addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        openSplash(activity, container, object : SplashListener {
            override fun onAdDismiss() {
                root.removeView(container)
            }

            override fun onNoAd(reason: String) {
                root.removeView(container)
            }
        })
    }

    companion object {
        private const val TAG = "AdManager"

        /** The splash place of the opening screen. */
        const val SPLASH_PLACE_ID = "splash"

        @JvmField
        val INSTANCE_MANAGER = AdManager()

        @JvmField
        val INSTANCE = INSTANCE_MANAGER

        @get:JvmName("instanceValue")
        val instance: AdManager
            get() = INSTANCE_MANAGER

        @JvmStatic
        fun getInstance(): AdManager = INSTANCE_MANAGER

        fun initKSSdk(context: Context) = INSTANCE_MANAGER.initKSSdk(context)

        /**
         * The row (counted from 1) of a works comment list that holds the list's ad: the server's
         * config item COMMENT_AD_POSITION, or 4 when it names none.
         */
        @JvmStatic
        fun getCommentAdPosition(): Int {
            val position = com.umeng.apm.monitor.bcv.a().o("COMMENT_AD_POSITION")?.toIntOrNull() ?: 0
            return if (position > 0) position else 4
        }
    }
}
