/*
 * Runs a full-screen, page-by-page video feed for one channel. ChannelCorePlayerModel loads pages
 * of VideoWorksInfoBean into contentList, and ViewPagerLayoutManager with
 * ChannelPlayerContentAdapter shows one item per page. When scrolling settles or a fresh first
 * page arrives, selectCurItem makes that item current: it restarts the timers, fetches the item's
 * details and comments, and plays it through playVideo, while onPageRelease and onFragmentPause
 * report progress and stay time for the item being left. Likes, comments, follows and shares go
 * through ShortVideoService requests that copy the query parameters of the item's uri, and changes
 * are broadcast through AppPropertyChangeHub under keys suffixed with the "from" argument.
 * curPosition, curVideoId, maskId and authorId are the shared current-item state that many methods
 * read, so they have to be set before requests for a new item go out.
 */
package com.eltator.ivwen.video

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.AppStateMonitor
import com.eltator.ivwen.home.watch.view.OnViewPagerListener
import com.eltator.ivwen.home.watch.view.ViewPagerLayoutManager
import com.eltator.ivwen.app.BaseFragmentTwo
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mine.LoginListener
import com.eltator.ivwen.mine.MPLoginService
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.router.service.ContextService
import com.eltator.ivwen.service.SensitiveWordService
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.service.MPWorksReadReportService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareView
import com.eltator.ivwen.share.ui.ShareActionListener
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.ivwen.video.adapter.ChannelPlayerContentAdapter
import com.eltator.ivwen.video.bean.VideoWorksInfoResBean
import com.eltator.ivwen.video.bean.VideoWorksInfoResBean.VideoWorksInfoBean
import com.eltator.ivwen.video.logic.ChannelCorePlayerModel
import com.eltator.ivwen.video.ui.AblumVideoPlayer
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mpui.dialogs.AdvertisingDialog
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.userguideview.GuideView
import com.eltator.mpui.userguideview.UserGuideView
import com.eltator.mpui.video.VideoDownloadDialog
import com.eltator.mpui.vpswipe.VpSwipeRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.VideoPraisedMessage
import com.umeng.apm.monitor.VideoUnpraisedMessage
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.VideoPreloader
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.VideoListItemAnimator
import com.umeng.apm.monitor.VideoCommentInputPopup
import com.umeng.apm.monitor.VideoCommentModels
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.aspectj.lang.JoinPoint
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Besides being the feed screen, the fragment is its own login listener, list-load callback, hub
 * property listener (onPropertyChanged) and pull-to-refresh listener, so all those callbacks land
 * on the same current-item state.
 */
class ChannelPlayerFragment : BaseFragmentTwo(), LoginListener, ChannelCorePlayerModel.CorePlayerListListener, PropertyChangeNotifier.a_2, OnRefreshListener {

    lateinit var mRecyclerView: RecyclerView
    lateinit var video_back_layout: RelativeLayout
    private lateinit var loadingView: ImageView
    lateinit var mAdapter: ChannelPlayerContentAdapter
    private var videoCommentAddPopwindow: VideoCommentInputPopup? = null

    private lateinit var rootView: View
    private var mContext: Context? = null
    private lateinit var errorView: LinearLayout
    private lateinit var errorTip: TextView
    private lateinit var errorRetry: TextView
    /**
     * Assigned in initData. Every list load in this fragment goes through it with
     * AppConfig.FROM_DISCOVERY, and the fragment itself is passed as the callback, which later
     * receives onLoadData or onLoadFailed.
     */
    lateinit var corePlayerModel: ChannelCorePlayerModel
    private var mLayoutManager: ViewPagerLayoutManager? = null
    /**
     * Id of the playing item; it is sent with likes, comments, follow broadcasts and the
     * effective-play report, so it must match contentList[curPosition] once selectCurItem has run.
     */
    var curVideoId: Int = 0
    /**
     * Index into contentList of the page treated as current. Most handlers read
     * contentList[curPosition] without a bounds check, so it has to stay inside the list after
     * refreshes and removals.
     */
    private var curPosition: Int = 0
    /**
     * When true, selectCurItem skips the guide animations and plays at once, and loadCommentData
     * may ask for comments by singlePlayCommentId instead of a numeric id.
     */
    var singlePlay: Boolean = false
    /**
     * Starts at 9003 and is overwritten in initData by parsing an argument string whose default is
     * also "9003"; a non-numeric argument makes Integer.parseInt throw there.
     */
    private var channelId: Int = 9003
    private var classTagName: String = ""
    private val TAG: String = "ChannelPlayerFragment"
    private val contentList = ArrayList<VideoWorksInfoBean>()
    private var authorId: String = ""
    /**
     * Mask id of the current item. It stays empty until an item is selected, and getVideoInfo's
     * success handler uses an empty value as the signal to fill the current-item fields and start
     * playback itself.
     */
    var maskId: String = ""
    private var singlePlayCommentId = ""
    private var currentVideoAuthorId = ""
    public var from = ""
    /**
     * Sent as from_comment_id with every comment-list request made by loadCommentData.
     */
    public var fromCommentId = ""
    /**
     * Read once in initData and never refreshed here; playVideo starts playback and stay counting
     * only while it is true.
     */
    var isConnected = true
    private var firstVideoInfo = "0"
    /**
     * Tick count for the current item, incremented by the stream from startStayCount and consumed
     * and reset by uploadStayCount.
     */
    private var stayCount: Int = 0
    /**
     * True until the first page release. While true, the __path__ value is reported as is;
     * afterwards "-slide" is appended, e.g. "feed" becomes "feed-slide".
     */
    public var isShare = true
    /**
     * Only the first getVideoInfo call sees true; that call clears it before sending its request.
     */
    private var firstPlay = true
    /**
     * Subscription of the 3-second timer from startTime, kept so closeTimer can cancel it before
     * it fires.
     */
    private var growThDisposable: Disposable? = null
    /**
     * Subscription of the 5-second effective-play timer from startEffectiveTime.
     */
    private var mDisposable: Disposable? = null
    /**
     * Subscription of the stay-count tick stream; non-null only between startStayCount and
     * stopStayCount.
     */
    private var mEffectiveDisposable: Disposable? = null
    /**
     * Resolved from the application component on first use and reused afterwards; shortVideoShare
     * fetches its own instance the same way instead of using this one.
     */
    private val api: ShortVideoService by lazy {
        MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java)
    }
    private val uriKeyMap = HashMap<String, String>()


    /**
     * Arms a 3-second timer that reports a read_content credit task for the current maskId.
     * Nothing is armed when bct.a().z() returns true. maskId is read when the timer fires, so
     * selectCurItem cancels it through closeTimer before arming a new one.
     */
    fun startTime() {
        if (bct.a().z()) {
            return
        }
        // Waits on the io scheduler but delivers on the main thread, where contentList and maskId
        // are also changed.
        Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onError(e: Throwable) {

                    }

                    override fun onSubscribe(d: Disposable) {
                        growThDisposable = d
                    }

                    override fun onNext(t: Long) {
                        uploadStayCountWith("read_content", maskId)
                    }

                    override fun onComplete() {
                        growThDisposable?.dispose()
                    }
                })
    }

    /**
     * Arms a 5-second timer that builds an event from the current item and hands it to
     * corePlayerModel.reportEffectivePlay. Only uri query parameters whose names both start and
     * end with "__" are copied, plus type and video_id; for a uri "...?__path__=feed&k=1" only
     * __path__ is sent.
     */
    private fun startEffectiveTime() {
        Observable.timer(5L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        mDisposable = d
                    }

                    override fun onNext(t: Long) {
                        // Any exception, such as curPosition falling outside a list that was just
                        // replaced, drops the report silently.
                        try {
                            val eventMap = JSONObject()
                            // The item is looked up when the timer fires, not when it was armed.
                            val uriMap = parseUriMap(contentList[curPosition].uri)
                            for (s in uriMap.keys) {
                                if (s.startsWith("__") && s.endsWith("__")) {
                                    eventMap[s] = uriMap[s]
                                }
                            }
                            eventMap["type"] = contentList[curPosition].item_type
                            eventMap["video_id"] = curVideoId

                            corePlayerModel.reportEffectivePlay(eventMap)
                        } catch (e: Exception) {
                        }

                    }

                    override fun onComplete() {
                        growThDisposable?.dispose()
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * Cancels both pending timers. The stay-count stream is separate and is stopped only through
     * stopStayCount.
     */
    fun closeTimer() {
        growThDisposable?.dispose()
        mDisposable?.dispose()
    }

    /**
     * The lock covers only posting the work; the list change itself runs later on the looper of
     * the calling thread, because Handler() binds to the current thread's looper.
     */
    @Synchronized
    fun onLoadDataOnUi(topOrDown: Int, datas: List<VideoWorksInfoBean>) {
        Handler().post {
            // topOrDown 0 means a fresh first page that replaces the list; 1 appends a further
            // page.
            if (topOrDown == 0) {
                contentList.clear()
            }
            contentList.addAll(datas)
            mAdapter.notifyDataSetChanged()
            // Only a fresh, non-empty first page selects an item automatically. Appended pages
            // leave the current item as it is.
            if (topOrDown == 0 && contentList.isNotEmpty()) {
                // Posted to the RecyclerView so the selection runs after the layout pass that
                // notifyDataSetChanged requests; before that, child 0 may still show old data.
                mRecyclerView.post {
                    mLayoutManager?.getChildAt(0)?.let {
                        selectCurItem(it, 0)
                    }
                }
            }
        }
    }

    /**
     * Order matters: intent and arguments are read first, the views are looked up next, and then
     * the layout manager and adapter are built. setViewListener relies on mLayoutManager already
     * existing when it runs after this method.
     */
    private fun initData() {
        parseIntent()
        arguments?.run {
            // A value that is not a number makes parseInt throw here, before any view is looked
            // up.
            channelId = Integer.parseInt(getString("", "9003"))
            classTagName = getString("tag_name", "")
        }
        errorView = rootView.findViewById(R.id.video_player_error_layout)
        errorTip = rootView.findViewById(R.id.video_player_error_tip)
        errorRetry = rootView.findViewById(R.id.video_replay_tv)


        corePlayerModel = ChannelCorePlayerModel()
        mRecyclerView = rootView.findViewById(R.id.swipe_target)
        mRecyclerView.itemAnimator = VideoListItemAnimator()
        video_back_layout = rootView.findViewById(R.id.video_back_layout)
        video_back_layout.visibility = View.GONE
        loadingView = rootView.findViewById(R.id.home_video_loading_iv)
        homeDiscoverFollowingList = rootView.findViewById(R.id.home_discover_following_list)
        // Pull-to-refresh calls onRefresh on this fragment.
        homeDiscoverFollowingList.setOnRefreshListener(this)
        homeDiscoverFollowingList.setRefreshEnabled(true)
        mContext = activity
        // Connectivity is checked once here; the same value goes to the adapter below and to
        // playVideo's play gate.
        isConnected = NetworkStatusUtils.isNetworkConnected(context)
        mLayoutManager = ViewPagerLayoutManager(mContext)
        // The adapter holds the same contentList instance, so every change to the list reaches the
        // screen only through the notify calls made after it.
        mAdapter = ChannelPlayerContentAdapter(contentList, mContext)

        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter

        //-- 根据网络获取设置是否在 wifi下播放
        mAdapter.setConnected(isConnected)

        // curPosition is still 0 here unless setCurPosition ran before the view was created.
        mRecyclerView.scrollToPosition(curPosition)

        // Receives the buttons on each page; pos is the adapter position of the tapped row, which
        // may differ from curPosition.
        mAdapter.setItemListener(object : ChannelPlayerContentAdapter.ItemListener {
            // The passed title and content are not used: the share text is rebuilt from the row's
            // works_type and first_text through corePlayerModel, and the title is taken from the
            // row itself.
            override fun onShare(bean: VideoWorksInfoBean, title: String, content: String, shareUrl: String, url: String, cover_img: String, videoId: String, pos: Int, duration: Int, width: Int, height: Int) {
                GrowthEventTracker.a().a("video", "video_share")
                val shareContent = corePlayerModel.getShareContent(contentList[pos].works_type, contentList[pos].first_text)
                val shareTitle = contentList[pos].title
                showShare(bean, shareTitle, shareContent, shareUrl, url, cover_img, videoId, pos, duration, width, height)
            }

            // Registers this fragment as a login listener so login() runs after a successful
            // sign-in and likes the current video; any exception from the service lookup is
            // swallowed and nothing happens.
            override fun onLoginClick(pos: Int, videoId: Int) {
                try {
                    val lService = ServiceManager.get(LoginService::class.java)
                    lService?.gotoLoginWithGrowth(16)
                    MPLoginService.instance.setLoginListener(this@ChannelPlayerFragment)
                } catch (e: Exception) {
                }

            }

            override fun onPlayStateChanged(pos: Int, videoId: Int, state: Int) {

            }

            override fun onUnPraiseClick(pos: Int, videoId: Int) {
                shortVideoPraiseDelete(pos, videoId)

            }

            override fun onCommentClick(pos: Int, videoId: Int) {
                GrowthEventTracker.a().a("video", "video_comm")
                showCommentDialog(pos, videoId)

            }

            override fun onPraiseClick(pos: Int, videoId: Int) {
                shortVideoPraiseAdd(pos, videoId)
            }

            // A non-empty uri is routed through RouterWrapper first; when it yields no postcard,
            // or the uri is empty, the author's column page opens with author_id.
            override fun onAuthorClick(pos: Int, userId: String, uri: String) {
                if (!TextUtils.isEmpty(uri)) {
                    /**
                     * 增加路由解析专栏页面
                     */
                    val postcard = RouterWrapper.buildPostcard(uri)
                    if (null != postcard) {
                        postcard.navigation()
                    } else {
                        ARouter.getInstance().build("/user/column").withString("author_id", userId).navigation()
                    }
                } else {
                    ARouter.getInstance().build("/user/column").withString("author_id", userId).navigation()
                }
            }

            // A follow with an empty user id is ignored instead of being sent.
            override fun onFollowClick(pos: Int, userId: String) {
                if (TextUtils.isEmpty(userId)) {
                    return
                }
                followAdd(pos, userId)
            }
        })

        // Item selection happens only when scrolling settles to idle, not on every page change, so
        // a fling across several pages selects only the page it stops on.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动停止  //获取 layoutmanger 内第一个完整显示的
                    Log.e("smooth", "onScrollStateChanged and SCROLL_STATE_IDLE")
                    mLayoutManager?.let {
                        val firstCompletelyPos = it.findFirstCompletelyVisibleItemPosition()
                        Log.e("smooth", "firstCompletep is; $firstCompletelyPos")
                        // Guards against -1 (nothing fully visible) and against positions past a
                        // list that has shrunk.
                        if (contentList.size > firstCompletelyPos && firstCompletelyPos >= 0) {
                            // The view is the first attached child while the index is the first
                            // fully visible position; selectCurItem takes the data from the index
                            // and the player from the view.
                            val newView = it.getChildAt(0)
                            newView?.let { nview ->
                                selectCurItem(nview, firstCompletelyPos)
                            }

                        }
                    }
                }
            }
        })
    }

    /**
     * Opens the share sheet for one video. Nothing opens while the fragment is paused or hidden,
     * so a late tap from a hidden page does not show a dialog over another screen.
     */
    fun showShare(bean: VideoWorksInfoBean, title: String, content: String, shareUrl: String, url: String, cover_img: String, videoId: String, pos: Int, duration: Int, width: Int, height: Int) {
        if (!isResumed || !isVisible) {
            return
        }
        val shareFrom = JSONObject()
        shareFrom["type"] = 9

        val shareViewDialog = MPShareView.newInstance(
                title,
                content,
                shareUrl,
                cover_img,
                "link",
                shareFrom
        )
        // The drawable id of each item is what onItemClick switches on, so adding an item means
        // adding a matching branch there.
        val top = ArrayList<ShareItem>()
        top.add(ShareItem(R.drawable.logo_moment_selector, ""))
        top.add(ShareItem(R.drawable.logo_wechatmoments_selector, "分享到\n朋友圈"))
        top.add(ShareItem(R.drawable.logo_wechat_selector, ""))
        top.add(ShareItem(R.drawable.logo_sinaweibo_selector, "分享到\n新浪微博"))
        top.add(ShareItem(R.drawable.logo_qq_selector, ""))
        top.add(ShareItem(R.drawable.logo_qzone_selector, ""))

        // Second row: copy link, report, short message and download.
        val options = ArrayList<ShareItem>()
        options.add(ShareItem(R.drawable.logo_copy_selector, ""))
        options.add(ShareItem(R.drawable.logo_report_selector, ""))
        options.add(ShareItem(R.drawable.logo_shotmessage_selector, ""))
        options.add(ShareItem(R.drawable.logo_download_selector, ""))

        // The override that receives MPShareData shows a toast, reports the share through
        // shortVideoShare and then shows the share ad popup; videoId is parsed with
        // Integer.parseInt, which throws if it is not numeric.
        shareViewDialog.notifyListChanged(top, options, object : ShareResultListener {
            override fun a(shareData: MPShareData?) {
                ErrorToast.showToast(mContext, "")

                shortVideoShare(Integer.parseInt(videoId), shareData)
                AdvertisingDialog.showAd("app_video_share_popup", childFragmentManager)
            }

            override fun a() {

            }

            override fun a(i: Int) {

            }
        })
        // One listener object per dialog, so sharedToPlatform starts false for every new share
        // sheet.
        shareViewDialog.setOnClickListener(object : ShareActionListener {
            // set when a third-party platform was chosen, so the share task is reported on dismiss
            private var sharedToPlatform = false

            // The moment and report items return true; every other item, including the platform
            // items, ends at false after logging.
            override fun onItemClick(meipianShareItem: ShareItem, shareData: MPShareData): Boolean {
                when (meipianShareItem.logo) {
                    R.drawable.logo_moment_selector -> {
                        GrowthEventTracker.a().a("video", "video_share", "transmit")
                        // requireActivity throws if the fragment has been detached by the time the
                        // item is tapped.
                        goToMoment(requireActivity(), bean, pos)
                        return true
                    }
                    R.drawable.logo_wechatmoments_selector -> {
                        // Set for each third-party platform item so onDismiss reports the share
                        // credit task once, when the sheet closes.
                        sharedToPlatform = true
                        GrowthEventTracker.a().a("video", "video_share", "wechat_circles")
                    }
                    R.drawable.logo_wechat_selector -> {
                        sharedToPlatform = true
                        GrowthEventTracker.a().a("video", "video_share", "wechat_friends")
                    }
                    R.drawable.logo_sinaweibo_selector -> {
                        sharedToPlatform = true
                        GrowthEventTracker.a().a("video", "video_share", "weibo")
                    }
                    R.drawable.logo_qq_selector -> {
                        sharedToPlatform = true
                        GrowthEventTracker.a().a("video", "video_share", "qq")
                    }
                    R.drawable.logo_qzone_selector -> {
                        sharedToPlatform = true
                        GrowthEventTracker.a().a("video", "video_share", "qq_zone")
                    }
                    R.drawable.logo_copy_selector -> GrowthEventTracker.a().a("video", "video_share", "link")

                    // Opens the report page in the in-app browser with the video id, hides the
                    // browser controls, closes the sheet and logs both a click event and a
                    // video_hold event.
                    R.drawable.logo_report_selector -> {
                        val intent = ARouter.getInstance().build("/browser/inner")
                        intent.withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?videoid=" + videoId + "&from=appview").withBoolean("show_contorl", false).navigation(mContext)
                        shareViewDialog.dismissAllowingStateLoss()
                        GrowthEventTracker.a().a("report", "video_report_click")
                        var map = JSONObject()
                        map[""] = videoId
                        val otherdata = map.toJSONString()
                        GrowthEventTracker.a().a("video", "video_hold", otherdata)
                        return true
                    }
                    // Closes the sheet before opening the download dialog; fragmentManager!!
                    // throws if the fragment is already detached.
                    R.drawable.logo_download_selector -> {
                        shareViewDialog.dismissAllowingStateLoss()

                        VideoDownloadDialog().setVideoUrl(url).show(fragmentManager!!, "VideoDownloadDialog")
                    }
                }
                return false
            }

            // Reports share_content for maskId, which is the current item's mask id rather than a
            // value taken from the shared bean.
            override fun onDismiss() {
                if (sharedToPlatform) {
                    uploadStayCountWith("share_content", maskId)
                }
            }

            override fun onItemHold(meipianShareItem: ShareItem, shareData: MPShareData) {
                var map = JSONObject()
                map[""] = videoId
                val otherdata = map.toJSONString()
                GrowthEventTracker.a().a("video", "video_hold", otherdata)
            }

            override fun onCancel() {
                AdvertisingDialog.showAd("app_video_share_cancel_popup", childFragmentManager)
            }
        })
        // The sheet is shown only while an activity is attached.
        activity?.let {
            shareViewDialog.show(it.supportFragmentManager, "video")
        }


    }

    /**
     * Reports a completed share. share_to and first_share_to both come from ShareManager for the
     * chosen platform, or are "other" when no share data exists, as on the moment path.
     */
    private fun shortVideoShare(video_id: Int, shareData: MPShareData?) {
        val params = JSONObject()
        params["video_id"] = video_id
        val shareHead = if (shareData == null) "other" else ShareManager.getInstance().getShareTo(shareData)
        params["share_to"] = shareHead
        params["first_share_to"] = shareHead
        params["first_share_uid"] = bct.a().i()
        params["share_user_mpuuid"] = GrowthEventTracker.a().c().g()
        // works_type and uri come from contentList[curPosition], so the report describes the
        // current item even though video_id is passed in.
        params["works_type"] = contentList[curPosition].works_type
        params["mask_id"] = maskId
        val uriMap = parseUriMap(contentList[curPosition].uri)

        val pathStr = uriMap["__path__"]
        if (pathStr != null) {
            // While isShare is still true the path is sent unchanged; after the first page release
            // "-slide" is appended.
            params["path"] = if (isShare) pathStr else "${pathStr}-slide"
        }
        // Sent without waiting on anything; success, error and completion are all ignored.
        MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java).A(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer())
                .subscribe({ }, { }, { }, { })
    }

    @LoginInterceptor
    private fun goToMoment(activity: Activity, bean: VideoWorksInfoBean, pos: Int) = LoginAspect.advise(this, "goToMoment", { ChannelPlayerAdviceClosure(it) }, activity, bean, pos)

    /**
     * Packs the video's cover, mask id, description, title, uri, type, author and encryption flag
     * into a JSON object and opens the share pop page with it. When that page returns any result,
     * the share is reported as "other" and the row at pos is redrawn.
     */
    private fun goToMomentBody(activity: Activity, bean: VideoWorksInfoBean, pos: Int) {
        val data = JSONObject()
        data["cover"] = bean.cover_img_url
        data[""] = bean.mask_id
        data["abstract"] = bean.share_description
        data["title"] = bean.title
        data["uri"] = bean.uri
        data["type"] = bean.works_type
        data["author_id"] = bean.author.id
        data["author_name"] = bean.author.nickname
        data["author_avatar"] = bean.author.head_img_url
        // Encrypted when the bean's privacy equals AlbumPrivacy.ENCRYPT's value.
        data["is_encrypt"] = bean.privacy == AlbumPrivacy.ENCRYPT.value()
        val bundle = Bundle()
        bundle.putSerializable("data", data)
        bundle.putInt("from", 2)
        // Comments are shown on the share page only when review_comment_status is 0.
        bundle.putBoolean("isShowComment", bean.review_comment_status == 0)
        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle, object : ActivityResultCallback {
            override fun onResult(activityResult: ActivityResult) {
                shortVideoShare(bean.id, null)
                mAdapter.notifyItemChanged(pos)
            }
        })
    }

    private fun parseUriMap(uri: String): HashMap<String, String> {
        val uriMap = HashMap<String, String>()
        if (TextUtils.isEmpty(uri)) {
            return uriMap
        }
        try {
            val u = Uri.parse(uri)
            for (key in u.queryParameterNames) {
                val value = u.getQueryParameter(key)
                uriMap[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return uriMap
    }

    /**
     * Opens the comment sheet for the row at pos, passing the current authorId and maskId with
     * that row's counts and uri parameters. Count changes update that row; list changes redraw the
     * comment overlay of curPosition.
     */
    fun showCommentDialog(pos: Int, videoId: Int) {
        val commentWindow = VideoCommentFragment().withArgs(authorId, videoId, maskId, contentList[pos].works_type, contentList[pos].comment_count, contentList[pos].creation_method, parseUriMap(contentList[pos].uri))
        commentWindow.setApiParams(parseUriMap(contentList[pos].uri))
        commentWindow.setCommentListener(object : VideoCommentFragment.CommentListener {
            override fun onCommentListChanged(commentList: List<VideoCommentModels.b_2>) {
                updateVideoComment(curPosition, commentList)
            }

            override fun onCommentCountChanged(commentCount: Int) {
                // The list may have been refreshed or shortened while the sheet was open, so pos
                // is checked again before it is used.
                if (contentList.size > pos) {
                    contentList[pos].comment_count = commentCount
                    contentList[pos].comment_count_str = FormatUtils.formatCount(commentCount)
                    mAdapter.notifyItemChanged(pos, "comment")

                    val arg = arguments
                    if (arg != null) {
                        val fromValue = if (arg.containsKey("from")) {
                            // The "from" argument must be a String when present; any other type
                            // makes this cast throw.
                            arg.get("from") as String
                        } else {
                            AppConfig.FROM_DISCOVERY
                        }
                        // The bean is turned into JSON text and parsed back, so listeners receive
                        // a separate JSONObject snapshot rather than the live bean.
                        AppPropertyChangeHub.a("mpvideo:coreplay:videoinfo:update:" + fromValue, JSONObject.parseObject(JSONObject.toJSONString(contentList[pos])))
                    }
                }
            }
        })
        // Prefills the sheet with the comments already loaded for the current item.
        commentWindow.setCommentList(contentList[curPosition].list)
        commentWindow.show(fragmentManager!!, "VideoCommentFragment")
    }

    /**
     * Requests the next page once the user is within four items of the end: with 10 items,
     * positions 6 to 9 trigger a load and position 5 does not.
     */
    fun loadMoreData(pos: Int) {
        if (pos >= contentList.size - 4) {
            corePlayerModel.loadChannelList(AppConfig.FROM_DISCOVERY, 1, "", this@ChannelPlayerFragment)
        }
    }

    override fun needsLazyLoad() = false

    /**
     * Stops counting but leaves stayCount as it is, so uploadStayCount can still read it
     * afterwards.
     */
    @Synchronized
    private fun stopStayCount() {
        if (mEffectiveDisposable != null) {
            mEffectiveDisposable!!.dispose()
            mEffectiveDisposable = null
        }
    }

    /**
     * Resets the count and increments it on each tick. Callers stop the previous stream first, as
     * playVideo and the "next" handler do, because a second stream would add to the same counter.
     */
    @Synchronized
    private fun startStayCount() {
        stayCount = 0
        MPApplication.getInstance().appComponent.tickScheduler().createTicks(1L).subscribe(object : Observer<Long> {
            override fun onNext(t: Long) {
                stayCount++
            }

            override fun onSubscribe(d: Disposable) {
                mEffectiveDisposable = d
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }

        })
    }

    /**
     * Reports the stay for one item, one less than the number of ticks counted. With stayCount 5
     * the event carries duration 4; with 1 or 0 nothing is sent. The counter is reset to 0 after a
     * report.
     */
    @Synchronized
    private fun uploadStayCount(obj: JSONObject) {
        if (stayCount > 0) {
            stayCount--
        }

        if (stayCount == 0) {
            return
        }

        val eventMap = JSONObject()
        eventMap[""] = obj.getString("")
        eventMap["path"] = obj.getString("path")
        // A missing, null or empty tags array is sent as an empty string rather than as an empty
        // array.
        if (obj.containsKey("tags")) {
            val tags = obj.getJSONArray("tags")
            if (tags != null && tags.size > 0) {
                eventMap["tag"] = tags
            } else {
                eventMap["tag"] = ""
            }
        } else {
            eventMap["tag"] = ""
        }
        eventMap["duration"] = stayCount
        GrowthEventTracker.a().a("video", "video_count", eventMap.toJSONString())
        stayCount = 0
    }

    /**
     * Hooks page-change callbacks into the layout manager: selection only logs the slide
     * direction, while release reports progress for the page that is leaving.
     */
    private fun setViewListener() {
        mLayoutManager?.run {
            setOnViewPagerListener(object : OnViewPagerListener {
                override fun onInitComplete() {
                }

                override fun onPageSelected(position: Int, isBottom: Boolean) {
                    Log.e(TAG, "" + position + "  是否是滑动到底部:" + isBottom)
                    // curPosition still holds the old page here because selection waits for the
                    // scroll to settle, so comparing with it tells the direction.
                    if (position > curPosition) {
                        GrowthEventTracker.a().a("video", "video_item_slip", "")
                    } else {
                        GrowthEventTracker.a().a("video", "video_item_slip", "down")
                    }
                }

                override fun onPageRelease(isNext: Boolean, position: Int) {
                    // A released page that is no longer attached reports nothing.
                    val itemView = findViewByPosition(position) ?: return
                    Log.e(TAG, "" + position + "" + isNext)
                    // Cancels the read and effective-play timers so they do not fire for the page
                    // being left.
                    closeTimer()


                    if (contentList.size > position) {
                        val player = itemView.findViewById<View>(R.id.sampleCoverVideo) as AblumVideoPlayer
                        player.clearDurationMode()
                        player.clearComments()
                        val view = itemView.findViewById<View>(R.id.video_play_iv) as ImageView
                        view.visibility = View.GONE
                        try {
                            val track = player.currProCount
                            // Duration is capped at 3600 before scaling. With currProCount 40 and
                            // a 90-second video, countTime is 3600 and duration is reported as
                            // "36.00"; with a 5000-second video the cap gives 40 × 3600 = 144000
                            // and "1440.00".
                            var videoTime = if (contentList[curPosition].duration > 3600) {
                                3600
                            } else {
                                contentList[curPosition].duration
                            }
                            val countTime: Int = track * videoTime
                            val decf = DecimalFormat("0.00")
                            val duration = decf.format(countTime.toFloat() / 100)
                            val eventMap = JSONObject()
                            eventMap[""] = contentList[position].id
                            eventMap["pid"] = position
                            eventMap[""] = player.currPro
                            eventMap["duration"] = duration
                            val uriMap = parseUriMap(contentList[position].uri)

                            var path: String? = uriMap["__path__"]
                            if (null != path) {
                                eventMap["path"] = if (isShare) path else "${path}-slide"

                            }
                            GrowthEventTracker.a().a("video", "video_pro", eventMap.toJSONString())

                            // Reports the read with countTime as a long, maxCurrPro divided by 100
                            // as a float, and sourceKeyMap from the base class.
                            MPWorksReadReportService.worksReadReport(
                                contentList[position].mask_id,
                                WorksType.valueOf(contentList[position].works_type),
                                countTime.toLong(),
                                player.maxCurrPro / 100f,
                                sourceKeyMap
                            )

                            // Tags are added after the progress event has been sent, so only the
                            // stay report below carries them.
                            eventMap["tags"] = contentList[position].tags

                            stopStayCount()
                            uploadStayCount(eventMap)
                            // From the first release on, reported paths get the "-slide" suffix.
                            isShare = false
                            player.resetProgress()
                            player.onVideoReset()
                        } catch (e: java.lang.Exception) {
                        }
                    }


                }
            })
        }
    }

    /**
     * Makes the item at newPosition current. The global player is released and the timers
     * restarted first, and curPosition, curVideoId and maskId are updated before loadCommentData,
     * getVideoInfo and playVideo, because all of them read those fields. An item with an empty
     * mask_id returns early with timers running and nothing playing.
     */
    fun selectCurItem(newView: View, newPosition: Int) {
        Log.e("tag", "channelvideo selectCurItem")
        GSYVideoManager.instance().releaseMediaPlayer()
        closeTimer()
        startTime()
        startEffectiveTime()
        newView.let {
            Log.e("tag", "channelvideo selectCurItem newView.let")
            val player = newView.findViewById<View>(R.id.sampleCoverVideo) as AblumVideoPlayer
            player.release()
            player.resetProgress()
            curPosition = newPosition
            val author = contentList[newPosition].author
            // The ids are updated only when the item has an author; otherwise curVideoId and
            // maskId keep the previous item's values.
            if (author != null) {
                authorId = author.id
                curVideoId = contentList[newPosition].id
                maskId = contentList[newPosition].mask_id ?: ""
            }
            if (TextUtils.isEmpty(contentList[newPosition].mask_id)) {
                return
            }
            loadCommentData(newPosition, curVideoId)
            getVideoInfo(newPosition, curVideoId, false, true)
            if (!singlePlay) {
                Log.e("tag", "channelvideo selectCurItem newView.let !singlePlay")
                // When ConfigStore.a().H() is true the sort guide is shown and playback waits for
                // its dismissal; when ConfigStore.a().J() is true the double-tap guide does the
                // same. Only the guide-free path plays after a 100 ms delay and prefetches here.
                if (ConfigStore.a().H()) {
                    showSortGuide()
                } else if (ConfigStore.a().J()) {
                    showDoubleGuide(newPosition, newView)
                } else {
                    Log.e("tag", "channelvideo selectCurItem newView.let !singlePlay bofang")
                    Handler().postDelayed({
                        playVideo(it, true)
                    }, 100)
                    loadMoreData(newPosition)
                }
            } else {
                playVideo(it, true)
                loadMoreData(newPosition)
            }
        }
    }

    /**
     * Pauses the global player and reports progress and stay time for the current item the same
     * way a page release does, but resets only the progress bar and not the video, so it can
     * resume later.
     */
    override fun onFragmentPause() {
        Log.e("tag", "channelvideo onFragmentPause")
        GSYVideoManager.onPause()
        mLayoutManager?.run {
            val cur = curPosition
            // Converts an adapter position to a child index; with curPosition 7 and first visible
            // position 6 the player is child 1.
            val childView = getChildAt(cur - findFirstVisibleItemPosition())
            childView?.let {
                val player = childView.findViewById<View>(R.id.sampleCoverVideo) as AblumVideoPlayer
                try {

                    val track = player.currProCount
                    var videoTime = if (contentList[curPosition].duration > 3600) {
                        3600
                    } else {
                        contentList[curPosition].duration
                    }
                    val countTime: Int = track * videoTime
                    val decf = DecimalFormat("0.00")
                    val duration = decf.format(countTime.toFloat() / 100)

                    val eventMap = JSONObject()
                    eventMap[""] = contentList[curPosition].id
                    eventMap["pid"] = curPosition
                    eventMap[""] = player.currPro
                    eventMap["duration"] = duration
                    val uriMap = parseUriMap(contentList[curPosition].uri)
                    val path = uriMap["__path__"]
                    if (null != path) {
                        eventMap["path"] = if (isShare) path else "${path}-slide"
                    }
                    GrowthEventTracker.a().a("video", "video_pro", eventMap.toJSONString())

                    MPWorksReadReportService.worksReadReport(
                        contentList[curPosition].mask_id,
                        WorksType.valueOf(contentList[curPosition].item_type),
                        countTime.toLong(), player.maxCurrPro / 100f, sourceKeyMap
                    )


                    eventMap["tags"] = contentList[curPosition].tags
                    player.resetProgress()
                    stopStayCount()
                    uploadStayCount(eventMap)
                } catch (e: java.lang.Exception) {
                }
            }
        }

        // The base class pause runs after the report, while the player views are still attached.
        super.onFragmentPause()
    }

    /**
     * Posts playControl false on the hub only when AppStateMonitor.showForVideo is above zero;
     * otherwise the resume changes nothing here.
     */
    override fun onFragmentResume(isFirstVisible: Boolean, isFragmentVisible: Boolean) {
        Log.e("tag", "channelvideo onFragmentResume")
        super.onFragmentResume(isFirstVisible, isFragmentVisible)
        if (AppStateMonitor.showForVideo <= 0) {
            Log.e("tag", "channelvideo AppStateMonitor.showForVideo <= 0")
            return
        }
        Log.e("tag", "channelvideo AppStateMonitor.showForVideo > 0")
        AppPropertyChangeHub.a("SmallVideoChannel:event:playControl", false)
    }

    /**
     * Cancels the requests collected in compositeDisposable, such as getVideoInfo calls and credit
     * reports, so their handlers do not touch views being destroyed, then resets the current
     * player before the base class runs.
     */
    override fun onDestroyView() {
        Log.e("tag", "channelvideo onDestroyView")
        compositeDisposable.clear()

        mLayoutManager?.run {
            val cur = curPosition
            val childView = getChildAt(cur - findFirstVisibleItemPosition())
            childView?.let {
                val player = childView.findViewById<View>(R.id.sampleCoverVideo) as AblumVideoPlayer
                player.clearDurationMode()
                player.clearComments()
                player.resetProgress()
                player.onVideoReset()
            }
        }
        super.onDestroyView()
    }

    /**
     * Undoes the hub registration made in onCreateView so property events stop arriving after
     * destruction.
     */
    override fun onDestroy() {
        Log.e("tag", "channelvideo onDestroy")
        compositeDisposable.clear()
        AppPropertyChangeHub.a().b(this)
        super.onDestroy()
    }

    /**
     * Copies the server's copy of the video into the existing bean at curPage, so the adapter
     * shows the new values after its next notify call. Nothing changes if the list has shrunk
     * below curPage.
     */
    private fun parseVideoInfoBean(curPage: Int, video_id: Int, obj: JSONObject) {
        val data = JSON.parseObject(obj.toJSONString(), VideoWorksInfoResBean::class.java)
        val d = data.data
        if (contentList.size > curPage) {
            val bean = contentList[curPage]
            bean.comment_count = d.comment_count
            bean.comment_count_str = d.comment_count_str
            bean.cover_height = d.cover_height
            bean.cover_img_url = d.cover_img_url
            bean.cover_width = d.cover_width
            bean.title = d.title
            bean.duration = d.duration
            bean.id = d.id
            bean.mask_id = d.mask_id
            bean.liked = d.liked
            bean.like_count = d.like_count
            bean.like_count_str = d.like_count_str
            bean.privacy = d.privacy
            bean.review_comment_status = d.review_comment_status
            bean.review_desc_status = d.review_desc_status
            bean.review_comment_status = d.review_comment_status
            bean.review_share_status = d.review_share_status
            bean.review_status = d.review_status
            bean.share_url = d.share_url
            bean.url = d.url
            bean.status = d.status
            bean.share_count = d.share_count
            bean.share_count_str = d.share_count_str
            bean.width = d.width
            bean.height = d.height
            bean.first_text = d.first_text

            // The author object is created when missing so the field copies below have a target.
            if (bean.author == null) {
                bean.author = VideoWorksInfoResBean.Author()
            }
            val author = d.author
            bean.author.badge_img_url = author.badge_img_url
            bean.author.head_img_url = author.head_img_url
            bean.author.id = author.id
            bean.author.is_followed = author.is_followed
            bean.author.label_img_url = author.label_img_url
            bean.author.memo_name = author.memo_name
            bean.author.nickname = author.nickname

            // A review_status above 1, such as the 2 the error path in getVideoInfo writes
            // locally, opens the ban page unless the top activity is already VideoBanedActivity,
            // so repeated responses do not stack ban pages.
            if (d.review_status > 1) {

                val postcard = ARouter.getInstance().build("/foundation/context").navigation() as ContextService
                val ta = postcard.topActivity
                if (ta != null) {
                    if (ta is VideoBanedActivity) {
                        return
                    }
                    ARouter.getInstance().build("/videos/baned").withString("video_id", video_id.toString()).navigation()
                }
            }

        }
    }

    /**
     * Fetches details for the video at curPage and merges them through parseVideoInfoBean.
     * fromLogin true likes the video afterwards if it is not liked yet; otherwise the row is
     * redrawn, and when maskId was still empty the current-item fields are filled and playback may
     * start here.
     */
    private fun getVideoInfo(curPage: Int, video_id: Int, fromLogin: Boolean, slile: Boolean = false) {
        val params = JSONObject()
        params["user_id"] = bct.a().i()
        params["token"] = bct.a().j()
        params[""] = video_id
        params["mask_id"] = maskId
        params["works_type"] = contentList[curPosition].works_type
        // Every uri query parameter is copied in, overwriting a key set above if the names
        // collide.
        val uriMap = parseUriMap(contentList[curPosition].uri)
        for (s in uriMap.keys) {
            params[s] = uriMap[s]
        }

        // Only the very first call keeps __path__ unchanged; later calls made with slile true send
        // e.g. "feed-slide", and later calls with slile false, such as those after login or a ban,
        // also keep it unchanged.
        if (params.containsKey("__path__")) {
            if (firstPlay || slile) {
                if (firstPlay) {
                    params["__path__"] = params.getString("__path__")
                } else if (slile) {
                    params["__path__"] = params.getString("__path__") + "-slide"
                }
            }
        }
        // Cleared before the request goes out, whatever its outcome.
        firstPlay = false
        api.r(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer())
                .subscribe(
                        { obj: JSONObject ->
                            parseVideoInfoBean(curPage, video_id, obj)
                            if (fromLogin) {
                                if (contentList[curPage].liked == 0) {
                                    shortVideoPraiseAdd(curPage, video_id)
                                }
                            } else {
                                if (maskId.isEmpty()) {
                                    curVideoId = contentList[curPage].id
                                    maskId = contentList[curPage].mask_id
                                    val author = contentList[curPage].author
                                    if (author != null)
                                        authorId = author.id

                                    // Playback is started here only when the response is for the
                                    // item still current; a response for an earlier page only
                                    // fills the fields and redraws its row.
                                    if (curPage == curPosition) {
                                        if (!singlePlay && ConfigStore.a().H()) {
                                            showSortGuide()
                                        } else {
                                            Handler().postDelayed({
                                                val cur = curPosition
                                                playVideo(mLayoutManager!!.getChildAt(cur - mLayoutManager!!.findFirstVisibleItemPosition()), true)
                                            }, 0)
                                        }
                                    }

                                    mAdapter.notifyItemChanged(curPage, "all")
                                } else {
                                    mAdapter.notifyItemChanged(curPage, "all")

                                }
                            }
                        },
                        { o: Throwable ->
                            if (o is MPApiThrowable) {
                                if (curPage == curPosition) {
                                    ErrorToast.showErrorCode(MPApplication.getInstance(), o.errorCode)
                                }
                                contentList[curPage].title = o.message
                            } else {
                                ErrorToast.showErrorCode(mContext, 9004)
                            }
                            contentList[curPage].review_status = 2
                            if (curPage == curPosition) {
                                // The player view is updated after 100 ms so the row redraw
                                // requested just below has been applied first.
                                Handler().postDelayed({
                                    val cur = curPosition
                                    val childView = mLayoutManager!!.getChildAt(cur - mLayoutManager!!.findFirstVisibleItemPosition())
                                    if (childView != null) {
                                        childView.findViewById<AblumVideoPlayer>(R.id.sampleCoverVideo).setVideoInfo(contentList[curPage])
                                    }
                                }, 100)

                                mAdapter.notifyItemChanged(curPage, "forbid")
                            }
                        },
                        { },
                        { disposable: Disposable ->
                            compositeDisposable.add(disposable)
                        })

    }

    /**
     * Used by the error view's retry button; it asks for a fresh first page without showing the
     * loading spinner.
     */
    private fun reload() {
        corePlayerModel.loadChannelList(AppConfig.FROM_DISCOVERY, 0, "", this@ChannelPlayerFragment)
    }

    /**
     * Hub events may arrive on any thread, so handling moves to the UI thread, and any exception
     * inside is swallowed.
     */
    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        activity?.runOnUiThread {
            try {
                when (propertyName) {

                    "feeds:maintab:click1" -> {
                        // Reacts to the main tab being clicked again only while this page is
                        // created and visible: it starts a programmatic refresh and logs it once.
                        if (isViewCreated && isVisibleToUser) {
                            refresh()
                            tabRefresh("")
                        }
                    }

                    /**
                     * 切换到下一个视频
                     */
                    "SmallVideoChannel:event:playControl:next" -> {
                        // return@runOnUiThread leaves only the posted block, skipping the resume
                        // for a hidden page.
                        if (!isFragmentVisible()) {
                            return@runOnUiThread
                        }
                        Handler().postDelayed({
                            mLayoutManager?.let {
                                val cur = curPosition
                                val childView = it.getChildAt(cur - mLayoutManager!!.findFirstVisibleItemPosition())
                                childView?.let {
                                    val player = childView.findViewById<View>(R.id.sampleCoverVideo) as AblumVideoPlayer
                                    // A player that already has a source resumes and restarts stay
                                    // counting; one without a source goes through playVideo.
                                    if (!TextUtils.isEmpty(player.orignialUrl)) {
                                        Log.e("tag", "channelvideo AppStateMonitor.childAtView is !TextUtils.isEmpty(sampleCoverVideo.orignialUrl")
                                        player.onVideoResume()
                                        stopStayCount()
                                        startStayCount()
                                    } else {
                                        Log.e("tag", "channelvideo AppStateMonitor.childAtView is selectCurItem(childAtView, curPosition) $curPosition")
                                        //重新播发
                                        playVideo(childView, true)
                                    }

                                } ?: Log.e("tag", "channelvideo AppStateMonitor.childAtView is null")

                            }
                        }, 100)
                    }

                    "VideoBanedModel:property:video:baned:success" -> {
                        /**
                         * 视频被禁
                         */
                        val size = contentList.size
                        // Removes the banned current item. With 5 items and curPosition 4 (the
                        // last), the list scrolls to 3 and that becomes current; with curPosition
                        // 2, index 2 now holds the next item and stays current.
                        contentList.removeAt(curPosition)
                        mAdapter.notifyDataSetChanged()
                        if (size - 1 == curPosition) {
                            mRecyclerView.scrollToPosition(curPosition - 1)
                            setCurPosition(curPosition - 1)
                        } else {
                            mRecyclerView.scrollToPosition(curPosition)
                            setCurPosition(curPosition)
                        }

                        loadMoreData(curPosition)

                        // The new current item's author, id and mask id are set before its
                        // comments and details are requested.
                        contentList[curPosition].author?.let { author ->
                            setAuthorId(author.id)
                            curVideoId = contentList[curPosition].id
                            maskId = contentList[curPosition].mask_id
                        }
                        loadCommentData(curPosition, curVideoId)
                        getVideoInfo(curPosition, curVideoId, false)
                        Handler().postDelayed({
                            val cur = curPosition
                            mLayoutManager!!.getChildAt(cur - mLayoutManager!!.findFirstVisibleItemPosition())?.let {
                                playVideo(it, true)
                            }
                        }, 100)
                    }
                    "mpvideo:coreplay:videoinfo:update:follow" -> {
                        /**
                         * 视频关注更新
                         */
                        val jsonobj = sender as JSONObject
                        contentList[curPosition].author.is_followed = jsonobj["is_followed"] as Int
                        mAdapter.notifyItemChanged(curPosition, "author")
                        jsonobj["video_id"] = curVideoId
                        arguments?.let {
                            val fromValue = if (it.containsKey("from")) {
                                it.get("from") as String
                            } else {
                                AppConfig.FROM_DISCOVERY
                            }

                            AppPropertyChangeHub.a("mpvideo:coreplay:videoinfo:update:followtorcmd:" + fromValue, jsonobj)
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Removes itself first so the listener registered by onLoginClick runs once. Unless
     * bct.a().z() returns true, the current row is redrawn and its details refetched with
     * fromLogin true, which likes the video if it is not liked yet, and comments are reloaded.
     */
    override fun login(userId: String) {
        MPLoginService.instance.removeLoginListener(this)
        if (!bct.a().z()) {
            mAdapter.notifyItemChanged(curPosition, "praise")
            getVideoInfo(curPosition, curVideoId, true)
            loadCommentData(curPosition, curVideoId)

        }
    }


    /**
     * True only between refresh() and the next onRefresh, so a programmatic refresh is not logged
     * a second time.
     */
    private var isAutoRefresh = false
    /**
     * A user pull logs a refresh event; a programmatic one does not. Both clear the flag and
     * request a fresh first page.
     */
    override fun onRefresh() {
        if (!isAutoRefresh) {
            tabRefresh("")
        }
        isAutoRefresh = false
        corePlayerModel.loadChannelList(AppConfig.FROM_DISCOVERY, 0, "", this@ChannelPlayerFragment)
    }

    /**
     * A failed first page stops the refresh spinner and the loading image, and shows the error
     * view with retry only when there is nothing on screen, so existing items stay visible after a
     * failed refresh. A failed later page only stops the load-more indicator.
     */
    override fun onLoadFailed(topOrDown: Int) {
        if (topOrDown == 0) {
            homeDiscoverFollowingList.setRefreshing(false)
            homeDiscoverFollowingList.setRefreshEnabled(true)

            loading(loadingView, false)

            if (contentList.isEmpty()) {
                errorView.let {
                    it.visibility = View.VISIBLE
                    errorTip.text = "网络出了点小故障"
                    errorTip.visibility = View.VISIBLE
                    errorRetry.setOnClickListener { _ ->
                        it.visibility = View.GONE
                        reload()
                    }
                }

            }
        } else if (topOrDown == 1) {
            homeDiscoverFollowingList.setLoadingMore(false)
        }
    }

    /**
     * Shows the refresh spinner and marks the refresh as programmatic for onRefresh.
     */
    private fun refresh() {
        if (homeDiscoverFollowingList != null) {
            isAutoRefresh = true
            homeDiscoverFollowingList.setRefreshing(true)
        }

    }

    /**
     * Stops whichever indicator matches the load kind, then hands the items to onLoadDataOnUi,
     * which applies them on a posted block.
     */
    override fun onLoadData(topOrDown: Int, datas: List<VideoWorksInfoBean>) {
        if (topOrDown == 0) {
            homeDiscoverFollowingList.setRefreshing(false)
            homeDiscoverFollowingList.setRefreshEnabled(true)

            loading(loadingView, false)
        } else if (topOrDown == 1) {
            homeDiscoverFollowingList.setLoadingMore(false)
        }

        onLoadDataOnUi(topOrDown, datas)
    }


    /**
     * Logs a refresh event with the channel's tag name and the given type.
     */
    private fun tabRefresh(s: String) {
        val map = JSONObject()
        map["channel"] = classTagName
        map["type"] = s
        GrowthEventTracker.a().a("refresh", "rec", map.toJSONString())
    }

    /**
     * pos is used only for the uri parameters; on success the follow is broadcast with curVideoId
     * under the followtorcmd key for the "from" value. Failures are ignored and nothing changes on
     * screen.
     */
    private fun followAdd(pos: Int, follow_user_id: String) {
        FollowService.follow(
                true,
                follow_user_id,
                parseUriMap(contentList[pos].uri),
                true,
                null,
                object : FollowListener {
                    override fun success(jsonObject: JSONObject) {
                        val dataObj = JSONObject()

                        dataObj["is_followed"] = 1
                        dataObj["video_id"] = curVideoId
                        arguments?.let {
                            val fromValue = if (it.containsKey("from")) {
                                it.get("from") as String
                            } else {
                                AppConfig.FROM_DISCOVERY
                            }
                            AppPropertyChangeHub.a("mpvideo:coreplay:videoinfo:update:followtorcmd:" + fromValue, dataObj)
                        }
                    }

                    override fun failed(code: Int) {}
                })
    }

    /**
     * Redraws the current row with the "praise" payload before the request, then sends the like.
     */
    fun updatePriaseState(pos: Int, videoId: Int) {
        mAdapter.notifyItemChanged(curPosition, "praise")
        shortVideoPraiseAdd(pos, videoId)
    }

    /**
     * Sends a like with the row's uri parameters, ids and path. On success it posts
     * VideoPraisedMessage, broadcasts a snapshot of the row, and reports a praise credit task
     * unless the video's author id equals bct.a().i(). On failure liked is reset to 0 locally
     * without redrawing the row.
     */
    private fun shortVideoPraiseAdd(pos: Int, videoId: Int) {
        val params = JSONObject()
        val uriMap = parseUriMap(contentList[pos].uri)
        for (s in uriMap.keys) {
            params[s] = uriMap[s]
        }
        params["video_id"] = videoId
        params["works_type"] = contentList[pos].works_type
        params["mask_id"] = maskId

        val uriMap2 = parseUriMap(contentList[pos].uri)
        val pathStr = uriMap2["__path__"]
        if (pathStr != null) {
            params["path"] = if (isShare) pathStr else "${pathStr}-slide"
        }
        api.s(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer())
                .subscribe({ obj: JSONObject ->
                    EventBus.getDefault().post(VideoPraisedMessage())

                    val bb = contentList[pos]
                    arguments?.let {
                        val fromValue = if (it.containsKey("from")) {
                            it.get("from") as String
                        } else {
                            AppConfig.FROM_DISCOVERY
                        }
                        AppPropertyChangeHub.a("mpvideo:coreplay:videoinfo:update:" + fromValue, JSONObject.parseObject(JSONObject.toJSONString(contentList[pos])))

                    }
                    if (bb.author != null) {
                        val newAuthorId = bb.author.id
                        if (!TextUtils.isEmpty(newAuthorId)) {
                            // return@subscribe ends only the success handler, skipping the credit
                            // report.
                            if (TextUtils.equals(newAuthorId, bct.a().i())) {

                                return@subscribe
                            }
                        }
                    }
                    // The credit user type is 2 for creation_method 3 and 3 for anything else.
                    CreditTaskManager.getInstance().reportTaskWithCredit(
                            if (contentList[pos].creation_method == 3) 2 else 3,
                            maskId,
                            "praise_content",
                            CreditDialog.PARISE_VIDEO,
                            compositeDisposable,
                            null
                    )
                }, { error: Throwable ->
                    contentList[pos].liked = 0
                    contentList[pos].comment_count -= 1
                    contentList[pos].comment_count_str = FormatUtils.formatCount(contentList[pos].comment_count)
                }, { })
    }

    /**
     * Pull-to-refresh container around the list; assigned in initData and used by the load
     * callbacks to stop their indicators.
     */
    lateinit var homeDiscoverFollowingList: VpSwipeRefreshLayout

    /**
     * Prepares and starts the player inside the page view for the current item; a null view does
     * nothing. z1 true starts playback from scratch, false resumes.
     */
    private fun playVideo(view: View?, z1: Boolean) {
        view?.let {
            val player = it.findViewById<View>(R.id.sampleCoverVideo) as AblumVideoPlayer
            player.setDismissControlTime(2000)
            player.setDoublePriase(object : AblumVideoPlayer.VideoActionListener {
                override fun onDoublePraise() {
                    // a double tap on the player sends a like
                    if (!bct.a().z()) {
                        updatePriaseState(curPosition, curVideoId)
                    }
                }

                override fun onCommentClick() {}

                override fun onReplyClick(reply: VideoCommentModels.b_2) {}

                override fun onNextVideo() {}
            })

            // Hands the current url to VideoPreloader's c and, when a following item exists, its
            // url to d.
            VideoPreloader.a(MPApplication.getInstance()).c(contentList[curPosition].url)
            if (curPosition + 1 < contentList.size) {
                VideoPreloader.a(MPApplication.getInstance()).d(contentList[curPosition + 1].url)
            }



            player.setCoverUrl(contentList[curPosition].cover_img_url, R.mipmap.video_img_spinner)
            // The source is set up again only when the player has none or holds another url, so
            // replaying the same item does not rebuild it.
            if (TextUtils.isEmpty(player.orignialUrl) || player.orignialUrl != contentList[curPosition].url) {
                Log.e("tag", "channelvideo selectCurItem newView.let !singlePlay bofang TextUtils.isEmpty(sampleCoverVideo.orignialUrl) || sampleCoverVideo.orignialUrl != contentList[curPosition].url " + contentList[curPosition].url)
                player.setUpLazy(contentList[curPosition].url, true, File(FileUtils.getVideoCacheDir(MPApplication.getInstance())), null, "")
            }

            player.setNeedShowWifiTip(false)
            player.setPlayPosition(curPosition)
            player.setVideoInfo(contentList[curPosition])
            if (isConnected) {
                val userId = bct.a().i()
                // The user's own videos play whatever their review status; others play only when
                // review_status is 0.
                if (userId == contentList[curPosition].author?.id) {
                    //self
                    if (z1) player.startPlayLogic() else player.onVideoResume()

                } else {
                    if (contentList[curPosition].review_status == 0) {
                        Log.e("tag", "channelvideo selectCurItem newView.let !singlePlay bofang TextUtils.isEmpty(sampleCoverVideo.orignialUrl) || sampleCoverVideo.orignialUrl != contentList[curPosition].url review_status == 0")
                        if (z1) {
                            Log.e("tag", "channelvideo selectCurItem newView.let !singlePlay bofang TextUtils.isEmpty(sampleCoverVideo.orignialUrl) || sampleCoverVideo.orignialUrl != contentList[curPosition].url review_status == 0vstartPlayLogic")
                            player.startPlayLogic()
                        } else {
                            player.onVideoResume()
                        }
                    }
                }
                // Stay counting restarts whenever the network was up at startup, even when the
                // review status kept the video from playing.
                stopStayCount()
                startStayCount()
            }
        }

    }

    /**
     * Removes a like, mirroring shortVideoPraiseAdd: on success a snapshot of the row is broadcast
     * and VideoUnpraisedMessage posted; on failure liked is set back to 1 locally.
     */
    private fun shortVideoPraiseDelete(pos: Int, videoId: Int) {
        val params = JSONObject()
        val uriMap = parseUriMap(contentList[pos].uri)
        for (s in uriMap.keys) {
            params[s] = uriMap[s]
        }
        params["video_id"] = videoId
        params["works_type"] = contentList[pos].works_type
        params["mask_id"] = maskId

        val uriMap2 = parseUriMap(contentList[pos].uri)
        val pathStr = uriMap2["__path__"]
        if (pathStr != null) {
            params["path"] = if (isShare) pathStr else "${pathStr}-slide"
        }
        api.t(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer())
                .subscribe({ obj: JSONObject ->
                    arguments?.let {
                        val fromValue = if (it.containsKey("from")) {
                            it.get("from") as String
                        } else {
                            AppConfig.FROM_DISCOVERY
                        }
                        AppPropertyChangeHub.a("mpvideo:coreplay:videoinfo:update:" + fromValue, JSONObject.parseObject(JSONObject.toJSONString(contentList[pos])))
                    }
                    EventBus.getDefault().post(VideoUnpraisedMessage())
                }, { error: Throwable ->
                    contentList[pos].liked = 1
                }, { })
    }

    /**
     * Shows a looping 250 × 400 dp animation placed at half the screen height minus 200 dp, which
     * centres it vertically: on a 1920 px screen at density 3 the offset is 960 − 600 = 360 px.
     * Dismissing it plays the current video after 100 ms; ConfigStore.a().I() is called once the
     * guide is shown.
     */
    private fun showSortGuide() {
        val lottieAnimationView = LottieAnimationView(mContext)
        val lottieParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lottieParam.height = DensityUtils.dip2px(400f, MPApplication.getInstance())
        lottieParam.width = DensityUtils.dip2px(250f, MPApplication.getInstance())
        lottieAnimationView.layoutParams = lottieParam
        lottieAnimationView.setAnimation("updown_guide.json")
        lottieAnimationView.imageAssetsFolder = "images"
        lottieAnimationView.repeatCount = Int.MAX_VALUE
        lottieAnimationView.playAnimation()

        GuideView(activity)
                .setCustomGuideView(
                        lottieAnimationView, (DensityUtils.getScreenHeight(MPApplication.getInstance()) / 2 - DensityUtils.dip2px(200f, MPApplication.getInstance())).toInt()
                )
                .setAutoDismissListener(true, object : GuideView.GuideDismissListener {
                    override fun onDismiss(view: UserGuideView?) {
                        Handler().postDelayed({
                            val cur = curPosition
                            playVideo(mLayoutManager!!.getChildAt(cur - mLayoutManager!!.findFirstVisibleItemPosition()), true)
                        }, 100)

                    }
                }).show()

        ConfigStore.a().I()
    }

    /**
     * Shows a looping 140 × 200 dp animation placed at half the screen height minus 100 dp, i.e.
     * centred. On dismissal it plays the given view, or the current child when none was given, and
     * then checks whether another page is needed; ConfigStore.a().K() is called once the guide is
     * shown.
     */
    private fun showDoubleGuide(position: Int, newView: View?) {
        val lottieAnimationView = LottieAnimationView(mContext)
        val lottieParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lottieParam.height = DensityUtils.dip2px(200f, MPApplication.getInstance())
        lottieParam.width = DensityUtils.dip2px(140f, MPApplication.getInstance())
        lottieAnimationView.layoutParams = lottieParam
        lottieAnimationView.setAnimation("double_parise_guide.json")
        lottieAnimationView.imageAssetsFolder = "images"
        lottieAnimationView.repeatCount = Int.MAX_VALUE
        lottieAnimationView.playAnimation()

        GuideView(activity)
                .setCustomGuideView(
                        lottieAnimationView, (DensityUtils.getScreenHeight(MPApplication.getInstance()) / 2 - DensityUtils.dip2px(100f, MPApplication.getInstance())).toInt()
                )
                .setAutoDismissListener(true, object : GuideView.GuideDismissListener {
                    override fun onDismiss(view: UserGuideView?) {

                        Handler().post {
                            if (newView != null) {
                                playVideo(newView, true)
                            } else {
                                val cur = curPosition
                                val guideView = mLayoutManager!!.getChildAt(cur - mLayoutManager!!.findFirstVisibleItemPosition())
                                playVideo(guideView, true)
                            }


                            loadMoreData(position)
                        }
                    }
                }).show()
        ConfigStore.a().K()
    }

    /**
     * Posts a comment or, when contentBean is given, a reply to that comment's user. The text is
     * checked against the local sensitive word list first; a match shows error 1041 and nothing is
     * sent.
     */
    private fun shortVideoCommentAdd(content: String, video_id: Int, contentBean: VideoCommentModels.b_2?) {
        val params = JSONObject()
        params["content"] = content
        if (contentBean != null) {
            params["be_reply_user_id"] = contentBean.user.id
            params["be_reply_comment_id"] = contentBean.id
        }
        val uriMap = parseUriMap(contentList[curPosition].uri)
        for (s in uriMap.keys) {
            params[s] = uriMap[s]
        }
        params["video_id"] = video_id
        params["mask_id"] = maskId
        params["works_type"] = contentList[curPosition].works_type

        //本地敏感词
        val words = SensitiveWordService().getWordLists()
        if (words != null && words.size > 0) {
            val containsWord = SensitiveWordService().findSensitiveWord(content, SensitiveWordService().getWordLists())
            if (containsWord != null) {
                ErrorToast.showErrorCode(activity, 1041)
                return
            }
        }
        api.h(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe({ obj: JSONObject ->
                    val bb = contentList[curPosition]
                    // The count is raised locally on success without waiting for a reload.
                    bb.comment_count = contentList[curPosition].comment_count + 1
                    bb.comment_count_str = FormatUtils.formatCount(contentList[curPosition].comment_count)
                    mAdapter.notifyItemChanged(curPosition, "comment")
                    if (obj.containsKey("data")) {
                        val retData = obj.getJSONObject("data")
                        // When the response carries the new id, a local comment is built from the
                        // current user's details and inserted at the top of the list. Only
                        // top-level comments redraw the overlay, and the credit report uses the
                        // new id unless the video is the user's own.
                        if (retData.containsKey("")) {
                            val id = retData[""] as Int
                            val newBean = VideoCommentModels.b_2()
                            newBean.setId(id)
                            newBean.setContent(content)
                            newBean.setTime_str("刚刚")
                            newBean.setCreate_time(System.currentTimeMillis() / 1000L)
                            val user = VideoCommentModels.c_2()
                            user.setHead_img_url(bct.a().s())
                            // Integer.parseInt throws if the id from bct.a().i() is not numeric,
                            // which ends the success handler early.
                            user.setId(Integer.parseInt(bct.a().i()))
                            user.setNickname(bct.a().l())
                            newBean.setUser(user)
                            if (contentBean != null) {
                                val replyUser = VideoCommentModels.a_2()
                                replyUser.setHead_img_url(contentBean.user.head_img_url)
                                replyUser.setId(contentBean.user.id)
                                replyUser.setNickname(contentBean.user.nickname)
                                replyUser.setMemo_name(contentBean.user.memo_name)
                                newBean.setBe_reply_user(replyUser)
                            }
                            contentList[curPosition].list.add(0, newBean)
                            if (contentBean == null) {
                                updateVideoComment(curPosition, contentList[curPosition].list)
                            }
                            val author = contentList[curPosition].author
                            if (author != null) {
                                val newAuthorId = author.id
                                if (newAuthorId != null) {
                                    if (newAuthorId != bct.a().i()) {
                                        uploadStayCountWith("comment_content", id)
                                    }
                                }
                            }
                        }
                    }
                }, { }, { }, { })
    }

    /**
     * Forces the soft keyboard up and opens a new input popup each time, dropping any earlier
     * reference. Text entered there is posted through shortVideoCommentAdd for curVideoId.
     * activity!! throws once the fragment is detached.
     */
    private fun addComment(contentBean: VideoCommentModels.b_2?, commentOutside: Boolean) {
        val imm = (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)

        if (videoCommentAddPopwindow != null) {
            videoCommentAddPopwindow = null
        }
        videoCommentAddPopwindow = VideoCommentInputPopup(activity, authorId, contentBean, object : VideoCommentInputPopup.a_2 {
            override fun a(content: String?, c: VideoCommentModels.b_2?) {
                content?.let {
                    shortVideoCommentAdd(it, curVideoId, c)
                }
            }

            override fun a() {
            }
        }, commentOutside)
        videoCommentAddPopwindow!!.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Reports a credit task for the current item. The event name picks the CreditDialog constant,
     * with 0 for unknown names, and creation_method 3 gives user type 2, anything else 3;
     * "read_content" on such an item is sent as type 2 with READ_VIDEO.
     */
    private fun uploadStayCountWith(event: String, value: Any) {
        val userType = if (contentList[curPosition].creation_method == 3) 2 else 3
        val creditType = when (event) {
            "share_content" -> CreditDialog.SHARE_VIDEO
            "create_content" -> CreditDialog.CREATE_VIDEO_CONTENT
            "praise_content" -> CreditDialog.PARISE_VIDEO
            "comment_content" -> CreditDialog.COMMENT_VIDEO
            "read_content" -> CreditDialog.READ_VIDEO
            else -> 0
        }
        CreditTaskManager.getInstance().reportTaskWithCredit(userType, value, event, creditType, compositeDisposable, null)
    }

    /**
     * After 100 ms, replaces the comment overlay of the player at pos. Nothing happens if that
     * position is no longer attached.
     */
    private fun updateVideoComment(pos: Int, list: List<VideoCommentModels.b_2>) {
        Handler().postDelayed({
            mLayoutManager?.let {
                val cur = pos
                val childView = it.getChildAt(cur - it.findFirstVisibleItemPosition())
                childView?.let {
                    val player = childView.findViewById<View>(R.id.sampleCoverVideo) as AblumVideoPlayer
                    player.clearComments()
                    player.setScroll(list)
                }
            }
        }, 100)
    }

    /**
     * Loads comments for the row at pos and stores them on the row, then redraws its overlay.
     * Errors are ignored and the old list is kept.
     */
    private fun loadCommentData(pos: Int, videoId: Int) {
        val params = JSONObject()
        params["min_list_id"] = ""
        params["exclude_ids"] = JSONArray()
        params["from_comment_id"] = fromCommentId
        val uriMap = parseUriMap(contentList[pos].uri)
        for (s in uriMap.keys) {
            params[s] = uriMap[s]
        }
        // In single-play mode with a comment id and no numeric video id, the video is identified
        // by video_mask_id; otherwise video_id is sent.
        if (singlePlay && !TextUtils.isEmpty(singlePlayCommentId) && videoId == 0) {
            params["video_mask_id"] = singlePlayCommentId
        } else {
            params["video_id"] = videoId
        }
        params["mask_id"] = contentList[pos].mask_id
        params["works_type"] = contentList[pos].works_type
        // Rows with a mask id go through the B request and rows without one through b.
        val request = if (!TextUtils.isEmpty(contentList[pos].mask_id)) {
            api.B(params)
        } else {
            api.b(params)
        }
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ obj: JSONObject ->
                    val dataArr = obj.getJSONArray("data").toJSONString()
                    val commentsList = JSON.parseArray(dataArr, VideoCommentModels.b_2::class.java)
                    contentList[pos].list = commentsList as ArrayList<VideoCommentModels.b_2>
                    updateVideoComment(pos, commentsList)
                }, { })
    }

    /**
     * Returns the live list shared with the adapter, not a copy; changes made through it need a
     * notify call to appear.
     */
    fun getContentList(): ArrayList<VideoWorksInfoBean> {
        return contentList
    }

    fun setAuthorId(authorId: String) {
        this.authorId = authorId
    }

    override fun logout() {
    }

    fun getCurPosition(): Int {
        return curPosition
    }

    /**
     * No range check; callers must pass an index inside contentList, since other handlers index it
     * directly.
     */
    fun setCurPosition(curPosition: Int) {
        this.curPosition = curPosition
    }

    /**
     * Shows the loading spinner and asks for a first page; onLoadData or onLoadFailed hides it
     * again.
     */
    override fun loadData() {
        loading(loadingView, true)
        corePlayerModel.loadChannelList(AppConfig.FROM_DISCOVERY, 0, "", this@ChannelPlayerFragment)
    }

    fun getLoadingView(): ImageView {
        return loadingView
    }

    /**
     * Registers with the hub before building the views; onPropertyChanged's try block absorbs
     * events that arrive before the fields are set. initData must run before setViewListener
     * because it creates mLayoutManager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.e("tag", "channelvideo onCreateView")
        AppPropertyChangeHub.a().a(this)
        rootView = inflater.inflate(R.layout.video_coreplayer_fragment_layout2, null)
        initData()
        setViewListener()
        return rootView
    }


    /**
     * While loading, the image spins from 0° to 359° around its centre every 800 ms at constant
     * speed without end; otherwise the animation is cleared and the image hidden.
     */
    fun loading(vProgress: ImageView, isLoading: Boolean) {
        if (isLoading) {
            vProgress.setImageResource(R.drawable.video_icon_wait_loading)
            val animation = RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            animation.apply {
                repeatMode = Animation.RESTART
                repeatCount = Animation.INFINITE
                duration = 800
                interpolator = LinearInterpolator()
            }
            vProgress.animation = animation
            animation.start()
            vProgress.visibility = View.VISIBLE
        } else {
            vProgress.clearAnimation()
            vProgress.visibility = View.GONE
        }
    }

    /** The woven body that this fragment's closure (ChannelPlayerAdviceClosure) runs. */
    companion object {
        /** ChannelPlayerAdviceClosure: the video forwarded to the user's moments once signed in. */
        @JvmStatic
        fun openVideoAroundBody(target: ChannelPlayerFragment, activity: Activity, bean: VideoWorksInfoBean, pos: Int, joinPoint: JoinPoint) =
            target.goToMomentBody(activity, bean, pos)
    }
}
