package com.eltator.ivwen.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.logic.VideoCommentModel
import com.eltator.ivwen.home.logic.VideoInfoModel
import com.eltator.ivwen.home.ui.VideoCommentView
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.CommentListResult
import com.umeng.apm.monitor.CommentBeans
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.aspectj.lang.JoinPoint
import com.eltator.ivwen.home.ui.VideoInfoView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.VideoCommentResp
import com.umeng.apm.monitor.ViewControllerHolder
import com.umeng.apm.monitor.VideoDetailBeans
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import java.text.DecimalFormat
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.jsonOf

/**
 * Base of a video's detail pages (/videos/detail: VideoFeedDetailActivity): one list over the model's slimLists (the
 * video's info row, its comments, the footer) under the video's cover, and a comment bar. Subclasses register the
 * rows' injectors in initSlimAdapter. The model's events reach the page through VideoInfoView.
 */
abstract class VideoInfoActivity : AbstractBaseActivity(), View.OnClickListener, ViewControllerHolder {
    val model = VideoInfoModel()
    val decimalFormat = DecimalFormat("0.0")
    var recyclerView: RecyclerView? = null
    lateinit var feedActionBar: ActionBar
    /** True once the video's info has come. */
    var isDetailLoaded = false
    /** Whether the page loads again when it comes back to the front. */
    var isRefreshEnabled = true
    /** The page's own parameters, reported with its stay. */
    val extraParams = HashMap<String, Any?>()
    @PublishedApi
    internal val slimAdapter: SlimAdapter = SlimAdapter.create()
    private var videoCover: MPDraweeView? = null
    /** The rows that show a comment's first replies (CommentInjector). */
    val replyViewIds = intArrayOf(R.id.tv_comment_01, R.id.tv_comment_02, R.id.tv_comment_03)
    /** The replies panel (VideoCommentView) while it is open. */
    private var commentSub: View? = null

    /** The page's own parameters under the name the album page (AlbumInfoActivity) uses. */
    val params get() = extraParams

    /** The rows of the list; the album page (AlbumInfoActivity) shows the work's info, its comments and the footer. */
    open fun initSlimAdapter() {
        registerDetailInfoUI()
        registerVideoUI()
        registerCommentUI()
        registerActionBarUI()
        registerFooterUI()
    }

    open fun registerDetailInfoUI() {
        registerInjector(R.layout.video_feed_detail_title_layout, SlimInjector<VideoDetailBeans.f> { data, injector ->
            injector.text(R.id.video_detail_title_tv, data.title)
        })
    }

    /** The recommended works' title row; none on the album page. */
    open fun registerRcmdMoreTitleUI() {}

    /** The recommended works' rows; none on the album page. */
    open fun registerRcmdMoreUI() {}

    /** Scrolls to the comment the page was opened for, once the comments are there; the album page opens at the top. */
    open fun excuteCommentPosition() {}

    override fun getContentViewID(): Int = R.layout.video_info_activity

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInit()
        recyclerView = findViewById(R.id.video_info_list)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        initSlimAdapter()
        slimAdapter.updateData(model.slimLists).attachTo(recyclerView!!)
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                recylerViewScrollListener(recyclerView, newState)
            }
        })
        model.createView(findViewById<ViewGroup>(R.id.video_info_root), VideoInfoView(this, this))
        model.load()
    }

    /** Reads the page's intent into the model before the page loads. */
    open fun onInit() {
        model.mask_id = intent.getStringExtra("mask_id") ?: ""
        model.from = intent.getStringExtra("from") ?: ""
        model.originPosition = intent.getIntExtra("originPosition", 0)
        model.position = intent.getIntExtra("position", 0)
        model.sourceKeyMap = sourceKeyMap
    }

    override fun onRestart() {
        super.onRestart()
        if (isRefreshEnabled) model.load()
    }

    override fun addPageDurationExt(jsonObject: JSONObject) {
        jsonObject.putAll(extraParams)
    }

    /** Registers [injector] for the list's rows of type [T] with the row layout [layoutRes]. */
    inline fun <reified T> registerInjector(layoutRes: Int, injector: SlimInjector<T>) {
        slimAdapter.register(T::class.java, layoutRes, injector)
    }

    open fun registerVideoUI() {
        videoCover = findViewById(R.id.video_info_cover)
    }

    open fun registerCommentUI() {
        registerInjector(R.layout.video_info_comment_item, CommentInjector(this))
    }

    /** Asks for a reply to [target] (the comment [floor] or one of its replies) and sends it; the floor shows it once the comments come again. */
    fun performReplyFloorClick(target: CommentListResult.Comment2, floor: CommentBeans.b_2) {
        InputBottomBarDialog().setHintText("回复：${target.author?.nickname ?: ""}").setLimit(500)
                .setFinOnClickListener(object : InputBottomBarDialog.OnFinClickListener {
                    override fun onClick(v: View, content: String, isForwardChecked: Boolean, isReviewChecked: Boolean) {
                        model.addComment(content, target.id)
                    }
                }).show(supportFragmentManager, "video")
    }

    /** Opens the replies of [floor] over the page (VideoCommentView); mode 1 scrolls to [target] among them. */
    fun activityPerformClick(target: CommentListResult.Comment2, floor: CommentBeans.b_2, mode: Int) {
        val sub = VideoCommentModel(model)
        sub.headComment = floor
        sub.sub_comment_id = if (mode == 1 && target !== floor) target.id else 0
        sub.sourceKeyMap = model.sourceKeyMap
        val content = findViewById<ViewGroup>(android.R.id.content)
        commentSub?.let { content.removeView(it) }
        commentSub = sub.createView(content, VideoCommentView(this))?.also { content.addView(it) }
        sub.load()
    }

    /** Shows [comment]'s praise count and state on [view]; [animate] plays the toggle. */
    fun updateLikeStatus(comment: CommentListResult.Comment2, view: LottieToggleAnimateView, animate: Boolean) {
        view.setText(if (comment.like_count <= 0) "点赞" else comment.like_count_str)
        if (animate) view.setToggleState(comment.is_praised == 1) else view.setToggleDefaultState(comment.is_praised == 1)
    }

    open fun registerActionBarUI() {
        feedActionBar = ActionBar(findViewById(R.id.video_info_title))
        findViewById<View>(R.id.video_info_back).setOnClickListener(this)
    }

    open fun registerFooterUI() {
        registerInjector(R.layout.video_info_footer_layout, SlimInjector<String> { data, injector ->
            injector.text(R.id.video_info_footer_tv, data)
        })
        findViewById<View>(R.id.video_info_comment_send).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_info_back -> onBackPressed()
            R.id.video_info_comment_send -> {
                val input = findViewById<EditText>(R.id.video_info_comment_input)
                if (!TextUtils.isEmpty(input.text.toString().trim())) {
                    model.addComment(input.text.toString().trim())
                }
            }
        }
    }

    open fun recylerViewScrollListener(recyclerView: RecyclerView?, newState: Int) {
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val firstComment = model.slimLists.indexOfFirst { it is VideoCommentResp.VideoCommentInfo }
        feedActionBar.updateState(layoutManager.findFirstVisibleItemPosition() == 0,
                firstComment >= 0 && layoutManager.findLastVisibleItemPosition() >= firstComment)
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "video:info:update:ui" -> {
                isDetailLoaded = true
                videoCover?.setImageURI(model.printEntry?.getString("cover_img_url"))
                feedActionBar.title = (model.slimLists.firstOrNull() as? VideoDetailBeans.f)?.title ?: ""
                slimAdapter.updateData(model.slimLists)
            }
            "video:info:update:list" -> {
                slimAdapter.updateData(model.slimLists)
                excuteCommentPosition()
            }
            "video:info:comment:add" -> findViewById<EditText>(R.id.video_info_comment_input).setText("")
            "video:info:comment:sub:hide" -> commentSub?.let {
                findViewById<ViewGroup>(android.R.id.content).removeView(it)
                commentSub = null
            }
        }
    }

    override fun onComponentUpdateException(exp: Exception) {
        exp.printStackTrace()
    }

    /** The page's top bar: the video's title once the info row has scrolled away, "评论" while the comments are in view. */
    class ActionBar(private val titleView: TextView) {
        var title = ""

        fun updateState(infoVisible: Boolean, commentsVisible: Boolean) {
            titleView.text = if (infoVisible) "" else if (commentsVisible) "评论" else title
        }
    }

    companion object {
        /** The woven body of likeComment (VideoInfoToggleClosure): praises [comment] or takes the praise back, shown on [view]. */
        @JvmStatic
        fun likeCommentAroundBody(target: VideoInfoActivity, comment: CommentListResult.Comment2?, view: LottieToggleAnimateView?, isClick: Boolean, joinPoint: JoinPoint?) {
            target.model.praiseComment(comment!!) { target.updateLikeStatus(comment, view!!, isClick) }
        }

        /** A comment's like (CommentLikeClickListener): the praise of [comment] goes to the server; refreshLikeState shows it. */
        @JvmStatic
        fun playLikeAnimation(target: VideoInfoActivity, comment: CommentListResult.Comment2, view: LottieToggleAnimateView, isClick: Boolean) =
            target.model.sendCommentPraise(comment, true)

        /** A comment's like taken back (CommentLikeClickListener): the server hears it; refreshLikeState shows it. */
        @JvmStatic
        fun playUnlikeAnimation(target: VideoInfoActivity, comment: CommentListResult.Comment2, view: LottieToggleAnimateView, isClick: Boolean) =
            target.model.sendCommentPraise(comment, false)

        /** Shows [comment]'s praise state and count on [view]. */
        @JvmStatic
        fun refreshLikeState(target: VideoInfoActivity, comment: CommentListResult.Comment2, view: LottieToggleAnimateView, isClick: Boolean) =
            target.updateLikeStatus(comment, view, isClick)

        /** The woven body of share (VideoInfoArgsClosure): shares the video as [data] says. */
        @JvmStatic
        fun shareAroundBody(target: VideoInfoActivity, data: MPShareData, joinPoint: JoinPoint?) {
            ShareManager.getInstance().share(target, data, null as MPShareListener?)
        }

        /** The woven body of followAuthor (VideoInfoButtonClosure): follows the video's [author] ([follow] false: stops), shown on [button]. */
        @JvmStatic
        fun followAuthorAroundBody(target: VideoInfoActivity, author: VideoDetailBeans.c_2?, button: CircleProgressButton?, source: String?, follow: Boolean, joinPoint: JoinPoint?) {
            FollowService.follow(follow, author?.user_id, target.model.sourceKeyMap, true, jsonOf("source" to source), object : FollowListener {
                override fun success(jsonObject: JSONObject) {
                    button?.applyState(!follow)
                }

                override fun failed(errorCode: Int) {}
            })
        }

        /** The woven body of videoInfo (VideoInfoClosure): the video and its comments load again. */
        @JvmStatic
        fun videoInfoAroundBody(target: VideoInfoActivity, joinPoint: JoinPoint?) = target.model.load()

        /** The woven body of showMessage (VideoInfoStringClosure): [message] as a dialog when [asDialog], else as a toast. */
        @JvmStatic
        fun showMessageAroundBody(target: VideoInfoActivity, message: String, asDialog: Boolean, joinPoint: JoinPoint?) {
            if (asDialog) ErrorToast.showDialog(target, message) else ErrorToast.showToastMessage(message)
        }
    }
}
