package com.eltator.ivwen.editor.ui

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.CommentEditorLogic
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTowResp
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.DateUtils2
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.aud
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.bcv
import com.umeng.umzid.pro.bee
import com.umeng.apm.monitor.bew
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import java.util.Date

class CommentTwoView {

    inner class CommentInjector<T> : SlimInjector<CommentTowResp.CommentsBean> {

        override fun onInject(bean: CommentTowResp.CommentsBean, injector: IViewInjector<*>) {

            val llContent = injector.findViewById<View>(R.id.ll_content) as LinearLayout
            if (isShowAnimate) {
                injector.f(R.id.tv_nick, R.color.transprent)
                injector.f(R.id.tv_floor_content, R.color.transprent)
            } else {
                injector.f(R.id.tv_nick, R.color.transprent)
                injector.f(R.id.tv_floor_content, R.color.transprent)
            }
            if (bean.id == model.replyId) {
                model.replyId = 0
                val animator = bee()
                animator.a(ReplyFlashListener(this@CommentTwoView, llContent)).a(llContent)
            } else {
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
            injector.text(R.id.tv_time, DateUtils2.formatRelativeTime(Date(bean.create_time * 1000L)))
            val pendantView = injector.findViewById<View>(R.id.pendant_view) as MPDraweeView
            pendantView.setImageURI(bean.head_attach_img)
            val textFloor = injector.findViewById<View>(R.id.tv_floor_content) as TextView
            TextLinkBuilder.Builder(activity).addText(bean.comment, R.color.color_FF151515)
                    .build(activity, CommentUrlClickListener(this@CommentTwoView), textFloor)
                    .show()
            textFloor.setOnLongClickListener(CommentLongClickListener(this@CommentTwoView, bean))
            val listener = object : View.OnClickListener {
                override fun onClick(view: View) {
                    closeKeybord(view)
                    view.postDelayed(object : Runnable {
                        override fun run() {
                            val dialog = bew(activity).a(R.layout.browse_article_options) { holder ->
                                val view = holder.a()
                                val window = holder.b()
                                val tvUnlikeArticle = view.findViewById<TextView>(R.id.home_feed_item_unlike_article)
                                val tvUnlikeAuthor = view.findViewById<TextView>(R.id.home_feed_item_unlike_author)
                                val textCopy = view.findViewById<TextView>(R.id.v_text_copy)
                                tvUnlikeArticle.setOnClickListener(UnlikeClickListener(this@CommentTwoView, window))
                                if (model.isCommenting || bean.user_id == Integer.parseInt(bct.a().i())) {
                                    tvUnlikeAuthor.text = ""
                                    tvUnlikeAuthor.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            window.dismiss()
                                            DeleteDialogs.showCommonDeletedDialogWithoutTitle(activity, "CommentTwoView", DeleteReplyAction(this@CommentTwoView))
                                            val jsonObject = JSONObject()
                                            jsonObject.put("mask_id", model.articleId)
                                            aud.a().a("comment", "", jsonObject.toJSONString())
                                        }
                                    })
                                } else {
                                    tvUnlikeAuthor.text = ""
                                    tvUnlikeAuthor.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            window.dismiss()
                                            ARouter.getInstance().build("/browser/inner")
                                                    .withString("url", "https://" + bcv.a().S() + "/resources/components/report.php?commentid=" + bean.id + "&from=appview")
                                                    .withBoolean("show_contorl", false)
                                                    .withBoolean("clickable", true)
                                                    .withBoolean("can_goback", true)
                                                    .navigation()
                                            aud.a().a("report", "article_comment_click")
                                            val jsonObject = JSONObject()
                                            jsonObject.put("mask_id", model.articleId)
                                            aud.a().a("comment", "", jsonObject.toJSONString())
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
                                        aud.a().a("comment", "", jsonObject.toJSONString())
                                    }
                                })
                            }
                            dialog.a(textFloor, DensityUtils.dpToPx(48f, activity) + DensityUtils.getStatusBarHeight(activity))
                        }
                    }, 15)
                    val jsonObject = JSONObject()
                    jsonObject.put("mask_id", model.articleId)
                    aud.a().a("comment", "", jsonObject.toJSONString())
                }
            }
            textFloor.setOnClickListener(listener)
            injector.clicked(R.id.ll_content, listener)
            injector.clicked(R.id.iv_bottom_1, BottomIconClickListener(this@CommentTwoView, bean))
            imageView.setOnClickListener(AvatarClickListener(this@CommentTwoView, bean))
            injector.clicked(R.id.tv_nick, NickClickListener(this@CommentTwoView, bean))
            val praiseView = injector.findViewById<LottieToggleAnimateView>(R.id.ll_praise)
            praiseView.setText(FormatUtils.formatCountShort(bean.praise_count))
            if (bean.praised) {
                praiseView.setToggleDefaultState(true)
            } else {
                praiseView.setToggleDefaultState(false)
            }
            injector.clicked(R.id.ll_praise, PraiseClickListener(this@CommentTwoView, bean, llContent))
        }

    }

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
                aud.a()
                    .a("article", "fb_click", jsonObject.toJSONString())

            }
        }
    }
}
