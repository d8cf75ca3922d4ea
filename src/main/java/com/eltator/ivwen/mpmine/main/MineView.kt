/*
 * Builds and runs a user profile page: it inflates the header, tab strip and pager, fills the
 * header from MineModel and from the account object returned by bct.a(), and routes taps to
 * navigation routes, dialogs and uploads. onComponentRender has to run first, because it assigns
 * every lateinit view and builds the recommend-panel animators that the other methods use.
 * onFragmentResume starts loading, and the model answers through onComponentUpdate with
 * property-name strings that lead to initAccountUI, initFragments and resetFragments.
 * updateTopNick takes the app bar's top offset and fades the title bar, swapping white icons for
 * black ones. The fragments list, fragmentReseted, isFirstIn and the shared icon drawables are
 * state that these paths read and change in turn.
 */
package com.eltator.ivwen.mpmine.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mine.MPUserService
import com.eltator.ivwen.mine.MineLoadCallback
import com.eltator.ivwen.mine.MineService
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnToTopMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.MineRefreshMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ScrollToDesignateLocation
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.account.userinfo.AvatarUploader
import com.eltator.ivwen.mpmine.works.all.MineArticleListFragment
import com.eltator.ivwen.mpmine.works.collection.MineWorksFragment
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.service.QiniuService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPQRCodeView
import com.eltator.ivwen.share.ui.MPShareQRCodeView
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.ivwen.tools.MPViewExposureHelper
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.MPRecommendUserController
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.indicator.MPCommonNavigator
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPBoldTextView
import com.eltator.mpui.mpwidgets.MPLeftIconButton
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.eltator.mpui.video.CommonDialog
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.UserKvStore
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.ViewAnimatorFactory
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout as bht
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.RxAction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.greenrobot.eventbus.EventBus
import pl.droidsonroids.gif.GifImageView

/**
 * View half of the profile screen: it reads model fields when it redraws and reacts to named
 * updates from the model. It is also the click listener for most header views, and onClick
 * dispatches on the view id.
 */
class MineView(activity: FragmentActivity, private val fm: FragmentManager) : AbstractView<MineModel>(activity), View.OnClickListener {

    /** 导航栏布局 ***/
    private lateinit var vActionBar: ConstraintLayout
    /** 布局容器 ***/
    private lateinit var vToolbar: Toolbar
    /** 分享 ***/
    private lateinit var vShare: ImageView
    /** 访客 ***/
    private lateinit var vVisitor: ImageView
    /**
     * Looked up with the same id as vVisitor, so both fields hold one ImageView; this name is the
     * one given the rounded backdrop and the click listener.
     */
    private lateinit var vVisitorContainer: ImageView
    /** 访客数量 ***/
    private lateinit var vVisitorTextView: TextView
    /** 设置 ***/
    private lateinit var vSetting: ImageView
    /** 设置红点 ***/
    private lateinit var vSettingRedDot: ImageView
    /** 标题栏昵称 ***/
    private lateinit var vNick: TextView
    /** 搜索按钮 ***/
    private lateinit var vSearch: ImageView
    /** 下拉刷新 ***/
    private lateinit var vSwipe: MPRefreshLayout
    /** 收起 ***/
    private lateinit var vAppbar: AppBarLayout
    /** 专栏背景 ***/
    private lateinit var vColumnBg: MPDraweeView
    /** 专栏背景蒙层 ***/
    private lateinit var vColumnBgHolder: View
    /** 点击替换专栏背景 ***/
    private lateinit var ivCameraTake: ImageView
    private lateinit var tvCameraTake: TextView

    /**
     * Thin line under the action bar; updateTopNick fades its color alpha in step with the bar
     * background.
     */
    private lateinit var vActionBarDivide: View

    /** 浏览二维码 ***/
    private var mpQRcodeView: MPQRCodeView? = null
    /** 浏览二维码图片 ***/
    private var qrCodeBitmap: Bitmap? = null
    /** 分享 ***/
    private var mpShareView: MPShareQRCodeView? = null

    /**
     * Timer that hides the "saved" state on the share sheet three seconds after a QR save; it is
     * cancelled when the sheet is dismissed and when the host is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null

    /**********************************TAB  ***********************************/
    private lateinit var vTabs: MagicIndicator
    private lateinit var vViewPager: ViewPager
    /** 昵称 ***/
    private lateinit var vNickBig: TextView
    /** 个性签名 ***/
    private lateinit var vSignature: TextView
    /** 头像 ***/
    private lateinit var vHeaderBig: AvatarView
    /**************************** 昵/编辑 ***********************************/
    private lateinit var vEditAccount: ImageView

    /**********************************关注/粉丝/阅读***********************************/
    /** 关注父view ***/
    private lateinit var vFollow: RelativeLayout
    /** 阅读父view ***/
    private lateinit var vReader: RelativeLayout
    /** 粉丝父view ***/
    private lateinit var vFollower: RelativeLayout

    /** 关注 ***/
    private lateinit var vFollowText: TextView
    /** 阅读 ***/
    private lateinit var vReaderText: TextView
    /** 粉丝 ***/
    private lateinit var vFollowerText: TextView

    private lateinit var vUserTags: MineLabelsView

    /**
     * Inflated in onComponentRender from its own layout with vUserTags as parent but not attached
     * to it; vVipIcon and vVipIconGif are looked up inside it.
     */
    private lateinit var vipView: View
    private lateinit var vVipIcon: MPDraweeView
    private lateinit var vVipIconGif: GifImageView

    /**
     * Pendant image over the avatar, shown only when model.headAttachImage is non-empty; tapping
     * it opens the same avatar uploader as the avatar itself.
     */
    private lateinit var pendantMv: MPDraweeView

    /**
     * White icon set shown while the cover is visible; updateTopNick lowers its alpha as the app
     * bar collapses.
     */
    private val mVisitorAlphaWhiteBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_visitor_white))
    private val mShareAlphaWhiteBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_share_white))
    private val mSettingAlphaWhiteBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_right_slip_white))
    private val mSearchAlphaWhiteBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_search_white))

    /**
     * Black counterparts of the icons above; updateTopNick switches to them once the white alpha
     * is 50 or less and keeps raising their alpha as the bar collapses further.
     */
    private val mVisitorAlphaBlackBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_visitor_black))
    private val mShareAlphaBlackBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_share_black))
    private val mSettingAlphaBlackBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_right_slip_black))
    private val mSearchAlphaBlackBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_search_black))

    /**
     * One rounded drawable used as the background of the visitor, share, search and setting icons,
     * so a single alpha change in updateTopNick fades all four backdrops together.
     */
    private val mNavIconBgAlphaBitmap = GradientDrawable()
    /*** 用于tab加载 ***/
    private var commonNavigator: MPCommonNavigator? = null
    /*** 基础动画 ***/
    private val mpAnimate = ViewAnimatorFactory()
    /** 推荐用户按钮展开动画  */
    private var vRecommendIconOpenAnim: ObjectAnimator? = null
    /** 推荐用户按钮关闭动画  */
    private var vRecommendIconCloseAnim: ObjectAnimator? = null
    /** 推荐用户容器展开动画  */
    private var vRecommendUsersOpenAnim: ValueAnimator? = null
    /** 推荐用户容器关闭动画  */
    private var vRecommendUsersCloseAnim: ValueAnimator? = null

    /**
     * 推荐用户列表展开后的高度
     */
    private var vRecommendUsersHeight: Int = DensityUtils.dp2px(239.0f, activity)

    /*** tab对应的fragment ***/
    private val fragments = ArrayList<Fragment>()
    /**
     * True until the first initFragments call picks the starting tab; later rebuilds after login
     * or logout skip that default selection.
     */
    private var isFirstIn: Boolean = true

    /** 找好友 ***/
    private lateinit var vFollowAdd: MPLeftIconButton
    /** 推荐按钮 ***/
    private lateinit var vRecommendIcon: MPLeftIconButton
    /** 推荐列表 ***/
    private lateinit var vRecommendUsers: FrameLayout
    /** 推荐列表 ***/
    private lateinit var vRecommendUsersContainer: LinearLayout
    /** 资质 ***/
    private lateinit var vQuaContainer: ConstraintLayout
    private lateinit var vQuaMiddle: View
    private lateinit var vQuaIcon: MPDraweeView
    private lateinit var vQuaText: TextView

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this view; it carries the delayed resume runnable.
     */
    private val mHandler: Handler = Handler()
    /**
     * Holds the runnable last posted by onFragmentResume so that a later resume or onHostDestroy
     * can remove it before it runs.
     */
    private var gifRunable: Runnable? = null
    /**
     * 找好友按钮的曝光上报
     */
    private val followAddViewExposure = MPViewExposureHelper.ViewExposure()
    /**
     * 推荐用户模块的曝光上报
     */
    private val recommendUsersViewExposure = MPViewExposureHelper.ViewExposure()
    /**
     * 标签模块的曝光上报
     */
    private val mpLabelsViewExposure = MPViewExposureHelper.ViewExposure()

    /**
     * Row of ad entries; hidden at render time and shown by initAccountUI only when
     * account.adLabels holds at least one JSON object.
     */
    private lateinit var vSourceContainer: View
    private lateinit var ivSource1: MPDraweeView
    private lateinit var ivSource2: MPDraweeView

    /**
     * Set once resetFragments has run for the current set of tabs, so repeated "mine:user:stat"
     * updates do not insert the course tab again; cleared after a login or logout rebuild.
     */
    private var fragmentReseted = false

    /** 封面高度(dp)，同时用于标题栏渐变的计算 ***/
    private var coverHeightConfig = 124

    /**
     * The lazy value is first read during construction, because the init block passes it into the
     * recommend-user model.
     */
    private val userService: ays by lazy {
        UserInjectUtils.getUserService()
    }

    /**
     * Drives the recommend-users panel: its view is added to vRecommendUsers in onComponentRender,
     * and onClick checks its model for items before opening the panel.
     */
    private val recommendUserController: MPRecommendUserController
    /**
     * Set by onFragmentResume and cleared by onFragmentPause; updateTopNick changes the status bar
     * style only while this is true.
     */
    private var isFragmentResume = false

    /**
     * Builds the controller with fixed model arguments and a click handler; the trailing lambda,
     * when the controller invokes it, starts both close animators so the arrow and the panel close
     * together.
     */
    init {
        recommendUserController =
            MPRecommendUserController(
                activity,
                MPRecommendUserController.MPRecommendUserModel(
                    "",
                    "MineFragment",
                    "16-007",
                    false,
                    false,
                    userService,
                    true
                ),
                RecommendUserClickHandler(activity)
            ) {
                // The ?. calls do nothing if this runs before onComponentRender has created the
                // animators.
                vRecommendIconCloseAnim?.start()
                vRecommendUsersCloseAnim?.start()
            }

        // 16 dp corner radius, turned into pixels for the current screen density by dp2px.
        mNavIconBgAlphaBitmap.setCornerRadius(DensityUtils.dp2px(16f, activity).toFloat())
        // Black at alpha 76 of 255, about 30 percent opacity, drawn behind the white icons over
        // the cover image.
        mNavIconBgAlphaBitmap.setColor(Color.argb(76, 0, 0, 0))
    }

    /**
     * Shows and hides the blocking wait dialog around the cover upload in uploadCover.
     */
    private val progressUtils = ProgressUtils()

    /**
     * Also used by changePageTo to collapse the header without animation.
     */
    fun setAppbarState(expanded: Boolean, animate: Boolean) {
        vAppbar.setExpanded(expanded, animate)
    }

    /**
     * Expands the header at once, then starts the refresh from a message posted on vSwipe 100 ms
     * later instead of in the same call.
     */
    fun backTopAndRefresh() {
        vAppbar.setExpanded(true, false)
        vSwipe.postDelayed(object : Runnable {
            override fun run() {
                vSwipe.setRefreshing(true)
            }
        }, 100L)
    }

    /** 刷新成功 ***/
    private fun refreshSuccess() {
        // Stops the refresh spinner first, then redraws the header from the model and the tab
        // titles, whose counts may have changed with the reload.
        vSwipe.finishRefresh()
        //更新用户数据
        initAccountUI()
        //刷新页面
        updateCommonNavigator()
        // Posts a CodedBusEvent with code 1001 on the default EventBus as the last step, after
        // header and tabs are redrawn.
        EventBus.getDefault().post(CodedBusEvent(1001))
    }

    /**
     * Makes the navigator ask for its titles again, which getTitle builds from the current counts;
     * nothing happens before initFragments has created the navigator.
     */
    private fun updateCommonNavigator() {
        commonNavigator?.notifyDataSetChanged()
    }

    /**** 获取用户信息并设置UI ***/
    private fun initAccountUI(isResume: Boolean = false) {
        // All steps share one try: an exception at any point, for example a view that is not yet
        // bound, is printed and the remaining steps are skipped, so part of the header can stay
        // stale.
        try {
            // Reapplies the title-bar fade for the app bar's current top, so colors match its
            // position after a data reload.
            updateTopNick(vAppbar.top)
            vNick.text = model.nickname
            vNickBig.text = model.nickname
            // A null or empty signature shows a fixed prompt inviting the user to edit the profile
            // instead of a blank line.
            if (TextUtils.isEmpty(model.signature)) {
                vSignature.visibility = View.VISIBLE
                vSignature.text = "点击编辑个人资料，让大家更好的认识你"
            } else {
                vSignature.visibility = View.VISIBLE
                vSignature.text = model.signature
            }

            vHeaderBig.setAvatar(model.headImage, model.badgeImage, AvatarView.Diameter.WIDTH_80)

            // The pendant is hidden for a null or empty URL, so a removed attachment disappears on
            // the next redraw.
            if (TextUtils.isEmpty(model.headAttachImage)) {
                pendantMv.visibility = View.GONE
            } else {
                pendantMv.visibility = View.VISIBLE
                pendantMv.setImageUrl(model.headAttachImage)
            }

            // The camera hint shows only while no cover is set; the cover URL is still passed to
            // vColumnBg below even when empty.
            if (TextUtils.isEmpty(model.coverImage)) {
                ivCameraTake.visibility = View.VISIBLE
                tvCameraTake.visibility = View.VISIBLE
            } else {
                ivCameraTake.visibility = View.GONE
                tvCameraTake.visibility = View.GONE
            }

            vColumnBg.setImageUrl(model.coverImage)

            // The 17 dp count text size is converted with the application context rather than the
            // activity.
            val mContext: Context = MPApplication.getInstance()
            val textSize = DensityUtils.dp2px(17f, mContext)

            // All three counters use FormatUtils.formatCountWithSpan with the same pixel size; the
            // reader slot shows favoriteCount.
            val followCount = model.followCount
            vFollowText.text = FormatUtils.formatCountWithSpan(followCount, textSize)
            val followerCount = model.followerCount
            vFollowerText.text = FormatUtils.formatCountWithSpan(followerCount, textSize)
            val favoriteCount = model.favoriteCount
            vReaderText.text = FormatUtils.formatCountWithSpan(favoriteCount, textSize)

            // The account object is fetched once here and reused for tags, ads and the visitor
            // badge below.
            val account = bct.a()

            // Tag data comes from account.av(); each click is tracked with the tag's report_data
            // and type first, then the type picks the destination.
            val array = account.av()
            //标签
            vUserTags.updateData(
                array,
                object : MineLabelsView.OnItemClickListener {
                    override fun onItemClick(jsonObject: JSONObject) {
                        val type = SafeJsonGetters.a(jsonObject, "type", true)
                        val reportData = SafeJsonGetters.a(jsonObject, "report_data", true)
                        UmengTracker.track(
                            "UM_Event_ProfileTagClick",
                            mapOf(
                                "UM_Key_TagTitle" to reportData,
                                "UM_Key_TagType" to type
                            )
                        )
                        // Known types get fixed handling; any other type, including an empty one,
                        // falls back to navigating to the tag's own "uri".
                        when (type) {
                            "member" -> {
                                //VIP栏目入口点击
                                val trackParams = JSONObject()
                                trackParams.put("author_id", bct.a().i())
                                trackParams.put("type", "user")
                                trackParams.put("source", "mine")
                                GrowthEventTracker.a().a(
                                    "member_icon",
                                    "click",
                                    trackParams.toJSONString()
                                )
                                // Opens the VIP center for a result; only RESULT_OK redraws the
                                // header, so a cancelled visit leaves it unchanged.
                                RouterWrapper.startActivityForResult(
                                    activity,
                                    "/user/vipcenter",
                                    Bundle()
                                        .apply {
                                            putString("source_channel", "mine_member")
                                        },
                                    object : AvoidOnResultHelper.ResultCallback {
                                        override fun onResult(resultCode: Int, data: Intent?) {
                                            if (resultCode == Activity.RESULT_OK) {
                                                initAccountUI()
                                            }
                                        }
                                    })
                            }
                            "badge_entry", "badge" -> {
                                // Badge tags navigate to their uri with isBadge set to "1"; if
                                // buildPostcard returns null the tap does nothing.
                                val badgeUri = SafeJsonGetters.a(jsonObject, "uri", true)
                                val postcard = RouterWrapper.buildPostcard(badgeUri)
                                val navigation =
                                    postcard?.withString("isBadge", "1")
                                navigation?.navigation(activity)
                            }
                            "gender" -> {
                                onClickAccount("gender_click")
                            }
                            "location" -> {
                                onClickAccount("address_click")
                            }
                            "gift" -> {
                                GrowthEventTracker.a().a("mine", "flower_click")
                                val postcard =
                                    RouterWrapper.buildPostcard(SafeJsonGetters.a(jsonObject, "uri", true))
                                postcard?.navigation()
                            }
                            "profile_guide" -> {
                                // Unlike gender and location, which go through onClickAccount,
                                // this opens the account route without a tracking call.
                                ARouter.getInstance().build("/user/account").navigation()
                            }
                            else -> {
                                val postcard =
                                    RouterWrapper.buildPostcard(SafeJsonGetters.a(jsonObject, "uri", true))
                                postcard?.navigation()
                            }
                        }
                    }
                }
            )

            // 广告入口
            val sources = account.adLabels
            // Entries that are not JSON objects are dropped; at most the first two usable ones are
            // shown.
            val sourceList = sources.mapNotNull { it as? JSONObject }
            // The search button's visibility follows the ad row: both show when there is at least
            // one entry and both hide otherwise.
            if (sourceList.isNotEmpty()) {
                vSourceContainer.visibility = View.VISIBLE
                vSearch.visibility = View.VISIBLE

                val firstSource = sourceList.first()
                // fastjson's getIntValue gives 0 for a missing type, so only types 1 and 2 set a
                // placeholder; any other value keeps the view's current placeholder.
                if (firstSource.getIntValue("type") == 1) {
                    ivSource1.hierarchy.setPlaceholderImage(R.drawable.mine_bg_ad_resource_1_in_mine)
                } else if (firstSource.getIntValue("type") == 2) {
                    ivSource1.hierarchy.setPlaceholderImage(R.drawable.mine_bg_ad_resource_2_in_mine)
                }
                ivSource1.setImageUrl(firstSource.getString("img"))
                ivSource1.setOnClickListener(AdSourceClickListener(firstSource, this@MineView))

                // getOrNull(1) handles the one-entry case without an index error.
                val secondSource = sourceList.getOrNull(1)
                if (secondSource != null) {
                    ivSource2.visibility = View.VISIBLE

                    if (secondSource.getIntValue("type") == 1) {
                        ivSource2.hierarchy.setPlaceholderImage(R.drawable.mine_bg_ad_resource_1_in_mine)
                    } else if (secondSource.getIntValue("type") == 2) {
                        ivSource2.hierarchy.setPlaceholderImage(R.drawable.mine_bg_ad_resource_2_in_mine)
                    }
                    ivSource2.setImageUrl(secondSource.getString("img"))
                    ivSource2.setOnClickListener(SecondAdSourceClickListener(secondSource, this@MineView))

                } else {
                    // INVISIBLE keeps the second slot's space in the layout while showing nothing.
                    ivSource2.visibility = View.INVISIBLE

                }
            } else {
                // With no entries the whole row and the search button are removed from the layout.
                vSourceContainer.visibility = View.GONE
                vSearch.visibility = View.GONE

            }


            //访客数量角标
            when {
                // The badge shows only when account.an() is positive and the per-account flag,
                // keyed by account.i() plus a fixed suffix, is not yet set; onClick sets that flag
                // when the visitor icon is tapped.
                account.an() > 0 && !GlobalKvStore.b("${account.i()}MINE_DAILY_VISITOR_COUNT", false) -> {
                    vVisitorTextView.visibility = View.VISIBLE
                    val dailyVisitorCount =
                        account.an()
                    // Caps the label: 12345 visitors show as "+9999", while 42 shows as "42".
                    vVisitorTextView.text =
                        if (dailyVisitorCount > 9999) "+9999" else dailyVisitorCount.toString()
                }
                else -> vVisitorTextView.visibility = View.GONE
            }

            // Runs after the avatar was drawn above; it replaces model.badgeImage with the
            // account's badge and redraws the avatar.
            setupMyCertificationInfo()
            checkSettingRedDot()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*检查设置右上角的小红点是否展示*/
    private fun shouldShowSettingRedDot(): Boolean {
        // Reads a cached plugin list from GlobalKvStore as a JSON array string; a null or blank
        // value means no dot.
        val plugString = GlobalKvStore.g("user_home_plugin_v3.json")
        if (!plugString.isNullOrBlank()) {
            try {
                // A parse failure, or an element that is not a JSONObject (the cast throws), is
                // caught below and yields false.
                val datas = JSONArray.parseArray(plugString)
                var show = false
                for (data in datas) {
                    val jsonObject = data as JSONObject
                    val title = SafeJsonGetters.a(jsonObject, "title", true)
                    val needGuide = SafeJsonGetters.c(jsonObject, "need_guide", true)
                    // An entry counts only when need_guide is 1, it has a title, and the per-user
                    // flag "mine_plug_" plus that title has not been set.
                    if (needGuide == 1 && !TextUtils.isEmpty(title) && !UserKvStore.b("mine_plug_$title", false)) {
                        // Since && binds tighter than ||, this reads (creator-center title and an
                        // empty content list) or (creation_center_highlight above 0); with the
                        // highlight at 1, every candidate entry takes the skip.
                        if (TextUtils.equals("创作者中心", title) && ActionService.contentDao.queryAll().size <= 0
                            || UserKvStore.b("creation_center_highlight", 0) > 0
                        ) {
                            // A skip leaves show false. Any entry that passes both checks
                            // shows the red dot, whatever the later entries are.
                            show = false
                            continue
                        }
                        // The first entry that passes all checks decides; later entries are not
                        // examined.
                        return true
                    }
                }
                return show
            } catch (ignored: Exception) {
            }
        }
        // Reached for a missing or blank cache string and after any parse error.
        return false
    }

    /** 检查设置右上角的小红点是否展示***/
    fun checkSettingRedDot() {
        // Recomputes from the stored flags on every call, so it can be called again whenever those
        // flags change.
        vSettingRedDot.visibility = if (shouldShowSettingRedDot()) View.VISIBLE else View.GONE
    }

    /** 设置认证资质信息 ***/
    fun setupMyCertificationInfo() {
        // Certification data comes from account.ay(); a missing "icon" or "description" counts as
        // empty through TextUtils.isEmpty.
        val account = bct.a()
        //设置资质
        val qua = account.ay()
        val iconUrl = SafeJsonGetters.a(qua, "icon", true)
        val desc = SafeJsonGetters.a(qua, "description", true)

        // The container is hidden only when both parts are empty; with either one present it
        // shows, and a tap goes through onClickCertification.
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(desc)) {
            vQuaContainer.visibility = View.GONE
        } else {
            vQuaContainer.visibility = View.VISIBLE
            vQuaContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickCertification(activity)
                }
            })
        }

        // Icon and the middle spacer view are shown and hidden together.
        if (TextUtils.isEmpty(iconUrl)) {
            vQuaIcon.visibility = View.GONE
            vQuaMiddle.visibility = View.GONE
        } else {
            vQuaIcon.visibility = View.VISIBLE
            vQuaMiddle.visibility = View.VISIBLE
            vQuaIcon.setImageUrl(iconUrl)
        }

        if (TextUtils.isEmpty(desc)) {
            vQuaText.visibility = View.GONE
        } else {
            vQuaText.visibility = View.VISIBLE

            vQuaText.text = desc
        }

        // Replaces model.badgeImage with the badge from account.n() and redraws the avatar, so
        // after initAccountUI the avatar carries this badge rather than the model's earlier value.
        val badgeImageUrl = account.n()
        model.badgeImage = badgeImageUrl
        vHeaderBig.setAvatar(model.headImage, model.badgeImage, AvatarView.Diameter.WIDTH_80)
    }

    /**
     * Carries the LoginInterceptor annotation with loginType 45 and hands off to
     * LoginAspect.advise with a closure factory; the work itself is in onClickCertificationBody,
     * reached through the companion's doClickCertification.
     */
    @LoginInterceptor(loginType = 45)
    private fun onClickCertification(activity: Activity) = LoginAspect.advise(this, "onClickCertification", { ActivityAspectClosure(it) }, activity)

    /**
     * Opens the general browser route on AppConfig.URL_CERTIFICATION with a fixed title, then
     * tracks the click.
     */
    private fun onClickCertificationBody(activity: Activity) {
        val url = AppConfig.URL_CERTIFICATION
        ARouter.getInstance().build("/browser/general")
            .withString("url", url)
            .withString("title", "示例认证")
            .navigation(activity)
        UmengTracker.track(
            "UM_Event_ModularClick",
            mapOf(
                "UM_Key_ButtonName" to "主页认证入口"
            )
        )
    }

    /**
     * Removes any resume runnable still pending and posts a new MineViewRunnable 200 ms later, so
     * quick successive resumes leave only one queued.
     */
    fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        isFragmentResume = true
        gifRunable?.let { mHandler.removeCallbacks(it) }
        val runnable = MineViewRunnable(this@MineView, isFirst)
        gifRunable = runnable
        mHandler.postDelayed(runnable, 200)
        // The first visit calls model.load, resets MineService.navigator and requests user data;
        // later visits rebuild account data from what the model holds and redraw the header.
        if (isFirst) {
            model.load()
            MineService.navigator.reset(null, true)
            // On success the account data is rebuilt before refreshSuccess, so the redraw reads
            // updated fields; onFailure does nothing, so the header keeps what model.load
            // produced.
            model.mineService.loadUserData(true, false, object : MineLoadCallback {
                override fun onSuccess() {
                    model.initAccountData()
                    refreshSuccess()
                }

                override fun onFailure(code: Int) {

                }
            })
        } else {
            model.initAccountData()
            initAccountUI(true)
        }
    }

    /**
     * Stops updateTopNick from changing the status bar style while the page is paused.
     */
    fun onFragmentPause() {
        isFragmentResume = false
    }

    /**
     * 根据appbar的top来改变标题栏颜色
     */
    internal fun updateTopNick(verticalOffset: Int) {
        // Bar alpha grows linearly with the offset and reaches full at coverHeightConfig: offset
        // -62 gives 255/124*62 = 127.5, cast to 127, and -124 or beyond clamps to 255.
        val up = Math.abs(255.0f / (coverHeightConfig - 0) * verticalOffset)
        var alpha = up
        if (alpha < 0) {
            alpha = 0f
        }
        if (alpha > 255) {
            alpha = 255f
        }

        // The divider uses the same alpha so it appears together with the white bar background.
        vActionBar.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
        vActionBarDivide.setBackgroundColor(Color.argb(alpha.toInt(), 241, 242, 246))

        // An offset of 0 is the fully expanded header: white icons and their dark backdrop at full
        // alpha, nickname hidden, light status bar and a non-clickable bar.
        if (Math.abs(verticalOffset) - 0 <= 0) {
            mVisitorAlphaWhiteBitmap.alpha = 255
            mShareAlphaWhiteBitmap.alpha = 255
            mSearchAlphaWhiteBitmap.alpha = 255
            mSettingAlphaWhiteBitmap.alpha = 255
            mNavIconBgAlphaBitmap.alpha = 255

            vVisitorContainer.background = mNavIconBgAlphaBitmap
            vVisitorContainer.postInvalidate()

            vShare.background = mNavIconBgAlphaBitmap
            vSearch.background = mNavIconBgAlphaBitmap
            vSetting.background = mNavIconBgAlphaBitmap

            vVisitor.setImageDrawable(mVisitorAlphaWhiteBitmap)
            vShare.setImageDrawable(mShareAlphaWhiteBitmap)

            vSearch.setImageDrawable(mSearchAlphaWhiteBitmap)
            vSetting.setImageDrawable(mSettingAlphaWhiteBitmap)

            vShare.visibility = View.VISIBLE

            vNick.visibility = View.GONE
            vNick.setTextColor(Color.argb(0, 25, 25, 25))
            // The status bar style changes only while the page is resumed.
            if (isFragmentResume) {
                DensityUtils.setStatusBarLight(activity)
            }
            //关闭点击事件
            vActionBar.isClickable = false
        } else {
            // Icons fade twice as fast as the bar: the divisor is 124/2 = 62 in integer math, so
            // offset -40 gives 255/62*40, about 164.5, whiteAlpha 255-164 = 91 and blackAlpha
            // |91-50| = 41.
            val absFloat = Math.abs(255.0f / ((coverHeightConfig - 0) / 2) * (Math.abs(verticalOffset) - 0))
            var whiteAlpha = (255 - absFloat.toInt())
            // blackAlpha is taken before clamping: at offset -62 white is 0 and black 50; at
            // offset -100 white is -156, clamped to 0, while black is |-156-50| = 206, so black
            // icons keep darkening after the white ones are gone.
            var blackAlpha = Math.abs(whiteAlpha - 50)
            if (whiteAlpha < 0) {
                whiteAlpha = 0
            }
            if (whiteAlpha > 255) {
                whiteAlpha = 255
            }

            if (blackAlpha < 0) {
                blackAlpha = 0
            }
            if (blackAlpha > 255) {
                blackAlpha = 255
            }
            mVisitorAlphaBlackBitmap.alpha = blackAlpha
            mShareAlphaBlackBitmap.alpha = blackAlpha
            mSearchAlphaBlackBitmap.alpha = blackAlpha
            mSettingAlphaBlackBitmap.alpha = blackAlpha

            mVisitorAlphaWhiteBitmap.alpha = whiteAlpha
            mShareAlphaWhiteBitmap.alpha = whiteAlpha
            mSearchAlphaWhiteBitmap.alpha = whiteAlpha
            mSettingAlphaWhiteBitmap.alpha = whiteAlpha
            mNavIconBgAlphaBitmap.alpha = whiteAlpha

            // whiteAlpha reaches 50 at about offset -50, since 255/62*50 is about 205; from there
            // the share icon hides, the nickname shows and the bar takes clicks.
            if (whiteAlpha <= 50) { // 透明度不超过50时替换为黑色图标
                vShare.visibility = View.GONE
                vNick.visibility = View.VISIBLE
                vNick.setTextColor(Color.argb(blackAlpha, 25, 25, 25))
                vVisitor.setImageDrawable(mVisitorAlphaBlackBitmap)
                vShare.setImageDrawable(mShareAlphaBlackBitmap)
                vSearch.setImageDrawable(mSearchAlphaBlackBitmap)
                vSetting.setImageDrawable(mSettingAlphaBlackBitmap)
                if (isFragmentResume) {
                    DensityUtils.setStatusBarDark(activity)
                }
                //打开点击事件
                vActionBar.isClickable = true
            } else {
                vShare.visibility = View.VISIBLE
                vNick.visibility = View.GONE
                vNick.setTextColor(Color.argb(0, 25, 25, 25))
                vVisitor.setImageDrawable(mVisitorAlphaWhiteBitmap)
                vShare.setImageDrawable(mShareAlphaWhiteBitmap)
                vSearch.setImageDrawable(mSearchAlphaWhiteBitmap)
                vSetting.setImageDrawable(mSettingAlphaWhiteBitmap)
                if (isFragmentResume) {
                    DensityUtils.setStatusBarLight(activity)
                }
                //关闭点击事件
                vActionBar.isClickable = false
            }

            // The shared backdrop is reassigned in this branch as well, so it shows the whiteAlpha
            // just set.
            vVisitorContainer.background = mNavIconBgAlphaBitmap
            vVisitorContainer.postInvalidate()

            vShare.background = mNavIconBgAlphaBitmap
            vSearch.background = mNavIconBgAlphaBitmap
            vSetting.background = mNavIconBgAlphaBitmap
        }
    }

    /***添加课程fragment 动态调整位置**/
    private fun resetFragments() {
        // The course tab is added only when course_count from account.az() is positive; a missing
        // key reads as 0.
        val account = model.account
        val courseInfo = account.az()
        val courseCount = courseInfo.getIntValue("course_count")
        if (courseCount > 0) {
            // The app-bar height is passed as a query value to the routed fragment, as with the
            // routed tabs in initFragments.
            val path = ("/mine/tab/course" + "?appBarHeight=" + vAppbar.height)
            val any = RouterWrapper.buildPostcard(path)!!.navigation()
            // Inserted at index 1, right after the first tab, which is the order getTitle assumes
            // when course_count is positive: 动态, 课程, 作品, 作品集, 赞过.
            fragments.add(1, any as Fragment)
            // The navigator's page count, padding and titles are updated and the pager adapter is
            // notified, so tab strip and pages both count the added tab.
            commonNavigator?.setPageCount(fragments.size)
            commonNavigator?.setPagePadding(12)
            commonNavigator?.notifyDataSetChanged()
            vViewPager.adapter?.notifyDataSetChanged()
        }
    }

    /***重新设置fragment 展示 **/
    private fun initFragments() {
        // Starts from an empty list, so a rebuild never keeps a course tab; resetFragments has to
        // run again to add one.
        fragments.clear()

        // Read once and put into the routed fragments' paths; if the app bar has not been laid out
        // yet, View.getHeight returns 0.
        val height = vAppbar.height

        // Four base tabs in order: routed following tab, article list, works for account.i(),
        // routed like tab; getTitle's no-course branch lists the same order.
        fragments.add((RouterWrapper.buildPostcard("/mine/tab/following?appBarHeight=" + height))!!.navigation() as Fragment)
        fragments.add(MineArticleListFragment.newInstance(1, false))
        fragments.add(MineWorksFragment.newInstance(model.account.i(), null, true, true))

        fragments.add((RouterWrapper.buildPostcard("/mine/tab/like?appBarHeight=" + height))!!.navigation() as Fragment)


        // A limit of 4 keeps every page within four positions of the current one, so with at most
        // five tabs none is destroyed on switching.
        vViewPager.offscreenPageLimit = 4
        // A new adapter on each rebuild, backed by the same fragments list that resetFragments
        // later inserts into.
        vViewPager.adapter = MineFragmentAdapter(fm, fragments)

        // The navigator's page count starts at fragments.size and must be kept equal to it, which
        // resetFragments does when it inserts a tab.
        commonNavigator = MPCommonNavigator(activity, fragments.size, 18)
        commonNavigator!!.setPagerAdapterListener(object : MPCommonNavigator.PagerTitleListener {
            override fun getTitle(index: Int): String {
                when {
                    // The branch is chosen by course_count at call time, so labels match the tabs
                    // only once resetFragments has inserted the course fragment; positive counts
                    // are appended, e.g. worksCount 12 gives "作品 " plus formatCount(12).
                    model.account.az().getIntValue("course_count") > 0 -> return when (index) {
                        0 -> "动态"
                        1 -> "课程"
                        2 -> if (model.worksCount > 0) "作品 " + FormatUtils.formatCount(
                            model.worksCount
                        ) else "作品"
                        3 -> if (model.containerCount > 0) "作品集 " + FormatUtils.formatCount(
                            model.containerCount
                        )
                        else "作品集"
                        4 -> if (model.account.am() > 0) "赞过 " + FormatUtils.formatCount(
                            model.account.am()
                        )
                        else "赞过"
                        else -> ""
                    }
                    else -> return when (index) {
                        // Without courses every later tab moves up by one index; any index past
                        // the last tab gets an empty label.
                        0 -> "动态"
                        1 -> if (model.worksCount > 0) "作品 " + FormatUtils.formatCount(
                            model.worksCount
                        ) else "作品"
                        2 -> if (model.containerCount > 0) "作品集 " + FormatUtils.formatCount(
                            model.containerCount
                        )
                        else "作品集"
                        3 -> if (model.account.am() > 0) "赞过 " + FormatUtils.formatCount(
                            model.account.am()
                        )
                        else "赞过"
                        else -> ""
                    }
                }
            }

            // Tapping the selected tab posts ColumnToTopMessage with that tab's full label, count
            // included; tapping another tab switches pages.
            override fun onTitleClick(index: Int) {
                if (vViewPager.currentItem == index) {
                    EventBus.getDefault().post(ColumnToTopMessage(getTitle(index)))
                } else {
                    vViewPager.currentItem = index
                }
            }
        })

        // Clears listeners left by earlier rebuilds before adding a new one, so a page change is
        // handled only once.
        vViewPager.clearOnPageChangeListeners()
        vViewPager.addOnPageChangeListener(MineViewPageChangeListener())
        vTabs.setNavigator(commonNavigator)
        ViewPagerHelper.bind(vTabs, vViewPager)
        // The first build opens on the 作品 tab: index 2 when a course tab exists, index 1
        // otherwise.
        if (isFirstIn) {

            vViewPager.currentItem = (if (model.account.az().getIntValue("course_count") > 0) 2 else 1)
            isFirstIn = false
        }
    }

    /**跳转选项卡***/
    fun changePageTo(pos: Int, maskId: String, originalWorksType: Int) {
        // Positions outside the tab range are ignored, and then neither the collapse nor the
        // scroll event happens.
        val count = fragments.size
        if (pos in 0 until count) {
            vViewPager.currentItem = pos
            // Collapses the header without animation, then posts ScrollToDesignateLocation with
            // maskId and originalWorksType for the selected list.
            setAppbarState(false, false)
            EventBus.getDefault().post(ScrollToDesignateLocation(maskId, originalWorksType))
        }
    }

    /**
     * Binds every lateinit field, so no other method may touch views before this returns; it also
     * sets up the recommend-panel animators, app-bar listeners, click listeners and the
     * pull-to-refresh cover effect.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.mine_include_view, container, false)

        vActionBarDivide = view.findViewById(R.id.v_actionbar_divide_line)

        vColumnBg = view.findViewById(R.id.v_column_bg)

        vColumnBgHolder = view.findViewById(R.id.v_column_bg_holder)

        ivCameraTake = view.findViewById(R.id.iv_camera_take)

        tvCameraTake = view.findViewById(R.id.tv_camera_take)

        vActionBar = view.findViewById(R.id.v_actionbar)

        vToolbar = view.findViewById(R.id.v_toolbar)

        vAppbar = view.findViewById(R.id.v_appbar)

        vSetting = view.findViewById(R.id.v_setting)

        vNick = view.findViewById(R.id.v_nick)
        vSwipe = view.findViewById(R.id.v_swipe)

        vTabs = view.findViewById(R.id.v_tabs)
        vViewPager = view.findViewById(R.id.v_viewpager)

        vFollow = view.findViewById(R.id.v_follow)

        vFollower = view.findViewById(R.id.v_follower)

        vFollowText = view.findViewById(R.id.v_follow_text)

        vFollowerText = view.findViewById(R.id.v_follower_text)

        vReader = view.findViewById(R.id.v_reader)
        vReaderText = view.findViewById(R.id.v_reader_text)

        vNickBig = view.findViewById(R.id.mine_ui_author_name)
        vSignature = view.findViewById(R.id.v_signature)
        vHeaderBig = view.findViewById(R.id.v_avatar)
        vEditAccount = view.findViewById(R.id.v_edit_account)

        vShare = view.findViewById(R.id.v_share)
        vSearch = view.findViewById(R.id.v_search)
        vVisitor = view.findViewById(R.id.v_visitor)
        vVisitorContainer = view.findViewById(R.id.v_visitor)
        vVisitorTextView = view.findViewById(R.id.v_visitor_text)

        vSettingRedDot = view.findViewById(R.id.v_setting_red_indicator)
        vUserTags = view.findViewById(R.id.v_user_tags)
        vipView =
            LayoutInflater.from(activity)
                .inflate(R.layout.mine_include_tags_vip, vUserTags, false)
        vVipIcon = vipView.findViewById(R.id.v_icon)
        vVipIconGif = vipView.findViewById(R.id.v_icon_gif)

        pendantMv = view.findViewById(R.id.mine_pendant_mv)

        vFollowAdd = view.findViewById(R.id.v_follow_add)
        vRecommendIcon = view.findViewById(R.id.v_recommend_icon)
        // The find-friends button gets a listener wrapped by ClickUtils.disableReclick; the
        // recommend arrow gets the plain listener and is disabled by its own animators instead.
        vFollowAdd.updateData(R.drawable.mine_icon_follow_add, "找好友")
        vFollowAdd.setOnClickListener(ClickUtils.disableReclick(this))
        vRecommendIcon.updateData(R.drawable.mine_icon_recommend_more)
        vRecommendIcon.setOnClickListener(this)
        vRecommendUsers = view.findViewById(R.id.mine_ui_recommend_user_layout)
        vRecommendUsersContainer = view.findViewById(R.id.v_recommend_user_layout)
        // The controller's view is added inside the animated container once; opening and closing
        // only resize the container.
        vRecommendUsers.addView(recommendUserController.onCreateView(LayoutInflater.from(activity), vRecommendUsers))

        vQuaContainer = view.findViewById(R.id.v_qua_container)
        vQuaMiddle = view.findViewById(R.id.v_middle_holder)
        vQuaIcon = view.findViewById(R.id.v_qua_icon)
        vQuaText = view.findViewById(R.id.v_qua_text)

        //轮番箭头的展开动画
        vRecommendIconOpenAnim = mpAnimate.a(vRecommendIcon, 250L, 0L, 0f, -180f)
        // Disabling the arrow while either arrow animator runs keeps a second tap from starting
        // the other animation midway.
        vRecommendIconOpenAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                vRecommendIcon.isEnabled = false
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                vRecommendIcon.isEnabled = true
            }
        })
        //轮番箭头的关闭动画
        vRecommendIconCloseAnim = mpAnimate.a(vRecommendIcon, 250L, 0L, -180f, 0f)
        vRecommendIconCloseAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                vRecommendIcon.isEnabled = false
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                vRecommendIcon.isEnabled = true
            }
        })

        // Height 1 is the collapsed marker: onClick treats exactly 1 as closed, and both animators
        // reset to 1 at their edges.
        val containerParams = vRecommendUsersContainer.layoutParams
        containerParams.height = 1
        vRecommendUsersContainer.layoutParams = containerParams
        //推荐用户展开动画
        vRecommendUsersOpenAnim = ValueAnimator.ofInt(1, vRecommendUsersHeight)
        // The open animation runs from 1 to vRecommendUsersHeight (239 dp in pixels) over 250 ms,
        // writing the container height on every frame.
        vRecommendUsersOpenAnim?.interpolator = DecelerateInterpolator()
        vRecommendUsersOpenAnim?.duration = 250L
        vRecommendUsersOpenAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // Resets to 1 at start so the growth always begins from the collapsed height.
                containerParams.height = 1
                vRecommendUsersContainer.layoutParams = containerParams
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Once fully open, the controller is told and the exposure tracker marks the
                // module visible and exposed.
                recommendUserController.onExpanded()
                recommendUsersViewExposure.setVisible(true)
                recommendUsersViewExposure.setExposed(true)
            }
        })
        vRecommendUsersOpenAnim?.addUpdateListener { animation ->
            containerParams.height = animation.animatedValue as Int
            vRecommendUsersContainer.layoutParams = containerParams
        }
        //推荐用户关闭动画
        vRecommendUsersCloseAnim = ValueAnimator.ofInt(1, vRecommendUsersHeight)
        vRecommendUsersCloseAnim?.interpolator = DecelerateInterpolator()
        vRecommendUsersCloseAnim?.duration = 250L
        vRecommendUsersCloseAnim?.addUpdateListener { animation ->
            containerParams.height = vRecommendUsersHeight - (animation.animatedValue as Int)
            vRecommendUsersContainer.layoutParams = containerParams
        }
        vRecommendUsersCloseAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // After reaching 0 the height snaps back to 1, the marker onClick checks, and the
                // exposure state is cleared.
                containerParams.height = 1
                vRecommendUsersContainer.layoutParams = containerParams
                recommendUsersViewExposure.setVisible(false)
                recommendUsersViewExposure.setExposed(false)
            }
        })
        // Pads both bars by the status-bar height so their contents sit below it.
        DensityUtils.setStatusBarPadding(activity, vActionBar)
        DensityUtils.setStatusBarPadding(activity, vToolbar)

        // Two offset listeners are added once here; AppBarOffsetListener receives this view.
        vAppbar.addOnOffsetChangedListener(AppBarOffsetListener(this))
        vAppbar.addOnOffsetChangedListener(AppBarStateListener())

        // Each of these views gets a listener wrapped by ClickUtils.disableReclick, and onClick
        // tells them apart by id.
        vSetting.setOnClickListener(ClickUtils.disableReclick(this))
        vColumnBgHolder.setOnClickListener(ClickUtils.disableReclick(this))
        vVisitorContainer.setOnClickListener(ClickUtils.disableReclick(this))
        vFollow.setOnClickListener(ClickUtils.disableReclick(this))
        vFollower.setOnClickListener(ClickUtils.disableReclick(this))
        vReader.setOnClickListener(ClickUtils.disableReclick(this))
        vNick.setOnClickListener(ClickUtils.disableReclick(this))
        vNickBig.setOnClickListener(ClickUtils.disableReclick(this))
        vHeaderBig.setOnClickListener(ClickUtils.disableReclick(this))
        vSignature.setOnClickListener(ClickUtils.disableReclick(this))
        vEditAccount.setOnClickListener(ClickUtils.disableReclick(this))
        vShare.setOnClickListener(ClickUtils.disableReclick(this))
        vSearch.setOnClickListener(ClickUtils.disableReclick(this))
        pendantMv.setOnClickListener(ClickUtils.disableReclick(this))
        vHeaderBig.enableClick(true)
        // Cover height in pixels; 124 dp at a density of 3 is 372 px.
        val actionBarHeightTemp = DensityUtils.dp2pxInt(coverHeightConfig, activity)

        // The cover image is made square with the screen width as side, so its height equals that
        // width.
        val yuCeHeight = (DensityUtils.getScreenWidth(activity)).toInt()
        // Half of what the square sticks out beyond the cover height: width 1080 and cover 372
        // give (1080-372)/2 = 354; the image is shifted up by that much below, so its middle band
        // fills the cover.
        val offsetXPos = (yuCeHeight - actionBarHeightTemp) / 2

        // Pull distance up to which the image only slides: 2 × 354 = 708 px in that example.
        val refreshTrigEdPosition = offsetXPos * 2

        // Load-more is turned off; the layout is used only for pull-to-refresh.
        vSwipe.setEnableLoadMore(false)
        vSwipe.setEnableAutoLoadMore(false)
        vSwipe.setOnMultiListener(object : SimpleMultiListener() {

            // A pull posts MineRefreshMessage and asks the model to reload; the spinner stops when
            // onComponentUpdate receives the mine:refresh cancel, error or success update.
            override fun onRefresh(refreshLayout: bht) {
                super.onRefresh(refreshLayout)
                EventBus.getDefault().post(MineRefreshMessage())
                model.onRefresh()
            }

            override fun onHeaderMoving(refreshHeader: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                super.onHeaderMoving(refreshHeader, isDragging, percent, offset, headerHeight, maxDragHeight)

                // Up to the threshold the image moves at half the pull distance, so at offset 708
                // it has moved 354 px, which cancels the negative top margin.
                if (offset <= refreshTrigEdPosition) {
                    vColumnBg.translationY = (offset / 2).toFloat()
                    vColumnBg.scaleX = 1f
                    vColumnBg.scaleY = 1f
                } else {
                    // Past the threshold it scales evenly instead: offset 900 with maxDragHeight
                    // 1500 gives 1 + 192/1500 = 1.128.
                    vColumnBg.scaleY = 1f + (offset - refreshTrigEdPosition).toFloat() / maxDragHeight
                    vColumnBg.scaleX = 1f + (offset - refreshTrigEdPosition).toFloat() / maxDragHeight
                }
            }
        })

        // Screen-width square with a negative top margin of offsetXPos, which hides the upper part
        // of the image above the cover band.
        val layoutParams = vColumnBg.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = (DensityUtils.getScreenWidth(activity)).toInt()
        layoutParams.height = (DensityUtils.getScreenWidth(activity)).toInt()
        layoutParams.setMargins(0, -offsetXPos, 0, 0)
        vColumnBg.layoutParams = layoutParams

        // The long-press handler on the settings icon is attached only in debug builds.
        if (AppEnvironment.isDebug()) {
            vSetting.setOnLongClickListener(MineViewLongClick)
        }

        // The ad row is bound last and hidden until initAccountUI finds ad entries.
        vSourceContainer = view.findViewById(R.id.cl_source_container)
        vSourceContainer.visibility = View.GONE
        ivSource1 = view.findViewById(R.id.iv_source_1)
        ivSource2 = view.findViewById(R.id.iv_source_2)

        return view
    }

    /**
     * Dispatches by view id; an id not listed here does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Avatar and pendant taps do the same thing: track, then open AvatarUploader with the
            // head image and the avatar cache key; a stored head_attach_uri turns on its
            // head-attach option.
            R.id.v_avatar -> {
                GrowthEventTracker.a().a("mine", "avatar_click")
                val headAttachUri = GlobalKvStore.a("head_attach_uri")
                val avatarUploader =
                    AvatarUploader(
                        hasHeadAttach = !headAttachUri.isNullOrEmpty()
                    )
                avatarUploader.show(activity, model.headImage, vHeaderBig.getAvatarCurrentCacheKey(), null)
            }

            R.id.mine_pendant_mv -> {
                GrowthEventTracker.a().a("mine", "avatar_click")
                val headAttachUri = GlobalKvStore.a("head_attach_uri")
                val avatarUploader =
                    AvatarUploader(
                        hasHeadAttach = !headAttachUri.isNullOrEmpty()
                    )
                avatarUploader.show(activity, model.headImage, vHeaderBig.getAvatarCurrentCacheKey(), null)
            }
            // Both nicknames, the signature and the edit icon open the account page through
            // onClickAccount, differing only in the tracked event name.
            R.id.v_nick,
            R.id.mine_ui_author_name -> {
                onClickAccount("nickname_click")
            }

            R.id.v_signature -> {
                onClickAccount("signature_click")
            }

            R.id.v_edit_account -> {
                onClickAccount("edit_profile_click")
            }

            R.id.v_setting -> {
                GrowthEventTracker.a().a("mine", "plug_click")
                // The settings tap is passed to AppPropertyChangeHub.a with a fixed key string and
                // this view, instead of being handled here.
                AppPropertyChangeHub.a("MineView:onclick:settings", this)
            }

            R.id.v_share -> {
                onClickShare()
                // 点击分享
                GrowthEventTracker.a().a("mine", "share")
            }

            R.id.v_search -> {

                GrowthEventTracker.a().a("mine", "my_search")

                // When checkLoginState returns true, the search click stops here, without the
                // search tracking or the filter page.
                if (ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity)) {
                    return
                }

                UmengTracker.track(
                    "UM_Event_SearchClick",
                    mapOf(
                        "UM_Key_SearchPortal" to "我的页面"
                    )
                )
                ARouter.getInstance().build("/mine/filter").navigation()
            }

            R.id.v_follow -> {
                GrowthEventTracker.a().a("mine", "focus_click")
                ARouter.getInstance().build("/user/myFollowList").withString("__path__", "author_home_follow_rcmd_list")
                    .navigation()
            }

            R.id.v_follower -> {
                GrowthEventTracker.a().a("mine", "fans_click")
                ARouter.getInstance().build("/mine/follow").withString("targetUserID", model.userId).withBoolean("isFollow", false).withString("nickname", "我").navigation()
            }

            // Opens a cancelable dialog whose three counters are filled from the model totals when
            // it shows; its finish text gets a MineViewDialogClick holding the dialog.
            R.id.v_reader -> {

                CommonDialog.DialogBuilder(activity)
                    .setLayout(R.layout.mine_dialog_author_read)
                    .setCancelable(true)
                    .setOnShowListener(object : CommonDialog.DialogShowListener {
                        override fun onShow(dialog: Dialog) {

                            val vtvPraiseContent = dialog.findViewById<MPBoldTextView>(R.id.vtv_praise_content)
                            vtvPraiseContent.setText(model.totalPraiseCount)
                            val vtvMpWorksContent = dialog.findViewById<MPBoldTextView>(R.id.vtv_mpworks_content)
                            vtvMpWorksContent.setText(model.totalMPWorksVisitCount)
                            val vtvShortContent = dialog.findViewById<MPBoldTextView>(R.id.vtv_short_content)
                            vtvShortContent.setText(model.totalShortContentVisitCount)

                            val reverseTv = dialog.findViewById<View>(R.id.mine_ui_author_read_fin_txt)
                            reverseTv.setOnClickListener(MineViewDialogClick(dialog))
                        }
                    })
                    .create()
                    .show()

                GrowthEventTracker.a().a("mine", "read")
            }

            // Tracks the tap and opens a one-item action sheet; picking the item opens the gallery
            // for a single cropped image.
            R.id.v_column_bg_holder -> {
                GrowthEventTracker.a().a("mine", "background_click")
                val sheet = CustomActionSheetView.newInstanceWithType(
                    1,
                    ActionSheetModel(
                        "更换专栏封面",
                        false,
                        "#191919",
                        R.drawable.mine_icon_change_cover
                    )
                )
                sheet.show(activity.fragmentManager, "mine_cover")
                sheet.setListener(object : CustomActionSheetView.OnActionSheetListener {
                    override fun onItemClick(ActionItem: Int, item: String) {
                        GrowthEventTracker.a().a("mine", "replace_cover")
                        // The crop route asks for max width 1080 at a 1:1 aspect, with a preview
                        // shape of screen width by cover height in pixels, the same sizes as the
                        // cover band.
                        WeakActivityHolder.of(activity)
                            .newRequest()
                            .setSingleSelect(true)
                            .setMaxCount(1)
                            .setTitle("相机胶卷")
                            .setShowCamera(false)
                            .setSource("header")
                            .enableCrop(true)
                            .setShowVideo(false)
                            .showGif(true)
                            .setCropRoute("meipian://gallery/imagecrop?maxWidth=1080&aspectX=1&aspectY=1&showAspectX=${DensityUtils.getScreenWidth(activity).toInt()}&showAspectY=${DensityUtils.dp2pxInt(coverHeightConfig, activity)}")
                            .request()
                            .filter(ResultOkPredicate())
                            .safeSubscribe(object : Observer<ActivityResult> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onComplete() {

                                }

                                override fun onError(e: Throwable) {

                                }

                                // Only results that pass ResultOkPredicate arrive here; a null or
                                // empty path skips the upload, and the other observer callbacks do
                                // nothing.
                                override fun onNext(activityResultInfo: ActivityResult) {
                                    val path = activityResultInfo.getData().getStringExtra("path")
                                    if (!path.isNullOrEmpty()) {
                                        GrowthEventTracker.a().a("mine", "cover_done")
                                        uploadCover(path)
                                    }
                                }
                            })
                    }

                    override fun onCancel() {

                    }
                })
            }

            // Opens the visited-history route; if the badge was showing, the per-account flag is
            // stored and the badge hidden, so later initAccountUI calls keep it hidden.
            R.id.v_visitor -> {
                GrowthEventTracker.a().a("mine", "visitor_click")
                val uri = model.account.columnVisitedHistoryUri
                RouterWrapper.buildPostcard(uri)?.navigation()
                if (vVisitorTextView.visibility == View.VISIBLE) {
                    GlobalKvStore.a("${bct.a().i()}MINE_DAILY_VISITOR_COUNT", true)
                    vVisitorTextView.visibility = View.GONE
                }

                // An extra tracking call is made when bct.a().P() returns true.
                val usesPrivilege = bct.a().P()
                if (usesPrivilege) {
                    UmengTracker
                        .track("UM_Event_PrivilegeUse", mapOf("UM_Key_PrivilegeName" to "专栏访客"))
                }
            }

            R.id.v_follow_add -> {
                ARouter.getInstance().build("/friend/home").withString("__path__", "find_friend_rcmd_interest")
                    .navigation()
                val trackParams = JSONObject()
                trackParams.put("page", "MineFragment")
                trackParams.put("type", "add_friend")
                GrowthEventTracker.a().a("button", "button_click", trackParams.toJSONString())
            }

            // The container height tells open from closed: exactly 1 means closed and leads to
            // opening, any other height leads to closing.
            R.id.v_recommend_icon -> {
                val params = vRecommendUsersContainer.layoutParams
                if (params.height == 1) {
                    try {
                        // With no cached items the users list is cleared and a load is requested
                        // with 1604 and an array holding the current account id as a Long; the
                        // panel opens only if that load yields users.
                        if (recommendUserController.getModel().getPageInfo().getItems().size <= 0) {

                            recommendUserController.getModel().getUsers().clear()
                            recommendUserController.getModel().loadRecommendUsers(1604,
                                JSONArray().apply {
                                    this.add(
                                        bct.a().i().toLong()
                                    )
                                }
                            ) {
                                if (getUsers().size > 0) {
                                    recommendUserController.refreshData(
                                        JSONObject().apply {
                                            this.put("data_location", 0)
                                        },
                                        ""
                                    )
                                    recommendUserController.showLoading(false)

                                    vRecommendIconOpenAnim?.start()
                                    vRecommendUsersOpenAnim?.start()
                                } else {
                                    // No users: the container stays at the collapsed height 1 and
                                    // a toast says there are no more recommendations right now.
                                    params.height = 1
                                    vRecommendUsersContainer.layoutParams = params
                                    ErrorToast.showToastMessage("暂时没有更多推荐了")
                                }
                            }
                        } else {
                            // Items already loaded: the panel opens straight away without a new
                            // request.
                            vRecommendIconOpenAnim?.start()
                            vRecommendUsersOpenAnim?.start()
                        }
                    } catch (e: Exception) {
                        // Any exception from the controller calls is printed and the panel keeps
                        // its current height.
                        e.printStackTrace()
                    }
                } else {
                    vRecommendIconCloseAnim?.start()
                    vRecommendUsersCloseAnim?.start()
                }
            }
        }
    }

    /**
     * Shows a wait dialog, uploads the local file through QiniuService, then saves the resulting
     * URL as the cover with MPUserService.userUpdate; the cancel, failure and update-result paths
     * each close the dialog.
     */
    fun uploadCover(headPath: String?) {
        progressUtils.showWaitDialog(activity, "正在上传封面…")

        val uploadList = JSONArray()
        val json = JSONObject()
        // A single upload entry: key holds the local path, width and height 0, type 1.
        json["key"] = headPath
        json["width"] = 0
        json["height"] = 0
        json["type"] = 1
        uploadList.add(json)
        QiniuService().asyncSend(
            uploadList,
            object : QiniuService.OnUploadListenter {
                override fun onCompleteFile(
                    key: String,
                    persistentId: String
                ) {
                    // The cover URL is the image host, a slash and the key reported for the
                    // uploaded file.
                    val url = AppEnvironment.getImageHost() + "/" + key
                    val param = JSONObject()
                    param["device_id"] =
                        DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
                    if (!TextUtils.isEmpty(url)) {
                        param["cover_img_url"] = url
                    }
                    // The update runs on the application's executor and its result is observed on
                    // the main thread, where views are changed.
                    MPUserService.userUpdate(param)
                        .subscribeOn(Schedulers.from(MPApplication.getInstance().executor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ApiResultTransformer<JSONObject>(true))
                        .subscribe(
                            Consumer<JSONObject> {
                                // On success the URL is passed to account.B, shown in vColumnBg
                                // and the dialog closed; on error only the dialog closes and the
                                // old cover stays.
                                val account = model.account
                                account.B(url)
                                vColumnBg.setImageUrl(url)
                                progressUtils.hideWaitDialog(activity)
                            },
                            Consumer<Throwable> {
                                progressUtils.hideWaitDialog(activity)
                            },
                            RxAction { }, Consumer<Any> { })

                }

                // Does nothing; the dialog is closed by the update result started in
                // onCompleteFile.
                override fun onSuccess() {
                }

                override fun onCancel() {
                    progressUtils.hideWaitDialog(activity)
                }

                // A failed upload closes the dialog and shows a toast; cancelling closes it
                // without a message.
                override fun onFailure(errorCode: Int) {
                    progressUtils.hideWaitDialog(activity)
                    ErrorToast.showToastMessage("封面上传失败")
                }

                override fun onProgress(progress: Int) {}
            }
        )
    }

    /**
     * Shared by tag clicks and header clicks: tracks clickName under "mine", then opens the
     * account route.
     */
    private fun onClickAccount(clickName: String) {
        GrowthEventTracker.a().a("mine", clickName)
        ARouter.getInstance().build("/user/account").navigation()
    }

    /**
     * All share setup runs inside OneKeyBindHelper.bindPhone's continues callback, so nothing is
     * built unless that callback is invoked.
     */
    private fun onClickShare() {
        OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
            override fun continues() {
                val account = model.account
                // The sheet title is account.l() followed by a fixed suffix.
                var nikeName = account.l() + "的示例专栏"

                // pData is the share payload used by the QR views, the share sheet and
                // saveImageQrCode; type is 4 and content is account.i().
                val pData = JSONObject()
                pData["type"] = 4
                val account2 = model.account
                pData["content"] = account2.i()
                pData["share_title"] = "这是我的个人专栏，点击查看全部作品"

                val shareAuthor = JSONObject()
                val muAccount = model.account
                shareAuthor["head_img_url"] = muAccount.s()
                shareAuthor["nickname"] = model.nickname
                val account3 = model.account
                // The follower count goes in twice: formatted by FormatUtils.formatCount and raw
                // as follower_count_no_pack.
                shareAuthor["follower_count"] = FormatUtils.formatCount(account3.Q())
                val account4 = model.account
                shareAuthor["follower_count_no_pack"] = account4.Q()
                val account5 = model.account
                shareAuthor["visit_count"] = FormatUtils.formatCount(account5.S())
                shareAuthor["works_count"] = FormatUtils.formatCount(model.worksCount)
                val account6 = model.account
                shareAuthor["author_id"] = account6.i()

                pData["author"] = shareAuthor

                val shareUid = model.account.i()
                val url = UrlUtils.getShareColumnUrl(shareUid, 1)
                val account7 = model.account
                // A new sheet and QR view are made on every tap and replace the fields;
                // onComponentUpdate writes QR results into whichever ones are current.
                mpShareView = MPShareQRCodeView.newInstance(
                    nikeName,
                    "分享自「示例」",
                    url,
                    account7.s(),
                    "link",
                    pData
                )
                // Two QR views: mpQRcodeView is shown in the sheet and receives bitmap and state
                // updates, while c is added as the save view and passed to saveImageQrCode.
                mpQRcodeView = MPQRCodeView(activity)

                val c = MPQRCodeView(activity)
                mpQRcodeView?.setQRCodeInfo(pData)

                mpQRcodeView?.setQRlistener(object : MPQRCodeView.QrListener {

                    override fun saveImageQrCode() {
                        // Saving needs the bitmap stored by the "mine:qrCode:success" update;
                        // before it arrives the tap does nothing.
                        qrCodeBitmap?.let {
                            model.saveImageQrCode(activity, pData, c, it)
                        }

                    }

                    // Closing cancels the save-success timer before dismissing the sheet.
                    override fun dismissAllowingStateLoss() {
                        countDownTimer?.cancel()
                        mpShareView?.dismissAllowingStateLoss()
                    }

                    // This and onCreateDialog both request the QR code with account.i() as an Int;
                    // the answer comes back as a "mine:qrCode:" update.
                    override fun getQrCode() {
                        model.getQrCodeResult(
                            model.account.i().toInt(),
                            activity
                        )
                    }
                })


                // c goes in as the save view and mpQRcodeView, assigned just above, as the
                // displayed QR view.
                mpShareView?.addQRSaveView(c)
                mpShareView?.addQRCodeView(mpQRcodeView!!)

                val shareListener: ShareResultListener =
                    MineViewShareListener()

                // The same listener instance serves the sheet and the direct WeChat share below.
                mpShareView?.setShareListener(null, null, shareListener)
                mpShareView?.setOnClickListener(object : MPShareQRCodeView.ShareClickListener {

                    override fun onClickBefore(
                        meipianShareItem: ShareItem,
                        shareData: MPShareData
                    ): Boolean {
                        // The clicked target is identified by its logo drawable; each click is
                        // tracked with a share_to value, left empty for a logo not listed.
                        val logo = meipianShareItem.logo
                        var shareTo = ""
                        when (logo) {
                            // WeChat is shared from here and returns true; the medium is
                            // "wechatmina" when ConfigSpUtils.getInstance().n() is 1 and "wechat"
                            // otherwise. Every other target is only tracked and returns false.
                            R.drawable.logo_wechat_selector -> {
                                shareTo = "wechat_message"
                                if (ConfigSpUtils.getInstance().n() == 1) {
                                    shareData.medium = "wechatmina"
                                } else {
                                    shareData.medium = "wechat"
                                }
                                ShareManager.getInstance().share(activity, shareData, shareListener)
                                val trackParams = JSONObject()
                                trackParams.put("share_to", shareTo)
                                GrowthEventTracker.a().a("mine", "fx_click", trackParams.toJSONString())
                                return true
                            }

                            R.drawable.logo_wechatmoments_selector -> {
                                shareTo = "wechat_timeline"
                            }

                            R.drawable.logo_sinaweibo_selector -> {
                                shareTo = "weibo"
                            }
                            R.drawable.logo_qq_selector -> {
                                shareTo = "QQ"
                            }
                            R.drawable.logo_qzone_selector -> {
                                shareTo = "qzone"
                            }
                            R.drawable.logo_copy_selector -> {
                                shareTo = "copy"
                            }
                            R.drawable.logo_broswer_selector -> {
                                shareTo = "browser"
                            }
                            R.drawable.logo_shotmessage_selector -> {
                                shareTo = "other"
                            }
                        }
                        val trackParams = JSONObject()
                        trackParams.put("share_to", shareTo)
                        GrowthEventTracker.a().a("mine", "fx_click", trackParams.toJSONString())
                        return false
                    }

                    override fun onClickAfter(
                        meipianShareItem: ShareItem,
                        shareData: MPShareData
                    ) {

                    }

                    override fun onCancel() {

                    }

                    // Dismissing the sheet cancels the save-success timer.
                    override fun onDismiss() {
                        countDownTimer?.cancel()
                    }

                    override fun onCreateDialog() {
                        model
                            .getQrCodeResult(
                                model.account.i()
                                    .toInt(), activity
                            )
                    }
                })

                mpShareView?.show(activity.supportFragmentManager, "column_mine")
            }

        })
    }

    /**
     * Replaces any running timer; after 3000 ms, with empty ticks every 1000 ms, the sheet's
     * save-success state is hidden.
     */
    private fun countDownTime() {
        countDownTimer?.cancel()
        countDownTimer =
            object : CountDownTimer(3000, 1000) {
                override fun onFinish() {
                    mpShareView?.dismissSaveSuccess()
                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
    }

    /**
     * Dispatches model updates by property name; names not listed are ignored.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "mine:refresh:cancel" -> {
                vSwipe.finishRefresh()
            }

            "mine:refresh:error" -> {
                vSwipe.finishRefresh()
            }

            "mine:refresh:success" -> {
                // Cancel and error only stop the spinner; success also redraws the header and the
                // tab titles.
                refreshSuccess()
            }
            "mine:update:works:count" -> {
                updateCommonNavigator()
            }

            "mine:user:stat" -> {
                // Guard so the course tab is inserted at most once per set of tabs.
                if (!fragmentReseted) {
                    fragmentReseted = true
                    resetFragments()
                }
            }
            "mine:update:user:data" -> {
                initAccountUI()
                updateCommonNavigator()
            }

            "mine:update:select:item" -> {
                // The sender carries the tab index; -1 and indexes at or past the tab count are
                // ignored.
                val item = sender as Int
                if (-1 != item && item < fragments.size) {
                    vViewPager.currentItem = item
                }
            }

            "mine:logout:success", "mine:login:success" -> {
                //更新用户数据
                initAccountUI()
                //重新设置fragment信息
                initFragments()
                // Cleared after the rebuild so the next "mine:user:stat" update can insert the
                // course tab into the new list.
                fragmentReseted = false
            }

            "mine:refresh:account:data" -> {
                initAccountUI()
            }

            "mine:init:data:success" -> {
                // Rebuilds the tabs from scratch; if a course tab had been inserted before, it is
                // inserted again so that state carries over.
                initAccountUI()
                initFragments()
                if (fragmentReseted) {
                    resetFragments()
                }
                // A pending page request is applied once: an in-range index selects that tab, and
                // either way currPage goes back to -1.
                if (model.currPage != -1) {
                    if (-1 != model.currPage && model.currPage < fragments.size) {
                        vViewPager.currentItem = model.currPage
                    }
                    //取消指定fragment 自动跳转
                    model.currPage = -1
                }
            }

            "mine:qrCode:success" -> {
                // Keeps the bitmap for later saving and hands it to the shown QR view; a sender
                // that is not a Bitmap is ignored.
                if (sender is Bitmap) {
                    qrCodeBitmap = sender
                    mpQRcodeView?.setQRCodeBitmap(sender)
                }

            }

            "mine:qrCode:error" -> {
                // A Throwable sender and any other sender lead to different error displays on the
                // QR view.
                if (sender is Throwable) {
                    mpQRcodeView?.throwableGetQRCode()
                } else {
                    mpQRcodeView?.errorGetQRCode()
                }
            }

            "mine:qrCode:saveSuccess" -> {
                // Plays the saved animation, then starts the 3 s timer that hides it.
                mpShareView?.playSaveSuccess()
                countDownTime()
            }

            "mine:qrCode:displayLottie" -> {
                mpQRcodeView?.displayLottieAnimator()
            }

            "mine:qrCode:playLottie" -> {
                mpQRcodeView?.playLottieAnimator()
            }
        }
    }

    /**
     * Stops the timer and removes the pending resume runnable before the base class cleanup, so
     * neither runs after the host is gone.
     */
    override fun onHostDestroy(activity: Activity) {
        countDownTimer?.cancel()
        gifRunable?.let { mHandler.removeCallbacks(it) }
        super.onHostDestroy(activity)
    }

    /**
     * Static hook taking the view, the activity and the AspectJ JoinPoint; it forwards straight to
     * the view's private body.
     */
    companion object {
        /** The body that the login advice (ActivityAspectClosure) runs once the user is signed in. */
        @JvmStatic
        fun doClickCertification(view: MineView, activity: Activity, joinPoint: org.aspectj.lang.JoinPoint) {
            view.onClickCertificationBody(activity)
        }
    }
}
