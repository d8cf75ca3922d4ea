package com.eltator.ivwen.mine

/** Result of [MPLoginService.checkLogin]: signed in (already, or on the login page) or not. */
interface LoginCallBack {
    fun onSuccess()

    fun onFail()
}
