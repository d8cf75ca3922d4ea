/*
 * Keeps the state of one article's comment thread and runs its network actions: loading pages of
 * comments, liking, posting and deleting comments, and opening the reply input. Loads go through
 * WorksCommentApi on the io scheduler and return on the main thread. Their disposables join the
 * shared `disposables`, and results go to `a` under "comment:model:..." tags rather than being
 * returned. Praise, add and delete go through CommentService and report back by the caller's
 * lambdas. articleId must be assigned before any request method runs, since every one of them
 * reads it.
 */
package com.eltator.ivwen.editor.logic

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.eventbus.Comment
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTowResp
import com.eltator.ivwen.service.CommentService
import com.eltator.ivwen.tools.InputBottomBarDialog
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.WorksCommentApi
import com.umeng.apm.monitor.bct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CommentEditorLogic : EditorAbstractViewModel() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var articleId: String
    var comment: Comment? = null
    var commentId: Int = 0
    /**
     * topId is sent by both loads and by addComment; firstId goes only with loadDataNew and lastId
     * only with loadDataMore.
     */
    var topId = 0
    var firstId = 0
    var lastId = 0
    lateinit var authorId: String
    var from = 0
    /**
     * Zero means no target; loadDataNew sends comment_id only when this is nonzero.
     */
    var replyId = 0
    var commenting = false
    var message = false
    var openDetailPage = false
    var showAnimate = false
    var mine = 0
    var originalTopId = 0
    var isReplyMode = false

    /**
     * Passed to service.addComment exactly as held, so it may reach the service as null.
     */
    var keymap: MutableMap<String, String>? = mutableMapOf()
    var service = CommentService()
    /**
     * addComment overwrites this before its request starts, so it holds the last attempted text
     * even when that request fails; buildComment copies it.
     */
    var content: String = ""

    override fun onInitData() {
        super.onInitData()
        // super.onInitData() runs before this tag is passed to a.
        a("comment:init:load:loadNew")
    }

    fun loadDataNew() {
        val param = mutableMapOf<String, Any>()
        param["article_id"] = articleId
        param["top_id"] = topId
        // With replyId 0 the map holds article_id, top_id and first_id; with replyId 57 it also
        // carries comment_id 57.
        if (replyId != 0) param["comment_id"] = replyId
        param["first_id"] = firstId

        MPApplication.getInstance().appComponent().api().a(WorksCommentApi::class.java)
            .c(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    // Joining the shared container lets the request be disposed together with the
                    // model's other work.
                    disposables.add(d)
                }

                override fun onNext(t: JSONObject) {
                    a("comment:model:loadDataNew:onNext", t)
                }

                override fun onError(e: Throwable) {
                    a("comment:model:loadDataNew:onError", e)
                }

                override fun onComplete() {
                    a("comment:model:loadDataNew:onComplete")
                }
            })
    }

    fun loadDataMore() {
        val param = HashMap<String, Any>()
        param["article_id"] = articleId
        param["top_id"] = topId
        // Unlike loadDataNew, this sends last_id and never first_id or comment_id, so replyId has
        // no effect on paging.
        param["last_id"] = lastId

        MPApplication.getInstance().appComponent().api().a(WorksCommentApi::class.java)
            .c(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    a("comment:model:loadDataMore:onError", e)
                }

                override fun onComplete() {
                    a("comment:model:loadDataMore:onComplete")
                }

                override fun onNext(t: JSONObject) {
                    a("comment:model:loadDataMore:onNext", t)
                }
            })
    }

    fun doCommentPraise(data: Comment,
                        block: (Boolean) -> Unit,
                        onError: () -> Unit) {
        // The request flips the current state: a comment already praised asks for removal. block
        // receives isAdd from the service, not this local value.
        val addPraise = !data.praised
        service.praiseComment(addPraise, disposables, articleId, data.id, object : CommentService.SwitchPraiseListener {
            override fun onSuccess(isAdd: Boolean) {
                block.invoke(isAdd)
            }

            override fun onError(errorCode: Int) {
                onError.invoke()
            }
        })
    }

    fun doCommentPraise(data: CommentTowResp.CommentsBean,
                        block: (Boolean) -> Unit,
                        onError: () -> Unit) {
        // Same flip as the Comment overload, for a reply entry of CommentTowResp.
        val addPraise = !data.praised
        service.praiseComment(addPraise, disposables, articleId, data.id, object : CommentService.SwitchPraiseListener {
            override fun onSuccess(isAdd: Boolean) {
                block.invoke(isAdd)
            }

            override fun onError(errorCode: Int) {
                onError.invoke()
            }
        })
    }

    var tempComment: Comment? = null

    fun addComment(content: String,
                   block: (JSONObject) -> Unit,
                   block2: (Int) -> Unit) {
        this@CommentEditorLogic.content = content
        // Set before the request and reset only in onError, so after a success it stays true.
        showAnimate = true
        service.addComment(articleId, keymap, content, from, object : CommentService.CommentRequestCallback {
            override fun onSuccess(json: JSONObject) {
                a("comment:model:disDialog")
                block.invoke(json);
            }

            override fun onError(errorCode: Int) {
                // The tag is passed to a before block2 runs; showAnimate is cleared only after
                // both.
                a("comment:model:disDialog")
                block2.invoke(errorCode)
                showAnimate = false
            }
        }, topId)
    }

    fun deleteComment(commentId: Int,
                      isTop: Boolean,
                      data: CommentTowResp.CommentsBean?,
                      comment: Comment?,
                      top: () -> Unit,
                      noTop: () -> Unit,
                      block: (Int) -> Unit) {
        a("comment:model:showDialog", "正在删除评论…")
        // Kept after the call returns; nothing in this class clears it, so a later delete replaces
        // it.
        tempComment = comment
        service.deleteComment(articleId, commentId, object : CommentService.CommentRequestCallback {
            override fun onSuccess(jsonObject: JSONObject) {
                a("comment:model:disDialog")
                // isTop picks which lambda runs on success; on failure neither runs and block gets
                // the error code before the tag is passed to a.
                if (isTop) {
                    top.invoke()
                } else noTop.invoke()
            }

            override fun onError(errorCode: Int) {
                block.invoke(errorCode)
                a("comment:model:disDialog")
            }
        })
    }

    // Builds a local reply entry from the signed-in account and the last sent content
    fun buildComment(id: Int): CommentTowResp.CommentsBean {
        val comment = CommentTowResp.CommentsBean()
        val userIdStr = bct.a().i()
        // Integer.parseInt throws NumberFormatException if the string is empty or not a decimal
        // int.
        val userId = Integer.parseInt(userIdStr)
        comment.user_id = userId
        comment.nickname = bct.a().l()
        comment.head_img_url = bct.a().s()
        // Converts milliseconds to whole seconds by integer division, e.g. 12,345 ms gives 12.
        comment.create_time = System.currentTimeMillis() / 1000
        comment.id = id

        // Takes the text saved by the latest addComment, so call this only after that call.
        comment.comment = content
        comment.member_type = bct.a().D()
        comment.bedge_img_url = bct.a().n()
        comment.label_img_url = bct.a().E()
        comment.head_attach_img = bct.a().t()
        return comment
    }

    fun showInputDialog(activity: FragmentActivity,
                        str: String,
                        other: Boolean,
                        block: () -> Unit) {
        // Input is capped at 500 characters; each growth callback sends articleId as mask_id.
        val inputDialog = InputBottomBarDialog()
            .setHintText(str)
            .setLimit(500)
            .setGrowthListener(object : InputBottomBarDialog.IGrowthListener {
                override fun onEmojiClicked() {
                    val params = JSONObject()
                    params["mask_id"] = articleId
                    GrowthEventTracker.a().a("article", "emoji_jp_click", params.toJSONString())
                }

                override fun onToolEmojiClicked(location: Int) {
                    val params = JSONObject()
                    params["mask_id"] = articleId
                    params["location"] = location
                    GrowthEventTracker.a().a("article", "emoji_shortcut_click", params.toJSONString())
                }

                override fun onToggleViewClicked() {
                    val params = JSONObject()
                    params["mask_id"] = articleId
                    GrowthEventTracker.a().a("article", "pl_emoji_click", params.toJSONString())
                }
            })
            .setFinOnClickListener(object : InputBottomBarDialog.OnFinClickListener {
                override fun onClick(v: View, content: String, checked: Boolean, reviewChecked: Boolean) {
                    // Tapping send does not submit at once: the text moves on only if bindPhone
                    // calls continues().
                    OneKeyBindHelper.bindPhone(activity, object : OneKeyBindHelper.ContinueCallback {
                        override fun continues() {
                            // When other is true the hint is put before the typed text, e.g. str
                            // "@reply " and content "hi" give "@reply hi"; otherwise only the
                            // typed text is used.
                            val str = if (other) {
                                str + content
                            } else content
                            a("comment:model:setFinOnClickListener", str)
                        }
                    })
                }

                // Always the negation of bct.a().z(), read again each time the property is
                // accessed.
                override val isHide: Boolean
                    get() = !bct.a().z()
            })
        inputDialog.show(activity.supportFragmentManager, "comment")
        // block runs right after show is called, without waiting for the user to type or send.
        block.invoke()
    }

}

/** The comment thread screen's model (CommentTwoActivity, CommentTwoView) under the name they use. */
typealias CommentTwoModel = CommentEditorLogic
