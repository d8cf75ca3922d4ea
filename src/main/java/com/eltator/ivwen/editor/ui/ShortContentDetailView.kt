package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseExplorerActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.ShortContentDetailModel
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentArticleCount
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTwoUpdateMessage
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.MPShareListener
import org.aspectj.lang.JoinPoint

/**
 * The short content detail page (/shortcontent/detail): the work's page in the web view, its author on the user bar,
 * its comments, and a bottom bar that comments, likes and shares it and counts each.
 */
class ShortContentDetailView(activity: FragmentActivity) : AbstractView<ShortContentDetailModel>(activity) {

    /** The request code of the comment list screen, whose result gives the new comment count. */
    val requestCode = 21

    private lateinit var web: com.eltator.ivwen.explorer.ObservableWebViewNew
    private lateinit var userBar: View
    private lateinit var author: TextView
    private lateinit var follow: TextView
    private lateinit var extension: View
    private lateinit var comments: LinearLayout
    private lateinit var input: EditText
    private lateinit var commentCount: TextView
    private lateinit var praise: TextView
    private lateinit var shareCount: TextView

    /** Counts a share that went out. */
    val shareListener = object : MPShareListener {
        override fun onSuccess(shareData: MPShareData) {
            val bean = model.getShortContentBean() ?: return
            bean.share_count++
            refreshBottomBar()
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        web = container.findViewById(R.id.short_detail_web)
        userBar = container.findViewById(R.id.short_detail_user_bar)
        author = container.findViewById(R.id.short_detail_author)
        extension = container.findViewById(R.id.short_detail_extension)
        comments = container.findViewById(R.id.short_detail_comments)
        input = container.findViewById(R.id.short_detail_input)
        commentCount = container.findViewById(R.id.short_detail_comment_count)
        praise = container.findViewById(R.id.short_detail_praise)
        shareCount = container.findViewById(R.id.short_detail_share_count)
        follow = container.findViewById(R.id.short_detail_follow)
        follow.setOnClickListener {
            model.getShortContentBean()?.let { model.followUser(it.author.id.toString(), model.getExtraParams(), model.getFollowPath(0)) }
        }
        container.findViewById<View>(R.id.short_detail_send).setOnClickListener { send() }
        praise.setOnClickListener { praise() }
        shareCount.setOnClickListener { showSharePopup() }
        commentCount.setOnClickListener {
            ARouter.getInstance().build("/works/comment").withString("mask_id", model.getMaskId())
                .withInt("works_type", model.getWorksType()).navigation(activity, requestCode)
        }
        val host = activity as BaseExplorerActivity
        web.injectExplorerView(host.explorer).setEnableProgress(true).setEnableLoading(true)
        host.loadUrlWithHeaders(model.getUrl(), model.getHeaders())
        model.load()
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "shortContent:detail:load" -> {
                refreshUserBar()
                refreshBottomBar()
            }
            "shortContent:comments:load" -> {
                showComments()
                refreshBottomBar()
            }
            "shortContent:praise" -> updatePraiseState(null)
            "shortContent:share" -> refreshBottomBar()
            "shortContent:follow" -> {
                ErrorToast.showToastMessage("已关注")
                model.getShortContentBean()?.author?.let { it.relation_type = if (it.relation_type == 3) 1 else 2 }
                refreshUserBar()
            }
            "shortContent:detail:failed", "shortContent:comments:failed" -> ErrorToast.showToastMessage("加载失败")
        }
    }

    fun getLoadingView() = web

    val shareCountView: TextView get() = shareCount

    /** The popups this page opens (the comment box and its keyboard). */
    fun getPopupManager(): ShortContentDetailView = this

    fun dismiss(host: Activity) {
        (host.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(input.windowToken, 0)
    }

    fun onPageLoaded() {
        web.dismissLoading()
    }

    fun onLoginSucceeded() {
        model.load()
    }

    fun showExtensionRead() {
        extension.visibility = View.VISIBLE
    }

    fun hideExtensionRead() {
        extension.visibility = View.GONE
    }

    fun onCommentUpdate(message: CommentArticleCount) {
        model.getShortContentBean()?.comment_count = message.commentCount
        refreshBottomBar()
    }

    fun onTwoCommentRefresh(message: CommentTwoUpdateMessage) {
        model.loadComments()
    }

    /** Opens the comment box with [hint]; the page named the comment it replies to, if any. */
    fun showCommentInput(hint: String, show: Boolean, type: String) {
        input.hint = hint
        if (show) input.requestFocus()
    }

    fun trackShareClick(page: String, name: String, ext: String) {
        GrowThService.getInstance().trackViewClickExt1(page, name, ext)
    }

    fun updatePraiseState(sender: Any?) {
        val bean = model.getShortContentBean() ?: return
        praise.isSelected = bean.is_praised
        praise.text = if (bean.praise_count == 0) "赞" else FormatUtils.formatCount(bean.praise_count).toString()
    }

    fun refreshUserBar() {
        userBar.visibility = if (model.isUserBarVisible()) View.VISIBLE else View.GONE
        val who = model.getShortContentBean()?.author ?: return
        author.text = if (TextUtils.isEmpty(who.memo_name)) who.nickname else who.memo_name
        // relation_type: 1 both follow, 2 the reader follows the author
        follow.text = if (who.relation_type == 1 || who.relation_type == 2) "已关注" else "关注"
    }

    fun refreshBottomBar() {
        val bean = model.getShortContentBean() ?: return
        for (view in listOf(input, praise, commentCount, shareCount)) view.isEnabled = model.isBottomActionsEnabled()
        commentCount.text = if (bean.comment_count == 0) "评论" else FormatUtils.formatCount(bean.comment_count).toString()
        shareCount.text = if (bean.share_count == 0) "分享" else FormatUtils.formatCount(bean.share_count).toString()
        updatePraiseState(null)
    }

    private fun showComments() {
        comments.removeAllViews()
        for (item in model.getComments()) {
            val comment = item as JSONObject
            val row = TextView(activity)
            val name = comment.getJSONObject("author")?.getString("nickname")
            row.text = if (name != null) name + "：" + comment.getString("content") else comment.getString("content")
            comments.addView(row)
        }
    }

    private fun send() {
        val content = input.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ErrorToast.showToastMessage("评论内容不能为空")
            return
        }
        model.sendComment(content)
        input.setText("")
    }

    @LoginInterceptor
    fun praise() = LoginAspect.advise(this, "praise", { SingleArgAroundClosure(it) })

    /** The share sheet: the reader's moment and a friend go through the phone-bind step; the rest the sheet shares itself. */
    private fun showSharePopup() {
        val bean = model.getShortContentBean() ?: return
        val sheet = MPShareViewNew.newInstance(bean.share?.title, bean.share?.description, bean.share?.share_url, bean.share?.cover_image, "link", JSONObject())
        sheet.setShareData(arrayListOf(
                ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector),
                ShareMenuItem("private_message", "美友", "", R.drawable.logo_chat_msg_selector),
                ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector)), null, shareListener)
        sheet.setItemClickListener(object : ShareItemClickListener {
            override fun onItemClick(item: ShareMenuItem, shareData: MPShareData): Boolean {
                when (item.key) {
                    "transmit" -> goToMoment(activity, shareData)
                    "private_message" -> goToNoticeShare(activity)
                    else -> return false
                }
                return true
            }
        })
        sheet.show(activity.supportFragmentManager, "short_content_share")
    }

    @LoginInterceptor(loginType = 35)
    fun goToMoment(activity: Activity, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { ActivityDataAroundClosure(it) }, activity, shareData)

    @LoginInterceptor(loginType = 35)
    fun goToNoticeShare(activity: Activity) = LoginAspect.advise(this, "goToNoticeShare", { ActivityAroundClosure(it) }, activity)

    companion object {
        /** The woven body of [goToNoticeShare] (see ActivityAroundClosure). */
        @JvmStatic
        fun activityAroundBody(target: ShortContentDetailView, activity: Activity, joinPoint: JoinPoint) {
            OneKeyBindHelper.bindPhone(activity, ShortContentShareAction(target, activity))
        }

        /** The woven body of [goToMoment] (see ActivityDataAroundClosure). */
        @JvmStatic
        fun activityDataAroundBody(target: ShortContentDetailView, activity: Activity, shareData: MPShareData, joinPoint: JoinPoint) {
            OneKeyBindHelper.bindPhone(activity, ShortContentSharePopAction(target, activity))
        }

        /** The woven body of [praise] (see SingleArgAroundClosure). */
        @JvmStatic
        fun aroundBody(target: ShortContentDetailView, joinPoint: JoinPoint) {
            target.model.praise()
        }
    }
}
