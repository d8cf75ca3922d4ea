/*
 * Adds a Flow operator that passes on response objects whose code is 1000 and turns any other code
 * into MPApiThrowable. The error handler runs on the main dispatcher. There, code 1006 also clears
 * the login state and opens the logout route, and when autoToast is set a toast shows either the
 * message or error 9004. The error is then rethrown, so collectors still receive it.
 */
package com.eltator.mpfoundation.net

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mine.MPUserService
import com.eltator.mpfoundation.R
import com.umeng.apm.monitor.SafeJsonGetters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

fun Flow<JSONObject>.transformAndHandleError(autoToast: Boolean = true): Flow<JSONObject> {
    return flow {
        collect { jsonObject ->
            val code = SafeJsonGetters.c(jsonObject, "code", true)
            // Only code 1000 is forwarded; a response with code 1006, for example, throws and
            // never reaches downstream.
            if (code == 1000) {
                emit(jsonObject)
            } else {
                throw MPApiThrowable(code)
            }
        }
    }.catch { e ->
        withContext(Dispatchers.Main) {
            if (e is MPApiThrowable) {
                // Code 1006 first clears the login and navigates, then still toasts when autoToast
                // is on.
                if (e.errorCode == 1006) {
                    MPUserService.clearLoginState()
                    ARouter.getInstance().build("/user/logout").withTransition(R.anim.fade_in, R.anim.fade_out).navigation()
                }
                if (autoToast) {
                    ErrorToast.showToast(
                        MPApplication.instance,
                        e.message
                    )
                }
            } else {
                // Failures that are not API errors get a toast with the fixed code 9004 instead of
                // their own message.
                if (autoToast) {
                    ErrorToast.showErrorCode(
                        MPApplication.instance,
                        9004
                    )
                }
            }
        }
        // Rethrowing keeps the collector's error path running; this catch sees only upstream
        // errors, not ones thrown by the collector.
        throw e
    }
}
