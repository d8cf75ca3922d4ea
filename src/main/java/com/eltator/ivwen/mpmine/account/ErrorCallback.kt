/*
 * Turns a stream error into a listener failure code: an MPApiThrowable keeps its own errorCode,
 * and any other throwable becomes 9004.
 */
package com.eltator.ivwen.mpmine.account

import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mplogin.service.BaseRequest
import io.reactivex.functions.Consumer

internal class ErrorCallback<T>(private val listener: BaseRequest.OnRespListener<*>) : Consumer<Throwable> {

    fun handleError(e: Throwable) {
        if (e is MPApiThrowable) {
            listener.failed(e.errorCode)
        } else {
            listener.failed(9004)
        }
    }

    override fun accept(throwable: Throwable) {
        handleError(throwable)
    }
}
