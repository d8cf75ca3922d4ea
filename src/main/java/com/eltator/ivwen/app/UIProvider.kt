/*
 * Implements IMPUIProvider by returning the MPApplication instance and sending custom toasts to
 * ErrorToast.showToastMessage.
 */
package com.eltator.ivwen.app

import android.app.Application
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.IMPUIProvider

class UIProvider : IMPUIProvider {

    override fun getAppContext(): Application = MPApplication.getInstance()

    override fun customToast(msg: String) {
        ErrorToast.showToastMessage(msg)
    }
}
