package com.eltator.ivwen.service

import android.app.Activity

/**
 * The login module's service.
 */
interface LoginService {
    /** Opens the login page; loginType says which action asked for the login. */
    fun gotoLoginWithGrowth(loginType: Int)

    /** True when the user is not signed in, in which case the login page has been opened. */
    fun checkLoginState(activity: Activity): Boolean

    fun checkLoginState(activity: Activity, loginType: Int): Boolean
}
