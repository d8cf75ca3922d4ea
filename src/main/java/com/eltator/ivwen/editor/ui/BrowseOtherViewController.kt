/*
 * Runs the screen that shows another user's article: a web page inside the activity's explorer,
 * with a native action bar and a bottom bar for share, praise, comment, favorite and vote. The
 * constructor copies the launch intent into BrowseOtherModel. loadView binds the views and calls
 * init, which builds the action bar, requests article info and loads the page. The model reports
 * results as "BrowseOther:…" property names to doUpdate, which either redraws native views or
 * passes JSON to the page through jsHandler.mpCallJs. Resume and pause mark the ends of each
 * visible stretch, and pause reports read progress, stay time and full-visit counters.
 * updateActions redraws both bars from model flags and article counts after most state changes.
 */
package com.eltator.ivwen.editor.ui

import org.aspectj.lang.JoinPoint
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.os.CountDownTimer
import android.os.Handler
import android.os.Vibrator
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.image.ImageInfo
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.StatisticsVariables
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.editor.BrowseOtherActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.bean.OthersArticle
import com.eltator.ivwen.editor.collection.ManagerDetailController
import com.eltator.ivwen.editor.collection.ManagerDetailModel
import com.eltator.ivwen.editor.info.ArticleInfo
import com.eltator.ivwen.editor.logic.BrowseOtherModel
import com.eltator.ivwen.editor.utils.ArticleCommentGuard
import com.eltator.ivwen.editor.view.AnimationButton
import com.umeng.apm.monitor.FollowAddMessage
import com.umeng.apm.monitor.FollowDeleteMessage
import com.eltator.ivwen.explorer.ExplorerView
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentArticleCount
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTwoUpdateMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.other.ArticleUpdateMessage
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.AppService
import com.eltator.ivwen.service.AudioDownloader
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.service.MPWorksReadReportService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.callback.MPShareListener
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.TextSizeSetPopupWindow
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.ivwen.tools.ArticleSourceMapper
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.RelationUtils
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.MPFollowTipModel
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ChangeNotifier
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.GrowthDurationEvent
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.MmkvUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.dpToPx
import com.umeng.apm.monitor.getIntSafe
import com.umeng.apm.monitor.jsonOf
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min
import org.greenrobot.eventbus.EventBus

/**
 * Keeps the host under two types: as the FragmentActivity `activity`, and cast to
 * BrowseOtherActivity for its explorer, jsHandler, sourceKeyMap and URL loading. The cast in
 * browseOtherActivity throws during construction if any other activity is passed. The class is
 * also the click listener for the bottom bar, so most direct button clicks arrive at onClick.
 */
class BrowseOtherViewController(activity: FragmentActivity, override var model: BrowseOtherModel) : StatefulViewController<BrowseOtherModel>(activity), View.OnClickListener {
    val REQ_CODE_COMMENT: Int = 0

    /**
     * Used only to post the delayed article-info retry held in runnable. onHostDestroy removes
     * that callback, so a retry still pending at destroy never runs.
     */
    var handler: Handler = Handler()
    var mProgressUtils: ProgressUtils = ProgressUtils()
    /**
     * Start of the current visible stretch. It is set at construction and again on resume, except
     * when returning from the pages excluded in onHostResume. onHostPause and getReadProgress
     * subtract it from pauseTime or from the current time to get stay durations.
     */
    var resumeTime: Long = System.currentTimeMillis()
    /**
     * -1 means no media state has been captured yet. onHostPause overwrites it with the page's
     * play_state, and onHostResume sends any value other than -1 back to the page with
     * setMediaPlayState.
     */
    var playState = -1
    /**
     * Duration event keyed by the host activity's simple class name. onHostPause reports it on
     * each pause with type social_comment_article.
     */
    private val socialCommentArticle = GrowthDurationEvent(activity::class.java.simpleName)
    var browseOtherActivity: BrowseOtherActivity = activity as BrowseOtherActivity

    /**
     * Author avatar URL, badge and display name, cached from the last getArticleInfo success.
     * updateHead can then redraw the avatar from these fields without the ArticleInfo object.
     */
    var anthorHead: String = ""
    var authorBadge: String = ""
    var authorNick: String = ""

    /**
     * Passed to the share sheet as its listener in showSharePopup. It is built once per controller
     * with this controller and the activity.
     */
    var shareListener: MPShareListener = ShareEventListener(this, activity)

    /**
     * Both are assigned only inside addManagerDetailView, and only when managerInfo has
     * manager_sate_type. Reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var managerDetailModel: ManagerDetailModel
    private lateinit var managerDetailController: ManagerDetailController

    private lateinit var homeContainer: ConstraintLayout
    /**
     * Makes the first updateActions that runs with mIsBanned set use setToggleDefaultState on the
     * praise toggle. That call clears the flag, so later calls use setToggleState instead. The
     * constructor sets it to true.
     */
    var isFirst = false
    /**
     * True while the recommended-reading area is shown. Whenever it is true, updateActions, the
     * follow success branch and the follow message handlers hide the follow button.
     */
    var isExtentReadAreaShow = false
    /**
     * Set on back press when an article is loaded. From then on refreshTwoComment ignores
     * sub-comment count messages.
     */
    var isBackPressed = false
    private var countDownTimer: CountDownTimer? = null
    private lateinit var gestureDetector: GestureDetector
    var runnable: Runnable? = null
    var inputBottomBarDialog: InputBottomBarDialog? = null
    /**
     * Subscription of the 10-second read-credit timer started in startTime. closeTimer disposes it
     * on pause, on resume before restarting, on back and when the timer completes.
     */
    private var mDisposable: Disposable? = null
    private var pauseTime: Long = 0

    /**
     * Font scale index stored under article_text_size. getLoadUrl reloads it, and onSizeChanged
     * updates it. In the popup tracking, 1 and 2 map to the medium and large labels and any other
     * value to the standard label.
     */
    private var mTextSizeLocal = 0
    private lateinit var mTextSizeNoticeImage: ImageView
    private var mTextSizeSetPopupWindow: TextSizeSetPopupWindow? = null

    lateinit var mShareBtn: LinearLayout
    lateinit var mShareBtnTxt: TextView
    lateinit var mPraiseBtn: LottieToggleAnimateView
    lateinit var mCommentBtn: LinearLayout
    lateinit var mCommentBtnTxt: TextView
    lateinit var mBtnCollectBottom: LinearLayout
    lateinit var mBtnCollectLottie: LottieAnimationView
    lateinit var mTvCollect: TextView
    lateinit var mRelativeLayout1: LinearLayout
    lateinit var mImageView1: ImageView
    lateinit var editComment: TextView
    lateinit var commentSend: TextView
    lateinit var mWebView: ObservableWebViewNew
    lateinit var viewHolder: View
    lateinit var vActionBarRoot: ViewGroup
    lateinit var accountHeadImage: AvatarView
    lateinit var accountLiveState: ImageView
    lateinit var accountLiveSVGA: View
    lateinit var accountHeadNick: View
    lateinit var actionbarNick: TextView
    lateinit var actionbarCenterText: TextView
    lateinit var actionbarMore: View
    lateinit var actionFollow: View
    lateinit var actionFollowText: TextView
    lateinit var actionFollowPb: View
    lateinit var animationBtn: AnimationButton
    lateinit var authorVip: MPDraweeView
    lateinit var btnVote: View
    lateinit var tvVote: TextView
    lateinit var voteContent: View
    lateinit var voteProgress: View
    lateinit var ivActivityBanner: MPDraweeView

    /**
     * Copies launch extras into the model. An article object passed as "article" is used first.
     * Without one, an article is built from mask_id. If there is no mask_id, or the article's ID
     * is empty, a failure toast is shown and finish is requested. Construction still continues to
     * the header and growth setup below, so later steps still run against whatever article is
     * present.
     */
    init {
        val intent = activity.intent
        if (intent != null) {
            this.model.browse_from = intent.getIntExtra("browse_from", 1)
            this.model.circleId = intent.getIntExtra("circleId", 0)
            this.model.articleId = intent.getLongExtra("articleId", 0L)
            this.model.isScrollToComment = intent.getBooleanExtra("scroll_comment", false)
            // return@run leaves only this block. After an early finish, the header and growth
            // lines after the block still execute.
            run {
                if (model.mArticle == null) {
                    model.mArticle = intent.getSerializableExtra("article") as? OthersArticle
                }
                // This branch runs only when the intent carried no usable serialized article, and
                // only when the model did not already hold one.
                if (model.mArticle == null) {
                    val maskID: String? = intent.getStringExtra("mask_id")
                    if (TextUtils.isEmpty(maskID)) {
                        ErrorToast.showToastMessage("打开文章失败")
                        activity.finish()
                        return@run
                    }
                    this.model.mArticle = OthersArticle(maskID)
                }
                // Falls back to an empty string when the article or its ID is null. The next check
                // treats that as a failed open.
                this.model.articleMaskID = this.model.mArticle?.getArticleID() ?: ""
                if (TextUtils.isEmpty(this.model.articleMaskID)) {
                    ErrorToast.showToastMessage("打开文章失败")
                    activity.finish()
                } else {
                    // rcmd_next is read only for a valid article. The next-article button click
                    // later sends it as source2 "next".
                    this.model.isRcmdNext = intent.getBooleanExtra("rcmd_next", false)
                }
            }
        }
        // The same header map goes with both page loads here: init, and the retry in the web view
        // error listener. The map is created lazily so that an existing map from the model is kept
        // and only gets MPUUID added or replaced.
        if (this.model.additionalHttpHeaders == null) {
            this.model.additionalHttpHeaders = HashMap(1)
        }
        this.model.additionalHttpHeaders?.also { it ->
            it.put("MPUUID", GrowThService.getInstance().deviceInfo.getUuid())
        }
        // Growth events tied to the comment input send this map as their payload. It may hold an
        // empty mask_id if the open failed above.
        this.model.growthData.put("mask_id", this.model.articleMaskID)
        isFirst = true
    }

    /**
     * Inflates without attaching; the caller attaches the returned view. loadView later searches
     * this same view, so build must run before loadView.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        view = layoutInflater.inflate(R.layout.editor_activity_browse_other, container, false)
        return view!!
    }

    /**
     * Binds the bottom-bar and content views, wires their listeners, connects the web view to the
     * activity's explorer, then calls init and requests recommendations. If build has not produced
     * a view yet, nothing happens, and every lateinit view stays unset until a later call.
     */
    fun loadView() {
        val root = view
        if (root != null) {
            homeContainer = root.findViewById(R.id.home_container)
            mShareBtn = root.findViewById(R.id.button_share)
            mShareBtnTxt = root.findViewById(R.id.button_share_txt)
            mPraiseBtn = root.findViewById(R.id.button_praise)
            mCommentBtn = root.findViewById(R.id.button_comment)
            mCommentBtnTxt = root.findViewById(R.id.button_comment_txt)
            mRelativeLayout1 = root.findViewById(R.id.relativeLayout1)
            mImageView1 = root.findViewById(R.id.imageView1)
            editComment = root.findViewById(R.id.edit_comment)
            commentSend = root.findViewById(R.id.comment_send)
            mWebView = root.findViewById(R.id.webview)
            viewHolder = root.findViewById(R.id.view_holder)
            vActionBarRoot = root.findViewById(R.id.v_actionbar_root)
            mBtnCollectBottom = root.findViewById(R.id.btn_collect_bottom)
            mBtnCollectLottie = root.findViewById(R.id.lottie_collect_bottom)
            mTvCollect = root.findViewById(R.id.tv_collect_bottom)
            mTextSizeNoticeImage = root.findViewById(R.id.image_article_read_text_size_notice)
            btnVote = root.findViewById(R.id.btnVote)
            tvVote = root.findViewById(R.id.tvVote)
            voteContent = root.findViewById(R.id.voteContent)
            voteProgress = root.findViewById(R.id.voteProgress)
            ivActivityBanner = root.findViewById(R.id.iv_activity_banner)


            // These buttons call onClick directly. Share and the collect button go through
            // ClickUtils.disableReclick wrappers below, and all of them reach onClick.
            commentSend.setOnClickListener(this)
            mCommentBtn.setOnClickListener(this)
            mPraiseBtn.setOnClickListener(this)
            editComment.setOnClickListener(this)
            mTextSizeNoticeImage.setOnClickListener(this)
            btnVote.setOnClickListener(this)

            mBtnCollectBottom.setOnClickListener(ClickUtils.disableReclick(this))
            mBtnCollectLottie.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }
            })
            // Clicking the web view's error state repeats the first load. It reloads the URL with
            // headers, fetches article info with the true flag, and requests recommendations
            // again.
            mWebView.injectExplorerView(browseOtherActivity.explorer)
                    .setEnableLoading(true)
                    .setEnableProgress(false)
                    .setOnErrorListener(object : ObservableWebViewNew.OnErrorListener {
                        override fun onClick(view: ExplorerView, v: View, failingUrl: String) {
                            browseOtherActivity.loadUrlWithHeaders(getLoadUrl(), model.additionalHttpHeaders)
                            model.getArticleInfo(true, browseOtherActivity.sourceKeyMap)
                            model.recommendArticle(browseOtherActivity.sourceKeyMap)
                        }

                    })
            // Retry of article info using the false flag, as in init. The getArticleInfo:retry
            // event posts it after one second.
            runnable = Runnable { this@BrowseOtherViewController.model.getArticleInfo(false, browseOtherActivity.sourceKeyMap) }
            mShareBtn.setOnClickListener(ClickUtils.disableReclick(this))

            // init must come after the bindings above, because initActions rebuilds vActionBarRoot
            // and updateActions reads the bottom-bar views.
            init()
            AppService.deviceInfoJson
            // Hands a StatsPostRunnable to the growth service's event executor each time loadView
            // binds a view.
            GrowThService.getInstance().eventExecutor.execute(StatsPostRunnable())
            // The recommendArticle start and success events toggle animationBtn, which initActions
            // (called through init above) has already assigned.
            model.recommendArticle(browseOtherActivity.sourceKeyMap)
        }
    }

    fun addManagerDetailView() {
        // Runs later on the container's message queue. A panel is added only when managerInfo is
        // non-empty and contains manager_sate_type. A second call with such info adds another
        // panel and replaces both lateinit fields.
        homeContainer.post {
            if (model.managerInfo.isNotEmpty() && model.managerInfo.containsKey("manager_sate_type")) {
                managerDetailModel = ManagerDetailModel()
                managerDetailModel.setDetailInfo(model.managerInfo)
                // The panel's state and operations read the work as its manage info.
                managerDetailModel.setManageInfo(model.managerInfo)
                managerDetailModel.initData()
                managerDetailController = ManagerDetailController(activity, managerDetailModel)
                // The render result is force-unwrapped, so a null result throws. The panel is
                // appended as the last child of homeContainer.
                homeContainer.addView(managerDetailModel.render(homeContainer, managerDetailController)!!)
                // Called only after the panel is attached, so the controller configures a view
                // that is already in the hierarchy.
                managerDetailController.configDealState()
            }
        }
    }

    /**
     * The order of steps matters. initActions creates the action-bar views that updateActions and
     * doUpdate touch. Article info is requested next, and the page load starts last, using the URL
     * from getLoadUrl.
     */
    fun init() {
        initActions()

        model.getArticleInfo(false, browseOtherActivity.sourceKeyMap)

        val path = getLoadUrl()
        browseOtherActivity.loadUrlWithHeaders(path, model.additionalHttpHeaders)
        // Shows the text-size hint icon. showFloatMoreBtnTop skips it once the stored show count
        // is above 2, so it appears on at most three loads unless dismissed sooner.
        showFloatMoreBtnTop(true)
        AppLogger.logError("path", path)
    }

    /**
     * 更新作者的头像显示
     */
    fun updateHead() {

        // While the model reports commenting, the badge is dropped and an orange 5-pixel border is
        // drawn. Otherwise the badge is shown with a faint black border (alpha 0x1A, about 10%).
        // The getArticleInfo success branch draws the same states with 1-pixel borders.
        if (model.isCommenting) {
            accountHeadImage.setAvatar(anthorHead, "", AvatarView.Diameter.WIDTH_32)
            val rp = RoundingParams.asCircle()
            rp.setBorder(Color.parseColor("#F07B38"), 5f)
            accountHeadImage.setAvatarRoundingParams(rp)
        } else {
            accountHeadImage.setAvatar(anthorHead, authorBadge, AvatarView.Diameter.WIDTH_32)
            val rp = RoundingParams.asCircle()
            rp.setBorder(Color.parseColor("#1A000000"), 5f)
            accountHeadImage.setAvatarRoundingParams(rp)
        }
        // accountLiveSVGA is hidden in both branches. Only the static live icon depends on
        // isCommenting.
        if (model.isCommenting) {
            accountLiveSVGA.visibility = View.GONE
            accountLiveState.visibility = View.VISIBLE
        } else {
            accountLiveSVGA.visibility = View.GONE
            accountLiveState.visibility = View.GONE
        }
    }

    // 实现父接口的doUpdate方法，用于更新viewcontroller
    override fun doUpdate(sender: Any, propertyName: String) {
        // Names follow "BrowseOther:<action>:<phase>", plus the js:, vote: and comment: events.
        // Unknown names fall through with no effect. Many branches touch lateinit action-bar
        // views, so these events must not arrive before initActions has run.
        when (propertyName) {
            "BrowseOther:deleteComment:success" -> {
                updateActions()
                if (mWebView != null) {
                    // A CommentRemovedMessage whose commandId equals the comment's own id is a
                    // top-level delete. Otherwise commandId is the removed sub-comment, and the
                    // parent id and its h5_list go with it. For example, with comment id 10:
                    // commandId 10 sends {id:10}, and commandId 42 sends {id:10, sub_id:42,
                    // sub_comments_show:[…]}.
                    if (sender is CommentRemovedMessage) {
                        if (sender.commandId == sender.comment.getLongValue("id")) { // 删除的是主评论
                            browseOtherActivity.loadUrl("javascript:window.deleteComment(" + JSONObject().apply {
                                put("id", sender.commandId)
                            }.toJSONString() + ")")
                        } else {
                            browseOtherActivity.loadUrl("javascript:window.deleteComment(" + JSONObject().apply {
                                put("id", sender.comment.getLongValue("id"))
                                put("sub_id", sender.commandId)
                                put("sub_comments_show", sender.comment.getJSONArray("h5_list"))
                            }.toJSONString() + ")")
                        }

                    } else if (sender is Int) {
                        // An Int sender is passed to deleteComment as a bare id instead of a JSON
                        // object.
                        browseOtherActivity.loadUrl("javascript:window.deleteComment(" + sender + ")")
                    }
                }
                // Hidden after every delete success, whatever the sender type, so the wait dialog
                // shown at delete start always closes.
                mProgressUtils.hideWaitDialog(activity)
            }
            "BrowseOther:deleteComment:start" -> {
                mProgressUtils.showWaitDialog(activity, "正在删除评论…")
            }
            "BrowseOther:deleteComment:error" -> {
                mProgressUtils.hideWaitDialog(activity)
                if (sender is MPApiThrowable) {
                    ErrorToast.showErrorCode(activity, sender.errorCode)
                }
            }
            "BrowseOther:deleteComment:guest" -> {
                mProgressUtils.hideWaitDialog(activity)
                // A guest delete shows the fixed error code 1006 rather than a code taken from the
                // sender.
                ErrorToast.showErrorCode(activity, 1006)
            }
            "BrowseOther:addComment:success" -> {
                mProgressUtils.hideWaitDialog(activity)
                // With showKeyBoard false, this resets the bottom hint and commentReplyId and
                // hides the keyboard. It does not close the input dialog.
                showCommentInput(model.hint, false, "")
                updateActions()
                if (sender is JSONObject) {
                    // Only a JSONObject sender reaches the page as add_comment. Other senders
                    // still get the toast and the follow-tip check.
                    browseOtherActivity.jsHandler.mpCallJs("add_comment", sender, null)
                }
                ErrorToast.showToastWithLayout("评论成功", R.drawable.toast_right_icon, 1)
                // 关注提示
                var followTipModel: MPFollowTipModel = ViewModelProviders.of(activity).get(MPFollowTipModel::class.java)
                // The tip model comes from ViewModelProviders for this activity. Flags, timestamp
                // and follow set here, in praise success and in article-info success therefore all
                // share one instance.
                followTipModel.flags.set(1)
                followTipModel.dump()
                // The tip shows only when the author is not followed, some flag is set, at least
                // 20,000 ms have passed since the tip's timestamp, and there is no manager info.
                // For example, a timestamp 25 s ago passes, and one 15 s ago does not.
                if (!followTipModel.follow && (!followTipModel.flags.isEmpty())
                        && System.currentTimeMillis() - followTipModel.timestamp >= 20000 && model.managerInfo.isEmpty()) {
                    followTipModel.displayTip(activity, activity.findViewById<ViewGroup>(R.id.follow_tip_popup_layout)) {

                        // Following from the tip sends source code "1-003" with false as the last
                        // argument. The action-bar follow button sends "1-002" with true.
                        model.doFollow(activity, model.mArticle!!.getAuthorID(), browseOtherActivity.sourceKeyMap, "1-003", false)

                    }
                }

            }
            "BrowseOther:addComment:forward:success" -> {
                // 收到转发到动态的评论
                addShareCount()
            }
            "BrowseOther:addComment:success:notoaster" -> {
                // Same as the success branch, but without the success toast. The elapsed-time test
                // here is strictly greater than 20,000 ms.
                mProgressUtils.hideWaitDialog(activity)
                showCommentInput(model.hint, false, "")
                updateActions()
                if (sender is JSONObject) {
                    browseOtherActivity.jsHandler.mpCallJs("add_comment", sender, null)
                }
                var followTipModel: MPFollowTipModel = ViewModelProviders.of(activity).get(MPFollowTipModel::class.java)
                followTipModel.flags.set(1)
                followTipModel.dump()
                if (!followTipModel.follow && (!followTipModel.flags.isEmpty())
                        && System.currentTimeMillis() - followTipModel.timestamp > 20000 && model.managerInfo.isEmpty()) {
                    followTipModel.displayTip(activity, activity.findViewById<ViewGroup>(R.id.follow_tip_popup_layout)) {

                        model.doFollow(activity, model.mArticle!!.getAuthorID(), browseOtherActivity.sourceKeyMap, "1-003", false)

                    }
                }
            }
            "BrowseOther:addComment:error" -> {
                mProgressUtils.hideWaitDialog(activity)
                // Clears sendingComment so that isSendingComment no longer blocks a resend from
                // onClickSend or the input dialog.
                model.sendingComment = false
                if (sender is MPApiThrowable) {
                    ErrorToast.showErrorCode(activity, sender.errorCode)
                }
            }
            "BrowseOther:addComment:guest" -> {
                mProgressUtils.hideWaitDialog(activity)
                ErrorToast.showErrorCode(activity, 1006)
            }
            "BrowseOther:doFollow:start" -> {
                // Disables the follow button and swaps its text for the progress view until an
                // error or success event restores them.
                actionFollow.setEnabled(false)
                actionFollowPb.setVisibility(View.VISIBLE)
                actionFollowText.setVisibility(View.GONE)
            }
            "BrowseOther:doFollow:error" -> {
                actionFollow.setEnabled(true)
                actionFollowPb.setVisibility(View.GONE)
                actionFollowText.setVisibility(View.VISIBLE)
                if (sender is MPApiThrowable) {
                    ErrorToast.showErrorCode(activity, sender.errorCode)
                }
            }
            "BrowseOther:doFollow:success" -> {
                actionFollow.setEnabled(true)
                actionFollowPb.setVisibility(View.GONE)
                actionFollowText.setVisibility(View.VISIBLE)
                // Visibility is re-evaluated only if the button is showing or isSendingPraise is
                // set. It then hides when the author is followed or the recommended area is open.
                if (actionFollow.getVisibility() == View.VISIBLE || model.isSendingPraise) {
                    actionFollow.setVisibility(if (model.isMyFollowed || isExtentReadAreaShow) View.GONE else View.VISIBLE)
                }
                actionFollowText.text = RelationUtils.relationText(model.relationType)
                // Keeps the tip model's follow flag in step, so later praise or comment successes
                // stop offering the follow tip.
                ViewModelProviders.of(activity).get(MPFollowTipModel::class.java).follow = model.isMyFollowed
            }
            "BrowseOther:doPraise" -> {
            }
            "BrowseOther:doPraise:error" -> {
                updateActions()
                if (sender is MPApiThrowable) {
                    ErrorToast.showErrorCode(activity, sender.errorCode)
                }
            }
            "BrowseOther:doPraise:suc" -> {
                // Runs only after a praise, not an unpraise. It sets tip flag 3. Unlike the
                // comment branches, it does not test for an empty flag set.
                if (model.mIsPraised) {
                    var followTipModel: MPFollowTipModel = ViewModelProviders.of(activity).get(MPFollowTipModel::class.java)
                    followTipModel.flags.set(3)
                    followTipModel.dump()
                    if (!followTipModel.follow && (System.currentTimeMillis() - followTipModel.timestamp > 20000) && model.managerInfo.isEmpty()) {
                        followTipModel.displayTip(activity, activity.findViewById<ViewGroup>(R.id.follow_tip_popup_layout)) {

                            model.doFollow(activity, model.mArticle!!.getAuthorID(), browseOtherActivity.sourceKeyMap, "1-003", false)

                        }
                    }
                }
            }
            "BrowseOther:praiseComment:praisePopup" -> {
            }
            "BrowseOther:praiseComment:success" -> {
                updateActions()
            }
            "BrowseOther:praiseComment:error" -> {
                if (sender is MPApiThrowable) {
                    ErrorToast.showErrorCode(activity, sender.getErrorCode())
                }
            }
            "BrowseOther:doPraise:creditTask" -> {
                // Reports the praise credit task. creditTaskPariseContent returns early when the
                // manager says the task cannot run.
                creditTaskPariseContent()
            }
            "BrowseOther:getArticleInfo:retry" -> {
                // Each retry event schedules one more call of runnable one second later.
                handler.postDelayed(runnable, 1000)
            }
            "BrowseOther:getArticleInfo:error" -> {
                if (sender is Int) {
                    // Code 1013 is silently dropped. Any other Int code shows an error toast, and
                    // non-Int senders show nothing.
                    if (sender != 1013) {
                        ErrorToast.showErrorCode(activity, sender)
                    }
                }
            }
            "BrowseOther:getArticleInfo:success" -> {
                // Redraws the bars first. Then, when the sender is ArticleInfo, it caches the
                // author fields, draws the header and handles deep links to comments. The
                // tip-model setup and collect state after that run whatever the sender is.
                updateActions()
                if (sender is ArticleInfo) {
                    anthorHead = sender.authorHead
                    authorBadge = sender.authorBadge
                    // A non-empty memo_name takes the place of the nickname both in the cache and
                    // in the action-bar text.
                    if (!TextUtils.isEmpty(sender.memo_name)) {
                        authorNick = sender.memo_name
                        actionbarNick.text = sender.memo_name
                    } else {
                        authorNick = sender.nickname
                        actionbarNick.text = sender.nickname
                    }

                    if (model.isCommenting) {
                        accountHeadImage.setAvatar(sender.authorHead, "", AvatarView.Diameter.WIDTH_32)
                        val rp = RoundingParams.asCircle()
                        rp.setBorder(Color.parseColor("#F07B38"), 1f)
                        accountHeadImage.setAvatarRoundingParams(rp)
                    } else {
                        accountHeadImage.setAvatar(sender.authorHead, sender.authorBadge, AvatarView.Diameter.WIDTH_32)
                        val rp = RoundingParams.asCircle()
                        rp.setBorder(Color.parseColor("#1A000000"), 1f)
                        accountHeadImage.setAvatarRoundingParams(rp)
                    }
                    if (model.isCommenting) {
                        accountLiveSVGA.visibility = View.GONE
                        accountLiveState.visibility = View.VISIBLE
                    } else {
                        accountLiveSVGA.visibility = View.GONE
                        accountLiveState.visibility = View.GONE
                    }
                    //直接评论跳转
                    if (model.sourceKeyMap != null && model.sourceKeyMap!!.containsKey("comment_id")) {
                        // A comment_id in sourceKeyMap opens comments directly. A positive
                        // reply_comment_id opens the comment detail route, and a comment_id alone
                        // goes through navToComment. Non-numeric values parse to 0. For example,
                        // comment_id=55 and reply_comment_id=abc give reply 0 and
                        // navToComment(false, 55), while comment_id=x opens nothing.
                        val commentId = model.sourceKeyMap?.get("comment_id")?.toIntOrNull() ?: 0
                        val replyCommentId = model.sourceKeyMap?.get("reply_comment_id")?.toIntOrNull() ?: 0
                        if (commentId > 0) {
                            // The detail route passes author, praise and comment counts straight
                            // from sourceKeyMap as strings. Missing keys become empty strings, and
                            // channel defaults to content_comment.
                            if (replyCommentId > 0) {
                                RouterWrapper.buildPostcard("meipian://works/comment?action=detail&mask_id=${model.articleMaskID}&works_type=1")
                                        ?.withString("author_id", model.sourceKeyMap?.get("author_id") ?: "")
                                        ?.withString("praise_count", model.sourceKeyMap?.get("praise_count") ?: "")
                                        ?.withString("comment_count", model.sourceKeyMap?.get("comment_count") ?: "")
                                        ?.withString("comment_id", commentId.toString())
                                        ?.withString("reply_comment_id", replyCommentId.toString())
                                        ?.withString("channel", if (model.sourceKeyMap != null && model.sourceKeyMap!!.containsKey("channel")) model.sourceKeyMap?.get("channel") else "content_comment")
                                        ?.navigation(activity)
                            } else {
                                navToComment(false, commentId)
                            }
                        }
                    } else if (model.scrollComment) {
                        // scrollComment is consumed after one navigation, so a later article-info
                        // refresh does not reopen the list. It is checked only when no comment_id
                        // key is present.
                        navToComment(false)
                        model.scrollComment = false
                    }

                }
                // Seeds the shared tip model with the follow state, a 40 bottom margin, the author
                // id and source "article". The comment and praise branches then only need to set
                // flags.
                var followTipModel: MPFollowTipModel = ViewModelProviders.of(activity).get(MPFollowTipModel::class.java)
                followTipModel.follow = model.isMyFollowed
                followTipModel.bottomMargin = 40
                followTipModel.userId = model.mArticle?.getAuthorID() ?: ""
                followTipModel.source = "article"
                actionFollowText.text = RelationUtils.relationText(model.relationType)
                browseOtherActivity.runOnUiThread {
                    // Loads the Lottie file that matches the favorite state without playing it.
                    // collectLottiePlay plays the animation when the user taps.
                    mBtnCollectLottie.setAnimation(if (model.mIsFavorited) "lottie_collect_play.json" else "lottie_collect_play_cancel.json")
                    mTvCollect.text = if (model.mIsFavorited) "已收藏" else "收藏"
                }
            }
            "BrowseOther:doFavorite:error" -> {
                if (sender is MPApiThrowable) {
                    ErrorToast.showErrorCode(activity, sender.errorCode)
                    // On failure, the label and animation file go back to whatever mIsFavorited
                    // now holds. Non-MPApiThrowable senders change nothing.
                    browseOtherActivity.runOnUiThread {
                        mTvCollect.text = if (model.mIsFavorited) "已收藏" else "收藏"
                        mBtnCollectLottie.setAnimation(if (model.mIsFavorited) "lottie_collect_play.json" else "lottie_collect_play_cancel.json")
                    }
                }
            }
            "BrowseOther:doFavorite:success" -> {
                browseOtherActivity.runOnUiThread {
                    mTvCollect.text = if (model.mIsFavorited) "已收藏" else "收藏"
                }
                // An unfavorite shows a cancel toast. A favorite shows the "collected" toast from
                // addCollectNotice.
                if (!model.mIsFavorited) {
                    ErrorToast.showToastMessage("已取消收藏")
                } else {
                    addCollectNotice()
                }

            }
            "BrowseOther:doPraise:callJsPraisedStatus" -> {
                if (sender is JSONObject) {
                    browseOtherActivity.jsHandler.mpCallJs("article_praised_status", sender, null)
                }
            }
            "BrowseOther:doFollow:callJsFollowStatus" -> {
                if (sender is JSONObject) {
                    // follow_status gets a no-op MapCallback, while the praise and comment-praise
                    // status calls pass null.
                    browseOtherActivity.jsHandler.mpCallJs("follow_status", sender, JsBridgePlugin.MapCallback { })
                }
            }
            "BrowseOther:praiseComment:callJsCommentPraisedStatus" -> {
                if (sender is JSONObject) {
                    browseOtherActivity.jsHandler.mpCallJs("comment_praised_status", sender, null)
                }
            }
            "js:commentListShow" -> {
                // The sender must be an Int, or the cast throws. Any value other than View.VISIBLE
                // hides the comment button, including INVISIBLE.
                var visibility = sender as Int
                mCommentBtn.visibility = if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }
            "BrowseOther:recommendArticle:start" -> {
                // The next-article button stays hidden while recommendations load and reappears on
                // success. An error leaves it hidden.
                animationBtn.visibility = View.GONE
            }
            "BrowseOther:recommendArticle:success" -> {
                animationBtn.visibility = View.VISIBLE
            }
            "vote:start" -> {
                // Swaps the vote label for a progress view until an error or success event
                // restores it.
                voteContent.visibility = View.GONE
                voteProgress.visibility = View.VISIBLE
            }
            "vote:error" -> {
                tvVote.text = "为他投票"
                btnVote.isEnabled = true
                voteContent.visibility = View.VISIBLE
                voteProgress.visibility = View.GONE
                // The error sender is either an MPApiThrowable, whose msg is shown, or an Int code
                // mapped through ErrorToast.getErrorMessage. Any other type throws on the Int
                // cast.
                val error = sender as? MPApiThrowable

                if (error != null) {
                    ErrorToast.showToastMessage(error.msg)
                } else {
                    ErrorToast.showToastMessage(ErrorToast.getErrorMessage(sender as Int))
                }
            }
            "vote:success" -> {
                // Locks the button for today and tells the page through votedSuccessCb.
                // updateActions later re-derives the lock from has_voted in voteInfo.
                tvVote.text = "今日已投"
                btnVote.isEnabled = false
                voteContent.visibility = View.VISIBLE
                voteProgress.visibility = View.GONE
                ErrorToast.showToastWithLayout("投票成功", R.drawable.toast_right_icon, 1)
                browseOtherActivity.jsHandler.mpCallJs("votedSuccessCb", emptyMap<String, Any?>(), null)
            }
            "comment:toggle:top:success" -> { // 切换评论置顶成功
                // Only asks the page to refresh its comment list. Native counts are not touched.
                browseOtherActivity.jsHandler?.mpCallJs("refresh_comment", emptyMap<String, Any?>(), null)
            }
        }
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        // Disposes any running read-credit timer before startTime subscribes a new one, so each
        // resume gets a fresh 10-second countdown.
        closeTimer()
        startTime()
        // Clears the model's in-progress favorite flag on each resume before updateActions redraws
        // from model state.
        model.isSendingFavorite = false
        updateActions()
        // Returning from image preview or short-video detail keeps the old resumeTime. The next
        // pause then counts the time spent on those pages as reading time.
        if (UmengTracker.fromPage !in listOf("ImagePreview", "ShortContentVideoDetail")) {
            resumeTime = System.currentTimeMillis()
        }
        // Restores the media state captured at the last pause, if any. The page is then told it
        // resumed.
        if (playState != -1) {
            browseOtherActivity.jsHandler.mpCallJs("setMediaPlayState", hashMapOf<String, Any?>("play_state" to playState), null)
        }
        browseOtherActivity.jsHandler.mpCallJs("pageLifecycle", hashMapOf<String, Any?>("state" to "resume"), null)
    }

    /**
     * Asks the page for its read progress. All reporting happens in the async callback. The
     * tracker's page values are read before the call, so navigation that happens before the
     * callback does not change what this visit reports.
     */
    fun getReadProgress(needUmengTracker: Boolean = true, isNeedLogReportStay: Boolean = true) {
        val sourcePage = UmengTracker.sourcePage
        val fromPage = UmengTracker.fromPage
        val fromPageV2 = UmengTracker.fromPageV2
        browseOtherActivity.jsHandler.mpCallJs("readProgress", hashMapOf<String, Any?>(), JsBridgePlugin.MapCallback { res ->

            try {
                // H5页面百分比进度是100基制，这里我们把它转化为0~1
                val progress = res!!.get("progress") as Int? ?: 0
                // If the map lacks progress, the value is 0. If progress is not an Int, the cast
                // throws and the catch below skips every report in this block.
                AppLogger.logError("progress", "$progress/100")
                val data = JSONObject()
                // The page reports 0–100. For example, 85 becomes 0.85, which goes to growth, the
                // read-report service and Umeng, and is kept as model.readProcess.
                val readProgress = progress / 100f
                data.put("read_progress", readProgress)
                // A __path__ key in sourceKeyMap becomes "from". Otherwise the name comes from
                // ArticleSourceMapper for browse_from.
                if (browseOtherActivity.sourceKeyMap != null && browseOtherActivity.sourceKeyMap!!.containsKey("__path__")) {
                    data.put("from", browseOtherActivity.sourceKeyMap!!.get("__path__") ?: "")
                } else {
                    data.put("from", ArticleSourceMapper.getSourceName(model.browse_from))
                }
                data.put("content_type", 0)
                data.put("content", model.articleMaskID)
                data.put("uri", JSON.toJSONString(browseOtherActivity.sourceKeyMap))
                browseOtherActivity.growthEvent.report(data)
                // Duration is in whole seconds, and each timestamp is truncated before
                // subtracting. For example, resume at 10,900 ms and pause at 15,100 ms give 15 −
                // 10 = 5. pauseTime is still 0 until the first onHostPause.
                MPWorksReadReportService.worksReadReport(model.articleMaskID,
                        WorksType.Article,
                        pauseTime / 1000 - resumeTime / 1000,
                        readProgress,
                        browseOtherActivity.sourceKeyMap?.toMutableMap())
                model.readProcess = readProgress
                // The Umeng duration is measured from umengKeyReadId, treated as a millisecond
                // timestamp, not from resumeTime.
                if (needUmengTracker) {
                    UmengTracker.track("UM_Event_ContentDetailExtend",
                            jsonOf(
                                    "UM_Key_ContentName" to model.mArticle?.getTitle().orEmpty(),
                                    "UM_Key_ContentID" to model.articleMaskID,
                                    "UM_Key_ContentType" to "文章",
                                    "UM_Key_SourcePage" to sourcePage,
                                    "UM_Key_FromPage" to fromPage,
                                    "UM_Key_FromPageV2" to fromPageV2,
                                    "UM_Key_Rate" to readProgress,
                                    "UM_Key_Duration" to (pauseTime / 1000 - model.umengKeyReadId / 1000),
                                    "UM_Key_ReadId" to model.umengKeyReadId
                            ).getInnerMap()
                    )
                }
            } catch (e: Exception) {
                // Any failure in parsing or reporting, including a null callback map, ends up
                // here. The stay log below still runs.
                e.printStackTrace()
            }

            // The stay time is the current time minus resumeTime, in milliseconds. Because it is
            // read inside the callback, it includes the delay of the page's reply.
            if (isNeedLogReportStay) {
                model.stayPage(System.currentTimeMillis() - resumeTime)
            }

        })
    }

    /**
     * Sends only the title, mask id and type. The extended event in getReadProgress adds pages,
     * rate and duration.
     */
    fun trackUMEventContentDetail() {
        UmengTracker.track("UM_Event_ContentDetail",
                jsonOf(
                        "UM_Key_ContentName" to model.mArticle?.getTitle().orEmpty(),
                        "UM_Key_ContentID" to model.articleMaskID,
                        "UM_Key_ContentType" to "文章"
                ).getInnerMap()
        )
    }

    override fun onHostPause(activity: Activity) {
        super.onHostPause(activity)
        // pauseTime must be set first, because the getReadProgress callback computes both
        // durations from it.
        pauseTime = System.currentTimeMillis()
        closeTimer()
        // The stay log is sent only when the model reports its header as shown. Progress and read
        // reports go out either way.
        getReadProgress(isNeedLogReportStay = model.isHeaderShown())

        browseOtherActivity.jsHandler.mpCallJs("getMediaPlayState", hashMapOf<String, Any?>(), JsBridgePlugin.MapCallback { res ->
            try {
                // A missing or non-Int play_state throws and is caught, and playState keeps its
                // previous value.
                playState = (res!!["play_state"] as Int?)!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        browseOtherActivity.jsHandler.mpCallJs("pageLifecycle", hashMapOf<String, Any?>("state" to "pause"), null)

        // 停留时长超过按字数与图片数估算的阅读时长的一定比例时，记录完整访问
        if (pauseTime - resumeTime >= (model.textCount * 125 + model.imageCount * 1000) * 1.2 * 0.3) {
            // The full-visit threshold is 30% of 1.2 × an estimated reading time of 125 ms per
            // text unit plus 1,000 ms per image. For example, 1,000 text and 10 images give
            // (125,000 + 10,000) × 1.2 × 0.3 = 48,600 ms, so a stay of at least 48.6 s counts.
            StatisticsVariables.useVariable("articleState", object : StatisticsVariables.VariableAction {
                override fun run(value: JSONObject) {
                    if (!value.containsKey("complete_visited_sta")) {
                        value.put("complete_visited_sta", JSONObject())
                    }
                    val visitedStaObject: JSONObject = value.getJSONObject("complete_visited_sta")
                    // articleId 0 means the launch gave only a mask id, so the article's own ID
                    // string is used as the key instead.
                    val articleId: String = if (model.articleId == 0L) {
                        model.mArticle!!.mArticleID
                    } else {
                        model.articleId.toString()
                    }
                    // The path key is the __path__ value followed directly by the id. For example,
                    // "home" and "123" give "home123".
                    var articleId_Path: String
                    if (browseOtherActivity.sourceKeyMap != null && browseOtherActivity.sourceKeyMap!!.containsKey("__path__")) {
                        articleId_Path = browseOtherActivity.sourceKeyMap!!.get("__path__") + articleId
                    } else {
                        articleId_Path = articleId
                    }
                    // Two counters are kept. The per-article one goes up on every full visit. The
                    // per-path one triggers a single report the first time a given path completes.
                    // Without __path__, both keys are the same string, which was just added, so
                    // that case only counts and sends no report.
                    if (!visitedStaObject.containsKey(articleId)) {
                        visitedStaObject.put(articleId, 0)
                    }
                    if (!visitedStaObject.containsKey(articleId_Path)) {
                        visitedStaObject.put(articleId_Path, 0)
                        val dataMap = JSONObject()
                        dataMap.put("article_id", articleId)
                        dataMap.putAll(browseOtherActivity.sourceKeyMap!!)
                        val array: JSONArray = JSONArray()
                        array.add(dataMap)
                        val param = JSONObject()
                        param.put("complete_visited_sta", array)
                        try {
                            // The report is sent on the application's IO executor with no result
                            // handling. Exceptions thrown while building the call are ignored.
                            MPApplication.getInstance().appComponent().api().a(HomeService::class.java)
                                    .reportCompleteVisited(param)
                                    .subscribeOn(Schedulers.from(MPApplication.getInstance().getIoExecutor()))
                                    .subscribe()
                        } catch (e: Exception) {
                        }

                    } else {
                        visitedStaObject.put(articleId_Path, visitedStaObject.getIntValue(articleId_Path) + 1)
                    }

                    visitedStaObject.put(articleId, visitedStaObject.getIntValue(articleId) + 1)

                    // Merges every source key into source_from_map. Later visits overwrite values
                    // for keys that match.
                    if (browseOtherActivity.sourceKeyMap != null) {
                        if (!value.containsKey("source_from_map")) {
                            value.put("source_from_map", JSONObject())
                        }
                        val articleSourceFromObject = value.getJSONObject("source_from_map")
                        val keys = browseOtherActivity.sourceKeyMap!!.keys
                        for (key in keys) {
                            articleSourceFromObject.put(key, browseOtherActivity.sourceKeyMap!![key])
                        }
                    }
                }
            })
        }
        // Reported on every pause, whether or not the full-visit threshold was met.
        socialCommentArticle.report(JSONObject().apply { put("type", "social_comment_article") })
    }

    override fun onHostBackPressed() {
        super.onHostBackPressed()
        closeTimer()

        // Sends the final praise, favorite, relation and count state three ways, so other screens
        // can sync: an ArticleUpdateMessage and a WorkItemEventBean on EventBus, plus a
        // ChangeNotifier change named feeds:article:info:update.
        if (model.mArticle != null) {
            isBackPressed = true
            EventBus.getDefault().post(
                    ArticleUpdateMessage(
                            model.articleMaskID, if (model.mIsPraised) 1 else 0,
                            model.mArticle!!.getCommentCount(), model.mArticle!!.getPraiseCount(), model.mArticle!!.getShareCount()
                    )
            )
            val updateData = JSONObject()
            updateData.put("eventName", "feeds:article:info:update")
            updateData.put("articleId", model.articleMaskID)
            updateData.put("comment_count", model.mArticle!!.getCommentCount())
            updateData.put("praise_count", model.mArticle!!.getPraiseCount())
            ChangeNotifier.notifyPropertyChanged(updateData.getString("eventName"), updateData)
            with(EventBus.getDefault()) {
                post(WorkItemEventBean().apply {
                    works_type = 1
                    event = 0
                    is_fav = if (model.mIsFavorited) 1 else 0
                    is_parised = if (model.mIsPraised) 1 else 0
                    mask_id = model.articleMaskID
                    comment_count = model.mArticle!!.getCommentCount()
                    parise_cout = model.mArticle!!.getPraiseCount()
                    share_count = model.mArticle!!.getShareCount()
                    relation_type = model.relationType
                })
            }
        }

        // Pauses page audio and video before leaving. The back event is then tracked with type 2,
        // while the action-bar back arrow tracks type 0.
        stopMusic()
        stopVideo()
        executeBackGrowth(2)

        AudioDownloader.release()
    }

    override fun onHostDestroy(activity: Activity) {
        // Drops a pending article-info retry and cancels the hint countdown before the superclass
        // handles destroy.
        handler?.removeCallbacks(runnable)
        countDownTimer?.cancel()
        super.onHostDestroy(activity)
    }

    /**
     * Builds the page URL in this order: the article's URL, the UrlUtils suffix, circleid when
     * browse_from is 23, each source key as &key=value, the tracker pages, then font_scale. It
     * requires mArticle and force-unwraps it. It also reloads mTextSizeLocal as a side effect.
     */
    fun getLoadUrl(): String? {
        val urlSuffix = UrlUtils.getUrlForm(model.browse_from, model.articleMaskID)
        var url = model.mArticle!!.getURL().toString() + urlSuffix
        if (model.browse_from == 23) {
            url = url + "&circleid=" + model.circleId
        }
        if (this@BrowseOtherViewController.browseOtherActivity.sourceKeyMap != null) {
            val keys = this@BrowseOtherViewController.browseOtherActivity.sourceKeyMap!!.keys
            for (key in keys) {
                url = url + "&" + key + "=" + this@BrowseOtherViewController.browseOtherActivity.sourceKeyMap!!.get(key)
            }
        }
        url = url + "&from_page=" + UmengTracker.fromPage + "&from_page_v2=" + UmengTracker.fromPageV2
        // Reads the stored font scale, defaulting to 0. The popup compares new values against this
        // field, so that selecting the current size does nothing.
        mTextSizeLocal = MmkvUtils.getInt("article_text_size", 0)
        url = url + "&font_scale=" + mTextSizeLocal
        return url
    }

    private fun initActions() {
        // Clears the old bar first. Each call builds a fresh action bar, and the lateinit header
        // fields below are rebound to the newest views.
        vActionBarRoot.removeAllViews()
        // The back handler pauses media, calls the activity's back press and tracks back type 0.
        // The right icon opens the share sheet and tracks top_more_click.
        val actionBar = ActionBarController.buildWithRightIconRes(activity, R.id.v_actionbar_root,
                View.OnClickListener {
                    stopMusic()
                    stopVideo()
                    activity.onBackPressed()
                    executeBackGrowth(0)
                },
                "test",
                "",
                null,
                "关注",
                View.OnClickListener {
                    showSharePopup("sd_fx_click")
                    val eventData = JSONObject()
                    eventData.put("mask_id", model.articleMaskID)
                    GrowThService.getInstance().trackViewClickExt1("see_other",
                            "top_more_click", eventData.toJSONString())
                },
                R.drawable.editor_icon_detail_black)
        actionBar.inflate()

        // Each view is found with !!, so the action-bar layout must contain all these ids or
        // initActions throws.
        actionbarNick = actionBar.findView<View>(R.id.ui_mvvm_actionbar_area_userinfo_txt)!! as TextView
        actionbarMore = actionBar.findView<View>(R.id.ui_mvvm_actionbar_area_iconbtn)!!
        accountHeadNick = actionBar.findView<View>(R.id.ui_mvvm_actionbar_area_userinfo)!!
        actionbarCenterText = actionBar.findView<View>(R.id.ui_mvvm_actionbar_area_center_txt)!! as TextView
        // The nickname area starts INVISIBLE. extentReadAreaShow and extentReadAreaHidden toggle
        // it later.
        accountHeadNick.visibility = View.INVISIBLE
        accountHeadImage = actionBar.findView<View>(R.id.ui_mvvm_actionbar_area_userinfo_face)!! as AvatarView
        // While commenting, the avatar opens the live room. Otherwise it opens user_column_uri, or
        // /user/column with the author id when that URI is null or blank.
        accountHeadImage.setOnClickListener {
            if (model.isCommenting) {
                RouterWrapper.buildPostcard(model.liveRoomUri)?.navigation(activity)
            } else {
                if (model.user_column_uri.isNullOrBlank()) {
                    val caseComment = ARouter.getInstance().build("/user/column")
                            .withString("author_id", model.mArticle!!.getAuthorID())
                    caseComment.navigation()
                } else {
                    val caseComment = RouterWrapper.buildPostcard(model.user_column_uri)
                    caseComment?.navigation()
                }
            }
        }

        //直播
        accountLiveState = actionBar.findView<View>(R.id.home_feed_card_item_author_onlive)!! as ImageView
        accountLiveSVGA = actionBar.findView<View>(R.id.home_feed_card_item_author_onlive_tag)!!
        accountLiveState.setOnClickListener {
            val caseComment = RouterWrapper.buildPostcard(model.liveRoomUri)
            caseComment?.navigation(activity)
        }
        authorVip = actionBar.findView<View>(R.id.iv_author_vip)!! as MPDraweeView

        actionFollow = actionBar.findView<View>(R.id.ui_actionbar_btn_right_txt)!!
        // Follow clicks go through ClickUtils.disableReclick and send source "1-002" with true.
        // The doFollow events then drive the button state.
        actionFollow.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {

            model.doFollow(activity, model.mArticle!!.getAuthorID(), browseOtherActivity.sourceKeyMap, "1-002", true)

        }))
        actionFollowText = actionBar.findView<View>(R.id.ui_actionbar_btn_right_txt_txt)!! as TextView
        actionFollowPb = actionBar.findView<View>(R.id.ui_actionbar_btn_right_pb)!!

        // The base listener is empty. Only the double-tap listener below is acted on: a confirmed
        // single tap opens the author column, and a double tap scrolls the explorer to the top.
        gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {

        })
        gestureDetector.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                onClickColumn(model.mArticle!!.getAuthorID())
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                browseOtherActivity.explorer.scrollTo(0, 0)
                return false
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                return false
            }
        })
        // The nickname area's touch listener returns what the detector reports, which decides
        // whether the touch counts as consumed.
        accountHeadNick.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        actionbarMore.setOnClickListener(View.OnClickListener {

            showSharePopup("sd_fx_click")
            val eventData = JSONObject()
            eventData.put("mask_id", model.articleMaskID)
            GrowThService.getInstance().trackViewClickExt1("see_other",
                    "top_more_click", eventData.toJSONString())
        })
        updateActions()
        // Found through the activity, not through this controller's inflated root.
        animationBtn = activity.findViewById<AnimationButton>(R.id.article_next_btn)
        animationBtn.setAnimationButtonListener(object : AnimationButton.AnimationButtonListener {
            override fun onAnimationClick() {
                var resultData = JSONObject()
                if (browseOtherActivity.sourceKeyMap != null && browseOtherActivity.sourceKeyMap!!.containsKey("__path__")) {
                    var sourceStr = browseOtherActivity.sourceKeyMap!!.get("__path__").toString()
                    resultData.put("source1", sourceStr)
                }
                resultData.put("source2", if (model.isRcmdNext) "next" else "")
                GrowThService.getInstance().trackViewClickExt1("article", "next", resultData.toJSONString())
                // Navigates only when nextArticleUri builds a postcard. It sets rcmd_next so the
                // next page reads isRcmdNext, then finishes this page and stops its media. A null
                // postcard leaves the click with only the tracking event.
                var caseId: Postcard? = RouterWrapper.buildPostcard(model.nextArticleUri)
                if (caseId != null) {
                    caseId.withBoolean("rcmd_next", true)
                    caseId.navigation()
                    activity.finish()
                    stopMusic()
                    stopVideo()
                }


            }

            override fun onAnimationFinished() {
            }

        })
    }

    /**
     * Switches the bar to the recommended-reading title. It hides the author, follow and more
     * controls, and hides the bottom bar if it is enabled. The flag set here keeps updateActions
     * from bringing the bottom bar back.
     */
    fun extentReadAreaShow() {
        isExtentReadAreaShow = true
        actionbarCenterText.text = "推荐阅读"
        actionbarCenterText.visibility = View.VISIBLE
        accountHeadNick.visibility = View.VISIBLE
        actionbarNick.visibility = View.INVISIBLE
        actionFollow.visibility = View.GONE
        accountHeadImage.visibility = View.GONE
        actionbarMore.visibility = View.INVISIBLE
        if (model.isBottomBarEnabled()) {
            mRelativeLayout1.visibility = View.GONE
            mImageView1.visibility = View.GONE
        }
    }

    /**
     * Restores the header. Whether the author, nickname, avatar and follow button show depends on
     * isSendingPraise. The follow button is left alone when the author is already followed.
     */
    fun extentReadAreaHidden() {
        actionbarMore.visibility = View.VISIBLE
        isExtentReadAreaShow = false
        actionbarCenterText.text = ""
        actionbarCenterText.visibility = View.GONE
        accountHeadNick.visibility = if (model.isSendingPraise) View.VISIBLE else View.INVISIBLE
        actionbarNick.visibility = if (model.isSendingPraise) View.VISIBLE else View.INVISIBLE
        accountHeadImage.visibility = if (model.isSendingPraise) View.VISIBLE else View.INVISIBLE
        if (!model.isMyFollowed) {
            actionFollow.visibility = if (model.isSendingPraise) View.VISIBLE else View.GONE
        }
        if (model.isBottomBarEnabled()) {
            mRelativeLayout1.visibility = View.VISIBLE
            mImageView1.visibility = View.VISIBLE
        }
    }

    /***
     * 收藏动画
     */
    private fun collectLottiePlay() {
        // 使设备振动
        val vib = browseOtherActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 50 ms, then plays the animation for mIsFavorited as read after
        // onButterClick has called doFavorite. Any animation already running is cancelled first,
        // so quick repeat taps restart the animation.
        vib.vibrate(50)
        browseOtherActivity.runOnUiThread {
            if (mBtnCollectLottie.isAnimating) {
                mBtnCollectLottie.cancelAnimation()
            }
            mBtnCollectLottie.setAnimation(if (model.mIsFavorited) "lottie_collect_play.json" else "lottie_collect_play_cancel.json")
            mBtnCollectLottie.playAnimation()
        }
    }

    private fun addCollectNotice() {
        ErrorToast.showToastMessage("收藏成功")
    }

    /**
     * The central redraw of both bars from model state. It force-unwraps mArticle. Praise, comment
     * and share are enabled only when mIsBanned is true, mLoadCompleted is false and the bottom
     * bar is enabled.
     */
    fun updateActions() {
        if (model.isBottomBarEnabled() && !isExtentReadAreaShow) {
            mRelativeLayout1.visibility = View.VISIBLE
            mImageView1.visibility = View.VISIBLE
        } else {
            mRelativeLayout1.visibility = View.GONE
            mImageView1.visibility = View.GONE
        }
        // The first pass with mIsBanned uses setToggleDefaultState; later passes use
        // setToggleState. With mIsBanned false, the toggle is not changed at all.
        if (model.mIsBanned && isFirst) {
            isFirst = false
            mPraiseBtn.setToggleDefaultState(model.mIsPraised)
        } else if (model.mIsBanned) {
            mPraiseBtn.setToggleState(model.mIsPraised)
        }
        if (model.mIsPraised) {
            mPraiseBtn.isEnabled = model.mIsBanned && !model.mLoadCompleted && model.isBottomBarEnabled()
            mPraiseBtn.isSelected = true
        } else {
            mPraiseBtn.isSelected = false
            mPraiseBtn.isEnabled = model.mIsBanned && !model.mLoadCompleted && model.isBottomBarEnabled()
        }

        // A count of 0 shows the praise label. Any other count goes through
        // FormatUtils.formatCount.
        if (model.mArticle!!.getPraiseCount() == 0) mPraiseBtn.setText("点赞") else mPraiseBtn.setText("" + FormatUtils.formatCount(model.mArticle!!.getPraiseCount()))
        //评论状态
        if (model.mCommentState == 1) {
            // Comment state 1 means comments are open. updatePaidBottom may already have set the
            // paid hint and icon. Only when it returns false is the plain hint restored and stored
            // in model.hint.
            if (!updatePaidBottom()) {
                editComment.setCompoundDrawables(null, null, null, null)
                editComment.setCompoundDrawablePadding(0)
                model.hint = "期待你的美评..."
                editComment.hint = model.hint
            }

            // The comment button shows the formatted count only when it is non-zero and loading
            // has not completed. Otherwise it shows the plain label.
            if (model.mArticle!!.getCommentCount() != 0 && !model.mLoadCompleted) {
                mCommentBtnTxt.text = "" + FormatUtils.formatCount(model.mArticle!!.getCommentCount())
            } else {
                mCommentBtnTxt.text = "评论"
            }
            editComment.setClickable(model.mIsBanned && !model.mLoadCompleted && model.isBottomBarEnabled())
        } else {
            // Any comment state other than 1 shows a lock icon and a closed hint, and makes the
            // input unclickable.
            val drawable = activity.getResources().getDrawable(R.drawable.comment_lock)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            editComment.setCompoundDrawables(drawable, null, null, null)
            editComment.hint = "未开启评论"
            mCommentBtnTxt.text = "评论"
            editComment.setClickable(false)
        }

        if (model.mArticle!!.getShareCount() == 0) mShareBtnTxt.text = "分享" else mShareBtnTxt.text = "" + FormatUtils.formatCount(model.mArticle!!.getShareCount())

        mCommentBtn.setEnabled(model.mIsBanned && !model.mLoadCompleted && model.isBottomBarEnabled())
        mShareBtn.setEnabled(model.mIsBanned && !model.mLoadCompleted && model.isBottomBarEnabled())

        accountHeadNick.setEnabled(model.mIsBanned)
        actionbarMore.setEnabled(model.mIsBanned)

        // On the reader's own article the follow button is always hidden. Otherwise it hides when
        // the author is followed or the recommended area is open.
        if (model.mIsBanned) {
            if (TextUtils.equals(model.mArticle!!.getAuthorID(), AccountPrefs.getInstance().getUserIdOrDefault())) {
                actionFollow.visibility = View.GONE
            } else {
                actionFollow.visibility = if (model.isMyFollowed || isExtentReadAreaShow) View.GONE else View.VISIBLE
            }
        }
        // During voting, the vote button takes the place of praise. has_voted equal to 1 locks it
        // for today, and the share label becomes the vote-canvassing text.
        if (model.isInVoting()) {
            btnVote.visibility = View.VISIBLE
            mPraiseBtn.visibility = View.GONE

            val hasVoted = 1 == (model.voteInfo?.getIntValue("has_voted") ?: 0)
            tvVote.text = if (hasVoted) "今日已投" else "为他投票"
            btnVote.isEnabled = !hasVoted
            mShareBtnTxt.text = "分享拉票"
        } else {
            btnVote.visibility = View.GONE
            mPraiseBtn.visibility = View.VISIBLE
        }


        // A non-blank img in extendCardJsonData replaces the comment input with a banner image in
        // the same spot.
        val img = model.extendCardJsonData?.getString("img")
        val uri = model.extendCardJsonData?.getString("uri")

        if (img != null && !img.isBlank()) {
            ivActivityBanner.visibility = View.VISIBLE
            editComment.visibility = View.INVISIBLE
            ivActivityBanner.setImageUrl(img)
            ivActivityBanner.controllerListener = object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    // Scales the banner to a 36 dp height and caps it at the input's width. For
                    // example, a 300×100 image at 108 px per 36 dp gives 324 px, reduced to the
                    // input width if that is smaller.
                    ivActivityBanner.layoutParams = ivActivityBanner.layoutParams.apply {
                        width = min(
                                (imageInfo!!.width * (dpToPx(36).toFloat() / imageInfo.height)).toInt(),
                                editComment.width
                        )
                    }
                }
            }
            ivActivityBanner.setOnClickListener {
                // A banner with no uri ignores clicks. With a uri, the click opens it and tracks
                // qgm_click.
                if (uri != null) {
                    RouterWrapper.buildPostcard(uri)?.navigation()
                    var params = jsonOf("mask_id" to model.articleMaskID, "author_id" to model.mArticle?.getAuthorID().orEmpty()).toJSONString()
                    GrowThService.getInstance().trackViewClickExt1("article_detail", "qgm_click", params)
                }

            }
        } else {
            ivActivityBanner.visibility = View.GONE
            editComment.visibility = View.VISIBLE
        }
    }

    private fun stopMusic() {
        if (mWebView != null) {
            // Calls the page's stopsound function. stopVideo below calls videoPause in the same
            // way.
            browseOtherActivity.loadUrl("javascript:stopsound()")
        }
    }

    private fun stopVideo() {
        if (mWebView != null) {
            browseOtherActivity.loadUrl("javascript:videoPause()")
        }
    }

    /**
     * The back type is sent as given: 0 from the action-bar arrow, 2 from onHostBackPressed. The
     * path is __path__ when present and "other" otherwise.
     */
    private fun executeBackGrowth(backType: Int) {
        val json = JSONObject()
        json.put("id", model.articleMaskID)
        json.put("type", backType)
        if (browseOtherActivity.sourceKeyMap != null && browseOtherActivity.sourceKeyMap!!.containsKey("__path__")) {
            json.put("path", browseOtherActivity.sourceKeyMap!!.get("__path__").toString())
        } else {
            json.put("path", "other")
        }
        GrowThService.getInstance().trackViewClickExt1("article",
                "article_back", json.toJSONString())
    }

    private fun showSharePopup(mainPage: String) {
        // The private overload fixes the growth keys to article_detail and share. Only the
        // main-page key differs between callers.
        showSharePopup("article_detail", "share", mainPage)
    }

    fun showSharePopup(growthKey: String, growthSubKey: String, mainPage: String) {
        // When isSendingFollow() is false, the user sees only the permission toast and no sheet
        // opens. Otherwise the payload is built from the article, with wx_miniprogram_path added
        // only when it is non-empty.
        if (model.isSendingFollow()) {
            var caseId = JSONObject()
            caseId.put("type", 1)
            caseId.put("share_title", "推荐你一篇好看的文章，点击查看")
            caseId.put("share_draw_title", model.mArticle!!.getTitle())
            caseId.put("cover_crop", model.mArticle!!.getCoverCrop())
            if (!TextUtils.isEmpty(model.wxMiniprogramPath)) {
                caseId.put("wx_miniprogram_path", model.wxMiniprogramPath)
            }
            caseId.put("mask_id", model.mArticle?.mArticleID ?: "")
            caseId.put("author_id", model.mArticle?.getAuthorID() ?: "")

            val mpsvn = MPShareViewNew.newInstance(model.mArticle!!.getTitle(),
                    model.shareSubtitle,
                    model.mArticle!!.getShareURL(),
                    model.mArticle!!.getCoverImgURL(),
                    "link",
                    caseId)
            // First row: the share targets, each identified by its key string.
            val shareLines = arrayListOf(
                    ShareMenuItem("transmit",
                            "我的动态",
                            "",
                            R.drawable.logo_moment_selector),
                    ShareMenuItem("private_message",
                            "美友",
                            "",
                            R.drawable.logo_chat_msg_selector),
                    ShareMenuItem("timeline",
                            "朋友圈",
                            "",
                            R.drawable.logo_wechatmoments_selector),
                    ShareMenuItem("wechat",
                            "微信好友",
                            "",
                            R.drawable.logo_wechat_selector),
                    ShareMenuItem("qq",
                            "QQ",
                            "",
                            R.drawable.logo_qq_selector),
                    ShareMenuItem("dingding",
                            "钉钉",
                            "",
                            R.drawable.logo_dingding_selector),
                    ShareMenuItem("wxwork",
                            "企业微信",
                            "",
                            R.drawable.logo_wxwork_selector),
                    ShareMenuItem("weibo",
                            "新浪微博",
                            "",
                            R.drawable.logo_sinaweibo_selector),
                    ShareMenuItem("qzone",
                            "QQ空间",
                            "",
                            R.drawable.logo_qzone_selector)
            )

            // Second row: tools. The text_size item carries a true flag while
            // article_text_size_show_red_circle is still 0. The favorite item's label and icon
            // follow mIsFavorited at the moment the sheet opens.
            var shareContents = arrayListOf(
                    ShareMenuItem("text_size",
                            "阅读字号",
                            "",
                            R.drawable.logo_text_sieze_selector,
                            MmkvUtils.getInt("article_text_size_show_red_circle", 0) == 0),
                    ShareMenuItem("copy",
                            "复制链接",
                            "",
                            R.drawable.logo_copy_selector),
                    ShareMenuItem("favorite",
                            if (model.mIsFavorited) "取消收藏" else "收藏",
                            "",
                            if (model.mIsFavorited) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector),
                    ShareMenuItem("report",
                            "投诉",
                            "",
                            R.drawable.logo_report_selector),
                    ShareMenuItem("other",
                            "其他",
                            "",
                            R.drawable.logo_shotmessage_selector)
            )
            // The share rows report to shareListener. Item clicks go to a ShareCallback that
            // carries this controller and the three growth keys.
            mpsvn.setShareData(shareLines, shareContents, shareListener)
            mpsvn.setItemClickListener(ShareCallback(this@BrowseOtherViewController, mainPage, growthKey, growthSubKey))
            mpsvn.show(activity.supportFragmentManager, "article_other")
            browseOtherActivity.jsHandler.mpCallJs("articleDetailShareClick", hashMapOf<String, Any?>(), null)
        } else {
            ErrorToast.showToastMessage("对方设置了权限，你不能进行此操作")
        }

    }

    /**
     * The body runs through LoginAspect.advise with a ShareAroundClosure, under login type 35. The
     * companion's onShare then binds a phone before MomentShareCallback continues.
     */
    @LoginInterceptor(loginType = 35)
    fun goToMoment(activity: Activity, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { ShareAroundClosure(it) }, activity, shareData)

    /**
     * Same pattern for the notice share, which reaches the companion's advise and then
     * NoticeShareCallback.
     */
    @LoginInterceptor(loginType = 35)
    fun goToNoticeShare(activity: Activity) = LoginAspect.advise(this, "goToNoticeShare", { NoticeShareAroundClosure(it) }, activity)

    companion object {
        /** The woven body of [goToNoticeShare] (see NoticeShareAroundClosure). */
        @JvmStatic
        fun advise(target: BrowseOtherViewController, activity: Activity, joinPoint: JoinPoint) {
            OneKeyBindHelper.bindPhone(activity, NoticeShareCallback(target, activity))
        }

        /** The woven body of [goToMoment] (see ShareAroundClosure). */
        @JvmStatic
        fun onShare(target: BrowseOtherViewController, activity: Activity, shareData: MPShareData, joinPoint: JoinPoint) {
            OneKeyBindHelper.bindPhone(activity, MomentShareCallback(target, activity))
        }
    }

    /**
     * Share clicks are handled and tracked here as tool_fx_click. Every other view id goes to
     * onButterClick.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.button_share) {
            showSharePopup("tool_fx_click")
            val eventData = JSONObject()
            eventData.put("mask_id", model.articleMaskID)
            GrowThService.getInstance().trackViewClickExt1("see_other",
                    "tool_fx_click", eventData.toJSONString())
        } else {
            onButterClick(v)
        }
    }

    fun onButterClick(view: View) {
        // Every bottom action is blocked with the permission toast when isSendingFollow() is
        // false.
        if (model.isSendingFollow()) {
            when (view.id) {
                R.id.comment_send -> {
                    onClickSend(view)
                }
                R.id.button_comment -> {
                    onClickComment(view)
                }
                R.id.button_praise -> {
                    onClickPraise(view)
                }
                R.id.btn_collect_bottom -> {
                    // The favorite request is sent before the animation, and collectLottiePlay
                    // picks its file from mIsFavorited after that call.
                    model.doFavorite(browseOtherActivity.sourceKeyMap)
                    collectLottiePlay()
                }
                R.id.edit_comment -> {
                    // An unpaid reader is sent to the paid-comment guard. Otherwise the hint and
                    // reply target are reset, and the input opens only when comments are open,
                    // mIsBanned is true and loading has not completed.
                    if (model.hasNotPaid()) {
                        ArticleCommentGuard.guardPaidComment(activity, model.genPaidParams())
                    } else {
                        model.hint = "期待你的美评..."
                        model.commentReplyId = 0
                        if (model.mCommentState == 1 && model.mIsBanned && !model.mLoadCompleted) {
                            var caseComment = JSONObject()
                            caseComment.put("source", "底bar输入框")
                            caseComment.put("mask_id", model.articleMaskID)
                            GrowThService.getInstance().trackViewClickExt1("article",
                                    "pl_click", caseComment.toJSONString())

                            showCommentInput(model.hint, true, "底bar输入框")
                        }
                    }
                }
                R.id.image_article_read_text_size_notice -> {
                    // 关闭后不再提示
                    MmkvUtils.putInt("article_text_size_show_count", 3)
                    // Storing 3 makes later showFloatMoreBtnTop(true) calls return early, because
                    // they need a count of 2 or less.
                    showFloatMoreBtnTop(false)
                    showBottomReadTextSizePopupWindow()
                }
                R.id.btnVote -> {
                    model.vote(activity)
                }
            }
        } else {
            ErrorToast.showToastMessage("对方设置了权限，你不能进行此操作")
        }
    }

    /**
     * Returns true when it has set the paid hint and icon, which tells updateActions to skip the
     * plain hint.
     */
    fun updatePaidBottom(): Boolean {
        if (model.hasNotPaid()) {
            val drawable = activity.getResources().getDrawable(R.drawable.editor_icon_paid_comment)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            editComment.setCompoundDrawables(drawable, null, null, null)
            editComment.setCompoundDrawablePadding(DensityUtils.dpToPx(2f, activity))
            editComment.hint = "付费后可以评论"
            return true
        } else {
            return false
        }
    }

    fun onClickSend(view: View?) {
        // Checks run in this order: an empty trimmed text shows a toast, a guest is sent to login
        // with growth code 11, and a send already in flight is ignored. Only then does the wait
        // dialog open and addComment run without vote or live flags.
        val comment: String = editComment.text.toString().trim()
        if (TextUtils.isEmpty(comment)) {
            ErrorToast.showToastMessage("请输入评论")
            return
        }

        if (AccountPrefs.getInstance().isDefaultUser) {
            //需要展示登陆的ui
            val loginService = ServiceManager.get(LoginService::class.java)
            loginService?.gotoLoginWithGrowth(11)
            return
        }
        if (model.isSendingComment()) {
            return
        }

        mProgressUtils.showWaitDialog(activity, "正在提交评论…")
        model.addComment(comment, false, false, browseOtherActivity.sourceKeyMap)
    }

    fun onClickComment(view: View?) {
        // Only state 0 is refused here. Any other state goes on to the comment route.
        if (model.mCommentState == 0) {
            ErrorToast.showToastMessage("该文章未开启评论功能")
            return
        }

        // Opens the list with the article's own count (scrollFlag false). A zero count may open
        // the paid guard or the pop variant instead of the list.
        navToComment(false)
        // 评论按钮点击统计
        GrowThService.getInstance().trackViewClickExt1("article", "tool_pl_click", """{"mask_id":"${model.articleMaskID}","identity":"读者"}""")
    }

    fun onClickPraise(view: View?) {
        // A guest goes to login with growth code 12. The author is sent to the praise statistics
        // page. Everyone else toggles praise.
        if (AccountPrefs.getInstance().isDefaultUser) {
            //需要展示登陆的ui
            val loginService = ServiceManager.get(LoginService::class.java)
            loginService?.gotoLoginWithGrowth(12)
            return
        }
        if (AccountPrefs.getInstance().userIdOrDefault == model.mArticle!!.getAuthorID()) { // 作者去点赞统计页
            ARouter.getInstance().build("/article/praise").withInt("praiseCount", model.mArticle!!.getPraiseCount()).withString("articleID", model.mArticle!!.getArticleID()).navigation(activity)
            return
        }
        checkAndDoPraise()
    }

    private fun checkAndDoPraise() {
        // Praise is optimistic. The flag and count change and the bar redraws before the request.
        // For example, 9 becomes 10 on praise and 10 becomes 9 on unpraise. The doPraise:error
        // event only redraws from whatever the model then holds.
        if (!model.isSendingFollow()) {
            ErrorToast.showToastMessage("对方设置了权限，你不能进行此操作")
            return
        }
        model.mIsPraised = !model.mIsPraised
        model.mArticle!!.setPraiseCount(model.mArticle!!.getPraiseCount() + if (model.mIsPraised) 1 else -1)
        updateActions()
        model.doPraise(browseOtherActivity.sourceKeyMap)
    }

    fun showCommentInput(hint: String, showKeyBoard: Boolean, source: String) {
        // A dialog that is already showing blocks a second one.
        if (inputBottomBarDialog != null && inputBottomBarDialog!!.showsDialog) {
            return
        }
        if (showKeyBoard) {
            animationBtn.visibility = View.GONE
            // With showKeyBoard true, the next-article button is hidden and a dialog is built that
            // limits text to 500. The else branch only resets the bottom hint and reply id and
            // hides the keyboard.
            inputBottomBarDialog = InputBottomBarDialog()
                    .setLimit(500)
                    .setHintText(hint)
                    .setGrowthListener(object : InputBottomBarDialog.IGrowthListener {
                        override fun onToggleViewClicked() {
                            GrowThService.getInstance().trackViewClickExt1("article", "pl_emoji_click", model.growthData.toJSONString())
                        }

                        override fun onToolEmojiClicked(position: Int) {
                            var caseId = JSONObject()
                            caseId.put("mask_id", model.articleMaskID)
                            caseId.put("location", position)
                            GrowThService.getInstance().trackViewClickExt1("article", "emoji_shortcut_click", caseId.toJSONString())
                        }

                        override fun onEmojiClicked() {
                            GrowThService.getInstance().trackViewClickExt1("article", "emoji_jp_click", model.growthData.toJSONString())
                        }
                    })
                    .setFinOnClickListener(object : InputBottomBarDialog.OnFinClickListener {
                        override val isHide: Boolean get() {
                            // The flag is true for signed-in users and false for guests, read each
                            // time the dialog asks.
                            return !AccountPrefs.getInstance().isDefaultUser
                        }

                        override fun onClick(v: View, content: String, isAddVote: Boolean, isAddLive: Boolean) {
                            if (AccountPrefs.getInstance().isDefaultUser) {
                                val loginService = ServiceManager.get(LoginService::class.java)
                                loginService?.gotoLoginWithGrowth(11)
                                return
                            }
                            // Phone binding comes before sending. The empty check and the
                            // in-flight guard run inside the continue callback, then the fb_click
                            // event with the source label, then addComment with the vote and live
                            // flags.
                            OneKeyBindHelper.bindPhone(activity, OneKeyBindHelper.ContinueCallback {
                                if (TextUtils.isEmpty(content)) {
                                    ErrorToast.showToastMessage("请输入评论")
                                    return@ContinueCallback
                                }
                                if (model.isSendingComment()) {
                                    return@ContinueCallback
                                }
                                var caseComment = JSONObject()
                                caseComment.put("mask_id", model.articleMaskID)
                                caseComment.put("level", "1")
                                caseComment.put("source", source)
                                GrowThService.getInstance().trackViewClickExt1("article",
                                        "fb_click", caseComment.toJSONString())
                                mProgressUtils.showWaitDialog(activity, "正在提交评论…")
                                model.addComment(content, isAddVote, isAddLive, browseOtherActivity.sourceKeyMap)
                            })
                        }
                    })
                    .setOnDismissListener(DialogInterface.OnDismissListener {
                        // Clearing the reference lets the next showCommentInput build a new
                        // dialog. The next-article button returns only if a next article exists.
                        inputBottomBarDialog = null
                        if (!TextUtils.isEmpty(model.nextArticleUri)) {
                            animationBtn.visibility = View.VISIBLE
                        }
                    })
            // The share-with-comment option is attached only for the first comment on the article,
            // with the same permission, mIsBanned, load and bottom-bar conditions as the buttons.
            // Its checked state comes from AccountPrefs for the collection id, or 0 when there is
            // no collection.
            if (model.commentCount == 0 && model.isSendingFollow() && model.mIsBanned && !model.mLoadCompleted && model.isBottomBarEnabled()) {
                inputBottomBarDialog?.setCheckedListener(true, null, View.OnClickListener {
                    val eventData = JSONObject()
                    eventData.put("mask_id", model.articleMaskID)
                    eventData.put("works_type", WorksType.Article.value())
                    GrowThService.getInstance().trackViewClickExt1("with_share", "click", eventData.toJSONString())
                }, AccountPrefs.getInstance().containsCommentator(model.collection?.getIntValue("id")
                        ?: 0), null, null)
            }
            inputBottomBarDialog?.show(activity.supportFragmentManager, "comment")

        } else {
            editComment.setHint(hint)
            model.commentReplyId = 0
            browseOtherActivity.hideKeyboard()
        }
    }

    private fun onClickColumn(authorID: String) {
        // Stops media, then opens user_column_uri. It falls back to /user/column with the author
        // id when the URI is empty or does not build a postcard.
        stopMusic()
        stopVideo()
        if (!TextUtils.isEmpty(model.user_column_uri)) {
            val caseComment = RouterWrapper.buildPostcard(model.user_column_uri)
            if (caseComment != null) {
                caseComment.navigation()
            } else {
                ARouter.getInstance().build("/user/column").withString("author_id", authorID).navigation(activity)
            }
        } else {
            ARouter.getInstance().build("/user/column").withString("author_id", authorID).navigation(activity)
        }
    }

    fun startTime() {
        // When browse_from is 12, the push-click credit is reported on every resume, because
        // startTime runs from onHostResume.
        if (model.browse_from == 12) {
            CreditTaskManager.getInstance().reportTaskWithCredit(null, model.articleMaskID, "click_push_notification",
                    CreditDialog.CLICK_PUSH, null, null)
        }
        // After 10 s on screen, onNext reports the read credit, and onComplete disposes the timer.
        // A pause before that disposes it, so no credit is reported for that stretch.
        Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {
                        closeTimer()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposable = d
                    }

                    override fun onNext(t: Long) {
                        creditTaskReadContent()
                    }

                })
    }

    fun closeTimer() {
        // Safe to call repeatedly or before any timer exists, because the subscription is nullable
        // and dispose is idempotent.
        mDisposable?.dispose()
    }

    /**
     * 阅读方面的任务
     */
    private fun creditTaskReadContent() {
        // Passes the activity's composite disposable so the report request is tied to the host.
        // There is no callback.
        CreditTaskManager.getInstance().reportTaskWithCredit(1, model.articleMaskID, "read_content",
                CreditDialog.READ_ARTICLE_CONTENT, browseOtherActivity.compositeDisposable, null)
    }

    private fun creditTaskPariseContent() {
        // Returns early when the manager refuses the task. On success it marks
        // praiseCreditReported in the model, and errors are ignored.
        if (!CreditTaskManager.getInstance().canExecuteTask("praise_content")) {
            return
        }
        CreditTaskManager.getInstance().reportTaskWithCredit(1, model.articleMaskID, "praise_content",
                CreditDialog.PARISE_ARTICLE_CONTENT, browseOtherActivity.compositeDisposable, object : CreditTaskManager.TaskCallback {

            override fun onSuccess() {
                model.praiseCreditReported = true
            }

            override fun onError2(e: Throwable) {
            }
        })
    }

    fun creditTaskShareContent() {
        // When the task can run, the credit report shows no local message. When it cannot, the
        // plain "share complete" toast is shown instead.
        if (CreditTaskManager.getInstance().canExecuteTask("share_content")) {
            CreditTaskManager.getInstance().reportTaskWithCredit(1, model.articleMaskID, "share_content",
                    CreditDialog.SHARE_ARTICLE_CONTENT, null, object : CreditTaskManager.TaskCallback {
                override fun onSuccess() {
                }

                override fun onError2(e: Throwable) {

                }
            })
        } else {
            ErrorToast.showToastMessage("分享完成")
        }
    }

    /**
     *  监听关注事件
     */
    fun refreshListAdd(followAddMessage: FollowAddMessage?) {
        // Acts only when the message's author matches this article's author. On the reader's own
        // article, the button stays hidden and the page is told follow_status false. Otherwise the
        // page gets the updated isMyFollowed.
        followAddMessage?.also { it ->
            if (model.mArticle!!.getAuthorID() == it.a()) {
                model.isMyFollowed = true
                updateActions()
                if (TextUtils.equals(model.mArticle!!.getAuthorID(), AccountPrefs.getInstance().getUserIdOrDefault())) {

                    actionFollow.visibility = View.GONE
                    var caseComment = JSONObject()
                    caseComment.put("follow_status", false)
                    caseComment.put("loading", false)
                    browseOtherActivity.jsHandler.mpCallJs("follow_status", caseComment, null)
                } else {
                    // Same visibility rule as the doFollow success branch: the button is only
                    // re-evaluated when it is showing or isSendingPraise is set.
                    if (actionFollow.getVisibility() == View.VISIBLE || model.isSendingPraise) {
                        actionFollow.setVisibility(if (model.isMyFollowed || isExtentReadAreaShow) View.GONE else View.VISIBLE)
                    }
                    var caseComment = JSONObject()
                    caseComment.put("follow_status", model.isMyFollowed)
                    caseComment.put("loading", false)
                    browseOtherActivity.jsHandler.mpCallJs("follow_status", caseComment, null)
                }
            }
        }
    }

    fun refreshListDelete(followDeleteMessage: FollowDeleteMessage?) {
        // Mirror of refreshListAdd for unfollow. isMyFollowed becomes false before updateActions
        // redraws.
        followDeleteMessage?.also { it ->
            if (model.mArticle!!.getAuthorID() == it.a()) {
                model.isMyFollowed = false
                updateActions()
                if (TextUtils.equals(model.mArticle!!.getAuthorID(), AccountPrefs.getInstance().getUserIdOrDefault())) {

                    actionFollow.visibility = View.GONE
                    var caseComment = JSONObject()
                    caseComment.put("follow_status", false)
                    caseComment.put("loading", false)
                    browseOtherActivity.jsHandler.mpCallJs("follow_status", caseComment, null)
                } else {
                    if (actionFollow.getVisibility() == View.VISIBLE || model.isSendingPraise) {
                        actionFollow.setVisibility(if (model.isMyFollowed || isExtentReadAreaShow) View.GONE else View.VISIBLE)
                    }
                    var caseComment = JSONObject()
                    caseComment.put("follow_status", model.isMyFollowed)
                    caseComment.put("loading", false)
                    browseOtherActivity.jsHandler.mpCallJs("follow_status", caseComment, null)
                }
            }
        }
    }

    fun commentUpdate(message: CommentArticleCount) {
        // 刷新网页
        browseOtherActivity.loadUrl("javascript:window.getAllData()")
        // Asks the page to reload its data, then adjusts the native count by one. The count never
        // goes below zero: 0 minus 1 stays 0.
        if (message.isAdd) {
            model.mArticle!!.setCommentCount(model.mArticle!!.getCommentCount() + 1)
        } else {
            val count = model.mArticle!!.getCommentCount() - 1
            model.mArticle!!.setCommentCount(if (count < 0) 0 else count) // 评论小于0，设为0。
        }
        updateActions()
    }

    fun refreshTwoComment(message: CommentTwoUpdateMessage) {
        // Ignored once back has been pressed, so no page reload is requested and the counts
        // already posted on back are not changed.
        if (isBackPressed) {
            return
        }
        // 刷新网页
        browseOtherActivity.loadUrl("javascript:window.getAllData()")
        if (message.isAdd) {
            model.mArticle!!.setCommentCount(model.mArticle!!.getCommentCount() + message.commentCount)
        } else {
            // Applies the sub-comment delta and clamps at zero. For example, 2 − 5 gives 0, and 2
            // + 3 gives 5.
            val count = model.mArticle!!.getCommentCount() - message.commentCount
            model.mArticle!!.setCommentCount(if (count < 0) 0 else count) // 评论小于0，设为0。
        }
        updateActions()
    }

    fun appStateChange(appState: Int) {
        // 1 maps to resume and 0 to pause. Any other value sends nothing to the page.
        if (appState == 1) {
            browseOtherActivity.jsHandler.mpCallJs("appLifecycle", hashMapOf<String, Any?>("state" to "resume"), null)
        } else if (appState == 0) {
            browseOtherActivity.jsHandler.mpCallJs("appLifecycle", hashMapOf<String, Any?>("state" to "pause"), null)
        }

    }

    fun addShareCount() {
        // Adds one to the local share count and refreshes the label. The server count is not
        // touched here.
        model.mArticle!!.setShareCount(model.mArticle!!.getShareCount() + 1)

        if (model.mArticle!!.getShareCount() == 0) mShareBtnTxt.text = "分享" else mShareBtnTxt.text = FormatUtils.formatCount(model.mArticle!!.getShareCount()).toString()
    }

    fun showBottomReadTextSizePopupWindow() {
        // The popup is created once and reused. Its size listener ignores a value equal to
        // mTextSizeLocal. Otherwise it stores the new value and sends fontScaleChange to the page,
        // so the current page restyles without a reload.
        if (mTextSizeSetPopupWindow == null) {
            mTextSizeSetPopupWindow = TextSizeSetPopupWindow(activity, view,
                    object : TextSizeSetPopupWindow.SizeChangeListener {
                        override fun onSizeChanged(value: Int) {
                            if (mTextSizeLocal == value) {
                                return
                            }
                            mTextSizeLocal = value

                            MmkvUtils.putInt("article_text_size", value)
                            browseOtherActivity.jsHandler.mpCallJs("fontScaleChange", mapOf("value" to mTextSizeLocal), JsBridgePlugin.MapCallback { })
                        }
                    }, object : TextSizeSetPopupWindow.ShowListener {
                override fun onShow() {
                    // Maps the current index to the label sent to the tracker each time the popup
                    // shows.
                    val size = when (mTextSizeLocal) {
                        1 -> "中"
                        2 -> "大"
                        else -> "标准"
                    }
                    UmengTracker.track("UM_Event_FontEnlarge", mapOf(
                            "UM_Key_FontSize" to size
                    ))
                }
            }
            )

        }
        UmengTracker.track("UM_Event_ModularClick", mapOf(
                "UM_Key_ButtonName" to "阅读字号"
        ))
        mTextSizeSetPopupWindow?.show()
    }

    private fun showFloatMoreBtnTop(show: Boolean) {
        var showCount = MmkvUtils.getInt("article_text_size_show_count", 0)
        // The count must be 2 or less to show the hint. With count 0 it shows and stores 1, and
        // the third show stores 3. After that, only hiding has any effect.
        if (show && showCount > 2) {
            return
        }
        activity.runOnUiThread {
            if (show) {
                mTextSizeNoticeImage.visibility = View.VISIBLE
                countDownTime()
                showCount++
                MmkvUtils.putInt("article_text_size_show_count", showCount)
            } else {
                mTextSizeNoticeImage.visibility = View.GONE
            }
        }
    }

    /***
     * 倒计时
     */
    private fun countDownTime() {
        // Hides the hint after 5 s; the one-second ticks do nothing. Each call creates a new
        // timer, and the field keeps only the newest one.
        countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                activity?.runOnUiThread {
                    mTextSizeNoticeImage.visibility = View.GONE
                }
            }
        }.start()
    }

    fun navToComment(scrollFlag: Boolean, commentId: Int = 0) {
        // With scrollFlag set, the counts come from the intent's string extras. Otherwise they
        // come from the article. A missing or non-numeric extra throws inside the try and becomes
        // 0.
        val commentCount = try {
            if (scrollFlag) Integer.parseInt(activity.intent.getStringExtra("comment_count")) else (model.mArticle?.getCommentCount() ?: 0)
        } catch (e: Exception) {
            0
        }
        // A specific comment can be opened only when the article has comments. Asking for comment
        // 55 on an article with 0 comments shows a toast instead.
        if (commentId > 0 && commentCount == 0) {
            ErrorToast.showToastMessage("该作品尚未评论")
            return
        }
        val praiseCount = try {
            if (scrollFlag) Integer.parseInt(activity.intent.getStringExtra("praise_count")).toString()
            else (model.mArticle?.getPraiseCount()?.toString() ?: "0")
        } catch (e: Exception) {
            "0"
        }

        // With zero comments and an unpaid reader, the paid guard opens instead of the comment
        // page.
        if (commentCount == 0 && model.hasNotPaid()) {
            // 第0条+付费  直接弹付费窗
            ArticleCommentGuard.guardPaidComment(activity, model.genPaidParams())
            return
        }
        // Uses the collection id from the model, or falls back to the intent's collection_id when
        // that is 0 or missing.
        var collectionId = model.collection?.getIntValue("id") ?: 0
        if (collectionId == 0) {
            collectionId = activity.intent.getIntSafe("collection_id", 0)
        }
        // The action is "pop" when the count is 0 and "list" otherwise. channel falls back to
        // content_comment, and __path__ is taken from the activity's sourcePath when the host is
        // an AbstractBaseActivity.
        RouterWrapper.buildPostcard("meipian://works/comment?action=${if (commentCount == 0) "pop" else "list"}&mask_id=${model.mArticle?.mArticleID}&works_type=1")
                ?.withString("author_id", model.mArticle?.getAuthorID().orEmpty())
                ?.withString("praise_count", praiseCount)
                ?.withString("comment_count", "$commentCount")
                ?.withString("channel", if (activity.intent.hasExtra("channel")) activity.intent.getStringExtra("channel") else "content_comment")
                ?.withInt("collection_id", collectionId)
                ?.withString("__path__", (activity as? AbstractBaseActivity)?.sourcePath)
                ?.withInt("login_type", 11)
                ?.withString("comment_id", commentId.toString())
                ?.navigation(activity)
    }
}
