/*
 * A routed method service that shows the "msg" extra as an error toast, and does nothing when
 * extras are absent or the message is empty.
 */
package com.eltator.ivwen.router.service

import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.eltator.mpfoundation.net.ErrorToast

class ToastService : BaseMethodService() {

    override fun go(postcard: Postcard) {
        val extras = postcard.extras
        if (extras != null) {
            val msg = extras.getString("msg", "")
            if (!TextUtils.isEmpty(msg)) {
                ErrorToast.showToastMessage(msg)
            }
        }
    }
}
