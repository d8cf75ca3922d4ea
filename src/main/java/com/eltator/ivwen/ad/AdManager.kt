package com.eltator.ivwen.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.baidu.mobads.SplashAd
import com.baidu.mobads.SplashAdListener
import com.eltator.ivwen.ActivityHolder
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.qq.e.ads.rewardvideo.RewardVideoAD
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

    /**
     * The splash of the Pai (zenroto) SDK. Its SDK has nothing to load here, so the chain is told
     * there is no ad and asks the next vendor.
     */
    class PaiSplashAdLoader(private val placeId: String) : BaseSplashAdChain() {
        override fun loadAd(activity: Activity, container: ViewGroup, listener: SplashListener) {
            listener.onNoAd("pai no fill: $placeId")
        }
    }

    /** The ad vendors: the channel the tracker reports, the server's vendor id, the name shown. */
    enum class AD_TYPE(val mediaChannel: Int, val vendorId: Int, val vendorNameCH: String) {
        PANGOLIN(10000, 1, "穿山甲"),
        GTD(20000, 2, "广点通"),
        SELF(30000, 3, "自有"),
        BAIDU(40000, 4, "百度"),
        PAI(50000, 5, "派"),
        DIANZHONG(60000, 6, "点众"),
        HONGLU(70000, 7, "红鹿"),
        JUKAN(80000, 8, "聚看"),
        KS(90000, 9, "快手")
    }

    /** Whether each reward video slot has given up waiting; a load after that is dropped. */
    class TimeoutFlags {
        private val flags = HashMap<Int, Boolean>()
        operator fun get(index: Int): Boolean = flags[index] ?: false
        operator fun set(index: Int, value: Boolean) {
            flags[index] = value
        }
        fun clear() = flags.clear()
    }

    /** The place of the ad among the search results (1 the first row), 0 while no place is set up. */
    fun getCommentAdLocation(): Int = 0

    /** The ad of the search results: the vendors answer no fill, so none. */
    fun getCurrentSearchResultAd(): Any? = null

    /** The ad of a works comment list: the vendors answer no fill, so none. */
    fun getCommentAdObject(): Any? = null

    /** The comment list ad's id and placement id that its events report; none is set up. */
    fun getCommentAdId(): String = ""

    fun getCommentAdPlacementId(): String = ""

    /** The place of the search results' ad that the ad events report, 0 while no place is set up. */
    fun getSearchResultAdLocation(): Int = 0

    /** The feed ads loaded so far, in the order the vendors gave them. */
    private val feedAds = ArrayList<Any>()
    private val userFeedAds = ArrayList<Any>()

    /** The feed ad for the given refresh of the feed, or null when none was filled. */
    fun getFeedAdByIndex(index: Int): Any? = feedAds.getOrNull(index)

    /** As getFeedAdByIndex, for the feed of a user's page. */
    fun getUserFeedAdByIndex(index: Int): Any? = userFeedAds.getOrNull(index)


    /**
     * The reward video that a web page asks for (display page displayPageType, the page's activity
     * activityId): the reward vendors are asked in turn (Kuaishou, then GDT); the first that loads
     * is shown and onReward hears the reward key when the user has watched it. When none fills,
     * onNoAd runs.
     */
    fun loadRewardVideoAd(activity: Activity, displayPageType: Int?, activityId: String?,
                          onReward: (String?) -> Unit, onNoAd: () -> Unit) {
        ThirdRewardVideoLoader()
        val rewarded: (Any?) -> Unit = { onReward(it?.toString()) }
        val rewardKey = activityId ?: ""
        fun ask(index: Int) {
            val adId = "reward_${displayPageType}_$index"
            val start = System.currentTimeMillis()
            val done: () -> Unit = {
                when (val ad = loadedRewardVideoAdMap.remove(adId)) {
                    is KsRewardVideoAd -> ad.showRewardVideoAd(activity, null)
                    is RewardVideoAD -> ad.showAD()
                    else -> if (index + 1 < REWARD_VENDORS) ask(index + 1) else onNoAd()
                }
            }
            if (index == 0) {
                KsAdSDK.getLoadManager().loadRewardVideoAd(KsScene.Builder(0L).build(), KsRewardVideoListener(
                        index, activity, adId, done, displayPageType, start, rewardKey, rewarded))
            } else {
                val ref = kotlin.jvm.internal.Ref.ObjectRef<RewardVideoAD?>()
                ref.element = RewardVideoAD(activity, adId, GdtRewardVideoListener(
                        adId, start, displayPageType, ref, index, rewardKey, rewarded, activity, done))
                ref.element?.loadAD()
            }
        }
        ask(0)
    }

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

        /** The reward video vendors asked in turn. */
        private const val REWARD_VENDORS = 2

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

        /** The place of the ad among the search results (see the instance's). */
        fun getCommentAdLocation(): Int = INSTANCE_MANAGER.getCommentAdLocation()

        /** The ad places of the search page and its results, Pangle's and GDT's: none set up here (no vendor fills). */
        fun getSearchAdId(): String = ""

        fun getSearchResultAdId(): String = ""

        fun getSearchGdtAdId(): String = ""

        fun getSearchResultGdtAdId(): String = ""

        /** Asks the vendors for the search page's ads: they answer no fill. */
        @JvmStatic
        fun initAd(activity: Activity) = INSTANCE_MANAGER.loadAds(activity)

        /** The ad of the search page, or null when none was filled (always, here). */
        @JvmStatic
        fun getCurrentSearchAd(): Any? = null

        /** Shows the ad that follows a search, when one was filled (none here). */
        @JvmStatic
        fun showSearchAd(activity: Activity) {
            Log.d(TAG, "search ad no fill")
        }

        /** The tracker's channel for a vendor id, or 0 for an unknown or null one. */
        @JvmStatic
        fun getAdChannelByVendorId(vendorId: Int?): Int =
                AD_TYPE.values().firstOrNull { it.vendorId == vendorId }?.mediaChannel ?: 0

        /** The display page the tracker reports for a feed of the given vendor index. */
        @JvmStatic
        fun getVendorPidByMediaChannel(vendorIndex: Int): String = vendorIndex.toString()

        /**
         * Asks the feed vendor of adArray's entry at index; each answer (ads or none) goes on to
         * index + 1, adding what it got to resultList. When all entries are asked the result is
         * kept as the feed's ads. The vendors' stand-ins answer no fill, so the feed goes on
         * without ads.
         */
        @JvmStatic
        fun loadFeedAdFromArray(adArray: JSONArray, index: Int, resultList: ArrayList<Any>, context: Context, type: Int) {
            if (index < adArray.size) {
                val entry = adArray.getJSONObject(index)
                Log.d(TAG, "feed ad vendor ${entry?.getIntValue("vendor_id")} no fill")
                loadFeedAdFromArray(adArray, index + 1, resultList, context, type)
                return
            }
            val target = if (type == FEED_TYPE_USER) INSTANCE_MANAGER.userFeedAds else INSTANCE_MANAGER.feedAds
            target.addAll(resultList)
        }

        /** The feed of a user's page (the other types fill the home feed). */
        const val FEED_TYPE_USER = 1

        /** Whether each reward video slot has timed out. */
        @JvmField
        val isRewardVideoTimeoutList = TimeoutFlags()

        /** The reward video ads loaded, by ad id, until shown. */
        @get:JvmName("loadedRewardVideoAdMapValue")
        val loadedRewardVideoAdMap: MutableMap<String, Any?> = HashMap()

        @JvmStatic
        fun getLoadedRewardVideoAdMap(): MutableMap<String, Any?> = loadedRewardVideoAdMap

        /**
         * The reward video of slot index failed: there is no further vendor here, so the slot
         * ends with no ad and the caller's fallback runs (the app goes on without the reward).
         */
        @JvmStatic
        fun loadRewardVideoAdPlaceholder(index: Int, activity: Activity, adId: String, fallback: () -> Unit) {
            loadedRewardVideoAdMap.remove(adId)
            isRewardVideoTimeoutList[index] = true
            fallback()
        }

        /** A loaded reward video of slot index is shown; the slot's wait ends. */
        @JvmStatic
        fun showRewardVideoAdPlaceholder(index: Int, activity: Activity, adId: String, onLoaded: () -> Unit) {
            isRewardVideoTimeoutList[index] = true
            onLoaded()
        }

        /** As showRewardVideoAdPlaceholder, for the vendors that cache the video first. */
        @JvmStatic
        fun cacheRewardVideoAd(index: Int, activity: Activity, adId: String, onLoaded: () -> Unit) =
                showRewardVideoAdPlaceholder(index, activity, adId, onLoaded)

        /** The user watched the video: the caller's reward callback gets the reward key. */
        @JvmStatic
        fun rewardUser(vendorId: Int?, rewardKey: String, rewardCallback: ((Any?) -> Unit)?) {
            Log.d(TAG, "reward granted by vendor $vendorId")
            rewardCallback?.invoke(rewardKey)
        }

        @JvmStatic
        fun handleRewardGranted(vendorId: Int?, rewardPid: String, rewardCallback: (Any?) -> Unit) =
                rewardUser(vendorId, rewardPid, rewardCallback)

        /** Forgets the reward videos' slots and loaded ads, before a new request. */
        @JvmStatic
        fun resetAdManagerState() {
            isRewardVideoTimeoutList.clear()
            loadedRewardVideoAdMap.clear()
        }

        /**
         * The row (counted from 1) of a works comment list that holds the list's ad: the server's
         * config item COMMENT_AD_POSITION, or 4 when it names none.
         */
        @JvmStatic
        fun getCommentAdPosition(): Int {
            val position = com.umeng.apm.monitor.ConfigStore.a().o("COMMENT_AD_POSITION")?.toIntOrNull() ?: 0
            return if (position > 0) position else 4
        }
    }
}
