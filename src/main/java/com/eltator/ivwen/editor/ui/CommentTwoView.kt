/*
 * Runs the screen that shows one comment together with its replies: a header view holding the
 * parent comment, a pull-to-refresh list of replies, and a tap-to-open input box for answering.
 * The model drives the screen by calling onComponentUpdate with string keys: the first-page result
 * fills model.comment, the title, the header and the reply list, and later pages are appended to
 * the same list. The view sends user actions back to the model: refresh, load-more, praise, send
 * and delete. slimlists is the one backing list of the adapter; sending a reply inserts at its top
 * and deleting removes from it. onComponentRender must run before any other member, because every
 * view field is lateinit and is filled there.
 */
package com.eltator.ivwen.editor.ui

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.editor.CommentTwoActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.CommentTwoModel
import com.eltator.ivwen.mpcommon.bean.eventbus.Comment
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentPraiseEvent
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTempEvent
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTowResp
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentUpdateEvent
import com.eltator.ivwen.mpcommon.bean.eventbus.TwoCommentRefreshEvent
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.MiscUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.EventTracker
import io.reactivex.disposables.Disposable
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimAdapterEx
import org.greenrobot.eventbus.EventBus
import java.util.Date
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.widget.LinearLayout
import com.eltator.ivwen.editor.logic.CommentEditorLogic
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.umzid.pro.BackgroundBlinker
import com.umeng.apm.monitor.LayoutPopupMenu
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import android.app.Activity
import kotlin.jvm.internal.Ref

/**
 * The view is also the list's swipe listener, so pull-to-refresh and load-more both go straight to
 * the model through onRefresh and onLoadMore.
 */
class CommentTwoView(activity: FragmentActivity) : AbstractView<CommentTwoModel>(activity),
    MPRecyclerView.OnSwipeListener {

    /**
     * These views are looked up in findview; reading any of them before onComponentRender has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var ivBack: RelativeLayout
    lateinit var textTitle: TextView
    lateinit var actionbarRoot: RelativeLayout
    lateinit var vList: MPRecyclerView
    lateinit var editComment: TextView
    lateinit var commentSend: TextView
    /**
     * Read only by CommentInjector: when true, nicknames and reply text are drawn in the
     * transparent color instead of their normal colors.
     */
    private var isShowAnimate = false

    /**
     * Set to true by showFooterOnce and never cleared here, so the footer is added and load-more
     * is disabled at most once per view.
     */
    private var isBottom = false
    /**
     * Reply count shown in the title. updateComment sets it, a sent reply adds one, and
     * deleteComment subtracts one but never goes below zero.
     */
    private var mCommentCount = 0
    lateinit var imm: InputMethodManager
    lateinit var header: View
    lateinit var footer: View
    /**
     * In-flight guards for praise requests: isNetComment covers the header comment and isNet
     * covers replies. Each is set before the request and cleared in both the success and the
     * failure callback, so taps made while a request is pending are ignored.
     */
    var isNetComment = false
    var isNet = false
    private var currentReplyNick = ""

    /**
     * Filled by FeedbackClickListener just before it opens the input dialog.
     */
    lateinit var hint: String
    private val progressUtils = ProgressUtils()
    /**
     * Holds the replies in display order. First-page results are prepended, later pages are
     * appended, and a newly sent reply goes to index 0.
     */
    private val slimlists = ArrayList<CommentTowResp.CommentsBean>()
    lateinit var slimAdapter: SlimAdapterEx

    private val handler = CommentTwoHandler(this)

    /**
     * The order matters: findview fills the fields that initConfig uses, and initConfig inflates
     * the header before initSlimAdapter attaches it. The container passed in is returned as the
     * component's root.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        findview(container);
        initConfig(inflater);
        bindListeners();
        return container
    }


    private fun findview(container: ViewGroup) {
        ivBack = container.findViewById<RelativeLayout>(R.id.button_back_iv_text)
        textTitle = container.findViewById<TextView>(R.id.text_title)
        actionbarRoot = container.findViewById<RelativeLayout>(R.id.actionbar_root)
        vList = container.findViewById<MPRecyclerView>(R.id.v_list)
        editComment = container.findViewById<TextView>(R.id.edit_comment)
        commentSend = container.findViewById<TextView>(R.id.comment_send)
    }

    private fun initConfig(inflater: LayoutInflater) {
        // This manager is stored, but closeKeybord looks up its own manager on every call.
        imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        vList.setOnSwipeListener(this)
        // The touch listener sits on the inner RecyclerView. On every move event it resets the
        // hint to the parent nickname and hides the keyboard. It returns false, so the list still
        // scrolls normally.
        vList.vList
            .setOnTouchListener(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_MOVE) {
                    val comment = model.comment
                    if (comment != null) {
                        // Nicknames longer than six characters are cut to their first five
                        // characters; an eight-character name, for example, shows five. Names of
                        // six or fewer characters are kept whole.
                        editComment.setHint("" + (if (comment.nickname.length > 6) "${comment.nickname.substring(0, 5)}" else comment.nickname) + "")
                    }
                    closeKeybord(editComment)
                }
                false
            })
        // The send button starts unselected and unclickable. setOnClickListener in bindListeners
        // runs later and, as Android does, marks the view clickable again.
        commentSend.setSelected(false)
        commentSend.setClickable(false)
        // Header and footer are inflated against the list, so they get its layout params, but they
        // are not attached. The footer only enters the list through showFooterOnce.
        header = inflater.inflate(R.layout.editor_item_comment_two_header, vList.vList, false)
        footer = inflater.inflate(R.layout.editor_item_comment_two_footer, vList.vList, false)
        initSlimAdapter()
    }

    private fun bindListeners() {
        commentSend.setOnClickListener { onClickSend() }
        editComment.setOnClickListener(FeedbackClickListener())
        ivBack.setOnClickListener {
            // The keyboard is hidden before the activity handles back, while editComment still has
            // a window token.
            closeKeybord(editComment)
            ((activity as CommentTwoActivity).onBackPressed())
        }
    }

    /**
     * Hides the soft keyboard through the given view's window token, and only when the manager
     * reports it is active. The view must be attached to a window for the token to be valid.
     */
    fun closeKeybord(view: View) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager.isActive) {
            manager.hideSoftInputFromWindow(
                view.windowToken, 0
            )
        }
    }

    /**
     * Registers the reply row layout with CommentInjector, puts the header ahead of the rows and
     * makes the result the inner RecyclerView's adapter.
     */
    private fun initSlimAdapter() {
        slimAdapter =
            SlimAdapter.create(SlimAdapterEx::class.java)
                .register(
                    R.layout.editor_item_comment_two,
                    CommentInjector<Any>()
                ).addHeaderView(header)
                .attachTo(vList.vList)
    }

    /**
     * The string form of an Int is never empty, so in practice only the zero check decides. For
     * any non-zero id, the user column route opens with author_id set to that id.
     */
    fun openColumn(userId: Int) {
        if (!TextUtils.isEmpty(userId.toString()) && "0" != userId.toString()) {
            ARouter.getInstance().build("/user/column")
                .withString("author_id", "${userId}").navigation()
        }
    }

    /**
     * When the login check returns true, the method stops before sending anything. The success
     * callback flips praised and moves the count by the flag it receives: true adds one and false
     * subtracts one. For example, count 4 and callback true give 5.
     */
    private fun doCommentPraise(comment: Comment?, injector: View) {
        if (ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity, 13)) {
            return
        }
        if (isNetComment) {
            return
        }
        isNetComment = true
        comment?.let {
            model.doCommentPraise(it, {
                comment.praised = !comment.praised
                if (it) {
                    comment.praise_count++
                } else {
                    comment.praise_count--
                }
                val praiseView = injector.findViewById<LottieToggleAnimateView>(R.id.ll_praise)
                praiseView.setText(FormatUtils.formatCountShort(comment.praise_count))
                if (comment.praised) {
                    praiseView.setToggleState(true)
                } else {
                    praiseView.setToggleState(false)
                }
                // Other screens listening on EventBus receive the changed comment, so they can
                // match this praise state.
                EventBus.getDefault().post(CommentPraiseEvent(comment))
                isNetComment = false
            }, {
                isNetComment = false
            })
        }
        // This tracking runs right after the request is issued, not in its callback, so type
        // reflects comment.praised as it stands at that moment.
        val object1 = JSONObject()
        object1["mask_id"] = model.articleId
        object1["type"] = if (comment?.praised!!) 1 else 0
        EventTracker.getInstance().trackViewClickExt1("comment", "", object1.toJSONString())
    }

    /**
     * The same login, guard and toggle flow as doCommentPraise, applied to a reply row. It posts
     * no EventBus event and sends no tracking.
     */
    fun praiseReplyComment(bean: CommentTowResp.CommentsBean, injector: View) {
        if (ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity, 13)) {
            return
        }
        if (isNet) {
            return
        }
        isNet = true
        model.doCommentPraise(bean, {
            // The guard is released first, so a later tap is accepted even if updating the row
            // below fails.
            isNet = false
            bean.praised = !bean.praised
            if (it) {
                bean.praise_count++
            } else {
                bean.praise_count--
            }
            val praiseView = injector.findViewById<LottieToggleAnimateView>(R.id.ll_praise)
            praiseView.setText(FormatUtils.formatCountShort(bean.praise_count))
            if (bean.praised) {
                praiseView.setToggleState(true)
            } else {
                praiseView.setToggleState(false)
            }
        }, {
            isNet = false
        })
    }

    /**
     * Binds model.comment into the header and re-sets every header listener. It runs on each
     * first-page result, so a later call replaces the earlier bindings.
     */
    private fun updateHeader() {
        val praiseView = header.findViewById<LottieToggleAnimateView>(R.id.ll_praise)
        val replyButton = header.findViewById<View>(R.id.iv_bottom_1)
        val articleView = header.findViewById<View>(R.id.tv_article_view)
        articleView.setOnClickListener {
            // When the screen was opened with the FROM_WEB marker as commentId, the link simply
            // finishes the activity. Otherwise it routes to the article detail, adding a __path__
            // extra only when mine is 1.
            if (model.commentId == CommentTwoActivity.FROM_WEB) {
                activity.finish()
            } else {
                val postcard = ARouter.getInstance().build("/article/detail")
                    .withString("mask_id", model.articleId)
                if (model.mine == 1) {
                    postcard.withString("__path__", "notice_comment").navigation()
                } else {
                    postcard.navigation()
                }
            }
            val object1 = JSONObject()
            object1["mask_id"] = model.articleId
            EventTracker.getInstance().trackViewClickExt1("comment", "", object1.toJSONString())
        }
        val mine = header.findViewById<TextView>(R.id.tv_nick_sub)
        val tv_nick = header.findViewById<TextView>(R.id.tv_nick)
        // Reserves 41dp on the right of the nickname for the badge. The padding is removed again
        // when the badge turns out to be hidden.
        tv_nick.setPadding(0, 0, DensityUtils.dp2px(41f, activity), 0)
        // Marks the comment as the current user's or the author's; otherwise hides the mark
        run {
            if (model.comment != null) {
                val user_id = model.comment?.user_id
                // The account id string is converted to Int for this comparison. authorId, by
                // contrast, is compared as a string against the formatted user_id.
                if (user_id == AccountPrefs.getInstance().userIdOrDefault.toInt()) {
                    mine.visibility = View.VISIBLE
                    mine.text = ""
                    return@run
                }
            }
            if (!TextUtils.isEmpty(model.authorId)) {
                if (model.authorId == "${model.comment?.user_id}") {
                    mine.visibility = View.VISIBLE
                    mine.text = ""
                    return@run
                }
            }
            mine.visibility = View.GONE
            tv_nick.setPadding(0, 0, 0, 0)
        }
        // With no parent comment the praise text becomes null and the toggle starts off.
        praiseView.setText(model.comment?.let { FormatUtils.formatCountShort(it.praise_count) })
        if (model.comment != null) {
            if (model.comment?.praised!!) {
                praiseView.setToggleDefaultState(true)
            } else {
                praiseView.setToggleDefaultState(false)
            }
        } else {
            praiseView.setToggleDefaultState(false)
        }
        praiseView?.setOnClickListener {
            // header is passed as the root, so the praise view found and updated is the one inside
            // the header.
            doCommentPraise(model.comment, header)
        }
        val cicleView = header.findViewById<AvatarView>(R.id.head_img)
        val nick_name = header.findViewById<TextView>(R.id.tv_nick)
        val time = header.findViewById<TextView>(R.id.tv_time)
        val content = header.findViewById<TextView>(R.id.tv_floor_content)
        val pendantView: MPDraweeView = header.findViewById(R.id.pendant_view)
        pendantView.setImageURI(model.comment?.head_attach_img)

        // Renders the comment text into content with clickable links. A tapped URL gets
        // __path__=article_comment appended before it is opened.
        TextLinkBuilder.Builder(activity)
            .addText(model.comment?.comment ?: "", R.color.color_FF333333)
            .build(activity,
                object : TextLinkBuilder.TextClickListener {
                    override fun onItemClick(i: Int) {

                    }

                    override fun onUrlClick(text: String) {
                        UrlUtils.openUrlActivity(
                            Uri.parse(text).buildUpon()
                                .appendQueryParameter("__path__", "article_comment").build()
                                .toString(),
                            activity,
                            8
                        )
                    }
                },content
            ).show()

        cicleView.showAvatar(
            model.comment?.head_img_url,
            model.comment?.bedge_img_url,
            AvatarView.Diameter.WIDTH_32
        )
        nick_name.text = model.comment?.nickname
        // create_time is in seconds. Multiplying by 1000L gives the milliseconds Date expects, and
        // doing it in Long avoids Int overflow.
        time.text = DateDisplayUtils.formatRelativeTime(Date(model.comment?.create_time!! * 1000L))
        // One reply listener covers both the text and the whole header, so a tap anywhere on the
        // header starts a reply.
        val listener = CommentTwoReplyClickListener(this, content)
        content.setOnClickListener(listener)
        this.header.setOnClickListener(listener)
        replyButton.setOnClickListener(ReplyButtonClickListener(this))
        cicleView.setOnClickListener {
            openColumn(model.comment?.user_id!!)
        }
        nick_name.setOnClickListener {
            openColumn(model.comment?.user_id!!)
        }
        // Returning true consumes the long press, so the click listener does not also fire.
        content.setOnLongClickListener {
            MiscUtils.showCopyDialog(activity, model.comment?.comment);
            true
        }
    }

    // Adds the footer and stops loading more once; returns true if this was already done
    private fun showFooterOnce(): Boolean {
        if (isBottom) {
            return true
        }
        // Stops the spinner and turns off load-more before the footer goes in, so no further page
        // is requested.
        vList.stopLoading();
        vList.setEnableLoadMore(false);
        isBottom = true
        slimAdapter.addFooterView(footer);
        return false
    }

    /**
     * Scrolls to the reply whose id equals model.from, placing it half a screen below the action
     * bar. For example, a 2000px screen with the bar's bottom at 200px gives an offset of 800. Any
     * exception is only printed.
     */
    private fun scrollToComment() {

        try {
            val position: Int = getPositionByCommentId(model.from)
            val screenHeight = DensityUtils.getScreenHeight(activity)
            (vList.vList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position, screenHeight / 2 - actionbarRoot.bottom
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A linear scan that returns the index in slimlists of the first reply with that id, or -1
     * when none matches.
     */
    private fun getPositionByCommentId(commentId: Int): Int {
        for (i in 0 until slimlists.size) {
            val o = slimlists[i]
            if (o is CommentTowResp.CommentsBean) {
                if (o.id == commentId) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Sets the count shown in the title and resets the input hint to the parent nickname.
     * model.comment must be non-null here.
     */
    private fun updateComment(count: Int) {
        mCommentCount = count
        textTitle.text = "${mCommentCount}" + ""
        textTitle.visibility = View.VISIBLE
        val user_nick = model.comment?.nickname!!
        editComment.setHint("" + (if (user_nick.length > 6) "${user_nick.substring(0, 5)}" else user_nick) + "")
    }

    /**
     * Shows a wait dialog, then sends the text through the model. On success the reply is built
     * from the returned comment_id and put at index 0. reply_total and the title count each go up
     * by one, and the list scrolls to the top. Finally, TwoCommentRefreshEvent(true, …) lets other
     * screens add the same reply.
     */
    private fun doSendComment(comment: String) {
        progressUtils.showWaitDialog(activity, "正在提交评论…")
        model.addComment(comment, { jsonObject ->
            val newJoinMember = jsonObject.getInteger("new_join_member")
            val commentId = jsonObject.getInteger("comment_id")
            // A notice appears only when new_join_member is present and equals 1.
            if (newJoinMember != null && newJoinMember == 1) {
                ErrorToast.showToastMessage("")
            }
            model.showAnimate = false
            val bean: CommentTowResp.CommentsBean = model.buildComment(commentId!!)
            slimlists.add(0, bean)
            slimAdapter.updateData(slimlists)
            model.comment?.reply_total=(model.comment?.reply_total!!+1)
            updateComment(mCommentCount + 1)
            vList.vList.smoothScrollToPosition(0)
            editComment.text = ""

            editComment.clearFocus()
            EventBus.getDefault().post(TwoCommentRefreshEvent(true, model.topId, bean))
            ErrorToast.showToastWithLayout("", R.drawable.toast_right_icon, Toast.LENGTH_LONG)
            closeKeybord(editComment)
        }, { errcode ->
            ErrorToast.showErrorCode(activity, errcode)
        })
    }
    /**
     * Checks run in this order: empty text shows a toast, a guest account is sent to login, and a
     * running animation silently drops the send. Only when all three pass does the text go out.
     */
    private fun sendCommentText(comment: String) {
        if (TextUtils.isEmpty(comment)) {
            ErrorToast.showToastMessage("")
            return
        }
        if (AccountPrefs.getInstance().isDefaultUser) {
            ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(11)
            return
        }
        if (model.showAnimate) {
            return
        }
        doSendComment(comment)
    }

    private fun onClickSend() {
        // Surrounding whitespace is trimmed, so text made only of spaces counts as empty.
        val comment = editComment.text.toString().trim()
        sendCommentText(comment)
    }

    /**
     * The type of sender depends on the key: a Throwable for loadDataMore errors, a String for
     * showDialog and setFinOnClickListener, a JSONObject for both onNext keys and a Disposable for
     * addDisposable. Keys not listed are ignored.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {
            "comment:model:loadDataMore:onError" -> {
                vList.stopLoading();
                AppLogger.logDebug2("CommentTwoActivity", (sender as Throwable)?.message)
            }
            "comment:model:disDialog" -> {
                progressUtils.hideWaitDialog(activity);
            }
            "comment:init:load:loadNew" -> {
                vList.startRefresh()
            }
            "comment:onpause:closeKeybord" -> {
                closeKeybord(editComment)
            }
            "comment:model:showDialog" -> {
                progressUtils.showWaitDialog(activity, sender as String);
            }
            "comment:model:setFinOnClickListener" -> {
                // Text typed in the model's input dialog reaches the same checks as a tap on the
                // send button.
                sendCommentText(sender as String)
            }
            "comment:model:loadDataNew:onComplete" -> {
                vList.stopLoading();
            }
            "comment:model:loadDataNew:onNext" -> {
                val jsonObject = sender as JSONObject
                val commentTowResp = jsonObject.toJavaObject(CommentTowResp::class.java)
                // model.comment must be set before updateComment and updateHeader, because both
                // read it.
                model.comment = commentTowResp.upper_comment

                updateComment(commentTowResp.upper_comment.reply_total)
                updateHeader()


                if (commentTowResp.comments != null && commentTowResp.comments.size > 0) {

                    // firstId comes from the head of this response. lastId is the last element of
                    // the whole list and acts as the cursor for the next page.
                    model.firstId = commentTowResp.comments[0].id
                    var index = commentTowResp.comments.size
                    // Walking the response from its end and prepending each reply keeps the
                    // response order at the top. For example, list [C] with response [A, B]
                    // inserts B and then A, giving [A, B, C]. Replies already present, by equals,
                    // are skipped.
                    while (--index >= 0) {
                        val bean = commentTowResp.comments.get(index)
                        if (!slimlists.contains(bean)) {
                            slimlists.add(0, bean)
                        }
                    }
                    model.lastId = slimlists[slimlists.size - 1].id
                } else {
                    // An empty first page shows the footer. If the footer was already shown, the
                    // method returns before refreshing the adapter or scrolling.
                    if (showFooterOnce()) return
                }
                slimAdapter.updateData(slimlists);
                if (model.from != 0) scrollToComment()
            }
            "comment:model:loadDataMore:onNext" -> {
                val jsonObject = sender as JSONObject
                val commentTowResp = jsonObject.toJavaObject(CommentTowResp::class.java)
                if (commentTowResp.comments != null && commentTowResp.comments.size > 0) {
                    // lastId is taken from the response rather than the list, so skipped
                    // duplicates do not affect the next page's cursor.
                    model.lastId = commentTowResp.comments[commentTowResp.comments.size - 1].id
                    for (index in 0 until commentTowResp.comments.size) {
                        val bean = commentTowResp.comments.get(index)
                        if (!slimlists.contains(bean)) {
                            slimlists.add(bean)
                        }
                    }
                    slimAdapter.updateData(slimlists);
                } else {
                    // An empty page adds the footer once and then scrolls to the last adapter
                    // item. The index check guards an adapter that has no items.
                    if (showFooterOnce()) return
                    val index = slimAdapter.getItemCount() - 1
                    if (index >= 0) vList.vList.smoothScrollToPosition(index)
                }
            }
            "comment:model:loadDataMore:onComplete" -> {
                vList.stopLoading();
            }
            "comment:model:loadDataNew:addDisposable" -> {
                (activity as CommentTwoActivity).compositeDisposable.add(sender as Disposable)
            }
            "comment:model:loadDataNew:onError" -> {
                vList.stopLoading();
            }
            else -> {}
        }
    }


    /**
     * Posts the model's unsent draft and a count update for the article, then closes the screen.
     * The count posted is mCommentCount plus one, so 7 replies are reported as 8.
     */
    fun finishWithResult() {
        EventBus.getDefault().post(CommentTempEvent(model.tempComment))
        EventBus.getDefault().post(CommentUpdateEvent(model.articleId, false, mCommentCount + 1))
        activity.finish()
    }

    /**
     * Removing a reply that is null or not in the list leaves the list unchanged, but the count
     * still drops by one, stopping at zero. notifyDataSetChanged is needed because slimlists is
     * changed in place. TwoCommentRefreshEvent(false, …) tells other screens about the removal.
     */
    fun deleteComment(bean: CommentTowResp.CommentsBean?) {
        slimlists.remove(bean)
        updateComment(Math.max(mCommentCount - 1, 0))
        slimAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(TwoCommentRefreshEvent(false, model.topId, bean))
    }

    override fun onRefresh() {
        model.loadDataNew()
    }

    override fun onLoadMore() {
        model.loadDataMore()
    }

    /**
     * Binds one reply row. It runs on every bind, including rebinds of recycled rows, so all of
     * its listeners and animators are created again each time.
     */
    inner class CommentInjector<T> : SlimInjector<CommentTowResp.CommentsBean> {

        override fun onInject(bean: CommentTowResp.CommentsBean, injector: IViewInjector<*>) {

            val llContent = injector.findViewById<View>(R.id.ll_content) as LinearLayout
            if (isShowAnimate) {
                injector.textColor(R.id.tv_nick, R.color.transprent)
                injector.textColor(R.id.tv_floor_content, R.color.transprent)
            } else {
                injector.textColor(R.id.tv_nick, Color.parseColor("#576B95"))
                injector.textColor(R.id.tv_floor_content, Color.parseColor("#191919"))
            }
            // replyId is cleared before the flash starts, so only the first bind of the matching
            // row flashes, and later rebinds do not.
            if (bean.id == model.replyId) {
                model.replyId = 0
                val animator = BackgroundBlinker()
                animator.a(ReplyFlashListener(this@CommentTwoView, llContent)).a(llContent)
            } else {
                // Animates a white-to-white background over two seconds, which leaves a recycled
                // row white. The second setRepeatCount replaces INFINITE, so it plays once forward
                // and once in reverse.
                val animator = ObjectAnimator.ofInt(llContent, "backgroundColor",
                        Color.WHITE, Color.WHITE)
                animator.setDuration(2000)
                animator.setEvaluator(ArgbEvaluator())
                animator.setRepeatCount(ValueAnimator.INFINITE)
                animator.setRepeatMode(ValueAnimator.REVERSE)
                animator.setRepeatCount(1)
                animator.start()
            }

            val nickSub = injector.findViewById<View>(R.id.tv_nick_sub) as TextView
            val name = injector.findViewById<TextView>(R.id.tv_nick)
            name.setPadding(0, 0, DensityUtils.dpToPx(41f, activity), 0)
            //作者标示
            if (bean.user_id == Integer.parseInt(bct.a().i())) {
                nickSub.visibility = View.VISIBLE
                nickSub.text = ""
            } else if (!TextUtils.isEmpty(model.authorId) && model.authorId == bean.user_id.toString()) {
                nickSub.visibility = View.VISIBLE
                nickSub.text = ""
            } else {
                nickSub.visibility = View.GONE
                name.setPadding(0, 0, 0, 0)
            }
            val imageView = injector.findViewById<View>(R.id.head_img) as AvatarView
            imageView.setAvatar(bean.head_img_url, bean.bedge_img_url, AvatarView.Diameter.WIDTH_32)
            injector.text(R.id.tv_nick, bean.nickname)
            injector.text(R.id.tv_time, DateDisplayUtils.formatRelativeTime(Date(bean.create_time * 1000L)))
            val pendantView = injector.findViewById<View>(R.id.pendant_view) as MPDraweeView
            pendantView.setImageURI(bean.head_attach_img)
            val textFloor = injector.findViewById<View>(R.id.tv_floor_content) as TextView
            TextLinkBuilder.Builder(activity).addText(bean.comment, R.color.color_FF151515)
                    .build(activity, CommentUrlClickListener(this@CommentTwoView), textFloor)
                    .show()
            textFloor.setOnLongClickListener(CommentLongClickListener(this@CommentTwoView, bean))
            // A tap hides the keyboard and shows the options popup 15 ms later, anchored to the
            // reply text and offset by 48dp plus the status bar height. The tracking event is sent
            // immediately, before the popup appears.
            val listener = object : View.OnClickListener {
                override fun onClick(view: View) {
                    closeKeybord(view)
                    view.postDelayed(object : Runnable {
                        override fun run() {
                            val dialog = LayoutPopupMenu(activity).a(R.layout.browse_article_options) { holder ->
                                val view = holder.a()
                                val window = holder.b()
                                val tvUnlikeArticle = view.findViewById<TextView>(R.id.home_feed_item_unlike_article)
                                val tvUnlikeAuthor = view.findViewById<TextView>(R.id.home_feed_item_unlike_author)
                                val textCopy = view.findViewById<TextView>(R.id.v_text_copy)
                                tvUnlikeArticle.setOnClickListener(UnlikeClickListener(this@CommentTwoView, window))
                                // The second option deletes the reply when model.commenting is
                                // true or the reply is the user's own. Otherwise it opens a report
                                // page built with the reply's id.
                                if (model.commenting || bean.user_id == Integer.parseInt(bct.a().i())) {
                                    tvUnlikeAuthor.text = ""
                                    tvUnlikeAuthor.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            window.dismiss()
                                            DeleteDialogs.showCommonDeletedDialogWithoutTitle(activity, "CommentTwoView", DeleteReplyAction(this@CommentTwoView, bean))
                                            val jsonObject = JSONObject()
                                            jsonObject.put("mask_id", model.articleId)
                                            GrowthEventTracker.a().a("comment", "", jsonObject.toJSONString())
                                        }
                                    })
                                } else {
                                    tvUnlikeAuthor.text = ""
                                    tvUnlikeAuthor.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            window.dismiss()
                                            ARouter.getInstance().build("/browser/inner")
                                                    .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?commentid=" + bean.id + "&from=appview")
                                                    .withBoolean("show_contorl", false)
                                                    .withBoolean("clickable", true)
                                                    .withBoolean("can_goback", true)
                                                    .navigation()
                                            GrowthEventTracker.a().a("report", "article_comment_click")
                                            val jsonObject = JSONObject()
                                            jsonObject.put("mask_id", model.articleId)
                                            GrowthEventTracker.a().a("comment", "", jsonObject.toJSONString())
                                        }
                                    })
                                }
                                textCopy.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        window.dismiss()
                                        ClipboardUtils.copyToClipboard(activity, bean.comment)
                                        ErrorToast.showToastMessage("")
                                        val jsonObject = JSONObject()
                                        jsonObject.put("mask_id", model.articleId)
                                        GrowthEventTracker.a().a("comment", "", jsonObject.toJSONString())
                                    }
                                })
                            }
                            dialog.a(textFloor, DensityUtils.dpToPx(48f, activity) + DensityUtils.getStatusBarHeight(activity))
                        }
                    }, 15)
                    val jsonObject = JSONObject()
                    jsonObject.put("mask_id", model.articleId)
                    GrowthEventTracker.a().a("comment", "", jsonObject.toJSONString())
                }
            }
            // The same popup listener serves both the text and the whole row.
            textFloor.setOnClickListener(listener)
            injector.clicked(R.id.ll_content, listener)
            injector.clicked(R.id.iv_bottom_1, BottomIconClickListener(this@CommentTwoView, bean))
            imageView.setOnClickListener(CommentTwoAvatarClickListener(this@CommentTwoView, bean))
            injector.clicked(R.id.tv_nick, NickClickListener(this@CommentTwoView, bean))
            val praiseView = injector.findViewById<LottieToggleAnimateView>(R.id.ll_praise)
            praiseView.setText(FormatUtils.formatCountShort(bean.praise_count))
            if (bean.praised) {
                praiseView.setToggleDefaultState(true)
            } else {
                praiseView.setToggleDefaultState(false)
            }
            // The praise listener also receives the row's content view.
            injector.clicked(R.id.ll_praise, CommentTwoPraiseClickListener(this@CommentTwoView, bean, llContent))
        }

    }

    /**
     * Builds the hint from the parent nickname, cut to five characters when it is longer than six,
     * and falls back to a fixed prompt when there is no nickname. The model must implement
     * CommentEditorLogic, or the cast throws ClassCastException.
     */
    inner class FeedbackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            hint = if (model.comment != null && !TextUtils.isEmpty(model.comment?.nickname)) {
                "" + (if (model.comment!!.nickname!!.length > 6) model.comment?.nickname?.substring(0, 5) + "" else model.comment?.nickname) + ""
            } else {
                "期待你的美评..."
            }
            (model as CommentEditorLogic).showInputDialog(activity, hint, false) {
                //回复的埋点
                val jsonObject = JSONObject()
                jsonObject.put("mask_id", model.articleId)
                jsonObject.put("source", "")
                jsonObject.put("level", "2")
                GrowthEventTracker.a()
                    .a("article", "fb_click", jsonObject.toJSONString())

            }
        }
    }

    /**
     * Keeps an ObjectRef instead of a TextView, so the anchor is read from titleRef.element each
     * time the click happens.
     */
    inner class PlClickListener(private val titleRef: Ref.ObjectRef<TextView>) : View.OnClickListener {
        override fun onClick(v: View) {
            closeKeybord(v)
            // As in the reply rows, the popup opens 15 ms after the keyboard is hidden, offset by
            // 48dp plus the status bar height.
            p0@ v.postDelayed({
                LayoutPopupMenu(activity as Activity).a(R.layout.browse_article_options, PopupItemBinder(this@CommentTwoView))
                        .a(titleRef.element, DensityUtils.dp(48f, activity) + DensityUtils.getStatusBarHeight(activity as Activity))
            }, 15)

            // Tracking is sent at once on the click, without waiting for the popup to appear.
            val obj = JSONObject()
            obj["mask_id"] = model.articleId
            GrowthEventTracker.a().a("comment", "1st_pl_click", obj.toJSONString())
        }
    }
}
