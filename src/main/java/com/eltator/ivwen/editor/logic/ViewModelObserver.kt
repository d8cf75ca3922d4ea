package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONObject
import io.reactivex.observers.DisposableObserver

/**
 * Observer of one API call made by an editor model, answering the app's envelope {code, msg,
 * data}: code 1000 goes to [onSuccess], any other code to [onAuthError], a network or parse error
 * to [onError]. It is kept in the model's disposables while it runs, so unloading the model drops
 * the answer.
 */
abstract class ViewModelObserver(private val model: EditorAbstractViewModel) : DisposableObserver<JSONObject>() {

    override fun onStart() {
        model.disposables.add(this)
    }

    override fun onNext(t: JSONObject) {
        model.disposables.delete(this)
        if (t.getIntValue("code") == 1000) {
            onSuccess(t)
        } else {
            onAuthError(t.getIntValue("code"))
        }
    }

    /** The server answered code 1000. */
    abstract fun onSuccess(t: JSONObject)

    /** The server answered another code. */
    open fun onAuthError(code: Int) {
    }

    override fun onError(e: Throwable) {
        model.disposables.delete(this)
    }

    override fun onComplete() {
    }
}
