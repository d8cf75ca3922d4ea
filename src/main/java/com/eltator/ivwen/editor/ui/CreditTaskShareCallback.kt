package com.eltator.ivwen.editor.ui

import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.CreditTaskUtils

class CreditTaskShareCallback : CreditTaskUtils.CreditTaskListener {

    override fun onSuccess() {

    }

    override fun onError(e: Throwable) {
        ErrorToast.showToastMessage("")
    }
}
