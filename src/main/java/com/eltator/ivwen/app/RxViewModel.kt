package com.eltator.ivwen.app

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * Base of the view models that call the REST API: each request's [ActionHandler] is kept in
 * [disposables] while it runs, and unloading the model disposes the ones still running, so no
 * answer reaches a screen that is gone. Model events go to the listeners through [a].
 */
open class RxViewModel : ViewModel() {

    val disposables = CompositeDisposable()

    /** [disposables] under the names some models call it by. */
    val compositeDisposable: CompositeDisposable get() = disposables

    fun compositeDisposable() = disposables

    /** [a] under the names the list models call it by: an event alone, or with its data. */
    fun postEvent(propertyName: String) = a(propertyName)

    fun postData(propertyName: String, data: Any?) = a(propertyName, data)

    fun fire(propertyName: String, data: Any? = null) = a(propertyName, data)

    /** Loads the model's data; models that load override it. */
    open fun load() {
    }

    /** Tells the listeners that [propertyName] changed; the sender is [sender], or this model. */
    fun a(propertyName: String, sender: Any? = null) {
        notifyPropertyChanged(propertyName, sender ?: this)
    }

    override fun onUnload() {
        disposables.clear()
        super.onUnload()
    }

    /**
     * Observer of one API call answering the app's envelope {code, msg, data}: code 1000 goes to
     * [onSuccess], any other code to [onFailure], a network or parse error to [onException].
     */
    open class ActionHandler(val viewModel: RxViewModel) : DisposableObserver<JSONObject>() {

        /** The server's msg of the last failed answer, if it sent one. */
        var message: String? = null
            private set

        override fun onStart() {
            viewModel.disposables.add(this)
        }

        override fun onNext(t: JSONObject) {
            viewModel.disposables.delete(this)
            val code = t.getIntValue("code")
            if (code == 1000) {
                onSuccess(t)
            } else {
                message = t.getString("msg")
                onFailure(code)
            }
        }

        override fun onError(e: Throwable) {
            viewModel.disposables.delete(this)
            onException(e)
        }

        override fun onComplete() {
        }

        open fun onSuccess(t: JSONObject) {
        }

        /**
         * The api-error event goes out first. Code 1006 (the session is no longer valid) opens the
         * logout route; any other code shows the server's msg, or the text for the code.
         */
        open fun onFailure(code: Int) {
            viewModel.a("RxViewModel:event:api:error", code)
            if (code == 1006) {
                ARouter.getInstance().build("/user/logout").navigation()
            } else if (!TextUtils.isEmpty(message)) {
                ErrorToast.showToastMessage(message)
            } else {
                ErrorToast.showErrorCode(MPApplication.getInstance(), code)
            }
        }

        open fun onException(e: Throwable) {
            viewModel.a("RxViewModel:event:net:error", e)
        }
    }
}
