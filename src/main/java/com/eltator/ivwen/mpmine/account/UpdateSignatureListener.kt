package com.eltator.ivwen.mpmine.account

import com.eltator.ivwen.mpcommon.bean.appold.UpdateUserResp
import com.eltator.mplogin.service.BaseRequest
import com.umeng.apm.monitor.bct

/** Answer of the signature change: the new value is kept in the stored account, then [onSuccessCallback] runs. */
internal class UpdateSignatureListener(
    private val signature:  String,
    private val onSuccessCallback: () -> Unit,
    private val onErrorCallback: (Int) -> Unit
) : BaseRequest.OnRespListener<UpdateUserResp?> {

    override fun success(meipianObject: UpdateUserResp?) {
        bct.a().i(signature)
        onSuccessCallback()
    }

    override fun failed(errorCode: Int) {
        onErrorCallback(errorCode)
    }
}
