package com.eltator.ivwen.mpmine.account

import com.eltator.ivwen.mpcommon.bean.appold.UpdateUserResp
import com.eltator.mplogin.service.BaseRequest
import com.umeng.apm.monitor.bct

/** Answer of the birthday change: the new value is kept in the stored account, then [onSuccessCallback] runs. */
internal class UpdateBirthdayListener(
    private val birthday:  Long,
    private val onSuccessCallback: () -> Unit,
    private val onErrorCallback: (Int) -> Unit
) : BaseRequest.OnRespListener<UpdateUserResp?> {

    override fun success(meipianObject: UpdateUserResp?) {
        bct.a().a(birthday)
        onSuccessCallback()
    }

    override fun failed(errorCode: Int) {
        onErrorCallback(errorCode)
    }
}
