/*
 * Drives the second-level comment screen for a video: a header bound from model.headComment sits
 * above a recycler list of its replies, which come from model.data. onComponentRender must run
 * first, because it fills the lateinit views, adds the header and registers the row injector;
 * swipe callbacks then ask the model to reload or page, and onComponentUpdate reacts to the string
 * keys it receives by redrawing the header and list. Praise, delete, report, copy and reply
 * actions change the local comment objects first, then send requests through model.api and push
 * the outcome to model.parent so the first-level list and the video's comment count follow. A
 * reply passes through showInputDialog, the phone-binding check and shortVideoCommentAdd before
 * shortVideoCommentAddBody posts it. Every shown path resets the reply target with clearEditText
 * before it opens the dialog.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.VideoCommentModel
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.ivwen.mptools.ConvertUtils
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.LoadingTransformer
import com.eltator.mpfoundation.utils.MiscUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpTextView.MPTextViewComment
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ActionConsumer
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.EventTracker
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.VideoCommentResp
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.aspectj.lang.JoinPoint

/**
 * Also acts as the click listener for the back and input-bar views and as the list's swipe
 * listener, so refresh, paging and both buttons all land on this one instance.
 */
class VideoCommentView(activity: FragmentActivity) : AbstractView<VideoCommentModel>(activity), View.OnClickListener, MPRecyclerView.OnSwipeListener {

    /**
     * The wrapper's inner vList is the RecyclerView itself, and the header occupies its first
     * adapter position, so data index i is drawn at adapter position i + 1.
     */
    private lateinit var vList: MPRecyclerView
    private lateinit var vBack: ImageView
    private lateinit var header: View
    /**
     * Blocks a second tap on the head comment's praise button while a request is in flight; only
     * the success and error handlers of the two head-comment praise requests set it back to false.
     */
    private var excutePraise= false
    private lateinit var editComment: TextView
    private var immInputMethodManager: InputMethodManager? = null
    /**
     * Holds the wait dialog shown while a reply is being posted; it is hidden again on both
     * success and error.
     */
    var progressUtils= ProgressUtils()

    /**
     * Only asks the model for the next page; the list's load state changes when one of the
     * load:more keys later reaches onComponentUpdate.
     */
    override fun onLoadMore() {
        model.loadCommentMoreData()
    }

    /**
     * Reloads the first page; the list is redrawn from the "video:comment:sub:load" branch, not
     * here.
     */
    override fun onRefresh() {
        model.loadCommentData()
    }

    /**
     * Dispatches on propertyName; sender carries a payload only for the location key, where it is
     * an Int index into model.data.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when(propertyName){
            "video:comment:sub:location" -> {
                // Example: sender 3 scrolls to adapter position 4 (index plus the header). After
                // 300 ms it flags model.data[3].needLocation and rebinds position 4, so the
                // injector can request focus on that row's content once the scroll has laid it
                // out.
                if(sender is Int){
                    vList.vList.scrollToPosition(sender +1)
                    vList.postDelayed({
                        // A non-comment entry at that index gets no flag, but its row is still
                        // rebound.
                        val vList1 = model.data.get(sender)
                        if(vList1 is VideoCommentResp.VideoCommentInfo){
                            vList1.needLocation = true
                        }
                        vList.adapter?.notifyItemChanged(sender + 1)
                    }, 300)
                }
            }
            "video:comment:sub:refresh" -> {
                vList.setLoadState(1)
            }

            "video:comment:sub:load" -> {
                // A full load resets the reply target, rebinds the header and replaces the list
                // contents in that order; updateHeader dereferences headComment with !!, so the
                // model must have set it before sending this key.
                clearEditText()
                updateHeader()
                vList.setData(model.data)
                vList.setLoadState(1)
            }
            "video:comment:sub:failed" -> {
                vList.setLoadState(3)
            }
            "video:comment:sub:not:found" ->{
                // The model could not find the comment, so the screen asks its parent to close it.
                model.parent.hideCommentSub()
            }
            "video:comment:sub:load:more:failed"->{
                vList.setLoadState(4)
            }
            "video:comment:sub:update"->{
                // Unlike the load branch, the header is redrawn only when headComment exists,
                // which avoids the !! failures inside updateHeader.
                if (model.headComment != null) {
                    updateHeader()
                }
                vList.setLoadState(4)
                vList.setData(model.data)
                // Turns paging back on, which the nomore branch below may have turned off.
                vList.setEnableLoadMore(true)
            }
            "video:comment:sub:load:more"->{
                vList.setLoadState(4)
                vList.setData(model.data)
            }
            "video:comment:sub:load:nomore"->{
                vList.setLoadState(4)
                vList.setData(model.data)
                // Same redraw as load:more, but turns off paging on the list.
                vList.setEnableLoadMore(false)
            }
        }
    }

    /**
     * Refreshes only the header's reply label after a reply is deleted. A positive reply_count
     * shows reply_count_str; zero or less falls back to the plain reply label. headComment must be
     * non-null.
     */
    private fun updateTopCommentCount() {
        val tvComment: MPTextView = header.findViewById(R.id.tv_comment) as MPTextView
        val commentInfo = model.headComment
        tvComment.setText(if(commentInfo!!.reply_count>0) model.headComment!!.reply_count_str else "回复")
    }

    /**
     * Rebinds every header widget from model.headComment and attaches its listeners. Because
     * setOnClickListener replaces the previous listener, calling this again on each load or update
     * does not stack handlers. headComment must be non-null.
     */
    private fun updateHeader() {
        val tvReport = header.findViewById<TextView>(R.id.tv_report)
        val tvComment = header.findViewById<MPTextView>(R.id.tv_comment)
        val tvPraiseCount = header.findViewById<LottieToggleAnimateView>(R.id.tv_praise)
        val vHot = header.findViewById<ImageView>(R.id.v_hot)
        val hot = model.headComment!!.is_hot
        vHot.visibility =  if(hot==1) View.VISIBLE else View.GONE
        // The label reads "· 删除" when the viewer wrote the head comment or model.parent.hasComment
        // is true, and "· 投诉" otherwise. The tv_report click handler picks its action by comparing
        // against this exact text, so the two strings must stay identical.
        if (!TextUtils.equals(model.headComment!!.author.id.toString(), AccountSpUtils.getInstance().userIdOrDefault) && !model.parent.hasComment) {
            tvReport?.setText("· 投诉")
        }else{
            tvReport?.setText("· 删除")
        }
        // Initial binding passes isClick false, so the toggle goes through setToggleDefaultState
        // rather than setToggleState.
        model.headComment?.let { updateCommentPraiseState(it, tvPraiseCount,false) }
        tvPraiseCount?.setOnClickListener {
            // The head comment is updated before the request is sent. Example: is_praised 1 with
            // like_count 5 becomes 0 and 4 and the label is repacked, then deleteCommentPraise
            // runs, and its error handler restores 1 and 5.
            if (!excutePraise) {
                excutePraise = true
                if (model.headComment!!.is_praised == 1) {
                    model.headComment!!.is_praised = 0
                    // The floor keeps the count from going below zero when the local value is
                    // already 0.
                    if (model.headComment!!.like_count >= 1) {
                        model.headComment!!.like_count =model.headComment!!.like_count-1
                        model.headComment!!.like_count_str = ConvertUtils.packNumber(model.headComment!!.like_count)
                    }
                    updateCommentPraiseState(model.headComment!!, tvPraiseCount,true)
                    shortVideoCommentDeletePraise(tvPraiseCount,true)
                } else {
                    model.headComment!!.is_praised = 1
                    model.headComment!!.like_count =model.headComment!!.like_count+1
                    model.headComment!!.like_count_str = ConvertUtils.packNumber(model.headComment!!.like_count)
                    updateCommentPraiseState(model.headComment!!, tvPraiseCount,true)
                    shortVideoCommentAddPraise(tvPraiseCount,true)
                }
            }
        }
        tvComment.setText(if(model.headComment!!.reply_count>0) model.headComment!!.reply_count_str else "回复")
        // Tracks the tap with level 2, resets the reply target to the head comment and opens the
        // input dialog with the author's nickname as hint. commentSource is set here and read
        // later by shortVideoCommentAddBody when the reply is submitted.
        tvComment.setOnClickListener {
            EventTracker.getInstance().trackViewClickExt1("video", "1st_plhf_click", model.parent.getVideoTypeForGrowth().apply {
                put("level", 2)
            }.toJSONString())
            clearEditText()
             showInputDialog("回复：${model.headComment!!.author?.nickname?:""}")
            model.commentSource = "reply_button"
        }

        val ivAvatar = header.findViewById<AvatarView>(R.id.head_img)
        val pendantView = header.findViewById<MPDraweeView>(R.id.pendant_view)
        val vCommentAuthorIcon = header.findViewById<ImageView>(R.id.v_comment_author_icon)
        val tvNick = header.findViewById<TextView>(R.id.tv_nick)
        val vNick = header.findViewById<ConstraintLayout>(R.id.v_nick)
        val vContent = header.findViewById<LinearLayout>(R.id.v_content)
        val tvTime = header.findViewById<TextView>(R.id.tv_time)
        val tvFloorContent = header.findViewById<MPTextViewComment>(R.id.tv_floor_content)
        val authorVip = header.findViewById<MPDraweeView>(R.id.iv_author_vip)

        // The self icon is checked first, so a viewer who is also the work's author sees the self
        // icon, not the author one.
        if (TextUtils.equals(model.headComment!!.author.id.toString(), AccountSpUtils.getInstance().userIdOrDefault)) {
            vCommentAuthorIcon.visibility = View.VISIBLE
            vCommentAuthorIcon.setImageResource(R.drawable.ic_comment_self_des)
        } else if (TextUtils.equals(model.headComment!!.author.id.toString(), model.parent.authorBean.user_id)) {
            vCommentAuthorIcon.visibility = View.VISIBLE
            vCommentAuthorIcon.setImageResource(R.drawable.ic_comment_author_des)
        } else {
            vCommentAuthorIcon.visibility = View.GONE
        }

        // The VIP badge is hidden when member_img is empty. Otherwise it shows for the viewer's
        // own comment whatever the status, and for anyone else only when member_status is 2.
        val memberStatus = model.headComment!!.author.member_status
        val self: Boolean = model.headComment!!.author.id.toString() == AccountSpUtils.getInstance().userIdOrDefault
        val memberImg = model.headComment!!.author.member_img
        if (TextUtils.isEmpty(memberImg)) {
            authorVip.visibility = View.GONE
        } else {
            if (!self) {
                when (memberStatus) {
                    2 -> authorVip.visibility = View.VISIBLE
                    else -> authorVip.visibility = View.GONE
                }
            } else {
                authorVip.visibility = View.VISIBLE
            }
            authorVip.setImageUrl(memberImg)
            // The badge becomes clickable only when the author has a non-empty uri.
            val uri = model.headComment!!.author.uri
            if (!TextUtils.isEmpty(uri)) {
                // The author id is captured once at bind time and reused by the tracking event and
                // the mine/other check inside the listener.
                val authorId = model.headComment!!.author.id.toString()
                authorVip.setOnClickListener {
                    EventTracker.getInstance().trackViewClickExt1("member_icon", "click", JSONObject().apply {
                        put("author_id", authorId)
                        put("type", "interact")
                        put("source", if (authorId == AccountSpUtils.getInstance().userIdOrDefault) "mine" else "other")
                    }.toJSONString())
                    val postcard = RouterWrapper.buildPostcard(uri)
                    // buildPostcard can yield null, and the safe call then leaves the tap without
                    // effect.
                    postcard?.navigation(activity)
                }
            }
        }
        // Renders the content with clickable parts. Item index 0 opens the same action sheet as a
        // plain tap, and a URL opens in-app with a "__path__=video_comment" parameter added.
        TextLinkBuilder.Builder(activity).addText(model.headComment!!.content, R.color.color_s1).build(activity, object : TextLinkBuilder.TextClickListener {
            override fun onItemClick(i: Int) {
                when (i) {
                    0 -> {
                        showCommentTips(tvFloorContent)
                    }
                }
            }

            override fun onUrlClick(url: String) {
                UrlUtils.openUrlActivity(UrlUtils.addParams(url, "__path__=video_comment").toString(), activity, 8)
            }
        }, tvFloorContent).show()

        ivAvatar.setAvatar(model.headComment!!.author.head_img_url, model.headComment!!.author?.badge_img_url, AvatarView.Diameter.WIDTH_36)
        pendantView.setImageURI(model.headComment!!.author.head_attach_img)
        // A non-empty memo_name takes precedence over the author's nickname.
        val name = if (!TextUtils.isEmpty(model.headComment!!.author.memo_name)) model.headComment!!.author.memo_name else model.headComment!!.author.nickname
        tvNick.setText(name)

        tvTime.setText(DateDisplayUtils.formatRelativeTime(model.headComment!!.created_at))
        tvFloorContent.setOnClickListener {
            showCommentTips(tvFloorContent)
        }
        vContent.setOnClickListener{
            showCommentTips(tvFloorContent)
        }

        // Avatar and nickname area both open the author's uri through the router; a null postcard
        // does nothing.
        ivAvatar.setOnClickListener {
            val uri = model.headComment!!.author.uri
            val postcard = RouterWrapper.buildPostcard(uri)
            postcard?.navigation(activity)
        }
        vNick.setOnClickListener {
            val uri = model.headComment!!.author.uri
            val postcard = RouterWrapper.buildPostcard(uri)
            postcard?.navigation(activity)
        }
        // Returning true consumes the long press, so the tap listener set above does not also
        // fire.
        tvFloorContent.setOnLongClickListener {
            MiscUtils.showCopyDialog(activity, model.headComment!!.content)
            true
        }
        // Chooses between delete and report by the label text set earlier in this method. The
        // report branch opens the in-app browser route with the work's mask_id, works_type and the
        // head comment's id, and show_contorl set to false.
        tvReport?.setOnClickListener {
            if(TextUtils.equals("· 删除",tvReport.text)) {
                deleteComment(model.headComment!!)
            }else {
                ARouter.getInstance()
                        .build("/browser/inner")
                        .withString("url","https://${ConfigSpUtils.getInstance().storedDomain}/resources/components/report.php?mask_id=${model.parent.mask_id}&works_type=${model.parent.worksType}&comment_id=${model.headComment!!.id}&from=appview")
                        .withBoolean("show_contorl",false)
                        .navigation(activity)
            }
        }
    }

    /**
     * Shared by header and rows. like_count of 0 or less shows the placeholder "点赞"; otherwise
     * like_count_str, for example the packed form of 1200, is shown. isClick true goes through
     * setToggleState after a tap, while false uses setToggleDefaultState for plain binding.
     */
    private fun updateCommentPraiseState(comment: VideoCommentResp.VideoCommentInfo, tvPraiseCount: LottieToggleAnimateView, isClick : Boolean) {
        if (comment.like_count <= 0) {
            tvPraiseCount.setText("点赞")
        } else {
            tvPraiseCount.setText(comment.like_count_str)
        }
        if (comment.is_praised == 1) {
            if (isClick) {
                tvPraiseCount.setToggleState(true)
            } else {
                tvPraiseCount.setToggleDefaultState(true)
            }
        } else {
            if (isClick) {
                tvPraiseCount.setToggleState(false)
            } else {
                tvPraiseCount.setToggleDefaultState(false)
            }
        }
    }

    /**
     * With beReplyCommentId at 0, shortVideoCommentAdd replies to model.comment_id, the head
     * comment.
     */
    private fun clearEditText() {
        // Also drops any stored reply comment object, so nothing from an earlier reply target
        // survives.
        model.be_reply_comment_id = 0
        model.be_reply_comment = null
    }

    /**
     * Must run before anything that touches the lateinit views. The header is inflated against the
     * inner RecyclerView for its layout params without being attached, and initSlimAdapter then
     * adds it through the wrapper.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        immInputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = inflater.inflate(R.layout.video_comment_ui, container, false)
        vList = view.findViewById(R.id.v_list)
        vBack = view.findViewById(R.id.v_back)
        editComment = view.findViewById(R.id.edit_comment)
        editComment.setOnClickListener(this)
        vBack.setOnClickListener(this)
        header = inflater.inflate(R.layout.video_comment_sub_header_layout, vList.vList, false)
        initSlimAdapter()
        vList.setOnSwipeListener(this)

        // Any vertical scroll resets the reply target to the head comment; horizontal-only scroll
        // events with dy 0 leave it alone.
        vList.vList.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if(dy != 0){
                    clearEditText()
                }

            }
        })
        return view
    }

    /**
     * Adds the header before registering row types. The nomore layout gets an empty injector, so
     * it shows only its static content, and comment rows get CommentFloorInjector.
     */
    fun initSlimAdapter() {
        val adapter = vList.adapter
        vList.addHeader(header)
        vList.register(R.layout.view_item_search_v2_nomore, SlimInjector<Any> { _, _ -> })
        vList.register(R.layout.video_comment_sub_item, CommentFloorInjector(this))
    }

    /**
     * Binds one reply row. As an inner class it reaches model, activity and this view's private
     * helpers. The view parameter is the same screen and is used for its activity in the copy
     * dialog.
     */
    inner class CommentFloorInjector(val view: VideoCommentView) : SlimInjector<VideoCommentResp.VideoCommentInfo> {
        override fun onInject(data: VideoCommentResp.VideoCommentInfo, holder: IViewInjector<*>) {
            holder.with<LinearLayout>(R.id.v_content) { view ->
                        if(data.needLocation) {
                            holder.findViewById<MPTextViewComment>(R.id.tv_floor_content).requestFocus()
                            data.needLocation = false
                        }
                        TextLinkBuilder.Builder(view.context).addText(data.content, R.color.color_s1).build(view.context, object : TextLinkBuilder.TextClickListener {
                            override fun onItemClick(i: Int) {
                                when (i) {
                                    0 -> {
                                        showCommentTips(holder.findViewById<TextView>(R.id.tv_floor_content))
                                    }
                                }
                            }

                            override fun onUrlClick(url: String) {
                                // URL taps in reply content are handled exactly like those in the
                                // header, with the same added path parameter.
                                UrlUtils.openUrlActivity(UrlUtils.addParams(url, "__path__=video_comment").toString(), activity, 8)

                            }
                        }, holder.findViewById<TextView>(R.id.tv_floor_content)).show()
                    }
                    .with<MPDraweeView>(R.id.pendant_view) { view ->
                        view.setImageURI(data.author?.head_attach_img)
                    }
                    .with<View>(R.id.head_img) { view ->
                        (view as AvatarView).setAvatar(data.author?.head_img_url, data.author?.badge_img_url, AvatarView.Diameter.WIDTH_24)
                    }
                    .with<MPTextViewComment>(R.id.tv_floor_content) { tv ->
                        tv.setOnLongClickListener {
                            // Long press copies this row's own content, not the head comment's.
                            MiscUtils.showCopyDialog(view.activity, data.content)
                            true
                        }
                        tv.setOnClickListener {
                            // A tap opens the same action sheet that the header uses.
                            showCommentTips(tv)
                        }
                    }
                    .with<LinearLayout>(R.id.v_content) { v ->
                        v.setOnClickListener {
                            showCommentTips(holder.findViewById<TextView>(R.id.tv_floor_content))
                        }
                    }
                    .with<TextView>(R.id.tv_nick) { tv ->
                        val name = if (!TextUtils.isEmpty(data.author?.memo_name)) data.author.memo_name else data.author?.nickname
                        (tv as TextView).setText(name)
                    }
                    .with<TextView>(R.id.tv_time) { tv ->
                        (tv as TextView).setText(DateDisplayUtils.formatRelativeTime(data.created_at))
                    }
                    .with<MPDraweeView>(R.id.iv_author_vip) { view ->
                        val tvAuthorVip = view as MPDraweeView
                        // A missing author falls back to status 0 and an empty image, so the badge
                        // is hidden and no listener is set.
                        val memberStatus = data.author?.member_status ?: 0
                        val self: Boolean = data.author?.id.toString() == AccountSpUtils.getInstance().userIdOrDefault
                        val memberImg = data.author?.member_img ?: ""
                        if (TextUtils.isEmpty(memberImg)) {
                            tvAuthorVip.visibility = View.GONE
                        } else {
                            if (!self) {
                                when (memberStatus) {
                                    2 -> tvAuthorVip.visibility = View.VISIBLE
                                    else -> tvAuthorVip.visibility = View.GONE
                                }
                            } else {
                                tvAuthorVip.visibility = View.VISIBLE
                            }
                            tvAuthorVip.setImageUrl(memberImg)
                            // The route is captured from this row's author, so recycled rows get a
                            // fresh listener bound to their own data.
                            val authorVipurl = data.author.uri
                            if (!TextUtils.isEmpty(authorVipurl)) {
                                tvAuthorVip.setOnClickListener { view ->
                                    EventTracker.getInstance().trackViewClickExt1("member_icon", "click", JSONObject().apply {
                                        put("author_id", view.id)
                                        put("type", "interact")
                                        put("source", if (view.id.toString() == AccountSpUtils.getInstance().userIdOrDefault) "mine" else "other")
                                    }.toJSONString())
                                    val postcard = RouterWrapper.buildPostcard(authorVipurl)
                                    postcard?.navigation(view?.context)
                                }
                            }
                        }
                    }
                    .with<ImageView>(R.id.v_comment_author_icon) { view ->
                        val ivAuthorMark = view as ImageView
                        // Same precedence as the header: self first, then the work's author taken
                        // from model.parent.authorBean.
                        if (TextUtils.equals(data.author?.id.toString(), AccountSpUtils.getInstance().userIdOrDefault)) {
                            ivAuthorMark.visibility = View.VISIBLE
                            ivAuthorMark.setImageResource(R.drawable.ic_comment_self_des)
                        } else if (TextUtils.equals(data.author?.id.toString(), model.parent.authorBean.user_id)) {
                            ivAuthorMark.visibility = View.VISIBLE
                            ivAuthorMark.setImageResource(R.drawable.ic_comment_author_des)
                        } else {
                            ivAuthorMark.visibility = View.GONE
                        }
                    }
                    .with<AvatarView>(R.id.head_img) { h ->
                        h.setOnClickListener { view ->
                            val uri = data.author.uri
                            val postcard = RouterWrapper.buildPostcard(uri)
                            postcard?.navigation(view?.context)
                        }
                    }
                    .clicked(R.id.tv_report) { v ->
                        if(TextUtils.equals("· 删除",(v as TextView).text)) {
                            deleteComment(data)
                        }else{
                            ARouter.getInstance().build("/browser/inner")
                                    .withString("url","https://${ConfigSpUtils.getInstance().storedDomain}/resources/components/report.php?mask_id=${model.parent.mask_id}&works_type=${model.parent.worksType}&comment_id=${data.id}&from=appview")
                                    .withBoolean("show_contorl", false)
                                    .navigation()
                        }
                    }
                    .clicked(R.id.tv_praise) { v ->
                        (v as LottieToggleAnimateView).setEnabled(false)
                        // The row is updated before the request is sent. If it fails,
                        // shortVideoSubCommentAddPraise or shortVideoSubCommentDeletePraise
                        // restores is_praised and the count. Either answer enables the button again.
                        if (data.is_praised == 1) {
                            data.is_praised = 0
                            // Same floor as the header: a local count of 0 is not decremented.
                            if (data.like_count >= 1) {
                                data.like_count =data.like_count-1
                                data.like_count_str = ConvertUtils.packNumber(data.like_count)
                            }
                            updateCommentPraiseState(data, v as LottieToggleAnimateView,true)
                            shortVideoSubCommentDeletePraise(data,v as LottieToggleAnimateView,true)
                        } else {
                            data.is_praised = 1
                            data.like_count =data.like_count+1
                            data.like_count_str = ConvertUtils.packNumber(data.like_count)
                            updateCommentPraiseState(data, v as LottieToggleAnimateView,true)
                            shortVideoSubCommentAddPraise(data, v as LottieToggleAnimateView,true)
                        }
                    }
                    .with<LottieToggleAnimateView>(R.id.tv_praise){ v ->
                        updateCommentPraiseState(data, v as LottieToggleAnimateView,false)
                    }
                    .with<ImageView>(R.id.v_hot){ v ->
                        v.visibility = if(data.is_hot == 1) View.VISIBLE else View.GONE
                    }
            // This runs after the with chain, so tv_nick already holds this row's name. Example:
            // at_nickname "A" with tv_nick "A", or an empty at_nickname, hides both at views; "B"
            // shows "B:" and, when ip_location is non-empty, the location next to it.
            when (data.at_nickname) {
                holder.findViewById<TextView>(R.id.tv_nick).text -> {
                    holder.findViewById<TextView>(R.id.tv_at).visibility = View.GONE
                    holder.findViewById<TextView>(R.id.tv_at_address).visibility = View.GONE
                }
                "" -> {
                    holder.findViewById<TextView>(R.id.tv_at).visibility = View.GONE
                    holder.findViewById<TextView>(R.id.tv_at_address).visibility = View.GONE
                }
                else -> {
                    data.at_nickname.let { id ->
                        holder.findViewById<TextView>(R.id.tv_at).visibility = View.VISIBLE
                        holder.findViewById<TextView>(R.id.tv_at).text = data.at_nickname + ":"
                        if (!TextUtils.isEmpty(data.ip_location)) {
                            holder.findViewById<TextView>(R.id.tv_at_address).visibility = View.VISIBLE
                            holder.findViewById<TextView>(R.id.tv_at_address).text = data.ip_location
                        } else {
                            holder.findViewById<TextView>(R.id.tv_at_address).visibility = View.GONE
                        }
                    }
                }
            }
        }

    }

    /**
     * The back button closes the screen through the parent. The bottom input bar resets the
     * target, records its source and opens the reply dialog for the head comment.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_back -> {
                model.parent.hideCommentSub()
            }
            R.id.edit_comment -> {
                clearEditText()
                model.commentSource = "底bar输入框"
                showInputDialog("回复：${(model.headComment?.author?.nickname ?: "")}")
            }
        }
    }


    /**
     * The public entry for posting a reply passes its name, a closure factory, the activity and
     * the content to LoginAspect.advise rather than calling shortVideoCommentAddBody itself.
     */
    @LoginInterceptor
    private fun shortVideoCommentAdd(activity: Activity, content: String) = LoginAspect.advise(this, "shortVideoCommentAdd", { ActivityStringAspectClosure(it) }, activity, content)

    /**
     * Tracks the submit first, so rejected attempts are counted too. It then stops if the work
     * disallows comments or the content is empty, builds the payload and checks keywords before
     * any request is sent.
     */
    private fun shortVideoCommentAddBody(activity: Activity, content: String) {
        EventTracker.getInstance().trackViewClickExt1("video", "fb_click", model.parent.getVideoTypeForGrowth().apply {
            put("level", 2)
            put("source", model.commentSource)
        }.toJSONString())
        // model.parent.enableComment gates posting; when it is false the toast "作品不能评论" is shown
        // and nothing is sent.
        if (!model.parent.enableComment) {
            ErrorToast.showToastMessage("作品不能评论")
            return
        }
        if (TextUtils.isEmpty(content)) {
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("mask_id", model.parent.mask_id)
        jsonObject.put("works_type", model.parent.worksType)
        jsonObject.put("content", content)
        // A non-zero beReplyCommentId targets a specific reply. Otherwise the reply goes to the
        // head comment (model.comment_id).
        if (model.be_reply_comment_id != 0) {
            jsonObject.put("reply_comment_id", model.be_reply_comment_id)
        } else {
            jsonObject.put("reply_comment_id", model.comment_id)
        }

        // Extra source keys are copied last, so any key equal to one already put, such as content
        // or mask_id, replaces the earlier value.
        model.sourceKeyMap?.let {
            for (key in it.keys){
                jsonObject.put(key, it[key])
            }
        }

        // Reject content that contains a blocked keyword
        val keywords = ArticleService().getKeywordGroups()
        // A null or empty keyword list skips matching; otherwise the match uses a second fetch of
        // the groups, and any hit shows error code 1041 and stops.
        if (keywords != null && keywords.size > 0) {
            val word = ArticleService().matchKeywords(content, ArticleService().getKeywordGroups())
            if (word != null) {
                ErrorToast.showErrorCode(activity, 1041)
                return
            }
        }

        // The wait dialog stays up until the request succeeds or fails. Success also resets the
        // reply target; neither handler touches the list.
        progressUtils.showWaitDialog(activity, "请稍后…")
        model.api.addComment(jsonObject)
                .compose(ApiResultTransformer(true))
                .subscribe(object : ActionConsumer<JSONObject> {
                    override fun accept(t: JSONObject) {
                        progressUtils.hideWaitDialog(activity)
                        clearEditText()
                    }
                }, object : ActionConsumer<Throwable> {
                    override fun accept(t: Throwable) {
                        progressUtils.hideWaitDialog(activity)
                    }
                }, {}, {})
    }

    /**
     * Sends the head-comment praise using model.comment_id. Success clears excutePraise and syncs
     * the parent's comment list.
     */
    private fun shortVideoCommentAddPraise(tvPraiseCount: LottieToggleAnimateView,isClick : Boolean) {
        // Tracking tags are type 0 for add, type 1 for delete, and level 2 for this screen.
        EventTracker.getInstance().trackViewClickExt1("video","pldz_click",model.parent.getVideoTypeForGrowth().apply {
            put("type",0)
            put("level", 2)
        }.toJSONString())
        val jsonObject = JSONObject()
        jsonObject.put("comment_id", model.comment_id)
        jsonObject.put("mask_id", model.parent.mask_id)
        jsonObject.put("works_type", model.parent.worksType)
        // The request is subscribed on the application's executor and observed on the main thread,
        // so the handlers below may update views.
        model.api.addCommentPraise(jsonObject)
                .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe(object : ActionConsumer<JSONObject> {
                    override fun accept(t: JSONObject) {
                        excutePraise = false
                        // On success the parent marks the head comment as praised and redraws its
                        // own list so both screens agree.
                        model.parent.updatePraisedComment(model.headComment!!.id,true)
                        model.parent.updateCommentList()
                    }
                }, object : ActionConsumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // Rollback of the tap's change: is_praised returns to 0 and the count
                        // drops by one, then the toggle is redrawn with the same isClick value.
                        model.headComment?.is_praised = 0
                        model.headComment!!.like_count =  model.headComment!!.like_count - 1
                        model.headComment!!.like_count_str = ConvertUtils.packNumber(model.headComment!!.like_count)
                        updateCommentPraiseState(model.headComment!!, tvPraiseCount,isClick)
                        excutePraise = false
                    }
                }, {}, {})
    }

    /**
     * Mirror of the add-praise call for removing the head comment's praise. Success reports false
     * to the parent, and failure restores is_praised 1 with the count raised by one.
     */
    private fun shortVideoCommentDeletePraise(tvPraiseCount: LottieToggleAnimateView,isClick : Boolean) {
        EventTracker.getInstance().trackViewClickExt1("video","pldz_click", model.parent.getVideoTypeForGrowth().apply {
            put("type",1)
            put("level", 2)
        }.toJSONString())
        val jsonObject = JSONObject()
        jsonObject.put("comment_id", model.comment_id)
        jsonObject.put("mask_id", model.parent.mask_id)
        jsonObject.put("works_type", model.parent.worksType)
        model.api.deleteCommentPraise(jsonObject)
                .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe(object : ActionConsumer<JSONObject> {
                    override fun accept(t: JSONObject) {
                        excutePraise = false
                        model.parent.updatePraisedComment(model.headComment!!.id,false)
                        model.parent.updateCommentList()
                    }
                }, object : ActionConsumer<Throwable> {
                    override fun accept(t: Throwable) {
                        model.headComment?.is_praised = 1
                        model.headComment!!.like_count = model.headComment!!.like_count + 1
                        model.headComment!!.like_count_str = ConvertUtils.packNumber(model.headComment!!.like_count)
                        updateCommentPraiseState(model.headComment!!, tvPraiseCount,isClick)
                        excutePraise = false
                    }
                }, {}, {})
    }

    /**
     * Praise for a single reply, sent with that reply's own id. Success re-enables the row's
     * button and tells the parent, without asking it to redraw its list.
     */
    private fun shortVideoSubCommentAddPraise(comment : VideoCommentResp.VideoCommentInfo, tvPraiseCount: LottieToggleAnimateView,isClick : Boolean){
        EventTracker.getInstance().trackViewClickExt1("video","2nd_hfdz_click",model.parent.getVideoTypeForGrowth().apply {
            put("type",0)
        }.toJSONString())
        val jsonObject = JSONObject()
        jsonObject.put("comment_id", comment.id)
        jsonObject.put("mask_id", model.parent.mask_id)
        jsonObject.put("works_type", model.parent.worksType)
        model.api.addCommentPraise(jsonObject)
                .compose(ApiResultTransformer(true))
                .subscribe(object : ActionConsumer<JSONObject> {
                    override fun accept(t: JSONObject) {
                        tvPraiseCount.setEnabled(true)
                        model.parent.updatePraisedComment(comment.id,true)
                    }
                }, object : ActionConsumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // Undo of the optimistic increment done in the row's click handler.
                        comment.is_praised = 0
                        comment.like_count = comment.like_count - 1
                        comment.like_count_str = ConvertUtils.packNumber(comment.like_count)
                        updateCommentPraiseState(comment, tvPraiseCount,isClick)
                        tvPraiseCount.setEnabled(true)
                    }
                }, {}, {})
    }

    /**
     * Removes a reply's praise. Failure restores is_praised 1 and adds one back to the count; both
     * outcomes re-enable the button.
     */
    private fun shortVideoSubCommentDeletePraise(comment : VideoCommentResp.VideoCommentInfo, tvPraiseCount: LottieToggleAnimateView,isClick : Boolean){
        EventTracker.getInstance().trackViewClickExt1("video","2nd_hfdz_click",model.parent.getVideoTypeForGrowth().apply {
            put("type",1)
        }.toJSONString())
        val jsonObject = JSONObject()
        jsonObject.put("comment_id", comment.id)
        jsonObject.put("mask_id", model.parent.mask_id)
        jsonObject.put("works_type", model.parent.worksType)
        model.api.deleteCommentPraise(jsonObject)
                .compose(ApiResultTransformer(true))
                .subscribe(object : ActionConsumer<JSONObject> {
                    override fun accept(t: JSONObject) {
                        tvPraiseCount.setEnabled(true)
                        model.parent.updatePraisedComment(comment.id,false)
                    }
                }, object : ActionConsumer<Throwable> {
                    override fun accept(t: Throwable) {
                        comment.is_praised = 1
                        comment.like_count = comment.like_count+1
                        comment.like_count_str = ConvertUtils.packNumber(comment.like_count)
                        updateCommentPraiseState(comment, tvPraiseCount,isClick)
                        tvPraiseCount.setEnabled(true)
                    }
                }, {}, {})
    }

    /**
     * Shows the delete confirmation dialog and builds and sends the request inside the lambda
     * passed to it. The same sourceKeyMap entries as in a reply post are added, and a loading
     * dialog wraps the request.
     */
    private fun deleteComment(commentInfo: VideoCommentResp.VideoCommentInfo) {
        DeleteDialogs.showCommonDeletedDialogWithoutTitle(activity, "VideoCommentView", {
            val jsonObject = JSONObject()
            jsonObject.put("mask_id", model.parent.mask_id)
            jsonObject.put("works_type", model.parent.worksType)
            jsonObject.put("comment_id", commentInfo.id)
            model.sourceKeyMap?.let {
                for (key in it.keys){
                    jsonObject.put(key, it[key])
                }
            }
            model.api.deleteComment(jsonObject)
                .compose(LoadingTransformer(activity, "请稍后…"))
                .compose(ApiResultTransformer(true))
                .subscribe(object : ActionConsumer<JSONObject> {
                    override fun accept(t: JSONObject) {
                        // Deleting the head comment closes this screen, removes it from the
                        // parent's comment list and redraws that list. Any other id is a reply and
                        // only leaves this screen's list.
                        when (commentInfo.id) {
                            model.comment_id -> {
                                model.parent.hideCommentSub()
                                model.parent.comments.remove(commentInfo)
                                model.parent.updateCommentList()
                            }
                            else -> {
                                model.data.remove(commentInfo)
                                vList.setData(model.data)
                            }
                        }

                        if (commentInfo.id == model.comment_id){
                            // The video's count loses the head comment and all its replies.
                            // Example: commentCount 50 with reply_count 7 gives 50 - 7 - 1 = 42,
                            // which is then repacked and shown.
                            model.parent.commentCount = model.parent.commentCount - commentInfo.reply_count
                            model.parent.commentCount = model.parent.commentCount - 1
                            model.parent.commentCountStr = ConvertUtils.packNumber(model.parent.commentCount)
                            model.parent.updateCommentCount()
                        } else {
                            // The reply is also removed from the head comment's replies collection
                            // when present, so the parent's list no longer shows it.
                            if (model.headComment!!.replies != null && model.headComment!!.replies.contains(commentInfo)) {
                                model.headComment!!.replies.remove(commentInfo)
                            }
                            // Floored at zero: reply_count 3 becomes 2, and 0 stays 0.
                            if (model.headComment!!.reply_count > 0) {
                                model.headComment!!.reply_count = model.headComment!!.reply_count - 1
                            } else {
                                model.headComment!!.reply_count = 0
                            }
                            model.headComment!!.reply_count_str = ConvertUtils.packNumber(model.headComment!!.reply_count)
                            updateTopCommentCount()
                            //同时更新列表里的数字
                            model.parent.updateCommentList()
                            //同时更新视频评论数字
                            model.parent.commentCount = model.parent.commentCount - 1
                            model.parent.commentCountStr = ConvertUtils.packNumber(model.parent.commentCount)
                            model.parent.updateCommentCount()
                        }
                    }
                }, {}, {}, {})
        })
    }

    /**
     * Opens the reply/copy/third-action sheet. Every entry acts on model.headComment, not on the
     * view passed in. isOwner, true for the head comment's author or when model.parent.hasComment
     * is set, turns the third entry into a red delete; otherwise it is a report.
     */
    private fun showCommentTips(view: View) {
        val isOwner: Boolean = model.headComment!!.author.id.toString() == AccountSpUtils.getInstance().userIdOrDefault || model.parent.hasComment
        val actions = ArrayList<ActionSheetModel>().apply {
            add(ActionSheetModel("回复", false, "#191919", R.drawable.home_menu_icon_edit))
            add(ActionSheetModel("复制", false, "#191919", R.drawable.home_menu_icon_copy))
            add(ActionSheetModel(if (isOwner) "删除" else "投诉", false, if (isOwner) "#F04638" else "#191919", if (isOwner) R.drawable.home_menu_icon_delete_red else R.drawable.home_menu_icon_report))
        }
        var actionSheetView = CustomActionSheetView.newInstanceWithTypeAndPadding(1, 5, actions.toList())
        actionSheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
            override fun onCancel() {

            }

            override fun onItemClick(position: Int, title: String?) {
                // Entries are dispatched by title, so each label here must match the label in the
                // list built above.
                when (title) {
                    "删除" -> {
                        // Delete goes through deleteComment, which asks for confirmation before
                        // any request.
                        deleteComment(model.headComment!!)
                        EventTracker.getInstance().trackViewClickExt1("comment_detail", "qpsc_click",model.parent.getVideoTypeForGrowth().toJSONString())
                    }
                    "回复" -> {
                        clearEditText()
                        model.commentSource = "reply_bubble"
                        showInputDialog("回复：${model.headComment!!.author?.nickname?:""}")
                        EventTracker.getInstance().trackViewClickExt1("comment_detail", "qphf_click", model.parent.getVideoTypeForGrowth().toJSONString())

                    }
                    "复制" -> {
                        // Copies the head comment's content and confirms with a toast.
                        ClipboardUtils.copyToClipboard(activity, model.headComment!!.content)
                        ErrorToast.showToastMessage("已复制")
                        EventTracker.getInstance().trackViewClickExt1("comment_detail", "qpfz_click",model.parent.getVideoTypeForGrowth().toJSONString())

                    }
                    "投诉" -> {
                        ARouter.getInstance().build("/browser/inner")
                                .withString("url", "https://${ConfigSpUtils.getInstance().storedDomain}/resources/components/report.php?mask_id=${model.parent.mask_id}&works_type=${model.parent.worksType}&comment_id=${model.headComment!!.id}&from=appview")
                                .withBoolean("show_contorl", false)
                                .navigation(activity)
                        EventTracker.getInstance().trackViewClickExt1("comment_detail", "qpts_click",model.parent.getVideoTypeForGrowth().toJSONString())
                    }
                }
            }

        })
        // Uses the activity's framework fragmentManager, while showInputDialog uses
        // supportFragmentManager.
        actionSheetView.show(activity.fragmentManager, "_comment_tip")
    }

    /**
     * Builds the input dialog with a 500-character limit. The growth listener only sends tracking
     * events; the submit listener runs the phone-binding step and posts the reply from its
     * continues callback.
     */
    private fun showInputDialog(hint: String) {
        val dialog = InputBottomBarDialog()
                .setHintText(hint)
                .setLimit(500)
                .setGrowthListener(object : InputBottomBarDialog.IGrowthListener {
                    override fun onEmojiClicked() {
                        EventTracker.getInstance().trackViewClickExt1("video","emoji_jp_click",model.parent.getVideoTypeForGrowth().toJSONString())

                    }

                    override fun onToolEmojiClicked(location: Int) {
                        EventTracker.getInstance().trackViewClickExt1("video","emoji_shortcut_click",model.parent.getVideoTypeForGrowth().apply {
                            put("location",location)
                        }.toJSONString())

                    }

                    override fun onToggleViewClicked() {
                        EventTracker.getInstance().trackViewClickExt1("video","pl_emoji_click",model.parent.getVideoTypeForGrowth().toJSONString())

                    }
                })
                .setFinOnClickListener(object : InputBottomBarDialog.OnFinClickListener {
                    // Read through a getter, so the value follows the account state each time the
                    // dialog reads it; it is true whenever the current user is not the default
                    // user.
                    override val isHide: Boolean
                        get() = !AccountSpUtils.getInstance().isDefaultUser

                    override fun onClick(v: View, content: String, isChecked: Boolean, isReviewChecked: Boolean) {
                        OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
                            override fun continues() {
                                // The posted reply goes to model.be_reply_comment_id if non-zero,
                                // else to the head comment; shortVideoCommentAdd ends in
                                // shortVideoCommentAddBody.
                                shortVideoCommentAdd(activity, content)
                            }
                        })
                    }

                })

        dialog.show(activity.supportFragmentManager, "video")
    }

    /** The body of the sign-in-guarded action, as the login aspect's closure runs it. */
    companion object {
        /**
         * Exposes the forwarding call as a static method on VideoCommentView; being inside the
         * class, it can call the private shortVideoCommentAddBody with the given view, activity
         * and content.
         */
        @JvmStatic
        fun showInputDialogLoginAdvice(view: VideoCommentView, activity: Activity, content: String, joinPoint: JoinPoint) =
            view.shortVideoCommentAddBody(activity, content)
    }
}
