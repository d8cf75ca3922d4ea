/*
 * Base view model for Rx requests that return fastjson objects. ActionHandler receives each
 * response, registers itself in the owning model's disposables, and routes it to onSuccess,
 * onApiError or onNetError, which subclasses override. The default error hooks broadcast an event
 * tag through notifyPropertyChanged, and onUnload disposes every registered handler.
 */
package com.eltator.ivwen.mplive.logic

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mine.MPUserService
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.NotifyingViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

abstract class MPLiveRxViewModel : NotifyingViewModel() {
    open class ActionHandler(val viewModel: MPLiveRxViewModel) : DisposableObserver<JSONObject>() {
        override fun onNext(o: JSONObject) {
            handleResponse(o)
        }

        fun handleResponse(t: JSONObject) {
            // Adding again on a later response has no effect, because CompositeDisposable keeps a
            // set. If the model is already unloaded, RxJava disposes this handler at once.
            viewModel.disposables.add(this)
            // 1000 is the API's success code
            if (t.getIntValue("code") != 1000){
                // getIntValue yields 0 when "code" is missing, so such a body lands here with code
                // 0.
                onApiError(t.getIntValue("code"), t.getString("msg"))
            }else{
                onSuccess(t)
            }
        }

        final override fun onError(e: Throwable) {
            viewModel.disposables.add(this)
            AppLogger.logDebug2("RestfulApi:Api:Error", e.message)
            onNetError(e)
        }

        final override fun onComplete() {}

        open fun onSuccess(t: JSONObject) {}
        open fun onNetError(e: Throwable) {
            viewModel.notifyPropertyChanged("RxViewModel:event:net:error")
        }

        /**
         * Example: code 1002 with a null or empty msg shows the text that showErrorCode looks up
         * for 1002.
         */
        open fun onApiError(code: Int, message: String?) {
            viewModel.notifyPropertyChanged("RxViewModel:event:api:error")
            // 1006 forces a logout
            if (code == 1006) {
                MPUserService.onLogout()
                ARouter.getInstance().build("/user/logout").withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation()
            } else if (!TextUtils.isEmpty(message)) {
                ErrorToast.showToastMessage(message)
            } else {
                ErrorToast.showErrorCode(MPApplication.Companion.getInstance(), code)
            }
        }
    }

    val disposables = CompositeDisposable()

    /**
     * Once disposed, any handler added afterwards is disposed immediately instead of being kept.
     */
    override fun onUnload() {
        disposables?.dispose()
        disposables?.clear()
    }


}
