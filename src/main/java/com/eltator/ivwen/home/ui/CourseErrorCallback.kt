package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.mpfoundation.net.ErrorToast

/**
 * Activity-result callback that shows the returned error message or error code
 * through [ErrorToast] when the result is cancelled.
 */
internal class CourseErrorCallback : AvoidOnResultHelper.ResultCallback {

    override fun onResult(resultCode: Int, data: Intent?) {
        // Only cancelled results are reported. Every other result code is ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            // A "msg" extra takes priority over the code. A null Intent shows nothing, and a
            // missing code falls back to 0.
            if (data != null && data.hasExtra("msg"))
                ErrorToast.showToastMessage(data.getStringExtra("msg"))
            else if (data != null)
                ErrorToast.showErrorCodeToast(data.getIntExtra("code", 0))
        }
    }
}
