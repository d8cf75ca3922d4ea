/*
 * Shows a vertically paged, one-video-per-screen player list and keeps the page on screen playing,
 * reported and in sync with other screens. init turns the fragment arguments into the starting
 * contentList, either from a single video, a local column, a list passed in, or a discovery feed.
 * loadVideo and loadVideoInfo then fetch details and a comment preview for the page at
 * curPosition. contentList, curPosition, curVideoId, maskId and authorId are shared state. Paging
 * through selectCurItem and the pager release callback moves that state, and network results, user
 * actions and CorePlayerModel pages arriving through onLoadData all update it. Lifecycle callbacks
 * pause and resume GSYVideoManager, report watch progress, stay time and credit tasks, and publish
 * follow, praise, comment and privacy changes on AppPropertyChangeHub.
 */
package com.eltator.ivwen.video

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
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.home.watch.view.OnViewPagerListener
import com.eltator.ivwen.home.watch.view.ViewPagerLayoutManager
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mine.LoginListener
import com.eltator.ivwen.mine.MPLoginService
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.service.ContextService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.service.MPWorksReadReportService
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.SensitiveWordService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareView
import com.eltator.ivwen.share.ui.ShareActionListener
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.ivwen.video.adapter.CorePlayerContentAdapter
import com.eltator.ivwen.video.bean.VideoInfoResBean
import com.eltator.ivwen.video.logic.CorePlayerModel
import com.eltator.ivwen.video.logic.CorePlayerModel.CorePlayerListListener
import com.eltator.ivwen.video.ui.SampleCoverVideo
import com.eltator.mpfoundation.AppConfig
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
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.VideoPraisedMessage
import com.umeng.apm.monitor.VideoUnpraisedMessage
import com.umeng.umzid.pro.MeipianVideoDao
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ArticleWorksApi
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
import java.io.File
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Pages arrive from CorePlayerModel through the list-listener callbacks, pull-to-refresh comes
 * through onRefresh, and hub messages come through onPropertyChanged. The hub registration made in
 * onCreateView is removed again in onDestroy.
 */
class CorePlayerFragment : AbstractBaseFragment(), LoginListener, CorePlayerListListener,
    OnRefreshListener, PropertyChangeNotifier.a_2 {

    private val TAG = "CorePlayerFragment"

    private var rootView: View? = null
    /**
     * Holds the hosting activity, captured in onCreateView, and is used to build the layout
     * manager, adapter, guides and toasts.
     */
    private var mContext: Context? = null
    lateinit var mRecyclerView: RecyclerView
    /**
     * This same list instance is handed to CorePlayerContentAdapter, so every add or remove here
     * must be followed by a matching notify call. Other classes can read it but only this fragment
     * replaces it.
     */
    var contentList = ArrayList<VideoInfoResBean.VideoInfoBean>()
        private set
    private var mDisposable: Disposable? = null
    private var mLayoutManager: ViewPagerLayoutManager? = null
    lateinit var videoBackLayout: RelativeLayout
    var curVideoId = 0
    /**
     * curPosition is the adapter index of the page being played. The code finds that page's view
     * with getChildAt(curPosition - findFirstVisibleItemPosition()), so it must stay in step with
     * what the pager shows.
     */
    var curPosition = 0

    var singlePlay = false
        private set
    var authorId = ""

    var maskId = ""
    /**
     * curMaskId is set only when single play was opened by mask_id. While it is non-empty,
     * loadVideo sends it as mask_id, and loadVideoInfo sends it as video_mask_id for as long as
     * the video id is still 0.
     */
    private var curMaskId = ""

    private var minSort = Int.MAX_VALUE
    /**
     * These are seed cursors for the discovery feed, handed to
     * corePlayerModel.setCurrentMinIdOrMaxId in init. The extreme initial values are replaced
     * there, with 0 when an argument is missing.
     */
    private var maxSort = Int.MIN_VALUE

    private var minListId = ""
    private var maxListId = ""

    /**
     * Selects the loading branch in init, the paging rule in loadMoreData, the merge rule in
     * addVideoList and the suffix of the hub keys. It defaults to AppConfig.FROM_DISCOVERY when
     * the argument is absent.
     */
    var from = ""
        private set

    lateinit var mAdapter: CorePlayerContentAdapter

    /**
     * Set only for AppConfig.FROM_OTHER_COLUMN, and passed to corePlayerModel.onLoadData when that
     * list is paged.
     */
    private var currentVideoAuthorId = ""

    lateinit var homeDiscoverFollowingList: VpSwipeRefreshLayout
    /**
     * When non-empty in single-play mode, the comment dialog opens after the first layout, and the
     * value is sent to the comment-preview request as from_comment_id.
     */
    private var singlePlayCommentId = ""

    lateinit var corePlayerModel: CorePlayerModel
    /**
     * Sampled once in onCreateView. setupVideoPlayer starts playback and the stay timer only while
     * this is true.
     */
    var isConnected = true
        private set

    /**
     * The value "1" marks a single-play screen opened to share. onVideoLoaded then opens the share
     * sheet, and checkVisibility skips the comment dialog.
     */
    var share = "0"
        private set

    /**
     * Records the video id from the arguments in the opt and default branches of init.
     */
    var pendingVideoId = 0
        private set

    /**
     * Starts true and becomes false after the first page release. From then on, reported paths get
     * a "-slide" suffix, for example "feed" becomes "feed-slide".
     */
    var isShare = true

    /**
     * Holds the three-second stay timer so that closeTimer can cancel it when the page changes
     * before the timer fires.
     */
    private var growThDisposable: Disposable? = null

    /**
     * Counts ticks from startPlayTimer for the page on screen. startPlayTimer and reportPlayCount
     * reset it to 0.
     */
    private var stayCount = 0

    private var videoCommentAddPopwindow: VideoCommentInputPopup? = null

    /**
     * Built on first use through the app component and returned by getApi. loadVideoInfo and
     * shortVideoShare obtain their own service instance on each call instead.
     */
    private val apiDelegate: ShortVideoService by lazy {
        MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering first means hub messages can arrive as soon as the view exists. onDestroy
        // removes the registration.
        AppPropertyChangeHub.a.a().a(this)
        rootView = inflater.inflate(R.layout.video_coreplayer_fragment_layout, null)
        corePlayerModel = CorePlayerModel()
        // The views must be bound before init, because init may call checkVisibility, which uses
        // mRecyclerView straight away.
        mRecyclerView = rootView!!.findViewById<RecyclerView>(R.id.swipe_target)
        mRecyclerView.itemAnimator = VideoListItemAnimator()
        videoBackLayout = rootView!!.findViewById<RelativeLayout>(R.id.video_back_layout)
        homeDiscoverFollowingList = rootView!!.findViewById<VpSwipeRefreshLayout>(R.id.home_discover_following_list)
        homeDiscoverFollowingList.setOnRefreshListener(this)
        homeDiscoverFollowingList.setRefreshEnabled(true)
        mContext = activity
        isConnected = NetworkStatusUtils.isNetworkConnected(context)
        // setViewListener runs after init because mLayoutManager is only created in
        // checkVisibility. When init has not called it yet, the ?. call there attaches no pager
        // listener.
        onInitView()
        init()
        setViewListener()
        return rootView
    }

    // Grants the read credit once the current video has stayed on screen for three seconds.
    fun startStayCount() {
        if (bct.a().z()) {
            return
        }
        // The timer emits once after three seconds and then completes. onSubscribe keeps the
        // disposable so closeTimer, selectCurItem or a page release can cancel it earlier. If
        // bct.a().z() returns true, no timer is started.
        Observable.timer(3L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
                override fun onComplete() {
                    closeTimer()
                }

                override fun onSubscribe(d: Disposable) {
                    growThDisposable = d
                }

                override fun onNext(t: Long) {
                    reportCredit("read_content", maskId)
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * Starts the slide-to-next hint by loading slidetonext.json with its images folder, or stops
     * it with clearAnimation when startAnimation is false.
     */
    private fun startOrStopAnimation(view: LottieAnimationView, startAnimation: Boolean) {
        if (startAnimation) {
            view.setAnimation("slidetonext.json")
            view.setImageAssetsFolder("images")
            view.repeatCount = Int.MAX_VALUE
            view.loop(false)
            view.playAnimation()
        } else {
            view.clearAnimation()
        }
    }

    fun closeTimer() {
        // Disposing an RxJava Disposable that is already disposed or finished has no effect, so
        // this can be called on every page change and back press.
        growThDisposable?.apply { dispose() }
    }

    private fun init() {
        // Cancels any earlier stay timer before starting a new one for the first video shown.
        closeTimer()
        startStayCount()
        // When the fragment has no arguments, nothing is loaded and the list stays empty.
        val extras = arguments
        if (extras != null) {
            if (extras.containsKey("from")) {
                from = extras.get("from") as String
            } else {
                from = AppConfig.FROM_DISCOVERY
            }
            // A value of the wrong type, or a number string that does not parse (for example
            // video_id "abc"), throws inside this block. The catch then finishes the activity.
            try {
                if (extras.containsKey("single")) {
                    val isSingle = extras.get("single") as String

                    // Single play shows exactly one item. Refresh and load-more are turned off so
                    // the pager cannot grow the list.
                    if (isSingle == "1") {
                        homeDiscoverFollowingList.setRefreshEnabled(false)
                        homeDiscoverFollowingList.setLoadMoreEnabled(false)
                        singlePlay = true

                        // In the by-id entry, a placeholder bean with the id and an empty author
                        // lets the adapter draw before network data arrives. With cover extras, it
                        // is laid out at once through checkVisibility. Without them, onVideoLoaded
                        // lays it out once details return.
                        if (extras.containsKey("video_id")) {
                            if (extras.containsKey("comment_id")) {
                                singlePlayCommentId = extras.get("comment_id") as String
                            }
                            if (extras.containsKey("share")) {
                                share = extras.get("share") as String
                            }
                            curVideoId = (extras.get("video_id") as String).toInt()
                            curPosition = 0
                            maskId = ""
                            val temp = VideoInfoResBean.VideoInfoBean()
                            temp.author = VideoInfoResBean.VideoAuthor()
                            temp.id = curVideoId
                            if (extras.containsKey("cover_url") && extras.containsKey("cover_width") && extras.containsKey(
                                    "cover_height"
                                )
                            ) {
                                temp.cover_url = extras.get("cover_url") as String
                                temp.cover_width = (extras.get("cover_width") as String).toInt()
                                temp.cover_height = (extras.get("cover_height") as String).toInt()
                                contentList.add(temp)
                                checkVisibility(true)
                            } else {
                                contentList.add(temp)
                            }

                            loadVideo(0, curVideoId, false)

                            loadVideoInfo(curPosition, curVideoId)

                        } else if (extras.containsKey("mask_id")) {
                            curMaskId = extras.get("mask_id") as String
                            maskId = curMaskId
                            curPosition = 0
                            val temp = VideoInfoResBean.VideoInfoBean()
                            temp.author = VideoInfoResBean.VideoAuthor()
                            if (extras.containsKey("cover_url") && extras.containsKey("cover_width") && extras.containsKey(
                                    "cover_height"
                                )
                            ) {
                                temp.cover_url = extras.get("cover_url") as String
                                temp.cover_width = (extras.get("cover_width") as String).toInt()
                                temp.cover_height = (extras.get("cover_height") as String).toInt()
                                contentList.add(temp)
                                checkVisibility(true)
                            } else {
                                contentList.add(temp)
                            }

                            loadVideo(0, 0, false)

                            loadVideoInfo(curPosition, curVideoId)

                        }
                    } else {
                        // Any value of single other than "1" closes the screen.
                        activity?.finish()
                    }
                } else {
                    // In column mode, the list comes from the local database for container_id
                    // through queryMyVideoList, starting at the entry whose mask_id matches.
                    if (from == AppConfig.FROM_COLUMN) {
                        homeDiscoverFollowingList.setRefreshEnabled(false)
                        curVideoId = (extras.get("video_id") as String).toInt()
                        maskId = extras.get("mask_id") as String
                        corePlayerModel.containerId = (extras.get("container_id") as String).toInt()

                        queryMyVideoList()
                    } else if (from == AppConfig.FROM_OTHER_COLUMN) {
                        homeDiscoverFollowingList.setRefreshEnabled(false)
                        // In other-column mode, the list comes from a JSON string held by
                        // ConfigStore. If that string does not parse, one empty placeholder at
                        // position 0 is used instead.
                        val videoList = ConfigStore.a().p()

                        curPosition = (extras.get("position") as String).toInt()
                        curVideoId = (extras.get("video_id") as String).toInt()

                        corePlayerModel.containerId = (extras.get("container_id") as String).toInt()

                        maskId = ""

                        val dramaContent = JSON.parseArray(videoList, VideoInfoResBean.VideoInfoBean::class.java)

                        if (dramaContent == null) {
                            curPosition = 0
                            val temp = VideoInfoResBean.VideoInfoBean()
                            temp.author = VideoInfoResBean.VideoAuthor()
                            contentList.add(temp)
                        } else {
                            contentList.addAll(dramaContent)
                        }
                        if (contentList.size > 0) {
                            // The last item's list_id becomes the column paging cursor. For items
                            // a, b, c, it is c's list_id, or "" when c has none.
                            val minPage = contentList[contentList.size - 1]?.list_id ?: ""
                            corePlayerModel.column_listId = minPage
                        }

                    } else if (extras.containsKey("opt")) {
                        // opt carries a JSON array of beans supplied by the caller, and position
                        // indexes into that array.
                        val opt = extras.get("opt") as String
                        curPosition = (extras.get("position") as String).toInt()
                        curVideoId = (extras.get("video_id") as String).toInt()
                        maskId = ""

                        pendingVideoId = curVideoId
                        val originArticleContent = JSON.parseArray(opt, VideoInfoResBean.VideoInfoBean::class.java)
                        contentList.addAll(originArticleContent)
                    } else {
                        // In the default path, only the id is known. The discovery block below
                        // adds the placeholder for it.
                        curPosition = 0
                        curVideoId = (extras.get("video_id") as String).toInt()
                        maskId = if (extras.containsKey("mask_id")) {
                            (extras.getString("mask_id")) ?: ""
                        } else {
                            ""
                        }
                        pendingVideoId = curVideoId
                    }

                    // Discovery cursors come from the arguments. Missing sort ids fall back to 0
                    // and missing list ids to "".
                    if (from == AppConfig.FROM_DISCOVERY) {
                        maxListId = if (extras.containsKey("max_list_id")) {
                            extras.get("max_list_id") as String
                        } else {
                            ""
                        }
                        minListId = if (extras.containsKey("min_list_id")) {
                            extras.get("min_list_id") as String
                        } else {
                            ""
                        }
                        minSort = if (extras.containsKey("min_sort_id")) {
                            extras.get("min_sort_id") as Int
                        } else {
                            0
                        }
                        maxSort = if (extras.containsKey("max_sort_id")) {
                            extras.get("max_sort_id") as Int
                        } else {
                            0
                        }

                        corePlayerModel.setCurrentMinIdOrMaxId(minSort, maxSort, minListId, maxListId, sourceKeyMap)

                    } else if (from == AppConfig.FROM_FAVORITE_VIDEO) {
                        // This reads the last item's list_id as the favorites cursor for page 1,
                        // so this branch relies on contentList having been filled from opt. An
                        // empty list throws here, and the catch finishes the activity.
                        val recentwatchlastItem = contentList[contentList.size - 1]
                        val minPage = recentwatchlastItem?.list_id ?: ""
                        corePlayerModel.setCurrentPageOrMaxId(1, minPage, sourceKeyMap)
                    } else if (from == AppConfig.FROM_OTHER_COLUMN) {
                        corePlayerModel.setCurrentPageOrMaxId(0, "", sourceKeyMap)
                        // Kept for paging in loadMoreData, which asks for more only when the last
                        // item is reached.
                        currentVideoAuthorId = extras.get("author_id") as String
                    }
                    // When discovery was opened with only an id, a placeholder is shown and
                    // played, and then the feed is anchored on list_id. For list_id "120", min and
                    // max become 120 and "120". A load-more request (type 1) then appends the
                    // items that follow it.
                    if (AppConfig.FROM_DISCOVERY == from && !extras.containsKey("opt")) {
                        val temp = VideoInfoResBean.VideoInfoBean()
                        temp.author = VideoInfoResBean.VideoAuthor()
                        temp.id = curVideoId
                        contentList.add(temp)
                        checkVisibility(true)

                        loadVideo(0, curVideoId, false)

                        loadVideoInfo(curPosition, curVideoId)

                        val listid: String = if (extras.containsKey("list_id")) {
                            extras.getString("list_id")!!
                        } else {
                            ""
                        }

                        if (!TextUtils.isEmpty(listid)) {
                            val list_id = listid.toInt()
                            corePlayerModel.setCurrentMinIdOrMaxId(list_id, list_id, listid, listid, sourceKeyMap)
                        } else {
                            corePlayerModel.setCurrentMinIdOrMaxId(0, 0, listid, listid, sourceKeyMap)
                        }

                        corePlayerModel.onLoadData(
                            AppConfig.FROM_DISCOVERY,
                            1,
                            "",
                            this@CorePlayerFragment
                        )
                    } else {
                        // Every other source already has its list, so it is laid out at
                        // curPosition, and details and comments are fetched for that item.
                        checkVisibility(true)
                        loadVideo(curPosition, curVideoId, false)

                        loadVideoInfo(curPosition, curVideoId)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
                activity?.finish()
            }
        }
    }

    /**
     * Builds the column list from the local database. Removing the container's entries and then
     * inserting them at index 0 puts them first without duplicates; this depends on equals. If the
     * entry for maskId is found, its index becomes curPosition, otherwise the first entry is used.
     * When findByMaskId returns null, the values from the arguments are kept.
     */
    private fun queryMyVideoList() {
        try {
            val videoList = MeipianVideoDao().findByContainer(corePlayerModel.containerId)
            videoList.removeAll(ContainerService.findByContainerList(corePlayerModel.containerId))
            videoList.addAll(0, ContainerService.findByContainerList(corePlayerModel.containerId))
            val curValue = MeipianVideoDao().findByMaskId(maskId)
            curValue?.let {
                val index = videoList.indexOf(it)
                if (index >= 0) {
                    curPosition = index
                    curVideoId = videoList[index].video_id
                    maskId = videoList[index].mask_id
                } else {
                    curPosition = 0
                    curVideoId = videoList[0].video_id
                    maskId = videoList[0].mask_id
                }
            }
            // A fastjson round trip turns the database rows into VideoInfoBean. Each row gets an
            // author object filled from bct.a() getters, and its video_width and video_height are
            // copied into width and height.
            val formatResult = JSONArray.parseArray(JSON.toJSONString(videoList))
            for (i in 0 until formatResult.size) {
                val temp = formatResult.getJSONObject(i)
                val author = JSONObject()
                author[""] = bct.a().i()
                author["nickname"] = bct.a().l()
                author["head_img_url"] = bct.a().s()
                author["bedge_img"] = bct.a().n()
                author["label_img"] = bct.a().E()
                temp["author"] = author
                temp["height"] = temp["video_height"]
                temp["width"] = temp["video_width"]
            }
            val originArticleContent =
                JSON.parseArray(formatResult.toJSONString(), VideoInfoResBean.VideoInfoBean::class.java)
            contentList.addAll(originArticleContent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each call creates a new layout manager and adapter over contentList and scrolls to
     * curPosition. Later calls from onVideoLoaded or onVideoLoadError therefore rebuild the pager
     * around the same list. The current ids are then read back from the item at curPosition.
     */
    private fun checkVisibility(isFirst: Boolean) {
        mLayoutManager = ViewPagerLayoutManager(mContext)
        mAdapter = CorePlayerContentAdapter(contentList, mContext)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
        mAdapter.isConnected = isConnected
        mRecyclerView.scrollToPosition(curPosition)
        authorId = contentList[curPosition].author?.id.toString()
        curVideoId = contentList[curPosition].id
        maskId = contentList[curPosition].mask_id ?: ""

        mAdapter.setOnItemClickListener(object : CorePlayerContentAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
            }
        })

        // Outside single play, when ConfigStore.a().H() is true, the swipe guide is shown and
        // playback starts only from its dismiss callback. Otherwise playback is posted so that it
        // runs after the RecyclerView has laid out its children.
        if (!singlePlay && ConfigStore.a().H()) {
            showGuideVideoSwitch()
        } else {
            Handler().postDelayed({
                // The child index is the adapter position minus the first visible position. With
                // curPosition 5 and first visible 5, that is child 0.
                val currentHolder =
                    mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                setupVideoPlayer(currentHolder, true)
            }, 0)

        }
        if (AppConfig.FROM_COLUMN == from) {
            val info = contentList[curPosition]
            // A review_status above 1 on a column item opens the /videos/baned route for that
            // video id.
            if (info.review_status > 1) {
                ARouter.getInstance().build("/videos/baned").withString("video_id", info.id.toString()).navigation()
            }
        }
        // The comment dialog opens only on the first layout, only in single play, only with a
        // comment id and only when not sharing. The 50 ms delay lets the dialog open after the
        // pager is attached.
        if (isFirst && singlePlay && !TextUtils.isEmpty(singlePlayCommentId) && share != "1") {
            Handler().postDelayed({
                showCommentDialog(0, curVideoId)
            }, 50)
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (singlePlay) {
                    return
                }

                // Selection happens only when a swipe settles. The first completely visible item
                // becomes current, and child 0 is taken as its view, which assumes one page fills
                // the screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    val layoutManager = mLayoutManager

                    layoutManager?.let {

                        val position = it.findFirstCompletelyVisibleItemPosition()

                        if (contentList.size > position && position >= 0) {
                            val v = it.getChildAt(0)
                            v?.let { child ->
                                selectCurItem(child, position)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the swipe-up guide animation at 250 by 400 dp. Its top offset is half the screen
     * height minus 200 dp, which centres it vertically: with a 2000 px screen at density 3, that
     * is 1000 - 600 = 400 px. When the guide is dismissed, playback of the current page is posted
     * after 100 ms, and ConfigStore.a().I() is called once the guide is shown.
     */
    fun showGuideVideoSwitch() {

        val animationView = LottieAnimationView(mContext)

        animationView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            this.height = ScreenUtils.dp2px(400f, MPApplication.getInstance())
            this.width = ScreenUtils.dp2px(250f, MPApplication.getInstance())
        }

        animationView.setAnimation("updown_guide.json")
        animationView.setImageAssetsFolder("images")
        animationView.repeatCount = Int.MAX_VALUE
        animationView.playAnimation()

        GuideView(activity).setCustomGuideView(animationView, (ScreenUtils.getScreenHeight(MPApplication.getInstance()) / 2 - ScreenUtils.dp2px(200f, MPApplication.getInstance())).toInt())
            .setAutoDismissListener(true, object : GuideView.GuideDismissListener {
                override fun onDismiss(guide: UserGuideView?) {
                    Handler().postDelayed({
                        val currentHolder = mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                        setupVideoPlayer(currentHolder, true)
                    }, 100)
                }
            }).show()

        ConfigStore.a().I()
    }

    @Synchronized
    fun addVideoList(
        type: Int,
        videoInfoBeans: List<VideoInfoResBean.VideoInfoBean>
    ) {
        Handler().post {
            // Favorites and other-column pages are appended only when the list does not already
            // contain an equal item, so a repeated page adds nothing.
            if (from == AppConfig.FROM_FAVORITE_VIDEO || from == AppConfig.FROM_OTHER_COLUMN) {
                videoInfoBeans.forEach {
                    if (!contentList.contains(it)) {
                        contentList.add(it)
                    }
                }
            } else if (from == AppConfig.FROM_DISCOVERY) {

                // Type 0 is a refresh. New items are put at the top, the pager jumps to index 0,
                // and after layout that page is selected, which starts its loading and playback.
                if (type == 0) {
                    contentList.addAll(0, videoInfoBeans)
                    mAdapter.notifyItemRangeInserted(0, videoInfoBeans.size)
                    mAdapter.notifyItemRangeChanged(0, videoInfoBeans.size)
                    curPosition += videoInfoBeans.size
                    mRecyclerView.scrollToPosition(0)
                    curPosition = 0
                    Handler().postDelayed({
                        val currentHolder =
                            mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                        selectCurItem(currentHolder!!, 0)
                    }, 0)
                } else if (type == 1) {
                    val oldCount = contentList.size
                    contentList.addAll(videoInfoBeans)
                    mAdapter.notifyItemRangeInserted(oldCount, videoInfoBeans.size)
                    mAdapter.notifyItemRangeChanged(oldCount, videoInfoBeans.size - oldCount)
                }
            }
        }
    }

    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        // Hub messages can arrive on any thread, so the work is moved onto the UI thread.
        // Exceptions such as a sender that is not a JSONObject are swallowed.
        activity?.runOnUiThread {
            try {
                when (propertyName) {
                    "mpvideo:coreplay:videoinfo:update:follow" -> {
                        updateFollow(sender as JSONObject)
                    }
                    "VideoBanedModel:property:video:baned:success" -> {
                        removeBanedVideo()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The listener is removed first so it fires only once. update=true makes onVideoLoaded praise
     * the video if is_praised is still 0. The reload happens only while bct.a().z() is false.
     */
    override fun login(userId: String) {
        MPLoginService.instance.removeLoginListener(this)
        if (!bct.a().z()) {
            mAdapter.notifyItemChanged(curPosition, "praise")
            loadVideo(curPosition, curVideoId, true)
            loadVideoInfo(curPosition, curVideoId)
        }
    }

    /**
     * Writes the follow flag into the current item, repaints only the author part, and forwards
     * the message with video_id added. The hub key ends with the from argument, or with
     * AppConfig.FROM_DISCOVERY when it is absent.
     */
    private fun updateFollow(jsonObject: JSONObject) {
        contentList[curPosition].author.is_followed = jsonObject.get("is_followed") as Int
        mAdapter.notifyItemChanged(curPosition, "author")
        jsonObject["video_id"] = curVideoId
        val args = arguments
        if (args != null) {
            AppPropertyChangeHub.a.a(
                "mpvideo:coreplay:videoinfo:update:followtorcmd:" + (if (args.containsKey("from")) {
                    args.get("from") as String
                } else {
                    AppConfig.FROM_DISCOVERY
                }), jsonObject
            )
        }
    }

    override fun onRefresh() {
        // This asks for a type 0 discovery page whatever the value of from.
        refreshData()
    }

    override fun onLoadData(type: Int, videoInfoBeans: List<VideoInfoResBean.VideoInfoBean>) {
        // Type 0 answers a refresh and type 1 a load-more. The matching spinner is stopped before
        // the items are merged.
        if (type == 0) {
            homeDiscoverFollowingList.setRefreshing(false)
        } else if (type == 1) {
            homeDiscoverFollowingList.setLoadingMore(false)
        }
        addVideoList(type, videoInfoBeans)
    }

    override fun onLoadFailed() {
        homeDiscoverFollowingList.setRefreshing(false)
        homeDiscoverFollowingList.setLoadingMore(false)
    }

    override fun onFragmentPause() {
        // The page-leave report carries the entry path, with "-slide" added once the user has
        // paged away from the first video.
        val extraReportParams = JSONObject()
        sourceKeyMap?.get("__path__")?.let { from_path ->
            extraReportParams["from"] = if (!isShare) "$from_path-slide" else from_path
        }
        reportPageLeave(extraReportParams)
        super.onFragmentPause()
    }

    override fun onDestroyView() {
        // This cancels the in-flight requests that were added to compositeDisposable, including
        // the video detail, praise and credit requests.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears the comment overlay on the page still on screen before the hub registration is
        // removed.
        mLayoutManager?.let {
            val viewItem = it.getChildAt(curPosition - it.findFirstVisibleItemPosition())
            viewItem?.let { item ->
                val videoView = item.findViewById<View>(R.id.sampleCoverVideo) as SampleCoverVideo
                videoView.clearComments()
            }
        }
        compositeDisposable.clear()
        AppPropertyChangeHub.a.a().b(this)
        super.onDestroy()
    }

    fun getCurVideoAuthorId(): String {
        return authorId
    }

    /**
     * Removes the current item after the banned message arrives. If it was the last item, the
     * pager steps back one, so with 5 items and curPosition 4 the new position is 3. Otherwise the
     * same index now shows the next item. The new page's ids are then read, its data is fetched,
     * and its player is set up 100 ms later so that layout has finished.
     */
    private fun removeBanedVideo() {

        val lastList = contentList.size
        contentList.removeAt(curPosition)

        mAdapter.notifyDataSetChanged()
        if (lastList - 1 == curPosition) {
            mRecyclerView.scrollToPosition(curPosition - 1)
            curPosition -= 1
        } else {
            mRecyclerView.scrollToPosition(curPosition)
        }
        loadMoreData(curPosition)
        contentList[curPosition].author?.let {
            authorId = it.id
            curVideoId = contentList[curPosition].id
            maskId = contentList[curPosition].mask_id
        }

        loadVideoInfo(curPosition, curVideoId)
        loadVideo(curPosition, curVideoId, false)
        Handler().postDelayed({
            val currentHolder = mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
            currentHolder?.apply {
                setupVideoPlayer(currentHolder, true)
            }
        }, 100)

    }

    private fun getApi(): ShortVideoService = apiDelegate

    /**
     * Loads full details for one page. The request carries user_id and token, then either
     * curMaskId (single play opened by mask) or videoId, then every source key. With addFromSlide,
     * a __path__ of "feed" is sent as "feed-slide". The subscription is added to
     * compositeDisposable so that onDestroyView can cancel it.
     */
    private fun loadVideo(requestPosition: Int, videoId: Int, update: Boolean, addFromSlide: Boolean = false) {
        val params = JSONObject()
        params["user_id"] = bct.a().i()
        params["token"] = bct.a().j()

        if (singlePlay && !TextUtils.isEmpty(curMaskId)) {
            params["mask_id"] = curMaskId
        } else {
            params[""] = videoId
        }

        val extraParams = sourceKeyMap
        extraParams?.keys?.forEach { k ->
            params[k] = extraParams[k]
        }

        if (params.containsKey("__path__") && addFromSlide)
            params["__path__"] = "${params.getString("__path__")}-slide"

        getApi().c(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe(
                { result -> onVideoLoaded(result as JSONObject, requestPosition, videoId, update) },
                { error -> onVideoLoadError(error, requestPosition) },
                {},
                { disposable -> compositeDisposable.add(disposable) }
            )
    }

    /**
     * The result is copied into the bean first, then one case is chosen. update=true comes from
     * login and praises the video if not yet praised. Single play finishes the first-screen setup.
     * An empty maskId means this is the first real data for a placeholder, so the ids are set and
     * playback starts. In every other case only the row is repainted.
     */
    private fun onVideoLoaded(result: JSONObject, requestPosition: Int, videoId: Int, update: Boolean) {
        applyVideoInfo(requestPosition, videoId, result)
        if (update) {
            if (contentList[requestPosition].is_praised == 0) {
                addPraise(requestPosition, videoId)
            }
        } else if (singlePlay) {
            // curVideoId is still 0 only in the by-mask entry, so it takes the id from the
            // response.
            if (curVideoId == 0) {
                curVideoId = contentList[requestPosition].id
                maskId = contentList[requestPosition].mask_id
            }
            if (TextUtils.isEmpty(authorId) || authorId == "0") {
                contentList[requestPosition].author?.let {
                    authorId = it.id
                }
            }
            if (requestPosition == curPosition) {
                Handler().postDelayed({
                    val cur = mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                    cur?.let {
                        cur.findViewById<SampleCoverVideo>(R.id.sampleCoverVideo).updateVideoInfo(contentList[requestPosition])
                    }
                }, 100)
            }
            // For a share entry, the pager is rebuilt and the share sheet opens 500 ms later.
            // showShare only acts while the fragment is resumed and visible.
            if (share == "1") {
                checkVisibility(true)
                if (requestPosition == curPosition) {
                    val info = contentList[curPosition]
                    val title = if (TextUtils.isEmpty(info.share_title)) "" else info.share_title
                    Handler().postDelayed({
                        showShare(
                            title,
                            "点击查看精彩内容",
                            info.share_url,
                            info.url,
                            info.cover_url,
                            info.id.toString(),
                            curPosition,
                            info.duration,
                            info.width,
                            info.height
                        )
                    }, 500)
                }
            } else if (this::mAdapter.isInitialized) {
                Handler().postDelayed({
                    val cur = mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                    cur?.let {
                        setupVideoPlayer(cur, true)
                    }
                }, 100)
                mAdapter.notifyItemChanged(requestPosition, "all")
            } else {
                // When the cover extras were missing, the pager is first laid out here. isFirst is
                // true only when review_comment_status is 0, so the comment dialog is only offered
                // then.
                if (contentList[curPosition].review_comment_status == 0) {
                    checkVisibility(true)
                } else {
                    checkVisibility(false)
                }
            }
        } else if (maskId.isEmpty()) {
            curVideoId = contentList[requestPosition].id
            maskId = contentList[requestPosition].mask_id
            contentList[requestPosition].author?.let {
                authorId = it.id
            }
            if (requestPosition == curPosition) {
                if (!singlePlay && ConfigStore.a().H()) {
                    showGuideVideoSwitch()
                } else {
                    Handler().postDelayed({
                        val currentHolder =
                            mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                        setupVideoPlayer(currentHolder, true)
                    }, 0)
                }
            }
            mAdapter.notifyItemChanged(requestPosition, "all")
        } else {
            mAdapter.notifyItemChanged(requestPosition, "all")
        }
        dealCreateVideoSuccess()
    }

    private fun onVideoLoadError(error: Throwable, requestPosition: Int) {
        // Single play lays out the placeholder even on failure, so something is still shown.
        if (singlePlay) {
            checkVisibility(false)
        }
        // An API error shows its code only for the page on screen and puts the server message into
        // the description. Any other error shows code 9004.
        if (error is MPApiThrowable) {
            if (requestPosition == curPosition) {
                ErrorToast.showErrorCode(MPApplication.getInstance(), error.errorCode)
            }
            contentList[requestPosition].description = error.message
        } else {
            ErrorToast.showErrorCode(mContext, 9004)
        }
        // Setting review_status to 2 means setupVideoPlayer will not start this video for a
        // non-author. The view is refreshed 100 ms later, and the "forbid" payload is sent.
        contentList[requestPosition].review_status = 2
        if (requestPosition == curPosition) {
            Handler().postDelayed({
                val cur = mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                cur?.let {
                    cur.findViewById<SampleCoverVideo>(R.id.sampleCoverVideo).updateVideoInfo(contentList[requestPosition])
                }
            }, 100)
            mAdapter.notifyItemChanged(requestPosition, "forbid")
        }
        dealCreateVideoSuccess()
    }

    private fun dealCreateVideoSuccess() {
        if (from == AppConfig.FROM_LOCAL) {
            val arguments = arguments
            if (arguments != null) {
                val config = arguments.getString("config")
                arguments.getString("local_path")
                arguments.getInt("duration")
                TextUtils.isEmpty(config)
            }
        }
    }

    /**
     * The raw result is parsed into VideoInfoResBean through a fastjson round trip. Its fields are
     * then copied onto the existing bean, so the adapter's object and its place in the list stay
     * the same. The size check skips the update when the list has shrunk below requestPosition
     * since the request was sent.
     */
    private fun applyVideoInfo(requestPosition: Int, videoId: Int, result: JSONObject) {
        val info = JSON.parseObject(result.toJSONString(), VideoInfoResBean::class.java)
        val data = info.data
        if (contentList.size > requestPosition) {
            val videoInfoBean = contentList[requestPosition]
            videoInfoBean.apply {
                comment_count = data.comment_count
                comment_count_str = data.comment_count_str
                cover_height = data.cover_height
                cover_url = data.cover_url
                cover_width = data.cover_width
                create_time = data.create_time
                description = data.description
                duration = data.duration
                id = data.id
                mask_id = data.mask_id
                is_praised = data.is_praised
                praise_count = data.praise_count
                praise_count_str = data.praise_count_str
                privacy = data.privacy
                review_comment_status = data.review_comment_status
                review_desc_status = data.review_desc_status
                review_share_status = data.review_share_status
                review_status = data.review_status
                share_url = data.share_url
                url = data.url
                status = data.status
                share_count = data.share_count
                share_count_str = data.share_count_str
                width = data.width
                height = data.height
                share_description = data.share_description
                share_title = data.share_title
                creation_method = data.creation_method
            }
            if (videoInfoBean.author == null) {
                videoInfoBean.author = VideoInfoResBean.VideoAuthor()
            }
            val responseAuthor = data.author
            videoInfoBean.author.apply {
                bedge_img = responseAuthor.bedge_img
                head_img_url = responseAuthor.head_img_url
                id = responseAuthor.id
                is_followed = responseAuthor.is_followed
                label_img = responseAuthor.label_img
                memo_name = responseAuthor.memo_name
                nickname = responseAuthor.nickname
            }
            // When no author id is known yet, which is "" or "0", it is passed to the host
            // activity.
            if (authorId == "" || authorId == "0") {
                (activity as CorePlayerActivity).setAuthorId(responseAuthor.id)
            }
            try {
                // Every query parameter of the author's uri is copied into a map for the host
                // activity. Parse errors are only printed.
                val uri = Uri.parse(responseAuthor.uri)
                val names: Set<String> = uri.queryParameterNames
                val items = HashMap<String, String>()
                for (name in names) {
                    items.put(name, uri.getQueryParameter(name)!!)
                }
                (activity as CorePlayerActivity).setUriParams(items)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // For a review_status above 1, the banned screen opens unless it is already the top
            // activity, so repeated loads do not stack copies of it.
            if (data.review_status > 1) {
                val contextService = ARouter.getInstance().build("/foundation/context").navigation() as ContextService
                val topActivity = contextService.topActivity
                if (topActivity != null) {
                    if (topActivity is VideoBanedActivity) return
                    ARouter.getInstance().build("/videos/baned").withString("video_id", data.id.toString()).navigation()
                }
            }
        }
    }

    /**
     * Fetches the comment preview for one page. The mask id is used only when single play was
     * opened by mask and the id is still 0. Errors are ignored, and this subscription is not added
     * to compositeDisposable.
     */
    private fun loadVideoInfo(position: Int, videoId: Int) {
        val params = JSONObject()

        if (singlePlay && !TextUtils.isEmpty(curMaskId) && videoId == 0) {
            params["video_mask_id"] = curMaskId
        } else {
            params["video_id"] = videoId
        }

        params["min_list_id"] = ""
        params["exclude_ids"] = JSONArray()
        params["from_comment_id"] = singlePlayCommentId

        val extraParams = sourceKeyMap
        extraParams?.keys?.forEach { k ->
            params[k] = extraParams[k]
        }

        val mApiService = MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java)
        mApiService.b(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { commentResult -> loadCommentsResult(commentResult as JSONObject, position) },
                { }
            )
    }

    /**
     * Stores the parsed comments on the bean so later dialogs and scrolls reuse them, then feeds
     * them to the page's scroller.
     */
    private fun loadCommentsResult(result: JSONObject, position: Int) {

        val comments = JSON.parseArray(result.getJSONArray("data").toJSONString(), VideoCommentModels.b_2::class.java)

        contentList[position].list = comments as ArrayList<VideoCommentModels.b_2>

        scrollCommentList(position, comments)
    }

    /**
     * The 100 ms delay lets the page finish layout. If the page at position is not on screen,
     * nothing is drawn, but the comments stay stored on the bean.
     */
    private fun scrollCommentList(position: Int, comments: List<VideoCommentModels.b_2>) {
        Handler().postDelayed({
            val manager = mLayoutManager
            if (manager != null) {
                val cur = manager.getChildAt(position - manager.findFirstVisibleItemPosition())
                cur?.let {
                    val videoView = cur.findViewById<View>(R.id.sampleCoverVideo) as SampleCoverVideo
                    videoView.clearComments()
                    videoView.setScroll(comments)
                }
            }
        }, 100)
    }

    /**
     * Each tick adds one to stayCount. The disposable is kept in mDisposable, and every caller
     * calls stopPlayTimer first, so only one counter runs at a time.
     */
    @Synchronized
    private fun startPlayTimer() {
        stayCount = 0
        MPApplication.getInstance().appComponent.tickScheduler().createTicks(1L).subscribe(object : Observer<Long> {
            override fun onNext(t: Long) {
                stayCount += 1
            }

            override fun onSubscribe(disposable: Disposable) {
                mDisposable = disposable
            }

            override fun onComplete() {
            }

            override fun onError(throwable: Throwable) {
            }
        })
    }

    // Reports how many seconds the video stayed on screen, then resets the counter.
    @Synchronized
    private fun reportPlayCount(params: JSONObject) {
        // One is taken off before the check. A count of 1 therefore reports nothing, and a count
        // of 6 reports a duration of 5.
        if (stayCount > 0) {
            stayCount--
        }
        if (stayCount == 0) {
            return
        }
        val result = JSONObject()
        result[""] = params.getString("")
        result["path"] = params.getString("path")
        // The tag is the tags array when it is present and non-empty, and "" in every other case.
        if (params.containsKey("tags")) {
            val tags = params.getJSONArray("tags")
            if (tags != null && tags.size > 0) {
                result["tag"] = tags
            } else {
                result["tag"] = ""
            }
        } else {
            result["tag"] = ""
        }
        result["duration"] = stayCount
        GrowthEventTracker.a().a("video", "video_count", result.toJSONString())
        stayCount = 0
    }

    /**
     * Binds and starts the player inside one page view; a null view does nothing. need=true starts
     * from scratch with startPlayLogic, and need=false resumes with onClickPlayOrResume. The slide
     * hint is hidden in single play because there is no next page.
     */
    fun setupVideoPlayer(currentHolder: View?, need: Boolean) {
        currentHolder?.let {
            val slideToNextPlaySv = currentHolder.findViewById<View>(R.id.slide_to_next_play_sv)
            var animationView: LottieAnimationView? = null
            if (slideToNextPlaySv is LottieAnimationView) {
                animationView = slideToNextPlaySv
            }
            val slideToNextPlay = currentHolder.findViewById<View>(R.id.slide_to_next_play_layout) as LinearLayout
            slideToNextPlay.visibility = if (singlePlay) View.GONE else View.VISIBLE
            animationView?.let { anim ->
                startOrStopAnimation(anim, true)
            }
            val videoView = currentHolder.findViewById<View>(R.id.sampleCoverVideo) as SampleCoverVideo
            videoView.setDismissControlTime(2000)
            videoView.setDoublePriase(object : SampleCoverVideo.VideoActionListener {

                override fun onDoublePraise() {
                    // The flag is set locally before the request, so further double taps are
                    // ignored. If the request fails, addPraise sets it back to 0.
                    if (contentList[curPosition].is_praised == 0) {
                        contentList[curPosition].is_praised = 1
                        updatePriaseState(curPosition, curVideoId)
                    }
                }

                override fun onCommentClick(comment: VideoCommentModels.b_2?) {
                    showCommentDialog(curPosition, curVideoId)
                }

                override fun onCommentInputClick() {
                    showCommentInput(null, false)
                }

                override fun onPlayComplete() {
                }
            })
            // The current url goes to VideoPreloader.c, and the next item's url goes to
            // VideoPreloader.d when a next item exists.
            VideoPreloader.a(MPApplication.getInstance()).c(contentList[curPosition].url)
            if (curPosition + 1 < contentList.size) {
                VideoPreloader.a(MPApplication.getInstance()).d(contentList[curPosition + 1].url)
            }
            videoView.setCoverImage(contentList[curPosition].cover_url, R.mipmap.video_img_spinner)
            // The source is set up again only when the url differs from the one already loaded, so
            // coming back to the same page keeps its player.
            if (TextUtils.isEmpty(videoView.orignialUrl) || videoView.orignialUrl != contentList[curPosition].url) {
                Log.e("tag", "cache path is: " + FileUtils.getCacheDirPath(MPApplication.getInstance()))
                videoView.setUpLazy(contentList[curPosition].url, true, File(FileUtils.getCacheDirPath(MPApplication.getInstance())), null, "")
            }

            videoView.setNeedShowWifiTip(false)
            videoView.playPosition = curPosition
            videoView.updateVideoInfo(contentList[curPosition])

            if (isConnected) {
                val data: VideoInfoResBean.VideoAuthor? = contentList[curPosition].author
                // When the author id equals the value sent as user_id, the video starts whatever
                // its review_status.
                if (bct.a().i() == data?.id) {
                    if (need) videoView.startPlayLogic()
                    else videoView.onClickPlayOrResume()
                } else {
                    // Only videos that passed review start automatically
                    if (contentList[curPosition].review_status == 0) {
                        if (need) videoView.startPlayLogic() else videoView.onClickPlayOrResume()
                    }
                }
                // The stay counter restarts for each page that is set up while connected.
                stopPlayTimer()
                startPlayTimer()
            }

        }
    }

    @Synchronized
    private fun stopPlayTimer() {
        if (mDisposable != null) {
            mDisposable!!.dispose()
            mDisposable = null
        }
    }

    /**
     * Makes newView the current page. The global player is released, the three-second stay timer
     * restarts, and the view's progress is reset. The ids change only when the item has an author.
     * With no mask id the method stops before loading or playing. Otherwise it fetches data and
     * then either shows the double-tap guide or plays and checks whether to load more.
     */
    fun selectCurItem(newView: View, newPosition: Int) {
        GSYVideoManager.instance().releaseMediaPlayer()
        closeTimer()
        startStayCount()
        val video = newView.findViewById<View>(R.id.sampleCoverVideo) as SampleCoverVideo
        video.release()
        video.resetProgress()
        curPosition = newPosition
        contentList[newPosition].author?.let {
            authorId = it.id
            curVideoId = contentList[newPosition].id
            maskId = contentList[newPosition].mask_id ?: ""
        }
        if (TextUtils.isEmpty(maskId)) {
            return
        }
        loadVideoInfo(newPosition, curVideoId)
        // addFromSlide=true marks this request as coming from a swipe.
        loadVideo(newPosition, curVideoId, false, true)
        if (!singlePlay && ConfigStore.a().J()) {
            showDoubleGuide(newPosition, newView)
        } else {
            setupVideoPlayer(newView, true)
            loadMoreData(newPosition)
        }
    }

    /**
     * Reports the watch progress of the page on screen before pausing. currProCount is scaled by
     * the duration, capped at 300 s. Progress 40 on a 120 s video gives 4800, formatted as
     * "48.00". On a 600 s video it gives 40 × 300 = 12000, formatted as "120.00".
     */
    override fun onPause() {
        GSYVideoManager.onPause()
        mLayoutManager?.let {
            val viewItem = it.getChildAt(curPosition - it.findFirstVisibleItemPosition())
            viewItem?.let {
                val videoView = viewItem.findViewById<View>(R.id.sampleCoverVideo) as SampleCoverVideo
                try {
                    val progress = videoView.currProCount
                    val duration = contentList[curPosition].duration
                    var seconds = 300
                    if (duration <= 300) {
                        seconds = contentList[curPosition].duration
                    }
                    val playTime = progress * seconds
                    val result = DecimalFormat("0.00").format(playTime.toFloat() / 100)
                    val params = JSONObject()
                    params[""] = contentList[curPosition].id
                    params["pid"] = curPosition
                    params[""] = videoView.currPro
                    params["duration"] = result
                    sourceKeyMap?.get("__path__")?.let { from_path ->
                        params["path"] = if (!isShare) "$from_path-slide" else from_path
                    }
                    GrowthEventTracker.a().a("video", "video_pro", params.toJSONString())
                    MPWorksReadReportService.worksReadReport(contentList[curPosition].mask_id, WorksType.Video, playTime.toLong(), videoView.maxCurrPro / 100f, sourceKeyMap)
                    // tags are added after the video_pro event, so only the play-count report
                    // carries them. Any exception skips the rest of the report.
                    params["tags"] = contentList[curPosition].tags
                    videoView.resetProgress()
                    stopPlayTimer()
                    reportPlayCount(params)
                } catch (e: Exception) {
                }
            }
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // If GSYVideoManager still has a listener, that player resumes. Otherwise, while any
        // activity is open, the current page's view is resumed. The stay counter then restarts.
        val currentPlayer = GSYVideoManager.instance().listener()
        currentPlayer?.apply {
            this.onVideoResume()
        } ?: kotlin.run {
            if (ActivityHolder.getActivityCount() <= 0) return
            mLayoutManager?.let {
                val viewItem = it.getChildAt(curPosition - it.findFirstVisibleItemPosition())
                viewItem?.let {
                    val videoView = viewItem.findViewById<View>(R.id.sampleCoverVideo) as SampleCoverVideo
                    videoView.onClickPlayOrResume()
                }
            }
        }
        stopPlayTimer()
        startPlayTimer()
    }

    /**
     * Shows the double-tap guide at 140 by 200 dp, centred with an offset of half the screen
     * height minus 100 dp. Playback of the given page and the load-more check are held back until
     * the guide is dismissed. ConfigStore.a().K() is called once it is shown.
     */
    fun showDoubleGuide(position: Int, currentHolder: View) {

        val animationView = LottieAnimationView(mContext)

        animationView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            this.height = ScreenUtils.dp2px(200f, MPApplication.getInstance())
            this.width = ScreenUtils.dp2px(140f, MPApplication.getInstance())
        }

        animationView.setAnimation("double_parise_guide.json")
        animationView.setImageAssetsFolder("images")
        animationView.repeatCount = Int.MAX_VALUE
        animationView.playAnimation()

        GuideView(activity).setCustomGuideView(animationView, (ScreenUtils.getScreenHeight(MPApplication.getInstance()) / 2 - ScreenUtils.dp2px(100f, MPApplication.getInstance())).toInt())
            .setAutoDismissListener(true, object : GuideView.GuideDismissListener {
                override fun onDismiss(guide: UserGuideView?) {
                    Handler().post {
                        currentHolder?.apply {
                            setupVideoPlayer(currentHolder, true)
                        } ?: kotlin.run {
                            val currentHolderNew = mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                            setupVideoPlayer(currentHolderNew, true)
                        }
                        loadMoreData(position)
                    }

                }
            }).show()

        ConfigStore.a().K()
    }

    /**
     * The row is repainted from the flag already set by the caller, before the server answers.
     */
    fun updatePriaseState(position: Int, videoId: Int) {
        mAdapter.notifyItemChanged(curPosition, "praise")
        addPraise(position, videoId)
    }

    /**
     * Forces the soft keyboard up and opens a new input popup each time. A non-null submission is
     * posted against curVideoId at the moment of submission, together with the comment being
     * replied to, if any.
     */
    private fun showCommentInput(commentBean: VideoCommentModels.b_2?, isPraiseToast: Boolean) {
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        if (videoCommentAddPopwindow != null) {
            videoCommentAddPopwindow = null
        }
        videoCommentAddPopwindow = VideoCommentInputPopup(activity, authorId, commentBean, object : VideoCommentInputPopup.a_2 {
            override fun a(content: String?, mReplyComment: VideoCommentModels.b_2?) {
                if (content != null) {
                    postComment(content, curVideoId, mReplyComment)
                }
            }

            override fun a() {
            }

        }, isPraiseToast)
        videoCommentAddPopwindow!!.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0)
    }

    private fun postComment(content: String, videoId: Int, contentBean: VideoCommentModels.b_2?) {
        val params = JSONObject()
        params["video_id"] = videoId
        params["content"] = content
        if (contentBean != null) {
            params["be_reply_user_id"] = contentBean.user.id
            params["be_reply_comment_id"] = contentBean.id
        }
        val extraParams = sourceKeyMap
        extraParams?.keys?.forEach { k ->
            params[k] = extraParams[k]
        }
        // A local sensitive-word match shows error 1041 and sends nothing.
        val wordLists = SensitiveWordService().getWordLists()
        if (wordLists != null && wordLists.size > 0 && SensitiveWordService().findSensitiveWord(content, SensitiveWordService().getWordLists()) != null) {
            ErrorToast.showErrorCode(activity, 1041)
            return
        }
        getApi().h(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe(
                { result ->
                    val resultJson = result as JSONObject
                    // On success the count goes up by one and is reformatted. A local comment is
                    // then built from the returned id and the current user's bct.a() values and
                    // put at the top of the cached list. The scroller is redrawn only for
                    // top-level comments, not replies.
                    contentList[curPosition].comment_count = contentList[curPosition].comment_count + 1
                    contentList[curPosition].comment_count_str = FormatUtils.formatCount(contentList[curPosition].comment_count)
                    mAdapter.notifyItemChanged(curPosition, "comment")
                    if (resultJson.containsKey("data")) {
                        val data = resultJson.getJSONObject("data")
                        if (data.containsKey("")) {
                            val commentId = data.get("") as Int
                            val comment = VideoCommentModels.b_2()
                            comment.id = commentId
                            comment.content = content
                            comment.time_str = "刚刚"
                            comment.create_time = System.currentTimeMillis() / 1000L
                            val user = VideoCommentModels.c_2()
                            user.head_img_url = bct.a().s()
                            user.id = bct.a().i().toInt()
                            user.nickname = bct.a().l()
                            comment.user = user
                            if (contentBean != null) {
                                val replyUser = VideoCommentModels.a_2()
                                replyUser.head_img_url = contentBean.user.head_img_url
                                replyUser.id = contentBean.user.id
                                replyUser.nickname = contentBean.user.nickname
                                replyUser.memo_name = contentBean.user.memo_name
                                comment.be_reply_user = replyUser
                            }
                            contentList[curPosition].list.add(0, comment)
                            if (contentBean == null) {
                                scrollCommentList(curPosition, contentList[curPosition].list)
                            }
                            val author = contentList[curPosition].author
                            if (author != null) {
                                val id = author.id
                                // No comment credit is reported when the author is the same id
                                // that is sent as user_id.
                                if (id != null && id != bct.a().i()) {
                                    reportCredit("comment_content", commentId)
                                }
                            }
                        }
                    }
                },
                { },
                { },
                { }
            )
    }

    fun showShare(
        title: String,
        content: String,
        shareUrl: String,
        url: String,
        coverImg: String,
        videoId: String,
        position: Int,
        duration: Int,
        width: Int,
        height: Int
    ) {
        // Only acts while the fragment is resumed and visible. A delayed call that fires after the
        // user has left the screen does nothing.
        if (isResumed && isVisible) {
            val extraItemsParams = JSONObject()
            extraItemsParams["type"] = 9
            val shareView = MPShareView.newInstance(
                title,
                content,
                shareUrl,
                coverImg,
                "link",
                extraItemsParams
            )

            // Extra actions besides the share targets: copy link, report, message and download.
            val extraItems = ArrayList<ShareItem>()
            extraItems.add(ShareItem(R.drawable.logo_copy_selector, ""))
            extraItems.add(ShareItem(R.drawable.logo_report_selector, ""))
            extraItems.add(ShareItem(R.drawable.logo_shotmessage_selector, ""))
            extraItems.add(ShareItem(R.drawable.logo_download_selector, ""))

            shareView.notifyListChanged(null, extraItems, object : ShareResultListener {
                // A successful share is reported to the server through shortVideoShare and the
                // share ad popup is shown.
                override fun a(shareData: MPShareData?) {
                    ErrorToast.showToast(mContext, "")
                    shortVideoShare(videoId.toInt(), shareData)
                    AdvertisingDialog.showAd("app_video_share_popup", childFragmentManager)
                }

                override fun a() {
                }

                override fun a(p0: Int) {
                }
            })
            shareView.setOnClickListener(object : ShareActionListener {
                // Set only for the social share targets. onDismiss reports the share credit only
                // when one of them was chosen, so copy, report and download earn none.
                private var shared = false

                override fun onItemClick(item: ShareItem, shareData: MPShareData): Boolean {
                    when (item.logo) {
                        R.drawable.logo_wechatmoments_selector -> {
                            shared = true
                            GrowthEventTracker.a().a("video", "video_share", "wechat_circles")
                        }

                        R.drawable.logo_wechat_selector -> {
                            shared = true
                            GrowthEventTracker.a().a("video", "video_share", "wechat_friends")
                        }

                        R.drawable.logo_sinaweibo_selector -> {
                            shared = true
                            GrowthEventTracker.a().a("video", "video_share", "weibo")
                        }

                        R.drawable.logo_qq_selector -> {
                            shared = true
                            GrowthEventTracker.a().a("video", "video_share", "qq")
                        }

                        R.drawable.logo_qzone_selector -> {
                            shared = true
                            GrowthEventTracker.a().a("video", "video_share", "qq_zone")
                        }

                        R.drawable.logo_copy_selector -> {
                            GrowthEventTracker.a().a("video", "video_share", "link")
                        }

                        // Report opens the report page in the in-app browser, closes the sheet and
                        // logs the click. It is the only item that returns true.
                        R.drawable.logo_report_selector -> {
                            ARouter.getInstance().build("/browser/inner").withString(
                                "url", "https://${ConfigStore.a().S()}/resources/components/report.php?videoid=${videoId}&from=appview"
                            ).withBoolean("show_contorl", false).navigation(mContext)
                            shareView.dismissAllowingStateLoss()
                            GrowthEventTracker.a().a("report", "video_report_click")
                            val params = JSONObject()
                            params[""] = videoId
                            GrowthEventTracker.a().a("video", "video_hold", params.toJSONString())
                            return true
                        }

                        // Download closes the sheet and opens VideoDownloadDialog with the play
                        // url.
                        R.drawable.logo_download_selector -> {
                            shareView.dismissAllowingStateLoss()
                            val videoDialog = VideoDownloadDialog().setVideoUrl(url)
                            videoDialog.show(fragmentManager!!, "VideoDownloadDialog")
                        }
                    }
                    return false
                }

                override fun onItemHold(item: ShareItem, shareData: MPShareData) {
                    val params = JSONObject()
                    params[""] = videoId
                    GrowthEventTracker.a().a("video", "video_hold", params.toJSONString())
                }

                override fun onCancel() {
                    AdvertisingDialog.showAd("app_video_share_cancel_popup", childFragmentManager)
                }

                override fun onDismiss() {
                    if (shared) {
                        reportCredit("share_content", maskId)
                    }
                }
            })
            val activity = activity
            activity?.apply {
                val mFragmentManage = this.supportFragmentManager
                shareView.show(mFragmentManage, "video")
            }

        }
    }

    /**
     * share_to and first_share_to both come from ShareManager, or are "other" when shareData is
     * null. The result is not used.
     */
    private fun shortVideoShare(
        videoId: Int,
        shareData: MPShareData?
    ) {
        val resultJsonParams = JSONObject()
        resultJsonParams["video_id"] = videoId
        val shareTo = if (shareData == null) "other" else ShareManager.getInstance().getShareTo(shareData)

        resultJsonParams["share_to"] = shareTo
        resultJsonParams["first_share_to"] = shareTo
        resultJsonParams["first_share_uid"] = bct.a().i()
        resultJsonParams["share_user_mpuuid"] = GrowthEventTracker.a().c().g()
        MPApplication.getInstance().appComponent().api().a(
            ShortVideoService::class.java
        ).i(resultJsonParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe(
                { },
                { },
                { },
                { })
    }

    /**
     * Opens the comment sheet. The count comes from pos and the comment list from curPosition; the
     * two match for every caller here. When the count changes, the row is updated and the new item
     * state is published on the hub key for this source.
     */
    fun showCommentDialog(pos: Int, videoId: Int) {
        val fragment = VideoCommentFragment().withParams(
            authorId,
            videoId,
            contentList[pos].comment_count,
            contentList[pos].creation_method,
            sourceKeyMap
        )
        fragment.setApiParams(sourceKeyMap)
        fragment.setCommentListener(object : VideoCommentFragment.CommentListener {
            override fun onCommentListChanged(list: List<VideoCommentModels.b_2>) {
                scrollCommentList(curPosition, list)
            }

            override fun onCommentCountChanged(count: Int) {
                if (contentList.size > pos) {
                    contentList[pos].comment_count = count
                    contentList[pos].comment_count_str = FormatUtils.formatCount(count)
                    mAdapter.notifyItemChanged(pos, "comment")
                    val args = arguments
                    if (args != null) {
                        AppPropertyChangeHub.a.a(
                            "mpvideo:coreplay:videoinfo:update:" + (if (args.containsKey("from")) {
                                args.get("from") as String
                            } else {
                                AppConfig.FROM_DISCOVERY
                            }),
                            JSONObject.parseObject(JSONObject.toJSONString(contentList[pos]))
                        )
                    }
                }
            }
        })
        fragment.setCommentList(contentList[curPosition].list)
        fragment.show(fragmentManager!!, "VideoCommentFragment")
    }

    /**
     * Discovery loads more once the position is within the last four items: with 10 items,
     * position 6 triggers it because 6 >= 6. Other-column loads only at the last item. Favorites
     * requests on every call. Any other source never loads more.
     */
    fun loadMoreData(positon: Int) {
        if (from == AppConfig.FROM_DISCOVERY) {
            if (positon >= contentList.size - 4) {
                corePlayerModel.onLoadData(AppConfig.FROM_DISCOVERY, 1, "", this)
            }
        } else if (from == AppConfig.FROM_OTHER_COLUMN) {
            if (positon == contentList.size - 1) {
                corePlayerModel.onLoadData(AppConfig.FROM_OTHER_COLUMN, 1, currentVideoAuthorId, this)
            }
        } else if (from == AppConfig.FROM_FAVORITE_VIDEO) {
            corePlayerModel.onLoadData(AppConfig.FROM_FAVORITE_VIDEO, 1, "", this)
        }

    }

    fun refreshData() {
        corePlayerModel.onLoadData(AppConfig.FROM_DISCOVERY, 0, "", this)
    }

    private fun setViewListener() {
        mLayoutManager?.setOnViewPagerListener(object : OnViewPagerListener {

            override fun onPageRelease(isNext: Boolean, position: Int) {
                // Pages whose view is already gone are skipped.
                val itemView = mLayoutManager?.findViewByPosition(position) ?: return
                Log.e(TAG, "" + position + "" + isNext)
                closeTimer()
                if (contentList.size <= position) {
                    return
                }
                var animationView: LottieAnimationView? = null
                val slideToNextPlaySv = itemView.findViewById<View>(R.id.slide_to_next_play_sv)
                if (slideToNextPlaySv is LottieAnimationView) {
                    animationView = slideToNextPlaySv
                }

                animationView?.apply {
                    startOrStopAnimation(this, false)
                }
                // Releasing the player, clearing comments and hiding the play icon leave the page
                // clean for when it comes back.
                val videoView = itemView.findViewById<View>(R.id.sampleCoverVideo) as SampleCoverVideo
                videoView.release()
                videoView.clearComments()
                val viewItem = itemView.findViewById<View>(R.id.video_play_iv)
                val image = viewItem as? ImageView
                image?.apply {
                    image.visibility = View.GONE
                }
                // The same progress report as onPause, but the cap is 3600 s. Progress 50 on a
                // 4000 s video gives 50 × 3600 = 180000, formatted as "1800.00". Id, mask and tags
                // come from the released position.
                try {
                    val progress = videoView.currProCount
                    val duration = contentList[curPosition].duration
                    var seconds = 3600
                    if (duration <= 3600) {
                        seconds = contentList[curPosition].duration
                    }
                    val playTime = progress * seconds
                    val result = DecimalFormat("0.00").format(playTime.toFloat() / 100)
                    val params = JSONObject()
                    params[""] = contentList[position].id
                    params["pid"] = position
                    params[""] = videoView.currPro
                    params["duration"] = result
                    sourceKeyMap?.get("__path__")?.let { from_path ->
                        params["path"] = if (!isShare) "$from_path-slide" else from_path
                    }
                    GrowthEventTracker.a().a("video", "video_pro", params.toJSONString())
                    MPWorksReadReportService.worksReadReport(contentList[position].mask_id, WorksType.Video, playTime.toLong(), videoView.maxCurrPro / 100f, sourceKeyMap)
                    params["tags"] = contentList[position].tags
                    stopPlayTimer()
                    reportPlayCount(params)
                    // After the first release, reported paths get the "-slide" suffix.
                    isShare = false
                    videoView.resetProgress()
                    videoView.onVideoReset()

                } catch (e: Exception) {
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Log.e(TAG, "" + position + "  是否是滑动到底部:" + isBottom)
                // A position above curPosition is logged as an upward slide with an empty label,
                // and anything else as "down".
                if (position > curPosition) {
                    GrowthEventTracker.a().a("video", "video_item_slip", "")
                } else {
                    GrowthEventTracker.a().a("video", "video_item_slip", "down")
                }
            }

            override fun onInitComplete() {
            }
        })
        // Back cancels the stay timer and goes through the host activity's onBackClick when it is
        // a CorePlayerActivity.
        videoBackLayout.setOnClickListener {
            closeTimer()
            activity?.apply {
                if (this is CorePlayerActivity) {
                    this.onBackClick()
                }
            }
        }
    }

    /**
     * Sends a privacy change for the item at position. On success, shortVideoUpdate writes the new
     * value into the list, posts CodedBusEvent(1001) and publishes the item on the hub key for
     * this source.
     */
    private fun updatePrivacy(position: Int, videoId: Int, orgPrivacy: Int, privacy: Int) {
        val info = contentList[position]
        shortVideoUpdate(
            ContainerService.isStick(maskId, WorksType.Video, 1),
            ContainerService.isStick(maskId, WorksType.Video, info.container_id),
            maskId,
            info.container_id,
            position,
            videoId,
            privacy
        )
    }

    private fun shortVideoUpdate(
        isStickAll: Boolean,
        isStickCurr: Boolean,
        videoMaskId: String,
        contaienrId: Int,
        position: Int,
        videoId: Int,
        privacy: Int
    ) {
        val params = JSONObject()
        params[""] = videoId
        params["privacy"] = privacy
        getApi().l(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe(
                {
                    contentList[position].privacy = privacy
                    EventBus.getDefault().post(CodedBusEvent(1001))
                    val args = arguments
                    if (args != null) {
                        AppPropertyChangeHub.a.a(
                            "mpvideo:coreplay:videoinfo:update:" + (if (args.containsKey("from")) {
                                args.get("from") as String
                            } else {
                                AppConfig.FROM_DISCOVERY
                            }),
                            JSONObject.parseObject(JSONObject.toJSONString(contentList[position]))
                        )
                    }
                },
                { },
                { }
            )
    }

    /**
     * Deletes the work named by the current maskId. On success, the deletion is announced, the
     * item is removed, and the screen closes if the list is now empty. Otherwise the neighbouring
     * page is chosen as in removeBanedVideo: with 3 items and position 2, the new position is 1.
     * That page's data is then loaded and its player set up after 100 ms.
     */
    private fun shortVideoDelete(position: Int, videoId: Int) {
        val params = JSONObject()
        params["mask_id"] = maskId
        params["works_type"] = WorksType.Video.value()
        MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java).u(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe(
                {
                    val info = contentList[position]
                    AppPropertyChangeHub.a.a(
                        "mpvideo:coreplay:videoinfo:delete:myvideo",
                        JSONObject.parseObject(JSONObject.toJSONString(info))
                    )
                    val size = contentList.size
                    contentList.removeAt(position)
                    mAdapter.notifyDataSetChanged()
                    if (contentList.isEmpty()) {
                        activity?.onBackPressed()
                    } else {
                        if (size - 1 == position) {
                            mRecyclerView.scrollToPosition(position - 1)
                            curPosition = position - 1
                        } else {
                            mRecyclerView.scrollToPosition(position)
                            curPosition = position
                        }
                        loadMoreData(curPosition)
                        contentList[curPosition].author?.let {
                            authorId = it.id
                            curVideoId = contentList[curPosition].id
                            maskId = contentList[curPosition].mask_id
                        }
                        loadVideoInfo(curPosition, curVideoId)
                        loadVideo(curPosition, curVideoId, false, true)
                        Handler().postDelayed({
                            val currentHolder = mLayoutManager!!.getChildAt(curPosition - mLayoutManager!!.findFirstVisibleItemPosition())
                            currentHolder?.let {
                                setupVideoPlayer(currentHolder, true)
                            }
                        }, 100)
                    }
                },
                { },
                { }
            )
    }

    private fun addPraise(position: Int, videoId: Int) {
        val params = JSONObject()
        params["video_id"] = videoId
        val extraParams = sourceKeyMap
        extraParams?.keys?.forEach { k ->
            params[k] = extraParams[k]
        }
        // On success, VideoPraisedMessage is posted and the item is published. No credit is
        // reported when the author id equals the value sent as user_id. Otherwise the credit type
        // is 2 for creation_method 3 and 3 for anything else, the same rule as in reportCredit. On
        // failure, is_praised goes back to 0.
        getApi().d(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe(
                {
                    EventBus.getDefault().post(VideoPraisedMessage())
                    val info = contentList[position]
                    val args = arguments
                    if (args != null) {
                        AppPropertyChangeHub.a.a(
                            "mpvideo:coreplay:videoinfo:update:" + (if (args.containsKey("from")) {
                                args.get("from") as String
                            } else {
                                AppConfig.FROM_DISCOVERY
                            }),
                            JSONObject.parseObject(JSONObject.toJSONString(contentList[position]))
                        )
                    }
                    val author = info.author
                    if (author != null) {
                        val id = author.id
                        if (!TextUtils.isEmpty(id) && TextUtils.equals(id, bct.a().i())) {
                            return@subscribe
                        }
                    }
                    CreditTaskManager.getInstance().reportTaskWithCredit(
                        if (contentList[position].creation_method == 3) 2 else 3,
                        maskId,
                        "praise_content",
                        CreditDialog.PARISE_VIDEO,
                        compositeDisposable,
                        null
                    )
                },
                {
                    contentList[position].is_praised = 0
                    contentList[position].comment_count = contentList[position].comment_count - 1
                    contentList[position].comment_count_str = FormatUtils.formatCount(contentList[position].comment_count)
                },
                { }
            )
    }

    /**
     * Maps the task name to a CreditDialog type, with 0 for unknown names. Example: "read_content"
     * on an item with creation_method 3 reports type 2 with READ_VIDEO. Errors such as an empty
     * list are only printed.
     */
    private fun reportCredit(taskName: String, id: Any) {
        try {
            val creationMethod = contentList[curPosition].creation_method
            var type = 3
            if (creationMethod == 3) {
                type = 2
            }
            val taskType = when (taskName) {
                "share_content" -> CreditDialog.SHARE_VIDEO
                "create_content" -> CreditDialog.CREATE_VIDEO_CONTENT
                "praise_content" -> CreditDialog.PARISE_VIDEO
                "comment_content" -> CreditDialog.COMMENT_VIDEO
                "read_content" -> CreditDialog.READ_VIDEO
                else -> 0
            }
            CreditTaskManager.getInstance().reportTaskWithCredit(type, id, taskName, taskType, compositeDisposable, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deletePraise(position: Int, videoId: Int) {
        val params = JSONObject()
        params["video_id"] = videoId
        val extraParams = sourceKeyMap
        extraParams?.keys?.forEach { k ->
            params[k] = extraParams[k]
        }
        // On success, the item is published and VideoUnpraisedMessage is posted. On failure,
        // is_praised goes back to 1.
        getApi().e(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe(
                {
                    val args = arguments
                    if (args != null) {
                        AppPropertyChangeHub.a.a(
                            "mpvideo:coreplay:videoinfo:update:" + (if (args.containsKey("from")) {
                                args.get("from") as String
                            } else {
                                AppConfig.FROM_DISCOVERY
                            }),
                            JSONObject.parseObject(JSONObject.toJSONString(contentList[position]))
                        )
                    }
                    EventBus.getDefault().post(VideoUnpraisedMessage())
                },
                {
                    contentList[position].is_praised = 1
                },
                { }
            )
    }

    /**
     * On success, is_followed 1 is published for curVideoId on the followtorcmd key for this
     * source. Failures are ignored.
     */
    private fun followAdd(position: Int, followUserId: String) {
        FollowService.follow(true, followUserId, sourceKeyMap, true, null, object : FollowListener {
            override fun success(jsonObject: JSONObject) {
                val params = JSONObject()
                params["is_followed"] = 1
                params["video_id"] = curVideoId
                val args = arguments
                if (args != null) {
                    AppPropertyChangeHub.a.a(
                        "mpvideo:coreplay:videoinfo:update:followtorcmd:" + (if (args.containsKey("from")) {
                            args.get("from") as String
                        } else {
                            AppConfig.FROM_DISCOVERY
                        }), params
                    )
                }
            }

            override fun failed(errorCode: Int) {
            }
        })
    }

}
