/*
 * Credit-task callback whose success does nothing and whose every error just shows an error toast.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.CreditTaskManager

class CreditTaskShareCallback : CreditTaskManager.TaskCallback {

    override fun onSuccess() {

    }

    override fun onError2(e: Throwable) {
        ErrorToast.showToastMessage("")
    }
}
