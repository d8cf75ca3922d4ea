/*
 * Runs a comment-list screen: build inflates the layout through MPView with a CommentViewSetup,
 * and the resulting main controller then receives every model update and host lifecycle callback
 * this controller gets. Model property changes are also fanned out to the controller of each tab
 * in pages. The other methods act on the first listed comment, open the detail fragment or input
 * box, and render a single reply line as clickable styled text. build must run before doUpdate or
 * any host callback, because main is lateinit and is only assigned there.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.WorksCommentActivity
import com.eltator.ivwen.editor.WorksCommentDetailFragment
import com.eltator.ivwen.editor.logic.WorksCommentModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.ivwen.tools.UrlUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import net.lucode.hackware.magicindicator.MagicIndicator

class WorksCommentListController(activity: FragmentActivity, override var model: WorksCommentModel) : StatefulViewController<WorksCommentModel>(activity) {

    private lateinit var main: ViewController
    internal lateinit var viewPagerIndicator: MagicIndicator
    internal lateinit var viewPager: MPViewPager.ViewPager
    internal lateinit var bottomBarText: TextView
    internal val pages = ArrayList<CommentPagerAdapter.CommentTabItem<JSONObject>>()
    /**
     * Default bottom-bar hint; refreshCommentHint restores it whenever the content is not locked
     * behind payment.
     */
    private var commentHint = "期待你的美评..."

    /**
     * 更新首条留言作者的关注关系
     */
    fun changeFollow(userId: String, isFollow: Boolean) {
        // Gives up when video_comment is empty, userId is empty or the list has no items, so only
        // a first item that exists is ever touched.
        val data = model.getData()
        if (TextUtils.isEmpty(SafeJsonGetters.a(data, "video_comment", true) ?: "") ||
            TextUtils.isEmpty(userId) ||
            model.getCommentListAdapterModel().items.isEmpty()) {
            return
        }

        val firstInfo = model.getCommentListAdapterModel().items[0]
        if (firstInfo !is JSONObject) {
            return
        }
        val author = firstInfo.getJSONObject("author")

        // A missing author makes the left side null, which never equals a non-empty userId, so
        // this also returns.
        if (author?.let { SafeJsonGetters.a(it, "id", true) } != userId) {
            return
        }

        val targetAuthor = firstInfo.getJSONObject("author")
        val relationType = targetAuthor.getIntValue("relation_type")

        // Cycles the stored relation as 1→3, 2→0, 3→1 and anything else →2; for example 0 becomes
        // 2, and calling again turns 2 back into 0.
        targetAuthor.put("relation_type", when (relationType) {
            1-> 3
            2-> 0
            3-> 1
            else -> 2
        })
        // Views listening for this property name redraw from the changed JSON in place.
        model.notifyChanged("author:follow:change")
    }

    /**
     * 显示留言详情
     */
    internal fun showCommentDetail(comment: JSONObject) {
        // Tags the channel before the fragment opens so later calls made from the detail view
        // carry it.
        model.getData().put("channel_lv2", "comment_popup")
        // The id is set on the shared detail model before the fragment is added, so the fragment
        // finds it when it starts.
        model.getCommentDetailAdapterModel().commentId = comment.getLongValue("id")
        // Added on top of the root container and put on the back stack, so Back removes it with
        // the out_to_right animation.
        this.getActivity().supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.in_from_right, 0, 0, R.anim.out_to_right).add(R.id.activity_root_container, WorksCommentDetailFragment(), "detail").addToBackStack(null).commit()
    }

    /**
     * Casts the host to WorksCommentActivity, so this throws ClassCastException under any other
     * activity.
     */
    internal fun showCommentInput(source: String, hint: String, showKeyBoard: Boolean, jsonViewData: JSONObject) {
        (this.getActivity() as WorksCommentActivity).openCommentInput("comment_popup_lv1", source, hint, showKeyBoard, jsonViewData.getLongValue("id"), jsonViewData)
    }

    /**
     * Builds one reply line in view: author name, optional member icon, role icon, optional reply
     * target, then content, each segment clickable.
     */
    internal fun bindReplyData(view: TextView, comment: JSONObject, commentData: JSONObject) {
        val author = SafeJsonGetters.a(commentData, "author", true, null as JSONObject?)
        // Name falls back from memo_name to nickname, and below to a fixed default when both are
        // empty.
        val name = if (TextUtils.isEmpty(author?.getString("memo_name") ?: "")) (author?.getString("nickname") ?: "") else (author?.getString("memo_name") ?: "")
        val authorId = SafeJsonGetters.a(SafeJsonGetters.a(commentData, "author", true, null as JSONObject?), "id", true)
        val nickName = if (TextUtils.isEmpty(name)) "美篇用户" else name
        // Throws if commentData has no author object.
        val memberStatus = author!!.getIntValue("member_status")
        val isOwn = authorId == bct.a().i()
        var memberIcon = -1

        // A member icon is shown only when member_img is set; the viewer's own comment shows the
        // ok or expired icon, and others show only the ok icon for status 2.
        if (TextUtils.isEmpty(SafeJsonGetters.a(author, "member_img", true)).not()) {
            if (isOwn) {
                memberIcon = if (memberStatus == 2) R.drawable.editor_icon_member_ok else R.drawable.editor_icon_member_expired
            } else if (memberStatus == 2) {
                memberIcon = R.drawable.editor_icon_member_ok
            }
        }

        val builder = TextLinkBuilder.Builder(getActivity()).addText(nickName, R.color.color_s5)

        if (memberIcon != -1) {
            builder.addIcon(memberIcon, DensityUtils.dp(16f, getActivity()))
        }

        val drawable = when (commentData.getIntValue("user_icon")) {
            1 -> R.drawable.ic_comment_self_des
            2 -> R.drawable.ic_comment_author_des
            3 -> R.drawable.ic_comment_commenter_des
            else -> -1
        }

        builder.addIcon(drawable)

        val beReplyAuthor = commentData.getJSONObject("be_reply_author")
        var isReply = false
        if (beReplyAuthor != null) {
            // Counts as a reply only when id or wuser_id is non-zero; a present but empty object
            // adds neither reply text nor a colon.
            if (beReplyAuthor.getIntValue("id") != 0 || beReplyAuthor.getIntValue("wuser_id") != 0) {
                val name = if (TextUtils.isEmpty(beReplyAuthor.getString("memo_name"))) beReplyAuthor.getString("nickname") else beReplyAuthor.getString("memo_name")
                builder.addText(" 回复 ", R.color.color_s1).addText((if (TextUtils.isEmpty(name)) "美篇用户" else name) + "：", R.color.color_s5)
                isReply = true
            }
        } else {
            builder.addText("：", R.color.color_s5)
        }

        // A missing uri passes an empty string, and navigation runs only when a postcard is
        // returned.
        fun openUri(obj: JSONObject?) {
            val uri = obj?.getString("uri") ?: ""
            RouterWrapper.buildPostcard(uri)?.navigation()
        }

        builder.addText(SafeJsonGetters.a(commentData, "content", true), R.color.color_s1)
            .build(getActivity(), object : TextLinkBuilder.TextClickListener {
                override fun onItemClick(index: Int) {
                    // Without a member icon, indexes 0–2 open the author and index 3 opens the
                    // replied-to author or, when not a reply, the detail.
                    if (memberIcon == -1) {
                        when (index) {
                            0, 1, 2 -> openUri(author)
                            3 -> if (isReply) {
                                openUri(beReplyAuthor)
                            } else {
                                showCommentDetail(comment)
                            }
                            else -> showCommentDetail(comment)
                        }
                    } else {
                        // With a member icon every range shifts by one; index 1 also records a
                        // member_icon click event before opening the author.
                        when (index) {
                            0, 2, 3 -> openUri(author)
                            1 -> {
                                val obj = JSONObject()
                                obj.put("author_id", authorId)
                                obj.put("type", "interact")
                                obj.put("source", if (authorId == bct.a().i()) "mine" else "other")
                                GrowthEventTracker.a().a("member_icon", "click", obj.toJSONString())
                                openUri(author)
                            }
                            4 -> if (isReply) {
                                openUri(beReplyAuthor)
                            } else {
                                showCommentDetail(comment)
                            }
                            else -> showCommentDetail(comment)
                        }
                    }
                }

                override fun onUrlClick(url: String) {
                    // Marks the opened page with the comment_popup_lv1 path parameter.
                    UrlUtils.openUrlActivity(UrlUtils.addParams(url, "__path__=comment_popup_lv1").toString(), getActivity(), 8)
                }
            }, view).show()
    }

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // main is assigned only here, and every lifecycle and update forward below depends on it.
        main = MPView(getActivity(), R.layout.editor_works_comment_list, CommentViewSetup(this, layoutInflater))

        setRootView(main.build(layoutInflater, container))
        return getRootView()!!
    }

    /**
     * bottomBarText must already be assigned, or this throws UninitializedPropertyAccessException.
     */
    internal fun refreshCommentHint() {
        if (model.hasNotPaid()) {
            val payDrawable = getActivity().getResources().getDrawable(R.drawable.editor_icon_paid_comment)
            // setCompoundDrawables draws nothing unless bounds are set, so they are sized from the
            // drawable's minimum size.
            payDrawable.setBounds(0, 0, payDrawable.getMinimumWidth(), payDrawable.getMinimumHeight())
            bottomBarText.setCompoundDrawables(payDrawable, null, null, null)
            bottomBarText.setCompoundDrawablePadding(DensityUtils.dp(2f, getActivity()))
            bottomBarText.setHint("付费购买后可以评论")
        } else {
            // Clears the pay icon and padding so a view that was locked earlier returns to the
            // plain hint.
            bottomBarText.setCompoundDrawables(null, null, null, null)
            bottomBarText.setCompoundDrawablePadding(0)
             bottomBarText.setHint(commentHint)
        }
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
        (pages).forEach {
            it.controller?.doUpdate(sender, propertyName)
        }
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Start-up callbacks run super first, then main.
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostStart(activity: Activity) {
        super.onHostStart(activity)
        main.onHostStart(activity)
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        main.onHostResume(activity)
    }

    override fun onHostPause(activity: Activity) {
        // Teardown callbacks reverse that order, so main is paused, stopped and destroyed before
        // this controller.
        main.onHostPause(activity)
        super.onHostPause(activity)
    }

    override fun onHostStop(activity: Activity) {
        main.onHostStop(activity)
        super.onHostStop(activity)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }
}
