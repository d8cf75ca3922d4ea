/*
 * Reusable result callback that turns a cancelled screen result into a toast.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.mpfoundation.net.ErrorToast

internal class ErrorResultCallback : AvoidOnResultHelper.ResultCallback {

    override fun onResult(result: Int, data: Intent?) {
        if (result == Activity.RESULT_CANCELED) {
            when {
                data==null -> {
                }
                data.hasExtra("msg") -> {
                    ErrorToast.showToastMessage(data.getStringExtra("msg"))
                }
                else -> {
                    // Covers a non-null Intent without "msg"; a missing "code" extra becomes 0,
                    // e.g. an empty Intent shows the toast for code 0.
                    ErrorToast.showErrorCodeToast(data.getIntExtra("code", 0))
                }
            }
        }
    }
}
