/*
 * Drives the works-comment detail screen. It builds its view by wrapping an MPLayout for the
 * detail layout and its v_list list, and passes each activity and property callback overridden
 * here on to that layout. It also formats an author line into a TextView, covering the fallback
 * name, member badge, role icon and optional reply target. Based on the model, it switches the
 * bottom bar hint between unpaid and normal commenting.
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
import com.eltator.ivwen.editor.logic.WorksCommentModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.tools.TextLinkBuilder
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.bct

class WorksCommentDetailController(activity: FragmentActivity, var model: WorksCommentModel) :
        ModelBoundViewController<WorksCommentModel>(activity) {
    override fun b(): WorksCommentModel = model

    /**
     * This is assigned only in the view-building a(...) override, so any forwarding method below
     * that runs earlier throws because this lateinit field is still unset.
     */
    private lateinit var main: ViewController

    /**
     * This is the default bottom-bar hint; setupCommentHint applies its current value whenever the
     * model is not in the unpaid case.
     */
    internal var commentHint = "期待你的美评..."

    internal lateinit var title: TextView
    internal lateinit var bottomBarText: TextView
    internal lateinit var bottomBarEmoji: View

    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main = MPLayout(D(), R.layout.editor_works_comment_detail, R.id.v_list, DetailLayoutSetup(this))
        e(main.a(layoutInflater, container))
        return B()!!
    }

    /**
     * D() is cast to WorksCommentActivity, so any other host fails with ClassCastException. The
     * first adapter item is passed only if it is a JSONObject, and null is passed otherwise,
     * including when the list is empty.
     */
    internal fun showCommentInput(source: String, hint: String, showKeyBoard: Boolean, jsonViewData: JSONObject) {
        (D() as WorksCommentActivity).showCommentInput("comment_popup_lv2", source, hint, showKeyBoard, model.getCommentDetailAdapterModel().items.firstOrNull() as? JSONObject, jsonViewData)
    }

    internal fun bindReplyData(view: TextView, commentData: JSONObject) {
        val author = commentData.a("author", true, null as JSONObject?)
        // memo_name is preferred, with nickname used when it is null or empty. For example,
        // memo_name "" with nickname "Ann" gives "Ann", and if both are missing the default name
        // below is used.
        val userName = if (TextUtils.isEmpty(author?.getString("memo_name"))) {
            author?.getString("nickname")
        } else {
            author?.getString("memo_name")
        }

        val name = if (TextUtils.isEmpty(userName)) "云帆用户" else userName.toString()
        val userId = commentData.a("author", true, null as JSONObject?).a("id", true)
        val textLinkBuilder = TextLinkBuilder.Builder(D())
                .addText(name, R.color.color_s5)
        val member_status = author.getIntValue("member_status")
        val isOwn = author.a("id", true) == bct.a().i()
        // isMember is true when member_img is absent or empty, so a badge is only considered for
        // authors who have a member image.
        val isMember = author.a("member_img", true)?.isNullOrEmpty() ?: true
        // The expired badge is only shown on the current user's own comments
        val memberImgResId = if (!isMember) {
            // For example, member_status 2 gives the ok badge for anyone, while status 1 gives the
            // expired badge on own comments and -1, meaning no badge, for everyone else.
            if (isOwn) {
                if (member_status == 2) {
                    R.drawable.editor_icon_member_ok
                } else {
                    R.drawable.editor_icon_member_expired
                }
            } else {
                if (member_status == 2) {
                    R.drawable.editor_icon_member_ok
                } else {
                    -1
                }
            }
        } else {
            -1
        }
        if (memberImgResId != -1)
            textLinkBuilder.addIcon(memberImgResId, DensityUtils.dpToPx(16F, D()))

        // The role icon comes from user_icon. Values 1, 2 and 3 each pick a drawable, and 2 uses
        // the teacher mipmap when works_type is 30 or 40; any other value gives -1.
        val userIconResId = when (commentData.getIntValue("user_icon")) {
            1 -> R.drawable.ic_comment_self_des
            2 -> if (model.getData().getIntValue("works_type") != 40 && model.getData().getIntValue("works_type") != 30) {
                R.drawable.ic_comment_author_des
            } else {
                R.mipmap.ic_comment_teacher
            }
            3 -> R.drawable.ic_comment_commenter_des
            else -> -1
        }
        textLinkBuilder.addIcon(userIconResId)

        val replyData = commentData.getJSONObject("be_reply_author")
        replyData?.let {
            // getIntValue returns 0 for missing keys, so the reply prefix is added only when the
            // replied-to author has a nonzero id or wuser_id.
            if (replyData.getIntValue("id") != 0 || replyData.getIntValue("wuser_id") != 0) {
                val replyUserName = if (TextUtils.isEmpty(replyData.getString("memo_name"))) {
                    replyData.getString("nickname")
                } else {
                    replyData.getString("memo_name")
                }

                val replayName = if (TextUtils.isEmpty(replyUserName)) "云帆用户" else replyUserName.toString()
                textLinkBuilder.addText(" 回复 ", R.color.color_s1).addText(replayName + "：", R.color.color_s5)
            }
        }
        // The listener receives the badge id, author id and author object computed above, and the
        // built text is shown in the given view.
        textLinkBuilder.build(
                D(),
                ReplyClickListener(memberImgResId, userId, author),
                view
        ).show()
    }

    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        main.a(sender, propertyName)
    }

    internal fun setupCommentHint() {
        if (model.hasNotPaid()) {
            // setCompoundDrawables draws only with bounds set, so the drawable's minimum size is
            // used as its bounds.
            val emoji = D().resources.getDrawable(R.drawable.editor_icon_paid_comment)
            emoji.setBounds(0, 0, emoji.minimumWidth, emoji.minimumHeight)
            bottomBarText.setCompoundDrawables(emoji, null, null, null)
            bottomBarText.compoundDrawablePadding = DensityUtils.dpToPx(2F, D())
            bottomBarText.hint = "付费购买后可以评论"
        } else {
            // Clearing the drawable and padding lets this method be called again whenever the paid
            // state changes.
            bottomBarText.setCompoundDrawables(null, null, null, null)
            bottomBarText.compoundDrawablePadding = 0
            bottomBarText.hint = commentHint
        }
    }

    override fun a(activity: Activity, savedInstanceState: Bundle?) {
        super.a(activity, savedInstanceState)
        main.a(activity, savedInstanceState)
    }

    override fun a(activity: Activity) {
        super.a(activity)
        main.a(activity)
    }

    override fun b(activity: Activity) {
        super.b(activity)
        main.b(activity)
    }

    /**
     * Unlike the overrides above, this one and the two below forward to main before calling super.
     */
    override fun c(activity: Activity) {
        main.c(activity)
        super.c(activity)
    }

    override fun d(activity: Activity) {
        main.d(activity)
        super.d(activity)
    }

    override fun e(activity: Activity) {
        main.e(activity)
        super.e(activity)
    }
}
