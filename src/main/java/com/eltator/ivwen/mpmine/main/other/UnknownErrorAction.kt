package com.eltator.ivwen.mpmine.main.other

import com.eltator.mpfoundation.net.ErrorToast

/** A failure that carries no message of the server's: the general error toast. */
internal class UnknownErrorAction(private val error: Any) : () -> Unit {
    override fun invoke() {
        ErrorToast.showToastMessage("请求出现错误，请稍后再试")
    }
}
