/*
 * Builds and drives an author's profile page on Android: a header with avatar, name, counters and
 * a follow button over a pager of tab fragments, plus the action bar, share sheet, memo-name
 * editor and blacklist action. MineAuthorView is the view controller, and MineAuthorModel holds
 * the fetched author JSON under the "author" key. The model fetches that JSON, changes it after
 * follow, remove-fan or blacklist actions, and fires string events. The view forwards those
 * events, through doUpdate, to the controller tree it built in build(). build() must run before
 * any lifecycle callback or doUpdate, because both reach the lateinit main controller. Lifecycle
 * calls go to the base class, to main and, on create, to the recommend-user controller.
 */
package com.eltator.ivwen.mpmine.main.other

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mine.MineFollowListService
import com.eltator.ivwen.mine.MineRefreshTokenSubscriber
import com.eltator.ivwen.mpcommon.bean.eventbus.ChangePageEvent
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.main.MineFragmentAdapter
import com.eltator.ivwen.mpmine.main.other.MineAuthorView.MineAuthorModel
import com.eltator.ivwen.mpmine.account.userinfo.AvatarPreviewer
import com.eltator.ivwen.mpmine.sidebar.favorite.MineFavoriteFragment
import com.eltator.ivwen.mpmine.works.all.other.ColumnWorksListFragment
import com.eltator.ivwen.mpmine.works.collection.MineWorksFragment
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.mptools.NetworkUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.RootViewController
import com.eltator.ivwen.mvvm2.ui.StateSwitchViewController
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ChatInterface
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.ui.MPShareView
import com.eltator.ivwen.share.ui.ShareActionListener
import com.eltator.ivwen.tools.MPViewExposureHelper
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.MPFollowTipModel
import com.eltator.mpui.MPRecommendUserController
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.indicator.MPCommonNavigator
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.meipianDialog.MPCustomDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPBoldTextView
import com.eltator.mpui.video.CommonDialog
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.AuthorInfoCache
import com.umeng.apm.monitor.BlacklistApi
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.FansRemovedEvent
import com.umeng.apm.monitor.FeedsEventDispatcher
import com.umeng.apm.monitor.FollowStateChangedEvent
import com.umeng.apm.monitor.LogUtils
import com.umeng.apm.monitor.MPAnimate
import com.umeng.apm.monitor.MemoNameChangedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.ScreenUtils
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.addTo
import com.umeng.apm.monitor.globalGetInt
import com.umeng.apm.monitor.globalGetJSONObject
import com.umeng.apm.monitor.globalGetLong
import com.umeng.apm.monitor.globalGetString
import com.umeng.apm.monitor.globalOptInt
import com.umeng.apm.monitor.jsonObjectOf
import io.reactivex.Observer
import com.umeng.apm.monitor.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Controller for one author's page; it owns the views and click handling while the model owns the
 * data and network calls. Every header click is ignored until the model has stored an "author"
 * object, so handlers may read that object without first loading it.
 */
class MineAuthorView constructor(activity: FragmentActivity, private val fragment: Fragment, override var model: MineAuthorModel) : StatefulViewController<MineAuthorModel>(activity), View.OnClickListener {

    /**
     * Read only by changePageTo, where a null value skips collapsing the app bar.
     */
    private var appBarState: AppBarLayout? = null
    private lateinit var columnWorksListFragment: ColumnWorksListFragment
    private lateinit var commonNavigator: MPCommonNavigator
    /**
     * Posted on resume with a 30 second delay and removed again on pause, so it can only fire
     * while the page stays resumed.
     */
    var displayRunnable: Runnable? = null
    var huder: KProgressHUD? = null
    /**
     * Root of the controller tree made in build(); lifecycle calls and doUpdate are passed on to
     * it, so build() has to run before either.
     */
    private lateinit var main: ViewController
    private lateinit var mineFavoriteFragment: MineFavoriteFragment
    private lateinit var mineWorksFragment: MineWorksFragment
    private lateinit var nickNameTxt: TextView
    var pageAdapter: FragmentStatePagerAdapter? = null
    private var vActionBar: ViewGroup? = null
    /**
     * The recommend icon and recommend-user open and close animators; the close pair is started
     * when the recommend-user controller reports it is done.
     */
    private var vRecommendIconOpenAnim: ObjectAnimator? = null
    private var vRecommendIconCloseAnim: ObjectAnimator? = null
    internal var vRecommendUsersOpenAnim: ValueAnimator? = null
    internal var vRecommendUsersCloseAnim: ValueAnimator? = null
    internal var vRecommendUsersContainer: LinearLayout? = null
    private var viewPager: ViewPager? = null

    /**
     * Backs the pager adapter made in build(); changePageTo checks page indexes against its size.
     */
    val pages = ArrayList<Fragment>()
    /**
     * Recommend-user strip shown under the header, built with the host activity's page name and
     * this page's model userService. The host activity must be an AbstractBaseActivity or this
     * cast throws while the view is being constructed. The second lambda collapses the strip by
     * starting both close animators, and each is skipped while still null.
     */
    val recommendUserController = MPRecommendUserController(activity,
            MPRecommendUserController.MPRecommendUserModel((activity as AbstractBaseActivity).getPageName(), "ColumnActivity", "16-006",
                    false, false, model.userService, true),
            { },
            {
                // Safe calls let the close callback do nothing if the animators have not been
                // created.
                vRecommendIconCloseAnim?.start()
                vRecommendUsersCloseAnim?.start()
            })

    /**
     * White and black versions of the back, more and send-message icons, decoded once when the
     * controller is built so the action bar can swap between them without decoding again.
     */
    private var mBackWhiteBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.mipmap.nav_icon_back_white))
    private var mMoreWhiteBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.mipmap.nav_icon_more_white))
    private var mSendWhiteBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_send_message_white))
    private var mBackBlackBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.mipmap.nav_icon_back_black))
    private var mMoreBlackBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.mipmap.nav_icon_more_black))
    private var mSendBlackBitmap = BitmapDrawable(activity.resources, BitmapFactory.decodeResource(activity.resources, R.drawable.mine_icon_send_message_black))
    /**
     * Rounded translucent backdrop drawn behind the nav icons; its radius and colour are set in
     * init.
     */
    private var mNavIconBgAlphaBitmap = GradientDrawable()
    private var mpAnimate = MPAnimate()
    /**
     * Cover height of 239dp in pixels, handed to the refresh binder that reacts to pulls and
     * scrolls over the header.
     */
    internal var coverHeightConfig = DensityUtils.dp2px(239f, activity)
    private var recommendUsersViewExposure = MPViewExposureHelper.ViewExposure()
    /**
     * Recommend-user strip height in raw units; the initial value is 124.
     */
    private var vRecommendUsersHeight = 124

    init {
        // A 16dp radius rounds the backdrop, and alpha 76 of 255 gives black at about 30% opacity.
        mNavIconBgAlphaBitmap.setCornerRadius(DensityUtils.dp2px(16f, activity).toFloat())
        mNavIconBgAlphaBitmap.setColor(Color.argb(76, 0, 0, 0))
    }

    /**
     * Runs the base update first, then passes the same sender and property to the main tree so
     * bound views inside the content layout refresh too.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    /**
     * Follow entry point used by the header binders; it returns whether the request was sent. A
     * true bct.a().z() sends the user to login with growth code 17, and missing network shows
     * error 9004. With no loaded author it does nothing. Each of these stops returns false, so a
     * caller can undo its toggle.
     */
    internal fun doFollow(checked: Boolean, position: String): Boolean {
        if (bct.a().z()) {
            ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(17)
            return false
        }
        if (!NetworkUtils.isAvailable(activity)) {
            ErrorToast.showErrorCode(activity, 9004)
            return false
        }

        if (!model.data.containsKey("author")) {
            return false
        }

        // Only reached once all three checks pass; the model does the request and updates
        // follower_count and subscribe_type when it succeeds.
        model.doFollow(activity, checked, position)
        return true
    }

    // Runs only after LoginAspect has confirmed the login
    @LoginInterceptor(loginType = 17)
    private fun doFollow(activity: FragmentActivity, checked: Boolean, position: String) = LoginAspect.advise(this, "doFollow", { FragmentActivityClosure(it) }, activity, checked, position)

    /**
     * Body run through the login aspect; it repeats the network and author checks of the public
     * overload, but not its login check.
     */
    private fun doFollowBody(activity: FragmentActivity, checked: Boolean, position: String) {
        if (!NetworkUtils.isAvailable(activity)) {
            ErrorToast.showErrorCode(activity, 9004)
            return
        }

        if (!model.data.containsKey("author")) {
            return
        }

        model.doFollow(activity, checked, position)
    }

    /**
     * Builds a state-switching root with an error layout and the author layout, and returns its
     * root view, which is also stored in view. hasError is set true by the error layout's callback
     * and false by the content layout's. All views, fragments, binders and click listeners for the
     * page are set up inside the content callback.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        var hasError = false
        main = RootViewController(activity, content = StateSwitchViewController(activity,
                MPLayout(activity, R.layout.mine_include_error_v2) { hasError = true },
                MPLayout(activity, R.layout.mine_include_author_layout, R.id.mine_ui_author_layout) {
                    hasError = false
                    // The header's binders reach the page through the host. The action bar over the
                    // page holds back, the author with the follow button, send message and the menu.
                    val host = MineFragmentHost(this@MineAuthorView)
                    // Two right actions, more and send message, both click back to this
                    // controller, which tells them apart by id in onClick; the left action calls
                    // onBackPressed.
                    val actionBar = ActionBarController.buildWithTwoRightActions(activity, R.id.v_actionbar_root,
                            View.OnClickListener { activity.onBackPressed() }, null, null, null, null,
                            this@MineAuthorView, R.mipmap.nav_icon_more_black, this@MineAuthorView, R.drawable.mine_icon_send_message_black)
                    // Empties the activity's action bar root before inflating, so the root holds
                    // only this bar; if the root is missing, nothing is inflated.
                    activity.findViewById<ViewGroup>(R.id.v_actionbar_root)?.let { it.removeAllViews(); actionBar.inflate() }
                    columnWorksListFragment = ColumnWorksListFragment()
                    // The works fragment gets the author id and source keys as they stand when
                    // build() runs, so authorId must be set on the model before this.
                    mineWorksFragment = MineWorksFragment.newInstance(model.authorId, model.sourceKeyMap, false, false)
                    mineFavoriteFragment = MineFavoriteFragment()
                    commonNavigator = MPCommonNavigator(activity, 0, 12)
                    // The author's tabs (动态, 作品, 作品集, 赞过) page in the pager below the header.
                    viewPager = findViewById(R.id.v_viewpager)
                    // Child fragment manager of the host fragment, so the tab fragments are tied
                    // to that fragment rather than the activity.
                    pageAdapter = MineFragmentAdapter(fragment.childFragmentManager, pages)
                    viewPager!!.adapter = pageAdapter
                    // The non-null assertion throws if the author layout has no name view; later
                    // memo-name updates write straight into this field.
                    nickNameTxt = findViewById(R.id.mine_ui_author_name_txt)!!
                    // Expand/collapse behaviour for the recommend-user strip and refresh behaviour
                    // for the swipe layout, each reaching this controller through the shared host.
                    applyToView(R.id.v_recommend_user_layout, ExpandCollapseLambda(host))
                    applyToView(R.id.v_swipe, RefreshLayoutBinder(host, this, coverHeightConfig))
                    // Registers the event handler that turns model events into header updates,
                    // with the follow-button style binder and certification setter it relies on.
                    doUpdate(MineAuthorEventHandler(host, actionBar, FollowButtonStyleBinder(host, this, actionBar), CertificationInfoSetter(this)))
                    // Ten header ids, each a number and its label for the three counters plus
                    // face, name, signature and edit button, all routed to onClick.
                    for (id in intArrayOf(R.id.mine_ui_author_face, R.id.mine_ui_author_name_txt, R.id.mine_ui_author_sub, R.id.v_edit_account,
                            R.id.mine_ui_author_following_num, R.id.mine_ui_author_following_txt, R.id.mine_ui_author_follower_num,
                            R.id.mine_ui_author_follower_txt, R.id.mine_ui_author_read_num, R.id.mine_ui_author_read_txt)) {
                        findViewById<View>(id)?.setOnClickListener(this@MineAuthorView)
                    }
                }))
        // The non-null assertion relies on main.build always producing a view.
        view = main.build(layoutInflater, container)
        return view!!
    }

    /**
     * Call after changing tab titles or counts so the navigator redraws its indicator.
     */
    fun updateCommonNavigator() {
        commonNavigator.notifyDataSetChanged()
    }

    // Runs only after LoginAspect has confirmed the login
    @LoginInterceptor(loginType = 45)
    private fun onClickCertification(activity: Activity) = LoginAspect.advise(this, "onClickCertification", { ActivityClosure(it) }, activity)

    /**
     * Opens the certification page in the in-app browser with a fixed title, then records an
     * analytics click for the certification entry.
     */
    private fun onClickCertificationBody(activity: Activity) {
        ARouter.getInstance()
                .build("/browser/general")
                .withString("url", AppConfig.URL_CERTIFICATION)
                .withString("title", "云笺认证")
                .navigation(activity)

        UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "专栏认证入口"))
    }

    /**
     * Routes clicks by view id. Nothing happens before the author data arrives, and ids not listed
     * are ignored.
     */
    override fun onClick(v: View?) {
        if (!model.data.containsKey("author")) {
            return
        }
        val json = model.data.getJSONObject("author")
        when (v?.id) {
            R.id.ui_mvvm_actionbar_area_iconbtn -> initPopupShare()
            // The edit button means two things: for the logged-in user's own page it opens account
            // settings, otherwise it opens the memo-name editor for this author.
            R.id.v_edit_account -> {
                val currentUserID = model.authorId
                val loginMember = bct.a()
                if (currentUserID == loginMember.i()) {
                    onClickAccount()
                } else {
                    onClickNickname()
                }
            }
            R.id.mine_ui_author_name_txt -> {
                EventTracker.getInstance().trackViewClick("private", "nickname_click")
                onClickAccount()
            }
            R.id.mine_ui_author_sub -> {
                EventTracker.getInstance().trackViewClick("private", "signature_click")
                onClickAccount()
            }
            R.id.mine_ui_author_face -> onClickHead(v)
            R.id.mine_ui_author_following_num, R.id.mine_ui_author_following_txt -> onClickFollow()
            R.id.mine_ui_author_follower_num, R.id.mine_ui_author_follower_txt -> onClickFollower()
            R.id.mine_ui_author_read_num, R.id.mine_ui_author_read_txt -> {
                EventTracker.getInstance().trackViewClick("private", "read")
                // Read-count dialog; its three numbers are read from author.stats when the dialog
                // shows, so they match the latest loaded data.
                CommonDialog.DialogBuilder(activity)
                        .setLayout(R.layout.mine_dialog_author_read)
                        .setCancelable(true)
                        .setOnShowListener(object : CommonDialog.DialogShowListener {
                            override fun onShow(dialog: Dialog) {
                                val author = model.data.getJSONObject("author")
                                val stats = author.globalGetJSONObject("stats", true)
                                dialog.findViewById<MPBoldTextView>(R.id.vtv_praise_content).text = stats.globalGetString("praise_count", true)
                                dialog.findViewById<MPBoldTextView>(R.id.vtv_mpworks_content).text = stats.globalGetString("other_visit_count", true)
                                dialog.findViewById<MPBoldTextView>(R.id.vtv_short_content).text = stats.globalGetString("st_visit_count", true)
                                dialog.findViewById<View>(R.id.mine_ui_author_read_fin_txt).setOnClickListener { dialog.dismiss() }
                            }
                        })
                        .build().show()
            }
            R.id.ui_actionbar_btn_right2_icon -> sendMessage(json)
        }
    }

    /**
     * A null author stops it at once. The click is tracked with the current follow state first,
     * then checkLoginState with code 23 runs, and a true result ends the method. After the
     * phone-binding step the chat opens titled with the memo name if set, else the nickname, e.g.
     * memo "Ann" beats nickname "Annie".
     */
    private fun sendMessage(author: JSONObject?) {
        author ?: return
        EventTracker.getInstance().trackViewClickRaw("private", "letter", JSONObject().apply {
            // getBoolean yields a Boolean that unboxes here, so the tracked state is "follow" only
            // when followed is true.
            this["state"] = if (author.getBoolean("followed")) "follow" else "unfollow"
            this["user_id"] = model.authorId
        }.toJSONString())

        if (ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity, 23))
            return

        OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
            override fun continues() {
                val chatService = ARouter.getInstance().build("/service/chat").navigation() as ChatInterface
                val authorNickname = if (TextUtils.isEmpty(author.getString("memo_name"))) {
                    author.globalGetString("nickname", true)
                } else {
                    author.globalGetString("memo_name", true)
                }
                chatService.openChat(activity, authorNickname, author.globalGetString("head_img_url", true),
                        author.globalGetString("bedge_img_url", true), model.authorId)
            }
        })
    }

    /**
     * Fans and following share one route; only the isFollow flag differs, false here for the fans
     * list.
     */
    private fun onClickFollower() {
        EventTracker.getInstance().trackViewClick("private", "fans_click")
        openFollowPage("/mine/follow", false)
    }

    private fun onClickFollow() {
        EventTracker.getInstance().trackViewClick("private", "focus_click")
        openFollowPage("/mine/follow", true)
    }

    /**
     * Passes the target id, list kind, nickname and gender as extras. Without an author, nickname
     * is empty and gender is Gender.UNKNOWN. Each sourceKeyMap entry is then copied in as a string
     * extra so the next page keeps the same source keys.
     */
    private fun openFollowPage(path: String, isFollowListPage: Boolean) {
        val author = model.data.getJSONObject("author")
        val followPage = ARouter.getInstance().build(path)
                .withString("targetUserID", model.authorId)
                .withBoolean("isFollow", isFollowListPage)
                .withString("nickname", author?.globalGetString("nickname", true) ?: "")
                .withInt("gender", if (author == null) Gender.UNKNOWN.value() else author.globalGetInt("gender", true))
        if (model.sourceKeyMap != null) {
            for (key in model.sourceKeyMap!!.keys) {
                followPage.withString(key, model.sourceKeyMap!![key])
            }
        }
        followPage.navigation()
    }

    /**
     * If the author is live, the avatar opens the live room as audience; otherwise it opens a
     * preview of head_img_url, handing over the cache key of the image already shown so the
     * preview can start from it.
     */
    private fun onClickHead(view: View?) {
        EventTracker.getInstance().trackViewClick("private", "avatar_click")
        val author = model.data.getJSONObject("author")

        if (author.getBooleanValue("onlive")) {
            val localRoomUrl = "yunjian://live/room?role=audience&anchor_id=${model.authorId}&__path__=个人主页"
            RouterWrapper.buildPostcard(localRoomUrl)?.navigation(activity)
        } else if (author != null) {

            // Only AvatarView and MPDraweeView expose a cache key; other view types pass null.
            val url = when (view) {
                is AvatarView -> view.avatarView.getCurrentCacheKey()
                is MPDraweeView -> view.getCurrentCacheKey()
                else -> null
            }
            AvatarPreviewer(false).show(activity, author.globalGetString("head_img_url", true), url, null)
        }
    }

    /**
     * Own page opens account settings; another author's opens the user-info page with the full
     * author JSON as a string.
     */
    private fun onClickAccount() {
        val author = model.data.getJSONObject("author")
        if (author != null) {
            val loginMember = bct.a()
            if (TextUtils.equals(loginMember.i(), model.authorId)) {
                ARouter.getInstance().build("/user/account").navigation()
            } else {
                ARouter.getInstance().build("/column/user/info")
                        .withString("user_id", model.authorId)
                        .withString("userinfo", author.toJSONString())
                        .navigation()
            }
        }
    }

    /**
     * Prefill order: an existing memo name wins with autoFilled false; otherwise contact_name is
     * used and autoFilled is true only when it is non-empty. For example, no memo and contact "Li"
     * prefills "Li" and shows the auto-filled hint.
     */
    private fun onClickNickname() {
        val author = model.data.getJSONObject("author")
        val autoFilled: Boolean
        val contactName: String
        if (!TextUtils.isEmpty(author.globalGetString("memo_name", true))) {
            contactName = author.getString("memo_name")
            autoFilled = false
        } else {
            contactName = author.globalGetString("contact_name", true)
            autoFilled = !TextUtils.isEmpty(contactName)
        }

        // Passed to BottomEditView in order: title, prefill, 16, hint, three flags, the auto-fill
        // notice (empty when not auto-filled), a flag and 1.
        BottomEditView.build(activity.fragmentManager,
                "修改备注名",
                contactName,
                16,
                "最多 8 个字",
                false,
                true,
                if (autoFilled) "已填入通讯录昵称为备注名" else "",
                true,
                1)
                .setOnChangeListener(object : BottomEditView.ChangeListener {
                    // Returns true in both paths, including the login redirect, so the editor's
                    // reaction to confirm does not depend on which path ran.
                    override fun onConfirm(nickname: String): Boolean {
                        // Trims every char at or below space from both ends, so " Ann\n" becomes
                        // "Ann".
                        val inputNickname = nickname.trim { it <= ' ' }
                        if (bct.a().z()) {
                            ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(22)
                            return true
                        }
                        OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
                            override fun continues() {
                                // Unchanged text is skipped only when it was typed, not
                                // auto-filled; an auto-filled contact name is still saved even if
                                // confirmed as is.
                                if (TextUtils.equals(inputNickname, contactName) && !autoFilled)
                                    return

                                val requestData = JSONObject().apply {
                                    this["memo_user_id"] = model.authorId
                                    this["memo_name"] = inputNickname
                                }
                                // Request runs on the app's IO executor and the result comes back
                                // on the main thread, so views can be updated in onNext.
                                model.userService.a(requestData)
                                        .subscribeOn(Schedulers.from(MPApplication.getInstance().getIoExecutor()))
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<JSONObject> {
                                            override fun onNext(jsonObject: JSONObject) {
                                                val code = jsonObject.getIntValue("code")
                                                // Only code 1000 applies the name: it writes into
                                                // the cached author JSON and the name label, then
                                                // notifies other screens by EventBus and the feeds
                                                // dispatcher. Any other code is shown as an error
                                                // toast.
                                                if (code == 1000) {
                                                    author["memo_name"] = inputNickname
                                                    nickNameTxt.text = inputNickname
                                                    EventBus.getDefault().post(MemoNameChangedEvent(inputNickname, model.authorId))
                                                    val eventData = JSONObject()
                                                    eventData.put("eventName", "feeds:article:info:updateMemoName")
                                                    eventData.put("authorId", model.authorId)
                                                    eventData.put("memoName", inputNickname)
                                                    //确认成功, 通知订阅了这个事件的地方改变备注名
                                                    FeedsEventDispatcher.dispatch(eventData.getString("eventName"), eventData)
                                                } else {
                                                    ErrorToast.showErrorCode(activity, code)
                                                }
                                            }

                                            override fun onError(e: Throwable) {
                                                ErrorToast.showToastMessage("请求出现错误，请稍后再试")
                                            }

                                            override fun onComplete() {}

                                            override fun onSubscribe(d: Disposable) {}
                                        })

                                // Tracked once the request is started, not after it succeeds, and
                                // it carries the auto-fill flag and the contact name read from the
                                // author.
                                EventTracker.getInstance().trackViewClickRaw("nickname", "nickname_done", JSONObject().run {
                                    put("source", "pen")
                                    put("user_id", model.authorId)
                                    put("nickname", inputNickname)
                                    put("auto_filled", if (autoFilled) 1 else 0)
                                    put("address_name", author.globalGetString("contact_name", true))
                                    toJSONString()
                                })
                            }
                        })
                        return true
                    }

                    override fun onCancel() {}
                }).show()
        // Logged as soon as the editor is shown, before the user confirms or cancels.
        EventTracker.getInstance().trackViewClickRaw("nickname", "nickname_set", JSONObject().run {
            put("source", "pen")
            put("user_id", model.authorId)
            toJSONString()
        })
    }

    /**
     * A true checkLoginState ends it. Otherwise it builds the share sheet for this author's
     * column: link data, extra items and a click handler for the items this page handles itself.
     */
    private fun initPopupShare() {
        if (ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity)) {
            return
        }
        val author = model.data.getJSONObject("author")
        val shareUrl = UrlUtils.getShareColumnUrl(model.authorId, 1)
        val linkParam = JSONObject().apply {
            put("type", 3)
            put("content", model.authorId)
            // Nicknames longer than six chars are cut with "...", e.g. "ABCDEFGHIJ" becomes
            // "ABCDEF..." while "ABCDEF" stays. For the user's own page the title is a fixed
            // sentence, else the shortened name is put into the recommend sentence.
            put("share_title", author.globalGetString("nickname", true).let {
                if (it.length > 6) {
                    "${it.substring(0, 6)}..."
                } else {
                    it
                }
            }.let {
                if (TextUtils.equals(model.authorId, bct.a().i())) {
                    "这是我的个人专栏，点击查看全部作品"
                } else {
                    "向你推荐「$it」的专栏，点击查看全部作品"
                }
            })
            put("author", JSONObject().apply {
                put("head_img_url", author.globalGetString("head_img_url", true))
                put("nickname", author.globalGetString("nickname", true))
                // Counts are pre-formatted with FormatUtils so the share card shows the same short
                // form as the page.
                put("follower_count", FormatUtils.formatCount(author.globalGetLong("follower_count", true)))
                put("visit_count", FormatUtils.formatCount(author.globalGetLong("visit_count", true)))
            })
        }
        val dataMap = MineAuthorShareData()

        // Cleared each time the sheet opens so items from an earlier opening do not stack.
        model.shareOtherList.clear()
        // Other authors get the extra items: remove fan only when subscribe_type is 2 or 3, then
        // report and a blacklist toggle labelled from is_banned. Example: type 3 and not banned
        // gives remove fan, report, add to blacklist, copy link, other, five items; the user's own
        // page gives just copy link and other.
        if (model.authorId != bct.a().i()) {
            val followType = author.globalOptInt("subscribe_type", true, 0)
            if (arrayOf(2, 3).contains(followType)) {
                model.shareOtherList.add(ShareItem(R.drawable.selector_author_share_remove_follower, "移除粉丝"))
            }
            model.shareOtherList.add(ShareItem(R.drawable.logo_report_selector, "投诉"))
            val isBlack = author.getBoolean("is_banned")
            var sTitle = if (isBlack) "移出\n黑名单" else "加入\n黑名单"
            model.shareOtherList.add(ShareItem(R.drawable.ejct_icon_black_selector, sTitle))
        }
        model.shareOtherList.add(ShareItem(R.drawable.logo_copy_selector, "复制链接"))

        var otherStrs = "其他"
        model.shareOtherList.add(ShareItem(R.drawable.logo_shotmessage_selector, otherStrs))
        MPShareView.newInstance("${author.globalGetString("nickname", true)}的专栏", "分享自「云笺」", shareUrl, author.globalGetString("head_img_url", true), "link", linkParam)
                .notifyListChanged(null, model.shareOtherList, MineAuthorShareListener(this, author, dataMap))
                .setOnClickListener(object : ShareActionListener {
                    // The column's own items, told apart by their icons: removing the fan and the blacklist are
                    // taken over here, every other item is shared.
                    override fun onItemClick(item: ShareItem, shareData: MPShareData): Boolean = when (item.logo) {
                        R.drawable.selector_author_share_remove_follower -> {
                            // A non-numeric authorId becomes fan id 0; the source path falls back
                            // to an empty string.
                            model.removeFans(model.authorId.toIntOrNull() ?: 0, model.sourceKeyMap?.get("__path__") ?: ""); true
                        }
                        R.drawable.ejct_icon_black_selector -> { doBlack(); true }
                        else -> false
                    }
                })
                .show(activity.supportFragmentManager, "share_column")
    }

    /**
     * A true checkLoginState ends it, as does a missing author or an empty authorId. A banned
     * author is removed from the blacklist straight away. Otherwise a confirm dialog with an empty
     * callback is shown.
     */
    private fun doBlack() {
        if (ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity)) {
            return
        }

        val author = model.data.getJSONObject("author") ?: return
        if (TextUtils.isEmpty(model.authorId)) {
            return
        }

        val requestParams = JSONObject().apply {
            this["banned_user_id"] = model.authorId
        }
        if (!model.isBlack) {
            val customDialog = MPCustomDialogs.builder(R.layout.mp_dialog_style2_2) { }.build()
            val supportFragmentManager = activity.supportFragmentManager
            customDialog.show(supportFragmentManager, "doblack")
        } else {
            // On success the cached author is marked not banned and a header refresh event fires,
            // so the blacklist label and header follow the new state; errors are only printed.
            MPApplication.getInstance().appComponent().api().a(BlacklistApi::class.java)
                    .removeFromBlacklist(requestParams)
                    .compose(ApiResultTransformer<JSONObject>(true))
                    .subscribe(object : Observer<JSONObject> {
                        override fun onNext(jsonObject: JSONObject) {
                            ErrorToast.showToastMessage("已移出黑名单")
                            author["is_banned"] = 0
                            model.onRefresh()
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }

                        override fun onComplete() {}

                        override fun onSubscribe(d: Disposable) {}
                    })
        }

    }

    /**
     * Lifecycle is mirrored: create, start and resume run the base class before main, while pause,
     * stop and destroy run main first.
     */
    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
        recommendUserController.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostStart(activity: Activity) {
        super.onHostStart(activity)
        main.onHostStart(activity)
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        main.onHostResume(activity)

        // Fires the reload event on each resume so listeners can refetch after returning to the
        // page.
        model.reload()

        // 30 * 1000 = 30000 ms delay for the follow-tip runnable.
        val timeout = 30 * 1000L
        val followTipModel: MPFollowTipModel = ViewModelProviders.of(this.activity).get(MPFollowTipModel::class.java)
        // Arms the timer only when the activity-scoped follow-tip model can take a request and has
        // no tip view yet.
        if (followTipModel.canHandleRequest && followTipModel.view == null) {
            LogUtils.d("MPFollowTipModel", "set timeout")
            displayRunnable = Runnable {
            }
            view?.postDelayed(displayRunnable, timeout)
        }
    }

    /**
     * Collapses the recommend-user strip toward the action bar height, or 88dp before the bar is
     * laid out, and clears the controller once done. Heights of 0 or 1 count as already collapsed
     * and are left alone.
     */
    fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        val followBarHeight: Int = vActionBar?.height ?: ScreenUtils.dp2px(88)

        vRecommendUsersContainer?.let { container ->
            if (container.layoutParams.height > 1) {
                MPViewExposureHelper.collapse(container, followBarHeight) {
                    recommendUserController.clear()
                }
            }
        }
    }

    override fun onHostPause(activity: Activity) {
        main.onHostPause(activity)
        super.onHostPause(activity)

        // Cancels the delayed runnable so it cannot run after pause, then hides any follow tip in
        // the activity.
        if (displayRunnable != null) {
            view?.removeCallbacks(displayRunnable)
        }
        ViewModelProviders.of(this.activity).get(MPFollowTipModel::class.java).hideTip(this.activity)
    }

    override fun onHostStop(activity: Activity) {
        main.onHostStop(activity)
        super.onHostStop(activity)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    /**
     * Ignores out-of-range indexes, e.g. with four pages only 0 to 3 switch. On a switch it
     * collapses the app bar at once and posts ChangePageEvent with the mask id and works type.
     */
    fun changePageTo(pos: Int, maskId: String, originalWorksType: Int) {
        if (pos in 0 until pages.size) {
            viewPager?.let {
                it.currentItem = pos
                appBarState?.setExpanded(false, false)
                EventBus.getDefault().post(ChangePageEvent(maskId, originalWorksType))
            }
        }
    }

    /**
     * Accessors for the lateinit fields; calling them before build() throws.
     */
    fun getColumnWorksListFragment() = columnWorksListFragment
    fun getMineWorksFragment() = mineWorksFragment
    fun getMineFavoriteFragment() = mineFavoriteFragment
    fun getCommonNavigator() = commonNavigator
    fun getViewPager() = viewPager
    fun getRecommendIconCloseAnim() = vRecommendIconCloseAnim
    fun getRecommendUsersCloseAnim() = vRecommendUsersCloseAnim

    companion object {
        /**
         * Static accessors and advice hooks for code outside the class; the two advice methods are
         * where the login aspect hands control to the gated bodies.
         */
        @JvmStatic
        fun getNavIconBgAlphaBitmap(view: MineAuthorView) = view.mNavIconBgAlphaBitmap

        @JvmStatic
        fun getSendWhiteBitmap(view: MineAuthorView) = view.mSendWhiteBitmap

        @JvmStatic
        fun onClickCertificationAdvice(view: MineAuthorView, activity: Activity, joinPoint: org.aspectj.lang.JoinPoint) =
            view.onClickCertificationBody(activity)

        @JvmStatic
        fun doFollowAdvice(view: MineAuthorView, activity: FragmentActivity, checked: Boolean, position: String,
                           joinPoint: org.aspectj.lang.JoinPoint) = view.doFollowBody(activity, checked, position)
    }

    /**
     * Holds the page's data and network calls. data keeps the fetched author JSON under "author".
     * authorId and sourceKeyMap must be set before load, and each map entry is sent with the fetch
     * request. UI changes are announced with fire() event names rather than returned values.
     */
    class MineAuthorModel(val userService: ays
                          , val appExecutors: AppExecutors
                          , val cache: MPCache) : RxViewModel() {

        /**
         * Null until a follow or unfollow succeeds, then set from the author's new subscribe_type.
         */
        var hostRelationType: Int? = null

        var data = JSONObject()

        var authorId = ""

        var sourceKeyMap: Map<String, String>? = null

        /**
         * False until the author is loaded; after that it reads is_banned from the stored author.
         */
        val isBlack: Boolean
            get() {
                return if (data.containsKey("author")) {
                    data.getJSONObject("author").getBoolean("is_banned")
                } else {
                    false
                }
            }

        /**
         * Rebuilt by initPopupShare each time the share sheet opens.
         */
        var shareOtherList: ArrayList<ShareItem> = arrayListOf()

        /**
         * Initial fetch: an empty authorId skips it. Otherwise it fires the load event and
         * requests the author with the source keys on the network executor, and the result is
         * handled on the main executor.
         */
        override fun load() {
            if (TextUtils.isEmpty(authorId)) {
                return
            }
            fire("MineAuthorModel:event:load")
            val params = JSONObject()
            params["author_id"] = authorId
            sourceKeyMap?.let {
                params.putAll(it)
            }
            userService.b(params)
                    .subscribeOn(Schedulers.from(appExecutors.networkIO()))
                    .observeOn(Schedulers.from(appExecutors.mainThread()))
                    .safeSubscribe(object : RxViewModel.ActionHandler(this) {
                        override fun onFailure(code: Int) {
                            fire("RxViewModel:event:api:error")
                            // Code 1006 clears the token and routes to logout with a fade, with no
                            // failure event; any other code fires the user-info failure event with
                            // that code.
                            if (code == 1006) {
                                MineRefreshTokenSubscriber.clearToken()
                                ARouter.getInstance().build("/user/logout")
                                        .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                        .navigation()
                                return
                            }
                            fire("MineAuthorModel:event:load:user_info:failed", code)
                        }

                        // Stores the author, fires header data and then header fragments, and
                        // writes avatar, nickname, badge and memo name to AuthorInfoCache so other
                        // screens can show the same author.
                        override fun onSuccess(t: JSONObject) {
                            super.onSuccess(t)
                            trace(t)
                            data["author"] = t
                            fire("MineAuthorModel:event:header:data")
                            fire("MineAuthorModel:event:header:fragments")
                            val member = JSONObject()
                            member["head_img_url"] = t.globalGetString("head_img_url", true)
                            member["nickname"] = t.globalGetString("nickname", true)
                            member["bedge_img_url"] = t.globalGetString("bedge_img_url", true)
                            member["memo_name"] = t.globalGetString("memo_name", true)
                            AuthorInfoCache.update(authorId, member)
                        }
                    })
        }

        /**
         * Sends a page-view event with counts read as ints; a missing gifts object gives a flower
         * count of 0.
         */
        private fun trace(info: JSONObject) {
            val path = sourceKeyMap?.get("__path__")
            UmengTracker.track("UM_Event_PersonalView", mapOf(
                    "UM_Key_AuthorName" to info.getString("nickname"),
                    "UM_Key_AuthorFans" to info.getIntValue("follower_count"),
                    "UM_Key_AuthorRead" to info.getIntValue("visit_count"),
                    "UM_Key_AuthorFollow" to info.getIntValue("follow_count"),
                    "UM_Key_AuthorFlower" to (info.getJSONObject("gifts")?.getIntValue("flower_count") ?: 0),
                    "UM_Key_AuthorID" to authorId,
                    "UM_Key_AuthorWorkCollectNum" to info.getIntValue("container_count"),
                    "UM_Key_AuthorWorkNum" to info.getIntValue("works_count")))
        }

        /**
         * Refetch used by refresh: same request as load but with no empty-id check and no load or
         * fragments event; it only refires header data, and failures or exceptions fire the header
         * error event.
         */
        fun doRefresh() {
            val params = JSONObject()
            params["author_id"] = authorId
            sourceKeyMap?.let {
                params.putAll(it)
            }
            userService.b(params)
                    .subscribeOn(Schedulers.from(appExecutors.networkIO()))
                    .observeOn(Schedulers.from(appExecutors.mainThread()))
                    .safeSubscribe(object : RxViewModel.ActionHandler(this) {

                        override fun onSuccess(t: JSONObject) {
                            super.onSuccess(t)
                            data["author"] = t
                            fire("MineAuthorModel:event:header:data")

                            val member = JSONObject()
                            member["head_img_url"] = t.globalGetString("head_img_url", true)
                            member["nickname"] = t.globalGetString("nickname", true)
                            member["bedge_img_url"] = t.globalGetString("bedge_img_url", true)
                            member["memo_name"] = t.globalGetString("memo_name", true)
                            AuthorInfoCache.update(authorId, member)
                        }

                        override fun onFailure(code: Int) {
                            super.onFailure(code)
                            fire("MineAuthorModel:event:header:error")
                        }

                        override fun onException(e: Throwable) {
                            super.onException(e)
                            fire("MineAuthorModel:event:header:error")
                        }
                    })
        }

        fun reload() {
            fire("MineAuthorModel:event:reload")
        }

        fun onRefresh() {
            fire("MineAuthorModel:event:header:data")
        }

        /**
         * A follow starts the tip animation before the request. The request sends position as type
         * and the current subscribe_type, or 0, as relation_type.
         */
        fun doFollow(activity: FragmentActivity, checked: Boolean, position: String) {
            if (checked) {
                ViewModelProviders.of(activity).get(MPFollowTipModel::class.java).followStartAnimation(activity)
            }

            FollowService.follow(checked, authorId, sourceKeyMap, false, JSONObject().apply {
                this["type"] = position
                this["relation_type"] = data.getJSONObject("author")?.globalGetInt("subscribe_type", true)
                        ?: 0
            }, object : FollowListener {
                override fun success(jsonObject: JSONObject) {
                    if (checked) { // 关注操作
                        data.getJSONObject("author")?.apply {
                            // Local update without refetching: follower_count goes up by one, e.g.
                            // 10 to 11; subscribe_type 3 becomes 2, any other value becomes 1.
                            put("follower_count", globalGetInt("follower_count", true) + 1)
                            val state = globalGetInt("subscribe_type", true)
                            put("subscribe_type", if (state != 0 && state == 3) 2 else 1)
                            put("followed", true)
                        }

                        fire("MineAuthorModel:event:header:data")
                        fire("MineAuthorModel:event:addFollower")
                        fire("MineAuthorModel:event:addFollower:recommendUser", position)
                    } else { // 取消关注操作
                        data.getJSONObject("author")?.apply {
                            // Unfollow lowers follower_count by one; subscribe_type 2 becomes 3
                            // and any other value becomes 0.
                            put("follower_count", globalGetInt("follower_count", true) - 1)

                            val state = globalGetInt("subscribe_type", true)
                            put("subscribe_type", if (state != 1 && state == 2) 3 else 0)
                            put("followed", false)
                        }
                        fire("MineAuthorModel:event:header:data")
                        fire("MineAuthorModel:event:removeFollower")
                    }
                    EventBus.getDefault().post(FollowStateChangedEvent(checked, "", authorId))
                    // Mirror the author's subscribe_type into the host's relation type
                    hostRelationType = when (data.getJSONObject("author")?.getIntValue("subscribe_type")) {
                        1 -> 2
                        2 -> 1
                        3 -> 3
                        else -> 0
                    }
                    ViewModelProviders.of(activity).get(MPFollowTipModel::class.java).followEndAnimation(activity)
                }

                // Both branches fire the follow error event; a failed follow also hides the tip
                // started before the request.
                override fun failed(code: Int) {
                    if (checked) {
                        fire("MineAuthorModel:event:doFollow:error")
                        ViewModelProviders.of(activity).get(MPFollowTipModel::class.java).apply {
                            hideTip(activity)
                        }
                    } else {
                        fire("MineAuthorModel:event:doFollow:error")
                    }
                }
            })
        }

        /**
         * Removes this fan, then lowers follow_count by one without going below 0, e.g. 0 stays 0.
         * subscribe_type 2 becomes 1 and any other value 0. It then refreshes the header, posts
         * FansRemovedEvent and refreshes the follow list.
         */
        fun removeFans(fansId: Int, path: String) {
            val params = jsonObjectOf("fans_id" to fansId, "__path__" to path)
            val disposable = ServiceLocator.getInstance().getApi().removeFans(params)
                    .compose(ApiResultTransformer<JSONObject>(false))
                    .subscribe({
                        fire("remove:fans:success", fansId)
                        data.getJSONObject("author")?.apply {
                            put("follow_count", Math.max(globalGetInt("follow_count", true) - 1, 0))
                            put("subscribe_type", if (globalGetInt("subscribe_type", true) == 2) 1 else 0)
                        }
                        fire("MineAuthorModel:event:header:data")
                        fire("MineAuthorModel:event:addFollower")
                        EventBus.getDefault().post(FansRemovedEvent(fansId.toString()))
                        MineFollowListService.refresh(null, true)
                    }, { t ->
                        fire("remove:fans:failed", t)
                    })
            // Tied to the model's compositeDisposable rather than left running on its own.
            disposable.addTo(compositeDisposable)
        }

    }
}
