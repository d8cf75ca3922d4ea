package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.WorksCommentApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The requests on an article's comments (WorksCommentApi): write one, delete one, praise one or take the praise
 * back. Answers come on the main thread through the callbacks; a failure gives the server's code.
 */
class CommentService {

    interface SwitchPraiseListener {
        fun onSuccess(isAdd: Boolean)
        fun onError(errorCode: Int)
    }

    interface CommentRequestCallback {
        fun onSuccess(json: JSONObject)
        fun onError(errorCode: Int)
    }

    private val api: WorksCommentApi
        get() = MPApplication.getInstance().appComponent().api().a(WorksCommentApi::class.java)

    private fun call(request: Observable<JSONObject>, onSuccess: (JSONObject) -> Unit, onError: (Int) -> Unit) =
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(ApiResultTransformer(true))
            .subscribe({ onSuccess(it) }, { onError((it as? MPApiThrowable)?.errorCode ?: -1) })

    fun praiseComment(add: Boolean, disposables: CompositeDisposable, articleId: String, commentId: Int, listener: SwitchPraiseListener) {
        val body = JSONObject().fluentPut("mask_id", articleId).fluentPut("comment_id", commentId)
        disposables.add(call(if (add) api.a(body) else api.b(body), { listener.onSuccess(add) }, listener::onError))
    }

    /** [keymap]: the statistics keys of the screen that opened the comments, sent along; [topId]: the comment replied under. */
    fun addComment(articleId: String, keymap: Map<String, String>?, content: String, from: Int, callback: CommentRequestCallback, topId: Int = 0) {
        val body = JSONObject().fluentPut("mask_id", articleId).fluentPut("content", content).fluentPut("from", from)
        if (topId != 0) body["top_id"] = topId
        keymap?.forEach { (key, value) -> body[key] = value }
        call(api.d(body), callback::onSuccess, callback::onError)
    }

    fun deleteComment(articleId: String, commentId: Int, callback: CommentRequestCallback) {
        call(api.i(JSONObject().fluentPut("mask_id", articleId).fluentPut("comment_id", commentId)), callback::onSuccess, callback::onError)
    }
}
