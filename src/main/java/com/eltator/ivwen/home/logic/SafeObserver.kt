package com.eltator.ivwen.home.logic

import com.eltator.ivwen.app.RxViewModel
import io.reactivex.observers.DisposableObserver

/**
 * An observer for answers the home models read as they come (banners, resource files): every
 * answer goes to [onResult]; an error or an exception thrown by onResult is reported to the
 * model as a network error instead of reaching RxJava. It is kept in the model's disposables
 * while it runs.
 */
abstract class SafeObserver<T : Any>(private val viewModel: RxViewModel) : DisposableObserver<T>() {

    abstract fun onResult(t: T)

    override fun onStart() {
        viewModel.disposables.add(this)
    }

    override fun onNext(t: T) {
        try {
            onResult(t)
        } catch (e: Exception) {
            onError(e)
        }
    }

    override fun onError(e: Throwable) {
        viewModel.disposables.delete(this)
        viewModel.a("RxViewModel:event:net:error", e)
    }

    override fun onComplete() {
        viewModel.disposables.delete(this)
    }
}
