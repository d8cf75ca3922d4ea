/*
 * Runs the detail screen of a collection. It binds the header, the follow buttons, the notice bar,
 * the active-user avatars and a tabbed pager of list pages to a CollectionViewModel. Data arrives
 * through onComponentUpdate, which reacts to named events from the view model (load, reload,
 * follow result, countdown) and rewrites the views. Call order matters: onComponentRender binds
 * and sizes the views first, and resizeBackContent stores backContentHeight, which updateActionBar
 * later reads to decide when the collapsing bar swaps titles and buttons. Each load or reload
 * rebuilds the pages, but the pager listeners are attached only once.
 */
package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.AnalyticsTracker
import com.eltator.ivwen.home.HomeTalkDetailFragment
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mpcommon.bean.eventbus.CollectionFocusOnRedNotice
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMedia
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.MPPagerAdapter
import com.eltator.mpui.avatar.hollowed.HollowAvatarView
import com.eltator.mpui.expandview.CustomExpandableTextView
import com.eltator.mpui.indicator.MPCommonNavigator
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bbe
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.greenrobot.eventbus.EventBus

/**
 * Screen controller for one collection. It is also the click listener for the back icon and the
 * share button, which onClick tells apart by view id.
 */
class CollectionDetailView(activity: FragmentActivity) : AbstractView<CollectionViewModel>(activity), View.OnClickListener {

    /**
     * Owned page list. initFragments clears and refills it on every load or reload, and the pager
     * adapter is handed this same list.
     */
    private val fragments: ArrayList<Fragment> = arrayListOf()
    private lateinit var magicIndicator: MagicIndicator // 顶部分类选择器
    private lateinit var viewPager: ViewPager
    private lateinit var toolbar: View
    private lateinit var statusBarView: View
    private lateinit var topStatusBarView: View
    private lateinit var backContentLayout: ConstraintLayout
    private lateinit var holderContainer: ConstraintLayout
    private lateinit var coverView: MPDraweeView
    private lateinit var bigNameView: TextView
    private lateinit var nameView: TextView
    private lateinit var descriptionView: CustomExpandableTextView
    private lateinit var worksCountView: TextView
    private lateinit var participantCountView: TextView
    private lateinit var participantDescView: View
    private lateinit var backIcon: ImageView
    private lateinit var hostButton: View
    private lateinit var managerNewDot: View
    private lateinit var shareButton: View
    private lateinit var appBar: AppBarLayout
    private lateinit var tabsContainer: View
    private lateinit var countdownContainer: View
    private lateinit var countdownText: TextView
    private lateinit var followTopView: TextView
    private lateinit var progressTop: View
    private lateinit var followCenterView: TextView
    private lateinit var progressCenter: View
    private lateinit var activeUsersContainer: View
    private lateinit var hollowAvatarsView: HollowAvatarView
    private lateinit var centerTitleView: TextView
    private lateinit var activityTitleView: TextView
    private lateinit var activityContainer: View
    private lateinit var noticeView: View
    private lateinit var noticeButton: View
    private lateinit var noticePlaceholder: View
    private lateinit var noticeTitleView: TextView
    private lateinit var holderView: View
    private lateinit var commonNavigator: MPCommonNavigator
    /**
     * Pixel height of the header block. resizeBackContent writes it, and updateActionBar reads it
     * on every app bar offset change, so it is 0 until the first resize.
     */
    private var backContentHeight = 0
    /**
     * Set on the first initFragments call so that later rebuilds do not bind the indicator or add
     * a page-change listener a second time.
     */
    private var pagerListenersBound = false
    /**
     * 44dp in pixels, computed once from the application context. updateActionBar uses it to place
     * the notice bar.
     */
    private val dip44 = DensityUtils.dpToPx(44f, MPApplication.current.applicationContext)

    /**
     * Only errors reach the user: onError shows the throwable's message as a toast, and the start,
     * success and cancel callbacks do nothing.
     */
    private val shareListener = object : ShareResultListener {
        override fun onShareStart(media: ShareMedia?) {

        }

        override fun onShareSuccess(media: ShareMedia?) {

        }

        override fun onCancel(media: ShareMedia?) {

        }

        override fun onError(media: ShareMedia?, throwable: Throwable?) {
            ErrorToast.showToastMessage(throwable?.message)
        }
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
    }

    /**
     * Dispatches on the event name sent by the view model. The sender is the payload: a throwable
     * for load failure, or a Long of remaining seconds for the countdown tick. Events whose names
     * are not listed are ignored after the base class handles them.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "collection:load:success" -> {
                nameView.text = viewModel.collectionName
                worksCountView.text = viewModel.worksCountStr
                participantCountView.text = viewModel.participantCountStr
                coverView.setImageUrl(viewModel.coverUrl)
                bigNameView.text = viewModel.collectionName
                // lineCount is only valid once the text has been laid out. The post waits for
                // that, fixes the view to its real line count, and then resizes the header from
                // the measured height.
                bigNameView.post {
                    bigNameView.setLines(bigNameView.lineCount)
                    resizeBackContent(false)
                }
                // 保存到浏览记录中
                bbe().apply {
                    this.collection_id = viewModel.collectionId
                    this.collection_name = viewModel.collectionName
                    this.image_url = viewModel.coverUrl
                    this.create_time = System.currentTimeMillis() / 1000
                }.run {
                    // runBlocking keeps the current thread waiting until SaveCollectionCoroutine
                    // finishes with this record, so the browse entry is written before the rest of
                    // the header is bound.
                    runBlocking(block = SaveCollectionCoroutine(this))
                }
                // Sets the toolbar and tab heights again, because the vote state is only known
                // after the load. This runs before resizeBackContent below, which depends on those
                // heights.
                updateComponentsForVoteState(viewModel.voteState)
                EventBus.getDefault().post(CollectionFocusOnRedNotice(viewModel.collectionId))
                activityContainer.visibility = View.GONE // 隐藏活动入口
                // The placeholder and the notice bar are shown or hidden together. updateActionBar
                // moves the bar only while hasNotice is true.
                noticePlaceholder.visibility = if (viewModel.hasNotice) View.VISIBLE else View.GONE
                noticeView.visibility = if (viewModel.hasNotice) View.VISIBLE else View.GONE
                if (viewModel.hasNotice) {
                    // The notice title and its click target both come from the "ext" object. If
                    // "ext" is missing, the bar stays visible with whatever title it already had.
                    viewModel.detailJson?.getJSONObject("ext")?.let { notice ->
                        noticeTitleView.text = notice.getString("affiche_title")
                        noticeButton.setOnClickListener(ClickUtils.disableReclick(NoticeClickListener(notice))) // 点击公告
                    }
                }
                // Following only when "is_follow" is exactly 1. A missing detailJson falls back to
                // 0, so both buttons show the unfollowed state.
                val isFollowing = (viewModel.detailJson?.let { SafeJsonGetters.b(it, "is_follow", true, 0) } ?: 0) == 1
                val btnTitle = if (isFollowing) "已关注" else "关注"
                followTopView.isSelected = isFollowing
                followTopView.text = btnTitle
                followCenterView.isSelected = isFollowing
                followCenterView.text = btnTitle
                // A positive "level" in hostInfo shows the host-center button. Its click opens the
                // route stored in detailJson under "collection_center" and hides the new-item dot.
                if ((viewModel.hostInfo?.let { SafeJsonGetters.c(it, "level", true) } ?: 0) > 0) {
                    hostButton.visibility = View.VISIBLE
                    hostButton.setOnClickListener {
                        RouterWrapper.buildPostcard(viewModel.detailJson?.getString("collection_center")!!)?.navigation(activity)
                        AnalyticsTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "话题中心"))
                        managerNewDot.visibility = View.GONE
                    }
                    // The dot is shown only when hostInfo reports a positive "has_new_todo". It is
                    // hidden for users who do not get the host button.
                    managerNewDot.visibility = if ((viewModel.hostInfo?.let { SafeJsonGetters.c(it, "has_new_todo", true) } ?: 0) > 0) View.VISIBLE else View.GONE
                } else {
                    hostButton.visibility = View.GONE
                    managerNewDot.visibility = View.GONE
                }
                descriptionView.text = viewModel.description
                // Both expand and collapse wait 100 ms before resizing, so the header reads the
                // text view's new height rather than the old one.
                descriptionView.setExpandListener(object : CustomExpandableTextView.ExpandListener {
                    override fun onExpand(view: CustomExpandableTextView?) {
                        view?.postDelayed({ resizeBackContent(false) }, 100)
                    }

                    override fun onCollapse(view: CustomExpandableTextView?) {
                        view?.postDelayed({ resizeBackContent(false) }, 100)
                    }
                })
                val activeUsers = viewModel.detailJson?.getJSONArray("active_users")
                // Non-empty active_users shows the avatar strip. The click handler builds the
                // member-page payload from the current detailJson at click time, not at bind time.
                if (!activeUsers.isNullOrEmpty()) {
                    activeUsersContainer.visibility = View.VISIBLE
                    activeUsersContainer.setOnClickListener {
                        var userIsExpose = 0
                        // user_is_expose becomes 1 when any active user's "id" equals bct.a().i().
                        // Entries that are null or not JSON objects are skipped.
                        activeUsers.forEach { if (it != null && it is JSONObject) { if (TextUtils.equals(SafeJsonGetters.a(it, "id", true), bct.a().i())) { userIsExpose = 1 } } }
                        GrowthEventTracker.a().a("talk", "talk_joining_click", viewModel.trackParams.apply { put("talk_id", viewModel.collectionId); put("talk_title", viewModel.collectionName); put("user_is_expose", userIsExpose) }.toJSONString())
                        val members = viewModel.detailJson?.getJSONArray("managers")
                        // Among the managers, the first one with level 2 is passed as "host" and
                        // every other one goes into "managers". The cast to JSONObject assumes
                        // every entry is an object.
                        val host = members?.map { it as JSONObject }?.firstOrNull { it.getIntValue("level") == 2 }
                        val other = members?.map { it as JSONObject }?.filter { it.getIntValue("level") != 2 }
                        // This payload also carries "commentators". The branch with no active
                        // users below omits it.
                        val extra = SafeJsonGetters.a("host" to host, "managers" to other, "mine_score" to (viewModel.detailJson?.getJSONObject("visitor_info")?.getIntValue("active_score") ?: 0), "commentators" to viewModel.detailJson?.getJSONArray("commentators"))
                        ARouter.getInstance().build("/collection/members").withString("extra", extra.toJSONString()).withInt("collection_id", viewModel.collectionId).navigation()
                    }
                    // At most the first three avatar URLs are shown. With exactly one active user,
                    // the participant count and its label are hidden, leaving just the single
                    // avatar.
                    if (activeUsers.size == 1) {
                        activity.lifecycleScope.launch {
                            val head1 = (activeUsers.firstOrNull() as? JSONObject)?.getString("head_img_url")
                            hollowAvatarsView.setImages(listOf(head1))
                        }
                        participantCountView.visibility = View.GONE
                        participantDescView.visibility = View.GONE
                    } else if (activeUsers.size == 2) {
                        activity.lifecycleScope.launch {
                            val head1 = (activeUsers.firstOrNull() as? JSONObject)?.getString("head_img_url")
                            val head2 = (activeUsers.getOrNull(1) as? JSONObject)?.getString("head_img_url")
                            hollowAvatarsView.setImages(listOf(head1, head2))
                        }
                    } else if (activeUsers.size >= 3) {
                        activity.lifecycleScope.launch {
                            val head1 = (activeUsers.firstOrNull() as? JSONObject)?.getString("head_img_url")
                            val head2 = (activeUsers.getOrNull(1) as? JSONObject)?.getString("head_img_url")
                            val head3 = (activeUsers.getOrNull(2) as? JSONObject)?.getString("head_img_url")
                            hollowAvatarsView.setImages(listOf(head1, head2, head3))
                        }
                    }
                } else {
                    // 没有活跃用户，也要限制一下标题下的显示
                    if (viewModel.participantCountStr == "0") {
                        activeUsersContainer.visibility = View.GONE
                        activeUsersContainer.setOnClickListener(null)
                    } else {
                        hollowAvatarsView.setImages(emptyList())
                        activeUsersContainer.setOnClickListener {
                            GrowthEventTracker.a().a("talk", "talk_joining_click", viewModel.trackParams.apply { put("talk_id", viewModel.collectionId); put("talk_title", viewModel.collectionName); put("user_is_expose", 0) }.toJSONString())
                            val members = viewModel.detailJson?.getJSONArray("managers")
                            val host = members?.map { it as JSONObject }?.firstOrNull { it.getIntValue("level") == 2 }
                            val other = members?.map { it as JSONObject }?.filter { it.getIntValue("level") != 2 }
                            val extra = SafeJsonGetters.a("host" to host, "managers" to other, "mine_score" to (viewModel.detailJson?.getJSONObject("visitor_info")?.getIntValue("active_score") ?: 0))
                            ARouter.getInstance().build("/collection/members").withString("extra", extra.toJSONString()).withInt("collection_id", viewModel.collectionId).navigation()
                        }
                    }
                }
                // Runs at once with the current layout height. The posted calls above resize again
                // once the title and description have been measured.
                resizeBackContent(false)
                initFragments()
            }
            "collection:load:failed" -> {
                (sender as? MPApiThrowable)?.let {
                    ErrorToast.showToastMessage(it.message)
                    return@onComponentUpdate
                }
                activity.runOnUiThread { activity.finish() }
            }
            "collection:announcement:name:change" -> activity.runOnUiThread {
                viewModel.detailJson?.getJSONObject("ext")?.let { notice ->
                    noticeTitleView.text = notice.getString("affiche_title")
                    viewModel.setNoticeShown(!notice.getString("affiche_title").isNullOrBlank())
                    noticePlaceholder.visibility = if (viewModel.hasNotice) View.VISIBLE else View.GONE
                    noticeView.visibility = if (viewModel.hasNotice) View.VISIBLE else View.GONE
                }
            }
            "collection:reload:success" -> initFragments()
            "collection:toggle_follow:success" -> {
                // A selected top button means the last action was an unfollow, whose UI
                // toggleFollow already applied, so nothing is left to do.
                if (followTopView.isSelected) {
                    return
                } else {
                    // Without a visible spinner there is no pending follow request to finish, so
                    // the event is dropped.
                    if (progressCenter.visibility != View.VISIBLE && progressTop.visibility != View.VISIBLE) {
                        return
                    }
                    followTopView.isSelected = true
                    followCenterView.isSelected = true
                    progressTop.visibility = View.GONE
                    progressCenter.visibility = View.GONE
                    followTopView.text = "已关注"
                    followCenterView.text = "已关注"
                }
            }
            "collection:toggle_follow:failed" -> {
                // Both buttons end up in the unfollowed state either way. The else branch also
                // hides the spinners shown by a pending follow.
                if (followTopView.isSelected) {
                    followTopView.isSelected = false
                    followTopView.text = "关注"
                    followCenterView.isSelected = false
                    followCenterView.text = "关注"
                } else {
                    progressTop.visibility = View.GONE
                    progressCenter.visibility = View.GONE
                    followTopView.text = "关注"
                    followCenterView.text = "关注"
                }
            }
            "collection:update:center:entrance" -> {
                // Only changes visibility. The click listener is attached during load success, and
                // only when hostInfo level is positive.
                hostButton.visibility = View.VISIBLE
            }
            "vote:countdown:tick" -> {
                (sender as? Long)?.let { left ->
                    val hours = left / (60 * 60)
                    val minutes = (left - hours * 60 * 60) / 60
                    val seconds = left - hours * 60 * 60 - minutes * 60
                    countdownText.text = String.format("距离投票开始还有：%02d时 %02d分 %02d秒", hours, minutes, seconds)
                }
            }
            "vote:countdown:end" -> {
                viewModel.onCountdownEnd()
            }
        }
    }

    /**
     * 调整视图尺寸
     */
    private fun resizeBackContent(isInit: Boolean) {
        // Before the first layout pass the height is still 0, so the init path measures with
        // unspecified specs. Later calls read the height already laid out.
        backContentHeight = if (isInit) { backContentLayout.measure(0, 0);  backContentLayout.measuredHeight } else backContentLayout.height
        // 36dp is the countdown row, the same value by which updateComponentsForVoteState grows
        // the tab container from 52dp to 88dp.
        val countdownH = if (viewModel.voteState == CollectionVoteState.Coming) 36f else 0f
        val tabH = 52f
        DensityUtils.dpToPx(tabH + countdownH, activity)
        // The holder spacer matches the header height, so content below the header starts where
        // the header ends.
        holderView.layoutParams.height = backContentHeight
        // The cover extends ViewMetrics.a(20) past the back content. Reassigning layoutParams requests a
        // new layout.
        coverView.layoutParams = coverView.layoutParams.apply { this.height = backContentHeight + ViewMetrics.a(20) }
        coverView.setImageUrl(viewModel.coverUrl)
        // App bar height is the header plus the tab strip, including the countdown row when voting
        // is coming. For example, a 600 px header with the Coming state at density 3 gives 600 +
        // 88×3 = 864 px.
        appBar.layoutParams.height = backContentHeight + DensityUtils.dpToPx(tabH + countdownH, activity) // 加上Tabs高度
        // 调整外层的CoordinateLayout
        viewPager.layoutParams = (viewPager.layoutParams as CoordinatorLayout.LayoutParams).also {
            it.behavior = AppBarLayout.ScrollingViewBehavior()
        }
    }

    /**
     * Binds every view from the already inflated container and returns that container. Later
     * handlers use these lateinit fields, so this must run before any event from the view model.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        magicIndicator = container.findViewById(R.id.v_tabs)
        viewPager = container.findViewById(R.id.v_viewpager)
        toolbar = container.findViewById(R.id.v_toolbar)
        statusBarView = container.findViewById(R.id.statusBarView)
        topStatusBarView = container.findViewById(R.id.top_statusBarView)
        backContentLayout = container.findViewById(R.id.v_back_content)
        holderView = container.findViewById(R.id.v_holder)
        holderContainer = container.findViewById(R.id.v_holder_container)
        coverView = container.findViewById(R.id.v_cover)
        bigNameView = container.findViewById(R.id.v_big_name)
        nameView = container.findViewById(R.id.v_name)
        descriptionView = container.findViewById(R.id.v_description)
        worksCountView = container.findViewById(R.id.v_works_count)
        participantCountView = container.findViewById(R.id.v_participant_count)
        participantDescView = container.findViewById(R.id.v_participant_des)
        appBar = container.findViewById(R.id.v_appbar)
        tabsContainer = container.findViewById(R.id.v_tabs_container)
        countdownContainer = container.findViewById(R.id.clCountdown)
        countdownText = container.findViewById(R.id.tvCountdown)
        centerTitleView = container.findViewById(R.id.tvCenterTitle)
        backIcon = container.findViewById(R.id.v_back_icon)
        followTopView = container.findViewById(R.id.clFollowTop)
        followCenterView = container.findViewById(R.id.clFollowCenter)
        progressTop = container.findViewById(R.id.progressTop)
        progressCenter = container.findViewById(R.id.progressCenter)
        activeUsersContainer = container.findViewById(R.id.activeUsersContainer)
        hollowAvatarsView = container.findViewById(R.id.vhiv_hollowed_avatars)
        activityContainer = container.findViewById(R.id.activityContainer)
        activityTitleView = container.findViewById(R.id.tvActivityTitle)
        noticeView = container.findViewById(R.id.vNotice)
        noticeButton = container.findViewById(R.id.btnNotice)
        noticePlaceholder = container.findViewById(R.id.noticePlaceholder)
        noticeTitleView = container.findViewById(R.id.tvNoticeTitle)
        // Both follow buttons share one handler, which reads the follow state from the center
        // button.
        followCenterView.setOnClickListener(View.OnClickListener { toggleFollow(activity) })
        followTopView.setOnClickListener(View.OnClickListener { toggleFollow(activity) })
        coverView.hierarchy.d(ColorDrawable(Color.parseColor("#a6000000")))
        // getStatusBarHeight returns 0 below API 23, and in that case both status bar spacers are
        // removed instead of being given zero height.
        if (getStatusBarHeight() == 0) {
            statusBarView.visibility = View.GONE
            topStatusBarView.visibility = View.GONE
        } else {
            statusBarView.layoutParams.height = getStatusBarHeight()
            topStatusBarView.layoutParams.height = getStatusBarHeight()
        }
        // Heights are set for the current vote state before the first resize, so the app bar is
        // sized against the right toolbar and tab heights.
        updateComponentsForVoteState(viewModel.voteState)
        resizeBackContent(true)
        // Every scroll of the app bar passes its offset (0 when expanded, negative as it
        // collapses) to updateActionBar.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            updateActionBar(verticalOffset)
        })
        backIcon.setOnClickListener(this)
        // The host button, the dot and the share button are bound after the resize. Nothing above
        // this line uses them.
        hostButton = container.findViewById(R.id.btnHost)
        managerNewDot = container.findViewById(R.id.viewNewDot)
        shareButton = container.findViewById(R.id.btnShare)
        shareButton.setOnClickListener(this)
        return container
    }

    /**
     * The Coming state adds 36dp to both the toolbar and the tab container to make room for the
     * countdown row. Every other state uses the smaller sizes and hides the row.
     */
    private fun updateComponentsForVoteState(voteState: CollectionVoteState) {
        when (voteState) {
            CollectionVoteState.Coming -> {
                toolbar.layoutParams.height = getStatusBarHeight() + DensityUtils.dpToPx(124f, activity)
                tabsContainer.layoutParams.height = DensityUtils.dpToPx(88f, activity)
                countdownContainer.visibility = View.VISIBLE

            }
            else -> {
                toolbar.layoutParams.height = getStatusBarHeight() + DensityUtils.dpToPx(88f, activity)
                tabsContainer.layoutParams.height = DensityUtils.dpToPx(52f, activity)
                countdownContainer.visibility = View.GONE
            }
        }
    }

    @LoginInterceptor(loginType = 21)
    private fun toggleFollow(activity: Activity) {
        // The center button's selection is the follow state used for the decision. The top button
        // is kept in step with it.
        val followed = followCenterView.isSelected
        // A follow shows a spinner on whichever button is currently on screen and clears its text.
        // An unfollow switches both buttons to unfollowed at once, before the request completes.
        if (!followed) {
            if (followTopView.visibility == View.VISIBLE) {
                followTopView.text = ""
                progressTop.visibility = View.VISIBLE
            } else {
                followCenterView.text = ""
                progressCenter.visibility = View.VISIBLE
            }
        } else {
            followTopView.isSelected = false
            followTopView.text = "关注"
            followCenterView.isSelected = false
            followCenterView.text = "关注"
        }
        AnalyticsTracker.track("UM_Event_TopicFollow", mapOf("UM_Key_ISFollow" to if (followed) "取消关注" else "关注", "UM_Key_TopicID" to viewModel.collectionId))
        // Receives the state from before the click. The result comes back later as the
        // toggle_follow success or failed event.
        viewModel.setFollowed(followed)
    }

    @LoginInterceptor(loginType = 5)
    private fun onContributeArticle(activity: FragmentActivity) {
        RouterWrapper.startActivityForCallBack(activity, "/topic/contribute", Bundle().apply {
            putString("collection_id", viewModel.collectionId.toString())
            putString("collection_name", viewModel.collectionName)
            putString("__path__", SafeJsonGetters.a(viewModel.trackParams, "path", true))
        }, ContributeResultCallback(this))
    }

    @LoginInterceptor(loginType = 5)
    private fun onCreateTalks(activity: FragmentActivity) {
        RouterWrapper.startActivityForCallBack(activity, "/edit/talks", Bundle().apply {
            putInt("collection_id", viewModel.collectionId)
            putString("collection_name", viewModel.collectionName)
            putString("from", "topic_short_content")
            putBoolean("no_jump_follow", true)
            putString("__path__", "topic_detail")
            putBoolean("newanim", true)
        }, CreateTalksResultCallback(this))
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = DensityUtils.getStatusBarHeight(activity)
        }
        return result
    }

    private fun updateActionBar(verticalOffset: Int) {
        // Offset at which the header has scrolled up behind the 44dp bar and the status bar. For
        // example, with a 600 px header, 132 px bar and 72 px status bar it is 396, so offsets
        // below −396 show the compact title and the top follow button.
        val criticalOffset = backContentHeight - DensityUtils.dpToPx(44F, activity) - if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DensityUtils.getStatusBarHeight(activity)
        } else 0
        if (verticalOffset < -criticalOffset) {
            nameView.visibility = View.VISIBLE
            centerTitleView.visibility = View.GONE
            followTopView.visibility = View.VISIBLE
            followCenterView.visibility = View.INVISIBLE
        } else {
            nameView.visibility = View.GONE
            centerTitleView.visibility = View.VISIBLE
            followTopView.visibility = View.GONE
            followCenterView.visibility = View.VISIBLE
        }
        if (viewModel.hasNotice) {
            // The notice starts tracking one bar height earlier. In the example above, critical is
            // 396−132 = 264. At offset −300 its top is 600−132−264+300 = 504, and above −264 it
            // stays at 468, so the position has no jump at the boundary.
            val critical = criticalOffset - dip44
            if (verticalOffset < -critical) {
                noticeView.top = backContentHeight -  dip44 - critical - verticalOffset
                // Height is fixed at 76dp. Top and bottom are set directly, so the next layout
                // pass can reset them until the next offset change.
                noticeView.bottom = noticeView.top + DensityUtils.dpToPx(76f, activity)
            } else {
                noticeView.top = backContentHeight - dip44
                noticeView.bottom = noticeView.top + DensityUtils.dpToPx(76f, activity)
            }
        }
    }

    /**
     * 初始化子界面
     */
    private fun initFragments() {
        // Tab 0 is the latest list and tab 1 the hot list. The vote page (type 3) is added at
        // position 2 only when the vote state is not None. A reload rebuilds the list.
        fragments.clear()
        fragments.add(HomeTalkDetailFragment.newInstance(viewModel.collectionId, 0, viewModel.voteState))
        fragments.add(HomeTalkDetailFragment.newInstance(viewModel.collectionId, 1, viewModel.voteState))
        if (viewModel.voteState != CollectionVoteState.None) {
            fragments.add(HomeTalkDetailFragment.newInstance(viewModel.collectionId, 3, viewModel.voteState))
        }
        // Keeps every page alive. Two pages give a limit of 1 and three pages give 2, so switching
        // tabs does not recreate them.
        viewPager.offscreenPageLimit = fragments.size - 1
        viewPager.adapter = MPPagerAdapter(fragmentManager, fragments)
        // A new navigator is built on each rebuild so its tab count matches the current page list.
        commonNavigator = MPCommonNavigator(activity, fragments.size, 27)
        commonNavigator.setPagerAdapterListener(object : MPCommonNavigator.PagerTitleListener {
            override fun getTitle(index: Int): String = when (index) {
                0 -> "最新"
                1 -> "热门"
                2 -> "投票"
                else -> ""
            }

            // Tapping a tab, even the current one, collapses the app bar with animation and logs a
            // click event with the tab's title.
            override fun onTitleClick(index: Int) {
                if (viewPager.currentItem != index) {
                    viewPager.currentItem = index
                }
                appBar.setExpanded(false, true)
                GrowthEventTracker.a().a("talk_detail_channel", "talk_detail_channel_act", viewModel.trackParams.apply {
                    put("type", "click")
                    put("talk_id", viewModel.collectionId)
                    put("channel", getTitle(index))
                }.toJSONString())
            }
        })
        magicIndicator.navigator = commonNavigator
        if (!pagerListenersBound) {
        pagerListenersBound = true
        ViewPagerHelper.bind(magicIndicator, viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Set when a drag starts and cleared after the next page selection, so only swipes log
            // the slide event. Setting currentItem from code leaves it unset.
            private var isUserSlide = false
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isUserSlide = true
                }
            }

            override fun onPageSelected(position: Int) {
                // 改变ViewModel记录的当前Tab
                this@CollectionDetailView.viewModel.currentTab = position
                if (isUserSlide) {
                    // 由用户滑动产生的页面变化，才进行页面姿势统计
                    val type = when (position) {
                        0 -> "最新"
                        1 -> "热门"
                        2 -> "投票"
                        else -> ""
                    }
                    GrowthEventTracker.a().a("talk_detail_channel", "talk_detail_channel_act", viewModel.trackParams.apply {
                        put("type", "slide")
                        put("talk_id", viewModel.collectionId)
                        put("channel", type)
                    }.toJSONString())
                    isUserSlide = false
                }
            }

        })
        }
        // Restores the saved tab when it still exists. Otherwise page 1 is chosen. For example,
        // saved tab 2 after a reload to vote state None has only two pages, so page 1 is used.
        if (viewModel.currentTab in 0 until fragments.size) {
            viewPager.currentItem = viewModel.currentTab
        } else {
            viewPager.currentItem = 1
        }
    }

    override fun onClick(proxy: View?) {
        when (proxy?.id) {
            R.id.v_back_icon -> {
                activity.onBackPressed()
            }
            R.id.btnShare -> {
                doShare()
            }
        }
    }

    /**
     * Builds the share sheet from detailJson's "share" object. Missing fields become empty
     * strings, and the sheet is shown on the activity's fragment manager.
     */
    fun doShare() {
        GrowthEventTracker.a().a("topic_detail", "share", viewModel.trackParams.apply { put("talk_id", viewModel.collectionId) }.toJSONString())
        val shareObject = viewModel.detailJson?.getJSONObject("share")
        val title = shareObject?.getString("title") ?: ""
        val desc = shareObject?.getString("description") ?: ""
        val shareURL = shareObject?.getString("share_url") ?: ""
        val shareCoverUrl = shareObject?.getString("cover_image") ?: ""
        val trackParams = SafeJsonGetters.a()
        val mpshareView = MPShareViewNew.newInstance(title, desc, shareURL, shareCoverUrl, "link", trackParams)
        var shareList: ArrayList<ShareMenuItem> = arrayListOf()
        // First row: the invite item followed by five share targets. The second row holds
        // copy-link and other.
        shareList.add(ShareMenuItem("topicinvite", "邀请参与", "", R.drawable.logo_topic_invite_selector))
        shareList.add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
        shareList.add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
        shareList.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
        shareList.add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
        shareList.add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
        var shareActionList: ArrayList<ShareMenuItem> = arrayListOf()
        shareActionList.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
        shareActionList.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
        mpshareView.setShareData(shareList, shareActionList, this.shareListener)
        mpshareView.setItemClickListener(object : ShareItemClickListener {
            override fun onItemPreview(meipianShareItem: ShareMenuItem, shareData: MPShareData) {
            }

            // Every tap is logged with its channel. Only "topicinvite" is handled here and returns
            // true. Every other key returns false.
            override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {
                GrowthEventTracker.a().a("topic_detail", "share_channel", viewModel.trackParams.apply { put("talk_id", viewModel.collectionId); put("share_channel", ShareManager.resolve(meipianShareItem.key)) }.toJSONString())
                return when (meipianShareItem.key) {
                    "topicinvite" -> {
                        // The first manager with level 2 supplies hostUserId. It is 0 when there
                        // are no managers or no such entry.
                        val hostUserId = viewModel.detailJson?.getJSONArray("managers")?.map { it as JSONObject }?.firstOrNull { it.getIntValue("level") == 2 }?.getIntValue("user_id") ?: 0
                        RouterWrapper.buildPostcard("meipian://topic/invite_contribute")?.apply {
                            // The invite page receives the raw share JSON and the collection's
                            // counts and name, so it does not need to load the collection again.
                            withString("shareJSON", shareObject?.toJSONString())
                            withInt("collection_id", viewModel.collectionId)
                            withInt("hostUserId", hostUserId)
                            withString("worksCountStr", viewModel.worksCountStr)
                            withString("participantCountStr", viewModel.participantCountStr)
                            withString("collection_name", viewModel.collectionName)
                        }?.navigation()
                        true
                    }
                    else -> {
                        return meipianShareItem.key == "topicinvite"
                    }
                }
            }

            override fun onShow() {
            }

            override fun onDismiss() {
            }
        })
        mpshareView?.show(activity.supportFragmentManager, "collection_detail")
    }


}
