package com.eltator.ivwen.editor

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.editor.logic.WorksCommentModel
import com.eltator.ivwen.editor.ui.WorksCommentListController
import com.eltator.mpfoundation.net.ErrorToast

/**
 * The comments of a work (/works/comment): its comments and likes (WorksCommentListController), newest
 * first as the server gives them, and a box to write one. Tapping a comment answers it (the box then shows "回复 name").
 * Extras: mask_id and works_type of the work, optionally comment_id (that comment is shown on top),
 * comment_count, path (the statistics path of the screen that opened it) and detail_uri.
 */
@DependencyBinding(scope = EditorScope::class, dependency = EditorDependencyObject::class)
class WorksCommentActivity : AbstractBaseActivity() {

    lateinit var model: WorksCommentModel

    private lateinit var input: EditText
    private var list: WorksCommentListController? = null

    /** The comment the box answers; an empty object (id 0) writes a new comment. */
    private var replyTarget = JSONObject()

    /** The statistics path of this screen. */
    val path: String
        get() = model.params.getString("path") ?: PATH

    fun getPagePath(): String = path

    override fun getContentViewID(): Int {
        LifecycleProviders.of(EditorScope::class)?.inject(this)
        return R.layout.editor_activity_works_comment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LifecycleProviders.of(this)
        super.onCreate(savedInstanceState)
        if (!this::model.isInitialized) {
            finish()
            return
        }
        val params = model.params
        params["mask_id"] = intent.getStringExtra("mask_id") ?: ""
        // a link (meipian://works/comment?...) brings works_type and comment_count as text, a caller's bundle as numbers
        params["works_type"] = intent.getStringExtra("works_type")?.toIntOrNull() ?: intent.getIntExtra("works_type", 1)
        params["comment_id"] = intent.getIntExtra("comment_id", 0)
        params["comment_count"] = intent.getStringExtra("comment_count")?.toIntOrNull() ?: intent.getIntExtra("comment_count", 0)
        params["path"] = intent.getStringExtra("path") ?: PATH
        params["detail_uri"] = intent.getStringExtra("detail_uri") ?: ""

        findViewById<View>(R.id.works_comment_back).setOnClickListener { finish() }
        input = findViewById(R.id.works_comment_input)
        findViewById<View>(R.id.works_comment_send).setOnClickListener { send() }

        val commentList = WorksCommentListController(this, model)
        list = commentList
        val box = findViewById<FrameLayout>(R.id.works_comment_list)
        box.addView(commentList.build(layoutInflater, box))
        commentList.onHostCreate(this, savedInstanceState)
        model.load()
        model.getCommentListAdapterModel().load()
    }

    /** Sends the box's text as a comment (or as the answer to [replyTarget]). */
    private fun send() {
        val content = input.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ErrorToast.showToastMessage("评论内容不能为空")
            return
        }
        model.doAddComment(replyTarget, content, false, false) {
            input.setText("")
            input.hint = "写评论"
            replyTarget = JSONObject()
        }
    }

    /** Puts the box on [target] ([hint] as its hint) and opens the keyboard when [showKeyBoard]. */
    fun openCommentInput(source: String, from: String, hint: String, showKeyBoard: Boolean, commentId: Long, target: JSONObject) {
        replyTarget = if (commentId != 0L) target else JSONObject()
        input.hint = hint
        if (showKeyBoard) {
            input.requestFocus()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(input, 0)
        }
    }

    /** The same box, opened from a comment's page on [comment] (or on [target], a reply in it). */
    fun showCommentInput(source: String, from: String, hint: String, showKeyBoard: Boolean, comment: JSONObject?, target: JSONObject) {
        val id = target.getLongValue("id").takeIf { it != 0L } ?: comment?.getLongValue("id") ?: 0L
        openCommentInput(source, from, hint, showKeyBoard, id, if (target.getLongValue("id") != 0L) target else (comment ?: JSONObject()))
    }

    /** A comment's actions: here the box is put on the comment, to answer it. */
    fun showCommentPopup(source: String, anchor: View?, isReply: Boolean, key: Any?, data: JSONObject, showKeyBoard: Boolean = true, onDone: (() -> Unit)? = null) {
        val author = data.getJSONObject("author")
        openCommentInput(source, if (isReply) "reply" else "comment", "回复 " + (author?.getString("nickname") ?: ""), showKeyBoard, data.getLongValue("id"), data)
        onDone?.invoke()
    }

    /** A comment's text tapped: its actions, as [showCommentPopup] with the keyboard. */
    fun showPopup(source: String, anchor: View?, isReply: Boolean, key: Any?, data: JSONObject, onDone: (() -> Unit)? = null) {
        showCommentPopup(source, anchor, isReply, key, data, true, onDone)
    }

    /** The box is put on [data], the comment tapped. */
    fun showReplyInput(source: String, anchor: Any?, isReply: Boolean, key: Any?, data: JSONObject, showKeyBoard: Boolean = true, onDone: (() -> Unit)? = null) {
        showCommentPopup(source, anchor as? View, isReply, key, data, showKeyBoard, onDone)
    }

    override fun onResume() {
        super.onResume()
        list?.onHostResume(this)
    }

    override fun onPause() {
        list?.onHostPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        list?.onHostDestroy(this)
        super.onDestroy()
    }

    companion object {
        const val PATH = "works_comment"
    }
}
